/*
 * Runs one lesson screen. It plays a video or audio file in numbered segments and stacks overlay
 * panels on top of it. A wyblesson parsed during init supplies lesson.mList, a list of maps. Its
 * "pic" rows carry a sid of the form start_end, plus captions and media fields. A
 * youdaoMain_adapter list shows those rows, mplib plays the main media, and mpTeacher plays one
 * extra mp3 at a time. Swipe and tap handlers change segments through helpers such as
 * playCurSeg_mangting and loopVideo_sid, which turn a sid into a loop range on mplib and update
 * the adapter's curSeg and seg_full. Panels are swapped in and out of fixed layout boxes, and init
 * must run before anything else.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class wybMainPad extends LinearLayout{
	/**
	 * The owning activity. It supplies screen sizes, px conversion, dialogs, local paths, the user
	 * session and the rootPath used for recordings throughout this class.
	 */
	private bobo16Activity mbobo=null;
	wyblesson lesson=null;
	ListView mListView=null;
	ListView menuView=null;
	List<HashMap<String,Object>> menulist=null;
	buyVipPad userpad=null;
	youdaoMain_adapter mAdapter=null;
	String mpFile="";
	/**
	 * True once a local copy of the main media is known to exist or a download has been started.
	 * loopVideo and downloadVideo check it, so at most one download is started.
	 */
	boolean isVDownload=false;
	/**
	 * mplib plays the lesson's main media and is created once, in ShowVideo_play. mpTeacher holds
	 * the single extra mp3 player and is released and rebuilt whenever a different clip starts.
	 */
	mpLib mplib=null,mpTeacher=null;
	/**
	 * Passed to the adapter constructor in showList.
	 */
	int segNum=0;
	cool_PlayBtn mLoopShow=null;
	boolean isBtmBtns=false;
	/**
	 * Height-to-width ratio of the video area. Every box and surface height is minScreenWidth
	 * times this value, e.g. 1080 × 0.535 = 577.8, which the int cast turns into 577 px. getPicSin
	 * can overwrite it.
	 */
	double picSin=0.535;
	
	/**
	 * Last part of the recording tag built by getJuTag_0, and the tag value sent to the server in
	 * uploadMp3Ok.
	 */
	String mTag="";
	boolean isRecording=false;
	recordLib rLib=null;
	/**
	 * Tracks whether the controls over the video are shown. Taps on the picture or surface toggle
	 * between showVideoFace and hideVideoFace based on it.
	 */
	boolean isShowFace=false;
	/**
	 * Index into lesson.mList of the segment shown in full-screen mode, or -1 when none is set.
	 * loopVideo_sid and refreshSegInterface also write it, and removeFullPad uses it to restore
	 * the list position.
	 */
	int seg_full=-1; 
	private Handler mHandler2=null;
	liantingPad liantingpad=null;//听听页面
	/**
	 * Touch-down coordinates shared by every *_onBkTouch handler. Each ACTION_UP compares the lift
	 * point against these values.
	 */
	float wave2X=0,wave2Y=0; 
	boolean isConner=false;
	Bitmap bmpBtn1=null,bmpBtn2=null,bmpBtn_save=null,bmpBtn_full=null;
	boolean isSound=true;//声音型
	webPad webpad=null;
	
	public mySeekBar_point mPointBar=null;
	/**
	 * segBegin and endSeg bound the first contiguous run of "pic" rows in lesson.mList, as
	 * computed by getSegBegin. Full-screen stepping wraps or clamps inside that range.
	 */
	int curSeg=0,endSeg=-1,segBegin=0;
	String mU1="",mTitle="",mBookid="",mRoom="",mTeacher_able="",mTeacher="",mInfo="",mPicUrl="";
	myBmpLib bmpLib=null;
	int fromBookPos=-1;
	/**
	 * Book folder passed to init and forwarded to the purchase panel in buyWriter.
	 */
	String fromBookFold="";
	
	/**
	 * Overlay panels: teacherpad, mangtingpad, jingtingpad and questionpad are placed in fBox;
	 * fullPad, liantingpad, userpad and webpad are placed in ffBox. A non-null field means the
	 * panel is on screen, and many methods choose their branch by testing these fields.
	 */
	speakPad_teacher_wyb teacherpad=null;
	wybMangtingPad mangtingpad=null,jingtingpad=null;
	fullScreenPad fullPad=null;
	wybQuestionPad questionpad=null;
	
	//视频小屏模式
	SurfaceView mVideoBox=null;
	ImageView mImage=null;
	int bwMain=60;
	int mPosition=0;
	
	public wybMainPad(Context context) {
		super(context);
	}
	public wybMainPad(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	/**
	 * Must be the first call after construction, because it inflates the layout into this view and
	 * sets the fields every other method reads. Order matters. bmpLib and the button bitmaps must
	 * exist before the video box and control overlays use them. getBookStr then builds the list,
	 * creates the main player and starts segment practice at the first segment. A lesson with
	 * questions afterwards swaps in the question panel, replacing the practice panel that
	 * getBookStr just added.
	 */
	public void init(bobo16Activity inbobo,int inpos,String mpfile,String writer,String inVipTag,int inBookPos,String inBookFold){
		String infService=Context.LAYOUT_INFLATER_SERVICE;
    	LayoutInflater inflater=(LayoutInflater)getContext().getSystemService(infService);
    	inflater.inflate(R.layout.youdaomain, this,true);//myPad代表一个框架小区域,图书阅读页面
    	mbobo=inbobo;
    	bwMain=mbobo.getPX(55);
    	mPosition=inpos;
    	fromBookPos=inBookPos;
    	fromBookFold=inBookFold;
    	// The media address, local or remote. Whether it contains ".mp3" decides between the audio
    	// and video paths here and in ShowVideo_play.
    	mpFile=mpfile.trim();//网址
    	mU1=writer.trim();
    	mTitle=mpFile;
    	int p1=mTitle.lastIndexOf("/");
    	if(p1>=0){
    		String mm=mTitle.substring(p1);
    		
    	}
    	lesson=new wyblesson();
    	lesson.init(mbobo, this,mpFile,inVipTag);
    	
    	bmpLib=new myBmpLib(mbobo, this);
    	setBmpBlank();
    	
    	ShowPointSeekBar();
    	// indexOf > 0 requires ".mp3" to appear after the first character. ShowVideo_play uses the
    	// complementary test (<= 0) for its video branch.
    	if(mpFile.indexOf(".mp3")>0){//声音型，有图片显示
    		isSound=true;
    		ShowVideoBox_mp3();
    	}else{
    		isSound=false;
    		ShowVideoBox();
    	}
    	getBookStr();
    	
    	if(lesson.isHaveQuestion()){//当有答题内容时,显示答题界面
    		showQuestionPad();
    		
    		if(lesson.isVCapHide==true){
    			showVCapHider();
    		}
    	}
	}
	
	/**
	 * 当视频隐藏模式时，显示点击窗口
	 */
	public void showVCapHider(){
		// Masks the R.id.vcaphider area with a near-opaque black strip (alpha 240 of 255) while
		// the lesson's isVCapHide flag asks for it. Sizes derive from minScreenWidth: on a 1080 px
		// screen the strip is 756 px wide and 129 px tall.
		LinearLayout Layout7=(LinearLayout)findViewById(R.id.vcaphider);
		if(Layout7!=null){
			Layout7.removeAllViews();
			ViewGroup.LayoutParams lp1=Layout7.getLayoutParams();
			lp1.height=(int)(mbobo.minScreenWidth*0.12);//高
			TextView view1=new TextView(mbobo);
			view1.setWidth((int)(mbobo.minScreenWidth*0.7));
			view1.setHeight((int)(mbobo.minScreenWidth*0.12));
			view1.setBackgroundColor(Color.argb(240, 0, 0, 0));
			Layout7.addView(view1);
		}
	}
	/**
	 * 隐藏取消答题用VCAP
	 **/
	public void removeVCapHider(){
		// Reverses showVCapHider by zeroing the box's size and background. removeAllPad calls it
		// when the question panel closes.
		LinearLayout Layout7=(LinearLayout)findViewById(R.id.vcaphider);
		if(Layout7!=null){
			Layout7.removeAllViews();
			Layout7.setBackgroundColor(0);
			ViewGroup.LayoutParams lp1=Layout7.getLayoutParams();
			lp1.height=0;//高
			lp1.width=0;//宽
		}
	}
	
	/**
	 * The steps run in order: stop recording, clear the flag, then have rLib convert the captured
	 * PCM segment to mp3. An exception from stopRecord skips the other two steps, and every
	 * exception is swallowed.
	 */
	public void endRecord_mp3(){//录音停止后，片段转mp3
		try{
			if(rLib!=null){
				rLib.stopRecord();
				isRecording=false;
				rLib.Pcm2Mp3_seg();
			}
		}catch(Throwable e){}
	}
	
	/**
	 * Builds rootPath/<getJuTag_0()>.mp3 and returns its canonical form whether or not the file
	 * exists. The result is empty only if canonicalisation throws. When mU1 is shorter than 4
	 * characters the tag is empty, so the file name is just ".mp3".
	 */
	public String getTeachMp3Path(){//得到本地录音文件的地址
		String s="";
		try{
			String ourStr=getJuTag_0()+".mp3";
			File file1=new File(mbobo.rootPath+"/"+ourStr);
			s=file1.getCanonicalPath().toString();//返回录音文件文字地址。
		}catch(Throwable e){}
		return s;
	}
	
	/**
	 * Example: mU1 "abcd", mBookid "12" and mTag "t" give "abcd-12-0-t". The 0 sits where getJuTag
	 * puts a segment sid.
	 */
	public String getJuTag_0(){
		String u1=mU1;
		String bookid=mBookid;
		if(u1.length()<4){
			return "";
		}
		return u1+"-"+bookid+"-"+"0"+"-"+mTag;
	}
	
	/**
	 * Pauses both players. restartPlay resumes only the teacher player, so the main media stays
	 * paused after that pair of calls.
	 */
	public void stopPlay(){
		if(mplib!=null){
			mplib.puase();
		}
		if(mpTeacher!=null){
			mpTeacher.puase();
		}
	}
	public void restartPlay(){
		if(mpTeacher!=null){
			mpTeacher.start();
		}
	}
	/**
	 * 上传声音片段本地录音
	 */
	public void uploadSegMp3(String path){//上传声音文件
		String local_mp3=path;
		if(local_mp3.equals("")==false){
			File file1=new File(local_mp3);
			if(file1.exists()==false){
				mbobo.ShowDlg1("录音mp3不存在！");
				return;
			}
			String fileTitle=file1.getName();
			String userid=mbobo.mSN.userID;
			if(userid.equals("")){
				mbobo.ShowDlg1("用户名不存在！");
				return;
			}
			mbobo.mLib.uploadmp3_seg(this, local_mp3, "0juju/"+userid+"/"+fileTitle, "teach0");
		}
	}
	/**
	 * 录音上传成功后，提交记录到服务器。
	 */
	public void uploadMp3Ok(String mp3file){
		// Records the upload on the server through an asynchronous myPostPhp request tagged
		// "teach_addJu[post]". The sid is fixed at "0", which matches the 0 in getJuTag_0. The
		// confirmation dialog appears as soon as the request is started, not when the server
		// replies.
		String u0=mbobo.mSN.userID;
		if(u0.equals("")){
			mbobo.ShowDlg1("用户名不存在！");
			return;
		}
		String niname=mbobo.mSN.niName;
		String book=mBookid;
		String sid="0";
		myPostPhp mPostPhp1=new myPostPhp(this);
		String phpStr="http://vip.lessons.example/7ju/youdao_addsay.php?u0="+u0+"&u1="+mU1
			+"&book="+book+"&sid="+sid+"&tag="+mTag+"&niname="+niname;
		
		mPostPhp1.execute(new String[]{"teach_addJu[post]",phpStr});
		mbobo.ShowDlg1("录音上传完毕");
	}
	
	public void refreshPic(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}

  	/**
  	 * Replaces topBox content with a new mySeekBar_point that spans the screen width, is getPX(2)
  	 * high and starts at position 0. setCurX moves it later.
  	 */
  	public void ShowPointSeekBar(){
  		if(mbobo!=null){
    		
      		LinearLayout topBox=(LinearLayout)findViewById(R.id.topBox);//video 层，添加 小滚动条
      		if(topBox!=null){
	      			topBox.removeAllViews();
	      			topBox.setBackgroundColor(Color.rgb(244,244,244));
	      			// The empty listener makes topBox clickable, so taps on it are consumed by the
	      			// box itself. The same pattern is used for the other boxes below.
	      			topBox.setOnClickListener(new OnClickListener(){
	      				public void onClick(View v){
	      					
	      				}
	      			});
	      			mPointBar=null;
	      			mPointBar=new mySeekBar_point(mbobo,mbobo);
	      			mPointBar.setChiCun(mbobo.minScreenWidth, mbobo.getPX(2));
					mPointBar.setVisible(true);
					mPointBar.setCurX(0);
	      			topBox.addView(mPointBar);
      			
      			
      		}
    	}		
  	}
  	
  	/**
  	 * Routes a playback-position update to the active surface, checked in this order. First the
  	 * full-screen panel, but only when it is not looping a segment. Then the listening panel. Then
  	 * question mode, which moves only the seek bar so the list selection does not follow playback.
  	 * Otherwise both the adapter and the seek bar are updated. While fullPad exists and loops, the
  	 * value is dropped here; setCurX2 covers that case.
  	 */
  	public void setCurX(float inX){//根据视频滚动条，设置视频内容
  		try{
    		if(mbobo!=null){
    			if(fullPad!=null){
    				if(fullPad.isLoop==false){
    					fullPad.setCurX(inX);
    				}
    			}else if(liantingpad!=null){
    				liantingpad.setCurX(inX);
    			}else if(questionpad!=null){//答题模式，不进行动态设置片段号
    				if(mPointBar!=null){
    					mPointBar.setCurX(inX);
    				}
    			}
    			else{
	    			if(mAdapter!=null){
	    				mAdapter.setCurX2(inX);
	    			}
	    			if(mPointBar!=null){
	    				mPointBar.setCurX(inX);
	    			}
    			}
    		}	
  		}catch(Throwable e){}
  	}
  	/**
  	 * Updates only the list, bypassing the routing in setCurX.
  	 */
  	public void setCurX_adapter(float inX){//根据视频滚动条，设置视频内容
  		try{
    			if(mAdapter!=null){
    				mAdapter.setCurX2(inX);
    			}
    	}catch(Throwable e){}
  	}
  	/**
  	 * Seeks the teacher player to inX and then resumes it. Does nothing without a teacher player.
  	 */
  	public void seekTeachSound(float inX){
  		if(mpTeacher!=null){
  			mpTeacher.seekMp(inX);
  			mpTeacher.start();
  		}
  	}
  	
  	/**
  	 * During explanation audio, only the full-screen and listening panels follow the position. The
  	 * list is not updated.
  	 */
  	public void setCurX_teach(float inX){//解说音频播放时，移动滚动条。
  		try{
    		if(mbobo!=null){
    			if(fullPad!=null){
    				fullPad.setCurX(inX);
    			}else if(liantingpad!=null){
    				liantingpad.setCurX(inX);
    			}
    		}	
  		}catch(Throwable e){}
  	}
	
	/**
	 * Counterpart of setCurX for looped segments. fullPad receives the value only while it loops.
	 * Otherwise the loop indicator and the teacher panel receive it, each only if present.
	 */
	public void setCurX2(float inX){//选中某一个段落时，移动视频滚动条。
		try{
    		if(mbobo!=null){
    			if(fullPad!=null){
    				if(fullPad.isLoop==true)
    				fullPad.setCurX(inX);
    			}else{
	    			if(mLoopShow!=null){
	    				mLoopShow.setCurX(inX);
	    			}
	    			if(teacherpad!=null){
	    				teacherpad.setCurX_video(inX);
	    			}
    			}
    		}	
  		}catch(Throwable e){}
	}
	
	
	
	/**
	 * Clears videoBox and drops the surface reference, leaving the main player itself untouched.
	 * showFullPad calls this before taking over the screen.
	 */
	public void removeVideoBox(){
		LinearLayout vBox=(LinearLayout)findViewById(R.id.videoBox);
		if(vBox!=null){
			vBox.removeAllViews();
			vBox.setBackgroundColor(Color.rgb(0, 0, 0));
			vBox.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					
				}
			});
			if(mVideoBox!=null){
				mVideoBox=null;
			}
		}
	}
	
    /**
     * Placeholder shown before the video surface exists: videoBox is sized to minScreenWidth ×
     * picSin and shows a buffering label. For a remote address it also posts message 2, which
     * writes a loading note into bookBox. The handler skips that note if an adapter already exists
     * when the message is processed, which is the case when init has reached showList first.
     */
    public void ShowVideoBox(){//视频文件时，显示缓冲提示
    	LinearLayout vBox=(LinearLayout)findViewById(R.id.videoBox);
		if(vBox!=null){
			vBox.removeAllViews();
			vBox.setBackgroundColor(Color.rgb(0, 0, 0));
			vBox.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					
				}
			});
			
			ViewGroup.LayoutParams lp1=vBox.getLayoutParams();
			lp1.height=(int)(mbobo.minScreenWidth*picSin);//高
			
			TextView text1=new TextView(mbobo);
			text1.setText("视频缓冲...");
			text1.setTextSize(18);
			text1.setGravity(Gravity.CENTER);
			text1.setTextColor(Color.rgb(255, 255, 255));
			text1.setPadding(5, 5, 5, 5);
			vBox.addView(text1);
			
			if(mpFile.indexOf("http://")>=0||mpFile.indexOf("https://")>=0){
				// The handler is created lazily on first use; removeFullPad does the same.
				if(mHandler2==null){
            		initHandler2();
            	}
            	mHandler2.sendEmptyMessage(2);
			}
		}
    }
    
    
    /**
     * Audio lessons show a still image instead of a video surface. The default picture is mpFile
     * with ".jpg" appended, scaled into the same width × picSin box. Tapping the image toggles the
     * video controls unless the question panel is open. The method also gives bookBox its
     * background colour and a click listener.
     */
    public void ShowVideoBox_mp3(){//如果是声音模型，没有video
    	LinearLayout vBox=(LinearLayout)findViewById(R.id.videoBox);
		if(vBox!=null){
			vBox.removeAllViews();
			vBox.setBackgroundColor(Color.rgb(0, 0, 0));
			vBox.setOnClickListener(new OnClickListener(){
				public void onClick(View v){
					
				}
			});
			
			ViewGroup.LayoutParams lp1=vBox.getLayoutParams();
			lp1.height=(int)(mbobo.minScreenWidth*picSin);//高
			
			//建立一个ImageView
			mImage=new ImageView(mbobo);
			
			bmpLib.addBmp_banner_bookpad2(mImage,
					mpFile+".jpg",
					mpFile+".jpg",
					mbobo.minScreenWidth,(float)picSin);
			vBox.addView(mImage);
			
			mImage.setClickable(true);
    		// Returns true for every event, including ACTION_DOWN. An Android view must consume
    		// the down event to receive the matching ACTION_UP that triggers the toggle.
    		mImage.setOnTouchListener(new View.OnTouchListener(){
    			public boolean onTouch(View v,MotionEvent event){
    				switch(event.getAction()){
	     				case MotionEvent.ACTION_UP:
	     					//点击事件切换，显示操作按钮，或者减少操作按钮
	     					if(questionpad==null){
		     					if(isShowFace){
									hideVideoFace();
								}else{
									showVideoFace();
								}
	     					}
							break;
    					default:break;
    				}
    				
    				return true;
    			}
    		});
			
			LinearLayout Layout7=(LinearLayout)findViewById(R.id.bookBox);
	    	Layout7.setBackgroundColor(0xffeaedf4);
	    	Layout7.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v){
				}
			});	
			
		}
    }
    
    
    /**
     * Chooses the media source. For a remote address the local copy from getLocalPath is preferred
     * when that file exists, and isVDownload records the outcome; a local mpFile is checked
     * directly. The main player is created only once, so later calls, such as the one from
     * removeFullPad, only rebuild the video surface.
     */
    public void ShowVideo_play(){
    	String vLocal=mpFile;
		if(mpFile.indexOf("http://")>=0||mpFile.indexOf("https://")>=0){//如果包含了http://
			//检测是否本地存在文件，如果存在则首选本地，否则使用网络。
			vLocal=mbobo.getLocalPath(mpFile);
		}
		File file=new File(vLocal);
		String v="";
		
		if(file.exists()){
			isVDownload=true;
			v=vLocal;
		}else{
			isVDownload=false;
			v=mpFile;
		}
		
		//初始化播放器
		if(mplib==null){
			mplib=new mpLib(mbobo,this,v);
			mplib.setTag("mainVideo");
			mplib.playMp(0);
		}
			
		
		// Video lessons get a fresh SurfaceView whose holder callbacks are delivered to mbobo. The
		// fixed buffer size matches the box, e.g. 1080 × 577 on a 1080 px screen.
		if(mpFile.indexOf(".mp3")<=0){//视频型，显示video层
	    	LinearLayout vBox=(LinearLayout)findViewById(R.id.videoBox);
			if(vBox!=null){
				vBox.removeAllViews();
				vBox.setBackgroundColor(Color.rgb(0, 0, 0));
				vBox.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						
					}
				});
			
				if(mVideoBox!=null){
					mVideoBox=null;
				}
				mVideoBox=new SurfaceView(mbobo);
				SurfaceHolder holder = mVideoBox.getHolder(); 
				holder.addCallback(mbobo);  
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS); 
				holder.setFixedSize(mbobo.minScreenWidth, (int)(mbobo.minScreenWidth*picSin)); 
				
				mVideoBox.getHolder().setFormat(PixelFormat.TRANSLUCENT);
				mVideoBox.setClickable(true);
				mVideoBox.setOnTouchListener(new View.OnTouchListener(){
	    			public boolean onTouch(View v,MotionEvent event){
	    				switch(event.getAction()){
		     				case MotionEvent.ACTION_UP:
		     					//点击事件切换，显示操作按钮，或者减少操作按钮
		     					if(questionpad==null){
			     					if(isShowFace){
										hideVideoFace();
									}else{
										showVideoFace();
									}
		     					}
								break;
	    					default:break;
	    				}
	    				
	    				return true;
	    			}
	    		});
				vBox.addView(mVideoBox);
			}
		}
    }
    /**
     * The flag is set before the existence check, so later calls never start another download,
     * even when this one found the file already present. The download runs through myDownImage
     * with the "wybV" tag and writes to the getLocalPath location.
     */
    public void downloadVideo(){//下载视频到本地
    	if(isVDownload==false){
    		isVDownload=true;
    		String vLocal=mbobo.getLocalPath(mpFile);
    		File file=new File(vLocal);
    		if(file.exists()){
    			
    		}else{
    			myDownImage downImage=new myDownImage(mbobo, this);
	    		downImage.execute(new String[]{mpFile,vLocal,"wybV"});
    		}
    	}
    }
    /**
     * Clears all four control boxes over the video, drops the loop-indicator reference and resumes
     * main playback; showVideoFace is the reverse and pauses it. Callers that need the main media
     * paused, such as playMp3, pause it again right after calling this.
     */
    public void hideVideoFace(){
    	isShowFace=false;
    	LinearLayout vBox4=(LinearLayout)findViewById(R.id.box4);
		if(vBox4!=null){
			vBox4.removeAllViews();
		}
    	LinearLayout vBox=(LinearLayout)findViewById(R.id.box3);
		if(vBox!=null){
			vBox.removeAllViews();
			mLoopShow=null;
		}
		LinearLayout vBox2=(LinearLayout)findViewById(R.id.box2);
		if(vBox2!=null){
			vBox2.removeAllViews();
		}
		LinearLayout vBox1=(LinearLayout)findViewById(R.id.box1);
		if(vBox1!=null){
			vBox1.removeAllViews();
		}
		if(mplib!=null){
			mplib.start();
		}
		
    }
    
    
    /**
     * Offers two share targets and a cancel button. Both targets build the same story link from
     * mU1 and mBookid plus a ran value. (int)(1 + Math.random()*100) yields 1 to 100, so the link
     * text varies between shares. The first target sends mPicUrl as the thumbnail; the second
     * sends a fixed icon address.
     */
    public void dlg_share(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mbobo);
		builder.setMessage("选择目的地");
		builder.setTitle("分享");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("微信",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
				int ran=(int)(1+Math.random()*(100));
				String phpStr="http://vip.lessons.example/7ju/youdao_getStory.php?u1="+mU1+"&book="+mBookid+"&ran="+String.valueOf(ran);
				
				mbobo.qLib.sendURLToWeiXin(mTitle, "["+mRoom+"]逐句讲解外语视频", phpStr, mPicUrl, 0);
			}
		});
		builder.setNeutralButton("QQ",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
				String bookid=mBookid;
				int ran=(int)(1+Math.random()*(100));
				String phpStr="http://vip.lessons.example/7ju/youdao_getStory.php?u1="+mU1+"&book="+bookid+"&ran="+String.valueOf(ran);
				mbobo.qLib.ShareUrl(mTitle, "["+mRoom+"]逐句讲解外语视频", phpStr, "https://static.lessons.example/ic_launcher.png", "句句");
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		});
		AlertDialog ad1=builder.create();
		ad1.show();
	}
    
    /**
     * Confirmation step in front of saveLesson. Cancel only closes the dialog.
     */
    public void dlg_save(){
		AlertDialog.Builder builder=new AlertDialog.Builder(mbobo);
		builder.setTitle("收藏课件");
		builder.setMessage("是否收藏本课件？");
		builder.setPositiveButton("收藏",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
				saveLesson();
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		});
		AlertDialog ad1=builder.create();
		ad1.show();
	}
    
    /**
     * Pauses main playback if it is running, then draws the full-screen button into box4 and the
     * save button into box2. The box2 button is built only when box4 exists. The full-screen
     * button opens showFullPad when the finger lifts.
     */
    public void showVideoFace(){
    	isShowFace=true;
    	//如果目前正在播放Video，先暂停
		if(mplib!=null){
			if(mplib.isPlaying()){
				mplib.puase();
			}
		}
		
		//全屏按钮
		LinearLayout vBox4=(LinearLayout)findViewById(R.id.box4);
		if(vBox4!=null){
			vBox4.removeAllViews();
			ImageView img4=new ImageView(mbobo);
			img4.setImageBitmap(bmpBtn2);
			img4.setOnTouchListener(new View.OnTouchListener(){
				public boolean onTouch(View v,MotionEvent event){
					switch(event.getAction()){
						case MotionEvent.ACTION_UP:
							showFullPad();
							break;
						default:break;
					}
					return true;
				}
			});
			vBox4.addView(img4);
			
			//保存按钮
			LinearLayout vBox=(LinearLayout)findViewById(R.id.box2);
			if(vBox!=null){
				vBox.removeAllViews();
				ImageView img=new ImageView(mbobo);
				img.setBackgroundColor(0);
				img.setImageBitmap(bmpBtn1);
				img.setOnTouchListener(new View.OnTouchListener(){
					public boolean onTouch(View v,MotionEvent event){
						switch(event.getAction()){
							// Press feedback: the button is tinted on ACTION_DOWN and cleared on
							// ACTION_UP before the lesson's save dialog opens.
							case MotionEvent.ACTION_DOWN:
								((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
								break;
							case MotionEvent.ACTION_UP:
								((ImageView)v).setBackgroundColor(0);
								if(lesson!=null){
									lesson.dig_saveWybFile_2box();
								}
								break;
							default:break;
						}
						return true;
					}
				});
				vBox.addView(img);
			}
		}
    }
    
    
    /**
     * box2 also holds the save button, so showing the buffering label replaces that button until
     * removeVideoReady clears the box.
     */
    public void showVideoReady(){
    	LinearLayout vBox1=(LinearLayout)findViewById(R.id.box2);
    	if(vBox1!=null){
    		vBox1.removeAllViews();
    		TextView text1=new TextView(mbobo);
    		text1.setText("  视频缓冲...");
    		text1.setTextSize(12);
    		text1.setTextColor(Color.rgb(255, 255, 255));
			vBox1.addView(text1);
    	}
    }
    public void removeVideoReady(){
    	LinearLayout vBox1=(LinearLayout)findViewById(R.id.box2);
    	if(vBox1!=null){
    		vBox1.removeAllViews();
    	}
    }
    
    /**
     * Shows a dialog and stops when no user is logged in.
     */
    public void saveLesson(){//收藏本课，如果没有登录，提示登录
    	if(mbobo.mSN.userID.equals("")){
    		mbobo.ShowDlg1("用户名不存在！");
    		return ;
    	}
    	String bookid=mBookid;
    }

    /**
     * Success is judged only by whether the "[ok]" marker appears anywhere in the reply.
     */
    public void resvAddShoucang(String result){//解析是否收藏成功，显示提示信息
    	if(result.indexOf("[ok]")>=0){
    		mbobo.ShowDlg1("收藏成功!");
    	}else{
    		mbobo.ShowDlg1("收藏未成功!");
    	}
    	
    }
    
    
    
    /**
     * 加听网页面,听力练习页面
     */
    public void LianTing_show(){
    	// Places a new liantingPad in ffBox with isOneSeg set to 3. playTeach calls this when the
    	// panel is absent. LianTing_setText and LianTing_setPic act only while liantingpad is set.
    	LinearLayout box1=(LinearLayout)findViewById(R.id.ffBox);
		if(box1!=null){
			box1.removeAllViews();
			liantingpad=new liantingPad(mbobo,mbobo);
			liantingpad.setIsOneSeg(3);
    		liantingpad.init(this);
    		box1.addView(liantingpad);
		}
    }
    public void LianTing_setText(String inTitle,String inEn,String inCn){
    	//当听力解说页面打开后，显示解说份信息
    	LinearLayout box1=(LinearLayout)findViewById(R.id.ffBox);
		if(box1!=null&&liantingpad!=null){
			liantingpad.say(inTitle,inEn,inCn);
		}
    }
    
    /**
     * Same swipe test as the other *_onBkTouch handlers. A vertical swipe counts when it moves
     * more than getPX(15) and more than the horizontal distance. Example: down at y 100, up at y
     * 160 with 20 px of sideways movement and a 30 px threshold is a downward swipe, which plays
     * the previous explanation. Horizontal swipes of at least 20% of the screen width are
     * recognised but do nothing here.
     */
    public boolean LianTing_onBkTouch(View v,MotionEvent event){
    	int slideThreshold=mbobo.getPX(15);//px    		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				wave2X=event.getX();//当一个触摸事件开始时候 
				wave2Y=event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upX=event.getX();
				float upY=event.getY();
				if(upY>wave2Y+slideThreshold&&(upY-wave2Y)>Math.abs(upX-wave2X)){//向下滑动
					//将播放片段退到前一片段上去
					gotoPreSeg_teach();
				}else if(upY<wave2Y-slideThreshold&&(wave2Y-upY)>Math.abs(upX-wave2X)){//向上滑动
					//将播放片段移动到后一片段上去
					gotoNextSeg_teach();
				}else if(wave2X-upX>=mbobo.minScreenWidth*0.2){//向左滑动
				}else if(upX-wave2X>=mbobo.minScreenWidth*0.2){//向右滑动
				}
				break;
			default:
				break;
		}
    	
    	return true;
    }
    
    /**
     * True when the point lies in the top-left square whose side is one eighth of minScreenWidth,
     * e.g. both coordinates under 135 px on a 1080 px screen.
     */
    public boolean isLeftUpConner(float x,float y){
    	boolean bl=false;
    	int screenWidth=mbobo.minScreenWidth;
    	if(x<screenWidth/8.0f&&y<screenWidth/8.0f){
    		return true;
    	}
    	return bl;
    }
    
    /**
     * Closes the listening panel, also releases the teacher player, then scrolls the list back to
     * the adapter's current segment. clearMpTeacher calls this, so removing a clip also closes the
     * panel.
     */
    public void LianTing_remove(){
    	LinearLayout box1=(LinearLayout)findViewById(R.id.ffBox);
		if(box1!=null){
			box1.removeAllViews();
    		box1.setBackgroundColor(0);
    		box1.setClickable(false);
    		box1.setEnabled(false);
    		if(liantingpad!=null){
    			liantingpad.clearMemory();
    			liantingpad=null;
    		}
    		if(mpTeacher!=null){
    			mpTeacher.removeMp();
    			mpTeacher=null;
    		}
    		if(mAdapter!=null){
    			int pos=mAdapter.curSeg;
    			if(mListView!=null){
    				mListView.smoothScrollToPosition(pos);
    			}
    		}
		}
    }
    
    /**
     * Pushes the captions of seg_full to the full-screen panel. Returns false without changes
     * unless seg_full is set, fullPad exists, mplib's real-caption switch is on and the row is a
     * "pic" row. A bad index throws inside the try and also yields false.
     */
    public boolean getCurCap_full_loop(){//当全屏观看的时候，自动获取循环播放的段落，显示caption
    	boolean bl=false;
    	try{
    		if(seg_full<0){return false;}
    		if(fullPad==null){return false;}
    		if(isShowRealCap()==false){return false;}
    		
	    	String tag=lesson.mList.get(seg_full).get("tag").toString();
			if(tag.equals("pic")==false){
				return false;
			}
	
			String enCaption=lesson.mList.get(seg_full).get("en").toString();
			String cnCaption=lesson.mList.get(seg_full).get("cn").toString();
			if(fullPad!=null){
				fullPad.setCaption(enCaption,cnCaption,true);
				bl=true;
			}
    	}catch(Throwable e){}
    	return bl;
    }
    
    /**
     * Same as the looping variant, but finds the segment from the player's position through
     * getCurSeg(int) and passes false as the third caption argument. A null mplib throws inside
     * the try and returns false.
     */
    public boolean getCurCap_full_noloop(){//当全屏观看的时候，根据播放位置获取段落，显示caption
    	boolean bl=false;
    	try{
    		if(fullPad==null){return false;}
    		if(isShowRealCap()==false){return false;}
	    	int position=mplib.t;
	    	int segid=getCurSeg(position);
			String tag=lesson.mList.get(segid).get("tag").toString();
			if(tag.equals("pic")==false){
				return false;
			}
	
			String enCaption=lesson.mList.get(segid).get("en").toString();
			String cnCaption=lesson.mList.get(segid).get("cn").toString();
			if(fullPad!=null){
				fullPad.setCaption(enCaption,cnCaption,false);
				bl=true;
			}
    	}catch(Throwable e){}
    	return bl;
    }
    
    
    public void LianTing_setPic(String pic){
    	//顶部把图片更换为相应的解说图片
    	if(liantingpad!=null){
    		liantingpad.showTopPic(pic);
    	}
    	
    }
    
    
    
    /**
     * Only "pic" rows produce a result. The "slow" field must contain '#' after at least one
     * character, and the part before it names the media folder. Example: slow "ab12#x" with sid
     * "300_450" gives a path ending in ab12/<mU1>-<mBookid>-300_450-slow.mp3. A missing or leading
     * '#' yields an empty string.
     */
    public String getSlowUrl(int i){//取得当前条目的慢速音频地址
    	String s="";
    	try{
    		String tag=lesson.mList.get(i).get("tag").toString();
    		if(tag.equals("pic")){
    			String slow=lesson.mList.get(i).get("slow").toString();
    			
    			String sid0=lesson.mList.get(i).get("sid").toString();
    			
    			int p1=slow.indexOf("#");
    			if(p1<=0){
					return "";
    			}
    			
    			String slowId=slow.substring(0, p1);
    			s="http://media.lessons.example/0juju/"+slowId+"/"+mU1+"-"+mBookid+"-"+sid0+"-slow.mp3";
    		}
    	}catch(Throwable e){}
    	return s;
    }
    /**
     * Same construction as getSlowUrl, using the "teach" field and the -teach.mp3 suffix.
     */
    public String getTeachUrl(int i){//取得当前条目的解说地址，
    	String s="";
    	try{
    		String tag=lesson.mList.get(i).get("tag").toString();
    		if(tag.equals("pic")){
    			String teach=lesson.mList.get(i).get("teach").toString();
    			
    			String sid0=lesson.mList.get(i).get("sid").toString();
    			
    			int p1=teach.indexOf("#");
    			if(p1<=0){
					return "";
    			}
    			
    			String teachId=teach.substring(0, p1);
    			s="http://media.lessons.example/0juju/"+teachId+"/"+mU1+"-"+mBookid+"-"+sid0+"-teach.mp3";
    		}
    	}catch(Throwable e){}
    	return s;
    }
    
    /**
     * Plays the explanation clip for one segment and shows it in the listening panel. type
     * "clickone" plays it once, and "lianting" plays it in listening mode with stepping state kept
     * in lesson. Any exception is swallowed and leaves the screen as far as it got.
     */
    public void playTeach(int pos,String type){//主界面点击解说按钮时候，触发解说mp3播放
    	try{
    		// -1 selects the first segment that has explanation audio. A negative answer from
    		// lesson means there is none, and a dialog reports it.
    		if(pos==-1){
        		//默认code=-1,从第一句有解说的片段开始加载。
        		pos=lesson.getFirstTeachSeg();
        		if(pos<0){
        			mbobo.ShowDlg1("没发现解说音频");
        			return;
        		}
    			
    		}
    		
    		
    		String tag=lesson.mList.get(pos).get("tag").toString();
    		if(tag.equals("pic")){
    			String teach=lesson.mList.get(pos).get("teach").toString();
    			//取得当前teach音频的来源，如果不是本地，则不播放
    			if(teach.equals("local")==false){
    				return;
    			}
    			String cnCaption=lesson.mList.get(pos).get("cn").toString();
    			String enCaption=lesson.mList.get(pos).get("en").toString();
    			String teachUrl=lesson.getTeachMp3Path(pos);
    			// clearMpTeacher also closes the listening panel and the full-screen caption box,
    			// which is why the panel is rebuilt further down.
    			if(mpTeacher!=null){
    				clearMpTeacher();
    			}
    			if(mpTeacher==null){//mp播放器没建立时候，建立新播放器
    				mpTeacher=new mpLib(mbobo,this,teachUrl);
    				// "clickone": one play, listening mode off. "lianting": three plays with
    				// setPauseTime(2000) between them, and lesson records the first explanation
    				// segment and the current one so gotoNextSeg_teach and gotoPreSeg_teach can
    				// step from there. Other type values create a player with default settings.
    				if(type.equals("clickone")){
    					mpTeacher.setLianTing(false);
    					mpTeacher.setLeftTimes(1);//点击只播放一次
        				mpTeacher.setAutoLoop(false);
    				}else if(type.equals("lianting")){
    					mpTeacher.initHandler0_teach();
    					mpTeacher.setLianTing(true);
    	    			mpTeacher.setLeftTimes(3);
    	    			mpTeacher.setPauseTime(2000);
        				mpTeacher.setAutoLoop(false);
        				//这里是听力界面的解说脚本生成。
        				lesson.posBegin_teach=lesson.getFirstTeachSeg();
        				lesson.curPos_teach=pos;
    				}
    			}
    			
    			mpTeacher.setTag("teach");
	    		// playMp3 hides the video controls and pauses the main media before the clip
	    		// plays.
	    		playMp3(teachUrl);
	    		//显示听力界面
				if(liantingpad==null){
					LianTing_show();
				}
				String pic=lesson.mList.get(pos).get("pic0").toString();
				LianTing_setPic(pic);
				// An English caption of "0" marks a row with no English line, and the Chinese
				// caption then takes the first text slot. Sentence numbers count from segBegin:
				// pos 7 with segBegin 2 is shown as sentence 6.
				if(enCaption.equals("0")){
					LianTing_setText("第"+String.valueOf(pos-segBegin+1)+"句 解说",cnCaption,"");
				}else{
					LianTing_setText("第"+String.valueOf(pos-segBegin+1)+"句 解说\r\n",enCaption+"\r\n",cnCaption);
				}
				
			}//结束if语句
    	}catch(Throwable e){}
    }
    
    
    /**
     * Full-screen counterpart of playTeach for seg_full. It pauses the main media, builds a
     * one-shot teacher player with setDownload(true), then labels the panel and shows the
     * segment's captions. segBegin is recomputed when it is still 0 or less, so the sentence
     * number counts from the first "pic" row.
     */
    public void playTeach_full(){//全屏模式下，播放当前片段的解说mp3
    	try{
    		if(seg_full<0){return ;}
    		int pos=seg_full;
    		String tag=lesson.mList.get(pos).get("tag").toString();
    		if(tag.equals("pic")){
    			String teach=lesson.mList.get(pos).get("teach").toString();
    			//取得当前teach音频的来源，如果不是本地，则不播放
    			if(teach.equals("local")==false){
    				return;
    			}
    			String teachUrl=lesson.getTeachMp3Path(pos);
    			if(mplib!=null){
    				if(mplib.isPlaying()){
    					mplib.puase();
    				}
    			}
    			if(mpTeacher!=null){
    				clearMpTeacher();
    			}
    			if(mpTeacher==null){//mp播放器没建立时候，建立新播放器
	    			mpTeacher=new mpLib(mbobo,this,teachUrl);
	    			mpTeacher.setLianTing(false);
        			mpTeacher.setDownload(true);
        			mpTeacher.setAutoLoop(false);
        			mpTeacher.setLeftTimes(1);//点击只播放一次
    			}
    			mpTeacher.setTag("teach");
	    		playMp3(teachUrl);
	    		
	    		if(segBegin<=0){getSegBegin();}
	    		if(fullPad!=null){
	    			fullPad.saySegPos("讲解 第"+String.valueOf(pos-segBegin+1)+"句",true);
	    			fullPad.setIsOneSeg(1);
					getCurCap_full_loop();//视频的显示
					fullPad.showCapBox();
					
				}
    			
				
			}//结束if语句
    	}catch(Throwable e){}
    }
    
    /**
     * Example: rows [btn, pic, pic, pic, other, pic] give segBegin 1 and endSeg 3. An empty list
     * leaves segBegin at 0 and endSeg unchanged.
     */
    public void getSegBegin(){
    	try{
    		if(lesson.mList!=null){
    			segBegin=0;
    			int count=lesson.mList.size();
    			if(count<=0){return;}
    			int i=0;
    			endSeg=count-1;
    			// Counts the leading non-"pic" rows. If every row is non-pic, segBegin ends at
    			// count and endSeg at count-1, so segBegin > endSeg.
    			while(lesson.mList.get(i).get("tag").toString().equals("pic")==false){
    				segBegin++;
    				i++;
    				if(i>endSeg){
    					break;
    				}
    			}
    			// endSeg stops at the row before the first non-pic row after segBegin. Later "pic"
    			// rows separated by another row type fall outside the range.
    			for(int ii=segBegin;ii<count;ii++){
    				if(lesson.mList.get(ii).get("tag").toString().equals("pic")==false){
    					break;
    				}else{
    					
    					endSeg=ii;
    				}
    			}
    		}
    	}catch(Throwable e){}
    }
    
    /**
     * The listening panel takes precedence over the full-screen panel. Returns -1 when neither
     * exists.
     */
    public int lianting_isOneSeg(){
    	if(liantingpad!=null){
    		return liantingpad.isOneSeg;
    	}
    	if(fullPad!=null){
    		return fullPad.isOneSeg;
    	}
    	return -1;
    }
    
    
    public void setAutoLoop(boolean ishand){
    	if(mplib!=null){
    		mplib.setAutoLoop(ishand);
    	}
    }
    public void setSeg2Loop(boolean inbl,int inBegin,int inEnd){
    	if(mplib!=null){
    		mplib.setSeg2Loop(inbl, inBegin, inEnd);
    	}
    }
    
    /**
     * Shows the loop indicator in box3. In question mode box4 also gets a counter: curPos_mangting
     * 12, posA_question 10 and segnum_question 20 read "3/20".
     */
    public void addLoopShow(){
    	LinearLayout vBox=(LinearLayout)findViewById(R.id.box3);//spin
    	if(vBox!=null){
    		vBox.removeAllViews();
    		mLoopShow=null;
    		mLoopShow=new cool_PlayBtn(mbobo);
    		mLoopShow.init(mbobo,mbobo.px2dip(mbobo,20),mbobo.px2dip(mbobo,20),-1);
			vBox.addView(mLoopShow);
			if(questionpad!=null){
				LinearLayout Box4=(LinearLayout)findViewById(R.id.box4);
		    	if(Box4!=null){
		    		Box4.removeAllViews();
		    		TextView view4=new TextView(mbobo);
		    		view4.setText(String.valueOf(String.valueOf(lesson.curPos_mangting-lesson.posA_question+1))
		    				+"/"+String.valueOf(lesson.segnum_question));
		    		view4.setTextSize(25);
		    		view4.setTextColor(Color.rgb(255, 255, 0));
		    		Box4.addView(view4);
		    		
		    	}
			}
			
    	}
    }
    
    /**
     * Replaces box4 content with yellow 25-size text, styled like the question counter in
     * addLoopShow.
     */
    public void sayBox(String instr){
    	LinearLayout Box4=(LinearLayout)findViewById(R.id.box4);
    	if(Box4!=null){
    		Box4.removeAllViews();
    		TextView view4=new TextView(mbobo);
    		view4.setText(instr);
    		view4.setTextSize(25);
    		view4.setTextColor(Color.rgb(255, 255, 0));
    		Box4.addView(view4);
    		
    	}
    }
    
    
    /**
     * box4 is cleared only in question mode, because only there does addLoopShow put its counter
     * in it; otherwise box4 may hold the full-screen button.
     */
    public void removeLoopShow(){
    	LinearLayout vBox=(LinearLayout)findViewById(R.id.box3);//spin
    	if(vBox!=null){
    		vBox.removeAllViews();
    		mLoopShow=null;
    		if(questionpad!=null){
				LinearLayout Box4=(LinearLayout)findViewById(R.id.box4);
		    	if(Box4!=null){
		    		Box4.removeAllViews();
		    		
		    	}
			}
    	}
    }
    /**
     * Same result as getIsLoop: false without a main player.
     */
    public boolean getIsR(){
    	if(mplib==null){return false;}
    	return mplib.isLoop;
    }
    /**
     * Full-screen exit from looping: clears seg_full, stops the loop and releases the teacher
     * player. stopLoop below also resets the adapter's loop state and removes the indicator, but
     * keeps seg_full.
     */
    public void stopLoop_full(){
    	seg_full=-1;
		if(mplib!=null){
			mplib.stopLoop();
		}
		if(mpTeacher!=null){
    		mpTeacher.removeMp();
    		mpTeacher=null;
    	}
    }
    public void stopLoop(){
		if(mplib!=null){
			mplib.stopLoop();
		}
		if(mpTeacher!=null){
    		mpTeacher.removeMp();
    		mpTeacher=null;
    	}
		if(mAdapter!=null){
			mAdapter.exitLoop();
		}
		removeLoopShow();
    }
    
    /**
     * Acts only while the main player loops and seg_full is set. Moves forward and wraps past
     * endSeg to segBegin, e.g. with segBegin 1 and endSeg 20, segment 20 becomes 1. Resets the
     * player's click counter and returns true when it moved.
     */
    public boolean full_nextSeg(){//全屏下切换到下一片段循环播放
    	boolean bl=false;
    	if(mplib!=null){
	    	//一次只能演习一个片段，
			if(mplib.isLoop){
				if(seg_full>=0){
					seg_full++;//向上移动显示段落号
					if(seg_full>endSeg){seg_full=segBegin;}
					loopVideo_sid(seg_full);
					mplib.clickTimes_seg=0;
					bl=true;
				}
			}
    	}
		return bl;
    }
    /***
     * 进度条有关的
     **/
    public void full_nextSeg_noloop(){//直接跳到下一句播放，不需要循环下去。
    	// Without a current segment it first takes segBegin and then steps, so the first jump
    	// lands on segBegin + 1. It seeks to the start time from lesson.getSegBeginTime and
    	// refreshes the picture or captions, leaving the loop state alone.
    	try{
    		if(mplib!=null){
    			if(seg_full<0){
    				seg_full=segBegin;
    			}
	    		seg_full++;//向上移动显示段落号
				if(seg_full>endSeg){
					seg_full=segBegin;
				}
				int t1=lesson.getSegBeginTime(seg_full);
				mplib.seekMp_t(t1);
				refreshSegInterface(seg_full);
    		}
    		
    	}catch(Throwable e){}
    }
    
    /**
     * Steps back one segment; a result below 0 becomes segBegin. Seeks and refreshes as
     * full_nextSeg_noloop does.
     */
    public void full_preSeg_noloop(){//直接跳到上一句播放，不需要循环下去。
    	try{
    		if(mplib!=null){
    			seg_full--;
				if(seg_full<0){
					seg_full=segBegin;
				}//向下移动显示段落号
				int t1=lesson.getSegBeginTime(seg_full);
				mplib.seekMp_t(t1);
				refreshSegInterface(seg_full);
    		}
    		
    	}catch(Throwable e){}
    }
    /**
     * Index 0 also returns an empty string, as does -1.
     */
    public String getCurSegTeachText_full(){//只有在全屏查看的时候使用这个
    	if(seg_full<=0){return "";
    	}else{
    		return lesson.geCurSegTeachText(seg_full);
    	}
    	
    }
    public boolean getIsLoop(){
    	if(mplib==null){return false;}
    	return mplib.isLoop;
    }
    /**
     * Backward counterpart of full_nextSeg. It stops at segBegin instead of wrapping.
     */
    public boolean full_preSeg(){//全屏下切换到上一片段循环播放
    	boolean bl=false;
    	if(mplib!=null){
			//一次只能演习一个片段，
			if(mplib.isLoop){
				if(seg_full>=0){
					seg_full--;//向下移动显示段落号
					if(seg_full<segBegin){seg_full=segBegin;}
					loopVideo_sid(seg_full);
					mplib.clickTimes_seg=0;
					bl=true;
				}
			}
    	}
			return bl;
    }
    
    /**
     * Stops the teacher player's handler before releasing the player. It then closes the listening
     * panel, which also scrolls the list back, and the full-screen caption box.
     */
    public void clearMpTeacher(){
    	if(mpTeacher!=null){
			mpTeacher.stopWork_Handler0();
			mpTeacher.removeMp();
			mpTeacher=null;
		}
    	if(liantingpad!=null){
    		LianTing_remove();
    	}
    	if(fullPad!=null){
  			fullPad.removeCapBox();
    	}
    }
    
    
    
    /**
     * The getCur* accessors read one field of the adapter's current row. They return empty when
     * there is no adapter or no selection (-1). The bound check rejects indices above the size; an
     * index equal to the size reaches get, whose exception is caught, so the result is still
     * empty. Accessors that check the tag return empty for non-"pic" rows.
     */
    public String getCurPic0(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			String tag=lesson.mList.get(segid).get("tag").toString();
			if(tag.equals("pic")==false){return "";}
			s=lesson.mList.get(segid).get("pic0").toString();
		}catch(Throwable e){}
		return s;
	}
    
    /**
     * Path construction is left to lesson; this and getCurBfMp3 only supply the current index.
     */
    public String getCurTeachMp3(){
		String s="";
		try{
			if(lesson==null){return "";}
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			s=lesson.getTeachMp3Path(segid);
		}catch(Throwable e){}
		return s;
	}
    
    
    public String getCurBfMp3(){
		String s="";
		try{
			if(lesson==null){return "";}
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			s=lesson.getBfMp3Path(segid);
		}catch(Throwable e){}
		return s;
	}
	
    public String getCurEn(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			String tag=lesson.mList.get(segid).get("tag").toString();
			if(tag.equals("pic")==false){return "";}
			s=lesson.mList.get(segid).get("en").toString();
		}catch(Throwable e){}
		return s;
	}
	public String getCurCn(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			String tag=lesson.mList.get(segid).get("tag").toString();
			if(tag.equals("pic")==false){return "";}
			s=lesson.mList.get(segid).get("cn").toString();
		}catch(Throwable e){}
		return s;
	}
	
	/**
	 * Falls back to the title when nothing is selected. The button row at index 0 has no "en" key,
	 * so its null value throws when read; the exception is caught and the title is kept.
	 */
	public String getCurLTText(){//得到听力页面的文字信息
		String s=mTitle;
		try{
			if(mAdapter==null){return mTitle;}
			int segid=mAdapter.curSeg;
			if(segid==-1){return mTitle;}
			int count=lesson.mList.size();
			if(segid>count){return mTitle;}
			String en=lesson.mList.get(segid).get("en").toString();
			String cn=lesson.mList.get(segid).get("cn").toString();
			s=en+"\r\n"+cn;
		}catch(Throwable e){}
		return s;
	}
	
	
	public String getCurUrl(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			String tag=lesson.mList.get(segid).get("tag").toString();
			if(tag.equals("pic")==false){return "";}
			s=lesson.mList.get(segid).get("url").toString();
		}catch(Throwable e){}
		return s;
	}
	
	/**
	 * No tag check here: any row holding the key answers, and a row without it throws inside the
	 * try, leaving an empty string.
	 */
	public String getCurSid(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			s=lesson.mList.get(segid).get("sid").toString();
		}catch(Throwable e){}
		return s;
	}
	public String getCurInfo(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			s=lesson.mList.get(segid).get("info").toString();
		}catch(Throwable e){}
		return s;
	}
	
	public String getCurWave(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			s=lesson.mList.get(segid).get("wave").toString();
		}catch(Throwable e){}
		return s;
	}
	public String getCurSlow(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			s=lesson.mList.get(segid).get("slow").toString();
		}catch(Throwable e){}
		return s;
	}
	
	public String getCurTeach(){
		String s="";
		try{
			if(mAdapter==null){return "";}
			int segid=mAdapter.curSeg;
			if(segid==-1){return "";}
			int count=lesson.mList.size();
			if(segid>count){return "";}
			s=lesson.mList.get(segid).get("teach").toString();
		}catch(Throwable e){}
		return s;
	}
	

    public void playVideo(){
    	if(mplib!=null){
    		mplib.start();
    	}
    	
    }
    
    /**
     * Closes every practice panel in fBox and restores the list. For each practice panel that
     * exists, mplib's handler is removed before the panel is released.
     */
    public void removeAllPad(){
    	LinearLayout box1=(LinearLayout)findViewById(R.id.fBox);
    	if(box1!=null){
    		box1.removeAllViews();
    		box1.setBackgroundColor(0);
    		box1.setClickable(false);
    		if(teacherpad!=null){
    			teacherpad.clearMemory();
    			teacherpad=null;
    		}
    		if(mangtingpad!=null){
    			if(mplib!=null){
    				mplib.removeHandler0();
    			}
    			mangtingpad.clearMemory();
    			mangtingpad=null;
    		}
    		if(jingtingpad!=null){
    			if(mplib!=null){
    				mplib.removeHandler0();
    			}
    			jingtingpad.clearMemory();
    			jingtingpad=null;
    			// After the detail-listening panel closes, the list is refreshed, or built if it
    			// does not exist yet.
    			if(mAdapter!=null){
    				mAdapter.notifyDataSetChanged();
    			}else{
    				showList();
    			}
    		}
    		if(questionpad!=null){
    			if(mplib!=null){
    				mplib.removeHandler0();
    			}
    			questionpad.clearMemory();
    			questionpad=null;
    			removeVCapHider();
    		}
    		// Re-enables list refresh, which the panels switch off while they cover the list, and
    		// turns off automatic looping on the main player.
    		if(mAdapter!=null){
				mAdapter.setRefresh(true);
    		}
    		if(mplib!=null){
    			mplib.setAutoLoop(false);
    		}
    	}
    }
    
    
  //获取本课件的老师信息
  	public String getTeacherLink(){
  		// Empty when there is no teacher ("" or "0") or when mTeacher has no '#'. Unlike
  		// getTeachUrl, a leading '#' passes and gives an empty id. The segment slot in the file
  		// name is fixed at 0.
  		String s="";
  		try{
  			if(mTeacher.equals("")||mTeacher.equals("0")){
  				return "";
  	  		}
  			int p1=mTeacher.indexOf("#");
  			if(p1<0){
  				return "";
  			}
  			String id=mTeacher.substring(0, p1);
  			s="http://media.lessons.example/0juju/"+id+"/"+mU1+"-"+mBookid+"-0-"+"teach.mp3";
  		}catch(Throwable e){}
  		return s;
  	}
    
    
    /**
     * Central loop starter. It releases any teacher clip, hides the controls and loops t1..t2 with
     * the given pause. t1 and t2 are sid bounds already multiplied by 10. Once t1 exceeds 5000 and
     * no local copy is known, a background download of the main media starts.
     */
    public void loopVideo(String sid,int t1,int t2,int pausetime){
    	if(mpTeacher!=null){
    		mpTeacher.puase();
    		mpTeacher.removeMp();
    		mpTeacher=null;
    	}
    	hideVideoFace();
			if(mplib!=null){
				mplib.setPauseTime(pausetime);
				//停顿后，重复播放
				mplib.loopMp(t1,t2);
				if(t1>5000&&isVDownload==false){//视频下载
					downloadVideo();
				}
			}
			addLoopShow();
			// Audio lessons switch the picture to <subFold><sid>.jpg when that file exists,
			// otherwise to the lesson's default image.
			if(isSound){//图像替换
				String picpath=lesson.subFold+sid+".jpg";
				File file1=new File(picpath);
				if(file1.exists()){
					bmpLib.addBmp_banner_bookpad2(mImage,
							picpath,
							picpath,
							mbobo.minScreenWidth,(float)picSin);
				}else{
					bmpLib.addBmp_banner_bookpad2(mImage,
							mpFile+".jpg",
							mpFile+".jpg",
							mbobo.minScreenWidth,(float)picSin);
				}
			}
    }
    /**
     * Loops the adapter's current segment. A selection of 0 or less (nothing chosen, or the button
     * row) is replaced by posBegin. sid "120_345" gives a loop from 1200 to 3450 with pause 2000.
     * A sid without '_' after its first character is ignored.
     */
    public void loopVideo_0(){//播放当前选中片段的声音
    	try{
    		int pos=lesson.posBegin;
    		if(pos>=lesson.mList.size()||pos<0){return ;}
    		if(mAdapter==null){return;}
    		if(mAdapter.curSeg<=0){
    			mAdapter.curSeg=lesson.posBegin;
    		}
    		String sss=lesson.mList.get(mAdapter.curSeg).get("sid").toString();//通过mAdapter选择当前的片段。
			int pp1=sss.indexOf("_");
			if(pp1>0){
				String s1=sss.substring(0, pp1);
				String s2=sss.substring(pp1+1);
				int t1=Integer.parseInt(s1);
				int t2=Integer.parseInt(s2);
				loopVideo(sss,t1*10,t2*10,2000);
				
			}
    	}catch(Throwable e){}
    }
    
    /**
     * Loops segment seg and makes it current for both the list and full screen. In question mode
     * seg is stored as curPos_mangting before the sid is parsed. The range guard checks posBegin,
     * not seg; an out-of-range seg throws inside get and the exception is swallowed.
     */
    public void loopVideo_sid(int seg){
    	try{
    		if(questionpad!=null){//答题模式中才能用到这个
    			lesson.curPos_mangting=seg;
    		}
    		if(lesson.posBegin>=lesson.mList.size()){return ;}
    		String sss=lesson.mList.get(seg).get("sid").toString();
			int pp1=sss.indexOf("_");
			if(pp1>0){
				String s1=sss.substring(0, pp1);
				String s2=sss.substring(pp1+1);
				int t1=Integer.parseInt(s1);
				int t2=Integer.parseInt(s2);
				loopVideo(sss,t1*10,t2*10,2000);
				if(mAdapter!=null){
					mAdapter.curSeg=seg;
				}
				seg_full=seg;
				
			}
    	}catch(Throwable e){}
    }
    
    
    
    /**
     * Restarts the current loop using the range the player holds: the secondary range when
     * isSeg2Loop is set, otherwise mBegin–mEnd. Empty or inverted ranges are left alone. The loop
     * indicator is added even when mplib is null.
     */
    public void loopVideoAgain(){//用于精听界面，重听当前段落。
    	if(mplib!=null){
    		if(mplib.isLoop==false){
    			return;
    		}
    		if(mplib.isSeg2Loop){
				int t1=mplib.mSeg2Begin;
				int t2=mplib.mSeg2End;
				if(t2<=t1){return ;}//后比前小，跳出
				mplib.loopseg2(t1, t2);
    		}else{
    			int t1=mplib.mBegin;
    			int t2=mplib.mEnd;
    			if(t2<=t1){return ;}
    			mplib.loopMp(t1,t2);
    		}
    	}
    	addLoopShow();
    }
    
    /**
     * Clears bookBox and releases the adapter; showList rebuilds both.
     */
    public void removeListview(){
    	LinearLayout Layout7=(LinearLayout)findViewById(R.id.bookBox);
    	if(Layout7!=null){
    		Layout7.removeAllViews();
    		mListView=null;
    		if(mAdapter!=null){
    			mAdapter.clearMemory();
    			mAdapter=null;
    		}
    	}
    }
    /**
     * Inserts a button row tagged "btn" at index 0 and shifts posBegin by one, so it still points
     * at the same first segment. Every index into mList is therefore one higher than in the parsed
     * data. getBookStr calls this each time it runs.
     */
    public void addBtmBtn(){
    	HashMap<String,Object> map=new HashMap<String,Object>();
    	map.put("tag", "btn");
    	map.put("text0","盲听");
    	lesson.mList.add(0, map);
    	lesson.posBegin=lesson.posBegin+1;
    }
    
    public int ishaveTeach(){
    	return lesson.ishaveTeach();
    }
    
    public int ishaveSlow(){
    	return lesson.ishaveSlow();
    }
    
    public int getCurSeg(){
    	if(mAdapter==null){
    		return -1;
    	}
    	return mAdapter.curSeg;
    }
    public void Renew(){
    	if(mAdapter!=null){
    		if(mListView!=null){
	    		int pos=mAdapter.curSeg;
	    			mListView.smoothScrollToPosition(pos);
	    			mAdapter.setRefresh(true);
	    			mAdapter.notifyDataSetChanged();
    		}
    	}
    }
    /**
     * Accepts only 0 <= inSeg < size and needs an adapter; returns whether the selection was set.
     */
    public boolean setCurSeg(int inSeg){
    	boolean bl=false;
    	if(lesson.mList==null){
    		return false; 
    	}
    	if(inSeg<0){
    		return false;
    	}
    	int count=lesson.mList.size();
    	if(count<=0){
    		return false;
    	}
    	if(inSeg>=count){
    		return false;
    	}
    	if(mAdapter!=null){
    		mAdapter.curSeg=inSeg;
    		bl=true;
    	}
    	return bl;
    }
    
    /**
     * Like loopVideo_sid, but leaves the selection and seg_full unchanged and has no try block, so
     * a bad index or unparsable sid throws to the caller.
     */
    public void playSeg(int inSeg){
    	String sss=lesson.mList.get(inSeg).get("sid").toString();
		int pp1=sss.indexOf("_");
		if(pp1>0){
			String s1=sss.substring(0, pp1);
			String s2=sss.substring(pp1+1);
			int t1=Integer.parseInt(s1);
			int t2=Integer.parseInt(s2);
			loopVideo(sss,t1*10,t2*10,2000);
			
		}
    }
    
    
    /**
     * Reads the height/width ratio of a local image into picSin and shows the value. A non-remote
     * address is mapped through getLocalPath first, while a remote address is used unchanged as a
     * file path, so only existing files count. Example: a 1280 × 720 image gives 0.5625. Only
     * layouts built afterwards use the new ratio.
     */
    public void getPicSin(String picurl){//测试用，测试图片的高宽比，方便让视频按照整理进行显示。
    	String path=picurl;
		if(picurl.indexOf("http://")<0&&picurl.indexOf("https://")<0){//如果不包含了http://
			path=mbobo.getLocalPath(picurl);
		}
		
		File file=new File(path);
		
		if(file.exists()){
			Bitmap bmp0=BitmapFactory.decodeFile(path);
			picSin=(float)bmp0.getHeight()/(float)bmp0.getWidth();
			bmp0.recycle();
			mbobo.ShowDlg1(String.valueOf(picSin));
		}
    }
    /**
     * Plays an extra clip on mpTeacher. Without a player a new one is created and played. With a
     * player whose media is loaded, the same address restarts and shows the loop indicator for
     * "teach" and "slow" tags, while a different address releases the media, renews it with the
     * new one and plays.
     */
    public void playMp3(String mp3Url){
    	hideVideoFace();
    	if(mplib!=null){mplib.puase();}
    	if(mpTeacher==null){
    		    mpTeacher=new mpLib(mbobo,this,mp3Url);
    			mpTeacher.setAutoLoop(false);
    			mpTeacher.playMp(0);
    		
    	}else{
    		if(mpTeacher.mp!=null){
    			if(mpTeacher.mUrl.equals(mp3Url)){
    				if(mpTeacher.mpTag.equals("teach")||mpTeacher.mpTag.equals("slow")){
    					addLoopShow();
    				}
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
     * Each icon is decoded and scaled to a getPX(45) square; e.g. a 96 × 96 source with getPX(45)
     * = 135 scales by 1.40625 on both axes. Bitmap.createBitmap may return the source itself, so
     * the source is recycled only when a different bitmap came back.
     */
    public void setBmpBlank(){
    	Bitmap bmp0=null;
    	float scaleX,scaleY;
    	
    	//icon设置
    	bmp0=BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_share01);   		
		scaleX=(float)mbobo.getPX(45)/(float)bmp0.getWidth();
		scaleY=(float)mbobo.getPX(45)/(float)bmp0.getHeight();
		Matrix matrix=new Matrix();
		matrix.postScale(scaleX,scaleY);
		bmpBtn1=null;
		bmpBtn1=Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
		if(bmpBtn1 != bmp0) bmp0.recycle();
    	bmp0=null;
    	
    	
    	bmp0=BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_fullscreen);   		
		scaleX=(float)mbobo.getPX(45)/(float)bmp0.getWidth();
		scaleY=(float)mbobo.getPX(45)/(float)bmp0.getHeight();
		matrix=new Matrix();
		matrix.postScale(scaleX,scaleY);
		bmpBtn2=null;
		bmpBtn2=Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
		if(bmpBtn2 != bmp0) bmp0.recycle();
    	bmp0=null;
    	
    	bmp0=BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_save);   		
		scaleX=(float)mbobo.getPX(45)/(float)bmp0.getWidth();
		scaleY=(float)mbobo.getPX(45)/(float)bmp0.getHeight();
		matrix=new Matrix();
		matrix.postScale(scaleX,scaleY);
		bmpBtn_save=null;
		bmpBtn_save=Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
		if(bmpBtn_save != bmp0) bmp0.recycle();
    	bmp0=null;
    	
    	
    	bmp0=BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_fullscreen);   		
		scaleX=(float)mbobo.getPX(45)/(float)bmp0.getWidth();
		scaleY=(float)mbobo.getPX(45)/(float)bmp0.getHeight();
		matrix=new Matrix();
		matrix.postScale(scaleX,scaleY);
		bmpBtn_full=null;
		bmpBtn_full=Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
		if(bmpBtn_full != bmp0) bmp0.recycle();
    	bmp0=null;
    }
    //取得本地笔记录音文件地址，不存在时返回空
    public String getBijiPath(String inSid){
    	// Returns the "biji" recording path for a sid, or an empty string when that file is
    	// absent.
    	String local_mp3=getJuMp3Path(inSid,"biji");
		File file1=new File(local_mp3);
		if(file1.exists()){
		}else{//地址不存在，修改地址为空
			local_mp3="";
		}
		return local_mp3;
    }
    
    /**
     * Sids shorter than 4 characters give an empty string. Example: mU1 "abcd", mBookid "12", sid
     * "120_345" and tag "biji" give rootPath/abcd-12-120_345-biji.mp3 in canonical form.
     */
    public String getJuMp3Path(String inSid,String inTag){//获得句子的mp3播放路径，mp
    	String s="";
		try{
			if(inSid.length()<4){return "";}
			String ourStr=getJuTag(inSid,inTag)+".mp3";
			File file1=new File(mbobo.rootPath+"/"+ourStr);
			s=file1.getCanonicalPath().toString();
		}catch(Throwable e){}
		return s;
	  }
	  public String getJuTag(String inSid,String inTag){
		  return mU1+"-"+mBookid+"-"+inSid+"-"+inTag;
	  }
	  
	  
    //在全屏模式下，循环播放特定的片段
    public void changeToLoop_full(){
    	// Switches full screen into segment looping, using seg_full when set and otherwise mapping
    	// the player's current position through getCurSeg(int).
    	if(seg_full>=0){
    		loopVideo_sid(seg_full);
    	}else{
	    	if(mplib!=null){
	    		int position=mplib.t;
	    		int segid=getCurSeg(position);
	    		if(segid>=0){
	    			loopVideo_sid(segid);
	    		}
	    	}
    	}
    }  
    
    /**
     * Finds the segment whose end time covers position. It tries the player's current segment
     * index first, then the next one, and only then scans all "pic" rows from the start, returning
     * the first whose end (sid end × 10) is at least position. Example: sids "0_150" and "150_320"
     * with position 2000 give the second row, since 2000 > 1500 but ≤ 3200. Start times are never
     * checked.
     */
    public int getCurSeg(int position){
    	int ii=-1,c1=-1;
    	try{
    		if(mplib==null){return -1;}
    		if(lesson.mList==null){return -1;}
    		c1=lesson.mList.size();
    		ii=mplib.curSeg;
    		if(ii<0){ii=0;}
    		// A player index at or past the list size returns -1 without scanning. An unparsable
    		// sid also ends in -1 through the catch.
    		if(ii<c1){
    			
    			//先检测当前片段
    			if(lesson.mList.get(ii).get("tag").toString().equals("pic")){
    				String sid=lesson.mList.get(ii).get("sid").toString();
    				int p1=sid.indexOf("_");
    				if(p1>=0){
    					String sT2=sid.substring(p1+1);
    					int t2=Integer.parseInt(sT2);
    					if(position<=t2*10){
    						return ii;
    					}
    				}
    			}
    			
    			
    			
    			if(++ii<c1){
    				if(lesson.mList.get(ii).get("tag").toString().equals("pic")==false){
    				}else{
	    				String sid=lesson.mList.get(ii).get("sid").toString();
	    				int p1=sid.indexOf("_");
	    				if(p1>=0){
	    					String sT2=sid.substring(p1+1);
	    					int t2=Integer.parseInt(sT2);
	    					if(position<=t2*10){
	    						return ii;
	    					}
	    				}
    				}
    			}else{}
    			for(ii=0;ii<c1;ii++){
    				if(lesson.mList.get(ii).get("tag").toString().equals("pic")==false){
    					continue;
    				}
    				String sid=lesson.mList.get(ii).get("sid").toString();
    				int p1=sid.indexOf("_");
    				if(p1>=0){
    					String sT2=sid.substring(p1+1);
    					int t2=Integer.parseInt(sT2);
    					if(position<=t2*10){
    						return ii;
    					}
    				}
    			}
    		}
    	}catch(Throwable e){}
    	return -1;
    }
	
	/**
	 * Releases the main player and recycles the icon bitmaps. Bitmaps already recycled keep their
	 * references.
	 */
	public void clearMemory(){
		if(mplib!=null){
			mplib.removeMp();
			mplib=null;
		}
		if(bmpBtn1!=null){
			if(bmpBtn1.isRecycled()==false){
				bmpBtn1.recycle();
				bmpBtn1=null;
			}
		}
		if(bmpBtn2!=null){
			if(bmpBtn2.isRecycled()==false){
				bmpBtn2.recycle();
				bmpBtn2=null;
			}
		}
		if(bmpBtn_save!=null){
			if(bmpBtn_save.isRecycled()==false){
				bmpBtn_save.recycle();
				bmpBtn_save=null;
			}
		}
		if(bmpBtn_full!=null){
			if(bmpBtn_full.isRecycled()==false){
				bmpBtn_full.recycle();
				bmpBtn_full=null;
			}
		}

		if(mAdapter!=null){mAdapter.clearMemory();}
	}
	
	/**
	 * Parses lesson data only when no list is loaded yet. If the shared string cannot be read, an
	 * error dialog appears and the method stops before the list or player exists. Otherwise it
	 * inserts the button row, builds or refreshes the list, prepares the player and starts
	 * practice in mode 0; inpos -1 is below posBegin, so practice starts at the first segment.
	 */
	public void getBookStr(){
		if(lesson.mList==null){
			if(lesson.getShareString()==false){
				mbobo.ShowDlg1("读取课件索引错误11");
				return;
			}
			lesson.parseBoboStr();
		}
		
		addBtmBtn();
		
		if(mAdapter!=null){//教学资料已经显示出来的话
			mAdapter.notifyDataSetChanged();
		}else{
			showList();
		}//end else 新建container的情况
		ShowVideo_play();
		
		mangting_wyb(-1,0);//启动播放
	}
	/**
	 * Always builds a new adapter and ListView over lesson.mList, with no divider and a background
	 * matching bookBox.
	 */
	public void showList(){
		if(lesson!=null){
			LinearLayout Layout7=(LinearLayout)findViewById(R.id.bookBox);
			if(Layout7!=null){
				Layout7.removeAllViews();
				mAdapter=null;
				mAdapter=new youdaoMain_adapter(mbobo,lesson.mList,mbobo,this,segNum);
				mListView=null;
				mListView=new ListView(mbobo);
				mListView.setCacheColorHint(0);
				mListView.setAdapter(mAdapter);
				mListView.setFooterDividersEnabled(true); 
				mListView.setHorizontalFadingEdgeEnabled(false);
				mListView.setVerticalFadingEdgeEnabled(false);
				mListView.setDivider(new ColorDrawable(0x00eaedf4));
				mListView.setDividerHeight(0);//划分线的宽度
				Layout7.setBackgroundColor(0xffeaedf4);
				Layout7.addView(mListView);
			}
		}
	}
  	/**
  	 * Starts looping the current segment when the main player is not looping, clears any clip,
  	 * then opens the teacher panel in fBox for a valid "pic" row. List refresh stays off while the
  	 * panel is open; removeAllPad turns it back on.
  	 */
  	public void showTeacherPad(String inType){
  		if(mAdapter!=null){
  			if(mplib.isLoop==false){
  				loopVideo_0();
  			}
  			if(mpTeacher!=null){
  				clearMpTeacher();
  			}
  			int segid=mAdapter.curSeg;
  			if(segid==-1){return ;}	
  			try{
	  			int count=lesson.mList.size();
	  			if(segid>count){return ;}
  			
				if(lesson.mList.get(segid).get("tag").toString().equals("pic")==false){
					mbobo.ShowDlg1("不是正确的条目类型");
					return;
				}
				LinearLayout box1=(LinearLayout)findViewById(R.id.fBox);
	    		if(box1!=null){
	    			box1.removeAllViews();
	    			box1.setBackgroundColor(Color.rgb(255, 255, 255));
	    			box1.setClickable(true);
	    			box1.setOnClickListener(new OnClickListener(){
	    				public void onClick(View v){
	    					
	    				}
	    			});
	    			teacherpad=new speakPad_teacher_wyb(mbobo,mbobo,this,mU1,lesson.subFold,inType);
	    			teacherpad.init();
	        		box1.addView(teacherpad);
	        		mAdapter.setRefresh(false);
	    		}
  			}catch(Throwable e){}
		}
  	}
  	/**
  	 * Starts segment practice in one of three modes: 0 detail listening, 1 automatic repeat, 2
  	 * whole text. Nothing happens without an adapter.
  	 */
  	public void mangting_wyb(int inpos,int ismangting){
  			if(mAdapter!=null){
	  			if(mpTeacher!=null){
	  				mpTeacher.removeMp();
	  				mpTeacher=null;
	  			}
  				if(mpTeacher!=null){
  					clearMpTeacher();
  				}
  				if(mplib!=null){
  					// Mode 2 plays the whole text straight through without segment looping and
  					// returns before any segment is chosen.
  					if(ismangting==2){//全文盲听显示head面板，并且设置参数。
  						addMangtingPad_2();
  		  				mplib.setLeftTimes(0);
  	  					mplib.setAutoLoop(false);
  	  					mplib.setLoop(false);
  	  					mplib.start();
  	  					return;
  					}else{
	  					// Modes 0 and 1 loop each segment three times, using the player's mangting
	  					// handler.
	  					mplib.setLeftTimes(3);//主音频播放3次停止
  	  					mplib.setLoop(true);
  	  					mplib.setAutoLoop(true);
  	  					mplib.initHandler0_mangting();
  	  				}
  				}
				int segid=0;
				// An inpos below posBegin, such as -1 from getBookStr, starts at the first
				// segment.
				if(inpos<lesson.posBegin){
					lesson.curPos_mangting=lesson.posBegin;//从头听的时候，正确设置监听开始点
					segid=lesson.posBegin;
				}else{
					lesson.curPos_mangting=inpos;
					segid=inpos;
				}
				playCurSeg_mangting(segid,ismangting);
  			}
  	}
  	/**
  	 * Loops segment segid, then updates whichever practice panel is open; if none is open it
  	 * creates one in fBox for the mode. A bad index or a sid without '_' after its first character
  	 * returns from the method early, skipping all panel updates. In question mode no panel is
  	 * touched.
  	 */
  	public void playCurSeg_mangting(int segid,int ismangting){
  		try{
  	  				try{
  	  					int pos=segid;
	  		    		if(pos>=lesson.mList.size()||pos<0){return ;}
	  		    		
	  		    		String sss=lesson.mList.get(pos).get("sid").toString();
	  					int pp1=sss.indexOf("_");
	  					if(pp1<=0){return ;}
	  					String s1=sss.substring(0, pp1);
	  					String s2=sss.substring(pp1+1);
	  					int t1=Integer.parseInt(s1);
	  					int t2=Integer.parseInt(s2);
	  					loopVideo(sss,t1*10,t2*10,2000);
	  					if(mAdapter!=null){
	  						mAdapter.curSeg=pos;
	  					}
	  					
	  				}catch(Throwable e){}
	  				
  	  				
  	  				int count=lesson.mList.size();
  	  				if(segid>count){return ;}
  	  				String tag=lesson.mList.get(segid).get("tag").toString();
  	  				if(tag.equals("pic")==false){
  	  				}else{
  	  					String en=lesson.mList.get(segid).get("en").toString();
  	  					String cn=lesson.mList.get(segid).get("cn").toString();
  	  					String info=lesson.mList.get(segid).get("info").toString();
  	  					if(questionpad==null){//答题模式下不显示复读界面
  		  					if(mangtingpad!=null){
  		  						if(ismangting==1){
  		  							// The sentence number is counted from posBegin. For example,
  		  							// with segid 5 and posBegin 1, it shows "第5/…句". The total is
  		  							// segNum.
  		  							mangtingpad.say("第"+String.valueOf(segid-lesson.posBegin+1)+"/"+String.valueOf(lesson.segNum)+"句","自动复读\r\n每句三次","");
  		  						}else if(ismangting==2){
  		  							mangtingpad.say("","播放原文\r\n感受进步","");
  		  						}
  		  					}else if(jingtingpad!=null){
  		  						jingtingpad.say_jingting_hide("第"+String.valueOf(segid-lesson.posBegin+1)+"/"+String.valueOf(lesson.segNum)+"句",
	  							   "多次点击\r\n显示字幕",en,cn);
  		  					}else{
  	  	  					 LinearLayout box1=(LinearLayout)findViewById(R.id.fBox);
  	  	  					if(box1!=null){
	  	  	  					box1.removeAllViews();
	  	  	  					box1.setBackgroundColor(Color.rgb(255, 255, 255));
	  	  	        			box1.setClickable(true);
	  	  	        			box1.setOnClickListener(new OnClickListener(){
	  	  	        				public void onClick(View v){
	  	  	        				}
	  	  	        			});
	  	  	        			if(ismangting==0){
	  	  	        				jingtingpad=null;
		  	  	        			jingtingpad=new wybMangtingPad(mbobo,mbobo,this);
		  	  						jingtingpad.init_jingting(segid-lesson.posBegin+1,lesson.segNum,en,cn);
		  	  	        			box1.addView(jingtingpad);
	  	  	        			}else if(ismangting==1){
	  	  	        				mangtingpad=null;
	  	  	        				mangtingpad=new wybMangtingPad(mbobo,mbobo,this);
	  	  	        				mangtingpad.init(segid-lesson.posBegin+1,lesson.segNum,en,cn,ismangting);
	  	  	        				box1.addView(mangtingpad);
	  	  	        			}else if(ismangting==2){
	  	  	        				mangtingpad=null;
	  	  	        				mangtingpad=new wybMangtingPad(mbobo,mbobo,this);
	  	  	        				mangtingpad.init(segid-lesson.posBegin+1,lesson.segNum,en,cn,ismangting);
	  	  	        				box1.addView(mangtingpad);
	  	  	        			}
	  	  	        			// List refresh is suspended while a practice panel covers the
	  	  	        			// list.
	  	  	        			mAdapter.setRefresh(false);
  	  	  					}
  	  	        		
  		  					}
  	  					}
  	  	        		
  	  				}
  			}catch(Throwable e){}
  	}
  	/**
  	 * Creates the repeat panel for whole-text mode only when none exists. The sentence number
  	 * passed is -1 - posBegin + 1, i.e. -posBegin, and both captions are empty.
  	 */
  	public void addMangtingPad_2(){
  		if(mangtingpad==null){
  			LinearLayout box1=(LinearLayout)findViewById(R.id.fBox);
			if(box1!=null){
				box1.removeAllViews();
				box1.setBackgroundColor(Color.rgb(255, 255, 255));
				box1.setClickable(true);
				box1.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
					}
				});
				mangtingpad=null;
				mangtingpad=new wybMangtingPad(mbobo,mbobo,this);
				mangtingpad.init(-1-lesson.posBegin+1,lesson.segNum,"","",2);
				box1.addView(mangtingpad);
			}
  		}
  		
  	}
  	
  	/**
  	 * Question-mode counterpart of playCurSeg_mangting: loops the segment, selects it in the list
  	 * and sets the question panel's top tip. Bad indices and sids without '_' return early.
  	 */
  	public void playCurSeg_question(int segid){//答题模式下循环播放指定片段
		try{
	  				try{
	  					int pos=segid;
	  		    		if(pos>=lesson.mList.size()||pos<0){return ;}
	  		    		
	  		    		String sss=lesson.mList.get(pos).get("sid").toString();
	  					int pp1=sss.indexOf("_");
	  					if(pp1<=0){return ;}
	  					String s1=sss.substring(0, pp1);
	  					String s2=sss.substring(pp1+1);
	  					int t1=Integer.parseInt(s1);
	  					int t2=Integer.parseInt(s2);
	  					loopVideo(sss,t1*10,t2*10,2000);
	  					if(mAdapter!=null){
	  						mAdapter.curSeg=pos;
	  					}
	  					if(questionpad!=null){
	  						int i = (lesson.curPos_mangting-lesson.posA_question) + 1;
	  						int segnum=lesson.segnum_question;
	  						if(segnum==0){
	  							if(lesson.mList!=null){
	  								segnum=lesson.mList.size()-lesson.posBegin;
	  							}
	  						}
	  						questionpad.closeHelpTip();
	  						questionpad.sayTopTip("正复读句子,请认真听并答题。");
	  						
	  					}
	  				}catch(Throwable e){}
	  				
  	  				
  	  				int count=lesson.mList.size();
  	  				if(segid>count){return ;}
  	  				String tag=lesson.mList.get(segid).get("tag").toString();
  	  				if(tag.equals("pic")==false){
  	  				}else{
  	  	        		
  	  				}
  	  				
  		
  			}catch(Throwable e){}
  	}
  	/**
  	 * Picks the next index from the question sequence or the repeat sequence, depending on the
  	 * mode. It restores the player's play count from leftTimes_save, then plays in repeat mode 1.
  	 */
  	public void gotoNextSeg_fromLib(){//手动指定 播放循环片段 音频
	    	if(mplib!=null){
	    		if(lesson!=null){
	    			int pos=0;
	    			if(questionpad!=null){
	    				pos=lesson.getNextSeg_question();
	    			}else{
	    				pos=lesson.getNextSeg_mangting();
	    			}
	    			mplib.leftTimes=mplib.leftTimes_save;
	    			playCurSeg_mangting(pos,1);
	    			mplib.clickTimes_seg=0;
	    		}
	    	}
    }
  	/**
  	 * Steps the explanation sequence forward in listening mode. A main player must exist even
  	 * though only the teacher player plays.
  	 */
  	public void gotoNextSeg_teach(){//播放下一片段的解说
    		if(mplib!=null){
    			if(lesson!=null){
    				int pos=lesson.getNextSeg_teach();
    				mplib.leftTimes=mplib.leftTimes_save;
        			playTeach(pos,"lianting");
    			}
    		}
    }
  	public void gotoPreSeg_teach(){//播放上一片段的解说
	    	if(mplib!=null){
	    		if(lesson!=null){
	    			int pos=lesson.getPreSeg_teach();
	    			mplib.leftTimes=mplib.leftTimes_save;
	    			playTeach(pos,"lianting");
	    		}
	    	}
    }
  	
  	/**
  	 * Backward step in repeat mode; otherwise it mirrors gotoNextSeg_fromLib.
  	 */
  	public void gotoPreSeg_fromLib(){//手动指定 播放循环片段 音频
    	if(mplib!=null){
    		if(lesson!=null){
    			int pos=lesson.getPreSeg_mangting();
    			mplib.leftTimes=mplib.leftTimes_save;
    			mplib.clickTimes_seg=0;
    			playCurSeg_mangting(pos,1);
    		}
    	}
    }
  	
  	/**
  	 * Used during whole-text playback: jumps to the start of the previous segment (sid start × 10)
  	 * without looping. The end of the sid is ignored.
  	 */
  	public void gotoPreSeg_fromLib_yuanwen(){//手动指定 播放循环片段 音频,播放到当前片段的开头端点。
    	if(mplib!=null){
    		if(lesson!=null){
    			int pos=lesson.getPreSeg_mangting();
    			mplib.clickTimes_seg=0;
    			try{
    				//设置播放位置，
    				if(pos>=lesson.mList.size()||pos<0){return ;}
    	    		String sss=lesson.mList.get(pos).get("sid").toString();
    				int pp1=sss.indexOf("_");
    				if(pp1>0){
    					String s1=sss.substring(0, pp1);
    					int t1=Integer.parseInt(s1);
    					mplib.seekMp_t(t1*10);
    				}
    			}catch(Throwable e){}
    		}
    	}
    }
  	/**
  	 * Forward counterpart of the whole-text jump: seeks to the next segment's start without
  	 * looping.
  	 */
  	public void gotoNextSeg_fromLib_yuanwen(){//手动指定 播放循环片段 音频
    	if(mplib!=null){
    		if(lesson!=null){
    			int pos=lesson.getNextSeg_mangting();
    			mplib.clickTimes_seg=0;
    			try{
    				//设置播放位置，
    				if(pos>=lesson.mList.size()||pos<0){return ;}
    	    		String sss=lesson.mList.get(pos).get("sid").toString();
    				int pp1=sss.indexOf("_");
    				if(pp1>0){
    					String s1=sss.substring(0, pp1);
    					int t1=Integer.parseInt(s1);
    					mplib.seekMp_t(t1*10);
    				}
    			}catch(Throwable e){}
    			
    		}
    	}
    }
  	public void renewClickTimes(){//重新设置点击滚动界面次数
  		if(mplib!=null){
  			mplib.clickTimes_seg=0;
  		}
  	}
  	
  	//在盲听界面处理资料滑动事件
  	public boolean Mangting_onBkTouch(View v,MotionEvent event){
    	// Vertical swipes step segments in repeat mode, stopping mplib's handler first. A swipe
    	// up, where the finger ends higher, goes to the next segment. Horizontal swipes of at
    	// least 20% of screen width shrink or enlarge the repeat panel's font.
    	int slideThreshold=mbobo.getPX(15);//px    		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				wave2X=event.getX();//当一个触摸事件开始时候 
				wave2Y=event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upX=event.getX();
				float upY=event.getY();
				if(upY>wave2Y+slideThreshold&&(upY-wave2Y)>Math.abs(upX-wave2X)){//向下滑动
					//播放循环前一片段
					if(mplib!=null){
    					mplib.stopWork_Handler0();
    				}
					gotoPreSeg_fromLib();
				}else if(upY<wave2Y-slideThreshold&&(wave2Y-upY)>Math.abs(upX-wave2X)){//向上滑动
					//播放循环下一片段
					if(mplib!=null){
    					mplib.stopWork_Handler0();
    				}
					gotoNextSeg_fromLib();
				}else if(wave2X-upX>=mbobo.minScreenWidth*0.2){//向左滑动
					//字体变小
					if(mangtingpad!=null){
						mangtingpad.showSmallFont();
					}
				}else if(upX-wave2X>=mbobo.minScreenWidth*0.2){//向右滑动
					//字体变大
					if(mangtingpad!=null){
						mangtingpad.showBiggerFont();
					}
				}
				break;
			default:
				break;
		}
    	
    	return true;
    }
  	//原文播放界面的触屏回调函数。
  	public boolean Mangting_onBkTouch_yuanwen(View v,MotionEvent event){
    	// Whole-text screen: vertical swipes jump to the previous or next segment start.
    	// Horizontal swipes are recognised but do nothing.
    	int slideThreshold=mbobo.getPX(15);//px    		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				wave2X=event.getX();//当一个触摸事件开始时候 
				wave2Y=event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upX=event.getX();
				float upY=event.getY();
				if(upY>wave2Y+slideThreshold&&(upY-wave2Y)>Math.abs(upX-wave2X)){//向下滑动
					//跳到前一片段开头
					gotoPreSeg_fromLib_yuanwen();
				}else if(upY<wave2Y-slideThreshold&&(wave2Y-upY)>Math.abs(upX-wave2X)){//向上滑动
					//跳到下一片段开头
					gotoNextSeg_fromLib_yuanwen();
				}else if(wave2X-upX>=mbobo.minScreenWidth*0.2){//向左滑动
				}else if(upX-wave2X>=mbobo.minScreenWidth*0.2){//向右滑动
				}
				
				break;
			default:
				break;
		}
    	
    	return true;
    }
  	
  	//静听界面的触屏回调函数。
  	public boolean Mangting_onBkTouch_jingting(View v,MotionEvent event){
    	// Same swipes as the repeat screen, applied to the detail-listening panel. A lift that is
    	// neither swipe counts as a tap: it turns off the panel's automatic looping and the
    	// handler, re-loops the current segment and reveals captions when the real-caption switch
    	// is on.
    	int slideThreshold=mbobo.getPX(15);//px    		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				wave2X=event.getX();//当一个触摸事件开始时候 
				wave2Y=event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upX=event.getX();
				float upY=event.getY();
				int i=mbobo.maxScreenWidth-(int)(mbobo.minScreenWidth*picSin);
				if(upY>wave2Y+slideThreshold&&(upY-wave2Y)>Math.abs(upX-wave2X)){//向下滑动
					//播放循环前一片段
					if(mplib!=null){
    					mplib.stopWork_Handler0();
    				}
					gotoPreSeg_fromLib();
				}else if(upY<wave2Y-slideThreshold&&(wave2Y-upY)>Math.abs(upX-wave2X)){//向上滑动
					//播放循环下一片段
					if(mplib!=null){
    					mplib.stopWork_Handler0();
    				}
					gotoNextSeg_fromLib();
				}else if(wave2X-upX>=mbobo.minScreenWidth*0.2){//向左滑动
					//字体变小
					if(jingtingpad!=null){
						jingtingpad.showSmallFont();
					}
				}else if(upX-wave2X>=mbobo.minScreenWidth*0.2){//向右滑动
					//字体变大
					if(jingtingpad!=null){
						jingtingpad.showBiggerFont();
					}
				}else{
					if(jingtingpad!=null){
						jingtingpad.isAutoLoop=false;
					}
					if(mplib!=null){
    					mplib.stopWork_Handler0();
    				}
					int pos=lesson.getCurSeg_mangting();
					loopVideo_sid(pos);
					showRealCap();
				}
				break;
			default:
				break;
		}
    	
    	return true;
    }
  //精听开关打开时，显示静听界面的字幕
	public void showRealCap(){
    			// Reveals captions on the detail-listening panel only when mplib's real-caption
    			// switch is on.
    			if(mplib!=null){
    				if(mplib.isShowRealCap()){
    					if(jingtingpad!=null){
    						jingtingpad.showRealCap();
    					}
    				}
    			}
    }
  //取得精听的开关状态
	public boolean isShowRealCap(){
		if(mplib==null){return false;}
		return mplib.isShowRealCap();
	}
  	
  	//答题页面触屏回调函数
  	public boolean Question_onBkTouch(View v,MotionEvent event){
		// Horizontal swipes here need only getPX(15), not 20% of screen width, and toggle the left
		// or right menu of the question panel. A tap in the left half leaves a loop for whole-text
		// play, or else toggles play and pause. A tap in the right half replays the current
		// question segment, never one before posA_question.
		int slideThreshold=mbobo.getPX(15);//px    		
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				wave2X=event.getX();//当一个触摸事件开始时候 
				wave2Y=event.getY();
				break;
			case MotionEvent.ACTION_UP:
				float upX=event.getX();
				float upY=event.getY();
				// Down and up swipes step through question segments, restoring the per-segment
				// play count before playing.
				if(upY>wave2Y+slideThreshold&&(upY-wave2Y)>Math.abs(upX-wave2X)){//向下滑动,实际是点击到上一句
					if(mplib!=null&&lesson!=null){
						if(mplib!=null){
		    				mplib.stopWork_Handler0();
						}
		    			//获得前一位置
		    			int pos=lesson.getPreSeg_question();
		    			mplib.leftTimes=mplib.leftTimes_save;
		    			playCurSeg_question(pos);
					}
				}else if(upY<wave2Y-slideThreshold&&(wave2Y-upY)>Math.abs(upX-wave2X)){//向上滑动，点击下一句
					//播放循环下一片段
					if(mplib!=null&&lesson!=null){
						if(mplib!=null){
		    				mplib.stopWork_Handler0();
						}
		    			int pos=lesson.getNextSeg_question();
		    			mplib.leftTimes=mplib.leftTimes_save;
		    			playCurSeg_question(pos);
					}
				}else if(wave2X-upX>=slideThreshold){//向左滑动,读UI列表
					//题型列表
					
					if(questionpad.lMenuView!=null){
						questionpad.closeLMenu();
					}else{
						questionpad.showLMenu();
					}
					
					
				}else if(upX-wave2X>=slideThreshold){//向右滑动,读选项列表
					//选项列表
					if(questionpad.rMenuView!=null){
						questionpad.closeRMenu();
					}else{
						questionpad.showRMenu();
					}
				}else if(upX<mbobo.minScreenWidth/2){//中间偏左，点击了暂停或者播放主体音频
					if(mplib!=null){
						if(mplib.isLoop){
							stopLoop();
							questionpad.closeHelpTip();
							questionpad.sayTopTip("正在全文播放,请认真听后答题");
						}else{
							if(mplib.isPlaying()){
								mplib.puase();
								questionpad.closeHelpTip();
								questionpad.sayTopTip("正在暂停");
							}else{
								mplib.start();
								questionpad.closeHelpTip();
								questionpad.sayTopTip("正在全文播放,请认真听后答题");
							}
						}
					}
				}else{//当是靠右侧的单击事件
					if(lesson.curPos_mangting<lesson.posA_question){
						lesson.curPos_mangting=lesson.posA_question;
					}
					playCurSeg_question(lesson.curPos_mangting);
				}
				break;
			default:
				break;
		}
    	
    	return true;
    }
  	
  	/**
  	 * Refreshes picture or captions for the segment index the main player reports itself.
  	 */
  	public void refreshCurPic_full(){
  		if(mplib!=null){
    		int i=mplib.getCurSeg();
    		refreshSegInterface(i);
    	}
  	}
  	/**
  	 * Makes inseg current for full screen. Audio lessons update the picture, in fullPad when it
  	 * exists and otherwise in mImage, using the segment's own jpg when present. Video lessons
  	 * update only the full-screen captions. Non-"pic" rows and out-of-range indices change nothing
  	 * except seg_full.
  	 */
  	public void refreshSegInterface(int inseg){
  		//刷新当前片段的图片或字幕
  		try{
		  			seg_full=inseg;
		  			if(isSound){
		  				if(mImage!=null&&bmpLib!=null){
		  					if(inseg<lesson.mList.size()){
		  						if(lesson.mList.get(inseg).get("tag").toString().equals("pic")){
		  							String sid=lesson.mList.get(inseg).get("sid").toString();
			  					    String enCaption=lesson.mList.get(inseg).get("en").toString();
			  					    String cnCaption=lesson.mList.get(inseg).get("cn").toString();
			  						String picpath=lesson.subFold+sid+".jpg";
			  						File file1=new File(picpath);
			  						if(file1.exists()){
			  							if(fullPad!=null){
			  								fullPad.setCurPic(picpath);
			  							}else{
			  								bmpLib.addBmp_banner_bookpad2(mImage,
				  									picpath,
				  									picpath,
				  									mbobo.minScreenWidth,(float)picSin);
			  							}
			  						}else{
			  							if(fullPad!=null){
			  								fullPad.setCurPic(mpFile+".jpg");
			  							}else{
			  							bmpLib.addBmp_banner_bookpad2(mImage,
			  									mpFile+".jpg",
			  									mpFile+".jpg",
			  									mbobo.minScreenWidth,(float)picSin);
			  							}
			  						}
			  						
			  					}else{}
		  					}else{
		  						
		  					}
		  				}
		  			}else{
		  				//显示当前句子的字幕
		  				if(inseg<lesson.mList.size()){
		  					String tag=lesson.mList.get(inseg).get("tag").toString();
		  					if(tag.equals("pic")){
		  						String enCaption=lesson.mList.get(inseg).get("en").toString();
					  			String cnCaption=lesson.mList.get(inseg).get("cn").toString();
					  			if(fullPad!=null){
					  				fullPad.setCaption(enCaption,cnCaption,false);
					  			}
		  					}
		  				}else{
		  					
		  				}
		  			}
		  			
		  			
  			}catch(Throwable e){}
  	}
	  	
  	/**
  	 * Needs an adapter. It releases any clip, clamps the selection into the "pic" run, removes the
  	 * list and video box, switches the activity to full screen and builds the panel in ffBox with
  	 * the player's loop state.
  	 */
  	public void showFullPad(){//显示全屏界面
  		if(mAdapter!=null){
	  		try{
		  		if(mpTeacher!=null){
		  			mpTeacher.removeMp();
		  			mpTeacher=null;
		  		}
	  			getSegBegin();
		  		seg_full=mAdapter.curSeg;
		  		// Example: selection 0 (the button row) with segBegin 1 starts full screen at
		  		// segment 1.
		  		if(seg_full<segBegin||seg_full>endSeg){
		  			seg_full=segBegin;
		  		}
		  		//移除listview和videobox
		  		removeListview();//视频页面移除listview
		  		removeVideoBox();
		  		hideVideoFace();
		  		mbobo.setFullScreen(true);//进入全屏状态
		  		mbobo.setFullPad(true);
		  		LinearLayout box1=(LinearLayout)findViewById(R.id.ffBox);
				if(box1!=null){
					box1.removeAllViews();
					
					box1.setBackgroundColor(Color.rgb(255, 255, 255));
					box1.setClickable(true);
					box1.setOnClickListener(new OnClickListener(){
						public void onClick(View v){
						}
					});
					fullPad=new fullScreenPad(mbobo,mbobo,this);
					fullPad.init(mplib.isLoop);
					box1.addView(fullPad);
					if(mAdapter!=null){
        				mAdapter.setRefresh(false);
					}
        			
					if(mplib!=null){
		    			mplib.start();
		    		}
				}
		  		
	  		}catch(Throwable e){}
  			
  		}
  	}
  	
  	/**
  	 * Reverses showFullPad: releases the panel and any clip, leaves full screen, rebuilds the list
  	 * and then either the picture (audio) or the video surface. The main player survives, so
  	 * playback is not restarted.
  	 */
  	public void removeFullPad(){//返回开启video和listview
  		LinearLayout box1=(LinearLayout)findViewById(R.id.ffBox);
		if(box1!=null){
			box1.removeAllViews();
    		box1.setBackgroundColor(0);
    		box1.setClickable(false);
    		if(fullPad!=null){
    			fullPad.clearMemory();
    			fullPad=null;
    		}
    		if(mpTeacher!=null){
    	  		clearMpTeacher();
    	  	}
    		mbobo.setFullScreen(false);//脱离全屏锁定状态
    		mbobo.setFullPad(false);
    		showList();
    		if(isSound){
    			ShowVideoBox_mp3();
    			refreshCurPic_full();
    			
    		}else{
    			ShowVideo_play();
    		}
    		
    		// A selection above 0 is restored after the list is rebuilt. The scroll is posted as
    		// message 1, so it runs from the message queue after this method returns.
    		if(seg_full>0){
    			if(mListView!=null){
    				if(mHandler2==null){
	            		initHandler2();
	            	}
    				mHandler2.sendEmptyMessage(1);
    			}
    			if(mAdapter!=null){
    				mAdapter.curSeg=seg_full;
    				mAdapter.setRefresh(true);
    				mAdapter.notifyDataSetChanged();
    			}
    			
    		}
		}
    	
  	}
  	
  	
  	/**
  	 * Message 1 scrolls the list to seg_full. Message 2 writes a loading note into bookBox only
  	 * while no adapter exists; once showList has run, it does nothing.
  	 */
  	public void initHandler2(){
		mHandler2=new Handler(){
			public void handleMessage(Message msg){
				try{
					if(msg.what==1){
						if(mListView!=null){
							mListView.smoothScrollToPosition(seg_full);
						}		
					}else if(msg.what==2){
			  			if(mAdapter!=null){
			  				return;
			  			}
							LinearLayout Layout7=(LinearLayout)findViewById(R.id.bookBox);
							Layout7.setBackgroundColor(0xffeaedf4);
							Layout7.setOnClickListener(new View.OnClickListener(){
							public void onClick(View v){
							}
			  			});
			  			TextView text2=new TextView(mbobo);
			  			text2.setText("亲！课件努力打开中...");
			  			text2.setTextSize(18);
			  			text2.setGravity(Gravity.CENTER);
			  			text2.setTextColor(Color.rgb(0, 0, 0));
			  			text2.setPadding(5, 25, 5, 25);
						Layout7.addView(text2);
					}
				}catch(Throwable e){}
				
			}
		};
	}
  	
  	/**
  	 * Updates the "info" value of one row in place, then refreshes the list and the teacher panel.
  	 * Positions at or beyond the size are ignored.
  	 */
  	public void refreshInfoItem(int inPos,String inText){
  		if(lesson==null){return ;}
  		if(lesson.mList==null){return ;}
  		int c1=lesson.mList.size();
  		if(inPos<c1){
  			HashMap<String,Object> map=lesson.mList.get(inPos);
  			map.put("info",inText);
  			lesson.mList.set(inPos, map);
  			if(mAdapter!=null){
  				mAdapter.notifyDataSetChanged();
  			}
  			if(teacherpad!=null){
  				teacherpad.addInfoItem_change(inText);
		  	}
  		}
  	}
  	
  	/**
  	 * Calls removeAllPad first, so the question panel replaces any practice panel in fBox.
  	 */
  	public void showQuestionPad(){
  		removeAllPad();
  		LinearLayout Layout7=(LinearLayout)findViewById(R.id.fBox);
		if(Layout7!=null){
			Layout7.removeAllViews();
			Layout7.setBackgroundColor(Color.BLACK);
			questionpad=new wybQuestionPad(mbobo,mbobo,this);
			questionpad.init();
			Layout7.addView(questionpad);
		}
  	}
  	public void closeUserPad(){
  		LinearLayout Layout7=(LinearLayout)findViewById(R.id.ffBox);
		if(Layout7!=null){
			Layout7.removeAllViews();
			Layout7.setBackgroundColor(0);
			Layout7.setClickable(false);
			userpad=null;
		}
  	}
  	/**
  	 * Builds the purchase panel in ffBox from the lesson's writer and bookid plus the book folder
  	 * given to init; closeUserPad removes it.
  	 */
  	public void buyWriter(){
  		LinearLayout ll=(LinearLayout)findViewById(R.id.ffBox);
  		if(ll!=null){
  			ll.removeAllViews();
  			ll.setBackgroundColor(Color.rgb(255, 255, 255));
	  		userpad=new buyVipPad(mbobo,mbobo,this);
	  		userpad.init("购买电子书",lesson.writer,lesson.bookid,fromBookFold);
	  		ll.addView(userpad);
  		}
  	}
  	
  	
  	//打开警告界面，询问是否付费
	void dialog_isbuy(){//询问是否购买，如果购买点击到buy函数中
    	// Confirming opens the purchase panel through buyWriter; cancel only closes the dialog.
    	AlertDialog.Builder builder=new AlertDialog.Builder(mbobo);
    	builder.setMessage("请订阅课件后继续观看");
    	builder.setTitle("温馨提示：").setIcon(mbobo.icPic);
    	builder.setPositiveButton("订阅",new DialogInterface.OnClickListener(){
    		public void onClick(DialogInterface dialog,int which){
    			dialog.dismiss();
    			buyWriter();
    		}
    	});
    	builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				dialog.dismiss();
			}
		});
    	builder.create().show();
    }//结束dialog

	/**
	 * ffBox is shared with the listening, full-screen and purchase panels, so adding a web page
	 * replaces whatever is there. closeWebPad stops the page before dropping it.
	 */
	public void addWebPad(String title,String link,boolean inShowHuiTui){
		LinearLayout mWebBox=(LinearLayout)findViewById(R.id.ffBox);
		if(mWebBox!=null){
			mWebBox.setBackgroundResource(R.color.bbscolor);
			mWebBox.removeAllViews();
    	
			webpad=new webPad(mbobo,mbobo,this);
			webpad.init(title,link,inShowHuiTui);
			mWebBox.addView(webpad);
		}
	}
	
	public void closeWebPad(){
		LinearLayout mWebBox=(LinearLayout)findViewById(R.id.ffBox);
		if(mWebBox!=null){
			mWebBox.setBackgroundResource(0);
			mWebBox.removeAllViews();
			if(webpad!=null){
				webpad.stopWeb();
				webpad=null;
			}
		}
	}
	
	/**
	 * User IDs shorter than 2 characters count as unregistered. The r parameter is a ten-digit
	 * month, day, hour, minute and second stamp, so request addresses differ from second to
	 * second. tag "year" or "month" picks the endpoint, and a teacher id shorter than 5 characters
	 * is replaced by a fixed placeholder. Any other tag leaves the address empty, and the web
	 * panel still opens.
	 */
	public void showWebPad_vip(String teacherid,String tag){//开启新的WEB链接
  		//加入时间串，保证网页不从缓存中取数据
  		String userid=mbobo.mSN.userID;
		if(userid.length()<2){
			mbobo.ShowDlg1("您还没有注册一个用户号，请在‘会员’栏目免费注册。");
			return;
		}
  		SimpleDateFormat formatter   =   new SimpleDateFormat("MMddHHmmss");       
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		String str = formatter.format(curDate);
		String url="";
		if(tag.equals("year")){
	  		if(teacherid.length()>=5){
	   			url="http://vip.lessons.example/mphp_juju/m_buyVip.php?userid="+userid+"&teacherid="+teacherid+"&r="+str;
	  		}else{
	  			url="http://vip.lessons.example/mphp_juju/m_buyVip.php?userid="+userid+"&teacherid="+"aaaaaa"+"&r="+str;
	  		}
		}else if(tag.equals("month")){
	  		if(teacherid.length()>=5){
	   			url="http://vip.lessons.example/mphp_juju/m_buyVip_month.php?userid="+userid+"&teacherid="+teacherid+"&r="+str;
	  		}else{
	  			url="http://vip.lessons.example/mphp_juju/m_buyVip_month.php?userid="+userid+"&teacherid="+"aaaaaa"+"&r="+str;
	  		}
		}
  		addWebPad("订阅VIP",url,true);
  		
  	}
	/**
	 * An empty niname returns without a message. A teacher id shorter than 5 characters shows a
	 * dialog, and the panel then opens with an empty address.
	 */
	public void showWebPad_book(String teacherid,String niname,String price,String bookid){//开启新的WEB链接
  		//加入时间串，保证网页不从缓存中取数据
		String userid=mbobo.mSN.userID;
		if(userid.length()<2){
			mbobo.ShowDlg1("您还没有注册一个用户号，请在‘会员’栏目免费注册。");
			return;
		}
  		if(niname.equals("")){return;}
  		SimpleDateFormat formatter   =   new SimpleDateFormat("MMddHHmmss");       
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		String str = formatter.format(curDate);
		String url="";
  		if(teacherid.length()>=5){
   			url="http://vip.lessons.example/mphp_writer/m_buyVip.php?userid="
   				+userid
   				+"&teacherid="+teacherid+"&niname="+niname+"&r="+str+"&price="+price+"&bookid="+bookid;
  		}else{
  			mbobo.ShowDlg1("作者编码不正确");
  		}
		addWebPad("购买电子书1",url,true);
  	}
	
	
	//答题模式下，从第一题的片段开始循环播放
	public void startMangting_question(){
		// Sets three plays per segment with automatic looping, then loops from the first question
		// segment, posA_question. Nothing happens without a main player.
		if(mplib!=null){
			mplib.setLeftTimes(3);//主音频播放3次停止
			mplib.setAutoLoop(true);
			mplib.initHandler0_mangting();
			loopVideo_sid(lesson.posA_question);
		}
		
	}
	
	
  
}//end main pad
