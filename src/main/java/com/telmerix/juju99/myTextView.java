/*
 * TextView that carries three caller-set tags (a function code, a sub path and a VIP flag) and can
 * restyle its whole text as underlined 18-pixel text. setText0 shows it black on white; setText1
 * keeps the view's text color on a gray background.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class myTextView extends TextView {

	 private int mFun = 0;
	 private String subpath = "";
	 private boolean isVip = false;

	public  myTextView(Context context)
	{
		super(context);
	}

	public  myTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	  
	public myTextView(Context context, AttributeSet attrs,int defStyle) 
		{ 
			super(context, attrs, defStyle); 
		} 
	  
	public void setSubPath(String inpath)
	{
	   subpath = inpath;
	}
	
	public void setVip(boolean invip)
	{
		isVip = invip;
	}
	
	public boolean getVip()
	{
		return isVip;
	}
	
	public String getSubPath()
	{
	   return subpath;
	}


 public void setFunction(int infun)
 {
   mFun = infun;
 }
 public int getFunction()
 {
    return mFun;
 }
	  
	/**
	 * An empty string restyles the current text instead of clearing it; any other string replaces
	 * it. The text is rebuilt from a plain String, so earlier spans are dropped before the new
	 * ones cover its full length.
	 */
	public void setText0(String instr){
        String str;
        if (instr.equals(""))
		  str = this.getText().toString();
        else
            str = instr;
		int leng = str.length();

        SpannableString msp = new SpannableString(str);
        msp.setSpan(new UnderlineSpan(), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        msp.setSpan(new AbsoluteSizeSpan(18), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        msp.setSpan(new ForegroundColorSpan(0xff000000), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        msp.setSpan(new BackgroundColorSpan(Color.WHITE), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        this.setText(msp);
    }

    /**
     * Same underline and size as setText0 on the current text, but with no foreground span, so the
     * view's own text color shows over gray.
     */
    public void setText1(){
		String str = this.getText().toString();

		int leng = str.length();

        SpannableString msp = new SpannableString(str);
        msp.setSpan(new UnderlineSpan(), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        msp.setSpan(new AbsoluteSizeSpan(18), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        msp.setSpan(new BackgroundColorSpan(Color.GRAY), 0, leng,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );

        this.setText(msp);
    }
}
