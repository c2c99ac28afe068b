/*
 * Shows a one-field input dialog titled with the given text; when its button is clicked, it hands
 * the typed text to the caller's listener and then closes.
 */
package com.telmerix.juju99;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class myBookIDDlg extends Dialog {
	
	private String styleID="";
	/**
	 * Receives the entered text, and is called before the dialog is dismissed.
	 */
	public interface OnCustomDialogListener{
		public void back(String name);
	}
	private String name;
	private OnCustomDialogListener customDialogListener;

	public myBookIDDlg(Context context,String style,String inname,OnCustomDialogListener customDialogListener){
		super(context);
		styleID=style;
	    name = inname;
	    this.customDialogListener=customDialogListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		
		setTitle(name);
		etName = (EditText) findViewById(R.id.editBookID);
		// Only the style "bookid" restricts input to digits; any other style keeps the layout's
		// own input type.
		if(styleID.equals("bookid"))
		{
			etName.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		TextView clickBtn=(TextView) findViewById(R.id.clickbtn);
		clickBtn.setBackgroundResource(R.drawable.listitem08);
		clickBtn.setTextColor(Color.rgb(255,255,255));
		clickBtn.setTextSize(16);
		clickBtn.setOnClickListener(clickListener);
		
	}

	EditText etName;
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{		
			// The text is passed as-is, so an empty field yields an empty string.
			customDialogListener.back(String.valueOf(etName.getText()));
	    	dismiss();	
		}
	};

	
}
