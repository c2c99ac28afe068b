/*
 * Text field that can be given a fixed input style and whose delete removes a whole "{...}" token
 * at once.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class iconEditText extends EditText {
	
	bobo16Activity mbobo=null;
	
	public iconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public iconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	/**
	 * Style 1 needs mbobo set beforehand, since it sizes the height with mbobo.getPX(35).
	 */
	public void setTextStyle(int style){
		if(style==1){
			setText("");
			setTextSize(16);
			setGravity(Gravity.LEFT);
			setTextColor(Color.rgb(0, 0, 99));
			
			int h=mbobo.getPX(35);
			this.setHeight(h);
			
			return;
		}
		
	}
	/**
	 * For "ab{x1}" with the cursor at 6, the '}' before it makes the field delete from the '{' at
	 * index 2, leaving "ab"; if no '{' is found, delete throws and is caught.
	 */
	public void onDel(){
		try{
			int cursor=this.getSelectionStart();
			if(cursor==0) return;
			Editable editable=this.getText();
			String       text0=this.getText().toString();
				
			if(text0.charAt(cursor-1)=='}'){
				int start=text0.lastIndexOf("{",cursor);
				int end=cursor;
				editable.delete(start,end);
			}else{
				editable.delete(cursor-1,cursor);
			}
		}catch(Throwable  e){
		}
	}
}
