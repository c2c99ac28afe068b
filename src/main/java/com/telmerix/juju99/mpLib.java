/*
 * Wraps one Android MediaPlayer for one of several pad views, playing a local copy of remote media
 * when one exists. A 20 ms Timer samples the playback position and keeps playback inside a looped
 * range, a second-segment range or a question window. It then posts messages to a main-thread
 * Handler, which pushes progress fractions and segment changes to whichever pad was passed to the
 * constructor. Auto-loop repeats are counted in leftTimes. The Handler then runs one of two
 * delayed runnables on handler0, which initHandler0_teach or initHandler0_mangting must set up
 * first.
 */
package com.telmerix.juju99;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class mpLib{
	bobo16Activity mbobo=null;
	public MediaPlayer mp=null;
	public String mUrl="";
	/**
	 * Last position sampled by OnTimer1, in milliseconds; the Handler and getCurSeg read it.
	 */
	int currentPosition=0;
	public int t=0;//当前播放位置(毫秒)
	/**
	 * Set from the duration in onPrepared; until then progress fractions divide by 1000.
	 */
	int MpLength=1000;
	/**
	 * When true, OnTimer1 keeps playback inside mBegin..mEnd and skips segment-change messages.
	 */
	boolean isLoop=false;
	/**
	 * Chooses what happens at a loop end: a counted repeat after a pause, or a plain pause that
	 * increments clickTimes_seg.
	 */
	boolean isAutoLoop=false;
	int mBegin=0;
	int mEnd=0;
	int clickTimes_seg=0;
	
	int mSeg2Begin=0;
	int mSeg2End=0;
	/**
	 * Remaining repeats; leftTimes_save holds the value restored when a run of repeats ends.
	 */
	int leftTimes=3;
	int leftTimes_save=3;
	boolean isSeg2Loop=false;
	int mPos=-1;
	/**
	 * Each constructor sets exactly one of these pads; the Handler checks them in the order
	 * wybpad, speak_wyb, teachpad, jumain.
	 */
	youdaoMainPad youdaoMain=null;
	wybMainPad wybpad=null;
	juMainPad jumain=null;
	speakPad_teacher teachpad=null;
	speakPad_teacher_wyb speak_wyb=null;
	boolean isLianTing=false;
	boolean isDownload=false;
	/**
	 * Delay in milliseconds before the handler0 runnables and loopPauseOver resume playback.
	 */
	int pauseTime=3000;
	
	/**
	 * Constructors only store references; no player exists until playMp calls initFile.
	 */
	public mpLib(bobo16Activity inbobo,juMainPad inpad,String inUrl){
		mbobo=inbobo;mUrl=inUrl;jumain=inpad;
	}
	public mpLib(bobo16Activity inbobo,speakPad_teacher inpad,String inUrl){
		mbobo=inbobo;mUrl=inUrl;teachpad=inpad;
	}
	
	public mpLib(bobo16Activity inbobo,speakPad_teacher_wyb inpad,String inUrl){
		mbobo=inbobo;mUrl=inUrl;speak_wyb=inpad;
	}
	public mpLib(bobo16Activity inbobo,wybMainPad inpad,String inUrl){
		mbobo=inbobo;mUrl=inUrl;wybpad=inpad;
	}
	public mpLib(bobo16Activity inbobo,youdaoMainPad inpad,String inUrl){
		mbobo=inbobo;mUrl=inUrl;youdaoMain=inpad;
	}
	
	public int mTag=0;
	/**
	 * Selects per-player behaviour; the code checks for "teach", "slow", "info" and "mainVideo".
	 */
	public String mpTag="";
    public void setTag(int inTag){
    	mTag=inTag;
    }
    public void setTag(String inTag){
    	mpTag=inTag;
    }
    /**
     * Last segment index reported; message 3 is sent only when this changes.
     */
    public int curSeg=-1;
    /**
     * Returns -1 without wybpad, the pad's seg_full while its full pad exists, and otherwise asks
     * the pad to map currentPosition to a segment.
     */
    public int getCurSeg(){
    	if(wybpad==null) return -1;
    	if(wybpad.fullPad!=null) return wybpad.seg_full;
    	return wybpad.getCurSeg(currentPosition);
    }
    public void setLianTing(boolean isB) {
    	isLianTing=isB;
    }
    public void setDownload(boolean isB) {
    	isDownload=isB;
    }
	public void setAutoLoop(boolean ishand){
	   	isAutoLoop=ishand;
	}
	public void setLoop(boolean ishand){
	   	isLoop=ishand;
	}
	/**
	 * Enabling seeks at once, so mp must already exist; disabling only clears the flag and keeps
	 * the bounds.
	 */
	public void setSeg2Loop(boolean inbl,int inBegin,int inEnd){
	   	isSeg2Loop=inbl;
	   	mSeg2Begin=inBegin;mSeg2End=inEnd;
	   	if(isSeg2Loop){
	   		mp.seekTo(mSeg2Begin);
	   		start();
	   	}
	}
	/**
	 * Sets both counts, so later resets return to this value.
	 */
	public void setLeftTimes(int times){
		leftTimes=times;
		leftTimes_save=times;
	}
	public void setPauseTime(int inTime){
		pauseTime=inTime;
	}
	/**
	 * Synchronized like OnTimer1, so the player is not released in the middle of a tick; the timer
	 * is cancelled first so no tick runs afterwards.
	 */
	public synchronized void removeMp(){
		RemoveTimer();
		isLoop=false;
		if(mp!=null) {
			mp.stop();
			mp.release();
			mp=null;
		}
	}
	/**
	 * playMp finds mp null after removeMp and builds a new player for the new URL.
	 */
	public void renewMp(String mp3Url){
		removeMp();
		mUrl=mp3Url;
		playMp(0);
	}
	public void onSurfaceCreated(SurfaceHolder holder){
    	if(mp!=null){
    		// Clearing the display before attaching the new holder rebinds the video output to the
    		// new surface.
    		mp.setDisplay(null);
    		mp.setDisplay(holder);
    	}
    }
    public void onSurfaceDestroyed(SurfaceHolder holder){
    	if(mp!=null){
    		mp.setDisplay(null);
    	}
    }
	public void puase(){
		if(mp!=null) mp.pause();
	}
	public void PauseOrPlay(){
		if(mp!=null){
			if(mp.isPlaying()) mp.pause();
			else mp.start();
		}
	}
    public void initFile() {
    	try{
    		if(mp!=null) removeMp();
    		mp=new MediaPlayer();
    		
    		// Player-level looping stays off for the speak_wyb pad and the "teach" tag, because a
    		// looping MediaPlayer never reports completion.
    		boolean isLoopMp=true;
    		if(speak_wyb!=null||mpTag.equals("teach"))
    			isLoopMp=false;
			mp.setLooping(isLoopMp);
			if(mUrl.indexOf("http://")<0&&mUrl.indexOf("https://")<0) {
				mp.setDataSource(mUrl);
			}
			else{
				String mp3Local=mbobo.getLocalPath(mUrl);
				File file=new File(mp3Local);
				if(file.exists()){
					mp.setDataSource(mp3Local);
				}
				else{
					mp.setDataSource(mUrl);
					if(isDownload){
						if(mUrl.indexOf(".mp3")>=0){
							myDownImage downImage=new myDownImage(mbobo,this);
							downImage.execute(mUrl,mp3Local,"mp3V");
						}
					}
				}
			}
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					if(youdaoMain!=null){
						if(mpTag.equals("mainVideo")) youdaoMain.removeVideoReady();
					}
					// Duration is stored before starting; for a question video the start seeks to
					// timeA_question held by the pad's mplib.
					MpLength=mp.getDuration();
					if(wybpad==null||wybpad.questionpad==null)
						mp.start();
					else // question video
					{
						seekMp_t(wybpad.mplib.timeA_question);
						mp.start();
					}
					
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() { 
		         @Override 
		         public boolean onError(MediaPlayer mp, int what, int extra) { 
		        	 // Returning true marks the error handled, so MediaPlayer does not go on to
		        	 // call the completion listener.
		        	 return true;
		         } 
		     });
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						if(wybpad!=null){
							// Only the "teach" player on a wybpad reacts: without lianTing it
							// clears the teacher; otherwise it sends 6 while more than one repeat
							// remains, else 7.
							if(mpTag.equals("teach")){
								if(!isLianTing) wybpad.clearMpTeacher();
								else{
									if (leftTimes>1) mHandler.sendEmptyMessage(6);
									else mHandler.sendEmptyMessage(7);
								}
							}
						}
					}
					catch (Throwable e) {
					}
				}
			});
			
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener(){
				@Override
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}});
			// Returns immediately; playback actually begins in onPrepared.
			mp.prepareAsync();
    	}
    	catch(Throwable e){
    	}
    }
    public void stopLoop(){
    	isLoop=false;
    	mBegin=0;mEnd=0;
    	if(mp!=null) mp.start();
    }
    public void loopPauseOver(){
    	// The Handler binds to the calling thread's Looper, so this must be called from a thread
    	// that has one.
    	Handler handler2=new Handler();
    	Runnable runnable = new Runnable(){
			 @Override
			 public void run() {
				 try{
					if(mp!=null){
						mp.start();
					}
				 }catch(Throwable e){
				 }
			 }
		};
		handler2.postDelayed(runnable, pauseTime);
    }
	public void playMp(int pos){
		try{
			isLoop=false;
			// The position is only recorded; no seek happens here.
			mPos=pos;
			if(mp==null) initFile();
			mp.start();
			addTimer();
		}catch(Throwable e){
		}
	}
	/**
	 * Does nothing without a player; seeks to t1 and lets OnTimer1 enforce the t1..t2 range.
	 */
	public void loopMp(int t1,int t2){
		if(mp!=null){
			try{
				isLoop=true;
				mPos=t1;
				mBegin=t1;mEnd=t2;
				mp.seekTo(t1);
				mp.start();
				
				if(mp==null) initFile();
				addTimer();
			}catch(Throwable e){
			}
		}
	}
	/**
	 * Sets isLoop as well, but OnTimer1 tests isSeg2Loop first, so these bounds govern.
	 */
	public void loopseg2(int t1,int t2){
		if(mp!=null){
			try{
				isLoop=true;
				isSeg2Loop=true;
				mPos=t1;
				mSeg2Begin=t1;mSeg2End=t2;
				mp.seekTo(t1);
				mp.start();
				
				if(mp==null) initFile();
				addTimer();
			}catch(Throwable e){
			}
		}
	}
	public void seekMp(float x){
		try {
			if(mp!=null){
				// x is a fraction of the duration: MpLength 120000 and x 0.25 seek to 30000 ms.
				mp.seekTo((int)(MpLength*x));
				mp.start();
			}
		}
		catch (Throwable e) {
		}
	}
	public void seekMp_t(int x){
		try {
			if(mp!=null){
				mp.seekTo(x);
				mp.start();
			}
		}
		catch (Throwable e) {
		}
	}
	public void start(){
		if(mp!=null) mp.start();
	}
	public boolean isPlaying(){
		if(mp==null) return false;
		else return mp.isPlaying();
	}
	
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;
	/**
	 * Stays null until an initHandler0 method runs; before that, messages 4 to 7 change leftTimes
	 * but schedule nothing.
	 */
	Handler handler0=null;
	Runnable mRunnable1=null;Runnable mRunnable2=null;
	
	/**
	 * Built during field initialisation, so it runs on the Looper of the thread that creates this
	 * object. Timer ticks reach the pads only through it: 2 is progress, 3 is a segment change, 4
	 * and 6 decrement and run mRunnable1, 5 and 7 reset and run mRunnable2.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				if (msg.what == 2){
					if(wybpad!=null){
						if(mpTag.equals("teach")||mpTag.equals("slow")){
							// Fraction of the whole track, e.g. 15000 of 60000 ms gives 0.25.
							wybpad.setCurX_teach((float)currentPosition/MpLength);
						}
						else if(mpTag.equals("info")){
							wybpad.setCurX_adapter((float)currentPosition/MpLength);
						}
						else{
							if(isLoop&&mEnd>mBegin){
								// Progress within the loop: mBegin 10000, mEnd 20000 and position
								// 12500 give 0.25; with a question pad the main bar is measured
								// across the question window.
								wybpad.setCurX2((float)(currentPosition-mBegin)/(mEnd-mBegin));
								if(wybpad.questionpad!=null)
									wybpad.setCurX((float)(currentPosition-timeA_question)/(timeB_question-timeA_question));
								else
									wybpad.setCurX((float)currentPosition/MpLength);
							}
							else{
								if(wybpad.questionpad!=null)
									wybpad.setCurX((float)(currentPosition-timeA_question)/(timeB_question-timeA_question));
								else
									wybpad.setCurX((float)currentPosition/MpLength);
							}
						}
					}
					else if(speak_wyb!=null){
						if(speak_wyb.mAdapter!=null)
							speak_wyb.mAdapter.setCurX2((float)currentPosition/MpLength);
					}
					else if(teachpad!=null){
						teachpad.setCurX_mp3((float)currentPosition/MpLength);
					}
					else if(jumain!=null){
						try{
							jumain.setCurX((float)currentPosition/MpLength);
						}
						catch(Throwable e){}
					}
				}
				else if (msg.what == 3){
					if(wybpad!=null) {
						if(mpTag.equals("teach")) ;
						else if(mpTag.equals("slow")) ;
						else if(mpTag.equals("info")) ;
						else{
							if (isLoop&&mEnd>mBegin){
								wybpad.refreshSegInterface(curSeg);
							}
							else
								wybpad.refreshSegInterface(curSeg);
						}
					}
				}
				else if (msg.what == 4){
					leftTimes--;
					if(handler0!=null) handler0.postDelayed(mRunnable1, pauseTime);
				}
				else if (msg.what == 5){
					leftTimes=leftTimes_save;
					if(handler0!=null) handler0.postDelayed(mRunnable2, pauseTime);
				}
				else if (msg.what == 6){
					//teacher
					leftTimes--;
					if(handler0!=null) handler0.postDelayed(mRunnable1, pauseTime);
				}
				else if (msg.what == 7){
					//teacher
					leftTimes=leftTimes_save;
					if(handler0!=null) handler0.postDelayed(mRunnable2, pauseTime);
				}
				
			}
			catch (Throwable e) {
			}
		}
	};
	
	/**
	 * First tick runs immediately, then every 20 ms on the Timer's own thread.
	 */
	public void addTimer(){
		RemoveTimer();
		this.mTimer = new Timer();
        this.mTimerTask = new TimerTask(){
			@Override
			public void run() {
				OnTimer1();
			}};
        mTimer.schedule(mTimerTask, 0, 20L);
	}
	
	public synchronized void OnTimer1(){
		if(mp!=null){
			t=currentPosition=mp.getCurrentPosition();
			if(isSeg2Loop){
				// At the end of the range it seeks back; auto mode counts leftTimes down to 0
				// without pausing, manual mode pauses.
				if(currentPosition>=mSeg2End){
					mp.seekTo(mSeg2Begin);
					if(isAutoLoop) {
						if(leftTimes>0) {
							leftTimes--;
						}
					}
					else mp.pause();					
				}
			}
			else if(isLoop){
				// The end also triggers within 300 ms of the track end, e.g. at 59700 in a 60000
				// ms track, even if mEnd lies later.
				if(currentPosition>=mEnd||currentPosition>=(MpLength-300)){
					mp.seekTo(mBegin);
					if(isAutoLoop) {
						if(wybpad!=null){
							// Pauses, then asks for a counted repeat or the next segment; the
							// return skips this tick's progress and segment messages.
							if(wybpad.questionpad!= null||wybpad.mangtingpad != null){
								mp.pause();
								if(leftTimes>1) {
									mHandler.sendEmptyMessage(4);
								}
								else
								{
									mHandler.sendEmptyMessage(5);
								}
								return;
							}
							else if(wybpad.jingtingpad!=null){
								// The player pauses only when that pad's own auto loop is off.
								if(!wybpad.jingtingpad.isAutoLoop){									
									clickTimes_seg++;
									mp.pause();
								}
								return;
							}
							else if(wybpad.jingtingpad==null){
								// Any other wybpad has only been seeked back, so the range simply
								// replays.
								return;
							}
							else{
								mp.pause();
								if(leftTimes>1) {
									mHandler.sendEmptyMessage(4);
								}
								else
								{
									mHandler.sendEmptyMessage(5);
								}
							}
						}
						else{
							// Without wybpad the same counted pause-and-repeat is used.
							mp.pause();
							if(leftTimes>1) {
								mHandler.sendEmptyMessage(4);
							}
							else
							{
								mHandler.sendEmptyMessage(5);
							}
						}
					}
					else
					{
						clickTimes_seg++;
						mp.pause();
					}
				}
			}
			else{
				// Outside loops, a question video wraps from timeB_question back to
				// timeA_question.
				if(wybpad!=null&&wybpad.questionpad!= null){
					if(currentPosition>timeB_question)
					{
						mp.seekTo(timeA_question);
						mp.start();
					}
				}
			}
			if(mp.isPlaying()) mHandler.sendEmptyMessage(2);
			
			if(!isLoop){
				// getCurSeg returns -1 without wybpad, so only wybpad players send message 3.
				int t=getCurSeg();
				if(t>=0){
					if(t!=curSeg) {
						curSeg=t;
						mHandler.sendEmptyMessage(3);
					}
				}
			}
			
		}
	}
	/**
	 * Above 5 clicks returns true; 3 to 5 clicks return true on an even random draw, about half
	 * the time; fewer return false.
	 */
	boolean isShowRealCap(){
		boolean t=false;
		if(clickTimes_seg>5) t=true;
		else if(clickTimes_seg>2){
			Random rd=new Random();
			int a=rd.nextInt(100);
			if(a%2==0) t=true;
			else t=false;
		}
		else t=false;
		
		return t;
	}
	/**
	 * Drops the runnables and the handler, so an initHandler0 method must run again;
	 * stopWork_Handler0 only cancels pending runs and keeps them.
	 */
	public void removeHandler0(){
		if(handler0!=null){
			if(mRunnable1!=null) handler0.removeCallbacks(mRunnable1);
			if(mRunnable2!=null) handler0.removeCallbacks(mRunnable2);
			mRunnable1=null;mRunnable2=null;handler0=null;
		}
	}
	public void stopWork_Handler0(){
		
		if(handler0!=null){
			if(mRunnable1!=null) handler0.removeCallbacks(mRunnable1);
			if(mRunnable2!=null) handler0.removeCallbacks(mRunnable2);
		}
	}
	/**
	 * Clears both references so addTimer can install a fresh timer.
	 */
	public void RemoveTimer() {
        if(this.mTimer!=null) {
        	while(!mTimerTask.cancel()){ }
            mTimer.cancel();
            mTimer.purge();
            mTimerTask = null;
            mTimer = null;
        }
	}
	/**
	 * mRunnable1 replays the teacher audio from 0 as a repeat; mRunnable2 moves the pad to its
	 * next teaching segment.
	 */
	public void initHandler0_teach(){
		handler0 = new Handler();
		mRunnable1 = new Runnable() {
			 @Override
			 public void run() {
				 if(wybpad!=null){
					if(mpTag.equals("teach")){
						mp.seekTo(0);
						mp.start();
					}
				 }
			 }
		};
		mRunnable2 = new Runnable() {
			 @Override
			 public void run() {
				 if(wybpad!=null){
					if(mpTag.equals("teach")){
						wybpad.gotoNextSeg_teach();
					}
				 }
			 }
		};
	}
	public void initHandler0_mangting(){
		handler0 = new Handler();
		mRunnable1 = new Runnable() {
			 @Override
			 public void run() {
				 if(wybpad!=null){
					if(wybpad.mangtingpad!=null||wybpad.questionpad!=null){
						// The tick already seeked back to mBegin, so resuming replays the range.
						mp.start();
					}
				 }
			 }
		};
		mRunnable2 = new Runnable() {
			 @Override
			 public void run() {
				 if(wybpad!=null){
					if(wybpad.mangtingpad!=null||wybpad.questionpad!=null){
						wybpad.gotoNextSeg_fromLib();
					}
				 }
			 }
		};
	}
	/**
	 * Question window in milliseconds, used both for wrapping and for the progress fraction.
	 */
	int timeA_question=0;
	int timeB_question=0;
	public void initPara_question(int a,int b){
		timeA_question=a;
		timeB_question=b;
	}

}
