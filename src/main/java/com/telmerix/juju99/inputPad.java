/*
 * Builds an input pad inside a LinearLayout: a header strip with an exit icon, a title and a
 * confirm icon, and below it a body chosen by tag. The owner constructs it with the activity and
 * either a userPad or a talkPad1, calls setTag, then calls init. init inflates the layout, scales
 * the two icons, and builds the header and the body. Touching the icons routes to onOK and onExit,
 * which call back into whichever owning pad was given. resevGetID later fills the body with the
 * outcome of a reply string, and clearMemory releases the icon bitmaps.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class inputPad extends LinearLayout {
	/**
	 * The activity supplies getPX, minScreenWidth and the context for every child view; the
	 * constructors without it leave it null, so init needs one of those that take it.
	 */
	private bobo16Activity mbobo = null;
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	int type = 0;
	String mTitle = "";
	String mHint = "";
	String mInfo = "";
	
	EditText input1 = null;
	TextView input2 = null;
	/**
	 * Owning pads: onExit prefers userpad when both are set, and onOK only ever reports to
	 * userpad.
	 */
	userPad userpad = null;
	talkPad1 talkpad = null;
	TextView info = null;
	/**
	 * Read by init to pick the body and by onOK to pick the action, so setTag must come before
	 * init; the default empty value gives the plain hint body.
	 */
	String tag = "";
	
	/**
	 * Confirm icon resource; only the four-argument constructor replaces it, and it is read once
	 * when setBmpBlank first loads the icons.
	 */
	int rightRes = R.drawable.top_ok; 
	
	public inputPad(Context context) {
		super(context);
	}
	public inputPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
    public inputPad(Context context,bobo16Activity inbobo){
    	super(context);
    	mbobo = inbobo;
    }
    
    public inputPad(Context context,bobo16Activity inbobo,talkPad1 inPad){
    	super(context);
    	mbobo = inbobo;
    	talkpad = inPad;
    }
    
    public inputPad(Context context,bobo16Activity inbobo,talkPad1 inPad,int inRes){
    	super(context);
    	mbobo = inbobo;
    	talkpad = inPad;
    	rightRes = inRes;
    }
     
    public inputPad(Context context,bobo16Activity inbobo,userPad inPad){
    	super(context);
    	mbobo = inbobo;
    	userpad = inPad;
    
    }
    
    /**
     * This overloads View.setTag by parameter type, so a String argument lands here and not in the
     * view's own tag storage.
     */
    public void setTag(String intag){
    	tag = intag;
    }
    
	public void init(String inTitle,String inHint,String inInfo){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.inputpad, this, true);
		
		mTitle = inTitle;
		mHint = inHint;
		mInfo = inInfo;
		
		// Icons are scaled before showTopBtns runs, because the header images take bmpBtn1 and
		// bmpBtn2 as they are at that moment.
		setBmpBlank();	
		showTopBtns();
		
		// "qqPad" gets a read-only body, the two lesson tags get editable prefilled text, and any
		// other tag gets a hint-only field.
		if(tag.equals("qqPad")){
			showBody_copy();
		}else if(tag.equals("addLesson")||tag.equals("changeLessonName")){
			showBody_text();
		}
		else{
			showBody();
		}
		
		preDo();
	}
	
	public void preDo(){
		if(tag.equals("change_id")){
		}
	}
	
	/**
	 * A reply of "0", empty or only whitespace counts as no result; otherwise the markers are
	 * checked in order, so a reply holding both is handled as error3. Every branch disables the
	 * field, making it display only. Any exception, such as input1 still null under the qqPad
	 * body, is swallowed and leaves the views as they were.
	 */
	public void resevGetID(String r){
		try{
			String r0 = r.trim();
			if(!r0.equals("0")&&!r0.equals("")){
				if(r0.indexOf("error3")>=0){//还没用户没有生成id
					input1.setHint("还没有生成群号");
					input1.setHintTextColor(Color.rgb(255, 0, 0));
					input1.setEnabled(false);
					info.setText("    亲！请先给您的群命名，才能得到群号！！");
				}else if(r0.indexOf("error2")>=0){//无法生成id
					input1.setHint("没有得到群号！");
					input1.setHintTextColor(Color.rgb(255, 0, 0));
					input1.setEnabled(false);
					info.setText("");
				}else{
					// The raw, untrimmed reply follows a literal 9, so a reply of "123" makes the
					// hint end in 9123.
					input1.setHint("本群号:9"+r);
					input1.setHintTextColor(Color.rgb(255, 0, 0));
					input1.setEnabled(false);
					info.setText("    亲！可邀请朋友查找群号加群！");
				}
			}else{
				input1.setHint("未生成群号");
				input1.setEnabled(false);
				info.setText("   请退出重试！");
			}
		}catch(Throwable ex){}
	}
	
	/**
	 * Clears the strip before adding views, so calling this again does not duplicate the icons.
	 */
	void showTopBtns(){
    	LinearLayout box1 = (LinearLayout)findViewById(R.id.inputTopBox);
		if(box1!=null){
			box1.removeAllViews();
			
			box1.setBackgroundColor(Color.rgb(89, 120, 227));
			
	
			ImageView img = new ImageView(mbobo);
			img.setBackgroundColor(Color.rgb(89, 120, 227));
			img.setImageBitmap(bmpBtn1);
			box1.addView(img);
			// The action fires on ACTION_DOWN, not on release; returning true keeps the following
			// ACTION_UP coming here so the background can be restored.
			img.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()){
		            case MotionEvent.ACTION_DOWN:
		            	((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
		            	onExit();
		            break;
		            case MotionEvent.ACTION_UP:
		            	((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
		            break;
		            }
		            return true;
				}});
			
			
	        
	        TextView text1 = new TextView(mbobo);
	        text1.setText(mTitle);
	        text1.setTextSize(14);
	        text1.setBackgroundColor(Color.rgb(89, 120, 227));
	        text1.setGravity(Gravity.CENTER);
	        text1.setHeight(mbobo.getPX(35));
	        // Leaves room for the two icons, each scaled to getPX(45); if minScreenWidth is 720
	        // and getPX(90) is 180, the title gets 540.
	        text1.setWidth(mbobo.minScreenWidth-mbobo.getPX(90));
	        text1.setTextColor(Color.rgb(255, 255, 255));
	        text1.setPadding(5, 5, 5, 5);
	        box1.addView(text1);
	        
	        
	        ImageView img2 = new ImageView(mbobo);
	        img2.setBackgroundColor(Color.rgb(89, 120, 227));
	        img2.setImageBitmap(bmpBtn2);
			box1.addView(img2);
			img2.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
		            switch (event.getAction()){
		            case MotionEvent.ACTION_DOWN:
		            	((ImageView)v).setBackgroundColor(Color.rgb(100, 100, 30));
		            	onOK();
		            break;
		            case MotionEvent.ACTION_UP:
		            	((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
		            break;
		            }
		            return true;
				}});
		}
    }
	
	/**
	 * Sends the trimmed text to userpad for the changename and setteacher tags; other tags, and a
	 * pad owned only by a talkPad1, take no action here.
	 */
	public void onOK(){
		if(tag.equals("qqPad")){
			String oldtxt = input2.getText().toString().trim();
		}
		else if(userpad!=null){
			String str = "";
			if(tag.equals("changename")){
				str = input1.getText().toString().trim();
				userpad.onOK_changeName(str);
			}else if(tag.equals("setteacher")){
				str = input1.getText().toString().trim();
				userpad.onOK_setTeacher(str);
			}
		}
	}
	
	public void onExit(){
		if(userpad!=null){
			userpad.removeChangeNamePad();
		}else if(talkpad!=null){
			talkpad.removeChangeTxtPad();
		}
	}
	
	/**
	 * Plain body: mHint is only a placeholder, so the field starts empty.
	 */
	public void showBody(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputBodyBox);
		if(box1!=null){
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(240, 240, 240));
			box1.setPadding(mbobo.getPX(30), mbobo.getPX(10), mbobo.getPX(30), mbobo.getPX(10));
			// Setting a click listener makes the body clickable, so taps on its background and
			// padding are consumed here rather than passed to the parent.
			box1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
			
			input1 = new EditText(mbobo);
			input1.setHint(mHint);
			input1.setTextSize(16);
			input1.setGravity(Gravity.CENTER);
			input1.setHeight(mbobo.getPX(30));
			input1.setBackgroundResource(R.drawable.line01);
			input1.setHintTextColor(Color.rgb(102, 102, 102));
			input1.setTextColor(Color.rgb(0, 0, 0));
			input1.setPadding(5, 5, 5, 5);
			box1.addView(input1);
			
			info = new TextView(mbobo);
			info.setText(mInfo);
			info.setTextSize(12);
			info.setGravity(Gravity.LEFT);
			info.setTextColor(Color.rgb(66, 66, 66));
			// This padding is in raw pixels (20 horizontal, 50 vertical), not converted with getPX
			// like the box padding.
			info.setPadding(5*4, 10*5, 5*4, 10*5);
			box1.addView(info);
		}
	}
	
	/**
	 * Same as showBody except mHint is set as real text, so the current value can be edited rather
	 * than retyped.
	 */
	public void showBody_text(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputBodyBox);
		if(box1!=null){
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(240, 240, 240));
			box1.setPadding(mbobo.getPX(30), mbobo.getPX(10), mbobo.getPX(30), mbobo.getPX(10));
			box1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
			
			input1 = new EditText(mbobo);
			input1.setText(mHint);
			input1.setTextSize(16);
			input1.setGravity(Gravity.CENTER);
			input1.setHeight(mbobo.getPX(30));
			input1.setBackgroundResource(R.drawable.line01);
			input1.setHintTextColor(Color.rgb(102, 102, 102));
			input1.setTextColor(Color.rgb(0, 0, 0));
			input1.setPadding(5, 5, 5, 5);
			box1.addView(input1);
			
			info = new TextView(mbobo);
			info.setText(mInfo);
			info.setTextSize(12);
			info.setGravity(Gravity.LEFT);
			info.setTextColor(Color.rgb(66, 66, 66));
			info.setPadding(5*4, 10*5, 5*4, 10*5);
			box1.addView(info);
		}
	}
	
	/**
	 * Read-only variant: input2 is a TextView that opens dlg_copy when tapped, and input1 stays
	 * null under this tag.
	 */
	public void showBody_copy(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputBodyBox);
		if(box1!=null){
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(240, 240, 240));
			box1.setPadding(mbobo.getPX(30), mbobo.getPX(10), mbobo.getPX(30), mbobo.getPX(10));
			box1.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}});
			input2 = new TextView(mbobo);
			input2.setText(mHint);
			input2.setTextSize(16);
			input2.setGravity(Gravity.CENTER);
			input2.setHeight(mbobo.getPX(30));
			input2.setBackgroundResource(R.drawable.line01);
			input2.setHintTextColor(Color.rgb(102, 102, 102));
			input2.setTextColor(Color.rgb(150, 150, 150));
			input2.setPadding(5, 5, 5, 5);
			box1.addView(input2);
			input2.setOnClickListener(new OnClickListener(){
				public void onClick(View view) {
					dlg_copy();
				}});
			
			info = new TextView(mbobo);
			info.setText(mInfo);
			info.setTextSize(12);
			info.setGravity(Gravity.LEFT);
			info.setTextColor(Color.rgb(66, 66, 66));
			info.setPadding(5*4, 10*5, 5*4, 10*5);
			box1.addView(info);
		}
	}
	
	public void dlg_copy(){
		// Built on the activity, since an AlertDialog needs an activity context rather than a
		// plain one.
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		builder.setMessage("是否现在粘贴?");
		builder.setTitle("粘贴");
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which){
			
		}});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
			}});
		builder.create().show();
	}
	
	/**
	 * Loads both icons once, since the null check on bmpBtn1 makes later calls reuse them. Each is
	 * scaled independently per axis to a getPX(45) square: a 90 by 60 source with getPX(45) = 135
	 * gives scaleX 1.5 and scaleY 2.25, so aspect ratio is not kept. If anything throws, the
	 * bitmap not yet built stays null and the header shows an empty image.
	 */
	public void setBmpBlank(){
		if(bmpBtn1 == null){
			try{
		        Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
		        float scaleX=(float)mbobo.getPX(45)/(float)bmp0.getWidth(); 
		        float scaleY=(float)mbobo.getPX(45)/(float)bmp0.getHeight(); 
		        Matrix matrix = new Matrix();
		        matrix.postScale(scaleX, scaleY); 
		        bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix, true);
		        // The decoded source is recycled right after scaling, unless createBitmap returned
		        // it as is. The scaled copy is a separate bitmap when the scale is not identity.
		        if(bmpBtn1 != bmp0)bmp0.recycle();
		        
		        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), rightRes);
		        scaleX=(float)mbobo.getPX(45)/(float)bmp0.getWidth(); 
		        scaleY=(float)mbobo.getPX(45)/(float)bmp0.getHeight(); 
		        matrix = new Matrix();
		        matrix.postScale(scaleX, scaleY); 
		        bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix, true);
		        if(bmpBtn2 != bmp0)bmp0.recycle();
	            
	        }catch(Throwable ex) {
	        }
		}
	}
	
	/**
	 * The fields stay non-null after recycling, so setBmpBlank will not reload them; call this
	 * only once the pad is no longer shown.
	 */
	public void clearMemory(){
		if(bmpBtn1!=null)bmpBtn1.recycle();
		if(bmpBtn2!=null)bmpBtn2.recycle();
	}
	
	
}
