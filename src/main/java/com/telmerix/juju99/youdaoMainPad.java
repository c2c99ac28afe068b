/*
 * Lesson panel that plays a video and steps through its sentences, built by inflating a layout
 * with a video box, a sentence list, a top seek bar and several overlay boxes. The lesson arrives
 * as one delimited string, first from SharedPreferences and then from a server request;
 * recvBookStr and parseBoboStr turn it into row maps in mList, which youdaoMain_adapter shows in a
 * ListView. The main video plays through mplib, while per-sentence audio (normal, slow or teach)
 * plays through mpTeacher, which is created and discarded many times. The LianTing_* methods run a
 * repeat-and-advance loop over the sentence rows: they use curSeg, ltTimes and the delayed
 * Runnable r, and swipes on the pad move between sentences. init must run before any other method,
 * because almost everything dereferences mbobo and the inflated views.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class youdaoMainPad extends LinearLayout{

	/**
	 * Host activity. It is assigned only in init and is used for dialogs, pixel conversion, screen
	 * width, preferences and as the Context for every view created here.
	 */
	private bobo16Activity mbobo = null;
	/**
	 * Rows shown in the list. Parsed sentence rows have tag "pic" and keys sid, segNum, slow,
	 * teach, pic0, url, en, cn and wave. Header rows tagged "btn", "item" or "speaktext" are
	 * inserted at index 0 after parsing, so list indexes do not equal sentence numbers.
	 */
	List<HashMap<String,Object>> mList = null;
	ListView mListView = null;
	ListView menuView = null;
	List<HashMap<String,Object>> menulist = null;
	youdaoMain_adapter mAdapter = null;
	String vUrl = "";
	/**
	 * Set true when a local copy of the video exists or a download has been started; downloadVideo
	 * checks it so the download starts at most once.
	 */
	boolean isVDownload = false;
	/**
	 * Main video player. ShowVideo_play creates it once and reuses it afterwards; clearMemory
	 * releases it.
	 */
	mpLib mplib = null;
	/**
	 * Sentence audio player shared by the LianTing sequence, single-sentence narration/slow
	 * playback and the intro. Callers remove it with removeMp and null it before starting a
	 * different kind of playback.
	 */
	mpLib mpTeacher = null;
	webPad webpad = null;
	/**
	 * Number of "pic" rows produced by the last parse; it is passed to the adapter.
	 */
	int segNum = 0;
	cool_PlayBtn mLoopShow = null;
	boolean isBtmBtns = false;
	/**
	 * Cover picture height/width ratio, used to size the video box as screen width times this
	 * value; it keeps 0.535 when no local picture file is found.
	 */
	double picSin = 0.535;
	/**
	 * Suffix for the recording file name and the upload tag. The record button sets it to "teach"
	 * before recording starts.
	 */
	String mTag = "";
	boolean isRecording = false;
	recordLib rLib = null;
	boolean isShowFace = false;
	/**
	 * Row index being looped while the full-screen pad is shown; -1 means no sentence is selected.
	 */
	int seg_full = -1;
	private Handler mHandler2 = null;
	liantingPad liantingpad = null;
	String mKW = "";
	/**
	 * Touch-down coordinates kept by LianTing_onBkTouch so the release point can be classified as
	 * a vertical or horizontal swipe.
	 */
	float wave2X = 0,wave2Y = 0;
	/**
	 * True when the current gesture began in the top-left corner; such gestures are ignored on
	 * release.
	 */
	boolean isConner = false;
	/**
	 * Direction the delayed Runnable r moves when it fires: true is forward, false is backward.
	 */
	boolean lianting_isFF = true;
	/**
	 * Selects which audio each sentence plays in the LianTing sequence: "normal" uses url, "slow"
	 * uses getSlowUrl, "teach" uses getTeachUrl.
	 */
	String lianting_kind = "normal";
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	Bitmap bmpBtn_save = null;
	Bitmap bmpBtn_full = null;
	public mySeekBar_point mPointBar = null;
	/**
	 * Row index of the sentence in the LianTing sequence. -2 means the intro audio is playing; -1
	 * means the intro finished and the first sentence has not started.
	 */
	int curSeg = 0;
	/**
	 * Last row index the sequence may reach, set by getSegBegin; LianTing_Next does nothing once
	 * curSeg passes it.
	 */
	int endSeg = -1;
	/**
	 * Plays still left for the current sentence. ltTimes_save is the configured total, which
	 * swipes change between 1 and 5.
	 */
	int ltTimes = 3;
	int ltTimes_save = 3;
	/**
	 * Index of the first "pic" row. Sentences are numbered curSeg - segBegin + 1, so the first
	 * sentence shows as 1 even after header rows.
	 */
	int segBegin = 0;
	String mU1 = "";
	String mTitle = "";
	String mBoboStr = "";
	String mBookid = "";
	String mRoom = "";
	String mTeacher_able = "";
	

	/**
	 * Incremented once per "0" record during parsing; loopVideo_0 uses it as the default row when
	 * the adapter has no current row.
	 */
	int posBegin = 0;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	/**
	 * Builds an empty layout; nothing is inflated until init is called.
	 */
	public youdaoMainPad(Context context) {
		super(context);
	}
	
	public youdaoMainPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}	
	
	/**
	 * Inflates the layout into this view, stores the lesson parameters, sizes and shows the video
	 * placeholder, then either builds the recording button or empties the button box, and finally
	 * loads the lesson text.
	 */
	public void init(bobo16Activity inbobo, int inpos,String inkw,String u1,String book,String intitle,
			String url,String picurl,String inRoom,String inTeacher_able){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.youdaomain, this, true);
		
		mbobo = inbobo;
		bwMain = mbobo.getPX(55);
		
		mPosition = inpos;
		mKW = inkw;
		mList = new ArrayList<HashMap<String,Object>>();
		
		vUrl = url.trim();
		mBookid = book.trim();
		
		mU1 = u1.trim();
		mTitle = intitle;
		mPicUrl = picurl;
		mRoom = inRoom;
		mTeacher_able = inTeacher_able;
				
		// Order matters here: getPicSin sets picSin before ShowVideoBox sizes the box from it, and
		// setBmpBlank builds the bitmaps that showVideoFace later places in the overlay.
		getPicSin(picurl);
		setBmpBlank();
		ShowPointSeekBar();
		ShowVideoBox();	
		
		int vip = mbobo.mSN.mVip;
		String userid = mbobo.mSN.userID;		
		// Recording is offered only when the vip level equals 11 or the signed-in user id equals
		// inTeacher_able; only in that case is rLib created.
		if(vip == 11 || userid.equals(mTeacher_able)){
			ShowBtmBtns();
			rLib = new recordLib(mbobo,this);
		} else {
			TableLayout pauseBox = (TableLayout) findViewById(R.id.btnBoxs);   			
			if(pauseBox != null){
				pauseBox.removeAllViews();
				// Registering a click listener makes the emptied box clickable, so taps on it are
				// consumed here instead of reaching the views behind it.
				pauseBox.setOnClickListener(new View.OnClickListener() {
	   				   public void onClick(View v) { 
	   					   
	   				   }});
			}	
		}
		
		getBookStr();
	}
	
	/**
	 * Replaces the button box with one full-width press-and-hold recording button. Pressing stops
	 * both players and starts PCM recording, releasing stops and converts to MP3, and a cancelled
	 * gesture stops without converting.
	 */
	public void ShowBtmBtns() {  
		TableLayout pauseBox = (TableLayout) findViewById(R.id.btnBoxs);   		
  			if (pauseBox != null) {
  				pauseBox.setBackgroundColor(Color.rgb(255, 255, 255));
  				pauseBox.setBackgroundResource(R.drawable.line_up_fff);
  			  	pauseBox.removeAllViews();  	  				
  				pauseBox.setStretchAllColumns(true);
  				pauseBox.setOnClickListener(new View.OnClickListener() {
	   				   public void onClick(View v) {  					  
	   				   
	   				   }});
  				
  				TableRow mBtnsRow = new TableRow(mbobo);
  				TextView btn01 = new TextView(mbobo);
  				btn01.setWidth((int)(mbobo.minScreenWidth*0.9));
  				btn01.setHeight(mbobo.getPX(50));
  				btn01.setTextColor(Color.rgb(111, 115, 120));
  				btn01.setText("按下录音 (全文解说)");
  				btn01.setBackgroundResource(R.drawable.bolder03);
  				btn01.setTextSize(14);
  				btn01.setGravity(Gravity.CENTER);
  				btn01.setOnTouchListener(new OnTouchListener(){
	
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        	((TextView)v).setBackgroundResource(R.drawable.bolder02);
                        	
                        	// The tag is set before recording so that getJuTag_0 and uploadMp3Ok
                        	// name and register the file as "<u1>-<book>-0-teach".
                        	mTag = "teach";
                        	if(rLib != null){
                        		// isRecording is set only when rLib exists, so a later ACTION_UP
                        		// or ACTION_CANCEL does not touch a missing recorder.
                        		isRecording = true;
                        		stopPlay();
                        		rLib.saveRecordFile_pcm(0);
                        	}
                        	
                          break;
                          
                        case MotionEvent.ACTION_UP:
                        	((TextView)v).setBackgroundResource(R.drawable.bolder03);         
                        	if(isRecording){
                        		endRecord_mp3();
                        	}
                        	          	
                          break;
                          
                        case MotionEvent.ACTION_CANCEL:
                        	((TextView)v).setBackgroundResource(R.drawable.bolder03);
                        	if(isRecording){
                        		try{
                        			rLib.stopRecord();
                        		}catch(Throwable e){}
                        		isRecording = false;
                        	}
                          break;

                        default:                       	
                          break;
                        }
                        
                        // Returning true consumes ACTION_DOWN; without this the view would not
                        // receive the matching ACTION_UP or ACTION_CANCEL.
                        return true;
                      }
  				});
  				
  				mBtnsRow.addView(btn01);  
  				
  				pauseBox.addView(mBtnsRow,
						new TableLayout.LayoutParams(FP, WC));
  			}
  	}
	
	/**
	 * Stops the recorder, clears isRecording, then asks rLib to convert the PCM segment to MP3.
	 * Any throwable from either step is swallowed, so a failed conversion gives no message here.
	 */
	public void endRecord_mp3(){
		try{
			if(rLib != null){
				rLib.stopRecord();;
				isRecording = false;
				
				rLib.Pcm2Mp3_seg();
			}
		}catch(Throwable e){}
	}
	
	/**
	 * Returns the canonical path rootPath/<getJuTag_0()>.mp3, or "" if building the path throws.
	 * For example, with mU1 "abcd", book "12" and mTag "teach" it yields
	 * rootPath/abcd-12-0-teach.mp3.
	 */
	public String getTeachMp3Path(){
		String s = "";
		
		try{
			String ourStr = getJuTag_0() + ".mp3";
			File file1 = new File(mbobo.rootPath+"/"+ourStr);
			s = file1.getCanonicalPath().toString();
		}catch(Throwable e){}
		
		return s;
	}
	
	public String getJuTag_0(){
		String u1 = mU1;
		String bookid = mBookid;
		// A u1 shorter than four characters yields an empty tag instead of a file name.
		if(u1.length() < 4) return "";
		return u1+"-"+bookid+"-0-"+mTag;
	}
	
	public void stopPlay(){
		if(mplib != null){
			mplib.puase();
		}
		if(mpTeacher != null){
			mpTeacher.puase();
		}
	}
	
	public void restartPlay(){
		if(mpTeacher != null){
			mpTeacher.start();
		}
	}
	
	public void uploadSegMp3(String path){	
		String local_mp3 =  path;
		if(!path.equals("")){
			File file1 = new File(local_mp3);
			if(!file1.exists()){
				mbobo.ShowDlg1("录音mp3不存在！");
			} else {
				String fileTitle = file1.getName();
				String userid = mbobo.mSN.userID;
		 		if(userid.equals("")){
		 			mbobo.ShowDlg1("用户名不存在！");
				}else{
					mbobo.mLib.uploadmp3_seg(this, local_mp3, "0juju/"+userid+"/"+fileTitle, "teach0");
				}
			}
		}
	}
		
	/**
	 * Registers an uploaded recording with the server through myPostPhp (tag "teach_addJu[post]"),
	 * sending user, lesson, sid 0, mTag and nickname. The completion dialog is shown right after
	 * the request is started, not after its reply.
	 */
	public void uploadMp3Ok(String mp3file){		
		String u0 = mbobo.mSN.userID;
		if(u0.equals("")){
			mbobo.ShowDlg1("用户名不存在！");
		} else {
			
			String niname = mbobo.mSN.niName;
			String book = mBookid;
			String sid = "0";
			
			myPostPhp mPostPhp = new myPostPhp(this);
			String phpStr = "http://vip.app.example/7ju/youdao_addsay.php?u0="+u0+"&u1="+mU1+"&book="+book+"&sid="+sid+"&tag="+mTag+"&niname="+niname;
			mPostPhp.execute("teach_addJu[post]", phpStr);
			
			mbobo.ShowDlg1("录音上传完毕");
		}
	}
	
	public void refreshPic(){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Replaces the top box with a new point seek bar that is as wide as the screen and getPX(2)
	 * tall, with its marker at 0.
	 */
	public void ShowPointSeekBar() {  
		if(mbobo != null){
			LinearLayout topBox = (LinearLayout) findViewById(R.id.topBox);
			if (topBox != null) {
				topBox.removeAllViews();
				topBox.setBackgroundColor(Color.rgb(244, 244, 244));
				topBox.setOnClickListener(new View.OnClickListener() {
	   				   public void onClick(View v) { 
	   					   
	   				   }});
				
				mPointBar = null;
				mPointBar = new mySeekBar_point(mbobo,mbobo);
				mPointBar.setChiCun(mbobo.minScreenWidth, mbobo.getPX(2));
				mPointBar.setVisible(true);
				mPointBar.setCurX(0);
				
				topBox.addView(mPointBar);
			}
		}
  	}
	
	/**
	 * Routes a playback position to whichever view is showing. The full-screen pad gets it only
	 * when it is not looping (setCurX2 handles the looping case); otherwise the lianting pad gets
	 * it; with neither shown, the list adapter and the top seek bar get it.
	 */
	public void setCurX(float inX){
		try{			
			if(mbobo != null){
				if(fullPad != null){
	    			if(!fullPad.isLoop){
	    				fullPad.setCurX(inX);			
	    			}
	    		}else if(liantingpad != null){
	    			liantingpad.setCurX(inX);
	    		}else {
	    			if(mAdapter != null){
	    				mAdapter.setCurX2(inX);
	    			}
	    			
	    			if(mPointBar != null){
	    				mPointBar.setCurX(inX);
	       			}
	    		}
			}
		}catch(Throwable e){}				
	}
	
	public void setCurX_adapter(float inX){
		try{			
			if(mAdapter != null){
				mAdapter.setCurX2(inX);
			}
		}catch(Throwable e){}				
	}
	
	/**
	 * Moves the sentence audio to inX and resumes it; this does nothing when no sentence audio
	 * exists.
	 */
	public void seekTeachSound(float inX){
		if(mpTeacher != null){
			mpTeacher.seekMp(inX);
			mpTeacher.start();
		}
	}
	
	/**
	 * Position updates from the sentence audio go to the full-screen pad whatever its loop state,
	 * or to the lianting pad; the list and seek bar are not updated.
	 */
	public void setCurX_teach(float inX){
		try{			
			if(mbobo != null){
				if(fullPad != null){
					fullPad.setCurX(inX);					
				}else if(liantingpad != null){
	    			liantingpad.setCurX(inX);
				}
			}
		}catch(Throwable e){}				
	}
	
	/**
	 * Loop-progress counterpart of setCurX. In full screen it forwards only while the pad is
	 * looping; otherwise it updates the loop indicator and, if present, the teacher pad's video
	 * marker.
	 */
	public void setCurX2(float inX){
		try{			
			if(mbobo != null){
				if(fullPad != null){
	    			if(fullPad.isLoop){
	    				fullPad.setCurX(inX);					
	    			}
	    		}else{
	    			if(mLoopShow != null){
	    				mLoopShow.setCurX(inX);
	    			}
	    				
					if(teacherpad != null){
			    		teacherpad.setCurX_video(inX);
					}
	    		}
			}
		}catch(Throwable e){}				
	}
	
	/**
	 * Default width; init overwrites it with getPX(55).
	 */
	int bwMain = 60;
	int mPosition = 0;
	/**
	 * Clears the video box and drops the SurfaceView reference; showFullPad calls this before the
	 * full-screen pad takes over.
	 */
	public void removeVideoBox() {
		LinearLayout vBox = (LinearLayout) findViewById(R.id.videoBox);
		if (vBox != null) {
			vBox.removeAllViews();
			vBox.setBackgroundColor(Color.rgb(0, 0, 0));
			vBox.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) { 
					   
				   }});
			
			if(mVideoBox != null){
    			mVideoBox = null;
    		}
		}
  	}
	
	SurfaceView mVideoBox = null;
	/**
	 * Shows a buffering placeholder in the video box, sized to screen width times picSin (for
	 * example 1080 × 0.535 gives 577 px). It then posts message 2, which puts loading text in the
	 * list box if no adapter exists yet.
	 */
	public void ShowVideoBox() {
		LinearLayout vBox = (LinearLayout) findViewById(R.id.videoBox);
		if(vBox != null){
			vBox.removeAllViews();
			vBox.setBackgroundColor(Color.rgb(0, 0, 0));
			vBox.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) { 
					   
				   }});
			ViewGroup.LayoutParams lp1 = vBox.getLayoutParams();
			lp1.height = (int)(mbobo.minScreenWidth*picSin);			
			
			TextView text1 = new TextView(mbobo);
			text1.setText("视频缓冲...");
			text1.setTextSize(18);
			text1.setGravity(Gravity.CENTER);
			text1.setTextColor(Color.rgb(255, 255, 255));
			text1.setPadding(5, 5, 5, 5);
			
			vBox.addView(text1);
			
			LinearLayout Layout7 = (LinearLayout) findViewById(R.id.bookBox);
			 Layout7.setBackgroundColor(-1380876);
			 Layout7.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) { 
					   
				   }
				});
			 
			// The handler is created lazily, because removeFullPad may also need it.
			if(mHandler2 == null){
				initHandler2();
			}
			mHandler2.sendEmptyMessage(2);
		}
  	}
	

	/**
	 * Plays the local copy of the video if it exists, otherwise the remote URL. It then rebuilds
	 * the SurfaceView that shows it; a tap on the surface toggles the overlay buttons.
	 */
	public void ShowVideo_play(){
		String vLocal = mbobo.getLocalPath(vUrl);
		File file = new File(vLocal);
		String v = "";
		if(file.exists()){
			isVDownload = true;
			v = vLocal;
		}else{
			isVDownload = false;
			v = vUrl;			
		}
		
		// The player is created only once. Later calls, such as the one from removeFullPad, keep
		// the current player and only rebuild the surface.
		if(mplib == null){
			mplib = new mpLib(mbobo,this,v);				
			mplib.setTag("mainVideo");
			mplib.playMp(0);	
		}
		
		LinearLayout vBox = (LinearLayout) findViewById(R.id.videoBox);
		if (vBox != null) {
			vBox.removeAllViews();
			vBox.setBackgroundColor(Color.rgb(0, 0, 0));
			vBox.setOnClickListener(new View.OnClickListener() {
				   public void onClick(View v) { 
					   
				   }});
						
			if(mVideoBox != null){
    			mVideoBox = null;
    		}
			mVideoBox = new SurfaceView(mbobo);
			SurfaceHolder holder = mVideoBox.getHolder();
			// The activity receives the surface callbacks, so it is the part that connects the
			// surface to the player.
			holder.addCallback(mbobo);
			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			holder.setFixedSize(mbobo.minScreenWidth,(int)(mbobo.minScreenWidth*picSin));
			mVideoBox.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			mVideoBox.setClickable(true);    			 
			mVideoBox.setOnTouchListener(new OnTouchListener(){
         
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:            	
					  break;
					case MotionEvent.ACTION_UP:
						if(isShowFace){
							hideVideoFace();
						}else{
							showVideoFace();
						}
					  break;
					case MotionEvent.ACTION_CANCEL:
						
					  break;
					default:                       	
					  break;
					}
					      
					return true;
				}
			});
			vBox.addView(mVideoBox);
			
			// The buffering text goes into box2, the same box where showVideoFace later places the
			// share button.
			showVideoReady();
		}	
		
	}
	
	/**
	 * The flag is set before checking the file, so the download is attempted at most once for each
	 * panel. The video is fetched with myDownImage, tagged "youdaoV", to the local path given by
	 * getLocalPath.
	 */
	public void downloadVideo(){
		if(!isVDownload){
			isVDownload = true;
			String vLocal = mbobo.getLocalPath(vUrl);
			File file = new File(vLocal);
			if(!file.exists()){
				myDownImage downImage = new myDownImage(mbobo,this);
				downImage.execute(vUrl,vLocal,"youdaoV");
			}
		}
	}
	
	/**
	 * Empties the four overlay boxes, drops the loop indicator and resumes the main video. playMp3
	 * calls this and then pauses the video again straight away.
	 */
	public void hideVideoFace(){
		isShowFace = false;
		
		LinearLayout vBox4 = (LinearLayout) findViewById(R.id.box4);
		if(vBox4 != null){
			vBox4.removeAllViews();
		}
		
		LinearLayout vBox = (LinearLayout) findViewById(R.id.box3);
		if(vBox != null){
			vBox.removeAllViews();
			mLoopShow = null;
		}
		
		LinearLayout vBox2 = (LinearLayout) findViewById(R.id.box2);
		if(vBox2 != null){
			vBox2.removeAllViews();
		}
		
		LinearLayout vBox1 = (LinearLayout) findViewById(R.id.box1);
		if(vBox1 != null){
			vBox1.removeAllViews();
		}
		
		if(mplib != null){
			mplib.start();
		}
	}
	
	/**
	 * Offers two share targets and a cancel button. Both share buttons build a lesson link from
	 * mU1, mBookid and a number ran; ran = (int)(1 + Math.random()*100) lies in 1..100, because
	 * Math.random() is below 1.
	 */
	public void dlg_share() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		builder.setMessage("选择目的地");
		builder.setTitle("分享");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("微信", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				int ran = (int)(1+Math.random()*(100));
				String phpStr = "http://vip.app.example/7ju/youdao_getStory.php?u1="+mU1+"&book="+mBookid+"&ran="+String.valueOf(ran);				
				
				// The first target is sent the lesson title, the room in brackets, the link and
				// the cover picture URL as the thumbnail.
				mbobo.qLib.sendURLToWeiXin(mTitle, "["+mRoom+"]逐句讲解外语视频", phpStr,mPicUrl ,0);
			}
		});

		builder.setNeutralButton("QQ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();	
				 
				String bookid = mBookid;
				int ran = (int)(1+Math.random()*(100));
				String phpStr = "http://vip.app.example/7ju/youdao_getStory.php?u1="+mU1+"&book="+bookid+"&ran="+String.valueOf(ran);
				mbobo.qLib.ShareUrl(mTitle, "["+mRoom+"]逐句讲解外语视频", phpStr,"https://cdn.app.example/ic_launcher.png", "句句");
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Starts the sequence using slow audio, with three plays per sentence. Nothing happens unless
	 * the first "pic" row has a slow marker, as isHaveSlow checks.
	 */
	public void lianting_slow(){
		if(isHaveSlow()){
			lianting_kind = "slow";
			ltTimes_save = 3;
			LianTing_show(0);	
		}
	}
	
	/**
	 * Starts the sequence with normal audio and three plays per sentence; it is gated by the same
	 * isHaveSlow check as lianting_slow.
	 */
	public void lianting_standard(){
		if(isHaveSlow()){
			lianting_kind = "normal";
			ltTimes_save = 3;
			LianTing_show(0);	
		}
	}
	
	/**
	 * Starts the sequence with teach audio and two plays per sentence, after checking that the
	 * first "pic" row has a teach marker.
	 */
	public void jiangjie(){
		if(!isHaveTeach()){
			mbobo.ShowDlg1("没有发现讲解！");
			return;
		}
		
		lianting_kind = "teach";
		ltTimes_save = 2;
		LianTing_show(0);		
	}
	
	/**
	 * Changes the configured play count and adjusts the plays left for the current sentence. With
	 * save 3 and left 2, i = 2 gives save 2 and left 1. With save 3 and left 1, i = 4 gives save 4
	 * and left 2. i = 1 gives save 1 and left 0.
	 */
	public void setLtTimes(int i){
		if(i == 1){
			ltTimes_save = i;
			ltTimes = 0;
		}else if(i < ltTimes_save){
			ltTimes_save = i;
			if(ltTimes > ltTimes_save){
				ltTimes = ltTimes_save;
			}else {
				ltTimes--;
			}
		}else {
			ltTimes_save = i;
			if(ltTimes < ltTimes_save){
				ltTimes++;
			}
		}
	}
	
	public void dlg_save() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		builder.setTitle("收藏课件");
		builder.setMessage("是否收藏本课件？");
		
		builder.setPositiveButton("收藏", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				saveLesson();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * Pauses the video and fills the overlay: box4 gets the full-screen icon, box2 the share icon
	 * and box1 the save icon. Each icon is tinted on press, cleared on release and runs its action
	 * on release.
	 */
	public void showVideoFace(){
		isShowFace = true;
		
		if(mplib != null){
			if(mplib.isPlaying()){
				mplib.puase();
			}
		}		
		
		LinearLayout vBox4 = (LinearLayout) findViewById(R.id.box4);
		if(vBox4 != null){
			vBox4.removeAllViews();
			ImageView img4 = new ImageView(mbobo);
			img4.setImageBitmap(bmpBtn2);
			img4.setOnTouchListener(new OnTouchListener(){
        
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:            	
					  break;
					case MotionEvent.ACTION_UP:			
						showFullPad();				
					  break;
					case MotionEvent.ACTION_CANCEL:
						
					  break;
					default:                       	
					  break;
					}
					      
					return true;
				}
			});			
			vBox4.addView(img4);
			
			LinearLayout vBox = (LinearLayout) findViewById(R.id.box2);
			if(vBox != null){
				vBox.removeAllViews();
				ImageView img = new ImageView(mbobo);
				img.setBackgroundColor(0);
				img.setImageBitmap(bmpBtn1);
				img.setOnTouchListener(new OnTouchListener(){
        
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: 
							((ImageView)v).setBackgroundColor(Color.rgb(110,110,30));
						  break;
						case MotionEvent.ACTION_UP:
							((ImageView)v).setBackgroundColor(0);
							dlg_share();
						  break;
						case MotionEvent.ACTION_CANCEL:
							
						  break;
						default:                       	
						  break;
						}
						      
						return true;
					}
				});
				vBox.addView(img);
				
				// box1 is filled only inside the box2 branch, so the save icon appears only when
				// box2 exists.
				LinearLayout vBox1 = (LinearLayout) findViewById(R.id.box1);
				ImageView img3 = new ImageView(mbobo);
				img3.setBackgroundColor(0);
				img3.setImageBitmap(bmpBtn_save);
				img3.setOnTouchListener(new OnTouchListener(){
        
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN: 		
							((ImageView)v).setBackgroundColor(Color.rgb(110,110,30));
						  break;
						case MotionEvent.ACTION_UP:	
							((ImageView)v).setBackgroundColor(0);
							
							dlg_save();
						  break;
						case MotionEvent.ACTION_CANCEL:
							((ImageView)v).setBackgroundColor(0);
							
						  break;
						default:                       	
						  break;
						}
						      
						return true;
					}
				});
				vBox1.addView(img3);
			}
		}	
	}
	
	public void showVideoReady(){
		LinearLayout vBox1 = (LinearLayout) findViewById(R.id.box2);
		if(vBox1 != null){
			vBox1.removeAllViews();
			TextView text1 = new TextView(mbobo);
			text1.setText("  视频缓冲...");
			text1.setTextSize(12);
			text1.setTextColor(Color.rgb(255, 255, 255));
			
			vBox1.addView(text1);
		}
	}
	
	public void removeVideoReady(){
		LinearLayout vBox1 = (LinearLayout) findViewById(R.id.box2);
		if(vBox1 != null){
			vBox1.removeAllViews();
		}
	}
	
	/**
	 * Posts a favourite request (tag "youdao_addShowCang[post]") carrying the user, lesson,
	 * picture, video URL, title, room and teacher. An empty user id shows a dialog and sends
	 * nothing.
	 */
	public void saveLesson(){
		String u0 = mbobo.mSN.userID;
		if(u0.equals("")){
			mbobo.ShowDlg1("用户名不存在！");
		} else {
			
			String book = mBookid;
			
			myPostPhp mPostPhp = new myPostPhp(this);
			String phpStr = "http://vip.app.example/7ju/youdao_add_shoucang.php?u0="+u0+"&u1="+mU1+"&book="+book
					+"&pic="+mPicUrl+"&url="+vUrl+"&title="+mTitle+"&room="+mRoom+"&teacher="+mTeacher_able;
			mPostPhp.execute("youdao_addShowCang[post]", phpStr);
		}
	}
	
	/**
	 * Treats any reply that contains "[ok]" anywhere as success.
	 */
	public void resvAddShoucang(String r){
		if(r.indexOf("[ok]") >= 0){
			mbobo.ShowDlg1("收藏成功!");
		} else {
			mbobo.ShowDlg1("收藏未成功!");
		}
	}
	
	/**
	 * Replaces the contents of ffBox with a new lianting pad. Mode 0 starts the whole sequence,
	 * including the intro, at once. Other modes (1 from playTeach, 3 from playSlow) only show the
	 * pad, and the caller plays the audio.
	 */
	public void LianTing_show(int oneseg){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.ffBox);
		if(box1 != null){
			box1.removeAllViews();
			
			liantingpad = new liantingPad(mbobo,mbobo);
			liantingpad.setIsOneSeg(oneseg);
			liantingpad.init(this);
			box1.addView(liantingpad);
			
			if(oneseg == 0){
				LianTing_begin(true);
			}
		}
	}
	
	public void LianTing_setText(String inTitle, String inEn, String inCn){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.ffBox);
		if(box1 != null){
			if(liantingpad != null){
				liantingpad.say(inTitle, inEn, inCn);
			}
		}
	}
	
	/**
	 * Gesture handler for the lianting pad; the swipe threshold is getPX(15). A mainly vertical
	 * drag down goes to the previous sentence and a drag up to the next; screen y grows downward.
	 * Otherwise a horizontal drag of at least 20% of the screen width (216 px at 1080) changes the
	 * play count: left lowers it to no less than 1, right raises it to no more than 5.
	 */
	public boolean LianTing_onBkTouch(View v, MotionEvent event){
		int sbw = mbobo.getPX(15);
		switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
    	  wave2X = event.getX();    	
    	  wave2Y = event.getY();
    	  if(isLeftUpConner(wave2X,wave2Y)){
    		  isConner = true;
    	  }else{
    		  isConner = false;
    	  }
      break;
      case MotionEvent.ACTION_UP:
    	  if(!isConner){
    		  float X2 = event.getX();
        	  float Y2 = event.getY();
        	  
        	  if(Y2 > wave2Y + sbw && Y2 - wave2Y > Math.abs(X2 - wave2X)){
        		  //Y向下->上一句
        		  ltTimes = ltTimes_save;
        		  LianTing_Pre_main(0);
        	  } else if(Y2 < wave2Y - sbw && wave2Y - Y2 > Math.abs(X2 - wave2X)){
        		//Y向上->下一句    
    	    	  if(curSeg == -1){
    	    		  ltTimes = ltTimes_save;
    	    		  LianTing_Next(true,true);
    	    	  }else{
    	    		  ltTimes = ltTimes_save;
    	    		  LianTing_Next_main(0);
    	    	  }
    	       } else {   	    	   
    	    	   if(wave2X - X2 >= mbobo.minScreenWidth*0.2){
    	    		   if(ltTimes_save <= 1){
    	    			   mbobo.ShowDlg1("已到最小复读次数");
    	    		   }else{
        	    		   // The dialog shows the new count before setLtTimes applies it. For
        	    		   // example, with ltTimes_save 3 a left swipe shows 2 and then calls
        	    		   // setLtTimes(2).
        	    		   mbobo.ShowDlg1("复读"+String.valueOf(ltTimes_save - 1)+"次");
        	    		   setLtTimes(ltTimes_save - 1);
    	    		   }
    	    	   }else if(X2 - wave2X >= mbobo.minScreenWidth*0.2){
    	    		   if(ltTimes_save >= 5){    	    			   
    	    			   mbobo.ShowDlg1("已到最大复读次数");
    	    		   }else{
        	    		   mbobo.ShowDlg1("复读"+String.valueOf(ltTimes_save + 1)+"次");
        	    		   setLtTimes(ltTimes_save + 1); 
    	    		   }
    	    	   }
    	       }
    	  }
    	            	    	      
         break;
      case MotionEvent.ACTION_CANCEL:
    	  
      break;
      default:           	
      break;
      }
		
		return true;
	}
	
	/**
	 * True only inside the square of side screenWidth/8 at the top-left corner; for a screen width
	 * of 1080 that is 135 px.
	 */
	public boolean isLeftUpConner(float x, float y){
		int screenWidth = mbobo.minScreenWidth;
		if(x < (float)(screenWidth)/8 && y < (float)(screenWidth)/8){
			return true;			
		} else {
			return false;
		}
	}
	
	/**
	 * Clears ffBox, releases the lianting pad and the sentence audio, then scrolls the list to the
	 * adapter's current row so the list matches where playback stopped.
	 */
	public void LianTing_remove(){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.ffBox);
		if(box1 != null){
			box1.removeAllViews();
			box1.setBackgroundColor(0);
			box1.setClickable(false);
			box1.setEnabled(false);
			
			if(liantingpad != null){
				liantingpad.clearMemory();
				liantingpad = null;
			}
			
			if(mpTeacher != null){
				mpTeacher.removeMp();
				mpTeacher = null;
			}
			
			if(mAdapter != null){
				int pos = mAdapter.curSeg;
	    		if(mListView != null){
	    			mListView.smoothScrollToPosition(pos);
	    		}
			}
		}
	}
	
	/**
	 * Restarts the sequence: it recomputes segBegin and endSeg, pauses the video and discards the
	 * sentence audio. Then it plays the intro when isInfoNeed is true and an intro exists, and
	 * otherwise the first sentence. Nothing happens without an adapter or with an empty list, and
	 * any throwable is swallowed.
	 */
	public void LianTing_begin(boolean isInfoNeed){
		try{
			if(mAdapter != null){
		   		int count = mList.size();
		   		if(count > 0){
		   			getSegBegin();
		   			if(mplib != null){
		   				if(mplib.isPlaying()){
		   					mplib.puase();
		   				}
		       		}
		   			
		   			if(mpTeacher != null){
		   				mpTeacher.removeMp();
		   				mpTeacher = null;
		   			}
		   			
		   			if(isInfoNeed){
		   				if(LianTing_playInfo()){
		   					return;
		   				}else{
		   					LianTing_playSegMp3();
		   				}
		   			}else{
		   				LianTing_playSegMp3();
		   			}
		   		}
		    }
		}catch(Throwable e){}		
	}
	
	/**
	 * curSeg is set to -2 before any check. On a false return LianTing_playSegMp3 overwrites it at
	 * once; on success -2 tells LianTing_Next_main that the intro is playing. The intro plays only
	 * in teach mode with a teacher link, and it shows the cover picture and the intro text.
	 */
	public boolean LianTing_playInfo(){
		curSeg = -2;
		
		if(!lianting_kind.equals("teach")) return false;		
		if(mTeacher.equals("") || mTeacher.equals("0")) return false;		
		String segMp3 = getTeacherLink();				
		if(segMp3.equals("")) return false;
		
		mpTeacher = new mpLib(mbobo,this,segMp3);
		mpTeacher.setLianTing(true);
   		mpTeacher.setDownload(true);
   		mpTeacher.setAutoLoop(false);	   		
   		mpTeacher.playMp(0);
   		
   		LianTing_setPic(mPicUrl);
		LianTing_setText("简介","",mInfo);					
				
		return true;
	}
	
	/**
	 * Pushes the en/cn caption of the looped full-screen row into the full-screen pad. It returns
	 * false when no row is selected, the pad is absent, the row is not "pic" or a lookup throws.
	 */
	public boolean getCurCap_full(){
		try{
			if(seg_full < 0){
				return false;
			}
			
			if(fullPad == null){
				return false;
			}
		
			String tag = mList.get(seg_full).get("tag").toString();
			if(!tag.equals("pic")) return false;
			
			String en0 = mList.get(seg_full).get("en").toString();
			String cn0 = mList.get(seg_full).get("cn").toString();
			
			if(fullPad != null){			
				fullPad.setCaption(cn0, en0,true);
				return true;
			}
			
			return false;
		}catch(Throwable e){return false;}
	}
	
	/**
	 * Plays the first sentence of the sequence. ltTimes becomes ltTimes_save - 1 because this play
	 * counts as the first; with a save of 3, two more plays follow before the sequence moves on.
	 */
	public void LianTing_playSegMp3(){
		try{
			if(segBegin <= 0){
	    		getSegBegin();
	    	}
			curSeg = segBegin;
			ltTimes = ltTimes_save - 1;
			
			String segMp3 = "";
			if(lianting_kind.equals("normal")){
				segMp3 = mList.get(curSeg).get("url").toString();			
			}else if(lianting_kind.equals("slow")){
				segMp3 = getSlowUrl(curSeg);
			}else if(lianting_kind.equals("teach")){
				segMp3 = getTeachUrl(curSeg);
			}else{
				return;
			}	
			
	   		// A missing ("" or "0") audio link stops the sequence here with a message, and curSeg
	   		// stays at segBegin.
	   		if(segMp3.equals("") || segMp3.equals("0")){
	   			mbobo.ShowDlg1("没找到音频!");
	   			return;
	   		}
			
			String en0 = mList.get(curSeg).get("en").toString();
	       	String cn0 = mList.get(curSeg).get("cn").toString();
	       	String pic = mList.get(curSeg).get("pic0").toString();	       	
	       	
			LianTing_setPic(pic);
			
			if(mpTeacher == null){
				mpTeacher = new mpLib(mbobo,this,segMp3);
		   		mpTeacher.setLianTing(true);
		   		mpTeacher.setDownload(true);
		   		mpTeacher.setAutoLoop(false);	   		
		   		mpTeacher.playMp(0);
			}else{
				playMp3(segMp3);
			}		   			
			
			// An en value of "0" marks a narration-only row, which gets a different heading. The
			// first play shows a prompt instead of the sentence text; later plays through
			// LianTing_playSound show the text.
			if(en0.equals("0")){
				LianTing_setText("第"+String.valueOf(curSeg - segBegin + 1)+"句(解说)", "多次点击\r\n显示字幕","");
			}else{
				LianTing_setText("第"+String.valueOf(curSeg - segBegin + 1)+"句\r\n", "多次点击\r\n显示字幕","");
			}
			
		}catch(Throwable e){}
	}
	
	/**
	 * Moves forward once the current audio ends or the user swipes. While the intro plays (-2), it
	 * switches to -1 and restarts at the first sentence after 1.5 s. A pause of 0, or state -1,
	 * advances at once and skips the remaining plays; otherwise r is posted and counts one play
	 * when it runs.
	 */
	public void LianTing_Next_main(int pausetime){
		lianting_isFF = true;
    	if(mpTeacher != null){
			mpTeacher.puase();
		}
    	if(curSeg == -2){
    		curSeg = -1;
    		Handler handler3 = new Handler();
    		handler3.postDelayed(new Runnable() {
    		    public void run() {
    		    	LianTing_begin(false);
    		    	
    		    }
    		}, 1500); 
    		
    		return;
    	}
    	
    	if(curSeg == -1){
    		LianTing_Next(true,true);
    	}else if(pausetime == 0){
			LianTing_Next(true,true);
		}else{
			mHandler.postDelayed(r, pausetime);
		}
	}
	
	/**
	 * Backward counterpart of LianTing_Next_main. The delayed path also posts r, which reads
	 * lianting_isFF when it fires, so it moves backward.
	 */
	public void LianTing_Pre_main(int pausetime){
		lianting_isFF = false;
		if(mpTeacher != null){
			mpTeacher.puase();
		}
		if(pausetime == 0){
			LianTing_Next(false,true);
		}else{
			mHandler.postDelayed(r, pausetime);
		}
	}
	
	/**
	 * Does nothing once curSeg is past endSeg. From row 1 on, it starts the video download once.
	 * With plays left and isPass false it replays the same sentence, otherwise it moves on. With a
	 * save of 3 the timed calls go 2→1 (replay), 1→0 (replay), 0 (next): three plays in all.
	 */
	public void LianTing_Next(boolean isFF, boolean isPass){
		try{
	    	if(curSeg <= endSeg){
	    		if(curSeg >= 1){
	    			if(!isVDownload)
	    				downloadVideo();
	    		} 
	    		
		    	if(ltTimes > 0 && !isPass){	    		
		       	    ltTimes = ltTimes-1;	       	    
		       	 
		       	    LianTing_playSound();
		    	}else{	    		
		    		LianTing_passToNextSeg(isFF);	    		
		    	}
	    	}
		}catch(Throwable e){}
	}
	
	/**
	 * Returns the first row after pos, up to endSeg, whose teach value is neither "0" nor "". If
	 * there is none it returns pos + 1. It returns 0 when pos + 1 is past endSeg or a lookup
	 * throws. For example, pos 3 with teach "0" at rows 4 and 5 and "7#x" at row 6 returns 6.
	 */
	public int getNextSeg_teach(int pos){
		try{
			int p1 = pos + 1;	
			if(p1 <= endSeg){
				for(int i=p1;i <= endSeg;i++){
					String sTeach = mList.get(i).get("teach").toString();
		    		if(sTeach.equals("0") || sTeach.equals("")){
		    			
		    		} else {
		    			return i;
		    		}
				}
				
				return p1;
			}
			
			return 0;	
		}catch(Throwable e){return 0;}
	}
	
	/**
	 * Scans backward from pos - 1 down to row 1 (row 0 is not checked) for a non-empty teach
	 * value. It returns pos - 1 if none is found or a row lookup throws, and 0 when pos is 1 or
	 * less.
	 */
	public int getPreSeg_teach(int pos){
		int p1 = pos - 1;	
		
		if(p1 > 0){		
			for(int i=p1;i >0;i--){
				try{
					String sTeach = mList.get(i).get("teach").toString();
		    		if(sTeach.equals("0") || sTeach.equals("")){
		    			
		    		} else {
		    			return i;
		    		}
				}catch(Throwable e){return p1;}
			}
			
			return p1;
		}
		
		return 0;	
	}
	
	/**
	 * Moves one sentence in the given direction and starts its first play. Going forward from
	 * endSeg restarts the whole sequence at segBegin. Going backward stops with a message only at
	 * row 0; stepping back from segBegin lands on a header row, which LianTing_playSound turns
	 * into a restart.
	 */
	public void LianTing_passToNextSeg(boolean inFF){
		
		ltTimes = ltTimes_save;
		if(inFF){
			//向右翻
			if(curSeg >= endSeg){
				//已最后一句
				LianTing_begin(false);				
				return;
			}else{
				//不是最后一句
				if(lianting_kind.equals("teach")){
					curSeg = getNextSeg_teach(curSeg);						
				}else{
					curSeg = curSeg + 1;
				}
			}
		}else{
			//向左翻
			if(curSeg <= 0){
				//已第一句
				mbobo.ShowDlg1("已到第1句!");
				return;
			}else{
				//不是第一句
				if(lianting_kind.equals("teach")){
					curSeg = getPreSeg_teach(curSeg);
				}else{
					curSeg = curSeg - 1;
				}
			}    		
		}
    	
    	// This play counts as the first, so with a save of 3 two more plays follow.
    	ltTimes = ltTimes - 1;       	
     	LianTing_playSound();
	}
	
	/**
	 * Plays the current row using the audio chosen by lianting_kind and shows its sentence text. A
	 * non-"pic" row restarts the sequence. An empty link, including any unrecognised kind, returns
	 * false without playing.
	 */
	public boolean LianTing_playSound(){
		try{
			String tag = mList.get(curSeg).get("tag").toString();
			if(!tag.equals("pic")) {
				LianTing_begin(false);
				return true;
			}
			
			String segMp3 = "";
			if(lianting_kind.equals("normal")){
				segMp3 = mList.get(curSeg).get("url").toString();			
			}else if(lianting_kind.equals("slow")){
				segMp3 = getSlowUrl(curSeg);
			}else if(lianting_kind.equals("teach")){
				segMp3 = getTeachUrl(curSeg);
			}	
			
	   		if(segMp3.equals("")){			
				return false;
			}
	   		
	   		playMp3(segMp3);
			
			String en0 = mList.get(curSeg).get("en").toString();
	       	String cn0 = mList.get(curSeg).get("cn").toString();
	       	String pic = mList.get(curSeg).get("pic0").toString();	       	
	       	
			LianTing_setPic(pic);
			
			if(en0.equals("0")){
				LianTing_setText("第"+String.valueOf(curSeg - segBegin + 1)+"句(解说)", cn0,"");
			}else{
				LianTing_setText("第"+String.valueOf(curSeg - segBegin + 1)+"句\r\n", en0+"\r\n",cn0);
			}
			
		}catch(Throwable e){return false;}
		
		return true;
	}
	
	public void LianTing_setPic(String pic){
		if(liantingpad != null){
			liantingpad.showTopPic(pic);
		}
	}
	
	/**
	 * Checks only the first "pic" row and returns at once: true when its slow value has '#' after
	 * at least one character. An empty list throws on get(0) and gives false.
	 */
	public boolean isHaveSlow(){
		try{
			int i = 0;
			do{
	    		String tag = mList.get(i).get("tag").toString();
	    		if(tag.equals("pic")){
	    			String slow = mList.get(i).get("slow").toString();
	    			int cutPos = slow.indexOf("#");
	    			if(cutPos > 0){
	    				return true;
	    			} else {
	    				return false;
	    			}
	    		}
	    		
	    		i = i + 1;
	    	}while(i < mList.size());		
			
			return false;
		}catch(Throwable e){return false;}
	}
	
	/**
	 * Same first-row check as isHaveSlow, applied to the teach field.
	 */
	public boolean isHaveTeach(){
		try{
			int i = 0;
			do{
	    		String tag = mList.get(i).get("tag").toString();
	    		if(tag.equals("pic")){
	    			String slow = mList.get(i).get("teach").toString();
	    			int cutPos = slow.indexOf("#");
	    			if(cutPos > 0){
	    				return true;
	    			} else {
	    				return false;
	    			}
	    		}
	    		
	    		i = i + 1;
	    	}while(i < mList.size());		
			
			return false;
		}catch(Throwable e){return false;}
	}
	
	/**
	 * Builds the slow-audio link from the text before the first '#' (the folder) and the name
	 * "<u1>-<book>-<sid>-slow.mp3". For example, slow "77#x", u1 "abcd", book "12" and sid
	 * "100_250" give .../77/abcd-12-100_250-slow.mp3. It returns "" for non-"pic" rows, for '#'
	 * missing or at position 0, and on lookup errors.
	 */
	public String getSlowUrl(int i){
		try{
			String tag = mList.get(i).get("tag").toString();
			if(!tag.equals("pic")) return "";
			String slow = mList.get(i).get("slow").toString();
			String sid0 = mList.get(i).get("sid").toString();
			int cutPos = slow.indexOf("#");
			String slink = "";
			if(cutPos <= 0){
				return "";
			} else {
				String slowId = slow.substring(0, cutPos);

				slink = "http://media.app.example/0juju/"+slowId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-slow.mp3";	
			}
			
			return slink;
		}catch(Throwable e){return "";}
	}
	
	/**
	 * Same construction as getSlowUrl, using the teach field and the "-teach.mp3" suffix.
	 */
	public String getTeachUrl(int i){
		try{
			String tag = mList.get(i).get("tag").toString();
			if(!tag.equals("pic")) return "";
			
			String teach = mList.get(i).get("teach").toString();
			String sid0 = mList.get(i).get("sid").toString();
			int cutPos = teach.indexOf("#");
			String slink = "";
			if(cutPos <= 0){
				return "";
			} else {
				String teachId = teach.substring(0, cutPos);

				slink = "http://media.app.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-teach.mp3";	
			}
			
			return slink;
		}catch(Throwable e){return "";}
	}
	
	/**
	 * Plays the current row's teach audio through playMp3 and labels the text as narration. It
	 * returns false for non-"pic" rows, for a missing or leading '#', and on errors.
	 */
	public boolean LianTing_playTeach(){
		try{
			String tag = mList.get(curSeg).get("tag").toString();
			if(!tag.equals("pic")) return false;
			
			String teach0 = mList.get(curSeg).get("teach").toString();
			String en0 = mList.get(curSeg).get("en").toString();
	       	String cn0 = mList.get(curSeg).get("cn").toString();
	       	String sid0 = mList.get(curSeg).get("sid").toString();
			int cutPos = teach0.indexOf("#");
			if(cutPos <= 0){
				return false;
			} else {
				String teachId = teach0.substring(0, cutPos);
				String teachUrl = "http://media.app.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-teach.mp3";
					   		   		
				playMp3(teachUrl);
				String pic = mList.get(curSeg).get("pic0").toString();
				
				LianTing_setPic(pic);
				
				if(en0.equals("0")){
					LianTing_setText("第"+String.valueOf(curSeg - segBegin + 1)+"句 解说", cn0,"");
				}else{
					LianTing_setText("第"+String.valueOf(curSeg - segBegin + 1)+"句 解说\r\n", en0+"\r\n",cn0);
				}
				
				return true;
			}

		}catch(Throwable e){	return false;}	
	}
	
	/**
	 * clearMpTeacher also removes the lianting pad and the full-screen caption, so the intro plays
	 * without a sentence view. The new player is set to one play and tagged "info", the tag that
	 * playMp3 checks.
	 */
	public void playInfo(String inLink){
		if(mpTeacher != null){
    		clearMpTeacher();
    	}
    	
    	if(mpTeacher == null){
    		mpTeacher = new mpLib(mbobo,this,inLink);
    		mpTeacher.setLianTing(false);
    		mpTeacher.setDownload(true);
    		mpTeacher.setAutoLoop(false);			
    		mpTeacher.setLeftTimes(1);
    	}  
		
		mpTeacher.setTag("info");
		playMp3(inLink);
	}
	
	/**
	 * Plays one row's teach audio outside the sequence and opens the lianting pad in mode 1.
	 * ltTimes_save is set to 0, so no repeats are counted. Non-"pic" rows, an empty or "0" teach
	 * value, or a '#' that is missing or at position 0 leave everything unchanged.
	 */
	public void playTeach(int pos){
		try{
			String tag = mList.get(pos).get("tag").toString();
			if(!tag.equals("pic")) return;
			
	    	String teach = mList.get(pos).get("teach").toString();
	    	if(teach.equals("0") || teach.equals("")) return;
			
			String teach0 = mList.get(pos).get("teach").toString();
			
			String sid0 = mList.get(pos).get("sid").toString();
			String cn0 = mList.get(pos).get("cn").toString();
			String en0 = mList.get(pos).get("en").toString();
			
			int cutPos = teach0.indexOf("#");
			if(cutPos <= 0){
				
			} else {
				String teachId = teach0.substring(0, cutPos);
				String teachUrl = "http://media.app.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-teach.mp3";
				
				// The old player is cleared, which also closes any lianting pad, before
				// LianTing_show creates a new pad; the audio starts before the pad exists.
				if(mpTeacher != null){
		    		clearMpTeacher();
		    	}
		    	
		    	if(mpTeacher == null){
		    		mpTeacher = new mpLib(mbobo,this,teachUrl);
		    		mpTeacher.setLianTing(false);
		    		mpTeacher.setDownload(true);
		    		mpTeacher.setAutoLoop(false);			
		    		mpTeacher.setLeftTimes(1);
		    	}  
				
		    	mpTeacher.setTag("teach");			
				playMp3(teachUrl);
				
				lianting_kind = "teach";
				ltTimes_save = 0; 
				
				LianTing_show(1);
				
				String pic = mList.get(pos).get("pic0").toString();
				LianTing_setPic(pic);
				
				if(segBegin == 0){
					getSegBegin();
				}
				LianTing_setText("第"+String.valueOf(pos - segBegin + 1)+"句 解说", "多次点击\r\n显示字幕","");
			}			
		}catch(Throwable e){}
	}
	
	/**
	 * Full-screen version of playTeach for the looped row seg_full. It pauses the video, plays the
	 * teach audio once, then sets the pad's heading, mode 1 and caption.
	 */
	public void playTeach_full(){		
		try{
			if(seg_full < 0) return;
			int pos = seg_full;
			
			String tag = mList.get(pos).get("tag").toString();
			if(!tag.equals("pic")) return;
			
	    	String teach = mList.get(pos).get("teach").toString();
	    	if(teach.equals("0") || teach.equals("")) return;
			
			String teach0 = mList.get(pos).get("teach").toString();
			
			String sid0 = mList.get(pos).get("sid").toString();
			
			int cutPos = teach0.indexOf("#");
			if(cutPos <= 0){
				
			} else {
				String teachId = teach0.substring(0, cutPos);
				String teachUrl = "http://media.app.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-teach.mp3";
				
				if(mplib != null){
		    		if(mplib.isPlaying()){
		    			mplib.puase();
		    		}
		    	}
							
				if(mpTeacher != null){
		    		clearMpTeacher();
		    	}
		    	
		    	if(mpTeacher == null){
		    		mpTeacher = new mpLib(mbobo,this,teachUrl);
		    		mpTeacher.setLianTing(false);
		    		mpTeacher.setDownload(true);
		    		mpTeacher.setAutoLoop(false);			
		    		mpTeacher.setLeftTimes(1);
		    	}
		    	mpTeacher.setTag("teach");			
				playMp3(teachUrl);

				lianting_kind = "teach";
				ltTimes_save = 0;		
				
				if(segBegin <= 0){
					getSegBegin();
				}
				if(fullPad != null){
					fullPad.saySegPos("讲解 第"+String.valueOf(pos - segBegin + 1)+"句",true);
					fullPad.setIsOneSeg(1);
					getCurCap_full();
		        	fullPad.showCapBox();
				}
			}			
		}catch(Throwable e){}
	}
	
	/**
	 * Full-screen slow playback of seg_full. It follows playTeach_full but uses the slow link and
	 * sets the pad to mode 3.
	 */
	public void playSlow_full(){		
		try{
			if(seg_full < 0) return;
			int pos = seg_full;
			
			String tag = mList.get(pos).get("tag").toString();
			if(!tag.equals("pic")) return;
			
	    	String teach = mList.get(pos).get("slow").toString();
	    	if(teach.equals("0") || teach.equals("")) return;
			
			String teach0 = mList.get(pos).get("slow").toString();
			
			String sid0 = mList.get(pos).get("sid").toString();
			
			int cutPos = teach0.indexOf("#");
			if(cutPos <= 0){
				
			} else {
				String teachId = teach0.substring(0, cutPos);
				String teachUrl = "http://media.app.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-slow.mp3";
				
				if(mpTeacher != null){
		    		clearMpTeacher();
		    	}
		    	
		    	if(mpTeacher == null){
		    		mpTeacher = new mpLib(mbobo,this,teachUrl);
		    		mpTeacher.setLianTing(false);
		    		mpTeacher.setDownload(true);
		    		mpTeacher.setAutoLoop(false);			
		    		mpTeacher.setLeftTimes(1);
		    	}
		    	mpTeacher.setTag("slow");			
		
		    	if(mplib != null){
		    		if(mplib.isPlaying()){
		    			mplib.puase();
		    		}
		    	}
		    	
				if(mpTeacher != null){
		    		clearMpTeacher();
		    	}
		    	
		    	if(mpTeacher == null){
		    		mpTeacher = new mpLib(mbobo,this,teachUrl);
		    		mpTeacher.setLianTing(false);
		    		mpTeacher.setDownload(true);
		    		mpTeacher.setAutoLoop(false);			
		    		mpTeacher.setLeftTimes(1);
		    	}   
		    	mpTeacher.setTag("slow");		
				playMp3(teachUrl);

				lianting_kind = "slow";
				ltTimes_save = 0;
				
				if(segBegin <= 0){
					getSegBegin();
				}
				
				if(fullPad != null){					
					fullPad.saySegPos("慢速 第"+String.valueOf(pos - segBegin + 1)+"句",true);
					fullPad.setIsOneSeg(3);
					getCurCap_full();
		        	fullPad.showCapBox();
				}				
			}			
		}catch(Throwable e){}
	}
	
	/**
	 * Plays one row's slow audio outside the sequence and opens the lianting pad in mode 3. Unlike
	 * playTeach, it shows the sentence text at once; narration rows (en "0") show only cn.
	 */
	public void playSlow(int pos){
		try{
			String tag = mList.get(pos).get("tag").toString();
			if(!tag.equals("pic")) return;
			
	    	String teach = mList.get(pos).get("slow").toString();
	    	if(teach.equals("0") || teach.equals("")) return;
			
			String teach0 = mList.get(pos).get("slow").toString();
			
			String sid0 = mList.get(pos).get("sid").toString();
			String cn0 = mList.get(pos).get("cn").toString();
			String en0 = mList.get(pos).get("en").toString();
			
			int cutPos = teach0.indexOf("#");
			if(cutPos <= 0){
				
			} else {
				String teachId = teach0.substring(0, cutPos);
				String teachUrl = "http://media.app.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+ sid0 +"-slow.mp3";
				
				if(mpTeacher != null){
		    		clearMpTeacher();
		    	}
		    	
		    	if(mpTeacher == null){
		    		mpTeacher = new mpLib(mbobo,this,teachUrl);
		    		mpTeacher.setLianTing(false);
		    		mpTeacher.setDownload(true);
		    		mpTeacher.setAutoLoop(false);			
		    		mpTeacher.setLeftTimes(1);
		    	}  
				
		    	mpTeacher.setTag("slow");
		    	
				playMp3(teachUrl);

				lianting_kind = "slow";
				ltTimes_save = 0;
				
				LianTing_show(3);
				
				String pic = mList.get(pos).get("pic0").toString();
				LianTing_setPic(pic);
				
				if(segBegin == 0){
					getSegBegin();
				}
				if(en0.equals("0")){
					LianTing_setText("第"+String.valueOf(pos - segBegin + 1)+"句 慢速", cn0,""); 
				}else{
					LianTing_setText("第"+String.valueOf(pos - segBegin + 1)+"句 慢速\r\n", en0+"\r\n",cn0); 
				}					
			}			
		}catch(Throwable e){}
	}
	
	/**
	 * segBegin becomes the index of the first "pic" row, and endSeg ends at count - 1 when such a
	 * row exists. For example, [btn, speaktext, pic, pic, pic] gives segBegin 2 and endSeg 4. With
	 * no "pic" row it returns early with segBegin equal to count.
	 */
	public void getSegBegin(){
		try{
			if(mList == null) {
				return;
			}
			segBegin = 0;
			int count = mList.size();
			if(count > 0){
				endSeg = count-1;
				int i = 0;
				do{
		    		String tag = mList.get(i).get("tag").toString();
		    		if(tag.equals("pic")){
		    			break;
		    		}
		    		segBegin = segBegin + 1;
		    		i = i + 1;
		    		if(i > endSeg) return;
		    	}while(i < count);
				
				int j=segBegin;
				while(j < count){
					String tag = mList.get(i).get("tag").toString();
			    		if(tag.equals("pic")){
			    			endSeg = j;
			    			j = j + 1;
			    		}else{
			    			break;
			    		}
				}
			}
		}catch(Throwable e){}
	}
	
	/**
	 * Reports the mode of the shown pad, with the lianting pad checked first; it returns -1 when
	 * neither pad is shown.
	 */
	public int lianting_isOneSeg() {
		int isOneSeg = -1;		
		if(liantingpad != null){
			isOneSeg = liantingpad.isOneSeg;
		}else if(fullPad != null){
			isOneSeg = fullPad.isOneSeg;
		}
		
		return isOneSeg;
	}
	
	public void setAutoLoop(boolean ishand){
		if(mplib != null){
    		mplib.setAutoLoop(ishand);
    	}
	}
	
	public void setSeg2Loop(boolean inbl,int inBegin,int inEnd){
		if(mplib != null){
    		mplib.setSeg2Loop(inbl,inBegin,inEnd);
    	}
	}
    
	/**
	 * Replaces box3 with a new loop indicator, sized from px2dip(20) in both directions; setCurX2
	 * updates it.
	 */
	public void addLoopShow() {
		   	LinearLayout vBox =  (LinearLayout)findViewById(R.id.box3);	 
			if(vBox != null){
				vBox.removeAllViews();
				mLoopShow = null;
				mLoopShow = new cool_PlayBtn(mbobo);
				mLoopShow.init(mbobo, mbobo.px2dip(mbobo, 20), mbobo.px2dip(mbobo, 20), -1);
				vBox.addView(mLoopShow);
			}
   		}	
   	
	public void removeLoopShow(){
		LinearLayout vBox =  (LinearLayout)findViewById(R.id.box3);	
		if(vBox != null){
			vBox.removeAllViews();
			mLoopShow = null;
		}
	}
       	
	public boolean getIsR(){
	   		if(mplib == null) return false;   		
	   		return mplib.isLoop;
	}
	   	
	/**
	 * Clears the full-screen selection, stops the video loop and discards the sentence audio;
	 * unlike stopLoop it leaves the adapter and the loop indicator alone.
	 */
	public void stopLoop_full(){
		seg_full = -1;		
		if(mplib != null){
			mplib.stopLoop();
		}
		if(mpTeacher != null){
			mpTeacher.removeMp();
			mpTeacher = null;
		}		
	}
	   	
	/**
	 * Ends looping everywhere: the player, the sentence audio, the adapter's loop state and the
	 * indicator.
	 */
	public void stopLoop(){
		if(mplib != null){
			mplib.stopLoop();
		}
		if(mpTeacher != null){
			mpTeacher.removeMp();
			mpTeacher = null;
		}
		if(mAdapter != null){
	    	mAdapter.exitLoop();
	    }
		removeLoopShow();
	}
	   	
	/**
	 * Advances the full-screen loop to the next row and wraps past endSeg back to segBegin; for
	 * example, with segBegin 2 and endSeg 9, row 9 goes to row 2. It returns false when the video
	 * is not looping or no row is selected.
	 */
	public boolean full_nextSeg(){
		if(mplib == null) return false;
		if(!mplib.isLoop) return false;
		
		boolean bl = false;
		if(seg_full >= 0){
			seg_full = seg_full + 1;
			if(seg_full > endSeg){
				seg_full = segBegin;
			}
			loopVideo_sid(seg_full);
			bl = true;
		}
		
		return bl;
	}
	   	
	public boolean getIsLoop(){
	   		if(mplib == null) return false;
	   		return mplib.isLoop;
	}
	   	
	/**
	 * Moves the full-screen loop back one row. It stays at segBegin instead of wrapping.
	 */
	public boolean full_preSeg(){
	   		if(mplib == null) return false;
	   		if(!mplib.isLoop) return false;
	   		
	   		boolean bl = false;

	   		if(seg_full >= 0){
	   			seg_full = seg_full - 1;
	   			if(seg_full < segBegin){
	   				seg_full = segBegin;
	   			}
	   			loopVideo_sid(seg_full);
	   			bl = true;
			}

	   		return bl;
	}
	   	
	/**
	 * Besides releasing the player, this closes the lianting pad and the full-screen caption, so
	 * every single-sentence view ends together with its audio.
	 */
	public void clearMpTeacher(){
		if(mpTeacher != null){
			mpTeacher.removeMp();
			mpTeacher = null;
		}
		if(liantingpad != null){
    		LianTing_remove();
    	}
		if(fullPad != null){
			fullPad.removeCapBox();
		}
	}
	   	
	/**
	 * The getCur* readers take the adapter's current row. They return "" (getCurLTText returns
	 * mTitle) for no adapter, row -1, or any lookup that throws. Only getCurPic0 and getCurUrl
	 * also require a "pic" row.
	 */
	public String getCurPic0(){
	   	try{
	   		if(mAdapter == null) return "";
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return "";
	    	}
	    	
	    	int count = mList.size();
	    	if(segid > count){
	    		return "";
	    	}
	    	
	    	String tag = mList.get(segid).get("tag").toString();
	    	if(!tag.equals("pic")){
	    		return "";
	    	}
	    	
	    	String pic0 = mList.get(segid).get("pic0").toString();
	    	return pic0;
		}catch(Throwable e){return "";}
	}
	
	public String getCurLTText(){
	   	try{
	   		if(mAdapter == null) return mTitle;
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return mTitle;
	    	}
	    	
	    	int count = mList.size();
	    	if(segid > count){
	    		return mTitle;
	    	}
	    	
	    	String en = mList.get(segid).get("en").toString();
	    	String cn = mList.get(segid).get("cn").toString();
	    	
	    	return en + "\r\n" + cn;
		}catch(Throwable e){return mTitle;}
	}
	   	
	public String getCurUrl(){
		try{
	   		if(mAdapter == null) return "";
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return "";
	    	}
	    	
	    	int count = mList.size();
	    	if(segid > count){
	    		return "";
	    	}
	    	
	    	String tag = mList.get(segid).get("tag").toString();
	    	if(!tag.equals("pic")){
	    		return "";
	    	}
	    	
	    	String url = mList.get(segid).get("url").toString();
	    	return url;
		}catch(Throwable e){return "";}
	}
	   	
	public String getCurSid(){
	   	try{
	   		if(mAdapter == null) return "";
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return "";
	    	}
	    	
	    	int count = mList.size();
	    	if(segid > count){
	    		return "";
	    	}
	    	
	    	String sid = mList.get(segid).get("sid").toString();
	    	return sid;
		}catch(Throwable e){return "";}
	}  
	   	
	public String getCurWave(){
	   	try{
	   		if(mAdapter == null) return "";
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return "";
	    	}
	    	
	    	int count = mList.size();
	    	if(segid > count){
	    		return "";
	    	}
	    	
	    	String wave = mList.get(segid).get("wave").toString();
	    	return wave;
		}catch(Throwable e){return "";}
	}
	   	
	public String getCurSlow(){
	   	try{
	   		if(mAdapter == null) return "";
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return "";
	    	}
	    	
	    	int count = mList.size();
	    	if(segid > count){
	    		return "";
	    	}
	    	
	    	String slow = mList.get(segid).get("slow").toString();
	    	return slow;
		}catch(Throwable e){return "";}
	}
	   	
	public String getCurTeach(){
	   	try{
	   		if(mAdapter == null) return "";
	   		
	   		int segid = mAdapter.curSeg;
	    	if(segid == -1){
	    		return "";
	    	}
	   		
	    	int count = mList.size();
	    	if(segid > count){
	    		return "";
	    	}
	    	
	    	String teach = mList.get(segid).get("teach").toString();
	    	return teach;
		}catch(Throwable e){return "";}
	}
	   	
	/**
	 * Opens the teacher pad for the adapter's current row. It first starts looping that row if the
	 * video is not looping and discards the sentence audio. Then it fills fBox with the row's
	 * en/cn and stops adapter refreshes while the pad is open.
	 */
	public void showTeacherPad(){
	   	if(mAdapter == null) return;
	   	
	   	if(!mplib.isLoop){
	   		loopVideo_0();
	   	}
	   	
	   	if(mpTeacher != null){
    		clearMpTeacher();
    	}
	   	
	   	int segid = mAdapter.curSeg;
	   	if(segid == -1){
	   		return;
	   	}
	    	
	   	try{
		   	int count = mList.size();
		   	if(segid > count){
		   		return;
		   	}
		    	
		   	String tag = mList.get(segid).get("tag").toString();
		   	if(!tag.equals("pic")){
		   		return;
		   	}
		    	
		   	String en = mList.get(segid).get("en").toString();
		   	String cn = mList.get(segid).get("cn").toString();
		   	
		   	LinearLayout box1 = (LinearLayout)findViewById(R.id.fBox);
		    	
		   	if(box1 != null){
		   		box1.removeAllViews();
		   		box1.setBackgroundColor(Color.rgb(255, 255, 255));
		   		box1.setClickable(true);
		   		box1.setOnClickListener(new View.OnClickListener() {
		   			   public void onClick(View v) { 
		   				   
		   			   }});
		   		teacherpad = new speakPad_teacher(mbobo,mbobo,this,mU1);
		   		teacherpad.init(en, cn);
		   		box1.addView(teacherpad);
		   		
		   		if(mAdapter != null)
		   			mAdapter.setRefresh(false);
		   	}
	   	}catch(Throwable e){}
	   	
	}
	   	
	/**
	 * Switches to full screen. If the video is looping, seg_full takes the adapter's current row
	 * so the loop continues there. The list and video surface are removed, the activity enters
	 * full-screen mode, a full-screen pad fills ffBox and the video resumes.
	 */
	public void showFullPad(){
	   	if(mAdapter == null) return;
	   	
	   	try{
	   		if(mpTeacher != null){
				mpTeacher.removeMp();
				mpTeacher = null;
			}
	   		
	   		if(mplib.isLoop){
	   			 seg_full = mAdapter.curSeg;
	   		}else{
	   			seg_full = -1;
	   		}
	   		getSegBegin();
	   		
	   		removeListview();
	   		removeVideoBox();
	   		
	   		mbobo.setFullScreen(true);
			mbobo.setFullPad(true);
	   		
	   		LinearLayout box1 = (LinearLayout)findViewById(R.id.ffBox);
	    	if(box1 != null){
	    		box1.removeAllViews();
	    		box1.setBackgroundColor(Color.rgb(255, 255, 255));
	    		box1.setClickable(true);
	    		box1.setOnClickListener(new View.OnClickListener() {
	    			   public void onClick(View v) { 
	    				   
	    			   }});
	    		fullPad = new fullScreenPad(mbobo,mbobo,this);
	    		fullPad.init(mplib.isLoop);
	    		box1.addView(fullPad);
	    		
	    		if(mAdapter != null)
	    			mAdapter.setRefresh(false);
	    		
	    		if(mplib != null){
	    			mplib.start();
	    		}
	    	}
	   	}catch(Throwable e){}	   	
	}
	   	
	fullScreenPad fullPad = null;
	public void playVideo(){
	   		if(mplib != null){
	   			mplib.start();
	   		}
	}
	
	/**
	 * Closes the teacher pad opened by showTeacherPad and frees its memory.
	 */
	public void removeAllPad(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.fBox);
    	if(box1 != null){
    		box1.removeAllViews();
    		box1.setBackgroundColor(0);
    		box1.setClickable(false);
    		
    		if(teacherpad != null){
    			teacherpad.clearMemory();
    			teacherpad = null;
    		}
    	}
	}
	
	/**
	 * Leaves full screen and rebuilds the normal view. The list and adapter are discarded and
	 * rebuilt from the cached lesson string, and the video surface is recreated around the
	 * existing player. If the cache has no record separator, recvBookStr returns early and mList
	 * stays null.
	 */
	public void removeFullPad(){
		LinearLayout box1 = (LinearLayout)findViewById(R.id.ffBox);
    	if(box1 != null){
    		box1.removeAllViews();
    		box1.setBackgroundColor(0);
    		box1.setClickable(false);
    		
    		if(fullPad != null){
        			fullPad.clearMemory();
        			fullPad = null;
    		}
    		
    		if(mpTeacher != null){
    				clearMpTeacher();    				
    		}
    		
			mbobo.setFullScreen(false);
			mbobo.setFullPad(false);
			
    		if(mList != null) {
    			mList.clear();
    			mList = null;
    		}
    		
    		if(mAdapter != null){
    			mAdapter.clearMemory();
    			mAdapter = null;
    		}
    		
    		ShowVideoBox();
    			
    		reshowList();
    		ShowVideo_play();
    		
    		// seg_full still holds the full-screen row here. Setting the adapter's row is
    		// synchronous, while the scroll goes through message 1, so it runs after this method
    		// returns and the new list exists.
    		if(seg_full > 0){
    			if(mListView != null){  
    				if(mHandler2 == null){
    					initHandler2();
    				}
    				mHandler2.sendEmptyMessage(1);    			
    			}	
    			
    			if(mAdapter != null){
    				mAdapter.curSeg = seg_full;
    				mAdapter.notifyDataSetChanged();
    			}
    		}
    	}
	}
	
	/**
	 * mTeacher and mInfo come from the "0" record of the lesson string; mTeacher has the "id#..."
	 * form used by getTeacherLink.
	 */
	String mTeacher = "",mInfo = "",mPicUrl = "";
	speakPad_teacher teacherpad = null;
	
	/**
	 * Inserts an "item" header row holding the intro text at index 0.
	 */
	public void addTitleText(String inText){
		try{
			HashMap<String, Object> map = new HashMap<String, Object>();
	    	map.put("text0", inText);
	    	map.put("tag", "item");
			mList.add(0,map);
		}catch(Throwable e){}
	} 
	
	/**
	 * Builds the intro audio link from the text before the first '#' in mTeacher, using sid "0"
	 * and the "-teach.mp3" suffix. It returns "" when mTeacher is "", "0" or has no '#'.
	 */
	public String getTeacherLink(){
		try{
			if(mTeacher.equals("") || mTeacher.equals("0")){
				return "";
			} else {
				int cutPos = mTeacher.indexOf("#");
				if(cutPos < 0){
					return "";
				}else {
					String id = mTeacher.substring(0, cutPos);
					String slink = "http://media.app.example/0juju/"+id+"/"+mU1+"-"+mBookid+"-"+ "0" +"-teach.mp3";
					return slink;
				}
			}
		}catch(Throwable e){return "";}  
	} 
	
	/**
	 * Inserts a "speaktext" header row with the intro text and the intro audio link at index 0;
	 * nothing is added when inU1 has no '#'.
	 */
	public void addTitleText_speak(String inText,String inU1){
		try{
			int cutPos = inU1.indexOf("#");
			if(cutPos < 0){
				
			} else {
				String id = inU1.substring(0, cutPos);
				String sname = inU1.substring(cutPos+1).trim();
				String link = "http://media.app.example/0juju/"+id+"/"+mU1+"-"+mBookid+"-"+ "0" +"-teach.mp3";
				HashMap<String, Object> map = new HashMap<String, Object>();
				try{
			    	map.put("text0", inText);
			    	map.put("link",link);			    	
			    	map.put("tag", "speaktext");
					mList.add(0,map);
				}catch(Throwable e){}			
			} 
		}catch(Throwable e){}	
	}    
	
	/**
	 * Discards the sentence audio, hides the overlay (which resumes the video) and loops the video
	 * between t1 and t2. When t1 exceeds 5000, the video download starts too. The loop indicator
	 * is then shown.
	 */
	public void loopVideo(int t1,int t2,int pausetime){		
		if(mpTeacher != null){
			mpTeacher.puase();
			mpTeacher.removeMp();
			mpTeacher = null;
		}
		
		hideVideoFace();
    	if(mplib != null){
    		mplib.loopMp(t1, t2);
    		if(t1 > 5000 && !isVDownload)
    			downloadVideo();	//大于5秒，开始下载
    	}
    	
    	addLoopShow();	
	}
    
    /**
     * Loops the adapter's current row, or row posBegin when the current row is 0 or less. The sid
     * "a_b" gives loop bounds a*10 and b*10; for example, "1234_1567" loops 12340 to 15670.
     * Non-numeric parts throw and are swallowed.
     */
    public void loopVideo_0(){
		try{
			if(posBegin >= mList.size()) return;
			if(mAdapter == null) return;
			if(mAdapter.curSeg <= 0){
				mAdapter.curSeg = posBegin;
			}
	    	String sss = mList.get(mAdapter.curSeg).get("sid").toString();    	
	     	   
	        int underPos = sss.indexOf("_");
	        if(underPos > 0){
	        	String s1 = sss.substring(0,underPos);
	        	String s2 = sss.substring(underPos+1);
	        	int t1 = Integer.parseInt(s1);
	        	int t2 = Integer.parseInt(s2);
	        	loopVideo(t1*10,t2*10,2000);
	        }
		}catch(Throwable e){}
    }
    
    /**
     * Loops the given row using the same sid conversion. The adapter row and seg_full change only
     * when the sid has '_' after its first character.
     */
    public void loopVideo_sid(int seg){
    	
		try{
			if(posBegin >= mList.size()) return;
		
	    	String sss = mList.get(seg).get("sid").toString();    	
	     	   
	        int underPos = sss.indexOf("_");
	        if(underPos > 0){
	        	String s1 = sss.substring(0,underPos);
	        	String s2 = sss.substring(underPos+1);
	        	
	        	int t1 = Integer.parseInt(s1);
	        	int t2 = Integer.parseInt(s2);
	        	loopVideo(t1*10,t2*10,2000);
	        	
	        	if(mAdapter != null){
	        		mAdapter.curSeg = seg;
	        	}
	        	
	        	seg_full = seg;
	        }
		}catch(Throwable e){}
    }
    
	/**
	 * Restarts whichever range is active, the sub-range when isSeg2Loop is set and the main range
	 * otherwise. It does nothing if that range has end ≤ begin or the video is not looping.
	 */
	public void loopVideoAgain(){
		if(mplib != null){
			if(!mplib.isLoop) return;
			
			if(mplib.isSeg2Loop){
	    		int t1 = mplib.mSeg2Begin;
	    		int t2 = mplib.mSeg2End;
	    		if(t2 <= t1) return;
	    		
	    		mplib.loopseg2(t1, t2);
	    	}else{
	    		int t1 = mplib.mBegin;
	    		int t2 = mplib.mEnd;
	    		if(t2 <= t1) return;
	    		
	    		mplib.loopMp(t1, t2);
	    	}
		}
		
		addLoopShow();
	}
    
	// records are separated by "*@*", fields within a record by "|"
	public void parseBoboStr(){
		// Record format: a sid of "0" gives intro|teacher| and sets mInfo and mTeacher. Any other
		// sid needs eight fields, sid|slow|teach|pic0|url|en|cn|wave|, each ending in '|'. For
		// example, "100_250|0|0|p.jpg|a.mp3|Hi|cn|w|*@*" adds one row with segNum 1.
		String index0 = "*@*";
		String index1 = "|";
				
		String str0 = mBoboStr.trim();
		segNum = 0;
		try{
			do{
				// Text after the last "*@*" is never parsed.
				int sepPos = str0.indexOf(index0);
	    		if(sepPos < 0) {
	    			break;
	    		}
	    		
	    		String str1 = str0.substring(0, sepPos);		
	    		
				HashMap<String, Object> map = new HashMap<String, Object>();
				try{
					int cutPos = str1.indexOf(index1);
					if(cutPos >= 0){
						String sid = str1.substring(0, cutPos);
						str1 = str1.substring(cutPos+index1.length());
						
						if(sid.equals("0")){
							cutPos = str1.indexOf(index1);
							if(cutPos < 0){
								break;
							}
                    		String url = str1.substring(0, cutPos);
                    		mInfo = url;   
                    		
                    		str1 = str1.substring(cutPos+index1.length());
							cutPos = str1.indexOf(index1);
							if(cutPos < 0){
								break;
							}
							
                    		url = str1.substring(0, cutPos);
                    		mTeacher = url;
							
							// The "0" record adds no row; it only moves past the record and counts
							// it in posBegin.
							str0 = str0.substring(sepPos+index0.length());
							posBegin = posBegin + 1;
					    	continue;   
							
						}else{
							map.put("sid", sid);
					    	
					    	segNum = segNum + 1;
					    	map.put("segNum", segNum);
					    	
					    	cutPos = str1.indexOf(index1);
							if(cutPos >= 0){   
								String slow = str1.substring(0, cutPos);
								str1 = str1.substring(cutPos+index1.length());
								map.put("slow", slow);
								
								cutPos = str1.indexOf(index1);
								if(cutPos >= 0){   
									String teach = str1.substring(0, cutPos);
									str1 = str1.substring(cutPos+index1.length());
									map.put("teach", teach);
								
									cutPos = str1.indexOf(index1);
									if(cutPos >= 0){
										String pic0 = str1.substring(0, cutPos);   
					    				str1 = str1.substring(cutPos+index1.length());
										map.put("pic0", pic0);
										
										cutPos = str1.indexOf(index1);
										if(cutPos >= 0){
											String url = str1.substring(0, cutPos);
											str1 = str1.substring(cutPos+index1.length());
											map.put("url", url);
												
											cutPos = str1.indexOf(index1);
											if(cutPos >= 0){
												String en = str1.substring(0, cutPos);
	    										str1 = str1.substring(cutPos+index1.length());
	    										map.put("en", en);		
	    										
	    										cutPos = str1.indexOf(index1);
												if(cutPos >= 0){
													String cn = str1.substring(0, cutPos);
		    										str1 = str1.substring(cutPos+index1.length());
		    										map.put("cn", cn);		
		    										
		    										cutPos = str1.indexOf(index1);
													if(cutPos >= 0){
			                                    		String answer = str1.substring(0, cutPos);
			                                    		map.put("wave", answer);
			                                    		
			                            				// The tag is set only when all eight fields were
			                            				// found, so every "pic" row has all of the keys read
			                            				// elsewhere.
			                            				map.put("tag", "pic");
			                                    		
									                    mList.add(map);
									            		
									            		str0 = str0.substring(sepPos+index0.length());
									            		continue;
													}
												}												

											}
										}
									}
									
									
								}
							}
						}					
					}					
				}catch(Throwable e){}	
				
				// Reached when a record is missing any field. This ends the whole parse, and rows
				// added before it are kept.
				break;
			}while(true);
		}catch(Throwable e){}
		
		
	}
	  
	/**
	 * Creates a new adapter and ListView in the list box, replacing the loading text; the divider
	 * height is 0.
	 */
	public void showList(){
		LinearLayout Layout7 = (LinearLayout) findViewById(R.id.bookBox);
		if(Layout7 != null){
			Layout7.removeAllViews();
			mAdapter = new youdaoMain_adapter(mbobo,mList,mbobo,this,segNum);
			mListView = null;
			mListView = new ListView(mbobo);
			mListView.setCacheColorHint(0);
		 	mListView.setAdapter(mAdapter);
		 	mListView.setFooterDividersEnabled(true);
		 	mListView.setHorizontalFadingEdgeEnabled(false);
		 	mListView.setVerticalFadingEdgeEnabled(false);
		 	mListView.setDivider(new ColorDrawable(0xeaedf4));
		 	mListView.setDividerHeight(0);
		 	
		 	 Layout7.setBackgroundColor(-1380876);
		 	 Layout7.addView(mListView);
		}		 	
	}
	
	/**
	 * Shows the cached lesson at once if it contains "*@*" after its first character; otherwise it
	 * starts the video without a list. In both cases it requests a fresh copy from the server with
	 * the tag "youdaomain_getStr".
	 */
	public void getBookStr(){
		String MS = getMStr();
	 	if(MS.indexOf("*@*") > 0){
	 		recvBookStr(MS,false);
	 	}else{
	 		if(mplib == null){
		 		ShowVideo_play();
		 	}
	 	}
	 	
	 	myPostPhp mPostPhp = new myPostPhp(this);  
		String php = "http://vip.app.example/7ju/youdaomain2.php?u1="+mU1+"&book="+mBookid;									
		mPostPhp.execute("youdaomain_getStr", php);
	}
	
	/**
	 * Rebuilds the rows from the cached string only; no network request is made.
	 */
	public void reshowList(){
		String MS = getMStr();
		recvBookStr(MS,false);
	}
	
	public void removeListview(){
		LinearLayout Layout7 = (LinearLayout) findViewById(R.id.bookBox);
		if(Layout7 != null){
			Layout7.removeAllViews();
		}
	}
	
	/**
	 * Rejects input whose first "*@*" is missing or at position 0. It parses into a cleared or new
	 * mList and saves the string to the cache only when it came from the network.
	 */
	public void recvBookStr(String instr,boolean isFromNet){
			int p0 = instr.indexOf("*@*");
			if(p0 <= 0){
				mbobo.ShowDlg1("未发现字幕文件!");
			 	return;
			}
			
			if(mList == null){
				mList = new ArrayList<HashMap<String,Object>>();
			}else {
				mList.clear();			
			}
			mBoboStr = instr.trim();
			if(isFromNet){
				saveMStr();
			}
			
			parseBoboStr();
			
			// Each header is inserted at index 0, so the later insert ends up first. With a
			// teacher link the order is [speaktext, btn, pic…]; with only intro text it is [item,
			// btn, pic…].
			addBtmBtn();
			
			if(!mTeacher.equals("") && !mTeacher.equals("0")){
				addTitleText_speak(this.mInfo,mTeacher);
			}else if(!mInfo.equals("") && !mInfo.equals("0"))
				addTitleText(this.mInfo);
								
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}else{
				showList();			
			}
			
			if(mplib == null){
		 		ShowVideo_play();
		 	}
	    	
	}
		
	public void addBtmBtn() {
		HashMap<String, Object> map = new HashMap<String, Object>();
    	map.put("tag", "btn");
    	map.put("text0", "盲听");
		mList.add(0,map);
	}
	
	public int getCurSeg(){
	   	if(mAdapter == null) return -1;   	
	   	return mAdapter.curSeg;
	}
	   	
	/**
	 * Counts every row, headers included, not just the parsed sentences in segNum.
	 */
	public int getSegNum(){
	   	if(mList == null) return -1;   	
	   	return mList.size();
	}
	
	public void Renew() {  
		if(mAdapter != null && mListView != null){
			int pos = mAdapter.curSeg;
			mListView.smoothScrollToPosition(pos);
			
		   	mAdapter.setRefresh(true);
		   	mAdapter.notifyDataSetChanged();
		}			
  	}
     
	/**
	 * Sets the adapter's current row only for an index inside the list and only when an adapter
	 * exists; it returns whether the row was set.
	 */
	public boolean setCurSeg(int inSeg){
		boolean bl = false;
		if(mList == null) return bl;
		
		if(inSeg < 0) return bl;
		
		int count = mList.size();
		if(count <= 0) return bl;
		
  		if(inSeg < count){
  			if(mAdapter != null){
  				mAdapter.curSeg = inSeg;
  				bl = true;
  			}
  		}
  		
  		return bl;
  	}
	
	/**
	 * Returns true when row inSeg is a "pic" row, and false for a null or empty list, a negative
	 * or out-of-range index, or an error.
	 */
	public boolean isOverFirstSeg(int inSeg){
		boolean bl = false;
		
		try{
			if(mList == null) return bl;
			
			if(inSeg < 0) return bl;
			
			int count = mList.size();
			if(count <= 0) return bl;
			
	  		if(inSeg < count){
	  			for(int i=inSeg;i>=0;i--){	  						
		  			String tag = mList.get(inSeg).get("tag").toString();
		    		if(tag.equals("pic")) return true;  						
	  			}
	  		}
		}catch(Throwable e){}
  		
  		return bl;
	}
	
	/**
	 * Like isOverFirstSeg, it returns true when row inSeg is a "pic" row.
	 */
	public boolean isOverLastSeg(int inSeg){
		boolean bl = false;
		
		try{
			if(mList == null) return bl;
			
			if(inSeg < 0) return bl;
			
			int count = mList.size();
			if(count <= 0) return bl;
			
	  		if(inSeg < count){
	  			for(int i=inSeg;i<count;i++){	  						
		  			String tag = mList.get(inSeg).get("tag").toString();
		    		if(tag.equals("pic")) return true;  						
	  			}
	  		}
  		
	  		return bl;
		}catch(Throwable e){return bl;}	
  		
	}
	
	/**
	 * Loops one row with the same sid-to-time conversion as loopVideo_0, but without a try block,
	 * so a non-numeric sid throws to the caller.
	 */
	public void playSeg(int inSeg){
		int t1 = 0,t2=0;
		String sss = mList.get(inSeg).get("sid").toString();    	
     	   
        int underPos = sss.indexOf("_");
        if(underPos > 0){
        	String s1 = sss.substring(0,underPos);
        	String s2 = sss.substring(underPos+1);
        	t1 = Integer.parseInt(s1);
        	t2 = Integer.parseInt(s2);
        	loopVideo(t1*10,t2*10,2000);
        }
	}
	
	public String getMStr(){
	   	// The cached lesson string is stored in the private "user0_info" preferences under "[y]"
	   	// plus the video URL; "" means nothing is cached.
	   	SharedPreferences user = mbobo.getSharedPreferences("user0_info",0);
	   	String str = user.getString("[y]"+vUrl,"");
	   	return str;
	}
	
	public void saveMStr(){
	   	SharedPreferences user = mbobo.getSharedPreferences("user0_info",0);
	   	SharedPreferences.Editor editor = user.edit();	//编辑sharedPreferences
	   	editor.putString("[y]"+vUrl, mBoboStr);					//存入put(键，值)键值对
	   	// commit writes synchronously before returning.
	   	editor.commit();				//提交修改
	}
	
	/**
	 * Local names are mapped through getLocalPath, while http(s) strings are checked as paths as
	 * they are. picSin changes only when a file exists there; for example, a 720×386 picture gives
	 * about 0.536.
	 */
	public void getPicSin(String picurl){
	   	String path = picurl;
	   	if(picurl.indexOf("http://") < 0 && picurl.indexOf("https://") < 0){
	   		path = mbobo.getLocalPath(picurl);
	   	}

	   	File file = new File(path);  
	   	if(file.exists()) {  
        	Bitmap bmp0 = BitmapFactory.decodeFile(path);	//读本地bmp    	
        	picSin = ((float)bmp0.getHeight())/bmp0.getWidth();
    		bmp0.recycle();  
    		mbobo.ShowDlg1(String.valueOf(picSin));
        } 
	}
	
	/**
	 * Hides the overlay and pauses the video, then plays mp3Url from the start. It creates a
	 * player if none exists. A player already on the same URL is replayed, with the loop indicator
	 * for "teach" or "slow" tags; a different URL makes the player renew onto the new link.
	 */
	public void playMp3(String mp3Url){	
	 	hideVideoFace();
	 	if(mplib != null){
    		mplib.puase();
    	}
	 	
	 	if(mpTeacher == null){
    		mpTeacher = new mpLib(mbobo,this,mp3Url);  		
    		mpTeacher.setAutoLoop(false);
    		mpTeacher.playMp(0);
    	} else {
    		if(mpTeacher.mp != null){
    			if(mpTeacher.mUrl.equals(mp3Url)){
    				if(mpTeacher.mpTag.equals("teach") || mpTeacher.mpTag.equals("slow"))
    					addLoopShow();
    				mpTeacher.playMp(0);
    			}else{
    				mpTeacher.removeMp();
    				mpTeacher.renewMp(mp3Url);
    				mpTeacher.playMp(0);
    			}    			
    		}else{
    			mpTeacher.playMp(0);
    		}
    	} 
	 		
	
	}
	/**
	 * Decodes the share, full-screen and save icons and scales each to getPX(45) square.
	 * createBitmap can return its source bitmap, so the source is recycled only when a new bitmap
	 * was made.
	 */
	public void setBmpBlank(){
		Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_share01);
     	
     	float scaleX = (float)mbobo.getPX(45)/bmp0.getWidth();    
         float scaleY = (float)mbobo.getPX(45)/bmp0.getHeight();
         Matrix matrix = new Matrix(); 
         matrix.postScale(scaleX, scaleY); 
         bmpBtn1 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
         
         if(bmpBtn1 != bmp0) bmp0.recycle();
         
         bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_fullscreen);
     	
     	float scaleX2 = (float)mbobo.getPX(45)/bmp0.getWidth();    
         float scaleY2 = (float)mbobo.getPX(45)/bmp0.getHeight();
             
         Matrix matrix2 = new Matrix(); 
         matrix2.postScale(scaleX2, scaleY2); 
         bmpBtn2 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix2,true);
         
         if(bmpBtn2 != bmp0) bmp0.recycle();
         
         bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_save);
     	
     	float scaleX3 = (float)mbobo.getPX(45)/bmp0.getWidth();    
         float scaleY3 = (float)mbobo.getPX(45)/bmp0.getHeight();
             
         Matrix matrix3 = new Matrix(); 
         matrix3.postScale(scaleX3, scaleY3); 
         bmpBtn_save = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix3,true);
         
         if(bmpBtn_save != bmp0) bmp0.recycle();
         
         bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_fullscreen);
     	
     	float scaleX4 = (float)mbobo.getPX(45)/bmp0.getWidth();    
         float scaleY4 = (float)mbobo.getPX(45)/bmp0.getHeight();
             
         Matrix matrix4 = new Matrix(); 
         matrix4.postScale(scaleX4, scaleY4); 
         bmpBtn_full = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix4,true);
         
         if(bmpBtn_full != bmp0) bmp0.recycle();
         
	}
	
	/**
	 * Returns the local "biji" recording path for a sid, or "" when no file exists there.
	 */
	public String getBijiPath(String inSid){
		String local_mp3 =  getJuMp3Path(inSid,"biji");
		File file1 = new File(local_mp3);
		if(!file1.exists()){
			local_mp3 = "";			
		} 

		return local_mp3;
	}
	
	/**
	 * Builds rootPath/<u1>-<book>-<sid>-<tag>.mp3 as a canonical path. It returns "" for a sid
	 * shorter than four characters or on errors.
	 */
	public String getJuMp3Path(String inSid, String inTag){
		try{
	       	if(inSid.length() < 4) return "";		       	
	       	
	       	String ourStr = getJuTag(inSid,inTag) + ".mp3";
			File file1 = new File(mbobo.rootPath+"/"+ourStr);
			String s = file1.getCanonicalPath().toString();
			return s;
		}catch(Throwable e){return "";}
	}
		
	public String getJuTag(String inSid, String inTag){
		return mU1+"-"+mBookid+"-"+inSid+"-"+inTag;
	}

	/**
	 * Starts looping in full screen: the selected row if there is one, otherwise the row that
	 * getCurSeg finds for the player's t value.
	 */
	public void changeToLoop_full(){
		if(seg_full >= 0){
    		loopVideo_sid(seg_full);		    		
    	}else{
    		if(mplib != null){
    			int t = mplib.t;
    			int segid = getCurSeg(t);
    			if(segid >= 0){
    				loopVideo_sid(segid);
    			}
    		}
    	}
	}
	
	/**
	 * Returns the first "pic" row whose sid end value (after '_') times 10 is at least t. For
	 * example, with sids "0_150" and "150_320", t = 2000 passes 1500 and stops at the row ending
	 * 3200. It returns -1 when no row matches or parsing fails.
	 */
	public int getCurSeg(int t){
		try{
			if(mList == null) return -1;
			int c1 = mList.size();			
			for(int i=0;i<c1;i++){
				String tag = mList.get(i).get("tag").toString();
		    	if(tag.equals("pic")){
		    		String sid = mList.get(i).get("sid").toString();
		    		int underPos = sid.indexOf("_");
			        if(underPos >= 0){        	
			        	String sT2 = sid.substring(underPos+1);        	
			        	int t2 = Integer.parseInt(sT2);
			        		
			        	if(t <= t2*10){
			        		return i;
			        	}
			        }
				}
			}  
		}catch(Throwable e){return -1;}
		
		return -1;
	}
	
	/**
	 * Releases both players, the icon bitmaps and the adapter's memory, but leaves the views in
	 * place; recycled bitmaps are nulled so a second call skips them.
	 */
	public void clearMemory(){
		if(mplib != null){
			mplib.removeMp();
			mplib = null;
		}
		if(mpTeacher != null){
			mpTeacher.removeMp();
			mpTeacher = null;
		}
		
		if(bmpBtn1 != null && !bmpBtn1.isRecycled()){
			bmpBtn1.recycle();
			bmpBtn1 = null;
		}
		if(bmpBtn2 != null && !bmpBtn2.isRecycled()){
			bmpBtn2.recycle();
			bmpBtn2 = null;
		}
		if(bmpBtn_save != null && !bmpBtn_save.isRecycled()){
			bmpBtn_save.recycle();
			bmpBtn_save = null;
		}
		if(bmpBtn_full != null && !bmpBtn_full.isRecycled()){
			bmpBtn_full.recycle();
			bmpBtn_full = null;
		}
		
		if(mAdapter != null){
			mAdapter.clearMemory();
		}
			
	}
		
	/**
	 * Message 1 scrolls the list to seg_full. Message 2 shows the loading text in the list box
	 * while no adapter exists. The handler uses the looper of the thread that creates it.
	 */
	public void initHandler2() {
        mHandler2 = new Handler() {
		    public void handleMessage(Message msg) {
		    	 try{
			    		if(msg.what == 1){
			    			if(mListView != null){
			    				mListView.smoothScrollToPosition(seg_full);
			    			}
			    		}else if (msg.what == 2) {
			    			if(mAdapter == null){
								 LinearLayout Layout7 = (LinearLayout) findViewById(R.id.bookBox);
								 Layout7.setBackgroundColor(-1380876);
								 Layout7.setOnClickListener(new View.OnClickListener() {
									   public void onClick(View v) { 
										   
									   }});
								 TextView text2 = new TextView(mbobo);
									text2.setText("亲！课件努力打开中...");
									text2.setTextSize(18);
									text2.setGravity(Gravity.CENTER);
									text2.setTextColor(Color.rgb(0, 0, 0));
									text2.setPadding(5, 25, 5, 25);
									Layout7.addView(text2);	
							 }
			    		}
		    	 }catch(Throwable e){}
           }
        };
    }

	/**
	 * Delayed step posted by LianTing_Next_main and LianTing_Pre_main. It counts one play (isPass
	 * false) and reads the direction when it runs.
	 */
	Runnable r = new Runnable(){
		 @Override
		 public void run() {
			LianTing_Next(lianting_isFF,false);
		 }
	 };
	 
	 /**
	  * Created when the panel is constructed, so the delayed steps run on that thread's looper.
	  */
	 Handler mHandler = new Handler();
}
