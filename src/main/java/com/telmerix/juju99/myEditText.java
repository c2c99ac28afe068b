/*
 * EditText that only holds extra per-field values which callers set and read back: two ints, a
 * flag and a tag string; it adds no behaviour of its own.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class myEditText extends EditText{
	    /**
	     * -1, false and the empty tag are the values returned until a setter runs.
	     */
	    private int listItem=-1;
		private int lrcTime=-1;
		private boolean isChangeText=false;
		private String lrcTag="";
		
	    public myEditText(Context context){
			super(context);
		}
		public myEditText(Context context, AttributeSet attrs){
			super(context, attrs);
		}
		public myEditText(Context context, AttributeSet attrs, int defStyle){
			super(context, attrs, defStyle);
		}
		public void setIsChangeText(boolean inChange){
			isChangeText=inChange;
		}
		public void setLrcTag(String instr){
			lrcTag=instr;
		}
		public String getLrcTag(){
			return lrcTag;
		}
		
		public boolean getIsChangeText(){
			return isChangeText;
		}
		public void setListItem(int item){
			listItem=item;
		}
		public int getListItem(){
			return listItem;
		}
		public void setLrcTime(int intime){
			lrcTime=intime;
		}
		public int getLrcTime(){
			return lrcTime;
		}

}
