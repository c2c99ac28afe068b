/*
 * Drives one read-along round for a single sentence: init builds the header, wave bar and
 * recorder, then beginSpeak plays the source clip with the prompt shown in white. When
 * resvRecOK_mp3 is called, message 4 turns the prompt yellow and starts a 50 ms Timer. Each tick
 * advances curT and posts either progress (54) or finish (2) back to mHandler on the UI thread.
 * Finishing removes the prompt, schedules speakPad_Asy to end the recording 500 ms later, and
 * opens a dialog to retry, upload or discard. curT, segDuration and the two timer fields are
 * shared between the timer thread and the handler.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class speakPad extends LinearLayout  {

	private bobo16Activity mbobo = null;
	// 背景图
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	Bitmap bmpPlay = null;
	talkShowLib mLib = null;
	recordLib rLib = null; //录音类
	// 定时器 
	public Timer mTimer = null;
    private TimerTask mTimerTask = null;
    String mCap = "";   //本轮跟读目标
    String showCap = "";  //显示用变量
    myWavePad_talkshow mWavePad = null;
	float wave2X = 0;  // 轨迹条的curX值
	TextView txtView = null;  // say text - 一句话
	TextView txt2View = null; // say text 2 - 半句话
	List<HashMap<String, Object>> mList = null;
	ListView listView = null;
	String mTitle = "";
	juMainPad jumain = null; //主父类
    TextView pBtn = null; 
    Handler handler = null;
    Runnable mRunnable = null;
    boolean isRecord = false; // 刚刚录过音
    boolean isRecording = false; // 正在录音
    String txt1 = "";     // 一句话	
	/**
	 * Milliseconds; copied from the source clip's MpLength in beginSpeak and used as the divisor
	 * for the progress fraction.
	 */
	int segDuration = 0; // 一个句子的时间长度
    /**
     * Elapsed milliseconds of the current round; beginSpeak resets it to 0 and each timer tick
     * adds 50.
     */
    int curT = -500; // 当前播放句子的进度
    public MediaPlayer mp = null;
    
    // 多线程编程 - 接收子线程的处理信息
	private Handler mHandler = new Handler() {  
        public void handleMessage(Message msg) {   
            if(msg.what == 54){   // 播放句子时,进度条更新
            	// Fraction of the sentence elapsed, e.g. curT 1000 of segDuration 2000 gives 0.5;
            	// when segDuration is not a multiple of 50 the last progress tick can pass 1
            	// slightly, since ticks stop only at segDuration+50.
            	mWavePad.setCurX((float)curT/segDuration);
            } else if(msg.what == 4){ // 开始跟读
            	say1_speak("读\r\n"+showCap);
			    addTimer();
            } else if(msg.what == 2){ // 接收跟读结果
            	// The timer is stopped first so no further 54 messages arrive after the prompt
            	// view is removed.
            	RemoveTimer();
            	
            	// 删除句子
            	removeFrontText();
            	
				dialog_over();
            }
        }   
	};
  
	public speakPad(Context context) {
		super(context);
	}
	
	public speakPad(Context context, AttributeSet attrs){   
		super(context, attrs);   
    }
	
  	public speakPad(Context context, bobo16Activity inbobo) {
		super(context);
		mbobo = inbobo;
	}
	
  	public speakPad(Context context, bobo16Activity inbobo,juMainPad inPad) {
		super(context);
		mbobo = inbobo;
		jumain = inPad;
	}
		
	/**
	 * Must run once after construction: it inflates R.layout.speakpad into this view, so every
	 * findViewById below depends on it. Any recording or playback held by the recorder is stopped
	 * before the round starts.
	 */
	public void init(String inTitle, String inCap_svr) {
		// Inflate our UI from its XML layout description.
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.speakpad, this, true);
		
		mTitle = inTitle; // 标题
		mCap = inCap_svr; // 本轮背诵目标
		getShowCap();  
		
		mLib = new talkShowLib(mbobo);
		mLib.init(this);
		
		// 背景图
		setBmpBlank();

		// wavepad
		showWavePad();
		
		// 顶部按钮块
 		showTopBtns();	
 		
 		// 录音类
 		if(rLib == null) rLib = new recordLib(mbobo, this, jumain);
		rLib.stopRecord();
		rLib.stopPlay();

 		// 启动跟读
 		beginSpeak();
	}

	// 显示文
	void getShowCap(){
		showCap = mCap;
		if(showCap.equals("")){
			
		}
	}
 
	/**
	 * Rebuilds the header: the exit icon when its bitmap loaded, a title sized to leave room for
	 * two icons, and the right icon.
	 */
	void showTopBtns(){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.inputTopBox);
		if (box1 != null) {
			box1.removeAllViews(); /// 每次 add 之前,必须 removeAllViews

			box1.setBackgroundColor(Color.rgb(120, 89, 89));
			
             // left1
             if(bmpBtn1 != null){
                 ImageView img = new ImageView(mbobo);
                 img.setBackgroundColor(Color.rgb(120, 89, 89));
                 img.setImageBitmap(bmpBtn1);
			     box1.addView(img);
				 img.setOnTouchListener(new OnTouchListener(){
					public boolean onTouch(View v, MotionEvent event) {
					    switch(event.getAction()){
							case MotionEvent.ACTION_DOWN:
								((ImageView) v).setBackgroundColor(Color.rgb(110, 110, 30));
								     // Exit fires on touch-down, not on release; returning true
								     // consumes the whole gesture, so the later ACTION_UP still
								     // resets the color.
								     onExit();
								break;
							case MotionEvent.ACTION_UP:
								((ImageView) v).setBackgroundColor(Color.rgb(120, 89, 89));
								break;
					    }
					    return true;
					}
				}); 			 
			}
    			
			// mid - text
		   TextView text1 = new TextView(mbobo);				
		   String str1 = mTitle;
		   text1.setText(str1);
		   text1.setTextSize(14);
		   text1.setBackgroundColor(Color.rgb(120, 89, 89));
		   text1.setGravity(Gravity.CENTER);
		   text1.setHeight(mbobo.getPX(35));
		   // Leaves getPX(90) for the two getPX(45) icons on either side of the title.
		   text1.setWidth(mbobo.minScreenWidth - mbobo.getPX(90));
		   text1.setTextColor(Color.rgb(255, 255, 255));
		   text1.setPadding(5,5,5,5);
		   box1.addView(text1);
		
		   // right ok
			ImageView img2 = new ImageView(mbobo);
			img2.setBackgroundColor(Color.rgb(120, 89, 89));
			img2.setImageBitmap(bmpBtn2);
			box1.addView(img2);
			// This icon's touch handler changes only its background color.
			img2.setOnTouchListener(new OnTouchListener(){
				public boolean onTouch(View v, MotionEvent event) {
				    switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
							break;
						case MotionEvent.ACTION_UP:
							((ImageView) v).setBackgroundColor(Color.rgb(120, 89, 89));
							break;
				    }
				    return true;
				}
			});				
		}
	}
 
	
	public void onOK(){
		// 目标音频
		mbobo.ShowDlg1(mCap);	
	}
	
	
	// 返回
	public void onExit(){
		if (jumain != null){
		    jumain.removeAllPad();
		}
	}
	
	// -----------------------------------------------
	// 前台显示一句字

	public void showFrontText() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.inputFrontBox);
		if (box1 != null) {
			box1.removeAllViews(); /// 每次 add 之前,必须 removeAllViews

			box1.setBackgroundColor(Color.argb(250, 51, 51, 170));//蓝色
			
			box1.setClickable(true);
			box1.setOnClickListener(new  OnClickListener(){
				 public void onClick(View v) {	
						
				 }
			});
			
 			txtView = new TextView(mbobo);
			 
			txtView.setTextSize(30);
			txtView.setGravity(Gravity.CENTER);
			txtView.setTextColor(Color.rgb(255, 255, 170));// 字体颜色
			txtView.setPadding(5,5,5,5);

			// 完成显示 
			box1.addView(txtView);
		}
	}
	
	//删除句子
	public void removeFrontText(){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.inputFrontBox);
		if (box1 != null) {
			box1.removeAllViews(); 
 			// With txtView null, say1_listen and say1_speak do nothing until showFrontText builds
 			// a new label.
 			txtView = null;
 	        box1.setBackgroundColor(Color.argb(0, 0, 0, 0));
 	        box1.setClickable(false);
		}
	}
	
	
	// 白色字（前台标签）
	public void say1_listen(String instr) {  
		if (txtView != null){
			txtView.setText(instr);
			txtView.setTextColor(Color.rgb(255, 255, 255));			
		}
	}

	// 黄色字（前台标签）
	public void say1_speak(String instr) {  
		if (txtView != null){
		   txtView.setText(instr);
           txtView.setTextColor(Color.rgb(255, 255, 0));
		}
	}	
	
	
	// 启动跟读
	public void beginSpeak(){
		if ((jumain != null)&&(jumain.mplib != null)){
			// 句子
			int ttt = jumain.mplib.MpLength;
			if(ttt < 500){
				mbobo.ShowDlg1("句子太短了");
				return;
			}			
			
			// 显示文
			showFrontText();
			say1_listen("听\r\n"+showCap);
		 			
		    // 播放母本
			RemoveTimer();
			
			// 分句时长
			segDuration = ttt;
			
			// 分句播放（进度条清零）
			curT = 0;
			// Starts the player if none exists, otherwise rewinds the existing one to curT, which
			// is 0 here.
			if (jumain.mplib.mp == null){
			    jumain.mplib.playMp(0);  
			} else {
				jumain.mplib.seekMp(curT);
			}
			
			// Removes the previous take so a retry starts without the old recording.
			if(jumain != null){
				// 删除录音文
				delSpeak0Mp3();		    	
		    }
		}
	}
	
	
	
	// 删除跟读文
	public void delSpeak0Mp3(){
	    try{
    	    if (rLib != null){
    	    	String pcmPath = rLib.getPCMPath("speak0");
    		    File file1 = new File(pcmPath);
	 	        if (file1.exists()){
	 	        	file1.delete();
	 		    } 	    		
    	    }
        } catch(Throwable e) { }  
	}
	

	
	// 第2阶段(录完音）,单个mp3结束
	// - 跟读循环启动
	public void resvRecOK_mp3(){
		try{
		    isRecording = true;
		    isRecord = true;
		    mHandler.sendEmptyMessage(4); 
    	 } catch(Throwable e) {  }	
	}		
	
	
	// 启动 - 重复启动 - 50ms 的定时器
	public void addTimer() //
    {
        RemoveTimer();
        mTimer = new Timer();
        mTimerTask = new TimerTask(){
            public void run(){
            	OnTimer1();
            }
        };
        mTimer.schedule(mTimerTask, 0, 50); 
    } 
    
    /**
     * Runs on the timer thread. Example: segDuration 2000 gives progress ticks at curT 50 to 2000
     * and the finish message at 2050, the 41st tick, about 2 s after start.
     */
    public void OnTimer1(){
    	curT = curT + 50;
    	if (curT >= segDuration+50){ // 句子结束
    		mHandler.sendEmptyMessage(2);
    	} else { // 更新进度条
            mHandler.sendEmptyMessage(54);
 		}
    } 	
	
  //终止定时器
 	public void RemoveTimer()
    {
        if (mTimer != null)
        {
        	while(true){
        	   if(mTimerTask.cancel()) break;
        	}
            mTimer.cancel();
            mTimer.purge();
            mTimerTask = null;
            mTimer = null;
        }
    }

 	
 
	// 跟读（清零）
	public void beginSpeak2(){
		try{
			RemoveTimer();
			if ((jumain != null) && (rLib != null)){
				rLib.saveRecordFile_pcm(0); // 重录2
			}
    	 } catch(Throwable e) {  }  
	}

	
	/**
	 * Stops the recorder, clears isRecord, then calls Pcm2Mp3_seg; isRecording is left as it is,
	 * so callers that need it cleared use rescEndRecord_mp3.
	 */
	public void endRecord_mp3(){
    	try{
    		if (rLib != null){
                rLib.stopRecord();
                isRecord = false;   
                
                rLib.Pcm2Mp3_seg();
    		} 
    	 } catch(Throwable e) {  }
	}
	

	/**
	 * Builds a grey box holding a red label, txt2View, three quarters of minScreenWidth wide, e.g.
	 * 540 for 720.
	 */
	public void showBody2(){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.inputBodyBox2);
		if (box1 != null) {
			box1.removeAllViews(); /// 每次 add 之前,必须 removeAllViews

			box1.setBackgroundColor(Color.rgb(240, 240, 240));
			box1.setPadding(mbobo.getPX(30), mbobo.getPX(10), mbobo.getPX(30), mbobo.getPX(10));
			box1.setOnClickListener(new  OnClickListener(){
				 public void onClick(View v) {	
						
				 }
			});
			
			txt2View = new TextView(mbobo);
			txt2View.setTextSize(20);
			txt2View.setGravity(Gravity.CENTER);
			txt2View.setWidth(mbobo.minScreenWidth - mbobo.minScreenWidth/4);
			txt2View.setTextColor(Color.rgb(255, 0, 0));// 字体颜色
			txt2View.setPadding(5,5,5,5);
			
			// 完成显示 
			box1.addView(txt2View);
		}
	}	
	
	/**
	 * Loads the three icons once; a non-null bmpBtn1 skips the whole load. Any exception stops
	 * loading and leaves the later bitmaps null.
	 */
	public void setBmpBlank() {
        if (bmpBtn1 == null) {
		try{
		    // top Btn1
		    Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
			    R.drawable.top_exit3_3); 		
		    float scaleX = (float) mbobo.getPX(45) / bmp0.getWidth();
		    float scaleY = (float) mbobo.getPX(45) / bmp0.getHeight();	
		    Matrix matrix = new Matrix();
		    matrix.postScale(scaleX, scaleY);
		    bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix, true);
		    // createBitmap may return the source itself, so the decoded bitmap is recycled only
		    // when a new one was made.
		    if(bmpBtn1 != bmp0) bmp0.recycle();
		    
		    // top Btn2
		    bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
			    R.drawable.top_my3e_4); 		
		    scaleX = (float) mbobo.getPX(45) / bmp0.getWidth();
		    scaleY = (float) mbobo.getPX(45) / bmp0.getHeight();	
		    Matrix matrix2 = new Matrix();
		    matrix2.postScale(scaleX, scaleY);
		    bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix2, true);			    
		    if(bmpBtn2 != bmp0) bmp0.recycle();
		    
		    // loop
		    bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
			    R.drawable.talk_loop); 		
		    // Both scales use the width, so the loop icon keeps its aspect ratio; e.g.
		    // minScreenWidth 720 and a 360 px wide image give 0.5 on both axes.
		    scaleX = (float) (mbobo.minScreenWidth/4) / bmp0.getWidth();
		    scaleY = (float) (mbobo.minScreenWidth/4) / bmp0.getWidth();	
		    Matrix matrix3 = new Matrix();
		    matrix3.postScale(scaleX, scaleY);
		    bmpPlay = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix3, true);	
		    if(bmpPlay != bmp0) bmp0.recycle();
		} catch(Throwable e) {  }
        }
	}

	public void showWavePad() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.wavePadBox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(66, 66, 66));
			
			mWavePad = new myWavePad_talkshow(mbobo);
			mWavePad.init(mbobo, mbobo.minScreenWidth, mbobo.getPX(50), "");
			box1.addView(mWavePad);
		}
	}	
		
  
    /**
     * Teardown order: the timer first so no more messages are posted, then the playback player,
     * pauseAll, any open recording, and finally the bitmaps.
     */
    public void clearMemory(){
    	RemoveTimer();
 		removeMp();
    	if (mbobo != null) mbobo.pauseAll();
    	if(isRecording) endRecord_mp3();
    	
    
		if (bmpBtn1 != null)
			bmpBtn1.recycle();
		if (bmpBtn2 != null)
			bmpBtn2.recycle();
		if (bmpPlay != null)
			bmpPlay.recycle();
    }
    
    
	// 跟读结束对话框
	protected void dialog_over() {	
		if(jumain != null){
			// 延时后结束录音
			speakPad_Asy mAsy = new speakPad_Asy(mbobo, this);
			mAsy.execute("ok_mp3"); 			
	    }
		

		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		builder.setMessage("亲!本次跟读结束，请选择下一步操作。").setTitle("跟读结束");
		builder.setPositiveButton("再读",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
		 				// Starts a new round from the listen stage; the old speak0 file is deleted
		 				// there.
		 				beginSpeak(); // 第1阶段-重新跟读此句						
					}
				});
		builder.setNeutralButton("上传",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Ends the recording now if the delayed end has not run yet, so it is
						// closed before removeAllPad_mp3OK.
						if(isRecording) endRecord_mp3(); // 第3阶段(录完音），终结mp3	
						
						if(jumain != null){
							jumain.removeAllPad_mp3OK();
					    }				
					}
				});
		builder.setNegativeButton("放弃",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if(jumain != null){
							jumain.removeAllPad();
					    }
					}
				});
		builder.create().show();
	}
	
	/**
	 * Offers replay or two share targets; each share button ends any open recording, calls
	 * segMp3_uploadMp3 with 1 or 3, closes the pads and dismisses.
	 */
	protected void dialog_share_segmp3() {
		 AlertDialog dlg =  	
		 new AlertDialog.Builder(mbobo)
			.setMessage("亲!请选择下一步操作。")
			.setTitle("分享")
			.setIcon(R.drawable.talk_3ebobo2)
			.setNegativeButton("回放",null) //空操作回调函数，参数是null 
			.setPositiveButton("QQ",
			    new DialogInterface.OnClickListener(){
				    public void onClick(DialogInterface dialog, int which) {
					    // 终结播发 并且上传
					    if(isRecording) endRecord_mp3(); // 第3阶段(录完音），终结mp3	
					    if(rLib != null) {
					    	rLib.segMp3_uploadMp3(1); //qq分享-语音文
					    }
					    // 返回
   						if(jumain != null){
   							jumain.removeAllPad();
   					    }			
					    dialog.dismiss();
				   }
			       }
			)
			.setNeutralButton("微信",
				    new DialogInterface.OnClickListener(){
					    public void onClick(DialogInterface dialog, int which) {
						    // 终结播发 并且上传
						    if(isRecording) endRecord_mp3(); // 第3阶段(录完音），终结mp3	
						    if(rLib != null) {
						    	rLib.segMp3_uploadMp3(3); //微信分享-语音文
						    }
						    // 返回
	   						if(jumain != null){
	   							jumain.removeAllPad();
	   					    }			
						    dialog.dismiss();
					   }
				       }
			)
			.create();
			dlg.show();   
			
			   //需要 dlg 对象的引用  
		    Button bt = dlg.getButton(DialogInterface.BUTTON_NEGATIVE);  
		    //禁用之前的listener，设置新的listener  
		    // 回放
		    bt.setOnClickListener(new  OnClickListener(){
	            public void onClick(View v) {
	            	if(isRecording) endRecord_mp3(); // 第3阶段(录完音），终结mp3	
	            	
				    String mp3Path = jumain.getJuMp3Path("");  // 语音文
				    File file1 = new File(mp3Path);
				    
					if (!file1.exists()) {
						mbobo.ShowDlg1("未找到录音文件！");
					}else{
						mpPlay(mp3Path); // 单缓存播放模式
					}
			    }
		    });   		
		
	}
	
	/**
	 * Plays url with a fresh MediaPlayer, releasing any earlier one first; playback starts once
	 * asynchronous preparation finishes.
	 */
	public void mpPlay(String url) {
		try {
			if (mp != null) {
				removeMp();
			}
			mp = new MediaPlayer();
			mp.setLooping(false);
			mp.setDataSource(url);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					mbobo.ShowDlg1("读取网络文件发生错误!");
					// Returning true marks the error handled, so the completion listener is not
					// called for it.
					return true;
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					// The player releases itself when playback ends, leaving mp null for the next
					// call.
					removeMp();
				}
			});
			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				public void onBufferingUpdate(MediaPlayer mp, int percent) {
				}
			});
			mp.prepareAsync();
		} catch (Throwable e) {
		}
	}


	public void removeMp() {
		if (mp != null) {
			mp.stop();
			mp.release(); // 得调用 release 释放对象
			mp = null;
		}	
	}	
	
    /**
     * Clears isRecording before ending the recording so the upload and teardown paths do not end
     * it a second time.
     */
    public void rescEndRecord_mp3(){
    	isRecording = false;

    	endRecord_mp3(); // 第3阶段(录完音），终结mp3	
    }
}
