/*
 * Builds the same inflated text-entry panel, but its button row holds a spacer, a "清除" button that
 * empties the EditText, a small gap and a "保存" button that saves the text. Saving reads the field
 * through getCurText and hands it to saveTextToDisk. That method asks wybpad for the current
 * segment and sid and passes them to wybpad.lesson.saveTeachTextToDisk. Saving needs both
 * teacherPad and wybpad, which only the four-argument constructor sets.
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

public class youdao_bbsInput_wyb extends LinearLayout{

	/**
	 * Source of getPX and minScreenWidth for all sizing in showBody, which needs it non-null
	 * before init runs.
	 */
	private bobo16Activity mbobo = null;
	wybMainPad wybpad = null;
	speakPad_teacher_wyb teacherPad = null; 
	EditText input1 = null;
	String curText = "";

    public youdao_bbsInput_wyb(Context context)
    {

    	super(context);
    }

	public youdao_bbsInput_wyb(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public youdao_bbsInput_wyb(Context context, bobo16Activity inbobo)
    {
        super(context);
        mbobo = inbobo;
    }
    /**
     * The only constructor that sets teacherPad and wybpad, both of which saveTextToDisk checks
     * before saving.
     */
    public youdao_bbsInput_wyb(Context context, bobo16Activity inbobo, speakPad_teacher_wyb inPad, wybMainPad inWybPad)
    {
        super(context);
        mbobo = inbobo;
        teacherPad = inPad;
        wybpad = inWybPad; 
    }
    
    /**
     * Inflating with attachToRoot true makes the layout's views children of this panel so
     * findViewById finds them; inText must be non-null because showBody calls equals on it.
     */
    public void init(String inText)
    {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
    	li.inflate(R.layout.youdao_inputpad, this, true);
    	setBmpBlank();
    	curText = inText;
    	showBody(); //显示主体
    }
    public void onOK()
    {

    }

    public void onExit()
    {

    }



    public  void showBody(){ //显示主体
    	RelativeLayout box1 = (RelativeLayout) findViewById(R.id.inputBodyBox);
    	if(box1 != null){
    		box1.setBackgroundColor(Color.rgb(240, 240, 240));
    		box1.setPadding(mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2));
    		// The click listener makes the box clickable, so taps on it stop here instead of
    		// reaching views behind the panel.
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
    		input1.setTextSize(18);
    		input1.setGravity(3);
    		// For example, with minScreenWidth 720 and getPX returning its argument, the height is
    		// 540 - 57 = 483 after truncation to int.
    		input1.setHeight((int) (mbobo.minScreenWidth * 0.75 - mbobo.getPX(57)));
    		input1.setHintTextColor(Color.rgb(102, 102, 102));
    		input1.setTextColor(Color.rgb(0, 0, 0));
    		input1.setPadding(mbobo.getPX(5), mbobo.getPX(2), mbobo.getPX(5), mbobo.getPX(2));

    		LinearLayout btnBox = (LinearLayout) findViewById(R.id.bbs_btnBoxs);
    		if(btnBox != null){
    			btnBox.setBackgroundColor(Color.rgb(244, 244, 244));
    	         ViewGroup.LayoutParams lp2 = btnBox.getLayoutParams();  
    	         lp2.height = mbobo.getPX(55);
    	        
    	     	int bw = (mbobo.minScreenWidth - mbobo.getPX(50) * 2 - mbobo.getPX(20)) / 3; //btn width

    	     	TextView txt2 = new TextView(mbobo);
    	     	// With a width of 720 and getPX returning its argument, this spacer is 500 wide,
    	     	// and 500 + 100 (清除) + 10 (gap) + 100 (保存) = 710.
    	     	txt2.setWidth(mbobo.minScreenWidth - mbobo.getPX(220));
    	     	txt2.setHeight(mbobo.getPX(50));
    	     	btnBox.addView(txt2);

    	 		TextView btnClear = new TextView(mbobo);
    			btnClear.setText("清除");
    			btnClear.setTextSize(14);
    			btnClear.setGravity(Gravity.CENTER);
    			btnClear.setWidth(mbobo.getPX(100));
    			btnClear.setHeight(mbobo.getPX(35));
    			btnClear.setPadding(mbobo.getPX(5), mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(10));
    			btnClear.setBackgroundResource(R.drawable.bolder02);
    			btnClear.setTextColor(Color.rgb(111, 115, 120));
    			// Returning true consumes every event, so ACTION_UP and ACTION_CANCEL arrive here
    			// and bolder03 is swapped back to bolder02.
    			btnClear.setOnTouchListener(new OnTouchListener() {

    	            @Override
    	            public boolean onTouch(View v, MotionEvent arg1) {
    	            	switch (arg1.getAction()) {
    	                case MotionEvent.ACTION_DOWN:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder03);
    	                    break;
    	                case MotionEvent.ACTION_UP:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder02);
    	                	// Touch coordinates are relative to the button, so this clears the
    	                	// field only if the finger lifts inside it; lifting after sliding off,
    	                	// at x = -5 or x = width for example, leaves the text alone.
    	                	if(input1 !=null && arg1.getX() >= 0 && arg1.getX() < v.getWidth()
    	                			&& arg1.getY() >= 0 && arg1.getY() < v.getHeight()){ //清空
    	            			input1.setText("");
    	            		}
    	                	break;
    	                case MotionEvent.ACTION_CANCEL:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder02);
    	                	break;
    	            	}
    	            	return true;
                         }
    	        });
    			btnBox.addView(btnClear);
    			
    			TextView txt3 = new TextView(mbobo);
    	     	txt3.setWidth(mbobo.getPX(10));
    	     	txt3.setHeight(mbobo.getPX(50));
    	     	btnBox.addView(txt3);
    	     	
    	 		TextView btnOK = new TextView(mbobo);
    			btnOK.setText("保存");
    			btnOK.setTextSize(14);
    			btnOK.setGravity(Gravity.CENTER);
    			btnOK.setWidth(mbobo.getPX(100));
    			btnOK.setHeight(mbobo.getPX(35));
    			btnOK.setPadding(mbobo.getPX(5), mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(10));
    			btnOK.setBackgroundResource(R.drawable.bolder02);
    			btnOK.setTextColor(Color.rgb(111, 115, 120));
    			btnOK.setOnTouchListener(new OnTouchListener() {

    	            @Override
    	            public boolean onTouch(View v, MotionEvent arg1) {
    	            	switch (arg1.getAction()) {
    	                case MotionEvent.ACTION_DOWN:
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder03);
    	                    break;
    	                // Unlike the clear button, this saves on any ACTION_UP without checking
    	                // where the finger was lifted.
    	                case MotionEvent.ACTION_UP:
    	                	//保存数据
    	                	((TextView) v).setBackgroundResource(R.drawable.bolder02);
    	                	String str1 = getCurText();
    	                	saveTextToDisk(str1);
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
     * Returns without saving when either pad is missing, the segment index is negative, or the sid
     * is empty; otherwise it writes the text under the segment and sid that wybpad reports at the
     * moment of the tap.
     */
    public void saveTextToDisk(String instr){
    	if(teacherPad == null || wybpad == null){
    		return;
    	}
    	int pos = wybpad.getCurSeg();
    	String sid = wybpad.getCurSid();
    	if(pos < 0 || sid.equals("")){
    		return;
    	}
    	wybpad.lesson.saveTeachTextToDisk(pos, sid, instr, true);
    }
    /**
     * Empty until showBody has found the EditText; after that it returns the live field text,
     * which is what the save button stores.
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
