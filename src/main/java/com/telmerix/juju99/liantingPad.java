/*
 * Provides a listening panel for two parent screens: it inflates R.layout.liantingpad and fills it
 * with a waveform strip, a caption area of title, English and Chinese lines, and an optional top
 * picture. It is built with the activity constructor and then one init overload, which sets either
 * mPad or wybpad; the other stays null and decides where touches go. Taps on the waveform seek
 * mPad's sound, touches on the caption background go to wybpad, and a tap on an English word opens
 * a dictionary lookup. say pushes new caption text into whichever views showFrontText created.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class liantingPad extends LinearLayout {

	private bobo16Activity mbobo=null;
	youdaoMainPad mPad=null;
	myWavePad_talkshow mWavePad=null;
	float wave2X=0;
	float wave2Y=0;
	
	TextView enView=null;
	TextView cnView=null;
	TextView titleView=null;
	
	ListView listView=null;
	String mTitle="";
	String cn="";
	String en="";
	
	
	myBmpLib bmpLib=null;
	ImageView topPic=null;
	String mPic="";
	
	int isOneSeg=1;
	
	liantingPad me=null;
	wybMainPad wybpad=null;
	public liantingPad(Context context) {
		super(context);
	}
	public liantingPad(Context context,AttributeSet attrs) {
		super(context,attrs);
	}	
	/**
	 * Only this constructor sets mbobo, which init, showWavePad and showFrontText use for creating
	 * views and reading screen width.
	 */
	public liantingPad(Context context, bobo16Activity inbobo){
		super(context);
		mbobo=inbobo;
	}
	public void init(youdaoMainPad inPad){
		String infService=Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li=(LayoutInflater)getContext().getSystemService(infService);
		// Attaching to this view makes the inflated children reachable through findViewById in the
		// calls that follow.
		li.inflate(R.layout.liantingpad, this, true);
		mPad=inPad;
		me=this;
		showWavePad();
		
		RelativeLayout box=(RelativeLayout)findViewById(R.id.Box01);
		// The empty listener makes Box01 clickable so it consumes taps instead of letting them
		// pass through.
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		// bmpLib exists only after init, and showTopPic loads an image only when it is set.
		bmpLib=new myBmpLib(mbobo,this);
		showFrontText();
	}
	public void init(wybMainPad inPad){
		String infService=Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li=(LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.liantingpad, this, true);
		wybpad=inPad;
		me=this;
		showWavePad();
		
		RelativeLayout box=(RelativeLayout)findViewById(R.id.Box01);
		box.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		bmpLib=new myBmpLib(mbobo,this);
		showFrontText();
	}	
	
	public void setIsOneSeg(int ts){
		isOneSeg=ts;
	}
	
	void showTopPic(String pic) {
		topPic = (ImageView) findViewById(R.id.picBox);

		if (topPic != null) {
			topPic.setBackgroundColor(Color.rgb(51, 51, 51));
			topPic.setPadding(2, 2, 2, 2);

			// Every branch is empty, but returning true still consumes all touches on the picture.
			topPic.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							wave2X = event.getX();
							if (wave2X <= mbobo.minScreenWidth * 0.33) {
							} else if (wave2X > mbobo.minScreenWidth) {
							} else {
							}
							break;

						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
						}
					} catch (Throwable e) {
					}
					return true;
				}
			});
			if (bmpLib != null) {
				mPic = pic;
				// The same picture name is given for both name arguments, sized to the screen
				// width; mPic is kept so resvPicDownload can redraw it.
				bmpLib.addBmp_banner_bookpad2(topPic, pic, pic,
						mbobo.minScreenWidth, 0);
			}
		}
	}	
	
	void sayTitle(String inTitle){
		if(titleView!=null){
			titleView.setText(inTitle);
		}
	}
	
	public void onExit(){
		
	}
	
	public void showFrontText(){
		LinearLayout box1=(LinearLayout)findViewById(R.id.enCapBox);
		if(box1!=null){
			box1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(51, 34, 34));
			box1.setClickable(true);
			
			// Background touches go to the wyb screen when present; with a youdao parent it
			// returns false, leaving the touch unconsumed.
			box1.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(wybpad!=null){
						return wybpad.LianTing_onBkTouch(v,event);						
					}else{
						return false;
					}
				}
			});			
			
			
			titleView=new TextView(mbobo);
			titleView.setTextSize(15);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(Color.rgb(221, 221, 221));
			titleView.setPadding(5, 5, 5, 5);
			box1.addView(titleView);			
			
			enView=new TextView(mbobo);
			enView.setTextSize(30);
			enView.setGravity(Gravity.CENTER);
			enView.setTextColor(Color.rgb(255, 255, 0));
			enView.setPadding(5, 5, 5, 5);
			box1.addView(enView);
			enView.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					//出错时返回true
					boolean dealOk=true;
					try{
						
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							final TextView mCaption=(TextView)v;
							int st=-1;
							// Maps the touch point to a character offset by correcting y and x for
							// scroll and padding, finding the line, then the offset within it.
							int line=mCaption.getLayout().getLineForVertical((int)event.getY() + mCaption.getScrollY() - mCaption.getTotalPaddingTop());
							st= mCaption.getLayout().getOffsetForHorizontal(line,event.getX() + mCaption.getScrollX() - mCaption.getTotalPaddingLeft());
				            
				            String word=mbobo.getWordByLocation(st,mCaption);
				            if(!word.equals("")){
				            	myDic dic=new myDic(mbobo,me);
				            	dic.askWord(word);
				            }
							break;
						default:
							break;
						}
						// Reached only when the switch finishes, so the listener returns true only
						// after an exception, for example when the TextView has no layout yet.
						dealOk=false;
					}catch(Throwable e){}						
					
					return dealOk;
				}
			});			
			
			cnView=new TextView(mbobo);
			cnView.setTextSize(15);
			cnView.setGravity(Gravity.CENTER);
			cnView.setTextColor(Color.rgb(221, 221, 221));
			cnView.setPadding(5, 5, 5, 5);
			box1.addView(cnView);
		}
	}	
	
	
	public void removeFrontText(){
		LinearLayout box1=(LinearLayout)findViewById(R.id.enCapBox);
		if(box1!=null){
			// enView and cnView are cleared but titleView keeps its reference, so say skips only
			// the two caption lines until showFrontText rebuilds them.
			box1.removeAllViews();
			enView=null;
			cnView=null;
			box1.setBackgroundColor(Color.TRANSPARENT);
			box1.setClickable(false);
		}
	}

	
	/**
	 * Every line becomes white, overriding the yellow and light grey that showFrontText set.
	 */
	public void say(String inTitle,String inEn,String inCn){
		if(titleView!=null){
			titleView.setText(inTitle);
			titleView.setTextColor(Color.rgb(255, 255, 255));
		}
		if(enView!=null){
			enView.setText(inEn);
			enView.setTextColor(Color.rgb(255, 255, 255));
		}
		if(cnView!=null){
			cnView.setText(inCn);
			cnView.setTextColor(Color.rgb(255, 255, 255));
		}
	}
	public void resvPicDownload(String inPic){
		//图片下载完了
		showTopPic(mPic);
	}
	
	public void setCurX(float x){
		// Swallows the failure when showWavePad found no wavePadBox and mWavePad is still null.
		try{
			mWavePad.setCurX(x);
		}catch(Throwable e){}
	}
	
	
	public void setBmpBlank(){
		
	}
	
	public void showWavePad(){
		LinearLayout box1=(LinearLayout)findViewById(R.id.wavePadBox);
		if(box1!=null){
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(66, 66, 66));
			
			mWavePad=new myWavePad_talkshow(mbobo);
			// The strip spans the full minimum screen width and is getPX(50) high.
			mWavePad.init(mbobo, mbobo.minScreenWidth,mbobo.getPX(50), "");
			mWavePad.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							wave2X=event.getX();
							// The tap position becomes a fraction of screen width, e.g. 270 on a
							// 1080-wide screen gives 0.25, which only a youdao parent uses to
							// seek.
							float xRatio=wave2X/(float)mbobo.minScreenWidth;
							if(mPad!=null){
								mPad.seekTeachSound(xRatio);
							}else{
								int pass=mbobo.minScreenWidth;
							}
							
							break;

						case MotionEvent.ACTION_MOVE:	
							
							break;
						case MotionEvent.ACTION_UP:
							
						}
					}catch(Throwable e){}					
					return true;
				}				
			});
			box1.addView(mWavePad);
		}
	}	
	
	
	public void clearMemory(){
		if(bmpLib!=null){
			// Frees the bitmaps bmpLib holds; after this the top picture must be loaded again.
			bmpLib.FreeBitmap_strMap();
		}
	}
}
