/*
 * Drives a read-along screen. init inflates the layout, builds the wave pad, stops any recording
 * or playback in recordLib, and calls beginSpeak. beginSpeak needs a source clip of at least 500
 * ms from jumain.mplib; it shows the caption, replays the clip from 0 and deletes the previous
 * "speak0" recording. Message 4, posted by resvRecOK_mp3 or beginSpeak2, switches the caption
 * colour and starts a 50 ms Timer. The timer thread never touches views: it posts message 54 to
 * move the wave cursor, or message 2 once time runs out. clearMemory releases the timer, the
 * player, any running recording and the button bitmaps.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class speakPad_youdao extends LinearLayout{
	
	private bobo16Activity mbobo = null;
	
	/**
	 * Built once by setBmpBlank and recycled in clearMemory.
	 */
	Bitmap bmpBtn1 = null; 
	Bitmap bmpBtn2 = null; 
	Bitmap bmpPlay = null;
	recordLib rLib = null;
	
	public Timer mTimer = null;
	private TimerTask mTimerTask = null;
	String mCap = "";
	String showCap = "";
	
	myWavePad_talkshow mWavePad = null;
	float wave2X = 0;
	
	TextView txtView = null;
	TextView txt2View = null;
	List<HashMap<String, Object>> mList=null; 
	ListView listView = null;
	String mTitle = "";
	juMainPad jumain = null;
	TextView pBtn = null;
	Handler handler = null;
    Runnable mRunnable = null;
	/**
	 * isRecording is set by resvRecOK_mp3 and cleared by rescEndRecord_mp3; isRecord is cleared by
	 * endRecord_mp3.
	 */
	boolean isRecord = false;
	boolean isRecording = false;
	TextView titleView = null;
	String txt1 = "";
	/**
	 * segDuration is the clip length in ms, and curT is the elapsed time in ms that the timer
	 * advances. curT stays -500 until beginSpeak sets it to 0.
	 */
	int segDuration = 0;
	int curT = -500;
	
	public speakPad_youdao(Context context) {
		super(context);
	}

	public speakPad_youdao(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public speakPad_youdao(Context context,bobo16Activity inbobo) {
		super(context);
		mbobo = inbobo;
	}
	
	public speakPad_youdao(Context context,bobo16Activity inbobo,juMainPad inPad) {
		super(context);
		mbobo = inbobo;
		jumain = inPad;
	}
	
	/**
	 * Nothing is set up when the inflated layout has no Box01.
	 */
	public void init(String inTitle, String inCap){
	    LayoutInflater infService = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    infService.inflate(R.layout.speakpad_youdao, this, true);
	    RelativeLayout box01 = (RelativeLayout)findViewById(R.id.Box01);
	    if (box01 != null){
	    	box01.setClickable(true);
	    	// A clickable box with an empty listener takes the taps, so they do not reach views
	    	// behind the pad.
	    	box01.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
				}});
	    	
	    	mTitle = inTitle;
	    	mCap = inCap;
	    	
	    	getShowCap();
	    	setBmpBlank();
		    showWavePad();
		    
		    // The recordLib is created once and reused across calls to init; it is stopped before
		    // beginSpeak so no earlier session keeps running.
		    if (rLib == null){
		    	rLib = new recordLib(mbobo,this,jumain);
		    }
		    rLib.stopRecord();
		    rLib.stopPlay();
	    	beginSpeak();
	    }
		
	}
	
	void getShowCap(){
		showCap = mCap;
		if (showCap.equals("")){
		}
	}
	
	public void onOK(){
		mbobo.ShowDlg1(mCap);
	}
	
	public void onExit(){
		if (jumain != null){
			jumain.removeAllPad();
		}
	}
	
	
	public void showFrontText(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputFrontBox);
    	if (box1 != null){
    		ViewGroup.LayoutParams lp = box1.getLayoutParams();
    		// The text box height is 80% of the shorter screen side; for example, 1080 gives 864
    		// px.
    		lp.height = (int)(mbobo.minScreenWidth*0.8);
    		// Clearing first keeps a single TextView when this method is called again.
    		box1.removeAllViews();
    		box1.setClickable(true);
    		box1.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					
				}});
    		txtView = new TextView(mbobo);
    		txtView.setTextSize(30);
    		txtView.setGravity(Gravity.CENTER);
    		txtView.setTextColor(Color.rgb(255, 255, 170));
    		txtView.setPadding(5, 5, 5, 5);
    		box1.addView(txtView);
    	}
	}
	
	public void removeFrontText(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputFrontBox);
    	if (box1 != null){
    		box1.removeAllViews();
    		txtView = null;
    		box1.setBackgroundColor(0);
    		box1.setClickable(false);
    	}
	}
	
	/**
	 * Listen mode shows the caption in white; say1_speak shows it in pale yellow.
	 */
	public void say1_listen(String instr){
		if (txtView != null){
			txtView.setText(instr);
    	    txtView.setTextColor(Color.rgb(255, 255, 255));
		}
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.Box01);
	}
	
	public void say1_speak(String instr){
		if (txtView != null){
			txtView.setText(instr);
			txtView.setTextColor(Color.rgb(255, 255, 153));
		}
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.Box01);
	}
	
	public void beginSpeak(){
		if (jumain == null) return;
		if (jumain.mplib == null) return;
		int ttt = jumain.mplib.MpLength;
	 	// A clip under 500 ms, for example 400, only shows the dialog, and the timer, cursor and
	 	// playback are left as they were.
	 	if (ttt < 500){
	 		mbobo.ShowDlg1("句子太短了");
	 		return;
	 	}
		
		showFrontText();
		say1_listen(showCap);
		// The old timer is stopped before curT is reset, so a running tick cannot advance the new
		// count.
		RemoveTimer();
		segDuration = ttt;
		curT = 0;
		// Starts the player if none exists yet; otherwise it rewinds the existing player to the
		// start.
		if (jumain.mplib.mp == null){
			jumain.mplib.playMp(0);
		}else{
			jumain.mplib.seekMp(0);
		}
		if (jumain != null){
			delSpeak0Mp3();
		}
	}
	
	
	/**
	 * Deletes the recording file that rLib maps to "speak0", if there is one. Any failure is
	 * ignored.
	 */
	public void delSpeak0Mp3(){
		try{
			if (rLib != null){
				String pcmPath = rLib.getPCMPath("speak0");
				File file1 = new File(pcmPath);
	        	if (file1.exists()){
	        		file1.delete();
	        	}
			}
		}catch(Throwable e){
		}
	}
	
	/**
	 * The state change is handed to mHandler as message 4 rather than touching views here.
	 */
	public void resvRecOK_mp3(){
		try{
			//换状态位
			isRecording = true;
			isRecord = true;
			mHandler.sendEmptyMessage(4);
		}catch(Throwable e){
		}
	}
	
	public void addTimer(){
		RemoveTimer();
		mTimer = new Timer();
		mTimerTask = new TimerTask(){
	        public void run() {
	        	OnTimer1();                   
	        }
		};
		// The first tick runs at once and then one every 50 ms; each tick adds 50 to curT in
		// OnTimer1.
		mTimer.schedule(mTimerTask, 0, 50);
	}
	
	public void OnTimer1(){
		curT += 50;
		// With segDuration 2000, ticks up to curT 2000 send 54 and the tick at 2050 sends 2. When
		// the length is not a multiple of 50, the last 54 can carry a fraction just over 1, for
		// example 2050/2010.
		if (curT >= segDuration+50){
			mHandler.sendEmptyMessage(2);
		}else{
			mHandler.sendEmptyMessage(54);
		}
	}
	
	public void RemoveTimer(){
		if (mTimer != null){
			while (true) { if (mTimerTask.cancel()) break;}
			mTimer.cancel();
			mTimer.purge();
			// The fields are nulled so the next RemoveTimer or addTimer sees that no timer exists.
			mTimerTask = null;
			mTimer = null;
		}
	}
	
	/**
	 * Message 54 moves the wave cursor to curT/segDuration (1000 of 2000 gives 0.5). Message 4
	 * enters speak mode and starts the timer. Message 2 stops the timer and calls
	 * stopRecord_youdao.
	 */
	private Handler mHandler= new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 54){
				mWavePad.setCurX((float)curT/segDuration);
			}else if (msg.what == 4){
				say1_speak(showCap);
				addTimer();
			}else if (msg.what == 2){
				RemoveTimer();
				stopRecord_youdao();
			}
		}
	};
	
	public void startRecord_youdao(){
	}
	
	public void stopRecord_youdao(){
	}
	
	/**
	 * Restarts the cycle: clears any timer, calls startRecord_youdao, then posts message 4 so the
	 * timer starts fresh from the current curT.
	 */
	public void beginSpeak2(){
		try{
			RemoveTimer();
			startRecord_youdao();
			mHandler.sendEmptyMessage(4);
		}catch(Throwable e)
		{
		}
	}
	
	//录音结束
	public void endRecord_mp3(){
		// Stops recording, then converts the recorded PCM with Pcm2Mp3_seg. This method leaves
		// isRecording unchanged; rescEndRecord_mp3 clears it.
		try{
			if (rLib != null){
				rLib.stopRecord();
				isRecord = false;
				rLib.Pcm2Mp3_seg();
			}
		}catch(Throwable e){
		}
	}
	
	//读入bmpBtn
	public void setBmpBlank(){
		// Runs only while bmpBtn1 is null, so the bitmaps are decoded once. Each decoded source is
		// recycled only when createBitmap returned a new scaled copy.
		if (bmpBtn1 == null){
			try{
				   Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_exit3_3); 
				   float scaleW0 = ((float) mbobo.getPX(45)) / bmp0.getWidth(); 
			       float scaleH0 = ((float)mbobo.getPX(45)) / bmp0.getHeight(); 
			       Matrix matrix = new Matrix(); 
			       matrix.postScale(scaleW0, scaleH0); 
			       Bitmap bmpNew0 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix, true);
			       bmpBtn1 = bmpNew0;
			       if(bmpNew0 != bmp0) bmp0.recycle();
			       
			       bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_my3e_4); 
				   scaleW0 = ((float) mbobo.getPX(45)) / bmp0.getWidth(); 
			       scaleH0 = ((float)mbobo.getPX(45)) / bmp0.getHeight(); 
			       Matrix matrix2 = new Matrix(); 
			       matrix2.postScale(scaleW0, scaleH0); 
			       Bitmap bmpNew1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix2, true);
			       bmpBtn2 = bmpNew1;
			       if(bmpNew1 != bmp0) bmp0.recycle();
			       
				   bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.talk_loop); 
				   // Both factors divide by the width, so talk_loop keeps its aspect ratio and is
				   // a quarter of the shorter screen side wide, for example 1080/4 = 270 px.
				   scaleW0 = ((float)(mbobo.minScreenWidth/4)) / bmp0.getWidth(); 
			       scaleH0 = ((float)(mbobo.minScreenWidth/4)) / bmp0.getWidth(); 
			       Matrix matrix3 = new Matrix(); 
			       matrix3.postScale(scaleW0, scaleH0); 
			       Bitmap bmpNew2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix3, true);
			       bmpPlay = bmpNew2;
			       if(bmpNew2 != bmp0) bmp0.recycle();
			}catch(Throwable e){}
		}
	}
	
	public void showWavePad(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.wavePadBox);
    	if (box1 != null){
    		box1.removeAllViews();
    		// Replaces any earlier wave pad, so mWavePad always points at the one shown; the
    		// handler moves its cursor.
    		mWavePad = new myWavePad_talkshow(mbobo);
    		mWavePad.setClr(100,30, 30, 30);
    		mWavePad.init(mbobo, mbobo.minScreenWidth, mbobo.getPX(50), "");
    		mWavePad.setBkColor(30);
    		box1.addView(mWavePad);
    	}
		
	}
	
	//释放占用的资源
	public void clearMemory(){
		// The timer is stopped first so no tick posts messages while the player and recording are
		// released.
		RemoveTimer();
		removeMp();
		if (mbobo != null){
			mbobo.pauseAll();
		}
		if (isRecording){
			endRecord_mp3();
		}
		
		if (bmpBtn1 != null) bmpBtn1.recycle();
		if (bmpBtn2 != null) bmpBtn2.recycle();
		if (bmpPlay != null) bmpPlay.recycle();
	}
	
	//录音结束后处理
	protected void dialog_over() {

        // Offers three choices: read again (beginSpeak), upload (ends any recording, runs
        // speakPad_Asy with "ok_mp3", then closes the pads), or give up (closes the pads).
        AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
        builder.setMessage("亲!本次跟读结束，请选择下一步操作。");
        builder.setTitle("跟读结束");
        builder.setPositiveButton("再读", new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                		dialog.dismiss();
                		beginSpeak();
                }
            });
        builder.setNeutralButton("上传",new android.content.DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                		dialog.dismiss();
                		if (isRecording){
                			endRecord_mp3();
                		}
                		if (jumain != null){
                			// The upload task runs only when this button is chosen.
                			speakPad_Asy asy1 = new speakPad_Asy(mbobo,speakPad_youdao.this);
                			asy1.execute("ok_mp3");
                		}
                		if (jumain != null){
                			jumain.removeAllPad_mp3OK();
                		}
                }
            });
        builder.setNegativeButton("放弃", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
            	dialog.dismiss();
            	if (jumain != null){
            		jumain.removeAllPad();
            	}
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
	}
	
	protected void dialog_share_segmp3(){
		// The negative button gets a null listener here and has its real listener set after show,
		// because getButton returns the button only once the dialog is shown. Replacing the view
		// listener also keeps the dialog open after playback starts.
		AlertDialog dlg = new AlertDialog.Builder(mbobo)
		.setMessage("亲!请选择下一步操作。")
		.setTitle("分享")
		.setIcon(R.drawable.talk_3ebobo2)
		.setNegativeButton("回放",null)
		.setPositiveButton("QQ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (isRecording){
					endRecord_mp3();
				}
				if (rLib != null){
					rLib.segMp3_uploadMp3(1);
				}
				if (jumain != null){
					jumain.removeAllPad();
				}
				dialog.dismiss();  
			}
		}).setNeutralButton("微信", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			if (isRecording){
				endRecord_mp3();
			}
			if (rLib != null){
				rLib.segMp3_uploadMp3(3);
			}
			if (jumain != null){
				jumain.removeAllPad();
			}
			dialog.dismiss();
		}
	}).create();
	dlg.show();
	dlg.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
    		new View.OnClickListener() {
				public void onClick(View arg0) {
					if (isRecording){
						endRecord_mp3();
					}
					// The recording to play back comes from jumain.getJuMp3Path; if the file is
					// absent, a message is shown instead.
					String mp3Path = jumain.getJuMp3Path("");
					final File file = new File(mp3Path);
						if (!file.exists()){
							mbobo.ShowDlg1("未找到录音文件！");
						}else{
							mpPlay(mp3Path);
						}
				}
    	});
	}
	
  
    public MediaPlayer mp = null;
    /**
     * Any current player is released first. The new one prepares asynchronously and starts in
     * onPrepared. On completion the player is released; onError returns true, which marks the
     * error as handled.
     */
    public void mpPlay(String url){
		try{
			if (mp != null){
				removeMp();
			}
			mp = new MediaPlayer();
			mp.setLooping(false);
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
				public void onPrepared(MediaPlayer mp0) {
					mp0.start();
				}});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mbobo.ShowDlg1("读取网络文件发生错误!");
					return true;
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mp) {
					removeMp();
				}});
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}});
			mp.prepareAsync();
		}catch (Throwable e){}
    }
    
    /**
     * stop throws IllegalStateException when the player is not in a stoppable state; catching it
     * lets release and the nulling still run.
     */
    public void removeMp(){
		if (mp != null){
			try{
				mp.stop();
			}catch (IllegalStateException e){}
	    	mp.release();
	    	mp = null;
		}
    }

	/**
	 * Clears the recording flag first, then stops and converts the recording.
	 */
	public void rescEndRecord_mp3() {
		isRecording = false;
		endRecord_mp3();
	}
}
