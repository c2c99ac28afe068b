/*
 * Extends TextView with helpers that mark a single character of its own text with a background or
 * underline span, and that map a touch point to a character offset. Each marking method rebuilds a
 * fresh spannable from the plain text, so any earlier span is dropped.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class writeTextView extends TextView
{
	bobo16Activity mbobo=null;
	
	public writeTextView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	public writeTextView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	public writeTextView(Context context) 
	{
		super(context);
	}
	
	/**
	 * pos must be non-negative, since only the upper bound is checked and setSpan is not guarded
	 * here.
	 */
	public void setTextBlue(int pos)
	{
		String str=this.getText().toString();
		int leng=str.length();
		if( pos < leng )
		{			
			SpannableStringBuilder spannable=new SpannableStringBuilder(str);
			spannable.setSpan(new BackgroundColorSpan(Color.rgb(255, 100, 100)), pos, pos+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.setText(spannable);
		}
	}
	
	public void setTextEnd()
	{
		try{
			String str=this.getText().toString();
			int leng=str.length();
			// A "_" placeholder is added unless the text ends in a space, and the last character
			// is highlighted; for example, "abc" becomes "abc_" with index 3 marked, and empty
			// text becomes a marked "_".
			if( !str.endsWith(" ")  ) 
			{
				str += "_";
				leng++;
			}
			SpannableStringBuilder spannable=new SpannableStringBuilder(str);
			spannable.setSpan(new BackgroundColorSpan(Color.rgb(255, 100, 100)), leng-1,leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.setText(spannable);
		}catch(Throwable e){}
	}
	
	public void setTextEnd_blank()
	{
		try{
			String str=this.getText().toString();
			int leng=str.length();
			SpannableStringBuilder spannable=new SpannableStringBuilder(str);
			// The last character gets a transparent background; an appended "_" stays in the text.
			// On empty text the span start is -1, and the exception is swallowed.
			spannable.setSpan(new BackgroundColorSpan(0x00000000), leng-1,leng, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			this.setText(spannable);
		}catch(Throwable e){}
	}
	
	public int getPosition(int x, int y)
	{
		int position=-1;
		try{
		// Returns -1 when the offset cannot be computed, for example before a layout exists.
		int line = this.getLayout().getLineForVertical(getScrollY() + y
				- getTotalPaddingTop());

		position = this.getLayout().getOffsetForHorizontal(line, getScrollX() + x
				- getTotalPaddingLeft());
		}catch(Throwable e){}
		return position;
	}
	public void setTextLine(int pos)
	{
		String str=this.getText().toString();
		int leng=str.length();
		if( pos < leng )
		{			
			SpannableString spanString = new SpannableString( str);
			UnderlineSpan span = new UnderlineSpan();  
			spanString.setSpan(span, pos,  pos+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.setText(spanString);
		}
	}
	public void setTextPic(int pos)
	{
		 // pos is not used: the text is replaced by a fixed string, and characters 2 to 3 are
		 // covered by the launcher icon.
		 SpannableString spanString = new SpannableString("欢迎光临Lumo的博客");  
		 Drawable d =getResources().getDrawable(R.drawable.ic_launcher);
	     d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());  
	     ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);  
	     spanString.setSpan(span, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
	     this.setText(spanString);
	}
}
