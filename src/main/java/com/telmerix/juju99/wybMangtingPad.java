/*
 * Shows a caption panel for one sentence in one of three modes held in isMangting, as listed by
 * that field's comment. init or init_jingting inflates the wyb_mangting layout, loads the saved
 * font size, builds the title, English and Chinese TextViews inside capBox, then shows an opening
 * text. The say methods and showRealCap later rewrite those views. Touches on the box go to the
 * wybMainPad handler that matches the mode, while taps on the English view look up the word under
 * the finger in a dictionary. Font size changes are saved to shared preferences and read back on
 * the next init.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class wybMangtingPad extends LinearLayout{
	//views--------------------------------------------
	private bobo16Activity mbobo = null;
	float wave2X = 0, wave2Y = 0;
	/**
	 * Created by showCapBox; until then the say methods skip them through their null checks.
	 */
	TextView enView = null, cnView = null, titleView = null;
	boolean isAutoLoop = false;
	/**
	 * Sentence text kept for showRealCap, which reveals it after a hidden start.
	 */
	String en = "", cn = "";
	/**
	 * Base size in sp; the English line uses twice this in modes 1 and 2.
	 */
	int fontsize = 22;
	/**
	 * Receives the box's touches; when null, those touches are not consumed.
	 */
	wybMainPad wybpad = null;
	/**
	 * Lets the anonymous touch listeners pass this panel to myDic, since inside them this refers
	 * to the listener.
	 */
	wybMangtingPad me = null;
	int isMangting = 0; //1-盲听,2-原文,0-精听
	
	public wybMangtingPad(Context context) {
		super(context);
		
	}
	
	public wybMangtingPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The constructors taking inbobo set the host needed by init, the font methods and getPX.
	 */
	public wybMangtingPad(Context context, bobo16Activity inbobo) {
		super(context);
		mbobo = inbobo;
	}
	public wybMangtingPad(Context context, bobo16Activity inbobo,wybMainPad inPad) {
		super(context);
		mbobo = inbobo;
		wybpad = inPad;
	}
	
	/**
	 * The layout is inflated before showCapBox so that capBox can be found. The sentence is stored
	 * but not shown: modes 1 and 2 put a prompt in the English view instead, and mode 0 leaves the
	 * views empty.
	 */
	public void init(int pos_seg,int segnum,String inEn,String inCn,int ismangting){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(infService);
		li.inflate(R.layout.wyb_mangting, this, true);
		
		isMangting = ismangting;		
		me = this;
		en = inEn;
		cn = inCn;
		// Must run before showCapBox so the new views are created at the saved size.
		readFontSize();
		showCapBox();
		
		
		if(ismangting==1) say("第1句", "自动复读\r\n每句三次", "");
		else if(ismangting==2) say("", "播放原文\r\n感受进步", "");
		
	}
	
	/**
	 * Sets mode 0 and starts with the sentence hidden; the title counts sentences, e.g. pos_seg 3
	 * and segnum 10 give "第3/10句".
	 */
	public void init_jingting(int pos_seg,int segnum,String inEn,String inCn){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(infService);
		li.inflate(R.layout.wyb_mangting, this, true);
		
		isMangting = 0;		
		me = this;
		readFontSize();
		showCapBox();
		
		say_jingting_hide("第"+pos_seg+"/"+segnum+"句", "", inEn, inCn);
	}
	
	
	
	
	/**
	 * Writes the three lines in white with the English line at double size; gravity and padding
	 * are left as they were.
	 */
	public void say(String inTitle,String inEn,String inCn)
    {	
		
		if(titleView!=null){			
			titleView.setText(inTitle);
			titleView.setTextColor(Color.rgb(255,255,255));
		}
		if(enView!=null){			
			enView.setText(inEn);
			enView.setTextSize(fontsize*2);
			enView.setTextColor(Color.rgb(255,255,255));
		}		
		if(cnView!=null){
			cnView.setText(inCn);
			cnView.setTextColor(Color.rgb(255,255,255));		
		}
    }
	/**
	 * Shows the sentence readably: English left-aligned in yellow at base size, with padding
	 * converted by getPX.
	 */
	public void say_jingting(String inTitle,String inEn,String inCn)
    {	
		
		if(titleView!=null){			
			titleView.setText(inTitle);
			titleView.setTextColor(Color.rgb(255,255,255));
		}
		if(enView!=null){			
			enView.setText(inEn);
			enView.setTextSize(fontsize);
			enView.setPadding(mbobo.getPX(15),mbobo.getPX(5),mbobo.getPX(15),mbobo.getPX(5));
			enView.setGravity(Gravity.LEFT);
			enView.setTextColor(Color.rgb(255,255,0));
		}		
		if(cnView!=null){
			cnView.setText(inCn);
			cnView.setTextColor(Color.rgb(255,255,255));		
		}
    }
	/**
	 * Stores the sentence for showRealCap but puts a fixed prompt in the English view and clears
	 * the Chinese one.
	 */
	public void say_jingting_hide(String inTitle,String inTextShow,String inEn,String inCn)
    {	
		en = inEn;
		cn = inCn;
		if(titleView!=null){			
			titleView.setText(inTitle);
			titleView.setTextColor(Color.rgb(255,255,0));
		}
		if(enView!=null){			
			enView.setText("点击几次能看到我？");
			enView.setTextSize(fontsize);
			enView.setPadding(mbobo.getPX(15),mbobo.getPX(5),mbobo.getPX(15),mbobo.getPX(5));
			enView.setGravity(Gravity.CENTER);
			enView.setTextColor(Color.rgb(255,255,0));
		}		
		if(cnView!=null){
			cnView.setText("");
			cnView.setTextColor(Color.rgb(255,255,255));		
		}
    }
	/**
	 * Rebuilds capBox; removeAllViews keeps a repeated call from stacking extra rows, and the
	 * three views are created anew each time.
	 */
	public void showCapBox()
    {  
		LinearLayout capBox = (LinearLayout)findViewById(R.id.capBox);
		if (capBox == null) return;
		
		// A click listener, even an empty one, makes the box clickable, as setClickable below also
		// does. Because a clickable view accepts ACTION_DOWN when the touch listener returns
		// false, the later MOVE and UP events of the gesture still reach this box.
		capBox.setOnClickListener(new OnClickListener(){
    		@Override
			public void onClick(View v) {
    			
			}    		
    	});
		
		capBox.removeAllViews();
		// Modes 1 and 2 share one background; mode 0 uses its own.
		if(isMangting>0)capBox.setBackgroundResource(R.drawable.bobo_bk003);
		else capBox.setBackgroundResource(R.drawable.bobo_bk003_04);//精听界面背景
		capBox.setClickable(true);
		capBox.setOnTouchListener(new OnTouchListener(){
    		@Override
			public boolean onTouch(View v, MotionEvent event){
        		
    			// Modes 2 and 1 have their own handlers; any other value, 0 included, goes to the
    			// jingting handler.
    			if(wybpad!=null){
    				if(isMangting==2) return wybpad.Mangting_onBkTouch_yuanwen(v, event);
    				else if(isMangting==1) return wybpad.Mangting_onBkTouch(v, event);
    				else  return wybpad.Mangting_onBkTouch_jingting(v, event);
    			}    			
    			return false;
    		}    		
    	});
		
		
		titleView = new TextView(mbobo);		
		titleView.setTextSize(fontsize);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.rgb(221,221,221));
		titleView.setPadding(5,5,5,5);		
		capBox.addView(titleView);
		
		
		enView = new TextView(mbobo);		
		enView.setTextSize(fontsize*2);
		enView.setGravity(Gravity.CENTER);
		enView.setTextColor(Color.rgb(255,255,0));
		enView.setPadding(5,5,5,5);
		capBox.addView(enView);
		// Only modes 1 and 2 get the word lookup here; in mode 0 showRealCap adds it once the text
		// is revealed.
		if(isMangting>0)enView.setOnTouchListener(new OnTouchListener(){
    		@Override
			public boolean onTouch(View v, MotionEvent event){
    			try{        		
        			switch (event.getAction()) 
                    {
                    	
                    	// Only the press does work: the line is found from the y position
                    	// corrected for scrolling and top padding, then the character offset
                    	// within that line from the corrected x.
                    	case MotionEvent.ACTION_DOWN :                    		
                        {
                    		TextView mCaption = (TextView)v;	
                        	
                    		//计算文本中点击位置，查询该处的单词                    		
                    		int line = mCaption.getLayout().getLineForVertical((int) event.getY() + mCaption.getScrollY() 
        					- mCaption.getTotalPaddingTop()); // 第几行 ，注意y为相对整个控件的位置
                    		int st = mCaption.getLayout().getOffsetForHorizontal(line, event.getX() + mCaption.getScrollX() 
        					- mCaption.getTotalPaddingLeft()); // 该行第几个字符               		    		
                    	    		
        		    		// An empty result means no word at that offset, so no dictionary
        		    		// lookup.
        		    		String word = mbobo.getWordByLocation(st, mCaption);
        		    		if(!word.equals("")){
        		    			myDic dic = new myDic(mbobo,me);
        		    			dic.askWord(word);
        		    		}
                    		break;
                        }                    	
                    	case MotionEvent.ACTION_MOVE :
                			break;
                    	case MotionEvent.ACTION_UP :
                    		break;
                    	case MotionEvent.ACTION_CANCEL :
                			break;
                    }	  
            	}	
            	catch(Throwable e){ 	            		
            		// Errors here, for instance getLayout returning null before the view is laid
            		// out, are swallowed and the event is reported as consumed.
            		return true;
            	}
            	finally{}
   			// Returning false even after a lookup lets the touch continue to the view's own
   			// handling.
   			return false;
    		}    		
    	});
		cnView = new TextView(mbobo);		
		cnView.setTextSize(fontsize);
		cnView.setGravity(Gravity.CENTER);
		cnView.setTextColor(Color.rgb(221,221,221));
		cnView.setPadding(5,5,5,5);
		capBox.addView(cnView);	
    }
	
	/**
	 * Needs showCapBox to have run, since enView is used without a null check. Shows English and
	 * Chinese in one view separated by a blank line, and replaces any earlier touch listener on
	 * it.
	 */
	public void showRealCap()
    {  
		enView.setText(en+"\r\n\r\n"+cn); 
		enView.setTextSize(fontsize);
		enView.setPadding(mbobo.getPX(15),mbobo.getPX(5),mbobo.getPX(15),mbobo.getPX(5));
		enView.setGravity(Gravity.LEFT);
		enView.setTextColor(Color.rgb(255,255,0));
		enView.setOnTouchListener(new OnTouchListener(){
    		@Override
			public boolean onTouch(View v, MotionEvent event){
    			try{        		
        			switch (event.getAction()) 
                    {
                    	
                    	case MotionEvent.ACTION_DOWN :                    		
                        {
                    		TextView mCaption = (TextView)v;	
                        	
                    		//计算文本中点击位置，查询该处的单词                    		
                    		int line = mCaption.getLayout().getLineForVertical((int) event.getY() + mCaption.getScrollY() 
        					- mCaption.getTotalPaddingTop()); // 第几行 ，注意y为相对整个控件的位置
                    		int st = mCaption.getLayout().getOffsetForHorizontal(line, event.getX() + mCaption.getScrollX() 
        					- mCaption.getTotalPaddingLeft()); // 该行第几个字符               		    		
                    	    		
        		    		String word = mbobo.getWordByLocation(st, mCaption);
        		    		if(!word.equals("")){
        		    			myDic dic = new myDic(mbobo,me);
        		    			dic.askWord(word);
        		    			// Unlike the listener in showCapBox, a found word consumes the
        		    			// press here.
        		    			return true;
        		    		}
                    		break;
                        }                    	
                    	case MotionEvent.ACTION_MOVE :
                			break;
                    	case MotionEvent.ACTION_UP :
                    		break;
                    	case MotionEvent.ACTION_CANCEL :
                			break;
                    }	  
            	}	
            	catch(Throwable e){
            		return true;
            	}
            	finally{}
   			return false;
    		}    		
    	});
		 
    }
	
	
	 
	/**
	 * fontsize changes before the check, so the field moves even when nothing is applied: from 29
	 * a call gives 30, which is neither saved nor shown. In modes 1 and 2 the English line
	 * doubles, e.g. 25 becomes 50.
	 */
	public void showBiggerFont(){
		++fontsize;
		if(fontsize<30){
			saveFontSize();
			if(titleView!=null){				
				titleView.setTextSize(fontsize);
			}
			if(enView!=null){
				if(isMangting>0)enView.setTextSize(fontsize*2);
				else enView.setTextSize(fontsize);
			}
			
			if(cnView!=null)cnView.setTextSize(fontsize);
		}
		
	}
	
	 
	/**
	 * Mirrors showBiggerFont: from 9 a call gives 8, which stays in the field but is not saved or
	 * shown, so applied sizes stay between 9 and 29.
	 */
	public void showSmallFont(){
		--fontsize;
		if(fontsize>8){
			saveFontSize();
			if(titleView!=null){				
				titleView.setTextSize(fontsize);
			}
			if(enView!=null){
				if(isMangting>0) enView.setTextSize(fontsize*2);
				else enView.setTextSize(fontsize);
			}
			if(cnView!=null)cnView.setTextSize(fontsize);
		}
		
	}
	
	/**
	 * commit writes synchronously, to the same file and key that readFontSize reads.
	 */
	public void saveFontSize(){
		SharedPreferences user = mbobo.getSharedPreferences("user1_info",0);
        SharedPreferences.Editor editor = user.edit();	        	        
        editor.putInt("jingting_fontsize", fontsize);
        editor.commit();    
	}
	
	public void readFontSize(){
		SharedPreferences user = mbobo.getSharedPreferences("user1_info",0);
		// 22 matches the field's initial value when nothing has been saved.
		fontsize = user.getInt("jingting_fontsize", 22);	        
    }
		
	/**
	 * Only pauses the host activity; the views are left as they are.
	 */
	public void clearMemory(){
		if(mbobo!=null){
			mbobo.pauseAll();
		}
	}
	
	 
}
