/*
 * A LinearLayout panel that inflates a speaking view with two parts: a dark content box showing
 * the current user's icon, nickname and the text or recording for the chosen speaking mode, and
 * under it a row holding a mode-switch icon, a hold-to-record button and a send button. The mode
 * index curSpeakPos picks matching entries from the speaktitle, tag, bmpSpeak and btm_img arrays.
 * Tapping the switch icon or swiping left or right over the content box changes the index, and
 * every change rebuilds the content box through addSpeakPop. Recording, playback, sending and
 * local file paths go through the speakPad_teacher given to the constructor. The machine-test
 * mode's score, text and audio file are shown by addSpeakPop_test and kept in fields for later
 * redraws. init must run once after construction, and clearMemory recycles the bitmaps it made.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Only the constructors taking a bobo16Activity set mbobo, which init, showBody, setBmpBlank and
 * addSpeakPop all dereference.
 */
public class youdao_speakInput extends LinearLayout {//输入窗口：输入文本框+底部一排按钮
	
	private bobo16Activity mbobo = null;//主窗口
	/**
	 * Stays null unless the four-argument constructor is used; recording, sending, playback and
	 * old-file deletion are skipped while it is null.
	 */
	speakPad_teacher teacherPad = null;//本窗口的主控窗口
	LinearLayout popBox1 = null;//输入框窗口
	myBmpLib bmpLib = null;//图片操作工具类

	String curText="";//当前文本内容
	Bitmap bmpSpeak0 = null;//“切换按钮”按下时的图片
	Bitmap[] bmpSpeak = null;//3种说话方式的按钮
	
	String[] speaktitle = {"慢读","讲解","机测"};//3种说话方式

	/**
	 * Parallel to speaktitle, bmpSpeak and btm_img by curSpeakPos; the chosen value is passed to
	 * teacherPad as the mode key, and "test" selects the machine-test display in addSpeakPop.
	 */
	String[] tag = {"flow_fast","biji","test"};//3种说话方式的标签
	
	Bitmap[] btm_img = null;//底部切换图片
	
	ImageView changeBtn = null;//“切换按钮”
	
	float wave2X=0;//手势 触屏点的x坐标
	float wave2Y=0;//手势 触屏点的y坐标
	
	/**
	 * Stays within 0..1 or 0..2 depending on teacherPad.en, as enforced by addCurPos and
	 * cutCurPos.
	 */
	int curSpeakPos = 0;//当前是3种说话方式的哪一个
	
	/**
	 * Chosen by box0Add_Sound and restored after a press on the content box has temporarily
	 * switched its background.
	 */
	int bkPop = R.drawable.box2_left;//对话框背景
	
	cool_PlayBtn playBtn = null;//“播放按钮”
	
	/**
	 * Empty until addSpeakPop_test receives a non-empty audio file; while empty, sending in test
	 * mode does nothing.
	 */
	String mAudioFile_test = "";//机测录音文件
	String mFen_test = "";//机测得分
	SpannableStringBuilder mText_test = null;//机测文本
	
	public youdao_speakInput(Context context) {
		super(context);
	}
	
	public youdao_speakInput(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public youdao_speakInput(Context context,bobo16Activity inbobo) {
		super(context);
		
		mbobo = inbobo;
	}
	
	public youdao_speakInput(Context context,bobo16Activity inbobo,speakPad_teacher inPad) {
		super(context);
		
		mbobo = inbobo;
		teacherPad = inPad;
	}
	
	/**
	 * The order matters: the bitmap arrays must exist before setBmpBlank fills them, and btm_img
	 * must be filled before showBtmTag(0) reads index 0.
	 */
	public void init(String inText){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)this.getContext().getSystemService(infService);
		li.inflate(R.layout.youdao_speakpad, this, true);
		
		bmpSpeak = new Bitmap[speaktitle.length];
		btm_img  = new Bitmap[tag.length];
		
		setBmpBlank();
		delOldFile();//删除掉过期的录音文件
		
		// Created before showBody because addSpeakPop calls addUserIcon, which skips the avatar
		// while bmpLib is null.
		bmpLib = new myBmpLib(mbobo,this);
		
		this.curText = inText;
		showBtmTag(0);
		showBody();
	}
	
	public void onOK(){

	}
	
	public void onExit(){

	}
	
	public void showBody(){//创建输入区和底部按钮
		RelativeLayout box1 =(RelativeLayout)findViewById(R.id.inputBodyBox);
		if(box1!=null){

			box1.setBackgroundColor(Color.rgb(0xf0, 0xf0, 0xf0));
	        int p1 = mbobo.getPX(2);
			box1.setPadding(p1, p1, p1, p1);
			// Registering a listener makes the box clickable, so touches on it are consumed here
			// instead of reaching views behind it.
			box1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				}
			});
			
			addSpeakPop();//创建输入框窗
			
			LinearLayout btnBox = (LinearLayout)findViewById(R.id.bbs_btnBoxs);//底部其它按钮
			if(btnBox!=null){
				btnBox.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
				android.view.ViewGroup.LayoutParams layoutParams = btnBox.getLayoutParams();
				layoutParams.height = mbobo.getPX(55);
				
				// Splits the leftover width into three parts, for example a minScreenWidth of 720
				// with getPX(50)=100 and getPX(20)=40 gives (720-200-40)/3=160, so the record
				// button is 2*160+100=420 wide and the send button 160.
				int bw = (mbobo.minScreenWidth-mbobo.getPX(50)*2-mbobo.getPX(20))/3;
				//创建“切换按钮”
				changeBtn = new ImageView(mbobo);
				changeBtn.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
				changeBtn.setImageBitmap(bmpSpeak[curSpeakPos]);
				btnBox.addView(changeBtn);
				changeBtn.setOnTouchListener(new OnTouchListener() {     
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							{
							    ImageView ad = (ImageView) v;
							    ad.setImageBitmap(bmpSpeak0);
							    break;
							}
						case MotionEvent.ACTION_MOVE: break; 
						case MotionEvent.ACTION_UP:  
							{

								// The index advances first so the tag image, icon and rebuilt
								// content box all reflect the new mode.
								addCurPos();
								showBtmTag(curSpeakPos);//切换后的底部文字提示
								
								ImageView ad = (ImageView) v;
							    ad.setImageBitmap(bmpSpeak[curSpeakPos]);
							    //使播放窗口准确就位语音按钮
							    addSpeakPop();
							    break;
							}
						case MotionEvent.ACTION_CANCEL: 
							{
							    ImageView ad = (ImageView) v;
							    ad.setImageBitmap(bmpSpeak[curSpeakPos]);
							    break;
							}
						default: break;  
						} 
						// Returning true consumes the whole gesture, so this listener receives the
						// later UP or CANCEL event.
						return true;
					}  
				});
				
				btnRecord = new TextView(mbobo);
				btnRecord.setText("按下录音");
				btnRecord.setTextSize(14);
				btnRecord.setGravity(Gravity.CENTER);
				btnRecord.setWidth(bw*2+mbobo.getPX(50));
				btnRecord.setHeight(mbobo.getPX(35));
				btnRecord.setPadding(mbobo.getPX(5), mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(10));
				btnRecord.setBackgroundResource(R.drawable.bolder03);
				btnRecord.setTextColor(Color.rgb(0x6f, 0x73, 0x78));
				btnRecord.setOnTouchListener(new OnTouchListener() {     
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							{
							    TextView ad = (TextView) v;
							    ad.setBackgroundResource(R.drawable.bolder02);
							    // Press time kept in curTime so that the UP handler can reject
							    // recordings shorter than one second.
							    curTime = System.currentTimeMillis();
							    if(teacherPad!=null){

							    	// Modes 0 and 1 record under their tag; mode 2 uses the
							    	// separate start/stop pair of the machine test.
							    	if(curSpeakPos<2){
							    		teacherPad.record_speak_begin(tag[curSpeakPos]);
							    	}
							    	else{
							    		teacherPad.startRecord_youdao();
							    	}

							    }
							    break;
							}
						case MotionEvent.ACTION_MOVE: break; 
						case MotionEvent.ACTION_UP:  
							{
							    TextView ad = (TextView) v;
							    ad.setBackgroundResource(R.drawable.bolder03);
							    if(teacherPad!=null){

							    	if(curSpeakPos<2){

							    		long time1 = System.currentTimeMillis();
							    		// For example, releasing 800 ms after the press calls
							    		// endRecord_tooshort, and the break leaves the switch
							    		// without calling record_speak_end.
							    		if(time1-curTime<1000){//录音时间太短，不行
							    			teacherPad.endRecord_tooshort();
							    			break;
							    		}
							    		teacherPad.record_speak_end();
							    	}
							    	else{
							    		teacherPad.stopRecord_youdao();
							    	}
							    }
							    break;
							}
						case MotionEvent.ACTION_CANCEL: 
							{
							    TextView ad = (TextView) v;
							    ad.setBackgroundResource(R.drawable.bolder03);
							    // A cancelled gesture ends the recording without the
							    // minimum-duration check.
							    if(teacherPad!=null){
							    	if(curSpeakPos<2){
							    		teacherPad.record_speak_end();
							    	}
							    	else{
							    		teacherPad.stopRecord_youdao();
							    	}
							    }
							    break;
							}
						default: break;  
						} 
						return true;
					}  
				});
				btnBox.addView(btnRecord);
				
				TextView txt1 = new TextView(mbobo);
				txt1.setWidth(mbobo.getPX(10));
				txt1.setHeight(mbobo.getPX(50));
				btnBox.addView(txt1);
				
				//创建“发送按钮”
				TextView btnOK = new TextView(mbobo);
				btnOK.setText("发送");
				btnOK.setTextSize(14);
				btnOK.setGravity(Gravity.CENTER);
				btnOK.setWidth(bw);
				btnOK.setHeight(mbobo.getPX(35));
				btnOK.setPadding(mbobo.getPX(5), mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(10));
				btnOK.setBackgroundResource(R.drawable.bolder02);
				btnOK.setTextColor(Color.rgb(0x6f, 0x73, 0x78));
				btnOK.setOnTouchListener(new OnTouchListener() {     
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							{
							    TextView ad = (TextView) v;
							    ad.setBackgroundResource(R.drawable.bolder03);
							    break;
							}
						case MotionEvent.ACTION_MOVE: break; 
						case MotionEvent.ACTION_UP:  
							{
							    TextView ad = (TextView) v;
							    ad.setBackgroundResource(R.drawable.bolder02);
							    //发送语音
							    if(teacherPad!=null){
				
					    			// The count limits sends per account level: below VIP level 6
					    			// a value of 3 or more is refused, so only counts 0, 1 and 2
					    			// pass; otherwise refusal starts at 10.
					    			int times = teacherPad.getSendTag_speak();
					    			
					    			if(mbobo.mSN.mVip<6){
					    				if(times>2){
					    					mbobo.ShowDlg1("非VIP会员可发言3次");
					    					break;
					    				}
					    			}
					    			else{
				    					if(times>9){
				    						mbobo.ShowDlg1("VIP会员只能发言10次");
				    						break;
				    					}
					    			}
					    			
							    	if(curSpeakPos<2){
							    		teacherPad.speak_sendInput(tag[curSpeakPos]);
							    	}
							    	else{
							    		// Test mode sends only once a machine-test audio file has
							    		// been cached by addSpeakPop_test.
							    		if(!mAudioFile_test.equals("")){
							    			teacherPad.speak_sendInput_test(mAudioFile_test,"test");
							    		}
								    }
							    }
							    break;
							}
						case MotionEvent.ACTION_CANCEL: 
							{
								TextView ad = (TextView) v;
							    ad.setBackgroundResource(R.drawable.bolder02);
							    break;
							}
						default: break;  
						} 
						return true;
					}  
				});
				btnBox.addView(btnOK);
			}
		}
	}
	
	TextView btnRecord = null;
	long curTime = 0;

	/**
	 * Wraps at 1 when teacherPad.en is "" or "0", otherwise at 2; for example, from 1 with en "0"
	 * the index becomes 2 and wraps to 0, so the test mode is never reached.
	 */
	public void addCurPos(){
		curSpeakPos++;
		if((teacherPad.en.equals(""))||(teacherPad.en.equals("0"))){
			if(curSpeakPos>1){
				curSpeakPos = 0;
			}
		}
		else{
			if(curSpeakPos>2){
				curSpeakPos = 0;
			}
		}	
	}
	
	/**
	 * Mirror of addCurPos: stepping back from 0 gives -1, which wraps to 1 or to 2 under the same
	 * en rule.
	 */
	public void cutCurPos(){
		curSpeakPos--;
		if((teacherPad.en.equals(""))||(teacherPad.en.equals("0"))){
			if(curSpeakPos<0){
				curSpeakPos = 1;
			}
		}
		else{
			if(curSpeakPos<0){
				curSpeakPos = 2;
			}
		}	
	}

	/**
	 * Puts the record button back to its idle background; does nothing before showBody has created
	 * it.
	 */
	public void refreshRecordBtn(){
		if(btnRecord!=null){
			btnRecord.setBackgroundResource(R.drawable.bolder03);
		}
	}
	
	/**
	 * Only the first two tags are handled, so any test-mode file is left in place; an empty path
	 * means there is nothing to delete.
	 */
	public void delOldFile(){
		if(teacherPad!=null){
			
			for(int i=0;i<2;i++){
				
			    String title = tag[i];
			    String mp3Path = teacherPad.getSpeakPath_local(title);
			    if(!mp3Path.equals("")){
				    File file = new File(mp3Path);
				    if(file.exists()){
				    	file.delete();
				    }
			    }
			}
			
		}
	}
	
	/**
	 * The index must be in 0..2 and btm_img already filled by setBmpBlank.
	 */
	public void showBtmTag(int i){
		ImageView btmTag = (ImageView)findViewById(R.id.btmTag);
		if(btmTag!=null){
			btmTag.setImageBitmap(btm_img[i]);
		}
	}
	
	/**
	 * Called again after each mode change, so every step below re-fetches views and rebinds
	 * listeners rather than adding new views.
	 */
	public void addSpeakPop(){//创建输入框窗
		
		String userId = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
		// 添加用户当前说话文本内容窗口
		
		popBox1 = (LinearLayout)findViewById(R.id.speakBox);
		if(popBox1!=null){
			ViewGroup.LayoutParams layoutParams = popBox1.getLayoutParams();
			// For example, a minScreenWidth of 720 with getPX(55)=110 gives 540-110=430 for the
			// content box height.
			layoutParams.height = (int)(mbobo.minScreenWidth*0.75-mbobo.getPX(55));
			popBox1.setBackgroundColor(Color.rgb(0x33,0x33,0x33));
			popBox1.setOnTouchListener(new OnTouchListener() {     
			 public boolean onTouch(View v, MotionEvent event) {
				  try{
					  // Minimum travel for a swipe; anything shorter counts as a tap.
					  int sbw = mbobo.getPX(20);
					  switch(event.getAction()){
					  case MotionEvent.ACTION_DOWN:
					  	{
					  		//捕获手指触摸按下动作
					  		wave2X = event.getX();  wave2Y = event.getY();
					          break;
					  	}
					  case MotionEvent.ACTION_MOVE: break;  
					  case MotionEvent.ACTION_UP:   
					  	{
					  		//捕获手指触摸离开动作
					  		float upX = event.getX();  float upY = event.getY();
					  		
					  		// Movement is classed by its dominant axis, and it must go past sbw;
					  		// for example, with sbw=20, a move of dx=-30, dy=-30 fails both the up
					  		// and left tests, since 30 is not greater than 30, and is treated as a
					  		// tap.
					  		if((upY>wave2Y+sbw)&&((upY-wave2Y)>Math.abs(upX-wave2X))){//down
					  			
					  		}
					  		else if((upY<wave2Y-sbw)&&((wave2Y-upY)>Math.abs(upX-wave2X))){//up
					  			
					        }
					        else if((upX<wave2X-sbw)&&((wave2X-upX)>Math.abs(upY-wave2Y))){//left
					        	//向左滑动 到下一个说话方式
					        	addCurPos();
					        	showBtmTag(curSpeakPos);
								//切换后的底部文字提示
								if(changeBtn!=null) changeBtn.setImageBitmap(bmpSpeak[curSpeakPos]);
								//使播放窗口准确就位语音按钮
								addSpeakPop();
					        }
					        else if((upX>wave2X+sbw)&&((upX-wave2X)>Math.abs(upY-wave2Y))){//right
					        	//向右滑动，返回上一个说话方式
					        	cutCurPos();
					        	showBtmTag(curSpeakPos);
								//切换后的底部文字提示
								if(changeBtn!=null) changeBtn.setImageBitmap(bmpSpeak[curSpeakPos]);
								//使播放窗口准确就位语音按钮
								addSpeakPop();
					        }
					  		else{//点击：视频重新播放
					  			if(teacherPad!=null){
					  				
					  				// A tap restarts the video from the start and turns off
					  				// automatic looping.
					  				teacherPad.mainPad.loopVideoAgain();//视频重新设置到开始，并重新播放
					  				teacherPad.mainPad.setAutoLoop(false);//关闭自动循环模式
					  			}
					  		}
					          break;  
					  	}
					  case MotionEvent.ACTION_CANCEL:
					  	{
					  		RelativeLayout ad = (RelativeLayout) v;
					  	    ad.setBackgroundResource(bkPop);
					        break;
					  	}
					  default: break;  
					  }  
				  }
				  catch(Throwable ee){}
				  return true;  
			 }  
			});
			
			//添加用户头像
			ImageView iconview = (ImageView)findViewById(R.id.talkIcon);
			addUserIcon(iconview,userId);
			//添加用户呢称
			TextView nameview = (TextView)findViewById(R.id.niname);
			addNiName(nameview,niname);
			
			//根据说话方式的内容，添加窗口内容
			RelativeLayout pop = (RelativeLayout)findViewById(R.id.popBox);	
			
			// Without teacherPad the path is empty. An empty path means nothing has been recorded yet
			// for this mode.
			String path = (teacherPad!=null)?teacherPad.getSpeakPath_local(tag[curSpeakPos]):"";
			// Test mode shows the cached machine-test result only when both its text and audio
			// file exist; otherwise it falls through to the path checks like the other modes.
			if(tag[curSpeakPos].equals("test")&&((mText_test!=null)&&(!mAudioFile_test.equals("")))){
				addSpeakPop_test(mText_test,"",mFen_test,mAudioFile_test);
			}
			else if(path.equals("")){
				// With no recording, the box gets the empty-state background and no play button,
				// and the tap handler does nothing because the stored link is empty.
				box0Add_Sound(pop,path,"nopath");//添加窗口背景并设置点击事件
				//显示等待录音的内容
				TextView popText = (TextView)findViewById(R.id.popText);
				addText_sound(popText,speaktitle[curSpeakPos]+"-待录音",14,255,255,255);
			}
			else{
				RelativeLayout talkPlayBox = (RelativeLayout)findViewById(R.id.talkPlayBox);
				// The play button is rebuilt first so that setCurX afterwards drives the one for
				// this recording.
				sound_addPlayBtn(talkPlayBox,0);//添加播放按钮
				box0Add_Sound(pop,path,"biji");//添加窗口背景并设置点击事件
				//显示声音对应的文字
				TextView popText = (TextView)findViewById(R.id.popText);
				addText_sound(popText,speaktitle[curSpeakPos],14,255,255,0);
			}
		}
	}
	
	/**
	 * An empty AudioFile shows the waiting state and leaves the cached test fields unchanged.
	 */
	public void addSpeakPop_test(SpannableStringBuilder text1,String text2,String fen,String AudioFile){//创建机测窗
		
		String userId = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
		// 添加用户当前说话文本内容窗口
		
		popBox1 = (LinearLayout)findViewById(R.id.speakBox);
		if(popBox1!=null){
			ViewGroup.LayoutParams layoutParams = popBox1.getLayoutParams();
			layoutParams.height = (int)(mbobo.minScreenWidth*0.75-mbobo.getPX(55));
			popBox1.setBackgroundColor(Color.rgb(0x33,0x33,0x33));
			popBox1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(teacherPad!=null){
		  				teacherPad.mainPad.loopVideoAgain();//视频重新设置到开始，并重新播放
		  				teacherPad.mainPad.setAutoLoop(false);//关闭自动循环模式
		  			}
				}
			});
			
			//添加用户头像
			ImageView iconview = (ImageView)findViewById(R.id.talkIcon);
			addUserIcon(iconview,userId);
			//添加用户呢称
			TextView nameview = (TextView)findViewById(R.id.niname);
			// The score is appended to the nickname, for example a score of "85" shows as "name
			// (85分)".
			addNiName(nameview,niname+" ("+fen+"分)");
			
			//根据说话方式的内容，添加窗口内容
			RelativeLayout pop = (RelativeLayout)findViewById(R.id.popBox);	
			
			String path =AudioFile;
			if(path.equals("")){
				box0Add_Sound(pop,path,"nopath");//添加窗口背景并设置点击事件
				//显示等待录音的内容
				TextView popText = (TextView)findViewById(R.id.popText);
				addText_sound(popText,speaktitle[curSpeakPos]+"-待录音",14,255,255,255);
			}
			else{
				
				RelativeLayout talkPlayBox = (RelativeLayout)findViewById(R.id.talkPlayBox);
				sound_addPlayBtn(talkPlayBox,0);//添加播放按钮
				// Cached so that a later addSpeakPop in test mode and the send button can reuse
				// this result.
				mAudioFile_test = AudioFile;
				mText_test = text1;mFen_test = fen;
				
				box0Add_Sound(pop,path,"test");//添加窗口背景并设置点击事件
				
				//显示声音对应的文字
				TextView popText = (TextView)findViewById(R.id.popText);
				// Set directly instead of through addText_sound so that the spans in the
				// SpannableStringBuilder are kept.
				popText.setText(text1);
				
				popText.setTextSize(12);
                
				popText.setLineSpacing(3.4f, 1.1f);
			}
			
		}
	}
	
	public void setCurX(float inF){
		try{
			// Values below 0.01 are ignored, so a zero position never reaches the play button.
			if(inF<0.01) return;
			if(playBtn!=null){
				playBtn.setCurX(inF);
			}
		}
		catch(Throwable ee){}
	}
	
	public void sound_addPlayBtn(RelativeLayout inBox,int inStyle){
		if(inBox!=null){
			try{
				// Old views are removed so that repeated calls leave exactly one play button in
				// the box.
				inBox.removeAllViews();
				playBtn = null;
				playBtn = new cool_PlayBtn(mbobo);
				playBtn.init(mbobo,mbobo.px2dip(mbobo,20),mbobo.px2dip(mbobo,20),inStyle);
				
				inBox.addView(playBtn);
			}
			catch(Throwable ee){}
		}
	}
	
	/**
	 * Colour parts are 0..255 values passed to Color.rgb, for example 255,255,0 for yellow on a
	 * recorded item and 255,255,255 for the waiting text.
	 */
	public void addText_sound(TextView inview,String inlink,int inSize,int red,int green,int blue){
		inview.setText(inlink);
		inview.setTextSize(inSize);
        inview.setLineSpacing(3.4f, 1.1f);
		inview.setTextColor(Color.rgb(red, green, blue));
	}
	
	/**
	 * The "test" tag always uses the filled background; other tags use the empty-state background
	 * only when the link is empty.
	 */
	public void box0Add_Sound(RelativeLayout inBox,String inLink,String inTag){
		if(inTag.equals("test")){
			bkPop = R.drawable.box2_left;
		}
		else if(inLink.equals("")) bkPop = R.drawable.box4_left;
		else bkPop = R.drawable.box2_left;

		inBox.setBackgroundResource(bkPop);    

		inBox.setClickable(true);

		// The link is kept in the view tag so that the listener reads whichever path was bound
		// last.
		inBox.setTag(inLink);
		inBox.setOnTouchListener(new OnTouchListener() {     
		 public boolean onTouch(View v, MotionEvent event) {
			  try{
				  String link = v.getTag().toString().trim();
				  
				  switch(event.getAction()){
				  case MotionEvent.ACTION_DOWN:
				  	{
				  		 RelativeLayout ad = (RelativeLayout) v;
				  		 ad.setBackgroundResource(R.drawable.box2_left);
				          break;
				  	}
				  case MotionEvent.ACTION_MOVE: break; 
				  case MotionEvent.ACTION_UP:  
				  	{
				  		RelativeLayout ad = (RelativeLayout) v;
				  		ad.setBackgroundResource(bkPop);
				  		
				  		String link2 = v.getTag().toString();
						// Playback starts only on release and only when a link is stored.
						if(!link2.equals("")) onClickSound(v,link2);
				          break;  
				  	}
				  case MotionEvent.ACTION_CANCEL: 
				  	{
				  		 RelativeLayout ad = (RelativeLayout) v;
				  	     ad.setBackgroundResource(bkPop);
				          break;
				  	}
				  default: break;  
				  }  
			  }
			  catch(Throwable ee){}
			  // Returning false lets the view's own touch handling run; because the box was made
			  // clickable, it consumes ACTION_DOWN, so UP and CANCEL still reach this listener.
			  return false;   
		 }  
		});
	}

	public void onClickSound(View v,String url1){
    	try{
    		// Exceptions from playback are swallowed, so a failed play leaves the view unchanged.
    		if(teacherPad!=null) teacherPad.playMp3(url1,true);
    	}
    	catch(Throwable ee){}
    }
	
	public void addUserIcon(ImageView view,String user){
		// The avatar address is built from the user id and passed to bmpLib together with the
		// target view.
		if(bmpLib!=null) bmpLib.addBmp_user(view,user,"http://avatar-store.example/1icon/"+user+".jpg");
	}
	
	/**
	 * Requests the current user's avatar again for the existing icon view without rebuilding the
	 * content box.
	 */
	public void addUserIcon_afterLoad(){
		String userId = mbobo.mSN.userID;
		
		ImageView iconview = (ImageView)findViewById(R.id.talkIcon);
		addUserIcon(iconview,userId);
	}
	
	public void addNiName(TextView inView,String user){
		inView.setTextColor(Color.rgb(255, 255, 255));
		inView.setTextSize(10);
		inView.setText(user);
	}

	/**
	 * Each resource is decoded and scaled through a Matrix: the mode icons and the pressed icon to
	 * getPX(50) square, and the bottom tags to getPX(60) by getPX(30).
	 */
	public void setBmpBlank(){
		Bitmap bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_speak01);
		float w=0.0f;float h =0.0f;float scaleWidth=0.0f;float scaleHeight=0.0f;
		
		w = bmp1.getWidth();h = bmp1.getHeight();    
		scaleWidth=(float)mbobo.getPX(50)/w;scaleHeight = (float)mbobo.getPX(50)/h;
		
		Matrix matrixSpeak1 = new Matrix();     
		matrixSpeak1.postScale(scaleWidth, scaleHeight);
		bmpSpeak[0] = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixSpeak1, true);
		// createBitmap can return its source when no change is needed, so the decoded bitmap is
		// recycled only when a new one was produced.
		if(bmpSpeak[0] != bmp1) bmp1.recycle();
		
		bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_speak00);
		
		w = bmp1.getWidth();h = bmp1.getHeight();    
		scaleWidth=(float)mbobo.getPX(50)/w;scaleHeight = (float)mbobo.getPX(50)/h;

		Matrix matrixSpeak0 = new Matrix();     
		matrixSpeak0.postScale(scaleWidth, scaleHeight);
		bmpSpeak0 = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixSpeak0, true);
		if(bmpSpeak0 != bmp1) bmp1.recycle();
		
		bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_speak02);
		
		w = bmp1.getWidth();h = bmp1.getHeight();    
		scaleWidth=(float)mbobo.getPX(50)/w;scaleHeight = (float)mbobo.getPX(50)/h;

		Matrix matrixSpeak2 = new Matrix();     
		matrixSpeak2.postScale(scaleWidth, scaleHeight);
		bmpSpeak[1] = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixSpeak2, true);
		if(bmpSpeak[1] != bmp1) bmp1.recycle();
		
		bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_speak03);
		
		w = bmp1.getWidth();h = bmp1.getHeight();    
		scaleWidth=(float)mbobo.getPX(50)/w;scaleHeight = (float)mbobo.getPX(50)/h;

		Matrix matrixSpeak3 = new Matrix();     
		matrixSpeak3.postScale(scaleWidth, scaleHeight);
		bmpSpeak[2] = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixSpeak3, true);
		if(bmpSpeak[2] != bmp1) bmp1.recycle();
		
		bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_btm01);
		w = bmp1.getWidth();h = bmp1.getHeight();    
		// For example, a 120x60 source with getPX(60)=120 and getPX(30)=60 gives scale factors of
		// 1.0 and 1.0, the case where the source itself may be returned.
		scaleWidth=(float)mbobo.getPX(60)/w;scaleHeight = (float)mbobo.getPX(30)/h;
		Matrix matrixBtm1 = new Matrix();     
		matrixBtm1.postScale(scaleWidth, scaleHeight);
		btm_img[0] = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixBtm1, true);
		if(btm_img[0] != bmp1) bmp1.recycle();
		
		bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_btm02);
		w = bmp1.getWidth();h = bmp1.getHeight();    
		scaleWidth=(float)mbobo.getPX(60)/w;scaleHeight = (float)mbobo.getPX(30)/h;
		Matrix matrixBtm2 = new Matrix();     
		matrixBtm2.postScale(scaleWidth, scaleHeight);
		btm_img[1] = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixBtm2, true);
		if(btm_img[1] != bmp1) bmp1.recycle();
		
		bmp1 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.btn_btm03);
		w = bmp1.getWidth();h = bmp1.getHeight();    
		scaleWidth=(float)mbobo.getPX(60)/w;scaleHeight = (float)mbobo.getPX(30)/h;
		Matrix matrixBtm3 = new Matrix();     
		matrixBtm3.postScale(scaleWidth, scaleHeight);
		btm_img[2] = Bitmap.createBitmap(bmp1, 0, 0, (int)w, (int)h, matrixBtm3, true);
		if(btm_img[2] != bmp1) bmp1.recycle();
	}
	
	/**
	 * Each bitmap is checked for null and for being already recycled, so repeated calls do nothing
	 * more; the fields are nulled afterwards.
	 */
	public void clearMemory(){
		if(bmpLib!=null) bmpLib.FreeBitmap_strMap();
		
		if((bmpSpeak[0]!=null)&&(!bmpSpeak[0].isRecycled())){
	    	  bmpSpeak[0].recycle();
	    	  bmpSpeak[0] = null;
	    }
		if((bmpSpeak[1]!=null)&&(!bmpSpeak[1].isRecycled())){
	    	  bmpSpeak[1].recycle();
	    	  bmpSpeak[1] = null;
	    }
		if((bmpSpeak[2]!=null)&&(!bmpSpeak[2].isRecycled())){
	    	  bmpSpeak[2].recycle();
	    	  bmpSpeak[2] = null;
	    }
		if((bmpSpeak0!=null)&&(!bmpSpeak0.isRecycled())){
	    	  bmpSpeak0.recycle();
	    	  bmpSpeak0 = null;
	    }
		
		
		if((btm_img[0]!=null)&&(!btm_img[0].isRecycled())){
	    	  btm_img[0].recycle();
	    	  btm_img[0] = null;
	    }
		if((btm_img[1]!=null)&&(!btm_img[1].isRecycled())){
	    	  btm_img[1].recycle();
	    	  btm_img[1] = null;
	    }
		if((btm_img[2]!=null)&&(!btm_img[2].isRecycled())){
	    	  btm_img[2].recycle();
	    	  btm_img[2] = null;
	    }
	}
}
