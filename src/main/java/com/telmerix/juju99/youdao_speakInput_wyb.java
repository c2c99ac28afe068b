/*
 * Builds a voice-input panel with three modes: slow reading, explanation and machine test. It
 * records through the teacher pad and sends the result, under a per-membership send limit.
 * curSpeakPos picks the mode and indexes the parallel arrays speaktitle, tag, bmpSpeak and
 * btm_img. The mode switch, a left or right swipe on the speech bubble, and addCurPos/cutCurPos
 * all change that index, after which showBtmTag, the switch icon and addSpeakPop are redrawn to
 * match. init must run before anything else, because it allocates the bitmap arrays, scales the
 * images and builds the button row.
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

public class youdao_speakInput_wyb extends LinearLayout {
	// 有道录音
	public youdao_speakInput_wyb(Context context) {  
        super(context); 
     }
	public youdao_speakInput_wyb(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	private bobo16Activity mbobo = null;
	speakPad_teacher_wyb teacherPad = null;
	LinearLayout popBox1=null;
	myBmpLib  bmpLib = null;
	String curText = "";
	Bitmap bmpSpeak0 = null;
	/**
	 * Idle icons for each mode, indexed by curSpeakPos; bmpSpeak0 is the single pressed-state
	 * image shared by all modes.
	 */
	Bitmap[] bmpSpeak = null;
	String[] speaktitle={"慢读","讲解","机测"};
	/**
	 * Parallel to speaktitle; entries 0 and 1 are handed to the teacher pad's recorder and sender,
	 * while "test" selects the machine-test path.
	 */
	String[] tag={"flow_fast","biji","test"};
	Bitmap[] btm_img = null;
	ImageView changeBtn = null;
	/**
	 * Touch-down coordinates on the speech bubble, compared with the release point to tell a swipe
	 * from a tap.
	 */
	float wave2X = 0;
	float wave2Y = 0;
	/**
	 * Ranges over 0..2; index 2 (test) is reachable only when the main pad's getCurEn is neither
	 * empty nor "0".
	 */
	int curSpeakPos = 0;
	/**
	 * Resting background of the sound bubble, chosen by box0Add_Sound and restored on release or
	 * cancel.
	 */
	int bkPop = R.drawable.box2_left;
	cool_PlayBtn playBtn = null;
	/**
	 * Last machine-test result, stored only when addSpeakPop_test gets a non-empty audio file; it
	 * is reused to redraw the bubble and to send in test mode.
	 */
	String mAudioFile_test = "";
	String mFen_test = "";
	SpannableStringBuilder mText_test = null;
	long curTime = 0;   // 系统时间，用于录音长度控制
	
	
	public youdao_speakInput_wyb(Context context, bobo16Activity inbobo){
		super(context);
		mbobo = inbobo;
	}
	/**
	 * Only this constructor sets teacherPad; with it null, the recording, sending, playback and
	 * old-file deletion steps are skipped by their null checks.
	 */
	public youdao_speakInput_wyb(Context context, bobo16Activity inbobo, speakPad_teacher_wyb inPad){
		super(context);
		mbobo = inbobo;
		teacherPad = inPad;
	}
	public void init(String inText){
		 String infService = Context.LAYOUT_INFLATER_SERVICE;  
	     LayoutInflater li;  
	     li = (LayoutInflater)getContext().getSystemService(infService);  
	     // Attaching the inflated layout to this view is what lets the findViewById calls below
	     // locate inputBodyBox, speakBox, btmTag and the rest.
	     li.inflate(R.layout.youdao_speakpad, this, true);
	     // The arrays must exist before setBmpBlank fills them, and the images must be filled
	     // before showBtmTag and showBody read them; bmpLib must also exist before showBody
	     // reaches addUserIcon.
	     bmpSpeak = new Bitmap[3];
	     btm_img = new Bitmap[3];
	     setBmpBlank();
	     delOldFile();
	     bmpLib = new myBmpLib(mbobo,this);
	     curText = inText;
	     showBtmTag(0);
	     showBody();	 
	}
	public void onOK(){
		
	}
	public void onExit(){
		
	}
	public void showBody(){
		RelativeLayout box1 = (RelativeLayout) findViewById(R.id.inputBodyBox);
		if (box1!=null){
			box1.setBackgroundColor(Color.rgb(240, 240, 240));
    		box1.setPadding(mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2), mbobo.getPX(2));
    		// Setting a click listener makes the box clickable, so it consumes taps even though
    		// the handler does nothing.
    		box1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
				
			});
			addSpeakPop();
    		LinearLayout btnBox = (LinearLayout) findViewById(R.id.bbs_btnBoxs);
    		if(btnBox != null){
    			btnBox.setBackgroundColor(Color.rgb(244, 244, 244));
    			ViewGroup.LayoutParams lp2 = btnBox.getLayoutParams();
    			int h2 = mbobo.getPX(55);
    			lp2.height = h2;
    			// Splits the row width left after two 50px margins and a 20px gap into thirds: if
    			// getPX(50) is 150, getPX(20) is 60 and the width is 1080, bw is (1080-300-60)/3 =
    			// 240, the record button gets two shares plus 150 (630) and send gets one share
    			// (240).
    			int bw = (mbobo.minScreenWidth - mbobo.getPX(50)*2-mbobo.getPX(20))/3;
    			changeBtn = new ImageView(mbobo);
    			changeBtn.setBackgroundColor(Color.rgb(244, 244, 244));
    			changeBtn.setImageBitmap(bmpSpeak[curSpeakPos]);
	    		btnBox.addView(changeBtn);
	    		changeBtn.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
		    	    		case MotionEvent.ACTION_DOWN:					
				    			((ImageView) v).setImageBitmap(bmpSpeak0);
		    	    			break;
		    	    		case MotionEvent.ACTION_CANCEL:
		    	    			((ImageView) v).setImageBitmap(bmpSpeak[curSpeakPos]);
		    	    			break;			    	    			
			    	    	case MotionEvent.ACTION_UP:				    	    			
			    	    		// Release advances the mode, then syncs the bottom tag, this icon
			    	    		// and the bubble so all four views agree on curSpeakPos.
			    	    		addCurPos();
			    	    		showBtmTag(curSpeakPos);
				    			((ImageView) v).setImageBitmap(bmpSpeak[curSpeakPos]);
				    			addSpeakPop();
			    	    		break;
		    	    	}								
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
				btnRecord.setTextColor(Color.rgb(111, 115, 120));
				btnRecord.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
					    	case MotionEvent.ACTION_DOWN:
					    		((TextView) v).setBackgroundResource(R.drawable.bolder02);
					    		// The press time is kept so the release can reject recordings
					    		// shorter than one second.
					    		curTime = System.currentTimeMillis();
					    		if(teacherPad!=null){
					    			// Modes 0 and 1 use the tagged recorder keyed by the mode's
					    			// tag; the test mode uses the separate youdao recorder.
					    			if(curSpeakPos < 2){
					    				teacherPad.record_speak_begin(tag[curSpeakPos]);
					    			}else{
					    				teacherPad.startRecord_youdao();
					    			}
					    		}
				    			break;
							case MotionEvent.ACTION_CANCEL:
				    			// A cancelled press ends the recording as a release does.
				    			((TextView) v).setBackgroundResource(R.drawable.bolder03);
					    	case MotionEvent.ACTION_UP:
					    		((TextView) v).setBackgroundResource(R.drawable.bolder03);
				    			if(teacherPad!=null){
				    				if(curSpeakPos < 2){
				    					long time1 = System.currentTimeMillis();
				    					// A hold of under 1000 ms, for example a release 800 ms
				    					// after the press, ends as too short and skips
				    					// record_speak_end; the test mode has no minimum length.
				    					if((time1-curTime) < 1000){
				    						teacherPad.endRecord_tooshort();
				    						break;
				    					}
				    					teacherPad.record_speak_end();
				    				}else{
				    					teacherPad.stopRecord_youdao();
				    				}	
				    			}
			    	    		break;
					    }
						return true;
					}
					
				});
				btnBox.addView(btnRecord);
				TextView txt1 = new TextView(mbobo);
				txt1.setWidth(mbobo.getPX(10));
				txt1.setHeight(mbobo.getPX(50));				
				btnBox.addView(txt1);
	    		TextView btnOK = new TextView(mbobo);
				btnOK.setText("发送");
				btnOK.setTextSize(14);
				btnOK.setGravity(Gravity.CENTER);
				btnOK.setWidth(bw);
				btnOK.setHeight(mbobo.getPX(35));
				btnOK.setPadding(mbobo.getPX(5), mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(10));
				btnOK.setBackgroundResource(R.drawable.bolder02);
				btnOK.setTextColor(Color.rgb(111, 115, 120));
				btnOK.setOnTouchListener(new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch(event.getAction()){
			    			case MotionEvent.ACTION_DOWN:
			    				((TextView) v).setBackgroundResource(R.drawable.bolder03);
				    			break;
							case MotionEvent.ACTION_CANCEL:
				    			((TextView) v).setBackgroundResource(R.drawable.bolder02);
				    			break;			    	    			
					    	case MotionEvent.ACTION_UP:	
					    		((TextView) v).setBackgroundResource(R.drawable.bolder02);
					    		if(teacherPad!=null){
					    			// times is the count already sent. Members with mVip below 6
					    			// may send while times is 0 to 2, so three sends, and others
					    			// may send while it is 0 to 9. For example, times = 3 shows
					    			// the non-VIP notice and sends nothing.
					    			int times = teacherPad.getSendTag_speak();
					    			if(mbobo.mSN.mVip < 6){
					    				if(times > 2){
					    					mbobo.ShowDlg1("非VIP会员可发言3次");
					    	    			break;	
					    				}			    				
					    			}else{
					    				if(times > 9){
					    					mbobo.ShowDlg1("VIP会员只能发言10次");
					    	    			break;
					    				}	
					    			}
					    			if(curSpeakPos < 2){
					    				teacherPad.speak_sendInput(tag[curSpeakPos]);
					    			}else{
					    				// In test mode nothing is sent until addSpeakPop_test has
					    				// stored a scored audio file.
					    				if(mAudioFile_test.equals("")) break;
					    				teacherPad.speak_sendInput_test(mAudioFile_test,"test");
					    			}
					    		}			    		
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
	 * Steps forward and wraps at the last reachable mode. With getCurEn "0", position 1 goes to 2
	 * and wraps to 0. With any other non-empty value, 2 goes to 3 and wraps to 0. Any error from
	 * the lookup is swallowed.
	 */
	public void addCurPos(){
		try{
			curSpeakPos++;
			String en = teacherPad.mainPad.getCurEn();
			if(en.equals("")|| en.equals("0")){
				if(curSpeakPos >1) curSpeakPos = 0;
			}else{
				if(curSpeakPos >2) curSpeakPos = 0;
			}
		}catch(Throwable e){
			
		}
		
	}
	/**
	 * Mirror of addCurPos that wraps below zero to the last reachable mode (1 or 2). It has no try
	 * block, so teacherPad and its mainPad must be set.
	 */
	public void cutCurPos(){
		curSpeakPos--;
		String en = teacherPad.mainPad.getCurEn();
		if(en.equals("") || en.equals("0")){
			if(curSpeakPos <0) curSpeakPos = 1;
		}else{
			if(curSpeakPos <0) curSpeakPos = 2;
		}
	}
	TextView btnRecord = null;
	/**
	 * Returns the record button to its idle background, the same one a release sets.
	 */
	public void refreshRecordBtn(){
		if(btnRecord != null){
			btnRecord.setBackgroundResource(R.drawable.bolder03);
		}
	}
	/**
	 * Deletes the file at the main pad's current mp3 path when that path is non-empty and the file
	 * exists; it runs only when teacherPad is set.
	 */
	public void delOldFile(){
		if(teacherPad!=null){
			for(int i=0;i<2;i++){
				String s = tag[i];
				String mp3Path = teacherPad.mainPad.getCurBfMp3();
				if(mp3Path.equals("")) continue;
				File file1=new File(mp3Path);
				if(file1.exists()){
					file1.delete();
				}
			}
		}
		
	}
	/**
	 * i must lie in 0..2, and setBmpBlank must already have filled btm_img.
	 */
	public void showBtmTag(int i){
		ImageView btmTag= (ImageView) findViewById(R.id.btmTag);
		if(btmTag!=null){
			btmTag.setImageBitmap(btm_img[i]);
		}		
	}
	/**
	 * Sizes and wires the speech bubble, then fills it with the user's icon and name plus either
	 * the stored test result, a pending label, or a playable recording.
	 */
	public void addSpeakPop(){
		String u1 = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
		popBox1 = (LinearLayout) findViewById(R.id.speakBox);
		if(popBox1!=null){
			ViewGroup.LayoutParams lp1 = popBox1.getLayoutParams();
			// The bubble takes three quarters of the short screen side minus the 55px button row:
			// with minScreenWidth 1080 and getPX(55) returning 165, the height is 810 - 165 = 645.
			int h1 = (int)(mbobo.minScreenWidth*0.75-mbobo.getPX(55));
			lp1.height = h1;
			popBox1.setBackgroundColor(Color.rgb(51,51,51));
			popBox1.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
	    	    		// Minimum travel before a release counts as a swipe rather than a tap.
	    	    		int sbw = mbobo.getPX(20);
	    	    		switch (event.getAction()) {
		    	    		case MotionEvent.ACTION_DOWN:					
		    	    			wave2X = event.getX();
		    	    			wave2Y = event.getY();
		    	    			break;
		    	    		case MotionEvent.ACTION_CANCEL:
		    	    			((RelativeLayout) v).setBackgroundResource(bkPop);
		    	    			break;
			    	    	case MotionEvent.ACTION_UP:				    	    			
			    	    		float upX = event.getX();
			    	    		float upY = event.getY();
			    	    		// A release counts as a swipe only when it moved more than sbw
			    	    		// along the axis that dominates. For example, a press at (100,100)
			    	    		// released at (40,110) with sbw 20 fails both vertical tests, but
			    	    		// moved 60 left against 10 down, so it advances the mode. Vertical
			    	    		// swipes are ignored.
			    	    		if(upY > wave2Y+sbw && (upY - wave2Y) > Math.abs(upX - wave2X)){
			    	    			break;
			    	    		}else if(upY < wave2Y-sbw && (wave2Y - upY) > Math.abs(upX - wave2X)){
			    	    			break;	
			    	    		}else if(upX < wave2X-sbw && (wave2X - upX) > Math.abs(upY - wave2Y)){
			    	    			addCurPos();
			    	    			showBtmTag(curSpeakPos);
			    	    			if(changeBtn!=null) changeBtn.setImageBitmap(bmpSpeak[curSpeakPos]);
			    	    			addSpeakPop();
			    	    			break;
			    	    		}else if(upX > wave2X+sbw && (upX - wave2X) > Math.abs(upY - wave2Y)){
			    	    			cutCurPos();
			    	    			showBtmTag(curSpeakPos);
			    	    			if(changeBtn!=null) changeBtn.setImageBitmap(bmpSpeak[curSpeakPos]);
			    	    			addSpeakPop();
			    	    			break;
			    	    		}else{
			    	    			// A tap, or any move too small to be a swipe, replays the main
			    	    			// pad's video once with auto-looping turned off.
			    	    			if(teacherPad!=null){
			    	    				teacherPad.mainPad.loopVideoAgain();
			    	    				teacherPad.mainPad.setAutoLoop(false);
			    	    			}
			    	    			break;
			    	    		}
						}								
						return true;
	            	}catch(Throwable e){
					}
					return true;
				}
		    });
			ImageView iconview= (ImageView) findViewById(R.id.talkIcon);
    		addUserIcon(iconview, u1);
    		TextView nameview = (TextView) findViewById(R.id.niname);
    		addNiName(nameview, niname);
    		// This local shadows the field, so the mode lookup below goes through this.tag.
    		String tag = "";
    		RelativeLayout pop = (RelativeLayout) findViewById(R.id.popBox);
    		String path = teacherPad!=null ? teacherPad.mainPad.getCurBfMp3() : "";
    		// In test mode the bubble redraws the stored scored result instead of the plain
    		// recording.
    		if(this.tag[curSpeakPos].equals("test") && mText_test!=null && !mAudioFile_test.equals("")){
    			addSpeakPop_test(mText_test,tag,mFen_test,mAudioFile_test);
    		}else{
	    		// With no recording the bubble shows the mode title marked as awaiting recording,
	    		// in white; otherwise it adds a play button, links the file and shows the title in
	    		// yellow.
	    		if(path.equals("")){
    				box0Add_Sound(pop,path,"nopath");
    				TextView poptext = (TextView) findViewById(R.id.popText);
	        		addText_sound(poptext,speaktitle[curSpeakPos]+"-待录音",14,255,255,255);
	    		}else{
	    			RelativeLayout talkPlayBox = (RelativeLayout) findViewById(R.id.talkPlayBox);    			
					sound_addPlayBtn(talkPlayBox,0);   			
	        		box0Add_Sound(pop,path,"biji");
	        		TextView poptext = (TextView) findViewById(R.id.popText); 
	        		addText_sound(poptext,speaktitle[curSpeakPos],14,255,255,0);	        		
	    		}
    		}
		}
	}
	
	/**
	 * Shows a scored machine-test result with the score beside the nickname and the styled text in
	 * the bubble. A non-empty AudioFile is also stored in the mAudioFile_test, mText_test and
	 * mFen_test fields for later redraws and for sending.
	 */
	public void addSpeakPop_test(SpannableStringBuilder text1,String text2,String fen,String AudioFile){
		String u1 = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
		popBox1 = (LinearLayout) findViewById(R.id.speakBox);
		if(popBox1!=null){
			ViewGroup.LayoutParams lp1 = popBox1.getLayoutParams();
			int h1 = (int)(mbobo.minScreenWidth*0.75-mbobo.getPX(55));
			lp1.height = h1;
			popBox1.setBackgroundColor(Color.rgb(51,51,51));
			popBox1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(teacherPad!=null){
	    				teacherPad.mainPad.loopVideoAgain();
	    				teacherPad.mainPad.setAutoLoop(false);
	    			}
				}
				
			});
			ImageView iconview= (ImageView) findViewById(R.id.talkIcon);
    		addUserIcon(iconview, u1);
    		TextView nameview = (TextView) findViewById(R.id.niname);
    		addNiName(nameview, niname+" ("+fen+"分)");
    		RelativeLayout pop = (RelativeLayout) findViewById(R.id.popBox);
    		String path = AudioFile;
    		if(path.equals("")){
    			box0Add_Sound(pop,path,"nopath");
    			TextView poptext = (TextView) findViewById(R.id.popText);
        		addText_sound(poptext,speaktitle[curSpeakPos]+"-待录音",14,255,255,255);
    		}else{
    			RelativeLayout talkPlayBox = (RelativeLayout) findViewById(R.id.talkPlayBox);    			
				sound_addPlayBtn(talkPlayBox,0);
	    		// These fields are set only on this branch, so an empty result never overwrites a
	    		// previously stored one.
	    		mAudioFile_test = AudioFile;
	    		mText_test = text1;
	    		mFen_test = fen;
        		box0Add_Sound(pop,path,"test");    			
        			
        		TextView poptext = (TextView) findViewById(R.id.popText);
        		poptext.setText(text1);
        		poptext.setTextSize(12);
        		poptext.setLineSpacing(3.4f, 1.1f);
    		}
    		
		}
	}
	/**
	 * Forwards playback progress to the current play button, ignoring values below 0.01; errors,
	 * such as a button not yet built, are swallowed.
	 */
	public void setCurX(float inF){
		try{
			if(inF<0.01) return;
			if(playBtn!=null) playBtn.setCurX(inF);
		}catch(Throwable e){
			
		}
		
	}
	/**
	 * Clears the box and creates a fresh play button, so setCurX always drives the most recently
	 * added one.
	 */
	public void sound_addPlayBtn(RelativeLayout inBox,int inStyle){
		if(inBox!=null){
			try{
				inBox.removeAllViews();
				playBtn = null;
				playBtn = new cool_PlayBtn(mbobo);
				playBtn.init(mbobo,mbobo.px2dip(mbobo, 20),mbobo.px2dip(mbobo, 20),inStyle);				
				inBox.addView(playBtn);
			}catch(Throwable e){
				
			}
		}		
	}
	public void addText_sound(TextView inview,String inlink,int inSize,int R1,int G1,int B1){
		String title = "";
		title=inlink;
		inview.setText(title);
		inview.setTextSize(inSize);
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setTextColor(Color.rgb(R1, G1, B1));   	
	}
	/**
	 * Chooses the bubble's resting background: test results and existing recordings use box2_left,
	 * and an empty link uses box4_left. The shared bkPop field is also what the bubble's cancel
	 * handler restores. The link is stored as the view's tag, and a release on the bubble plays
	 * that link.
	 */
	public void box0Add_Sound(RelativeLayout inBox,String inLink,String inTag){
		if(inTag.equals("test")){
    		bkPop = R.drawable.box2_left;
		}
		else if(inLink.equals("")){  		
    		bkPop = R.drawable.box4_left; 
    	}else{
    		bkPop = R.drawable.box2_left;
    	}
		inBox.setBackgroundResource(bkPop);
		inBox.setClickable(true);
		inBox.setTag(inLink);
		inBox.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
                try {
                    String link = v.getTag().toString().trim();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            ((RelativeLayout) v)
                                    .setBackgroundResource(R.drawable.box2_left);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            ((RelativeLayout) v)
                                    .setBackgroundResource(bkPop);
                            break;
                        case MotionEvent.ACTION_UP:
                            ((RelativeLayout) v)
                                    .setBackgroundResource(bkPop);
                            link = v.getTag().toString();

                            if (!link.equals("")) {

                                onClickSound(v, link);
                            }
                            break;

                    }
                } catch (Throwable e) {

                }
				// Returning false lets the view's own touch handling run, and because the box was
				// made clickable that handling claims the gesture, so the ACTION_UP still arrives
				// here.
				return false;
			}
        	
        });
	}

	/**
	 * Plays the linked file through the teacher pad; errors from playback are swallowed.
	 */
	public void onClickSound(View v, String url1) {
		try {
			if(teacherPad!=null) teacherPad.playMp3(url1,true);
		} catch (Throwable e) {
		}
	}
	public void addUserIcon(ImageView view , String user ){
		if(bmpLib!=null){
			// The avatar URL is built from the user id, and the loader owned by bmpLib places the
			// result into the view.
			bmpLib.addBmp_user(view, user, "http://avatars.example/1icon/" +user+".jpg");
		}
	}
	/**
	 * Re-applies the current user's avatar to the bubble's icon view.
	 */
	public void addUserIcon_afterLoad(){
		String u1 = mbobo.mSN.userID;
		ImageView iconview= (ImageView) findViewById(R.id.talkIcon);
		addUserIcon(iconview, u1);
	}
	public void addNiName(TextView inView,String user ){
		inView.setTextColor(Color.rgb(255, 255, 255));
		inView.setTextSize(10);
		inView.setText(user);
	}
	/**
	 * Decodes each drawable and scales the four mode icons to 50x50 px and the three bottom tags
	 * to 60x30 px. btn_speak00 becomes the pressed image, and 01, 02 and 03 fill bmpSpeak slots 0
	 * to 2.
	 */
	public void setBmpBlank(){
		Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_speak01);				
		float scaleX = (float)mbobo.getPX(50) / bmp0.getWidth();  
		float scaleY = (float)mbobo.getPX(50) / bmp0.getHeight();
        Matrix matrix30 = new Matrix();  
        matrix30.postScale(scaleX, scaleY);  
        bmpSpeak[0] = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix30, true);
        // Bitmap.createBitmap can return its source unchanged when no scaling is needed, so the
        // source is recycled only when a new bitmap was made.
        if(bmp0 != bmpSpeak[0]) bmp0.recycle();
        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_speak00);				
		scaleX = (float)mbobo.getPX(50) / bmp0.getWidth();  
		scaleY = (float)mbobo.getPX(50) / bmp0.getHeight();
        matrix30 = new Matrix();  
        matrix30.postScale(scaleX, scaleY);  
        bmpSpeak0 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix30, true);
        if(bmp0 != bmpSpeak0) bmp0.recycle();
        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_speak02);				
		scaleX = (float)mbobo.getPX(50) / bmp0.getWidth();  
		scaleY = (float)mbobo.getPX(50) / bmp0.getHeight();
        matrix30 = new Matrix();  
        matrix30.postScale(scaleX, scaleY);  
        bmpSpeak[1] = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix30, true);
        if(bmp0 != bmpSpeak[1]) bmp0.recycle();
        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_speak03);				
		scaleX = (float)mbobo.getPX(50) / bmp0.getWidth();  
		scaleY = (float)mbobo.getPX(50) / bmp0.getHeight();
        matrix30 = new Matrix();  
        matrix30.postScale(scaleX, scaleY);  
        bmpSpeak[2] = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix30, true);
        if(bmp0 != bmpSpeak[2]) bmp0.recycle();
        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_btm01);				
		scaleX = (float)mbobo.getPX(60) / bmp0.getWidth();  
		scaleY = (float)mbobo.getPX(30) / bmp0.getHeight();
        Matrix matrix40 = new Matrix();  
        matrix40.postScale(scaleX, scaleY);  
        btm_img[0] = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix40, true);
        if(bmp0 != btm_img[0]) bmp0.recycle();
        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_btm02);				
		scaleX = (float)mbobo.getPX(60) / bmp0.getWidth();  
		scaleY = (float)mbobo.getPX(30) / bmp0.getHeight();
        matrix40 = new Matrix();  
        matrix40.postScale(scaleX, scaleY);  
        btm_img[1] = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix40, true);
        if(bmp0 != btm_img[1]) bmp0.recycle();
        bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_btm03);				
		scaleX = (float)mbobo.getPX(60) / bmp0.getWidth();  
		scaleY = (float)mbobo.getPX(30) / bmp0.getHeight();
        matrix40 = new Matrix();  
        matrix40.postScale(scaleX, scaleY);  
        btm_img[2] = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix40, true);
        if(bmp0 != btm_img[2]) bmp0.recycle();
	}
	/**
	 * Frees the loader's cached bitmaps and recycles and nulls every scaled image, skipping any
	 * already recycled so a second call does no harm.
	 */
	public void clearMemory(){
		if(bmpLib!=null) bmpLib.FreeBitmap_strMap();
		if(bmpSpeak[0] != null && !bmpSpeak[0].isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	bmpSpeak[0].recycle();   
	    	bmpSpeak[0] = null;   
	    }
		if(bmpSpeak[1] != null && !bmpSpeak[1].isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	bmpSpeak[1].recycle();   
	    	bmpSpeak[1] = null;   
	    }
		if(bmpSpeak[2] != null && !bmpSpeak[2].isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	bmpSpeak[2].recycle();   
	    	bmpSpeak[2] = null;   
	    }
		if(bmpSpeak0 != null && !bmpSpeak0.isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	bmpSpeak0.recycle();   
	    	bmpSpeak0 = null;   
	    }
		if(btm_img[0] != null && !btm_img[0].isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	btm_img[0].recycle();   
	    	btm_img[0] = null;   
	    }
		if(btm_img[1] != null && !btm_img[1].isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	btm_img[1].recycle();   
	    	btm_img[1] = null;   
	    }
		if(btm_img[2] != null && !btm_img[2].isRecycled()){   
	    	// 回收图片所占的内存空间  
	    	btm_img[2].recycle();   
	    	btm_img[2] = null;   
	    }
	}
}
