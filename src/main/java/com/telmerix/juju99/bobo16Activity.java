/*
 * Hosts the main screen of a listening-practice app as a single Android activity that owns every
 * panel, the media players, the wake lock and a set of preference-backed counters. onCreate either
 * shows a privacy panel or a splash image; gotoMain_pre builds the tab bar and ViewPager under the
 * splash, and closeBookJpg later removes the splash and unpacks a bundled sample book. Most panels
 * are placed into the shared subListBox or frontBox containers. The show methods clear that
 * container first, and the matching close methods clear it again and null the panel field.
 * Playback runs on either a MediaPlayer or a NativeAudio instance, and the *All helpers act on
 * whichever is set, preferring MediaPlayer. onKeyDown walks the panel fields and the curFuntion
 * code to decide what the Back key closes or returns to.
 */
package com.telmerix.juju99;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSS;
import com.example.nativeaudio.NativeAudio;
import com.youdao.sdk.app.YouDaoApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class bobo16Activity extends Activity implements SurfaceHolder.Callback{
	/**
	 * Request code sent with the record-audio permission request in verifyAudioPermissions.
	 */
	private static final int GET_RECODE_AUDIO = 2;
	/**
	 * Static, so it is shared by every instance of the activity; removeWaveRecord releases it,
	 * nulls it and resets waveheight to 0.
	 */
	private static AudioRecord audioRecord =null;  
	public static short waveheight = 0;
	private static String[] PERMISSION_AUDIO = {
		Manifest.permission.RECORD_AUDIO
		};
	/**
	 * Version number compared by checkVersion: an update prompt appears only when the server
	 * reports a larger number than this one.
	 */
	private int mVersion =800;
	public int icPic = R.drawable.ic_launcher;
	/**
	 * Chooses the player in playSDFile: false tries NativeAudio first, true goes straight to
	 * MediaPlayer. Nothing in this class sets it back to false once it becomes true.
	 */
	public boolean isMp = false;
	OSS mOss = null;
	talkShowLib mLib = null;
	qqLib qLib = null;
	/**
	 * Canonical path of the app's internal files directory, assigned at the end of onCreate only
	 * when mSN was created. getLocalPath and juju_readAssetBook build file paths on it, and
	 * juju_readAssetBook does nothing while it is still empty.
	 */
	String rootPath = "";
	public mySN mSN = null;

	myBookPad bookPad =null;
	/**
	 * One list pad per tab index; main_clearList frees only the first nBtn entries, and
	 * mainBook_setRefresh skips index 0.
	 */
	mainBookPad_youdao bookpad[] =new mainBookPad_youdao[10];
	mainBookPad_youdao MainBookPad2 =null;
	talkPad1 talk1 = null;
	userPad userpad = null;
	qqgroupPad qqgrouppad = null;
	youdaoMainPad youdaoMain = null;
	wybMainPad wybpad = null;
	wybBookPad jujupad = null;
	fuxiPad fuxipad = null;
	pcPad pcpad = null;
	wybQQPad qqpad = null;
	wybShopPad shoppad = null;
	wybOutputPad outputpad = null;
	buyVipPad buypad = null;
	inputPad inputpad = null;
	List<HashMap<String, Object>> tvLocalList = null;
	/**
	 * Index of the tab last highlighted by main_setDaoHangBtn.
	 */
	public int idMainPage = 0;
	webPad webpad = null;
	/**
	 * Top of the window's visible frame, i.e. the height taken by the status bar when
	 * getScreenChiCun ran.
	 */
	public int sysTitleHeight = 0;

	NativeAudio mAuido = null;
	public int fileFormat = 0;
	public long bkClick = 0;
	public boolean isnetwork = false;
	/**
	 * preUrl and isRootUrl are written by the WebViewClients' onPageStarted. The value "auto"
	 * means the first .html, .php or .htm page loaded becomes the root. onKeyDown then either goes
	 * back in the WebView or leaves it when the current page is the root.
	 */
	private String preUrl = "";
	private boolean isRootUrl = true;
	private WebView mWeb = null;
	public String temp_webFile = "";
	private String temp_localFile = "";
	private String temp_title = "";
	public String temp_lrdPath = "";
	private myImageBtn mbookface = null;
	
	float wave2X = 0.0f;
	float wave2Y = 0.0f;
	PowerManager powerManager =null;
	PowerManager.WakeLock wakeLock =null;
	String path_save="";
	String id_save = "";
	int foldcount =0;
	/**
	 * Guards the lesson teardown so OnBtnReturnMain_OnKey, return_Main and the exit dialog run
	 * removeWebLessnPre only once; playSDFile resets it to false when a new file opens.
	 */
	private boolean isDone_removeWebLessnPre = false;
	/**
	 * Tells OnBtnReturnMain_OnKey where to go back to: "tv_local", "tv_today", "tv_iting", or
	 * "mybook_<bookid>|<position>", which return_boboPad parses.
	 */
	String lesson_returnID = "";
	boolean isOpenReady=false;
	String readme_Path = "";
	String temp_c2 = "";
	String temp_returnID = "";
	String mLocalPath_download = "";
	private ViewPager mainPager = null;
	private mySubTitle mSubtitle = null;

	/**
	 * Toggled between 200 and 2000 by setLoopBetterTime, and only for video-like file names.
	 */
	private int LoopBetterTime = 200;
	private String downloadFiles = "";
	/**
	 * One-shot guard so checkVersion shows the update dialog at most once per activity instance.
	 */
	private boolean isUpload = true;

	public int mAutoLoopTimes = 999;
	public boolean isLibrayPicsDowned = false;
	public boolean mIsHandloop = false;

	List<HashMap<String, Object>> myFilesList = null;
	List<HashMap<String, Object>> mediasFoldList = null;
	private TelephonyManager tpm = null;
	MyPhoneStateListener phoneLister = null;
	public int mUseTimes = 0;
	private int tips01ShowTimes = 0;
	/**
	 * True only while DownWebFile_main is copying bytes. cool_downloadFile and cool_downloadFile2
	 * refuse to start another download while it is set.
	 */
	private boolean isDownloading = false;
	String mTvIndex = "";
	/**
	 * Shorter and longer screen side from getScreenChiCun, independent of the current orientation;
	 * the defaults 0 and 1 hold until it runs.
	 */
	int minScreenWidth = 0;
	int maxScreenWidth = 1;
	/**
	 * Back-key state read by onKeyDown. -1 means the main list and opens the exit dialog. Other
	 * negative codes pick a return target. 3 returns to the activity list. Any other value of 0 or
	 * more means a lesson is open, and Back goes through OnBtnReturnMain_OnKey.
	 */
	public int curFuntion = -1;//-1为mainfrom
	/**
	 * Bottom-button width in pixels, computed by setDefaultBtnWidth.
	 */
	private int bw = 70;
	String tempWebPath = "";
	mySeekBar mSeekBar = null;
	public myDic mDic = null;
	private myScrollView mScrollView = null;
	private myScrollView mScrollView_main = null;
	/**
	 * Download progress as a fraction, written by the download loop in DownWebFile_main.
	 * handler_Do applies it only when it is strictly between 0 and 1.
	 */
	private float curX = 0;
	public String mLocalPath = "";
	public String mWebFileName = "";
	public String mLrdFile = "";
	public boolean isHaveLrd = false;
	/**
	 * Upper bound that seekAll accepts, so it has to hold the media length before seeks are made.
	 */
	public int MpLength = 0;
	public boolean isRecord = false;
	/**
	 * Loop segment bounds in milliseconds. The completion listener in playSDFile restarts from
	 * mSegBegin while isLoop is true.
	 */
	public int mSegBegin = 0;
	public int mSegEnd = 0;
	public boolean isLoop = false;
	
	/**
	 * Persisted under "recordVoice" in user1_info by saveRecordVoice and read back by
	 * getRecordVoice; 3000 is both the default and the fallback.
	 */
	public int recordVoice = 3000;
	/**
	 * Placeholder size until getScreenChiCun or onConfigurationChanged measures the real screen.
	 */
	private int screenWidth = 300;
	private int screenHeight = 400;
	
	private FrameLayout layout1 = null;
	private TextView[] topBtn = new TextView[10];
	/**
	 * Tab labels; nBtn must not exceed the length of this array, because main_addDaoHangBtn
	 * indexes it up to nBtn-1.
	 */
	String[] topBtnText = {"本地","下载"};
	int nBtn = 2;
	int[] mainLay = new int[10];
	int[] mainBox = new int[10];
	View[] pageView = new View[10];
	{ 	mainLay[0]=R.layout.main_lay2_cool;
		mainLay[1]=R.layout.main_lay2_cool;
		mainLay[2]=R.layout.main_lay2_cool;
		mainLay[3]=R.layout.main_lay2_cool;
		mainLay[4]=R.layout.main_l4;
		mainLay[5]=R.layout.main_l5;
		mainLay[6]=R.layout.main_l6;
		mainBox[4]=R.id.lBox4;
		mainBox[5]=R.id.lBox5;
		mainBox[6]=R.id.lBox6;
	}
	public MediaPlayer mp = null;
	/**
	 * Created on the thread that constructs the activity. The download loop, seekAll,
	 * jilu_showError and the web client post numeric codes to it with sendEmptyMessage.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	public bobo16Activity(){
		
	}

	/**
	 * Decodes an asset image into a Bitmap. It returns null when the asset cannot be opened, and
	 * decodeStream also gives null for data it cannot decode.
	 */
	public Bitmap getImageFromAssetsFile(String fileName){
        Bitmap image = null;
        AssetManager am = getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }catch (IOException e){
            e.printStackTrace();
        } 

          return image;
      }
	
	public int full_getShowTip01(){
		return this.tips01ShowTimes;
	}
	public void full_addShowTip01()
	{
		this.tips01ShowTimes = this.tips01ShowTimes+1;
	}
	/**
	 * pauseMp and restartMp act only on the youdaoMain panel's player, not on mp or mAuido.
	 */
	public void pauseMp(){
		if(this.youdaoMain!=null) this.youdaoMain.stopPlay();
	}
	public void restartMp(){
		if(this.youdaoMain!=null) this.youdaoMain.restartPlay();
	}


	public void startMp(){
		
	}

	public  void playWebFile(String infile) throws IOException {

	}

	/**
	 * Opens a local media file and leaves it paused. With isMp false it tries NativeAudio; if
	 * OpenAudioFile reports false it sets isMp and calls playWebFile. If anything throws, it sets
	 * isMp and re-enters itself on the MediaPlayer branch. That re-entry cannot repeat, because
	 * the MediaPlayer branch catches its own errors and returns. The MediaPlayer branch toasts
	 * when the file is missing, prepares synchronously and, for fileFormat 0, starts and
	 * immediately pauses the player.
	 */
	public void playSDFile(String infile) throws IOException{
			removeMp();
			if(this.isMp==false){
				try{
					this.removeMp();
					this.isDone_removeWebLessnPre = false;
					// removeMp just nulled mAuido, so a fresh native player is always created
					// here.
					this.mAuido = new NativeAudio();
					if(this.mAuido.OpenAudioFile(infile)==false){
						this.isMp = true;
						this.playWebFile(infile);
					}
					// mp is null at this point, so pauseAll reaches mAuido.pause.
					pauseAll();
				}catch(Throwable t)
				{
					this.isMp = true;
					this.playSDFile(infile);
				}
			}else{
				this.isDone_removeWebLessnPre = false;
			File file4 = new File(infile);
			if(file4.exists()==false){
				ShowDlg1("没有发现要播放的媒体文件");
				return ;
			}
			mp = new MediaPlayer();
			mp.setLooping(false);
        try {   
          mp.setDataSource(infile);
      	  // Both branches restart playback, so the file never stops by itself at its end: it
      	  // replays from mSegBegin while a segment loop is set, and from 0 otherwise.
      	  mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      		@Override
      		public void onCompletion(MediaPlayer arg0) {
      			if(isLoop==true){
      					mp.seekTo(mSegBegin);
      					mp.start();
      				}else{
      			  		mp.seekTo(0);
      			  		mp.start();
      				}
      			
      		}
      		});
        }catch (IOException e) {   
          e.printStackTrace();   
          // Releasing and nulling mp on failure lets the *All helpers fall through to mAuido or do
          // nothing.
          mp.release();
          mp = null;
          return;
        }   
        try {   
            mp.prepare();
        } catch (Exception e) {   
            e.printStackTrace();
            mp.release();
            mp = null;
            return;
        }  
        if(this.fileFormat ==0){
        	startAll();
        	pauseAll();
    	
        }
			}
	}

	
	/**
	 * Measures the screen in portrait terms. The DisplayMetrics size is swapped so width is the
	 * shorter side. The raw display size is then read by reflection (getRealWidth/getRealHeight on
	 * API 13, getRawWidth/getRawHeight above it) and swapped the same way. The larger value of
	 * each pair wins. For example, metrics 1080x1794 and raw 1080x1920 give screenWidth 1080 and
	 * screenHeight 1920. Below API 13, or when reflection fails, the raw pair stays 0x0 and the
	 * metrics are used.
	 */
	public void getScreenChiCun()
	{
		int ver = Build.VERSION.SDK_INT;
		DisplayMetrics dm=getResources().getDisplayMetrics();
		     int screen_ww = dm.widthPixels;
		     int screen_hh = dm.heightPixels;
		     
		     Rect outRect = new Rect();
		     this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		     
		     sysTitleHeight = outRect.top;
		     int mid=0;
		     if(screen_ww>screen_hh)
		     {
		    	 mid=screen_ww;
		    	 screen_ww = screen_hh;
		    	 screen_hh = mid;
		     }
		     
		     int screen_ww1=0;
		     int screen_hh1=0;
		     Display display = this.getWindowManager().getDefaultDisplay();
		     // Exact match on 13; every later level takes the getRaw* branch below.
		     if(ver == 13){
		        Method mt1;
				try {
					mt1 = display.getClass().getMethod("getRealWidth");
			         screen_ww1 = (Integer)mt1.invoke(display);
					Method mt = display.getClass().getMethod("getRealHeight");
			         screen_hh1 = (Integer)mt.invoke(display);

				} catch (Exception e) {
				}
		     }else if(ver > 13){
		        Method mt1;
				try {
					mt1 = display.getClass().getMethod("getRawWidth");
			         screen_ww1 = (Integer)mt1.invoke(display);
					Method mt = display.getClass().getMethod("getRawHeight");
			         screen_hh1 = (Integer)mt.invoke(display);

				} catch (Exception e) {
					e.printStackTrace();
				}
		     }
		     
		     if(screen_ww1>screen_hh1)
		     {
		    	 mid=screen_ww1;
		    	 screen_ww1 = screen_hh1;
		    	 screen_hh1 = mid;
		     }
		     
		     if(screen_ww>=screen_ww1){
		    	 this.screenWidth = screen_ww;
		     }else{
		    	 this.screenWidth = screen_ww1;
		     }
		     if(screen_hh>=screen_hh1){
		    	 this.screenHeight = screen_hh;
		     }else{
		    	 this.screenHeight = screen_hh1;
		     }
		     
		     // Same as the comparison below, but done after both dimensions are chosen, so min and
		     // max stay correct even if only one raw value was larger.
		     if(this.screenHeight<this.screenWidth){
		    	 this.minScreenWidth = this.screenHeight;
		    	 this.maxScreenWidth = this.screenWidth;
		     }else{
		    	 this.minScreenWidth = this.screenWidth;
		    	 this.maxScreenWidth = this.screenHeight;
		     }
	}
	
	/**
	 * Releases any lock this field already holds before taking a new one, so the activity holds at
	 * most one. FULL_WAKE_LOCK keeps the screen on, and failures are swallowed. onPause releases
	 * the lock and onResume reacquires it.
	 */
	public  void addWakeLock()
	{
		try {
			if(wakeLock!=null) this.releseWakeLock();
			powerManager = (PowerManager) getSystemService(Service.POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");  
			wakeLock.acquire();  
		} catch (Throwable e) {	}	
	}
	
	/**
	 * Safe to call repeatedly: release happens only while the lock is held, and the field is
	 * nulled afterwards.
	 */
	public  void releseWakeLock()
	{
		try {
			if(wakeLock!=null) {
				if(wakeLock.isHeld()) wakeLock.release();
				wakeLock = null;
				}
			
		} catch (Throwable e) {	
		}
	}

	/**
	 * Recursively walks directories below root and toasts the canonical path of every directory
	 * whose lowercased path contains "usb". Called as (root, 0, 2), it lists root's children and
	 * two further levels; the call made with depth 3 returns at once. Errors anywhere end the walk
	 * silently.
	 */
	public  void seekITingFold(File root,int inSubDir,int inDirLimit)
	{
		if(inSubDir>inDirLimit) return ;
		try {
	        File[] files = root.listFiles();
	        if(files!=null)
	        {
	        	for (File f : files) {
	        		 if (f.isDirectory()) {
	        			String cc = f.getCanonicalPath();
	        			cc = cc.toLowerCase();
	        			if(cc.indexOf("usb")!=-1)
	        			{
	        				this.ShowDlg1(cc);
	        			}
	        			this.seekITingFold(f,inSubDir+1,inDirLimit);
	        		 }
	        	}
	        }
		} catch (Throwable e) {}
	}

	/**
	 * Window flags and the portrait lock are set before super.onCreate. If mySN cannot be built,
	 * mSN stays null and only the bare layout is shown. A user id shorter than 10 characters sends
	 * the user to the privacy panel. Otherwise a background thread refreshes account data while
	 * the splash is shown. rootPath is set last, before the delayed closeBookJpg needs it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.setFullScreen(false);
		if(this.getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}
		super.onCreate(savedInstanceState);
		try {
			this.mSN = new mySN();
			this.mSN.setBobo(this);
			this.mSN.getCoolStr();
		} catch (Throwable e) {
		}
		setContentView(R.layout.main);
	
		
		if(this.mSN!=null)
		{
		String userid = this.mSN.userID;
		this.getScreenChiCun();
		if(userid.length()<10){
			this.showBookFace_first();
		}else{
			new Thread(new delDownwebFile()).start();
			this.ShowBookFace();
		}
   		try {
   			File rootFile = this.getFilesDir();
   			this.rootPath = rootFile.getCanonicalPath();
		} catch (Throwable e) {}
		}
	}
	
	/**
	 * Replaces whatever is in frontBox with the privacy-protection panel over the splash
	 * background.
	 */
	public void showBookFace_first(){

		RelativeLayout bookfaceBox = (RelativeLayout)this.findViewById(R.id.frontBox);
		if(bookfaceBox!=null){
			bookfaceBox.removeAllViews();
			bookfaceBox.setBackgroundResource(R.drawable.bookjpg);
			privateProtectPad privatepad = new privateProtectPad(this);
			privatepad.init(this, "个人信息保护指引");
			bookfaceBox.addView(privatepad);
		}
	}
	
	/**
	 * Shows the splash image over frontBox, builds the main screen underneath it with
	 * gotoMain_pre, and schedules the splash's removal with closeBookJpg_main. The source bitmap
	 * is recycled once setBmpAndSize has been given it.
	 */
	public void ShowBookFace(){

		RelativeLayout bookfaceBox = (RelativeLayout)this.findViewById(R.id.frontBox);
		if(bookfaceBox!=null){
			bookfaceBox.removeAllViews();
		this.mbookface = new myImageBtn(this);
	
		this.mbookface.setScaleType(ImageView.ScaleType.FIT_XY);

		Bitmap bmp1 = this.getImageFromAssetsFile("bookjpg.jpg");

		this.mbookface.setBmpAndSize(bmp1, this.minScreenWidth, this.maxScreenWidth);
		if(bmp1.isRecycled() ==false) bmp1.recycle();
		bookfaceBox.addView(this.mbookface);
		gotoMain_pre();
		closeBookJpg_main();
		}
	}
	
	/**
	 * The order matters: initMyCreate measures the screen and sets the button width before the tab
	 * bar is built. The pager is then created before main_setDaoHangBtn(0), so that call moves the
	 * existing pager instead of building a new one.
	 */
	public void gotoMain_pre()
	{
		YouDaoApplication.init(this, "YOUR_YOUDAO_APP_KEY");
		initMyCreate();
		this.mLib = new talkShowLib(this);
		this.qLib = new qqLib(this);
		this.curFuntion = -1;//初始化返回
		this.isnetwork = this.isNetWorking();
		this.removeMp();
		if(this.isnetwork==false) ShowDlg1("网络未联接!");
		main_addDaoHangBtn();
		this.main_initViewPager(0);
		this.main_setDaoHangBtn(0);
		this.addWakeLock();
		
	}
	
	/**
	 * Posts closeBookJpg on a main-thread Handler after 3000 ms, or after 1500 ms when mSN.mVip is
	 * 4 or more. It runs after onCreate returns, so rootPath is already set by then.
	 */
	public void closeBookJpg_main()
	{
		Handler handler2 = new Handler();
		Runnable runnable= new Runnable() {
				@Override
			public void run() {
					closeBookJpg();
				}
			};
			int timeout = 3000;
			if(mSN.mVip>=4)
			{
				timeout = 1500;
			}
		handler2.postDelayed(runnable, timeout);
	}
	
	/**
	 * Drops the splash image and background, then tries to unpack the bundled sample book.
	 */
	public void closeBookJpg()
	{
		RelativeLayout bookfaceBox = (RelativeLayout)this.findViewById(R.id.frontBox);
		if(bookfaceBox!=null){
			bookfaceBox.setBackgroundResource(R.color.transparent);
			if(this.mbookface!=null)
			{
				this.mbookface.clearMemory();
				this.mbookface = null;
			}
		bookfaceBox.removeAllViews();
		}
		
		this.juju_readAssetBook();
	}
	
	/**
	 * Performs a UI step named by a string, matched exactly or, for "refreshPic_", anywhere in the
	 * text. Unknown names do nothing.
	 */
	public void handler_Do(String inwork) {
		if(inwork.equals("Main_pre"))
		{
		
		}else if(inwork.equals("downfile_nofull"))
		{
			if(this.mScrollView!=null){
				// Progress of exactly 0, of 1, or the negative value produced when the content
				// length is unknown, is not applied.
				if(curX<1 && curX>0)
				{
					this.mScrollView.setCurX(curX);
					}
				}
		}else if(inwork.equals("downWebFile_main"))
		{
			try {
				this.removeDownLoadBar();
			} catch (Throwable e1) {
			}
		}else if(inwork.equals("downWebFile_liju"))
		{
			try {
				this.removeDownLoadBar();
			} catch (Throwable e1) {
			}
		}else if(inwork.indexOf("refreshPic_")!=-1){
			if(this.layout1!=null) this.layout1.removeAllViews();
		}
	}
	
	/**
	 * Hands a work name to a new myHandle task; the download runnables use it with names such as
	 * "downWebFile_liju" and "webfile_over".
	 */
	public void sendMyHandle(String instr)
	{
		myHandle asyHandle = new myHandle(this);
		asyHandle.execute(instr);
	}
	

	/**
	 * Refreshes screenWidth and screenHeight from the current metrics, with a fixed 50 pixels
	 * taken off the height. Unlike getScreenChiCun it does not swap sides, so in landscape
	 * screenWidth becomes the longer side.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
    	DisplayMetrics dm=getResources().getDisplayMetrics();
    	this.screenWidth = dm.widthPixels;
    	this.screenHeight = dm.heightPixels-50;
    	if(this.fileFormat ==0)
    	{
    	  super.onConfigurationChanged(newConfig);
    	}
    	else
    	{
		     super.onConfigurationChanged(newConfig); 
		    }    
	}
	
	/**
	 * 获取SDCard剩余空间
	 * @return long
	 */
	@SuppressWarnings("deprecation")
	long local_readSDCard()
	{
		// Returns free space in KB, e.g. 1,000,000 available blocks of 4096 bytes give 4,000,000.
		// It returns 0 when the card is not mounted or the query throws. The deprecated int
		// getters are the reason for the SuppressWarnings.
		long l = 0;
		String state = Environment.getExternalStorageState();
		try {
			if(Environment.MEDIA_MOUNTED.equals(state)){
			File sdcardDir = Environment.getExternalStorageDirectory();
							StatFs sf = new StatFs(sdcardDir.getCanonicalPath());
							long blockSize = sf.getBlockSize();
							long availCount = sf.getAvailableBlocks();
							return availCount*blockSize/1024;
						}
		} catch (Throwable e) {	}	
				return l;
	}
	
	/**
	 * 获取系统剩余空间
	 * @return long
	 */
	@SuppressWarnings("deprecation")
	long local_readSystem()
	{
		// Same KB calculation as local_readSDCard, applied to the system root partition; 0 on any
		// error.
		long l=0;
		try {
							  File root =Environment.getRootDirectory();
							  StatFs sf = new StatFs(root.getCanonicalPath());
							  long blockSize = sf.getBlockSize();
							  long availCount = sf.getAvailableBlocks();
							  return availCount*blockSize/1024;
		} catch (Throwable e) {}
		return l;
	}
	
	/**
	 * Splits a server reply on "|" and passes each piece before a bar to parseVerStr. Text after
	 * the last bar is dropped, so "price0=30|qq0=7|" yields two items while "price0=30|qq0=7"
	 * yields only the first.
	 */
	public void checkVersion2(String verList) {
		try {
			int p1 = -1;
			String rest = verList;
			while(true){
				p1 = rest.indexOf("|");
				if(p1 < 0) break;
				String part = rest.substring(0,p1);
				this.parseVerStr(part);
				rest = rest.substring(p1 + 1);
			}
		} catch (Throwable e) {}
	}
	
	/**
	 * Pieces containing "ver=" are ignored. For the others, the first matching key wins, and its
	 * value is everything after the key: "price_g=12" sets price_g to 12. A value that is not a
	 * number throws inside the try and leaves the price unchanged.
	 */
	public void parseVerStr(String verItem){
		try {
			if(verItem.indexOf("ver=")<0){
				if(verItem.indexOf("price0=")>=0){
					String value = verItem.substring(verItem.indexOf("price0=") + 7);
					if(this.mLib!=null){
						this.mLib.price0 = Integer.parseInt(value);
					}

				}else if(verItem.indexOf("price_g=")>=0){
					String value = verItem.substring(verItem.indexOf("price_g=") + 8);
					if(this.mLib!=null){
						this.mLib.price_g = Integer.parseInt(value);
					}

				}else if(verItem.indexOf("qq0=")>=0){
					String value = verItem.substring(verItem.indexOf("qq0=") + 4);
					if(this.mLib!=null){
						this.mLib.QQGroup0 = value;
					}

				}
			}
		} catch (Throwable e) {}
	}
	
	/**
	 * isUpload is cleared before the dialog, so later calls never prompt again. The download link
	 * is replaced only when "VOA" appears after the first character of the app label, because
	 * indexOf must be greater than 0.
	 */
	public void checkVersion(int ver) {

			if(mVersion < ver&&this.isUpload){
				this.isUpload = false;
					UpdateManager mUpdateManager = new UpdateManager(this);
					if(this.getApplicationName().indexOf("VOA")>0){
						mUpdateManager.setApk("http://downloads.appsite.example/software/itingvoa.apk");
					}
					mUpdateManager.showNoticeDialog();
			}
	}
	
	/**
	 * 设置边播边听 后退时间
	 */
	public void setLoopBetterTime()
	{
		// Only video-like names take part; for any other file the method does nothing, including
		// no toast.
		if(this.mLocalPath.indexOf(".mp4") != -1||this.mLocalPath.indexOf(".3gp") != -1
				||this.mLocalPath.endsWith(".3ee")||this.mLocalPath.endsWith(".3ev")) {
			if(this.LoopBetterTime==200){
				this.LoopBetterTime = 2000;
				ShowDlg("进入消除跳跃模式!");
			}else{		
				this.LoopBetterTime = 200;
				ShowDlg("返回缺省模式!");
			}
		}
	}
	
	/**
	 * Playback position in milliseconds from MediaPlayer if present, else from NativeAudio, else
	 * 0.
	 */
	public int getCurPos_All()
	{
		if(this.mp!=null){
			return this.mp.getCurrentPosition();
		}else if(this.mAuido!=null){
		
			return this.mAuido.getPos();
		}else{
			return 0;
		}
	}
	
	
	/**
	 * Builds a minutes:seconds tag from milliseconds. Minutes are padded to two digits, and
	 * seconds are the remainder after whole minutes. For example, 75000 gives minute 1 and second
	 * 15, so the tag is "01:15".
	 */
	public String timeToLrcTag(int intime)
	  {
		  String tag = "";
		  int ss = intime/60000;
		  if(ss==0)
		  {
			  tag += "00:";
		  }else if(ss<10)
		  {
			  tag += "0";
			  tag += String.valueOf(ss);
			  tag += ":";		
		  }else
		  {
			  tag += String.valueOf(ss);
			  tag += ":";			  
		  }
		  ss = intime/1000;
		  ss -= ss/60*60;
		  if(ss==0)
		  {
			  tag += "00.";
		  }else if(ss<10)
		  {
			  tag += "0";
			  tag += String.valueOf(ss);			  
		  }else
		  {
			  tag += String.valueOf(ss);			  
		  }

		  return tag;
	  }
	
	/**
	 * Checks only that mLocalPath exists, not that it is complete; partial downloads live under
	 * the ".ddd" name instead.
	 */
	public boolean isHaveLocalFile()
	{
		  File file3 = new File(this.mLocalPath);
		  return file3.exists();
	}

	/**
	 * Blocking HTTP download, so callers run it on a worker thread. Bytes go to localfile + ".ddd"
	 * and are renamed to localfile only after the whole body is read, so a partial file never sits
	 * at the final path. Only status 200 counts as success. On non-200 or IO failure the temporary
	 * file is deleted and false is returned. Connect and read timeouts are 15 s each.
	 */
	boolean DownWebFile_main(String webfile,String localfile,boolean isShowProcess)
	{
 		if(webfile.equals("")) return false;
 		   try {
			URL  url = new URL(webfile);
			URLConnection connection = url.openConnection();
			HttpURLConnection httpConnection = (HttpURLConnection) connection;
			httpConnection.setConnectTimeout(15*1000);
			httpConnection.setReadTimeout(15*1000);
			
 			// -1 when the server sends no length, which makes curX negative and hides the
 			// progress.
 			int FileLength =connection.getContentLength();
			
			int state = httpConnection.getResponseCode();
			if(state == 200)
			{
				InputStream input = httpConnection.getInputStream();
		    	// The 3ebobo folder on external storage is created whatever directory localfile
		    	// points to.
		    	File fileDir3 = new File(Environment.getExternalStorageDirectory(),
						"3ebobo");
				if(fileDir3.exists()==false){
    					fileDir3.mkdirs();
    				}
    			File file1 = new File(localfile+".ddd");
    			if(file1.exists()==true)
    			{
    				file1.delete();
    			}
    			FileOutputStream writer = new FileOutputStream(file1);
    			byte[] buffer1 = new byte[4096];

    			int readnum = 0;
    			int totalSize = 0;
    			this.isDownloading = true;
    		while(true){
				readnum = input.read(buffer1);
				if(readnum==-1) break;
				writer.write(buffer1,0,readnum);
				totalSize += readnum;
				
			if(isShowProcess){
				// For example, 4096 bytes of an 8192-byte file gives curX 0.5 before code 14 is
				// posted.
				this.curX = (float)totalSize/(float)FileLength;
				this.mHandler.sendEmptyMessage(14);
				}
			}
    			this.isDownloading = false;
    			writer.flush();
	    		writer.close();
	    		input.close();
	    		httpConnection.disconnect();
	    		file1.renameTo(new File(localfile));
	    		return true;
			}else{
    			  File file1 = new File(localfile+".ddd");
    			  if(file1.exists()==true)
        			{
        				file1.delete();
        			}
    				return false;
			  }
		} catch (MalformedURLException e) {
			this.isDownloading = false;
			File file1 = new File(localfile+".ddd");
			if(file1.exists()==true)
			{
			file1.delete();
			}
			return false;
		} catch (IOException e) {
			this.isDownloading = false;
			File file1 = new File(localfile+".ddd");
			if(file1.exists()==true)
			{
			file1.delete();
			}
			return false;
		}
 		   								
  }

	/**
	 * Bobotalk下载文件进度
	 */
	public void bobotalk_setDownloadCurX(int curX){
		// Shows a whole-number percentage in the Text2 view when that view is in the current
		// layout.
		TextView mtext = (TextView)this.findViewById(R.id.Text2);
		if(mtext!=null){
			mtext.setText("文件下载:" + String.valueOf(curX) + "%");
		}
		
	}

	/**
	 * Bobotalk完成下载
	 */
	public void bobotalk_completeDownload(String downfile){
		// An empty name means the download failed; otherwise the toast shows only the part after
		// the last "/".
		if(downfile.equals("")){
			this.ShowDlg1("下载过程出现错误，请检查!");
		}else{
			String filename = downfile;
			int t1 = filename.lastIndexOf("/");
			filename = filename.substring(t1+1, filename.length());
			this.downloadFiles.replaceAll(filename, "");
			this.ShowDlg1("下载成功完成!("+filename+")");
		}
	}

	/**
	 * Appends a padded black 15sp paragraph to the given box; a null box is ignored.
	 */
	public void addPretextViewText(LinearLayout inbox,String inPreText)
	{
		if(inbox!=null){
			TextView txtview1 = new TextView(this);
			txtview1.setPadding(5, 5, 5, 5);
			txtview1.setLineSpacing(3.4f, 1.1f);
			txtview1.setText(inPreText);
			txtview1.setTextSize(15);
			txtview1.setTextColor(Color.BLACK);
			inbox.addView(txtview1);
		}
	}

	/**
	 * 解析歌词3原类
	 * @param String
	 */
	public void ParseLrdItem3(String line,boolean nocap)
	{
			
	}	

	/**
	 * 生成星号
	 * @param String
	 */
	public String changeStars(String inStr,boolean isAddStar)
	{
		// Replaces ASCII letters with '#', keeping other characters, and stops after 50
		// replacements. For example, "ab1C" becomes "##1#". Empty input and any failure both
		// return "".
		try {
			String s = "";
			char[] pv = inStr.toCharArray();
			int leng = pv.length;
			if(leng>0){
			int stars = 0;
			for(int i=0;i<leng;i++){
            	char ar = pv[i];
				if((ar>='a'&&ar<='z')||(ar>='A'&&ar<='Z')){
					pv[i] = '#';
					stars ++;
					if(stars>=50) break;
				}
			}
			s = new String(pv);
		}
			return s;
		
		} catch (Throwable e) {
		}
		return "";
	}
	
	/**
	 * 从链接判断文件是否已下载
	 */
	public boolean IsWebFileDownload(String inUrl,String indir,String inpath)
	{
		// Works out whether the file behind a listing entry is stored locally. "index.txt" is
		// removed from the listing URL, then the folder and file name are appended and mapped with
		// getLocalPath. For example, indir "a" and inpath "b.mp3" map ".../x/a/b.mp3". With indir
		// "Local", inpath is used as-is.
		String rootUrl = inUrl;
		rootUrl = rootUrl.replace("index.txt", "");
		String localfile = "";
		if( indir=="Local") localfile = inpath; else{ 
	      localfile =  getLocalPath(rootUrl+indir+"/"+inpath);
	      File sdfile = new File(localfile);
	      localfile = "";
	      try {
		      localfile = sdfile.getCanonicalPath();
	      	} catch (Throwable e) {}
		  } 
		  File file3 = new File(localfile);
		  return file3.exists();
	}
	/**
	 * Adds or clears both FULLSCREEN and LAYOUT_NO_LIMITS together, so the two flags always move
	 * as a pair.
	 */
	public void setFullScreen(boolean inFullScreen)
	{		
		if(inFullScreen){		
				WindowManager.LayoutParams params = this.getWindow().getAttributes(); 
				params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;  
		        this.getWindow().setAttributes(params); 
				this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}else{
				WindowManager.LayoutParams params = this.getWindow().getAttributes(); 
				params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
			    this.getWindow().setAttributes(params); 
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}


	/**
	 * Landscape for the full-screen pad, portrait otherwise; the orientation is requested only
	 * when it differs, to avoid a needless configuration change.
	 */
	public void setFullPad(boolean inFullPad) {
		if(inFullPad){
			if(this.getRequestedOrientation() !=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			if(this.getRequestedOrientation() !=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Each branch sets isMp to true, so the next playSDFile goes straight to MediaPlayer.
	 */
	public void setDefaultISMP()
	{
			if(this.fileFormat==1){
				this.isMp = true;
			}else{
			File file3 = new File(this.mLocalPath);
			    if(file3.exists()){
				this.isMp = true;
			    }
			    else this.isMp = true;
			}
	}

	/**
	 * Detects when a fling on Scroll0 has stopped. After the finger lifts, the scroll position is
	 * checked every 5 ms until two readings match, and then handleStop runs. The large negative
	 * number is just a message code unlikely to collide with others on this handler.
	 */
	public void addScrollOnTouch(){
		ScrollView mScroll = (ScrollView)this.findViewById(R.id.Scroll0);
		mScroll.setOnTouchListener(new View.OnTouchListener(){
	        private int lastY = 0;
	        private int touchEventId = -9983761;
	        Handler handler = new Handler() {
	            @Override
	            public void handleMessage(Message msg) {
	                super.handleMessage(msg);
	                View scroller = (View) msg.obj;
	                if (msg.what == touchEventId) {
	                        if (lastY == scroller.getScrollY()) {
	                                handleStop(scroller);
	                        } else {
	                                handler.sendMessageDelayed(handler.obtainMessage(touchEventId, scroller), 5);
	                                lastY = scroller.getScrollY();
	                        }
	                }
	            }
	        };
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
	                if (event.getAction() == MotionEvent.ACTION_UP) {
	                        handler.sendMessageDelayed(handler.obtainMessage(touchEventId, v), 5);
	                }
	                return false;
	        }
	        private void handleStop(Object view) {

	        }                                 
		});	
		
	}
	
	/**
	 * 设置按钮宽度
	 * @return void
	 */
	public void setDefaultBtnWidth()
	{
			 // Seven buttons share the short side minus 86 px, capped at 57 dp. For example, on a
			 // 720 px short side with density 2, (720-86)/7 = 90 and the cap is 114, so bw stays
			 // 90.
			 this.bw = (this.minScreenWidth-86)/7;
			 int tempBw = this.px2dip(this, 57);
			 if(this.bw>tempBw) this.bw = tempBw;
	}

	/**
	 * 清理 顶端按钮
	 * @return void
	 */
	public void lesson_removeTopBtn()
	{
			// Setting the height to 0 collapses the bar without removing the container from the
			// layout.
			LinearLayout Layout5 = (LinearLayout)this.findViewById(R.id.topsbox);
			Layout5.removeAllViews();
			Layout5.getLayoutParams().height = 0;
	}
	/**
	 * -1 tells callers no segment loop is active.
	 */
	public int getLoopBegin()
	{
		if(this.isLoop==false) return -1;
		return this.mSegBegin;
	}
	
	/**
	 * 清理 底端按钮
	 * @return void
	 */
	public void lesson_removeBottomBtns()
	{
		TableLayout tableLayout5 = (TableLayout) this
				.findViewById(R.id.mainbtns);
		tableLayout5.getLayoutParams().height = 0;
		tableLayout5.removeAllViews();
	}

	/**
	 * Closes each open panel in a fixed order, then empties benview0. Any exception stops the
	 * remaining steps silently.
	 */
	public void removeAllPad(){
		try{
			if(this.youdaoMain!=null) this.closeYoudaoMain();
			if(this.bookPad!=null) this.closeBookPad();
			if(this.talk1!=null) this.closeTalk01Pad();
			if(this.userpad!=null) this.closeUserPad();
			if(this.qqgrouppad!=null) this.closeQqgroupPad(false);
			if(this.fuxipad!=null) this.closeFuxiPad();
			if(this.jujupad!=null) this.closeJujuBookMain();
			if(this.wybpad!=null) this.closeWybPad();

			LinearLayout layout01 =  (LinearLayout)this.findViewById(R.id.benview0);
			if(layout01!=null) layout01.removeAllViews();
		}catch(Throwable t)
		{}
	}
	
	/**
	 * 清理课程播放状态，酷播放界面前执行
	 */
	public void cool_removeWebLessnPre()
	{
		// Lighter teardown than removeWebLessnPre: it stops playback and recording but leaves the
		// open panels in place.
		this.isDone_removeWebLessnPre = true;
		this.isLoop = false;			
		this.mScrollView = null;
		this.removeMp();
		this.removeWaveRecord();
		this.mLrdFile = "";
	}
	
	/**
	 * 清理界面、列表、课程，酷播放界面前执行
	 */
	public void removeWebLessnPre()
	{
		// Full teardown before leaving a lesson: panels, loop state, both players, the recorder
		// and the loaded lrd name.
		this.isDone_removeWebLessnPre = true;
		this.removeAllPad();
		this.isLoop = false;			
		this.mScrollView = null;
		this.removeMp();
		this.removeWaveRecord();
		this.mLrdFile = "";
	}
	
	/**
	 * 处理本地课件的返回键,和RETURN按钮统一
	 */
	public void OnBtnReturnMain_OnKey()
	{
		// Tears the lesson down if that has not happened yet, then routes by lesson_returnID.
		// Unknown ids are cleared and stay on the current screen.
		try {
		if(this.isDone_removeWebLessnPre==false) this.removeWebLessnPre();
		if(this.lesson_returnID.equals("tv_local")) this.return_local();
		else if(this.lesson_returnID.equals("tv_today")) this.return_tvToday();
		else if(this.lesson_returnID.equals("tv_iting")) this.return_actlist();
		else if(this.lesson_returnID.indexOf("mybook_")!=-1) this.return_boboPad();
		else this.lesson_returnID = "";
		} catch (Throwable e) {
		}
	}

	public void return_boboPad(){
		// Parses "mybook_<id>|<pos>". For example, "mybook_b12|3" opens book "b12" at position 3.
		// Ids without "|" do nothing, and a non-numeric position throws to the caller's catch.
		int p1 = this.lesson_returnID.indexOf("_");
		if(p1>=0){
			String bookid = this.lesson_returnID.substring(p1+1);
			int p2 = bookid.indexOf("|");
			if(p2>=0){
				int pos = Integer.parseInt(bookid.substring(p2+1));
				bookid = bookid.substring(0,p2);
				this.showBookPad_pos(bookid, pos);
			}
		}
	}

	/**
	 * 设置自动循环3遍状态
	 * @return void
	 */
	public void Loop3Times() {
	}
	
	/**
	 * 设置自动循环999遍状态
	 * @return void
	 */
	public void Loop999Times() {
		this.mAutoLoopTimes = 999;
	}
	/**
	 * 设置自动循环1000遍状态
	 * @return void
	 */
	public void Loop1000Times() {
		this.mAutoLoopTimes = 1000;
	}
	
	/**
	 * 暂停与播放 ,返回True表示启动播放，False暂停播放
	 */
	public boolean OnPlayAndPause() {
		// Toggles playback and returns the new state: true means playback was just started.
		if (this.isPlaying_All()) {
			this.pauseAll();
			return false;
		} else {
			this.startAll();
		     return true;
		}
	}
	
	public boolean getIsLoop(){
		return this.isLoop;
	}
	

	public boolean isPlaying() {
		return this.isPlaying_All();
	}
	
	public boolean IsSeg2Loop()
	{
		return false;
	}
	
	/**
	 * 暂停播放
	 * @return void
	 */
	public void pauseAll() {
		// Acts on MediaPlayer if it exists, otherwise on NativeAudio; with neither it does
		// nothing. startAll and seekAll use the same precedence.
		if(this.mp!=null)
		{
			mp.pause();
		}else if(this.mAuido!=null){
			this.mAuido.pause();
		}
	}
		
	/**
	 * 开始播放
	 * @return void
	 */
	public void startAll(){
		if(this.mp!=null){
			mp.start();
		}else if(this.mAuido!=null){
			this.mAuido.start();
		}
	}
	
	/**
	 * 跳转到某时间点位置开始播放
	 * @return void
	 */
	public void seekAll(int pos) {
		// Positions outside 0..MpLength are ignored, so with MpLength still 0 only a seek to 0
		// goes through. Code 33 is posted only outside loop mode.
		if(pos<0||pos>this.MpLength) return;
		
		if(this.mp!=null){
			mp.seekTo(pos);
		}else if(this.mAuido!=null){
			this.mAuido.seekTo(pos);
		}
		if(this.isLoop==false)
			this.mHandler.sendEmptyMessage(33);			

	}
	
	/**
	 * 弹出对话框提示
	 * @return void
	 */
	public void ShowDlg( String instr ) {
		Toast.makeText(this, instr, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Uses the application context and places the toast near the top, 150 px down, unlike ShowDlg,
	 * which uses default placement.
	 */
	public void ShowDlg1( String instr ) {
		Toast toast = Toast.makeText(getApplicationContext(), instr, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);		
		toast.show();
	}

	/**
	 * 删除本地缓存文件
	 */
	public void local_delSdFiles() {
		// Asks for confirmation, then deletes the plain files in three cache folders on external
		// storage. delSdFiles sums sizes in KB, which are divided by 1024 to MB, so 3000 KB
		// reports as 2 M. Subfolders are left alone.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		long ii = this.local_readSDCard()/1024;
		builder.setMessage("目前SD卡剩余空间为"+String.valueOf(ii)+"M.\r\n确定要清除所有缓存文件吗?");
		builder.setTitle("温馨提示：").setIcon(this.icPic);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				long sum = 0;
				File file1 = new File(
						Environment.getExternalStorageDirectory(),
						"3ebobo/downweb/");
				sum+=delSdFiles(file1);
				file1 = new File(
						Environment.getExternalStorageDirectory(),
						"3ebobo/outwave/");
				sum+=delSdFiles(file1);
				file1 = new File(
						Environment.getExternalStorageDirectory(),
						"3ebobo/temp/");
				sum+=delSdFiles(file1);
				sum = sum/1024;
				long ii = local_readSDCard();
				ii = ii/1024;
				if(sum>0){
					ShowDlg("清除缓存结束，清理内存"+String.valueOf(sum)+"M\r\n目前SD卡剩余空间为"+
					String.valueOf(ii)+"M");
				}else{
					ShowDlg("缓存为零，无须清理!\r\n目前SD卡剩余空间为"+
					String.valueOf(ii)+"M");
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	/**
	 * 显示本地剩余空间
	 */
	public void local_showSpaceInfo(long space,long filesize) {
		// Inputs are in KB. The message asks for the file size plus 20 MB minus the free space.
		// For example, 50 MB free and a 100 MB file ask the user to clear 70 MB.
		long Space = space/1024;
		long fileS = filesize/1024;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("无法解压本电子书压缩包!\r\n目前手机剩余空间只有"+String.valueOf(Space)+
				"M.您还需要清理出"+String.valueOf(fileS+20-Space)+"M空间.");
		builder.setTitle("温馨提示：").setIcon(this.icPic);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();			
	}

	/**
	 * Deletes the plain files directly inside root and returns their total size in KB. Each file's
	 * size is truncated, so files under 1 KB add 0. A missing folder returns 0.
	 */
	long delSdFiles(File root) {		
		File[] files = root.listFiles();
		long sum = 0;
		if(files==null) return 0;
		if (files.length != 0) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory() == false)
				{
					sum +=files[i].length()/1024;
					files[i].delete();
				}
			}
		}
		return sum;
	}

	public void initDic()
	{
		// Creates the dictionary once; later calls reuse it.
		if(this.mDic==null){
			this.mDic = new myDic(this,this);		
			this.mDic.init(this);
		}
	}
	
	public String getWordMean(String instr)
	{
		// The word is trimmed before lookup. Offline, a fixed notice string is returned instead of
		// a meaning.
		if(this.mDic==null){
			this.initDic();
		}
		String s = instr.trim();
		if(this.mDic!=null)
		{
			if(this.isNetWorking()){
				return this.mDic.askWord_youdao(s);
			}else{
				return "亲！未联网！";
			}
		}
		return "";
	}
	
	public String getApplicationName() {
		  // Falls back to "3e" when the package information cannot be read.
		  String s = "3e";
		  PackageManager packageManager = null;
		  ApplicationInfo applicationInfo = null;
		  try {
		   packageManager = getApplicationContext().getPackageManager();
		   applicationInfo = packageManager.getApplicationInfo(
		     getPackageName(), 0);
		  } catch (PackageManager.NameNotFoundException e) {
		   return s;
		  }
		  s = (String) packageManager.getApplicationLabel(applicationInfo);
		  return s;
		 }
	
	public String getHideText(String instr)
	{
		// Masks lowercase letters that follow another lowercase letter, so each run of lowercase
		// letters keeps only its first letter. The loop runs right to left and changes only index
		// i, so every comparison reads the original character at i-1. For example, "hello World"
		// becomes "h**** Wo***". Input shorter than 2 characters returns "".
		if(instr.length()>=2)
		{
			char[] pv = instr.toCharArray();
			boolean isPre=false;
			boolean isCur=false;
		for(int i=instr.length()-1;i>=1;i--)
		{
			if(pv[i-1]>='a'&&pv[i-1]<='z'){
				isPre = true;
			}else{
				isPre = false;
			}
			if(pv[i]>='a'&&pv[i]<='z'){
				isCur = true;
			}else{
				isCur = false;
			}
				if(isPre&&isCur) {
					pv[i]='*';
				}
		}
		return new String(pv);
		}
		return "";
	}

	void getRecordVoice() {
		// Both methods use the "user1_info" preference file, separate from the user0 and user3
		// files used elsewhere.
		SharedPreferences user = this.getSharedPreferences("user1_info", 0);
		this.recordVoice = user.getInt("recordVoice", 3000);
	}
	
	void saveRecordVoice() {
		SharedPreferences user = this.getSharedPreferences("user1_info", 0);
		SharedPreferences.Editor editor = user.edit();
		editor.putInt("recordVoice", this.recordVoice);
		editor.commit();
	}

	public void mpPlay(){
		this.startAll();
	}
	
	public void OnBeginGenDu()
	{
		this.pauseAll();
		this.removeWaveRecord();
	}
	
	/**
	 * mtplayer暂停
	 */
	public void mpPause()
	{
			this.pauseAll();
	}
	
	public void beginNewLoop(int segbegin,int segend)
	{
		try {
				this.pauseAll();
				this.isLoop = true;
				this.mSegEnd = segend;
				this.mSegBegin=segbegin;
				this.seekAll(segbegin);
				this.startAll();

		} catch (Throwable e) {
		}
	}
	
	/**
	 * 删除播放媒体类
	 */
	public void removeMp()
	{
		// Releases MediaPlayer and then the native player, so both are gone afterwards and every
		// *All helper becomes a no-op.
		if(this.mp!=null){
			this.mp.stop();
			this.mp.release();
			mp=null;
		}
		removeAuido();
	}
	
	/**
	 * 删除播放媒体类
	 */
	public void removeAuido()
	{
		// shutdown is static, so it tears down the native engine as a whole, not just this
		// instance.
		if(this.mAuido!=null){
			NativeAudio.shutdown();
			this.mAuido = null;
		}
	}
	
	/**
	 * 查询自动返回ID
	 */
	public String getAutoReturnID()
	{
		String s;
		// Maps the current pager page to a return id: pages 0 to 3 each have their own id, and
		// anything else falls back to "local_mulu".
		if(this.mainPager ==null) return "local_mulu";
		int p = this.mainPager.getCurrentItem();
		if(p==0){
			 s = "local_mulu";
		 }else if(p==1){
			 s = "tv_today";
		 }else if(p==2){
			 s = "act_list";
		 }else if(p==3){
			 s= "tv_library";
		 }else{
			 s = "local_mulu";
		 }
			return s;
	}
	
	public void main_setDaoHangBtn(int btn)
	{
		  // Resets every tab label to dark grey, then moves the pager to btn, building the pager
		  // first if it is missing. Only if a label exists at btn is it turned red and recorded in
		  // idMainPage. btn must be below 10, the size of topBtn.
		  for (int i = 0; i < this.nBtn; i++) {
			  if (topBtn[i] != null) {
				  topBtn[i].setTextColor(Color.rgb(33, 33, 33));
				  }
			  }
		  if(mainPager !=null) this.mainPager.setCurrentItem(btn);
		  else{
			  this.main_initViewPager(btn);
		  }
		  int colortext = Color.rgb(255, 0, 0);
		  if(topBtn[btn]!=null)
		  {
			  this.idMainPage = btn;
			  topBtn[btn].setTextColor(colortext);
		  }
	}
	
	public void main_setDaoHangBtn_local(int btn)
	{
		 
	}
	
	public void main_addDaoHangBtn()
	{
		LinearLayout Box1 = (LinearLayout) this.findViewById(R.id.daohangbar);
		Box1.removeAllViews();
		ViewGroup.LayoutParams lp = Box1.getLayoutParams();
		lp.height = this.getPX(50);
		for (int i = 0; i < this.nBtn; i++) {
			topBtn[i] = new TextView(this);
			topBtn[i].setText(this.topBtnText[i]);
			topBtn[i].setTextSize(18);
			topBtn[i].setPadding(this.getPX(5),  this.getPX(10), this.getPX(5),  this.getPX(10));
			topBtn[i].setTextColor(Color.rgb(33, 33, 33));
			topBtn[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));  
			topBtn[i].setGravity(Gravity.CENTER);
			topBtn[i].setClickable(true);
			topBtn[i].setTag(String.valueOf(i));
			topBtn[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
									try { 
										String tag = v.getTag().toString();
										int pos = Integer.parseInt(tag);
										main_setDaoHangBtn(pos);
									} catch (Throwable e) {
									}
							break;
						case MotionEvent.ACTION_UP:
							
							break;
						case MotionEvent.ACTION_MOVE:
							
							break;
						default:
							break;
						}
						return true;
				  }
				});
			Box1.addView(topBtn[i]);

		}
	}
	
	public void main_addDaoHangBtn_local()
	{
		 
	}

	public String getSDPath(){ 
		  // Returns "" when no card is mounted or the path cannot be resolved.
		  String sdDir = ""; 
		  try {
		  boolean sdCardExist = Environment.getExternalStorageState()    
		                                    .equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在
		  if   (sdCardExist)   
		  {                               
		      sdDir = Environment.getExternalStorageDirectory().getCanonicalPath().toString();//获取根目录
		      }
		  } catch (Throwable e) {
		  }
		  return sdDir;   

		} 


	/**
	 * 添加预加载SUB标题
	 */
	public void main_addSubBar(String inText,String inReturnFold)
	{
		
		// Replaces the subtitle bar with a new one that carries the text and the folder to return
		// to.
		LinearLayout titleBox = (LinearLayout)this.findViewById(R.id.subTitleBox);
		if(titleBox != null)
		{
			titleBox.removeAllViews();
			this.mSubtitle = null;
			this.mSubtitle = new mySubTitle(this);
			this.mSubtitle.init(this);
			this.mSubtitle.setBw(this.getPX(45));
			this.mSubtitle.setBackgroundColor(Color.rgb(89, 120, 227));
			this.mSubtitle.setSubText(inText);
			this.mSubtitle.setReturnFold(inReturnFold);
			titleBox.addView(this.mSubtitle);
		}

	}
	
	public void initMyCreate()
	{
			// Measures the screen, registers a listener for call-state changes, asks for storage
			// write permission, and then sizes the buttons from the measured screen.
			getScreenChiCun();
			
			this.setTitle("青禾听力-www.appsite.example");
			tpm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
			phoneLister = new MyPhoneStateListener();
			phoneLister.setBobo(this);
			tpm.listen(phoneLister, PhoneStateListener.LISTEN_CALL_STATE);
			
			this.getPermissions_write();
			
			this.setDefaultBtnWidth();
	}
	
	public void return_removePad()
	{
		// Empties the sub-list container and puts the Back state back to the main list.
		LinearLayout subBox = (LinearLayout) this.findViewById(R.id.subListBox);
		if(subBox != null){
			subBox.removeAllViews();
			subBox.setBackgroundResource(0);
		}
		this.curFuntion = -1;	
	}
	
	/**
	 * setContentView replaces the whole view tree, so players and lesson state are torn down first
	 * and the tab bar and pager are rebuilt afterwards. The wake lock is released on the way back
	 * to the lists.
	 */
	public void return_Main(int inpage)
	{
		//此处要删除与播放有关的所有东西
		//删除wakeLock,Mp
		try {
			this.removeMp();
		if(this.getRequestedOrientation() !=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.setFullScreen(false);
		if(this.isDone_removeWebLessnPre==false) this.removeWebLessnPre();
		setContentView(R.layout.main);
		this.setDefaultBtnWidth();
		this.main_addDaoHangBtn();
		this.curFuntion = -1;//初始化返回
		this.isnetwork = this.isNetWorking();
		this.removeMp();
		if(this.wakeLock!=null) this.releseWakeLock();
		this.main_initViewPager(inpage);
		} catch (Throwable e) {
		}
		
	}
	/**
	 * Preload data and per-book strings go to the "user0_info" file, under keys "[m]" and
	 * "[y]<tag>".
	 */
	public void saveMStr_preMainbook_youdao(String value) {
		SharedPreferences user = getSharedPreferences("user0_info", 0);
		SharedPreferences.Editor editor = user.edit();
		editor.putString("[m]", value);
		editor.commit();
	}
	public void saveMStr_preBook(String tag,String value) {
		SharedPreferences user = getSharedPreferences("user0_info", 0);
		SharedPreferences.Editor editor = user.edit();
		editor.putString("[y]"+tag, value);
		editor.commit();
	}

	public void recvPreLoadStr(String preload)
	{		
		this.saveMStr_preMainbook_youdao(preload);
		String u1;
		String book ;
		String pic;
		String s = preload.trim();
		int c=0;
		while(true){
			int sepPos = s.indexOf("&@&");
			if(sepPos<0) break;
			String rest = s.substring(0, sepPos);
			int p1= rest.indexOf("|");
			if(p1<0) break;			
			u1 = rest.substring(0,p1);
			rest = rest.substring(p1+1);
			p1=rest.indexOf("|");
			if(p1<0) break;			
			book = rest.substring(0,p1);			
			rest =rest.substring(p1+1);
			
			// 跳过第三、四个字段
			p1=rest.indexOf("|");
			if(p1<0) break;
			rest =rest.substring(p1+1);
			p1=rest.indexOf("|");
			if(p1<0) break;
			rest =rest.substring(p1+1);
			
			p1=rest.indexOf("|");
			if(p1<0) break;
			pic = rest.substring(0,p1);			
			rest =rest.substring(p1+1);
			this.downLoadPic(pic);
			
			p1=rest.indexOf("|");
			if(p1<0) break;
			String url = rest.substring(0,p1);			
			rest =rest.substring(p1+1);
			if(c<=3){
			myPostPhp mPostPhp1 = new myPostPhp(this);
			String php= "http://members.appsite.example/7ju/youdaomain2.php?u1="+u1+"&book="+book;
			mPostPhp1.setTag(url.trim());
			mPostPhp1.execute("youdaomain_getStr_pre",php);
			}

				s= s.substring(sepPos+3);
				c++;
		}
	
	}
	
	public void downLoadPic(String inUrl)
	{
		// Only http or https addresses are fetched, and only when no cached copy exists at the
		// getLocalPath location.
		try {
		if((inUrl.indexOf("http://")>=0)||(inUrl.indexOf("https://")>=0)) {
			String picpath = getLocalPath(inUrl);
			File file1 = new File(picpath);
			if(file1.exists()==false)
			{
				myDownImage downImage = new myDownImage(this);
				downImage.execute(inUrl,file1.getCanonicalPath(),"main_pre");
			}
			}
		} catch (Throwable e) {
		}
	}



	/**
	 * Called when pager page position has loaded: pages 0 to 2 get their own panels, and later
	 * pages get a blank background when mSN exists.
	 */
	public void main_completeLoadPager(int position)
	{
		if(position == 0)
		{
			this.showPcPad();
		}else if(position == 1)
		{
			this.showQQPad();
		}else if(position == 2)
		{
			this.showOutputPad();
		}else if(this.mSN!=null)
		{
			main_showBlank(position);
		}
	}
	
	public void tts_play(String text){
	}
	
	public void addWebPad(String title,String link,boolean inShowHuiTui)
	{
		// Shows a web page inside the sub-list container and keeps it in webpad, so onKeyDown and
		// closeWebPad can find it.
		LinearLayout mWebBox = (LinearLayout) findViewById(R.id.subListBox);
		mWebBox.setBackgroundResource(R.color.bbscolor);
		mWebBox.removeAllViews();
		webpad = new webPad(this,this);
		webpad.init(title, link, inShowHuiTui);
		mWebBox.addView(webpad);
	}
	
	public void closeWebPad()
	{
		LinearLayout mWebBox = (LinearLayout) findViewById(R.id.subListBox);
		mWebBox.setBackgroundResource(0);
		mWebBox.removeAllViews();
		if(this.webpad!=null){
		this.webpad.clearMemory();
		this.webpad = null;
		}
	}
	
	public int checkSN()
	{
		  // Returns 5 for VIP level 6 or above, else 0, including when mSN is null.
		  if(mSN!=null) 
		  {
			  if(this.mSN.mVip >=6) return 5;
		  }
		return 0;
	}
	public void receivePhp(String action,String result)
	{
		// The "[error]dayover" check comes before the generic "error" check, so an expired
		// membership gets its own message. Replies with "|" after the first character are handed
		// to parseSnStr.
		if(action.equals("getVersion")){
			try {
		this.checkVersion2(result);
			} catch (Throwable e) {
			}
		}else if(action.equals("checkuser"))
		{
			if(result.indexOf("[error]dayover")>=0){
				this.mSN.clearSN();
				this.ShowDlg1("VIP会员已过期，请续期!");
			}else if(result.indexOf("error")>=0){
					this.mSN.clearSN();
			}else if(result.indexOf("|")>0){
				this.mSN.parseSnStr(result);
			}
		}
	}
	
	/**
	  * 显示图片
	  * @param path
	  */
	public void ShowLocalPic(ImageView inview ,String inpath){
		if(inview !=null){
			try {
				// Decodes the image twice: first only its bounds, then the pixels. The bitmap is
				// then scaled to screenWidth, so a 600 px wide picture on a 1080 px screen is
				// scaled by 1.8. The original is recycled only when createBitmap returned a
				// different object.
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(inpath, options);
				int width1 = options.outWidth;
				int height1 = options.outHeight;
				options.inJustDecodeBounds = false;
		    	Bitmap bmp0 = BitmapFactory.decodeFile(inpath,options);
		    	float scaleHao = (float)this.screenWidth/(float)width1;//百分比
		    	
		    	Matrix matrix = new Matrix();
		    	matrix.postScale(scaleHao, scaleHao); //长和宽放大缩小的比例
		    	Bitmap resizeBmp = Bitmap.createBitmap(bmp0,0,0,width1,height1,matrix,true);
		    	if(resizeBmp!=bmp0) bmp0.recycle();
				inview.setImageBitmap(resizeBmp);
			} catch (Throwable e) {}
		}
	  }
	
	/**
	 * 添加ITINGABC网页
	 */
	public void addItingAbcWeb(LinearLayout inLayout,String inUrl){ 
		// JavaScript, file access and zoom controls are on, and links are handled by
		// myITingWebClient.
		WebView adWeb = new WebView(this);

        WebSettings webSettings = adWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        adWeb.setWebViewClient(new myITingWebClient());
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls (true);        //显示放大缩小 controler
        adWeb.setFocusable(true);
        adWeb.requestFocus();
        adWeb.loadUrl(inUrl);
        inLayout.addView(adWeb);
 }
	
	public void main_initViewPager(int inpage)
	{
		try {
		// Inflates one page per tab and keeps each in pageView, which getPageBox reads later. The
		// adapter receives this activity. One offscreen page is kept alive on each side.
		this.mainPager = (ViewPager) this.findViewById(R.id.myPager);
		if(this.mainPager != null){
		
		ArrayList<View> listViews = new ArrayList<View>();
		LayoutInflater inflate = this.getLayoutInflater();
		for(int i = 0; i < this.nBtn; i++){
			View view = inflate.inflate(mainLay[i], null);
			pageView[i] = view;
			listViews.add(view);
		}
		mainPageAdapter mPageAdapter = new mainPageAdapter(listViews);
		mPageAdapter.initBobo(this);
		this.mainPager.setAdapter(mPageAdapter);
		this.mainPager.setOnPageChangeListener(new MYOnPageChangListener());
		this.mainPager.setOffscreenPageLimit(1);
		}
		} catch (Throwable e) {	}
	}
	
	public static byte[] readStreamtoBytes(InputStream instream) throws IOException {
		// Reads the stream to its end in 1 KB chunks, and closes the input stream before returning
		// the bytes.
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len=0;
		while((len = instream.read(b)) != -1) //循环读取
		{
			outstream.write(b, 0, len);
		}
		outstream.flush();
		outstream.close();
		instream.close();
		return outstream.toByteArray();
	}
	public boolean isNetWorking()
	  {
	  // Connected only when background data is allowed and the active network reports itself
	  // connected.
	  String service = Context.CONNECTIVITY_SERVICE;
	  ConnectivityManager connectivity = (ConnectivityManager) 
			  getSystemService(service); //获得网络连接服务
	  boolean NetEnabled = connectivity.getBackgroundDataSetting();
	  boolean isConnection = false;
				if((NetEnabled == true)&&(connectivity != null)) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) isConnection = true; else isConnection = false;
				} else isConnection = false;
	  return isConnection;
	  }
	
	/**
	 * Returns only the first line of the asset, or "" when the asset is empty or cannot be read.
	 */
	public static String readAssetTxt(Context context, String fileName) {
		String s;
		try {
			InputStreamReader inputReader = new InputStreamReader(
					context.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			LineNumberReader reader = new LineNumberReader(bufReader);
			s = reader.readLine();
			reader.close();
			if (s == null) s = "";
			else bufReader.close();
		} catch (Exception e) {
			s = "";
			e.printStackTrace();
		}
		return s;
	}

	@Override
	protected void onDestroy() {
		// Releases panels, players and the recorder, then ends the whole process with System.exit
		// after super.onDestroy, which also stops any running download thread.
		this.removeAllPad();
		this.removeMp();
		this.removeWaveRecord();
		if(this.qLib!=null){
			this.qLib.clearMemory();
			this.qLib = null;
		}
		super.onDestroy();
		System.exit(0);
	}

	protected void dialog() {
		// Exit confirmation: confirming releases the wake lock, tears down any lesson, frees the
		// list pads and finishes the activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要退出吗?");
		builder.setTitle("温馨提示：").setIcon(this.icPic);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				releseWakeLock();
				if(isDone_removeWebLessnPre==false) removeWebLessnPre();
				main_clearList();
				bobo16Activity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Runs on a worker thread started from onCreate; the web check is made only while a network is
	 * connected.
	 */
	class delDownwebFile implements Runnable {
		
		@Override
		public void run() {
			if(mSN!=null){
				mSN.getMID();
				mSN.getCoolStr();
				if(isNetWorking()){
					mSN.checkWebOK();
				}
			}
		}	
	}
	

	public void jilu_showError() {
		this.mHandler.sendEmptyMessage(102);
	}

	/**
	 * Removes temp_lrdPath from the recent-lessons database.
	 */
	protected void jilu_DelFile() {
		cool_recentRecord recentRecord = new cool_recentRecord(this,
				"recentlist.db", null, 1);
		recentRecord.init(this);
		recentRecord.delLesson(this.temp_lrdPath);
		}
	
		/**
		 * Opens a fixed payment help page in whatever app handles VIEW for it.
		 */
		public void buy_showZhiFuWindow() {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");  
			Uri content_url = Uri.parse("http://downloads.appsite.example/software/zhifubaofuwu.html");
			intent.setData(content_url);
			startActivity(intent);
		}

		public void showWebPad_vip(String teacherid,String tag)
		{
			// Requires a user id of at least 2 characters. Teacher ids shorter than 5 characters
			// are replaced by a fixed filler. The MMddHHmmss timestamp makes each request URL
			// differ. Tags other than "year" and "month" leave the URL empty.
			String userid = this.mSN.userID;
			if(userid.length()<2){
				this.ShowDlg1("您还没有注册一个用户号，请在‘会员’栏目免费注册。");
			}else{
				this.closeUserPad();
				SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmmss");
				Date curDate = new Date(System.currentTimeMillis());
				String dateStr = formatter.format(curDate);

				String url = "";
				if(tag.equals("year"))
				{
					if(teacherid.length()>=5)
					{
						url = "http://members.appsite.example/mphp_juju/m_buyVip.php?userid="+userid
								+"&teacherid="+teacherid+"&r="+dateStr;
					}else{
						url = "http://members.appsite.example/mphp_juju/m_buyVip.php?userid="+userid
								+"&teacherid="+"aaaaaa"+"&r="+dateStr;
					}
				}else if(tag.equals("month")){
					if(teacherid.length()>=5)
					{
						url = "http://members.appsite.example/mphp_juju/m_buyVip_month.php?userid="+userid
								+"&teacherid="+teacherid+"&r="+dateStr;
					}else{
						url = "http://members.appsite.example/mphp_juju/m_buyVip_month.php?userid="+userid
								+"&teacherid="+"aaaaaa"+"&r="+dateStr;
					}
				}
				this.addWebPad("订阅VIP", url, true);
			}
		}

		public void delFileDir(File file) {
			// Deletes a directory and the entries directly inside it. A non-empty subdirectory
			// cannot be deleted, and then the parent stays as well.
			if (file.isDirectory()) {
				File[] childFiles = file.listFiles();
				if (childFiles == null || childFiles.length == 0) {
					file.delete();
					return;
				}
				for (int i = 0; i < childFiles.length; i++) {
					childFiles[i].delete();
				}
				file.delete();
			}
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			return super.dispatchKeyEvent(event);
		}

		/**
		 * Handles only the first press of Back (repeat count 0). The first open panel in a fixed
		 * priority gets it: user pad, QQ group pad, wyb pad, book pads, buy pad, youdao pad,
		 * review pad and web pad. Each closes its innermost sub-panel first. With no panel open,
		 * the curFuntion code picks the action. Code 3 is checked before the general 0-or-more
		 * case.
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				if(this.userpad!=null){
					   
					// With no rename or picture editor open, Back closes the embedded web page if
					// there is one, otherwise the whole user pad.
					if(this.userpad.changeName==null&&this.userpad.changePic==null){
						if(this.userpad.web!=null)
						{
							this.userpad.removeChangeNamePad();
						}else{
							this.closeUserPad();
						}
					}else{
						this.userpad.removeChangeNamePad();
					}
				}
				else if(this.qqgrouppad!=null){
					   
					this.closeQqgroupPad(false);
				}
				else if(this.wybpad!=null){
					if(this.wybpad.webpad!=null){this.wybpad.closeWebPad();}
					else if (this.wybpad.userpad!=null){this.wybpad.closeUserPad();}
					else if(this.wybpad.questionpad!=null){
						this.closeWybPad();
						}
					else if(this.wybpad.liantingpad!=null){this.wybpad.clearMpTeacher();}
					else if(this.wybpad.fullPad!=null){this.wybpad.removeFullPad();}
					else if(this.wybpad.teacherpad!=null){
						this.wybpad.teacherpad.getIsShowItems();
						if(this.wybpad.teacherpad.getIsShowItems()>0){
							this.wybpad.teacherpad.removeItemsBox();
						}else{
							this.wybpad.removeAllPad();
						}
					}
					else if(this.wybpad.mangtingpad!=null){this.wybpad.removeAllPad();}
					else if(this.wybpad.jingtingpad!=null){this.wybpad.removeAllPad();}
					else if(this.wybpad.mpTeacher!=null){this.wybpad.clearMpTeacher();this.wybpad.stopLoop();}
					else if(this.wybpad.getIsR()) this.wybpad.stopLoop();
					else{
						// When the wyb pad was opened from a book, closing it reopens that book at
						// the saved position.
						if(!this.wybpad.fromBookFold.equals(""))
						{
							int posB = this.wybpad.fromBookPos;
							String bookB = this.wybpad.fromBookFold;
							this.closeWybPad();
							this.showJujuBookMain(posB, bookB);
						}else{
							this.closeWybPad();
						}
					}

				}
				else if(this.jujupad!=null){
					this.closeJujuBookMain();
				}
				else if(this.bookPad!=null){
					this.closeBookPad();
				}
				else if(this.buypad!=null){
					this.closeBuyPad();
				}
				else if(this.youdaoMain!=null){
					if(this.youdaoMain.liantingpad!=null){
						this.youdaoMain.clearMpTeacher();
					}else if(this.youdaoMain.fullPad!=null){this.youdaoMain.removeFullPad();}
					else if(this.youdaoMain.teacherpad!=null)
					{this.youdaoMain.teacherpad.getIsShowItems();
					if(this.youdaoMain.teacherpad.getIsShowItems()>0){
						this.youdaoMain.teacherpad.removeItemsBox();
					}else{
						this.youdaoMain.removeAllPad();
					}
					}
					else if(this.youdaoMain.mpTeacher!=null){this.youdaoMain.clearMpTeacher();this.youdaoMain.stopLoop();}
					else if(this.youdaoMain.getIsR()) this.youdaoMain.stopLoop();
					else this.closeYoudaoMain();
				}
				else if(this.fuxipad!=null){
					if(this.fuxipad.jupad!=null){
						if(this.fuxipad.jupad.speakpad!=null){this.fuxipad.jupad.removeAllPad();}
						else{this.fuxipad.closeJuPad();}
					}
					else this.closeFuxiPad();
				}
				else if(this.webpad!=null){
					// Leaving the VIP purchase page goes back to the user info pad rather than the
					// list.
					if(this.webpad.mTitle.equals("订阅VIP")){
						this.closeWebPad();
						this.showUserInfoPad("我的信息", "user");
					}else{
					   this.closeWebPad();
					}
				}
				else if(this.curFuntion ==-99){
					if(this.mWeb!=null) this.mWeb.goBack();
				}
				else if(this.curFuntion ==-100){
					if(this.preUrl.equals("")){
						this.return_local();
					}else{
						if(this.isRootUrl){
							this.return_local();
						}else if(this.mWeb!=null){
							this.mWeb.goBack();
						}
					}
				}
				else if(this.curFuntion ==-101){
					if(this.mWeb!=null){
						this.curFuntion =-100;
					}else{
						this.curFuntion =-21;
					}
				}
				else if(this.curFuntion ==-1){
					   this.dialog();
				}
				else if(this.curFuntion ==-11){
					this.return_removePad();
				}
				else if(this.curFuntion ==-12){
					this.return_tvToday();
				}
				else if(this.curFuntion ==-21){
					this.return_local();
				}
				else if(this.curFuntion ==-23){
					
					if(this.preUrl.equals("")){
						this.return_actlist();
					}else{
						if(this.isRootUrl){
							this.return_actlist();
						}else if(this.mWeb!=null){
							this.mWeb.goBack();
						}
					}
				}
				else if(this.curFuntion ==3){
					this.return_actlist();
				}
				else if(this.curFuntion >=0){
					this.OnBtnReturnMain_OnKey();
				}
				else if(this.curFuntion ==-31){
					this.return_actlist();
				}
				else if(this.curFuntion ==-32){
					this.main_clearList();
					this.return_tvLibrary();
				}
				else this.dialog();
			}
			return false;
		}

		@Override
	    protected void onResume() {
	    	// Pairs with onPause so the wake lock is held only while the activity is in the
	    	// foreground.
	    	super.onResume();
	    	if(wakeLock!=null && !wakeLock.isHeld()) wakeLock.acquire();
	    }

		@Override
		protected void onStop() {
			super.onStop();
			isAppOnForeground();
		}
		
		/**
		 * Compares this package's process importance with 100, the value of
		 * RunningAppProcessInfo.IMPORTANCE_FOREGROUND. It returns false when the process list is
		 * unavailable.
		 */
		public boolean isAppOnForeground() {
			ActivityManager activityManager = (ActivityManager) getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
			String packageName = getApplicationContext().getPackageName();

			List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
					.getRunningAppProcesses();
			if (appProcesses == null)
				return false;

			final int IMPORTANCE_FOREGROUND = 100;
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
			return false;
		}
	    
	    
		@Override
		protected void onPause() {
			super.onPause();
			if(wakeLock!=null && wakeLock.isHeld()) wakeLock.release();
		}
		
		public void saveAsLrc()
		{
		}
		
		public void saveAsLrd()
		{
		}
		
		public String getLrcTextName(String inpath){
			String filename = "";
			if(!inpath.equals(""))
			{
				filename = inpath;
			}else{
				if(this.mWebFileName.equals("")) filename = this.mLocalPath;
				else filename = this.mWebFileName;
			}
			filename = filename.replaceAll("http:", "web")
					.replaceAll("/", "_")
					.replaceAll("www.", "_")
					.replaceAll(".com", "_");
			filename += ".txt";
			return filename;
		}

		public void hideInput()
		{
			// Hides the soft keyboard when the decor view exists; peekDecorView does not create
			// one.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
			 View v = this.getWindow().peekDecorView();  
	                if (v != null) {  
	                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			// A successful result for request 11101 goes to qLib. Photo results go to the user
			// pad's picture editor first, otherwise to the talk pad's picture pad. Crop results go
			// only to the user pad.
			if(requestCode == 11101 && resultCode == Activity.RESULT_OK){
				if(this.qLib!=null){
					this.qLib.handleLoginData(data);
				}
			}
		
			try {
				if(requestCode == PHOTO_REQUEST_CAREMA||requestCode == PHOTO_REQUEST_GALLERY
						||requestCode == SELECT_PIC_BY_PICK_PHOTO){
					if(this.userpad !=null)
					{
							if(this.userpad.changePic!=null) this.userpad.changePic.onActivityResult_icon(requestCode, resultCode,
									data);	
					}else if(this.talk1 !=null){
							if(this.talk1.addPicPad!=null){
								this.talk1.addPicPad.onActivityResult_pic(requestCode, resultCode,
									data);	
							}
					}
				}
				if(requestCode == PHOTO_REQUEST_CUT)
				{
					if(this.userpad !=null)
					{
							if(this.userpad.changePic!=null) this.userpad.changePic.onActivityResult_icon(requestCode, resultCode,
									data);	
					}
				}
			} catch (Throwable e) {
			}
			super.onActivityResult(requestCode, resultCode, data);
		}


		/**
		 * Request codes shared by the camera, gallery, crop and picker flows dispatched in
		 * onActivityResult.
		 */
		private static final int PHOTO_REQUEST_CAREMA = 1001;// 拍照
		private static final int PHOTO_REQUEST_GALLERY = 1002;// 相册选择
		private static final int PHOTO_REQUEST_CUT = 1003;// 裁切结果
		private static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	
	
		public void removeWaveRecord()
		{
			// Stops recording, frees the static AudioRecord and always saves recordVoice, even
			// when no recorder existed.
			if(this.isRecord==true) {
				this.isRecord=false; 
				}
			if(audioRecord!=null)
			{
				 audioRecord.release();
				 audioRecord = null;
				 this.waveheight=0;
			}
			this.saveRecordVoice();
		}
		
		/**
		 * The use counter is stored under "usetimes" in "user3_info"; getUseTimes also copies the
		 * stored value back into mUseTimes.
		 */
		public void saveUseTimes(){
			SharedPreferences user = this.getSharedPreferences(
					"user3_info", 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putInt("usetimes", this.mUseTimes);
			editor.commit();	
		}
		
		public int getUseTimes(){
			SharedPreferences user = this.getSharedPreferences(
					"user3_info", 0);
			this.mUseTimes = user.getInt("usetimes",0);
			return this.mUseTimes;
		}
		
		public String getEbookName(File file1)
		{
			String ebookname = "";
			try {
				if(file1.exists())
				{
					FileInputStream in = new FileInputStream(file1.getCanonicalPath()+"/index.txt");
					InputStreamReader inr = new InputStreamReader(in, "GBK");
					BufferedReader buffer = new BufferedReader(inr);
					String inputLine;
						for(int i=0;i<2000;i++)
						{
							inputLine = buffer.readLine();
							if(inputLine==null) break;
							if(inputLine.length()>=2){
								if(inputLine.charAt(0)=='<'){
								int t2;
								int t1 = 1;
								t2 = inputLine.indexOf(">");
								if(t2!=-1)
									{	String tag = inputLine.substring(t1, t2);
										t1 = t2 + 1;
										t2 = inputLine.indexOf("(");
										if(t2!=-1){
											String lyrics = inputLine.substring(t1, t2);
											  if(tag.equals("title"))
											   {
												  ebookname = lyrics;
												  break;
											   }
									}
								}
							}
					}
				}
				if(buffer!=null) buffer.close();
				}
			} catch (Throwable e) {
				
			}
			return ebookname;
		}
		

		public void autoSetReturnID()
		{
			// Sets the Back state to match the current pager page; pages other than 0 to 3 leave
			// curFuntion unchanged.
			if(this.mainPager ==null) return ;
			int p = this.mainPager.getCurrentItem();
			if(p==0){
				 this.curFuntion = -21;
			 }else if(p==1){
				 this.curFuntion = -12;
			 }else if(p==2){
				 this.curFuntion = -31;
			 }else if(p==3){
				 this.curFuntion = -32;
			}
			 
		}
		
		public void setup_closeSetupDlg() {
			RelativeLayout layout1 = (RelativeLayout)this.findViewById(R.id.frontBox);
			layout1.removeAllViews();
		}
		
		/**
		 * Puts a fresh progress bar, screenWidth wide and 50 px high, over frontBox with progress
		 * at 0.
		 */
		public void showDownLoadBar(){

			RelativeLayout layout1 = (RelativeLayout)this.findViewById(R.id.frontBox);
			if(layout1==null) return;
			layout1.removeAllViews();
			this.mScrollView_main = new myScrollView(this);
			this.mScrollView_main.setChiCun(this.screenWidth,50);
			this.mScrollView_main.setVisible(false);
			this.mScrollView_main.setCurX(0);
			this.mScrollView_main.setVisible(true);
			layout1.addView(this.mScrollView_main);
		}
		
		/**
		 * Empties frontBox, which also removes anything else placed there, such as a registration
		 * panel.
		 */
		public void removeDownLoadBar(){
			RelativeLayout layout1 = (RelativeLayout)this.findViewById(R.id.frontBox);
			if(layout1==null) return;
			layout1.removeAllViews();
			this.mScrollView_main = null;
		}
		
		/****************************
		* 发起手Q客户端申请加群流程
		*
		* @param key 由官网生成的key
		* @return 返回true表示呼起手Q成功，返回false表示呼起失败
		******************************/
		public boolean joinQQGroup(String key) {
		    // Launches a VIEW intent with a custom-scheme URI that carries the key. It returns
		    // false when no installed app accepts it.
		    Intent intent = new Intent();
		    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
		    try {
		        startActivity(intent);
		        return true;
		    } catch (Exception e) {
		        // 未安装手Q或安装的版本不支持
		        return false;
		    }
		}
		

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The video surface goes to the wyb pad's player when that pad exists, otherwise to
			// the youdao pad's player.
			if(this.wybpad!=null){
				if(this.wybpad.mplib!=null) this.wybpad.mplib.onSurfaceCreated(holder);
			}else if(this.youdaoMain!=null){
				if(this.youdaoMain.mplib!=null) this.youdaoMain.mplib.onSurfaceCreated(holder);
			}
			   
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			  
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// MediaPlayer is detached from the dying surface first. Unlike surfaceCreated, the
			// youdao pad is checked before the wyb pad here.
			if(this.mp!=null)
				this.mp.setDisplay(null);
			if(this.youdaoMain!=null && this.youdaoMain.mplib!=null){
				this.youdaoMain.mplib.onSurfaceDestroyed(holder);
			}else if(this.wybpad!=null){
				if(this.wybpad.mplib!=null) this.wybpad.mplib.onSurfaceDestroyed(holder);
			}
		}
		
		/**
		 * The four return_* methods map to pager pages 1, 3, 0 and 2 through return_Main.
		 */
		public void return_tvToday() {// 返回主界面
			this.return_Main(1);
		}
		
		public void return_tvLibrary() {// 返回主界面
			this.return_Main(3);
		}

		public void return_local() {// 返回主界面
			this.return_Main(0);
		}

		
		public void return_actlist() {// 返回主界面
			this.return_Main(2);
		}

		/**
		 * Reports MediaPlayer's state if it exists, otherwise NativeAudio's; false with neither.
		 */
		public boolean isPlaying_All() {
			boolean isPlay = false;
			if (this.mp != null) {
				isPlay = mp.isPlaying();
			}else if(this.mAuido!=null){
				isPlay = this.mAuido.isPlaying();
			}
			return isPlay;
		}
		
		/**
		 * Opens a URL in an outside app; an empty URL or a missing handler does nothing.
		 */
		public void openWeb( String inUrl ) {
			if(inUrl.equals("")) return;
			try{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");  
			Uri content_url = Uri.parse(inUrl);
			intent.setData(content_url);
			startActivity(intent);
			}catch(Throwable t)
			{	
				
			}
		}
		
		public void cool_downloadFile(String inUrl) {
			// The target path comes from getLocalPath. Offline, the method silently does nothing;
			// isDownloading becomes true only once the thread starts copying.
			if (this.isDownloading == true) {
				this.ShowDlg1("另一文件正在下载中,请稍侯重试!");
				return;
			}

			this.temp_title = inUrl;
			this.temp_webFile = inUrl;
			String path1 = this.getLocalPath(this.temp_webFile);
			if (this.isNetWorking()) {
				this.temp_localFile= path1;
				new Thread(new downloadWebFile_cool()).start();
			}
		}

		public void cool_downloadFile2(String inUrl,String inSeg) {
			// Same checks as cool_downloadFile, but asks first through dialogInstall_cool and
			// reports when offline.
			if (this.isDownloading == true) {
				this.ShowDlg1("另一文件正在下载中,请稍侯重试!");
				return;
			}

			this.temp_title = inUrl;
			this.temp_webFile = inUrl;
			String path1 = this.getLocalPath(this.temp_webFile);
			if (this.isNetWorking()) {
				this.temp_localFile= path1;
				this.dialogInstall_cool(inUrl, inSeg);
			}else{
				ShowDlg1("听力文件未下载，且网络未联接!");
			}
		}
		

		/**
		 * The neutral button's listener is replaced after show(); a listener set that way runs
		 * without the dialog closing, so "模拟发音" can be pressed repeatedly. Choosing download
		 * resets curX and starts downloadWebFile_cool2 with progress on.
		 */
		protected void dialogInstall_cool(String inUrl,String inSeg) {
			this.temp_title = inSeg;
			AlertDialog dlg = new AlertDialog.Builder(this)
					.setMessage("只有下载课件后才能播放语音!\r\n\r\n"+inSeg)
					.setTitle("温馨提示：").setIcon(R.drawable.talk_3ebobo2)
					.setNeutralButton("模拟发音", null)
					.setPositiveButton("现在下载", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							curX = 0;
							new Thread(new downloadWebFile_cool2()).start();
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dlg.show();
			Button btn1 =((AlertDialog) dlg).getButton(AlertDialog.BUTTON_NEUTRAL);  
			 btn1.setOnClickListener(new View.OnClickListener(){
		            @Override
		            public void onClick(View v) {
		            		tts_play(temp_title);
		            }
		        }); 
		}
		
		/**
		 * The three runnables read their URL and path fields when they run, not when they are
		 * created, so changing those fields in between changes what is fetched.
		 */
		class downloadWebFile_cool implements Runnable {
			public void run() {
				  if(bobo16Activity.this.DownWebFile_main(bobo16Activity.this.temp_webFile,
						  bobo16Activity.this.temp_localFile,false)==true)
						{					
							bobo16Activity.this.sendMyHandle("downWebFile_liju");

						}					
			}
		}

		class downloadWebFile_cool2 implements Runnable {
			public void run() {
				  if(bobo16Activity.this.DownWebFile_main(bobo16Activity.this.temp_webFile,
						  bobo16Activity.this.temp_localFile,true)==true)
						{					
							bobo16Activity.this.sendMyHandle("downWebFile_liju");
						}					
			}
		}
		
		class downloadWebFile_webfile implements Runnable {
			public void run() {
				  if(bobo16Activity.this.DownWebFile_main(bobo16Activity.this.mWebFileName,
						  bobo16Activity.this.mLocalPath,true)==true)
				  {					
					  bobo16Activity.this.sendMyHandle("webfile_over");
				  }					
			}
		}
		
		/**
		 * Copies a file, overwriting the target; copyFile_add below appends instead. A missing
		 * source does nothing, and the running byte count is printed after every chunk.
		 */
		public void copyFile(String oldPath, String newPath){   
			  try {   
			   int bytesum = 0;   
			   int byteread = 0;   
			   File oldfile = new File(oldPath);   
			   if (oldfile.exists()) { 
			    InputStream inStream = new FileInputStream(oldPath);
			    FileOutputStream fs = new FileOutputStream(newPath,false);
			    byte[] buffer = new byte[1444];   
			    while ( (byteread = inStream.read(buffer)) != -1) {   
			     bytesum += byteread; //字节数 文件大小   
			     System.out.println(bytesum);   
			     fs.write(buffer, 0, byteread);   
			    }   
			    inStream.close();   
			    fs.flush();
			    fs.close();
			   }   
			  }   
			  catch (Exception e) {   
			   System.out.println("复制单个文件操作出错");   
			   e.printStackTrace();   
			  }   
			 }
		
		public void copyFile_add(String oldPath, String newPath){   
			  try {   
			   int bytesum = 0;   
			   int byteread = 0;   
			   File oldfile = new File(oldPath);   
			   if (oldfile.exists()) { 
			    InputStream inStream = new FileInputStream(oldPath);
			    FileOutputStream fs = new FileOutputStream(newPath,true);
			    byte[] buffer = new byte[1444];   
			    while ( (byteread = inStream.read(buffer)) != -1) {   
			     bytesum += byteread; //字节数 文件大小   
			     System.out.println(bytesum);   
			     fs.write(buffer, 0, byteread);   
			    }   
			    inStream.close();   
			    fs.flush();
			    fs.close();
			   }   
			  }   
			  catch (Exception e) {   
			   System.out.println("复制单个文件操作出错");   
			   e.printStackTrace();   
			  }   
			 }
		
		/**
		 * Frees the list pads of the first nBtn tabs and the second main book pad.
		 */
		public void main_clearList() {
			   try {
				   	for(int i =0;i<this.nBtn;i++)
				   	{
				   		if(this.bookpad[i]!=null){
				   			this.bookpad[i].clearMemory();
				   			this.bookpad[i] = null;
				   		}
				   	}
				   if(this.MainBookPad2!=null){
					   this.MainBookPad2.clearMemory();
					   this.MainBookPad2 = null;
				   }
			} catch (Throwable e1) {}
		}
		
		public void tv_makeStarLink(String inLine ) {
			
		}
		  

		/**
		 * 根据网址生成本地库文件
		 * @return String
		 * @param String
		 */
		public String getLocalPath(String inwebpath)
		{
			if((inwebpath.indexOf("http://")>=0)||(inwebpath.indexOf("https://")>=0)){
						String path0 = inwebpath.replaceAll("/", "")
						.replaceAll("http:", "h")
						.replaceAll("https:", "hs")
						.replaceAll(":", "")
						.replaceAll("downloads.appsite.example", "1")
						.replaceAll("web.appsite.example", "0")
						.replaceAll("storage.appsite.example", "2");
				 try {
					 path0 = rootPath+"/"+path0;
					 inwebpath = path0;
					} catch (Throwable e) {
						 inwebpath = "";
					}
			}
			return inwebpath;
		}
		
		/**
		 * 根据网址生成本地库文件
		 * @return String
		 * @param String
		 */
		public String getLocalPath_ch(String inwebpath)
		{
			// Flattens the URL the same way as getLocalPath, then URL-decodes it so escaped
			// characters become real ones. It keeps only the text after ".com", then the text from
			// a fixed Chinese marker on, and puts the result under rootPath. Any error returns "".
			try {
			if((inwebpath.indexOf("http://")>=0)||(inwebpath.indexOf("https://")>=0)){
						String path0 = inwebpath.replaceAll("/", "")
						.replaceAll("http:", "h")
						.replaceAll("https:", "hs")
						.replaceAll(":", "")
						.replaceAll("downloads.appsite.example", "1")
						.replaceAll("web.appsite.example", "0")
						.replaceAll("storage.appsite.example", "2");
						String path01=  URLDecoder.decode(new String(path0.getBytes(),"UTF-8"),"UTF-8");
						int p1  = path01.indexOf(".com");
						if(p1>0) path01 =  path01.substring(p1+4);
						p1  = path01.indexOf("爱听");
						if(p1>0) path01 =  path01.substring(p1);
				 path01 = rootPath+"/"+path01;
				 inwebpath = path01;
			}
			} catch (Throwable e) {
				 inwebpath = "";
			}
			return inwebpath;
		}
		
 		/**
 		 * Per-lesson values go to "user3_info" under the path plus "_time" or "_hear";
 		 * getLessonTime gives 0 when nothing was saved.
 		 */
 		public void saveLessonTime(String inPath) {
 			 Date data1 = new Date();

			SharedPreferences user = this.getSharedPreferences("user3_info", 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putLong(inPath+"_time", data1.getTime());
			editor.commit();
		}
		 
		 public long getLessonTime(String inPath){
	 			 		
			 SharedPreferences user = this.getSharedPreferences("user3_info", 0);
				long time1 = user.getLong(inPath+"_time", 0);
						 return time1;
		 }
		 
		 public void readme_saveLessonHeard(String inDir,String inLesson) {

			SharedPreferences user = this.getSharedPreferences("user3_info", 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putString(inDir+"_hear", inLesson);
			editor.commit();
		}

		/**
		  * 根据手机屏幕分辩率从dip的单位 转成为px(像素)
		  */
		public  int px2dip(Context context, float pxValue) {
				  // Multiplies by screen density and rounds to the nearest pixel: 57 at density
				  // 2.0 gives 114.
				  final float scale = context.getResources().getDisplayMetrics().density;
				  return (int) (pxValue * scale + 0.5f);
		 }
		
		public String getLocalFile_libraryIndex(String url){
			String localpath = url.replaceAll("http://", "")
					.replaceAll("downloads.appsite.example/", "")
					.replaceAll("/", "_")
					.replaceAll("index.txt", "1.pcm");
			 return "3ebobo/outwave/"+localpath;
		}

	public void refreshAudioPad()
	{

	}
	
	public void refreshFullPad()
	{
		
	}

	/**
	 * 将字幕文本转换为语音文件名
	 */
	public String cap2Sound(String cap)
	{
		// Lowercases and trims the caption, keeps a-z and 0-9, and maps space to '_', apostrophe
		// to '-', comma to 'I' and the ideographic full stop to 'L'. Everything else is dropped.
		// For example, "Don't go, Tom." gives "don-t_goI_tom". Results longer than 50 characters
		// become the first 50 plus the 32-character MD5 of the whole result, so distinct long
		// captions still differ.
		if(!cap.equals(""))
		{
			String inStr = cap;
			String outStr = "";
			inStr = inStr.toLowerCase().trim();
		 			  
			   for(int i = 0; i < inStr.length(); i++) {   
	            	char ar =inStr.charAt(i);
				if(ar>='a'&&ar<='z'){
					outStr += String.valueOf(ar);
				}else if(ar>='0'&&ar<='9'){
					outStr += String.valueOf(ar);
				}else if(ar==' '){
					outStr += String.valueOf('_');
				}else if(ar=='\''){
					outStr += String.valueOf('-');
				}else if(ar==','){
					outStr += String.valueOf('I');
				}else if(ar=='。'){
					outStr += String.valueOf('L');
				}
				}

		   if(outStr.length()>50){
			  String str2 = outStr.substring(0,50);
			  outStr = str2+this.str2MD5(outStr);
			  
		   }
		   			  
	   return outStr; 
		}else{
			return "";
		}
		} 
		 
     /**
      * Return an MD5 String.
      * @param string a String to be hashed
      * @return        String
      */

     public static String str2MD5(String string) {

         // Returns the lowercase hex MD5 of the UTF-8 bytes, padding each byte to two digits (0x0A
         // becomes "0a"). It returns "" if the digest cannot be made.
         String s = "";

         byte[] hash;

         try {

             hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));

         } catch (Throwable e) {

             return s;

         }
         StringBuilder hex = new StringBuilder(hash.length * 2);

         for (byte b : hash) {

             if ((b & 0xFF) < 0x10) hex.append("0");

             hex.append(Integer.toHexString(b & 0xFF));

         }

         s = hex.toString();
         return s;
     } 
	 
		public void main_showShouCangPad(int iItem)
		{
			// Fills tab iItem's container with a favourites list; the pad is told its tab number
			// as iItem+1.
			LinearLayout ll = (LinearLayout) this
					.findViewById(this.mainBox[iItem]);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				if (this.topBtn[iItem]!= null) {
					this.bookpad[iItem] = new mainBookPad_youdao(this);
					this.bookpad[iItem].init(this,"shoucang", iItem+1);
					ll.addView(this.bookpad[iItem]);
				}		
			}
		}
		public void main_showQQGroupPad(int iItem,boolean isShowTop)
		{
			// The new panel lives only in the view tree; the qqgrouppad field is not set, so
			// closeQqgroupPad will not find it.
			LinearLayout ll = (LinearLayout) this
					.findViewById(this.mainBox[iItem]);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				if (this.topBtn[iItem]!= null) {
					qqgroupPad qqgrouppad = new qqgroupPad(this);
					qqgrouppad.init(this,isShowTop);
					ll.addView(qqgrouppad);
				}		
			}
		}
		
		public void closeQqgroupPad(boolean isToNewPage)
		{
			// The panel saves its last position before being freed. With isToNewPage, the pager
			// switches to tab 1 and the tab labelled "追剧" gets its list pad rebuilt.
			if(isToNewPage)
			{
				this.main_setDaoHangBtn(1);
			}
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
			
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(0);
				if (this.qqgrouppad != null) {
					this.qqgrouppad.saveLastPos();
					this.qqgrouppad.clearMemory();
					this.qqgrouppad = null;
				}
				if(isToNewPage)
				{
					this.main_closeQQgroupPad();
				}
			}
		}
		
		public void main_closeQQgroupPad()
		{
			// Scans the tabs from index 1 for the label "追剧" and rebuilds that tab's list pad with
			// the label as keyword. A missing container or button ends the scan.
			for(int i=1;i<this.nBtn;i++){
				String  s = this.topBtnText[i];
				if(s.equals("追剧")){
					LinearLayout ll = (LinearLayout) this
							.findViewById(this.mainBox[i]);
					if (ll  == null) return ; 
							ll.removeAllViews();
							ll.setBackgroundColor(Color.rgb(255, 255, 255));
				          	if (this.topBtn[i] == null) return ;
							String kw  = this.topBtn[i].getText().toString();
							this.bookpad[i] = new mainBookPad_youdao(this);
							this.bookpad[i].init(this, kw, i+1);
							ll.addView(this.bookpad[i]);
				}
			}
		}
		
		public void main_showBookPad(int iItem)
		{
			// Builds tab iItem's list pad, using the tab's label as the search keyword.
			LinearLayout ll = (LinearLayout) this
					.findViewById(this.mainBox[iItem]);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				if (this.topBtn[iItem]!= null) {
					String kw  = this.topBtn[iItem].getText().toString();
					this.bookpad[iItem] = new mainBookPad_youdao(this);
					this.bookpad[iItem].init(this,kw, iItem+1);
					ll.addView(this.bookpad[iItem]);
				}
			}
		}
		
		public void main_showBlank(int iItem)
		{
			LinearLayout ll = (LinearLayout) this
					.findViewById(this.mainBox[iItem]);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundResource(R.drawable.bobo_bk004);
			}
		}
		
		/**
		 * Both registration panels replace whatever is in frontBox and sit on a white background.
		 */
		public void main_addRegPad()
		{
			RelativeLayout ll = (RelativeLayout)this.findViewById(R.id.frontBox);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				cool_myRegPad0 mRegPad0 = new cool_myRegPad0 (this);
				mRegPad0.init0(this);
				ll.addView(mRegPad0);
			}
		}
		
		public void showRegPad2(String userid)
		{
			RelativeLayout ll = (RelativeLayout)this.findViewById(R.id.frontBox);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				cool_myRegPad mRegPad2 = new cool_myRegPad (this);
				mRegPad2.init0(this,userid);
				ll.addView(mRegPad2);
			}
		}
		
		public void main_closeRegPad()
		{
			// Same teardown as closeBookJpg, then it rebuilds the main screen and starts the
			// splash timer again.
			RelativeLayout bookfaceBox = (RelativeLayout)this.findViewById(R.id.frontBox);
			if(bookfaceBox!=null){
				bookfaceBox.setBackgroundResource(R.color.transparent);
				if(this.mbookface!=null)
				{
					this.mbookface.clearMemory();
					this.mbookface = null;
				}
			bookfaceBox.removeAllViews();
			this.gotoMain_pre();
			closeBookJpg_main();
			}
			
		}
		
		public void recvJoinGroup(String result)
		{
			if(result.indexOf("[ok]")>=0){
				this.ShowDlg1("您的申请已发送审批，请等待通过！");
			}
		}
		
		public void closeInputPad()
		{
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(0);
				if (this.inputpad != null) {
					this.inputpad.clearMemory();
					this.inputpad = null;
				}		
			}
		}
		
		public void revAddWord_new(String result)
		{
			try {
				// Reads "count|word", e.g. "3|apple" adds 3 to the stored word total and names
				// apple in the toast. "0", and a reply with no "|" after its first character,
				// change nothing.
				if(!result.equals("0"))
				{
					int count = 0;
					int p1 = result.indexOf("|");
					if(p1>0){
						String sCount = result.substring(0,p1);
						count = Integer.parseInt(sCount);
						int oldcount = this.mSN.mWord2;
						this.mSN.setWord2(oldcount+count);
						
						String word= result.substring(p1+1);
						ShowDlg1("存入"+String.valueOf(count)+"个生词("+word+")");
					}
				}
			} catch (Throwable e) {}
		}

		public void showUserInfoPad(String inTitle,String intag)
		{
			// The show*Pad methods below share subListBox, so opening one replaces whatever panel
			// was shown there.
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				this.userpad = new userPad(this,this);
				this.userpad.init(inTitle, "","",intag);
				ll.addView(this.userpad);
			}
		}
		
		public void showBuyPad(String u1,
				String inBook,String inBookid,String inUName,String inText,
				String inPrice,String inPic,String inPreview,
				String inPath,String inTiji)
		{
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				this.buypad = new buyVipPad(this,this);
				this.buypad.init(u1,inBook,inBookid,inUName,inText,inPrice,inPic,inPreview,inPath,inTiji);
				ll.addView(this.buypad);
			}
		}
		
		public void showFuxiPad(String inTag,boolean isNew)
		{
			LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
			if(ll != null){
			ll.removeAllViews();
			ll.setBackgroundColor(Color.rgb(255, 255, 255));
			this.fuxipad = new fuxiPad(this);
			this.fuxipad.init(this,inTag,isNew);
			ll.addView(this.fuxipad);
			}
		}
		
		public void closeFuxiPad()
		{
			LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
			if (ll != null) {
				ll.removeAllViews();
				ll.setBackgroundColor(0);
			}
			if(this.fuxipad!=null){
				this.fuxipad.clearMemory();
				this.fuxipad = null;
			}
		}
		
		public void showQqgroupPad()
		{		
			LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
			if(ll != null){
			ll.removeAllViews();
			ll.setBackgroundColor(Color.rgb(255, 255, 255));
			this.qqgrouppad = new qqgroupPad(this);
			this.qqgrouppad.init(this,true);
			ll.addView(this.qqgrouppad);
			}
		}
		
		public void mainBook_setRefresh(boolean isRefresh)
		{
			try {
				  // Starts at index 1, so tab 0's list pad is never switched.
				  for (int i = 1; i < this.nBtn; i++) {
					  if (bookpad[i]!= null) {
						  bookpad[i].setRefresh(isRefresh);
					  	}
				  }
			} catch (Throwable e) {
			}	
		}
		
		public void showYoudaoMain(int pos,String inkw,String U1,String Book,
				String inTitle,String Url,String picurl,String inRoom,String inTeacher,String inPage )
		{
			// List refresh stays off while the lesson pad is open; closeYoudaoMain turns it back
			// on. The bookmark saved below has eight fields ending in "|":
			// U1|Book|title|picurl|Url|room|teacher|page. Note that picurl comes before Url here,
			// while init takes Url first.
			this.mainBook_setRefresh(false);
			
			LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
			if(ll != null){
			ll.removeAllViews();
			ll.setBackgroundColor(Color.rgb(255, 255, 255));
			this.youdaoMain = new youdaoMainPad(this);
			this.youdaoMain.init(this,pos,inkw,U1,Book, inTitle, Url,picurl,inRoom,inTeacher);
			ll.addView(this.youdaoMain);
			String saveStr = U1+"|"+
							Book+"|"+inTitle+"|"+picurl+"|"+Url+"|"+inRoom
							+"|"
							+inTeacher
							+"|"+inPage
							+"|";
			
			SharedPreferences user = this.getSharedPreferences("user3_info", 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putString("bookmark0", saveStr);
			editor.commit();
			}
		}
		
		 public String getBookMark0Str(){
			 SharedPreferences user = this.getSharedPreferences("user3_info", 0);
	  		 String str = user.getString("bookmark0", "");
			 return str;
		 }
		
		public void closeYoudaoMain()
		{
			// Clears the container and frees the lesson pad, ignoring any errors; removeAllPad
			// calls this too.
			try {
				this.mainBook_setRefresh(true);
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
				if (ll != null) {
					ll.removeAllViews();
					ll.setBackgroundColor(0);
					ll.setClickable(false);
					if (this.youdaoMain != null) {
						this.youdaoMain.clearMemory();
						this.youdaoMain = null;
					}		
				}
			} catch (Throwable e) {}
		}
		
		public void closeWybPad()
		{
			try {
				this.mainBook_setRefresh(true);
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
				if (ll != null) {
					ll.removeAllViews();
					ll.setBackgroundColor(0);
					ll.setClickable(false);
					if (this.wybpad != null) {
						this.wybpad.clearMemory();
						this.wybpad = null;
					}		
				}
			} catch (Throwable e) {}
		}
		
	public void createFileTimeSql()
	   {
	   }
		  
		public  boolean existsFile(String fname)
		{
		boolean isexist=false;
		try {	
			  File file0 = new File(fname);
			  if(file0.exists()) isexist = true;
			  
			} catch (Exception e) {
				isexist = false;
			}
		return isexist;
		}

		public void showBookPad_pos(String inBookID,int pos) {		
			// The pad is placed on screen only when init succeeds; otherwise the field is left
			// null.
			this.bookPad = null;
			this.bookPad = new myBookPad(this);
			if(this.bookPad.init(this,inBookID,pos)==false)
			{
				this.bookPad = null;
			}else{
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
				if (ll != null) {			
					ll.removeAllViews();
					ll.setBackgroundColor(Color.rgb(255, 255, 255));
					ll.addView(this.bookPad);			
				}
			}
		}
		
		public void closeBookPad()
		{		
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
			if (ll != null) {	
			ll.removeAllViews();
			ll.setBackgroundColor(0);
			}
			if(this.bookPad!=null){
				this.bookPad.clearMemory();
				this.bookPad = null;
			}
		}
		
		public void closeTalk01Pad()
		{
			LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
			if (ll != null) {
			ll.removeAllViews();
			ll.setBackgroundColor(0);
			}	
			if(this.talk1!=null){
				this.talk1.clearMemory();
				this.talk1 = null;
			}
		}
		
		/**
		 * Listening counts are stored per item under "lt_" plus the item key; getLianTing returns
		 * 0 when none is saved.
		 */
		public void saveLianTing(String inData,int times) {
			SharedPreferences user = this.getSharedPreferences("user3_info", 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putInt("lt_"+inData, times);
			editor.commit();
		}

		public int getLianTing(String inData) {
			SharedPreferences user = this.getSharedPreferences("user3_info", 0);
			int times = user.getInt("lt_"+inData, 0);
			return times;
		}
		
		public String getEndTag(String sPos) {
			// Returns the text before the first "]", e.g. "12]ab" gives "12". It returns "" when
			// "]" is missing or comes first.
			int s2 = sPos.indexOf("]");
			if (s2 > 0)
				return sPos.substring(0, s2);
			else
				return "";

		}
		public void closeUserPad() {
			try {
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
				if (ll != null) {
					ll.removeAllViews();
					ll.setBackgroundColor(0);
				}
				if(this.userpad!=null){
					this.userpad.clearMemory();
					this.userpad = null;
				}
			} catch (Throwable e) {
			}
		}
		
		public void closeBuyPad() {
			try {
				LinearLayout ll = (LinearLayout) this.findViewById(R.id.subListBox);
				if (ll != null) {
					ll.removeAllViews();
					ll.setBackgroundColor(0);
				}
				if(this.buypad!=null){
					this.buypad.clearMemory();
					this.buypad = null;
				}
			} catch (Throwable e) {
			}
		}
		
		/**
		 * Returns the lowercase word around character pos by scanning to the nearest non-letter on
		 * each side. For example, in "hello world" pos 7 gives pos1 5 and pos2 11, so "world".
		 * When pos lands on a non-letter, both ends equal pos and the result is "". pos is clamped
		 * into the text first.
		 */
		public String getWordByLocation(int pos,TextView inView){
			if(inView==null) return "";
			String str = inView.getText().toString();
			int len = str.length();
			if(len==0) return "";
			str = str.toLowerCase();
			int pos1=-1;
			int pos2 = len;
			if(pos>=len) pos = len-1;
			if(pos<0) pos = 0;
			for(int jj=pos;jj<len;jj++){
				char cha = str.charAt(jj);
				if(cha<'a'||cha>'z'){
					pos2 = jj;
					break;
				}
			}
			for(int jj=pos;jj>=0;jj--){
				char cha = str.charAt(jj);
				if(cha<'a'||cha>'z'){
					pos1 = jj;
					break;
				}
			}
			
			try {
				if(pos1==-1){
					str = str.substring(0, pos2);
				}else if(pos1>=pos2){
					str = str.substring(pos1,pos2);
				}else{
					str = str.substring(pos1+1,pos2);
				}
			
			return(str); 
		} catch (Throwable e) {return "";}
		}
		

		
		public void lame_Handle(String msg) {
			  this.ShowDlg1(msg);
		  }
		
		  /**
		   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
		   */
		  public  int getPX(float pxValue) {
		   // Same rounding conversion as px2dip, using this activity's density.
		   final float scale = this.getResources().getDisplayMetrics().density;
		   return (int) (pxValue * scale + 0.5f);
		  }
		  
		  /**
		   * 返回字的高度
		   */
		  public float getFontY(Paint inPaint,float fontsize){
			  // Baseline y that vertically centres text in a box fontsize high. With fontsize 20,
			  // ascent -18, descent 5 and bottom 6, the result is 10 + 11.5 - 6 = 15.5.
			  Paint.FontMetrics fm = inPaint.getFontMetrics(); 
			  float y = (float) (fontsize/2.0f+(0.5)*(fm.descent-fm.ascent) - fm.bottom);
			  return y;
		  }
		  
		  


		  public void getPermissions_audio()
		  {
			  verifyAudioPermissions(this);
		  }
		  
		  /**
		   * Asks only when the permission is missing; the answer arrives later, through the
		   * activity's permission callback.
		   */
		  public static void verifyAudioPermissions(Activity activity) {
		        // Check if we have record audio permission
		        int permission2 = ActivityCompat.checkSelfPermission(activity,
		        		Manifest.permission.RECORD_AUDIO);

		        if (permission2 != PackageManager.PERMISSION_GRANTED) {
		            // We don't have permission so prompt the user
		            ActivityCompat.requestPermissions(
		                    activity,
		                    PERMISSION_AUDIO,
		                    GET_RECODE_AUDIO
		            );
		        }
		    }
		  /**
		   * Request code used by verifyWritePermissions for the storage write permission.
		   */
		  private static final int GET_SMS_PERMISSION = 1;
		  public void getPermissions_write()
		  {
			  verifyWritePermissions(this);
		  }
		  
		  public static void verifyWritePermissions(Activity activity) {
		        // Check if we have write permission
		        int permission2 = ActivityCompat.checkSelfPermission(activity,
		        		Manifest.permission.WRITE_EXTERNAL_STORAGE);

		        if (permission2 != PackageManager.PERMISSION_GRANTED) {
		            // We don't have permission so prompt the user
		            ActivityCompat.requestPermissions(
		                    activity,
		                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                    GET_SMS_PERMISSION
		            );
		        }
		    }
		  
			/**
			 * pageView is filled by main_initViewPager, so this returns null before the pager is
			 * built; page must be below 10.
			 */
			public LinearLayout getPageBox(int page) {
				if (pageView[page] == null) return null;
				return (LinearLayout) pageView[page].findViewById(R.id.listBox02);
			}
			
			/**
			 * showPcPad, showOutputPad and showQQPad each rebuild the panel inside their own pager
			 * page's listBox02; the close methods only empty it and drop the field.
			 */
			public void showPcPad() {
				LinearLayout ll = getPageBox(0);
				if (ll != null) {
					ll.removeAllViews();
					this.pcpad = null;
					ll.setBackgroundColor(Color.rgb(255, 255, 255));
					this.pcpad = new pcPad(this);
					this.pcpad.init(this,true);
					ll.addView(this.pcpad);
				}
			}
			
			public void showOutputPad() {
					LinearLayout ll = getPageBox(2);
					if (ll != null) {
						ll.removeAllViews();
						this.outputpad = null;
						ll.setBackgroundColor(Color.rgb(255, 255, 255));
						this.outputpad = new wybOutputPad(this);
						this.outputpad.init(this,true);
						ll.addView(this.outputpad);
					}
				}
			
			public void showQQPad() {
				LinearLayout ll = getPageBox(1);
				if (ll != null) {
					ll.removeAllViews();
					this.qqpad = null;
					ll.setBackgroundColor(Color.rgb(255, 255, 255));
					this.qqpad = new wybQQPad(this);
					this.qqpad.init(this,true);
					ll.addView(this.qqpad);
				}
			}
			
			/**
			 * Looks up listBox02 in the whole activity, so it takes the first match in the view
			 * tree, not a particular page's.
			 */
			public void showShopPad() {
								LinearLayout ll = (LinearLayout) findViewById(R.id.listBox02);
								if (ll != null) {
									ll.removeAllViews();
									this.shoppad = null;
									ll.setBackgroundColor(Color.rgb(255, 255, 255));
									this.shoppad = new wybShopPad(this);
									this.shoppad.init(this,true,"");
									ll.addView(this.shoppad);
								}
							}
			
			public void closeShopPad() {
				

			LinearLayout ll = (LinearLayout) findViewById(R.id.listBox02);
				if (ll != null) {
					ll.removeAllViews();
					this.shoppad = null;
				}
			}

			public void closePcPad() {
					

				LinearLayout ll = getPageBox(0);
				if (ll != null) {
					ll.removeAllViews();
					this.pcpad = null;
				}
			}
			
			public void closeQQPad() {
				

			LinearLayout ll = getPageBox(1);
				if (ll != null) {
					ll.removeAllViews();
					this.qqpad = null;
				}
			}
		  
			public void showWybMain(int pos,String mpfile,String writer,String inVipTag,int bookPos, String bookFold)
			{
				LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
				if(ll != null){
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				// closeJujuBookMain runs after the white background has been set, so it resets the
				// background to 0 and drops jujupad before the wyb pad is added.
				closeJujuBookMain();
				this.wybpad = new wybMainPad(this);
				this.wybpad.init(this, pos, mpfile, writer,inVipTag,bookPos, bookFold);
				ll.addView(this.wybpad);
				}
			}
			
			public void showJujuBookMain(int pos,String bookFold)
			{
				LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
				if(ll != null){
				ll.removeAllViews();
				ll.setBackgroundColor(Color.rgb(255, 255, 255));
				this.jujupad = new wybBookPad(this);
				this.jujupad.init(this, pos, bookFold);
				ll.addView(this.jujupad);
				}
			}
			
			public void closeJujuBookMain()
			{
				LinearLayout ll = (LinearLayout) findViewById(R.id.subListBox);
				if(ll != null){
					ll.removeAllViews();
					ll.setBackgroundColor(0);
					ll.setClickable(false);
					this.jujupad = null;
				}
			}
			
			public String getSdPath(String inpath){
				String s= "";
				try {
					File file1 = new File(android.os.Environment.getExternalStorageDirectory(), 
		 					inpath);
					s = file1.getCanonicalPath();
		 		} catch (Throwable e) {}
				return s;
			}
			
			public void readZipFile(String zipFile,boolean isopen)
			{
				// Unpacks only when no index.txt exists yet for this book; with isopen, it
				// replaces the wyb pad with the book's list.
				try {
					wybfile wyb = new wybfile();
					wyb.init_book(this, zipFile);
					if(this.getBookIndexPath(zipFile).equals(""))
						wyb.unpressBookFile();
					if(isopen){
						this.closeWybPad();
						this.showJujuBookMain(-1, this.getBookFold(zipFile));
					}
				} catch (Throwable e) {}
				
			}
			
			public void upZipFile(String zipFile)
			{
				// Same unpack rule as readZipFile, but the archive is deleted afterwards.
				try {
					File file1 = new File(zipFile);
					if(file1.exists()){
					wybfile wyb = new wybfile();
					wyb.init_book(this, zipFile);
					if(this.getBookIndexPath(zipFile).equals(""))
					wyb.unpressBookFile();
					file1.delete();
					}
				} catch (Throwable e) {}
			}
			
			/**
			 * Checks for the folder or file that getLocalPath_ch maps the URL to.
			 */
			public boolean isBookDownload(String pathUrl)
			{
				String bookMidPath = this.getLocalPath_ch(pathUrl);
				File file1 = new File(bookMidPath);
				return file1.exists();
			}
			
			public String getBookIndexPath(String jujuPath)
			{
				 // Takes the name after the last "/", removes ".book" and looks for index.txt in
				 // that folder under the files directory. For example, ".../Lesson.book" maps to
				 // filesDir + "/Lesson/index.txt". It returns "" when the archive or the index is
				 // missing.
				 File file1 = new File(jujuPath);
				 if(file1.exists()==false) return "";
				 String filetitle = jujuPath;
				 try {
				
					 int p1 = filetitle.lastIndexOf("/");
					 if(p1>0) filetitle = filetitle.substring(p1+1).replace(".book", "");
					 File root = this.getFilesDir();
					 String bookPath = root.getCanonicalPath();
					 bookPath+="/"+filetitle+"/";
					 file1 = new File(bookPath+"index.txt");
					 if(file1.exists()==false) return "";
					 String s0 = file1.getCanonicalPath();
					 return s0;
				 } catch (Throwable e) {
					 return "";
				}
			}
			
			public String getBookFold(String zipPath)
			{
				 // Same folder as getBookIndexPath, but it needs only the archive to exist;
				 // getBookFold2 below skips even that check.
				 File file1 = new File(zipPath);
				 if(file1.exists()==false) return "";
				 String filetitle = zipPath;
				 try {
				
					 int p1 = filetitle.lastIndexOf("/");
					 if(p1>0) filetitle = filetitle.substring(p1+1).replace(".book", "");
					 File root = this.getFilesDir();
					 String bookPath = root.getCanonicalPath();
					 bookPath+="/"+filetitle+"/";
					 return bookPath;
				 } catch (Throwable e) {
					 return "";
				}
			}
			
			public String getBookFold2(String zipPath)
			{
				 String filetitle = zipPath;
				 try {
				
					 int p1 = filetitle.lastIndexOf("/");
					 if(p1>0) filetitle = filetitle.substring(p1+1).replace(".book", "");
					 File root = this.getFilesDir();
					 String bookPath = root.getCanonicalPath();
					 bookPath+="/"+filetitle+"/";
					 return bookPath;
				 } catch (Throwable e) {
					 return "";
				}
			}
			

			public boolean juju_readAssetBook()
			{
				// Unpacks the bundled sample book once. While its index.txt is missing, the asset
				// is copied into rootPath under the book's display name, unpacked, the copy is
				// deleted and the PC page is refreshed. Later runs find the index and return
				// false.
				try{
					if(this.rootPath.equals("")) return false;
					String asFile = "test1.book";
					String bookfile = this.rootPath+"/示例六级听力考试_2021年6月.book";
			  		String fold1 = this.getBookFold2(bookfile);
			  		File file2 = new File(fold1+"index.txt");
			  		if(file2.exists()==false){
			  		
			  			//创建文件
			  		
			  		   OutputStream myOutput = new FileOutputStream(bookfile);
			  		   InputStream myInput = this.getResources().getAssets().open(asFile);
			  		   byte[] buffer = new byte[1024];
			  		   int length = myInput.read(buffer);
			  		   // read returns -1 at the end of the stream, which ends the loop.
			  		   while(length > 0){
			  		     myOutput.write(buffer, 0, length);
			  		     length = myInput.read(buffer);
			  		   }

			  		   myOutput.flush();
			  		   myInput.close();
			  		   myOutput.close();
			  		   this.readZipFile(bookfile,false);
			  		   File file1 = new File(bookfile);
			  		   file1.delete();
						this.showPcPad();
			  		   return true;
					}
					
				}catch (Throwable e) {
				}
				return false;
			}

		  /**
		   * 先按图片标题、再按条目标题排序
		   */
		public class FileComparator2 implements Comparator<HashMap<String, Object>> {
		    /**
		     * Orders by imageTitle, ignoring case, then by itemTitle. A missing key throws, which
		     * is caught and the two maps count as equal.
		     */
		    @Override
			public int compare(HashMap<String, Object> map1, HashMap<String, Object> map2) {
		        try {
		       	 	int ii=1;
		        	String pic1 = map1.get("imageTitle").toString();
		       	 	String pic2 = map2.get("imageTitle").toString();
		       	 	int c1 = pic1.compareToIgnoreCase(pic2);
		       	 	if(c1<=0){
		       	 		if(c1<0){
		       	 			ii=-1;
		       	 		}else{
		       	 			String file1 = map1.get("itemTitle").toString();
			       	 		String file2 = map2.get("itemTitle").toString();
		       	 			c1 = file1.compareToIgnoreCase(file2);
			       	 		if(c1<0) ii = -1; else if(c1==0) ii = 0;
		       	 		}
		       	 	}
		       	 	return ii;
		        } catch (Throwable e) {}
				return 0;
		    }
		}
		  
			/**
			 * Orders file names by their first non-digit run (at most 3 characters), then by the
			 * first run of digits as a number. So "unit2" sorts before "unit10", although plain
			 * string order would put it second. Names without digits fail parseInt and compare as
			 * equal.
			 */
			public class FileComparator implements Comparator<HashMap<String, Object>> {
			    @Override
				public int compare(HashMap<String, Object> map1, HashMap<String, Object> map2) {
			        try {
			       	 	String file1 = map1.get("fileName").toString();
			       	 	String s1 = splitNotNumber(file1);
			       	 	if(s1.length()>3) s1 = s1.substring(0,3);
			       	 	int d1 = Integer.parseInt(getNumbers(file1));
			       	 	String file2 = map2.get("fileName").toString();
			       	 	String s2 = splitNotNumber(file2);
			       	 	if(s2.length()>3) s2 = s2.substring(0,3);
			       	 	int d2 = Integer.parseInt(getNumbers(file2));
			       	 	int ii = s1.compareToIgnoreCase(s2);
			       	 	if(ii>0)return 1; else if(ii<0)return -1;
			       	 if(d1 > d2) return 1; else if(d1 == d2) return 0; else return -1;
			        } catch (Throwable e) {}
					return 0;
			    }

				/**
				 * The loop returns on its first match, so this gives the first digit run, or ""
				 * when there is none.
				 */
				public String getNumbers(String content) {
				        Pattern pattern = Pattern.compile("\\d+");
				        Matcher matcher = pattern.matcher(content);
				        while (matcher.find()) {
				            return matcher.group(0);
				        }
				        return "";
				    }

				public String splitNotNumber(String content) {
				    Pattern pattern = Pattern.compile("\\D+");
				    Matcher matcher = pattern.matcher(content);
				        while (matcher.find()) {
				        	return matcher.group(0);
				        }
				        return "";
				    }
			}

		/**
		 * Keeps the tab bar in step with swipes: the page's tab is highlighted, and the bar
		 * scrolls by half the short side for pages above 5, or to the start otherwise.
		 */
		public class MYOnPageChangListener implements ViewPager.OnPageChangeListener {
			  @Override
			public void onPageSelected(int state) {
				  main_setDaoHangBtn(state);
				  HorizontalScrollView topBar = (HorizontalScrollView)findViewById(R.id.daohangbox);
				  if(topBar!=null){
					  if(topBtn[state]!=null){
						  if(state>5){
							  topBar.scrollTo(minScreenWidth/2, 0);
						  }else{
							  topBar.scrollTo(0, 0);
						  }
					  }
				  }
		  }
			  
			@Override
			public void onPageScrollStateChanged(int arg0) {
				  
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				  
			}
		}


	/**
	 * Handles links inside the listening web pages: root tracking in onPageStarted, and lesson
	 * links turned into app actions.
	 */
	private class myITingWebClient extends WebViewClient {
	
		  @Override
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
			  if(preUrl.equals("auto")){
				  if(url.indexOf(".html")!=-1||url.indexOf(".php")!=-1||
						  url.indexOf(".htm")!=-1)
				  {
					  preUrl = url;
				  }
			  }
			  if(preUrl.indexOf(url) != -1){
				  isRootUrl = true;
			  }
			  else isRootUrl = false;
			  super.onPageStarted(view, url, favicon);
		   }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// "httq:" is rewritten to "http:". A link with both "net=" and ".lrd" takes the text
			// after "net=" up to ".lrd", e.g. "x?net=a/b.lrd" gives "a/b.lrd". Otherwise, a link
			// with "http:" and ".lrd" takes the text from "http:". Either case stores the path,
			// sets the return id and posts code 96. Any other link loads in this view. Returning
			// true means the WebView never navigates on its own.
			String s = url.replace("httq:","http:");
			   int t0 = s.indexOf("http:");
            	int t1 = s.indexOf("net=");
            	int t2 = s.indexOf(".lrd");
    			int t3 = s.indexOf(".mp3");
    			if(t3<=0) t3 = s.indexOf(".mp4");
    			if(t3<=0) t3 = s.indexOf(".3gp");
    			if(t3<=0) t3 = s.indexOf(".3ee");
    			if(t3<=0) t3 = s.indexOf(".3ev");
            	if(t1>=0&&t2>0)
            	{
            		String lrdPath = s.substring(t1+4, t2+4);
            		if(lrdPath.endsWith(".lrd"))
            		{
            			bobo16Activity.this.temp_lrdPath = lrdPath;
            			bobo16Activity.this.lesson_returnID = "tv_iting";
            			bobo16Activity.this.mHandler.sendEmptyMessage(96);
            		}
            	}else if(t0>=0&&t2>0)
            	{
            		String lrdPath = s.substring(t0, t2+4);
            		if(lrdPath.endsWith(".lrd"))
            		{
            			bobo16Activity.this.temp_lrdPath = lrdPath;
            			bobo16Activity.this.lesson_returnID = "tv_iting";
            			bobo16Activity.this.mHandler.sendEmptyMessage(96);
            		}
            	}else{
                  view.loadUrl(s);
            	}
		return true;
	}
	 @Override
	 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		   Toast.makeText(bobo16Activity.this,"对不起，出错了!"+description,Toast.LENGTH_LONG).show();
		  }
	}
	
	/**
	 * Loads every link in the same view and shows load errors as a toast.
	 */
	private class myBuyWebClient extends WebViewClient {

		
			  @Override
			   public void onPageStarted(WebView view, String url, Bitmap favicon) {
				  if(preUrl.equals("auto")){
					  if(url.indexOf(".html")!=-1||url.indexOf(".php")!=-1||
							  url.indexOf(".htm")!=-1)
					  {
						  preUrl = url;
					  }
				  }
				  if(preUrl.indexOf(url) != -1){
					  isRootUrl = true;
				  }
				  else isRootUrl = false;
				  super.onPageStarted(view, url, favicon);
			   }

	  @Override
	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
		  view.loadUrl(url);
			return true;
		}
		 @Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			   Toast.makeText(bobo16Activity.this,"对不起，出错了!"+description,Toast.LENGTH_LONG).show();
			  }
	}
	 
	private class myWebViewClient extends WebViewClient {

		  @Override
		   public void onPageStarted(WebView view, String url, Bitmap favicon) {
			  if(preUrl.equals("auto")){
				  if(url.indexOf(".html")!=-1||url.indexOf(".php")!=-1||
						  url.indexOf(".htm")!=-1)
				  {
					  preUrl = url;
				  }
			  }
			  if(preUrl.indexOf(url) != -1){
				  isRootUrl = true;
			  }
			  else isRootUrl = false;
			  super.onPageStarted(view, url, favicon);
		   }

		@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Links to a fixed search-engine host open in an outside app, and a fixed return page
			// triggers checkWebOK. For http links, media files (or names ending in ".3e") are
			// stored in mWebFileName and mLocalPath without being loaded. Unsupported video
			// formats get a toast, .apk links go to the update dialog, and anything else loads
			// here. Links not starting with "http" return false, so the WebView handles them
			// itself.
			boolean handled = false;
			String loc_baidu_tag = "baidu.com"; 
			String loc_baidu = Uri.parse(url).getHost();
			if (loc_baidu.indexOf(loc_baidu_tag)!= -1) { 
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
			    bobo16Activity.this.startActivity(intent);
			}
			else if(url.indexOf("appsite.example/mphp5/return_url113.ph")!=-1)
 			{
 				bobo16Activity.this.mSN.checkWebOK();
 			}else{
 				   int t1 = url.indexOf("http");
				   if(t1==0)
				   {
				   	  int t2 = url.indexOf(".mp3");
				   	  if(t2<=0) t2 = url.indexOf(".mp4");
				   	  if(t2<=0) t2 = url.indexOf(".3gp");
				   	  if(t2<=0) t2 = url.indexOf(".3ee");
				   	  if(t2<=0) t2 = url.indexOf(".3ev");
				   	  if(t1>=0&&(t2>0||url.endsWith(".3e")))
					   	  {
							  bobo16Activity.this.mWebFileName = url;
							  bobo16Activity.this.mLocalPath = 
									  bobo16Activity.this.getLocalPath(bobo16Activity.this.mWebFileName);
							  new File(bobo16Activity.this.mLocalPath);
							  handled = true;
					   	  }else{
							int t3 = url.indexOf(".flv");
							if(t3<=0) t3 = url.indexOf(".f4v");
							if(t3<=0) t3 = url.indexOf(".rm");
							if(t1>=0&&t3>0)
							{
								   bobo16Activity.this.ShowDlg1("本版本不支持此文件格式，请升级到最新版本");
								   handled = true;
							}else{
								int t4 = url.indexOf(".apk");
								if(t1>=0&&t4>0)
								{
									new UpdateManager(bobo16Activity.this).showNoticeDialog_ebooks("青禾精品电子书", url);
									handled = true;
								}else{
									view.loadUrl(url);
									handled = true;
								}
							}
					   	  }
				     }
 			}
			return handled;
		}
		 @Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			   Toast.makeText(bobo16Activity.this,"对不起，出错了!"+description,Toast.LENGTH_LONG).show();
			  }
	    }

}
