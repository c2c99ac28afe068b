/*
 * Builds a text-entry panel: init inflates the youdao_inputpad layout into this LinearLayout, then
 * showBody styles the inflated box and EditText and appends a spacer and a "保存" button to the
 * button row, all sized from mbobo. The EditText is seeded with the text given to init, and
 * getCurText reads its current contents back. The "保存" button here only swaps its background while
 * pressed.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class youdao_bbsInput extends LinearLayout{

	/**
	 * Supplies getPX and minScreenWidth for every size in showBody, so it must be set by a
	 * constructor that takes it before init runs.
	 */
	private bobo16Activity mbobo = null;
	speakPad_teacher teacherPad = null; 
	EditText input1 = null;
	String curText = "";

    public youdao_bbsInput(Context context)
    {

    	super(context);
    }

	public youdao_bbsInput(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public youdao_bbsInput(Context context, bobo16Activity inbobo)
    {
        super(context);
        mbobo = inbobo;
    }
    public youdao_bbsInput(Context context, bobo16Activity inbobo, speakPad_teacher inPad)
    {
        super(context);
        mbobo = inbobo;
        teacherPad = inPad;
    }
    
    /**
     * Inflating with attachToRoot true makes the layout's views children of this panel, which is
     * what lets findViewById find them; inText must not be null because showBody calls equals on
     * it.
     */
    public void init(String inText)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
    	li.inflate(R.layout.youdao_inputpad, this, true);
    	setBmpBlank();
    	curText = inText;
    	showBody();
    }
    public void onOK()
    {

    }

    public void onExit()
    {

    }
    public  void showBody(){
    	RelativeLayout box1 = (RelativeLayout) findViewById(R.id.inputBodyBox);
    	if(box1 != null){
    		box1.setBackgroundColor(Color.rgb(240, 240, 240));
    		box1.setPadding(mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2));
    		// Setting a click listener makes the box clickable, so taps on it are consumed here
    		// instead of reaching views behind the panel.
    		box1.setOnClickListener(new OnClickListener() {

                 @Override
                  public void onClick(View v) {
                  }
                   });
    		input1 = (EditText)findViewById(R.id.inputEidt);
    		input1.setHint("请输入");
    		if(!curText.equals("")){
    			input1.setText(curText);
    		}
    		input1.setBackgroundColor(Color.rgb(255, 255, 255));
    		input1.setTextSize(16);
    		input1.setGravity(Gravity.CENTER);
    		// Three quarters of minScreenWidth minus getPX(57), truncated to int; with a width of
    		// 720 and getPX returning its argument, that is 540 - 57 = 483.
    		input1.setHeight((int) (mbobo.minScreenWidth * 0.75 - mbobo.getPX(57)));
    		input1.setHintTextColor(Color.rgb(102, 102, 102));
    		input1.setTextColor(Color.rgb(0, 0, 0));
    		input1.setPadding(mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2));

    		LinearLayout btnBox = (LinearLayout) findViewById(R.id.bbs_btnBoxs);
    		if(btnBox != null){
    			btnBox.setBackgroundColor(Color.rgb(244, 244, 244));
    	         ViewGroup.LayoutParams lp2 = btnBox.getLayoutParams();  
    	         lp2.height = mbobo.getPX(55);

    	     	// With minScreenWidth 720 and getPX returning its argument, bw = (720 - 100 - 20)
    	     	// / 3 = 200, so the spacer below is 70 + 400 = 470 wide, placed before the
    	     	// 200-wide button.
    	     	int bw = (mbobo.minScreenWidth - mbobo.getPX(50) * 2 - mbobo.getPX(20)) / 3; //btn width

    	     	TextView txt2 = new TextView(mbobo);
    	     	txt2.setWidth(mbobo.getPX(70) + bw * 2);
    	     	txt2.setHeight(mbobo.getPX(50));
    	     	btnBox.addView(txt2);

    	 		TextView btnOK = new TextView(mbobo);
    			btnOK.setText("保存");
    			btnOK.setTextSize(14);
    			btnOK.setGravity(Gravity.CENTER);
    			btnOK.setWidth(bw);
    			btnOK.setHeight(mbobo.getPX(35));
    			btnOK.setPadding(mbobo.getPX(5), mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(10));
    			btnOK.setBackgroundResource(R.drawable.bolder02);
    			btnOK.setTextColor(Color.rgb(111, 115, 120));
    			// Returning true consumes every event, so ACTION_UP and ACTION_CANCEL reach this
    			// listener and bolder02 is restored on release or cancel.
    			btnOK.setOnTouchListener(new OnTouchListener() {

    	            @Override
    	            public boolean onTouch(View v, MotionEvent arg1) {
    	            	switch (arg1.getAction()) {
    	                case MotionEvent.ACTION_DOWN:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder03);
    	                    break;
    	                case MotionEvent.ACTION_UP:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder02);
    	                	break;
    	                case MotionEvent.ACTION_CANCEL:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder02);
    	                	break;
    	            	}
    	            	return true;
                         }
    	        });
    			btnBox.addView(btnOK);
    		}
    	}
    }
    /**
     * Returns an empty string until showBody has found the EditText; after that it returns the
     * live text, which differs from curText once the user edits it.
     */
    public String getCurText(){
    	if(input1 == null){
    		return "";
    	}
    	return input1.getText().toString();
    }
    
	
	public void setBmpBlank(){
		
	}
	public void clearMemory(){
		
	}
}
