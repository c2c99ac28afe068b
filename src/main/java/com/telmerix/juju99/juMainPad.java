/*
 * Shows one sentence item in a ListView built by juMain_adapter (picture, audio prompt,
 * review-count table, background, English and Chinese text), plays its mp3 through mpLib, and
 * hosts read-along pads, sharing and server calls. An item arrives in one of two ways. init1 and
 * reNewList take its fields directly. init2 and getRandStr post a request through myPostPhp, and
 * recvSegStr or recvRandStr save and parse a '|'-separated reply into the same fields. Each load
 * then rebuilds mylist1 in showPad and calls _initMp, which downloads a missing mp3 and plays it
 * through initMp once resvMp3Download reports the file. getItemStr asks for the user's review
 * record, which resvItemStr writes into the list's third row; it also sets curCount, which names
 * the user's recorded mp3.
 */
package com.telmerix.juju99;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Views come from R.layout.jumain, which only init1 or init2 inflate. Until one of them has run,
 * every findViewById here returns null, and the null checks after those lookups make the methods
 * silently do nothing.
 */
@SuppressLint({ "InflateParams", "UseValueOf", "SdCardPath", "DefaultLocale", "HandlerLeak", "ClickableViewAccessibility" }) public class juMainPad extends LinearLayout{
	public juMainPad(Context context)   
	{   
        super(context);
        // With no fuxiPad, onExit has no effect and the forward button falls back to the
        // idMainPage branch or to getRandStr.
        fuxipad=null;
	}   
	public juMainPad(Context context,AttributeSet attrs)   
	{   
        super(context,attrs);
        fuxipad=null;
	}   
	// Used when the pad is opened from a fuxiPad. inPad supplies the next items for moveNextSeg
	// and receives closeJuPad on exit; inpos is the starting position in it.
	public juMainPad(Context context,fuxiPad inPad,int inpos)   
	{   
        super(context);

        fuxipad=inPad;
        posFuxi=inpos;
	} 
	public void setFrom(String sfrom)
	{
		mFrom=sfrom;
	}
	//主界面-------------------------------------------------------------------------------------
	bobo16Activity mbobo=null;
    // Base size for the bottom buttons, which are drawn at 1.1 times it and truncated; for example
    // 60 gives (int)66.0 = 66.
    int bwMain=60;
    private final int WC=LinearLayout.LayoutParams.WRAP_CONTENT;
    private final int FP=LinearLayout.LayoutParams.FILL_PARENT;
    String mTitle="";
	// Loads a known item directly. It inflates the layout into this view, copies the fields, asks
	// for the review record, prepares the top icons, builds both button bars, fills the list and
	// starts the audio. setBmpBlank must run before showTopBtns, or the exit image has no bitmap.
	public void init1(bobo16Activity inbobo,int inbw,String U1,String Sid,String Url,String En,String Cn,String Pic0,String Pic1,String Book,String Text0)
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.jumain, this, true);
		mbobo=inbobo;
		bwMain=inbw;
		
		u1=U1;
		sid=Sid;
		url=Url;
		en=En;
		cn=Cn;
		pic0=Pic0;
		pic1=Pic1;
		book=Book;
		text0=Text0;
		// Needs u1 and sid already set, because getJuTag builds the request tag from them.
		// resvItemStr later indexes mylist1, which showPad below builds.
		getItemStr();
		
		setBmpBlank();
		
		showTopBtns();
		
		showBottomBtns();

		showPad();
		
		_initMp();
	}
	
	// Loads an item by id from the server instead. Only the button bars are built here. The list
	// and audio wait for a reply in the '*@*' format that recvSegStr parses. lg is sent as a query
	// value and reused later in share links.
	public void init2(bobo16Activity inbobo,int inbw,String U1,String Sid,String Lg,int pos)
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.jumain, this, true);
		mbobo=inbobo;
		bwMain=inbw;
		
		u1=U1;
		sid=Sid;
		lg=Lg;
		posBook=pos;
		
		setBmpBlank();
		
		showTopBtns();
		
		showBottomBtns();
		
		myPostPhp mPostPhp1=new myPostPhp(juMainPad.this);
    	mPostPhp1.execute(new String[]{"jumain_getSegStr","http://vip.app-host.example/7ju/ju_getSegItem.php?u1="+u1+"&sid="+sid+"&lg="+lg});
	}
	
	// Switches to another item without re-inflating. Both players, the adapter and the row list
	// are released and nulled, so showPad creates a new list and showList a new adapter and
	// ListView. The fields and audio are then loaded as in init1, and the button bars are left as
	// they are.
	public void reNewList(String U1,String Sid,String Url,String En,String Cn,String Pic0,String Pic1,String Book,String Text0)
	{
		if (mplib!=null)
		{
			mplib.removeMp();
			mplib=null;
		}
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
		if (adapter02!=null)
		{
			adapter02.clearMemory();
			adapter02=null;
		}
		if (mylist1!=null)
		{
			mylist1.clear();
			mylist1=null;
		}
		
		u1=U1;
		sid=Sid;
		url=Url;
		en=En;
		cn=Cn;
		pic0=Pic0;
		pic1=Pic1;
		book=Book;
		text0=Text0;
		getItemStr();
		
		showPad();
		
		_initMp();
	}
	//播放mp3---------------------------------------------------------------------------------------------
	String mPreText="";
    juMain_adapter adapter02=null;
    qqLib qLib=null;
	// mplib plays the sentence audio at mp3Path, and mplib2 plays another file with tag 1.
	// Starting either stops the other: initMp, onClickPic and onClickPop remove mplib2, and
	// playMp3_myju pauses mplib.
	mpLib mplib=null;
	mpLib mplib2=null;
	// Set by pause_mp3 to whether mplib was playing, so that restore_mp3 resumes only in that
	// case.
	boolean isplaying_save=false;
	// Last raw item string accepted by recvRandStr or recvSegStr. It is saved under '[boboStr]'
	// and split by parseBoboStr.
	String mBoboStr="";
	String mFrom="";
	// -1 means no position. moveNextSeg refreshes posFuxi from fuxipad.mPos and advances posBook
	// only when it is at least 0.
	int posFuxi=-1;
	int posBook=-1;
	
	// Fields of the current item, filled by init1, reNewList or parseBoboStr. u1 and sid each need
	// at least 4 characters, or getJuTag returns empty and no review record is fetched or saved.
	String u1="";
	String sid="";
	String url="";
	String en="";
	String cn="";
	String pic0="";
	String pic1="";
	String book="";
	String text0="";
	
	// Local file for url, from mbobo.getLocalPath. resvMp3Download compares against it, so a
	// download that finishes for an earlier item is ignored.
	String mp3Path="";
	// Language code sent in the init2 request and in share links; it stays 'en' unless init2 sets
	// it.
	String lg="en";
	// Plays the item audio, downloading it first when the local file is missing. In that case
	// initMp runs later from resvMp3Download rather than here.
	public void _initMp()
	{
		mp3Path=mbobo.getLocalPath(url);

		File file = new File(mp3Path);
  	    if (file.exists()==false)
  	    {
  		    myDownImage downImage=new myDownImage(mbobo,juMainPad.this);
  			downImage.execute(new String[]{url,mp3Path,"juMainPad"});
  	    }
  	    else
  	    {
  	    	initMp();
  	    }
	}
	
	// Acts only when the finished path equals the current mp3Path. If the user has moved to
	// another item meanwhile, the older file is not played.
	public void resvMp3Download(String inmp3)
	{
		if (inmp3.equals(mp3Path))
		{
			initMp();
		}
	}
	
	// The first call creates mplib and plays from position 0. Later calls keep the same mpLib
	// object, drop its current player if it has one, and point it at the new mp3Path through
	// renewMp.
	public void initMp()
	{
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
  		if (mplib==null)
		{
  			mplib= new mpLib(mbobo,juMainPad.this,mp3Path);
  			mplib.playMp(0);
		}
		else
		{
			if (mplib.mp!=null)
				mplib.removeMp();
			mplib.renewMp(mp3Path);
		}

	}
	
	// Rebuilds the top bar with the exit image (bmpBtn1) and a title showing cn. The title width
	// is minScreenWidth less getPX(90), leaving room beside the exit icon.
	public void showTopBtns()
	{
		LinearLayout box1=(LinearLayout)findViewById(R.id.inputTopBox);
    	if (box1!=null)
    	{
    		box1.removeAllViews();
    		box1.setBackgroundColor(Color.rgb(89, 120, 227));
    		
    		ImageView img=new ImageView(mbobo);
    		img.setBackgroundColor(Color.rgb(89, 120, 227));
    		img.setImageBitmap(bmpBtn1);

    		box1.addView(img);
    		img.setOnTouchListener(new View.OnTouchListener()
    		{
    			public boolean onTouch(View v, MotionEvent event)
    			{   
    				switch (event.getAction())
    				{
    					// Exit fires on touch down, not on release. Returning true keeps the
    					// gesture, so ACTION_UP still resets the colour.
    					case MotionEvent.ACTION_DOWN:
    					{
    						ImageView img1=(ImageView)v;
    						img1.setBackgroundColor(Color.rgb(110, 110, 30));
    						
    						onExit();
    						break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						ImageView img1=(ImageView)v;
    						img1.setBackgroundColor(Color.rgb(89, 120, 227));
    						break;
    					}
    				}//switch
        			return true;
    			}   
    		});	
 	
    		// Kept in a field so that showPad and parseBoboStr can update the title when cn
    		// changes.
    		titleText=new TextView(mbobo);
    		titleText.setText(cn);
    		titleText.setTextSize(14);
    		titleText.setBackgroundColor(Color.rgb(89, 120, 227));
    		titleText.setGravity(Gravity.CENTER);
    		titleText.setHeight(mbobo.getPX(35));
    		titleText.setWidth(mbobo.minScreenWidth-mbobo.getPX(90));
    		titleText.setTextColor(Color.rgb(255, 255, 255));
    		titleText.setPadding(5, 5, 5, 5);
        	box1.addView( titleText);
    	}
	}
	public void stoptts()
	{
	}
	//exit
	public void onExit()
	{
		// Only a pad opened with a fuxiPad closes itself here.
		if (fuxipad!=null)
			fuxipad.closeJuPad();
	}
	TextView titleText=null;
	Bitmap bmpBtn1=null;
	Bitmap bmpBtn2=null;
	// Decodes the two top icons once and scales each to a getPX(45) square. The bmpBtn1 check
	// makes repeated init calls reuse them. Any failure is swallowed and leaves the bitmaps null.
	public void setBmpBlank()
	{
		if (bmpBtn1==null)
		{
			try
			{
				Bitmap bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
				// Scale factors map the source size onto the target; for example, a 90-pixel
				// source with getPX(45) = 45 gives 0.5 on each axis.
				float scaleWidth  = ((float) mbobo.getPX(45)) / bmp0.getWidth();
			    float scaleHeight = ((float) mbobo.getPX(45)) / bmp0.getHeight();
			    Matrix matrix = new Matrix();
			    matrix.postScale(scaleWidth, scaleHeight);
			    bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix, true);
			    // createBitmap can return the source itself when no scaling is needed. Recycling
			    // it then would destroy the button image, hence the identity check.
			    if(bmpBtn1 != bmp0) bmp0.recycle();
			   
			    bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_ok);
				scaleWidth  = ((float) mbobo.getPX(45)) / bmp0.getWidth();
			    scaleHeight = ((float) mbobo.getPX(45)) / bmp0.getHeight();
			    Matrix matrix2 = new Matrix();
			    matrix2.postScale(scaleWidth, scaleHeight);
			    bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(), bmp0.getHeight(), matrix2, true);
			    if(bmpBtn2 != bmp0) bmp0.recycle();
			}
			catch(Throwable t) {}
		}
	}
	//播放界面
	public void saveNewWord(String inword,String inmean)
	{
		if (mbobo!=null)
		{
			String userid=mbobo.mSN.userID;
			if (userid.equals("")==true)
			{
				mbobo.ShowDlg1("");
			}
			else
			{
				myPostPhp mPostPhp=new myPostPhp(juMainPad.this);
				String str1="http://vip.app-host.example/show/ju_addword.php?word="+inword+"&mean="+inmean+"&userid="+userid+"&u1="+u1+"&sid="+sid+"&url="+url+"&en="+en+"&cn="+cn+"&pic="+pic0+"&book="+book+"&text="+text0;

				mPostPhp.execute(new String[]{"juju_addword[post]",str1});
			}
		}
	}
	// Maps the trimmed reply: '[ok]' means added, '[again]' means a repeat, and anything else
	// means failure, each with its own dialog.
	public void resvAddWord(String r)
	{
		String r1=r.trim();
		if (r1.equals("[ok]")==true)
		{
			mbobo.ShowDlg1( "添加单词成功！");
		}
		else
		if (r1.equals("[again]")==true)
		{
			mbobo.ShowDlg1( "重复添加！");
		}
		else
		{
			mbobo.ShowDlg1( "添加单词不成功！");
		}
	}
	// Rows for juMain_adapter, each a map whose 'tag' names the row kind. showPad adds them in a
	// fixed order: banner 0, mp3_left 1, table 2, introText 3, enText 4, cnText 5. resvItemStr
	// relies on the table being at index 2.
	List<HashMap<String, Object>> mylist1=null;
	fuxiPad fuxipad=null;
	ListView listRead=null;
	ImageView mline=null;
	public boolean isPlaying=false;
	// Refills the row list in place. It creates the adapter and ListView when adapter02 is null
	// (first load, or after reNewList); otherwise it notifies the existing adapter, which still
	// holds this same list object because clear() keeps it.
	public void showPad()
	{
		 
				//辅助 -----------------------------------------------------------------------------
				if (mylist1==null)
				{
					mylist1=new ArrayList<HashMap<String,Object>>();
				}
				else
				{
					mylist1.clear();
				}
				
				// The call order here sets the row indexes; addEnText runs before addCnText, so
				// English is row 4 and Chinese row 5.
				addTopPic();
				addSoundPop();
				addIntroText();
				addEnText();
				addCnText();
				
				//按模块显示----------------------------------------------------------------------------
				if (adapter02==null)
					showList();
				else
				{
					adapter02.notifyDataSetChanged();
					if (titleText!=null)
			    		titleText.setText(cn);
				}
	}
	
	
	
	
	
	
	// Creates the adapter over mylist1 and a new ListView inside lessonBox01, replacing whatever
	// the box held. The empty click listener makes the box clickable, so taps on it stop there.
	public void showList()
	{
		if (mylist1!=null)
		{
       	 LinearLayout pageBox=(LinearLayout)findViewById(R.id.lessonBox01);
		   if (pageBox!=null)
			{
				pageBox.setOnClickListener(new OnClickListener() {
		        public void onClick(View v)
		    	{
		        	
		    	}

				});
				
				pageBox.removeAllViews();
				adapter02= new juMain_adapter(mbobo,mylist1,mbobo,juMainPad.this);
			
				listRead= new ListView(mbobo);
				
				// A cache colour hint of 0 and a divider height of 0 draw the rows with no
				// separators and no tinted scrolling background.
				listRead.setCacheColorHint(0);
				listRead.setAdapter(adapter02);
				listRead.setFooterDividersEnabled(false);
				listRead.setDividerHeight(0);
				
				pageBox.addView((View) listRead);
			}
		}
	}
	// Tapping the picture stops any second recording and toggles the sentence audio between pause
	// and play.
	public void onClickPic()
	{
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
		
		if (mplib!=null)
		{
			
			mplib.PauseOrPlay();
		}
	}
	// Forwards x from mplib to one display, chosen by what is open: speakpad's wave pad, else
	// speakpad_youdao's, else the list adapter. speakpad_youdao2 is not among them, so with only
	// that pad open the adapter receives x.
	public void setCurX(float x)
	{
		if (mplib!=null)
		{
			if (speakpad!=null)
			{
				speakpad.mWavePad.setCurX(x);
			}
			else if (speakpad_youdao!=null)
			{
				speakpad_youdao.mWavePad.setCurX(x);
			}
			else if (adapter02!=null)
			{
				adapter02.setCurX(x);
			}
		}
	}
	// The same routing for mplib2, which only ever updates the adapter.
	public void setCurX2(float x)
	{
		if (mplib2!=null)
		{
			if (adapter02!=null)
				adapter02.setCurX(x);
		}
	}
	// Replays the sentence from the start. mp3Path is recomputed for url, and if the file is still
	// missing the call goes through _initMp to download it.
	public void onClickPop()
	{
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
		
		mp3Path=mbobo.getLocalPath(url);
		File file = new File(mp3Path);
  	    if (file.exists()==false)
  	    {
  	    	_initMp();
  	    }
  	    else
  	    {
  	        if (mplib!=null)
  	        {
  	        	mplib.seekMp(0);
  	        }
  	    }
	}
	
	// Teardown: releases both players, the adapter contents, the row list, the ListView in
	// lessonBox01 and both button bitmaps.
	public void clearMemory()
	{
		if (mplib!=null)
		{
			mplib.removeMp();
			mplib=null;
		}
		
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
		
		if (adapter02!=null)
			adapter02.clearMemory();
		
		if (mylist1!=null)
		{
			mylist1.clear();
			mylist1=null;
		}
		
		LinearLayout pageBox=(LinearLayout)findViewById(R.id.lessonBox01);
		if (pageBox!=null)
		{
			pageBox.removeAllViews();
			listRead=null;
		}

		
	    if (bmpBtn1!=null)
			bmpBtn1.recycle();
	    if (bmpBtn2!=null)
			bmpBtn2.recycle();
	}
	
	// Row 0 is the banner picture pic0.
	public void addTopPic()
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
	    map.put("tag","banner");
	    map.put("pic",pic0);
	    mylist1.add(map);
	}
	// Rows 1 and 2: a bubble row for the audio with the fixed u1 'juju' and a prompt text, then
	// the review-count table with every field set to '0' until resvItemStr fills it.
	public void addSoundPop()
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
	    map.put("tag","mp3_left");
	    map.put("u1","juju");
	    map.put("niname","我是小句，请您跟读！点击图片暂停!");
	    mylist1.add(map);
	    
	    HashMap<String,Object> map1 = new HashMap<String,Object>();
	    map1.put("tag","table");
	    map1.put("uid","0");
	    map1.put("tag1","0");
	    map1.put("time","0");
	    map1.put("h3","0");
	    map1.put("d3","0");
	    map1.put("d5","0");
	    map1.put("d10","0");
	    map1.put("m1","0");
	    mylist1.add(map1);
	}

	// Row 3 is the background text after a label, a CRLF and an indent. addEnText and addCnText
	// build rows 4 and 5 the same way.
	public void addIntroText()
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
	    map.put("tag","introText");
	    map.put("text","背景:\r\n    "+text0);
	    mylist1.add(map);
	}
	
	public void addCnText()
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
	    map.put("tag","cnText");
	    map.put("text","中文:\r\n    "+cn);
	    mylist1.add(map);
	}
	public void addEnText()
	{
		HashMap<String,Object> map = new HashMap<String,Object>();
	    map.put("tag","enText");
	    map.put("text","字幕:\r\n    "+en);
	    mylist1.add(map);
	}
	
	// Empties the bottom bar; showBottomBtns rebuilds it.
	public void removePauseBtns()
	{
    	TableLayout pauseBox=(TableLayout)findViewById(R.id.pauseBox);
    	if (pauseBox!=null)
    	{
    		pauseBox.removeAllViews();
    	}
	}
	myImageBtn pauseBtn=null;
	myImageBtn loopBtn=null;
	// Builds one stretched table row of five image buttons: next item, the speakPad_youdao
	// read-along, the speakPad read-along, a share through mbobo.qLib, and the dialogWeiXin share
	// dialog. Each switches to its pressed image on down, restores it on up or cancel, and acts
	// only on up.
	public void showBottomBtns()
	{
    	TableLayout pauseBox=(TableLayout)findViewById(R.id.pauseBox);
    	if (pauseBox!=null)
    	{
    		pauseBox.setBackgroundColor(mbobo.getResources().getColor(R.color.lightransparent2));
			pauseBox.removeAllViews();
			
			pauseBox.setStretchAllColumns(true);
    		pauseBox.setOnClickListener(new OnClickListener() {
		        public void onClick(View v)
		    	{
		        	
		    	}

				});
			
			TableRow mBtnsRow= new TableRow(mbobo);
			
			//forward-----------------------------------------------------
			myImageBtn fftBtn=new myImageBtn(mbobo);
			// (int)(bwMain*1.1) truncates the result; for example, bwMain 60 gives 66.
			fftBtn.setImageAndSize(R.drawable.read_nextseg,(int)(bwMain*1.1));
			fftBtn.setClickable(true);
			fftBtn.setOnTouchListener(new View.OnTouchListener()
    		{
    			public boolean onTouch(View v, MotionEvent event)
    			{   
    				switch (event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_nextseg_2,(int)(bwMain*1.1));
        					break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_nextseg,(int)(bwMain*1.1));
    						stoptts();
    						// The next item comes from the fuxiPad when there is one, else from
    						// moveNextSeg's book branch when idMainPage > 0, otherwise from a
    						// random server item through getRandStr.
    						if (fuxipad!=null)
    						{
    							moveNextSeg();
    						}
    						else
				    		if (mbobo.idMainPage>0)
    						{
    							moveNextSeg();
    						}
				    		else
				    		{
    							getRandStr();
				    		}
    						break;
    					}
    					case MotionEvent.ACTION_CANCEL:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    			    		imBtn.setImageAndSize(R.drawable.read_nextseg,(int)(bwMain*1.1));
    			    		break;
    					}
    				}//switch
        			return true;
    			}   
    		});	
			mBtnsRow.addView(fftBtn);
			
			//gengdu-----------------------------------------------------
			myImageBtn preBtn=new myImageBtn(mbobo);
			preBtn.setImageAndSize(R.drawable.read_sayit,(int)(bwMain*1.1));
			preBtn.setClickable(true);
			preBtn.setOnTouchListener(new View.OnTouchListener()
    		{
    			public boolean onTouch(View v, MotionEvent event)
    			{   
    				switch (event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_sayit_2,(int)(bwMain*1.1));
        					break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_sayit,(int)(bwMain*1.1));
    						
    						showGengduPad_youdao();
    						break;
    					}
    					case MotionEvent.ACTION_CANCEL:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_sayit,(int)(bwMain*1.1));
    			    		break;
    					}
    				}//switch
        			return true;
    			}   
    		});	
			mBtnsRow.addView(preBtn);
			

			//pause-----------------------------------------------------
			pauseBtn=new myImageBtn(mbobo);
			
			pauseBtn.setImageAndSize(R.drawable.read_price,(int)(bwMain*1.1));
			pauseBtn.setClickable(true);
			pauseBtn.setOnTouchListener(new View.OnTouchListener()
    		{
    			public boolean onTouch(View v, MotionEvent event)
    			{   
    				switch (event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_price_2,(int)(bwMain*1.1));
        					break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_price,(int)(bwMain*1.1));
    						stoptts();
    						// The offline message is only a warning; the read-along pad still
    						// opens.
    						if (mbobo.isnetwork==false)
    				  		{
    				  			mbobo.ShowDlg1("未联网！无法使用交流功能！");
    				  		}
    				  		showGengduPad();
    						break;
    					}
    					case MotionEvent.ACTION_CANCEL:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_price,(int)(bwMain*1.1));
    			    		break;
    					}
    				}//switch
        			return true;
    			}   
    		});	
			mBtnsRow.addView(pauseBtn);
			
			//auto-----------------------------------------------------
			myImageBtn autoBtn=new myImageBtn(mbobo);
			autoBtn.setImageAndSize(R.drawable.read_qq,(int)(bwMain*1.1));
			autoBtn.setClickable(true);
			autoBtn.setOnTouchListener(new View.OnTouchListener()
    		{
    			public boolean onTouch(View v, MotionEvent event)
    			{   
    				switch (event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_qq_2,(int)(bwMain*1.1));
        					break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_qq,(int)(bwMain*1.1));
    						if (mbobo.isnetwork==false)
    				  		{
    				  			mbobo.ShowDlg1("未联网！无法使用交流功能！");
    				  		}
    				  		

    						// The sentence audio is paused before sharing so it does not keep
    						// playing behind the share screen.
    						if (mplib!=null)
      			        	{
      			        		mplib.puase();
      			        	}
    						stoptts();
    						
    						// If a recording for curCount exists locally and a user id is set, the
    						// uploaded recording is shared and its object key is added to the link
    						// as 'ob'. Otherwise the sentence's own url is shared.
    						String mp3SpeakUrl=getMp3Url_speak("");
    						String mp3Object=getMp3Object_speak("");
    						
    						// In the seg parameter ':' becomes 'b' and '-' becomes 'a'; for
    						// example, 'ab-c:d' becomes 'abacbd'.
    						String sid2=sid.replace(":","b").replace("-","a");
    						if (mp3SpeakUrl.equals("")==true)
    						{
    							//"u1","seg",
    							String storyUrl="http://vip.app-host.example/7ju/storyjuju.php?u1="+u1+"&seg="+sid2+"&lg="+lg;
    							mbobo.qLib.shareMp3(cn,
							              		   en,
							          			   storyUrl,
							          			   pic0,
							          			   url,
							          			   "句句");
    						}
    						else
    						{
    							//"u1","seg","ob"
    							String storyUrl="http://vip.app-host.example/7ju/storyjuju.php?u1="+u1+"&seg="+sid2+"&lg="+lg+"&ob="+mp3Object;
    							mbobo.qLib.shareMp3(cn,
							              		   en,
							          			   storyUrl,
							          			   pic0,
							          			   mp3SpeakUrl,
							          			   "句句");
    						}
    						
    						break;
    					}
    					case MotionEvent.ACTION_CANCEL:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_qq,(int)(bwMain*1.1));
    			    		break;
    					}
    				}//switch
        			return true;
    			}   
    		});	
			mBtnsRow.addView(autoBtn);
			
			//weixin-----------------------------------------------------
			myImageBtn kouyuBtn=new myImageBtn(mbobo);
			kouyuBtn.setImageAndSize(R.drawable.read_weixin,(int)(bwMain*1.1));
			kouyuBtn.setClickable(true);
			kouyuBtn.setOnTouchListener(new View.OnTouchListener()
    		{
    			public boolean onTouch(View v, MotionEvent event)
    			{   
    				switch (event.getAction())
    				{
    					case MotionEvent.ACTION_DOWN:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_weixin_2,(int)(bwMain*1.1));
        					break;
    					}
    					case MotionEvent.ACTION_UP:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_weixin,(int)(bwMain*1.1));
    						
    						if (mplib!=null)
      			        	{
      			        		mplib.puase();
      			        	}
    						stoptts();
    						dialogWeiXin();
    						break;
    					}
    					case MotionEvent.ACTION_CANCEL:
    					{
    						myImageBtn imBtn=(myImageBtn)v;
    						imBtn.setImageAndSize(R.drawable.read_weixin,(int)(bwMain*1.1));
    			    		break;
    					}
    				}//switch
        			return true;
    			}   
    		});	
			mBtnsRow.addView(kouyuBtn);
			
			pauseBox.addView(mBtnsRow,
					new TableLayout.LayoutParams(
				              TableLayout.LayoutParams.FILL_PARENT, 
				              TableLayout.LayoutParams.WRAP_CONTENT));
    	}
	}
	
	// Builds the link the same way as the share button and hands it to qLib.sendURLToWeiXin. scene
	// comes from dialogWeiXin: 0 for the first button, 1 for the neutral one.
	public void shareToWeiXin(int scene)
	{
		if (mbobo.isnetwork==false)
  		{
  			mbobo.ShowDlg1("未联网！无法使用交流功能！");
  		}
		String mp3SpeakUrl=getMp3Url_speak("");
		String mp3Object=getMp3Object_speak("");
		
		String sid2=sid.replace(":","b").replace("-","a");
		if (mp3SpeakUrl.equals("")==true)
		{
			//"u1","seg",
			String storyUrl="http://vip.app-host.example/7ju/storyjuju.php?u1="+u1+"&seg="+sid2+"&lg="+lg;
			// The scene argument is passed on in both branches.
			mbobo.qLib.sendURLToWeiXin(cn, en, storyUrl, pic0, scene);
		}
		else
		{
			//"u1","seg","ob"
			String storyUrl="http://vip.app-host.example/7ju/storyjuju.php?u1="+u1+"&seg="+sid2+"&lg="+lg+"&ob="+mp3Object;
			mbobo.qLib.sendURLToWeiXin(cn, en, storyUrl, pic0, scene);
		}
	}
	
	// The message depends on whether getMp3Url_speak finds an uploaded recording. Both share
	// buttons dismiss the dialog before calling shareToWeiXin.
	protected void dialogWeiXin()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		String mp3SpeakUrl=getMp3Url_speak("");
		if (mp3SpeakUrl.equals("")==true)
		{
			builder.setMessage("将句子分享到微信");
		}
		else
		{
			builder.setMessage("将朗读分享到微信");
		}
	    builder.setTitle("分享到微信").setIcon(R.drawable.praise2);
        builder.setPositiveButton("分享朋友", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
                shareToWeiXin(0);
            }   
        });
        builder.setNeutralButton("发朋友圈", new DialogInterface.OnClickListener() 
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
                shareToWeiXin(1);
            }   
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) 
            {
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }
	
	// With a fuxiPad, it asks for the next map and reloads this pad through reNewList, with pic1,
	// book and text0 emptied. A null map shows a 'no next' message. The book branch only advances
	// posBook. Any exception, including a missing key in the map, is swallowed.
	public void moveNextSeg()
	{
		try
		{
			if (fuxipad!=null)
			{
				
				HashMap<String,Object> map=fuxipad.getNextMap();
				// Read after getNextMap so that posFuxi follows the fuxiPad's updated position.
				posFuxi=fuxipad.mPos;
				if (map==null)
				{
					mbobo.ShowDlg1("没有下一句!");
				}
				else
				{
					String u9=map.get("u1").toString();
					String sid9=map.get("sid").toString();
					String en9=map.get("en").toString();
					String cn9=map.get("cn").toString();
					String pic9=map.get("pic").toString();
					String url9=map.get("url").toString();
					reNewList(u9,sid9,url9,en9,cn9,pic9,"","","");
				}
			}
			else if (mbobo.idMainPage>0)
			{
				if ((mbobo.bookpad!=null)&&(mbobo.bookpad[mbobo.idMainPage]!=null)&&(posBook>=0))
				{
					
					posBook=posBook+1;
				}
			}
		}catch(Throwable t) {}
	}
	
	
	//speakpad_youdao2---------------------------------------------------------------------------------------------------------------
	speakPad speakpad=null;
	speakPad_youdao speakpad_youdao=null;
	speakPad_youdao2 speakpad_youdao2=null;
	// Handshake between closing the pad and the end of the recording's conversion. Whichever
	// happens second triggers uploadSegMp3; see removeAllPad_mp3OK and seg_mp3_recvConvertOk.
	boolean isMp3Made=false;
	boolean isUploadNeed=false;
	//pause--------------------------------------------------------------
	public void pauseMp()
	{
		if (speakpad!=null)
		{
			LinearLayout mBox=(LinearLayout )findViewById(R.id.padBox);
			if (mBox!=null)
			{
				mBox.removeAllViews();
			}
			speakpad.clearMemory();
			speakpad=null;
		}
		
		if (speakpad_youdao!=null)
		{
			LinearLayout mBox=(LinearLayout )findViewById(R.id.padBox);
			if (mBox!=null)
			{
				mBox.removeAllViews();
			}
			speakpad_youdao.clearMemory();
			speakpad_youdao=null;
		}
		
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
		
		if (mplib!=null)
		{
			mplib.puase();
		}
		stoptts();
	}
	// Posts three form fields to a fixed endpoint with both timeouts set to 3000 for MyHttpClient,
	// and shows the body in a dialog on status 200. Other statuses are ignored and I/O errors are
	// only printed. execute blocks, so the call must come from a background thread.
	void setOtsHttpSite()
	{   
        //请求地址
        String url ="http://ots.app-host.example/ListTable";
    
        HttpPost httpPost =  new HttpPost(url);
        List <NameValuePair> params = new ArrayList<NameValuePair>(); 
        //设置参数
        params.add(new BasicNameValuePair("x-ots-date", "downloadAndroidApp"));
        params.add(new BasicNameValuePair("packageId", "YOUR_PACKAGE_ID"));
        params.add(new BasicNameValuePair("uuid", "test_ok1"));
   
        try 
        {
            //设置参数实体
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
          
            //获取HttpClient对象
            MyHttpClient mClient=new MyHttpClient();
            HttpClient httpClient = mClient.getHttpClient( 3000, 3000);
          
            HttpResponse httpResp = httpClient.execute(httpPost);
      
            //判断请求是否成功
            if (httpResp.getStatusLine().getStatusCode() == 200) 
            {
                //获取返回的数据
                String result = EntityUtils.toString(httpResp.getEntity());
                System.out.println("result:" + result);
                mbobo.ShowDlg1("result:" + result);
            }
        } 
        catch (ClientProtocolException e) 
        {
            e.printStackTrace();
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
            	
	} 
	// Records whether mplib was playing before pausing it, for restore_mp3.
	void pause_mp3()
    {
		if (mplib!=null)
		{
			if (mplib.isPlaying())
			{
				isplaying_save=true;
			}
			else
			{
				isplaying_save=false;
			}
			mplib.puase();
		}
    }
	// Pairs with pause_mp3: mplib resumes only if it was playing then; otherwise it is paused
	// again.
	void restore_mp3()
    {
		if (isplaying_save==true)
		{
			mplib.start();
			stoptts();
		}
		else
		{
			mplib.puase();
		}
    }
	//qq/ml-------------------------------------------------------------------------------
	String curCount="no";
	// Requests a random item from the server; the next button uses it when there is neither a
	// fuxiPad nor an idMainPage.
	public void getRandStr()
	{
		myPostPhp mPostPhp1=new myPostPhp(juMainPad.this);
    	mPostPhp1.execute(new String[]{"jumain_getRandStr","http://vip.app-host.example/7ju/ju_rand_app.php?speak=0&speed=0&lg=en"});
	}
	// Accepts the reply only when '*@*' appears after position 0. A reply that lacks the marker or
	// starts with it shows a network message and leaves the current item alone. Otherwise it
	// persists and parses the string, then rebuilds the list and audio as init1 does.
	public void recvRandStr(String instr)
	{
		int at=instr.indexOf("*@*");
		if (at<=0)
		{
			mbobo.ShowDlg1("网络联接不正确，请核实!");
		}
		else
		{
			// Trimmed before it is stored, so saved and parsed copies carry no surrounding
			// whitespace or line ends.
			mBoboStr=instr.trim();
			saveBoboStr();
			parseBoboStr();

			showPad();

			_initMp();
		}
	}
	
	
	// Handles the init2 reply in the same way as recvRandStr.
	public void recvSegStr(String instr)
	{
		int at=instr.indexOf("*@*");
		if (at<=0)
		{
			mbobo.ShowDlg1("网络联接不正确，请核实!");
		}
		else
		{
			mBoboStr=instr.trim();
			saveBoboStr();
			parseBoboStr();

			showPad();

			_initMp();
		}
	}
	
	public void saveBoboStr()
	{
		// Private preferences file 'user0_info' (mode 0). commit writes synchronously before
		// returning.
		SharedPreferences user = mbobo.getSharedPreferences("user0_info", 0);
    	SharedPreferences.Editor editor = user.edit();
    	editor.putString("[boboStr]",mBoboStr);
    	editor.commit();
	}
	// Reads the part before '*@*' as '|'-terminated fields in the order u1, sid, pic0, url, en,
	// cn, book, text0, pic1. Each field is assigned as soon as its '|' is found, so a short string
	// updates only the leading fields. The title and getItemStr run only when all nine are
	// present; for example, 'a|b|p|u|e|c|k|t|q|*@*' sets u1 to 'a' and so on up to pic1 'q'.
	public void parseBoboStr()
	{
		String str0=mBoboStr.trim();
		int at=str0.indexOf("*@*");
		if (at>=0)
		{
			String str1=str0.substring(0,at);
			int p1=str1.indexOf("|");
			
			if (p1>=0)
			{
				u1=str1.substring(0,p1);
				str1=str1.substring(p1+1);
				
				p1=str1.indexOf("|");
				if (p1>=0)
				{
					sid=str1.substring(0,p1);
					str1=str1.substring(p1+1);
					
					p1=str1.indexOf("|");
					if (p1>=0)
					{
						pic0=str1.substring(0,p1);
						str1=str1.substring(p1+1);
						
						p1=str1.indexOf("|");
						if (p1>=0)
						{
							url=str1.substring(0,p1);
							str1=str1.substring(p1+1);
							
							p1=str1.indexOf("|");
							if (p1>=0)
							{
								en=str1.substring(0,p1);
								str1=str1.substring(p1+1);
								
								p1=str1.indexOf("|");
								if (p1>=0)
								{
									cn=str1.substring(0,p1);
									str1=str1.substring(p1+1);
									
									p1=str1.indexOf("|");
									if (p1>=0)
									{
										book=str1.substring(0,p1);
										str1=str1.substring(p1+1);
										
										p1=str1.indexOf("|");
										if (p1>=0)
										{
											text0=str1.substring(0,p1);
											str1=str1.substring(p1+1);
											
											p1=str1.indexOf("|");
											if (p1>=0)
											{
												pic1=str1.substring(0,p1);
												
												if (titleText!=null)
												{
													titleText.setText(cn);
												}
												getItemStr();
											}		
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	// Opens the speakPad read-along for en in padBox. It rewinds mplib and sets its tag to 2,
	// resets the upload handshake flags, clears any open pad and adds the new one. getTempUserId
	// is called first, and failures anywhere are swallowed.
	public void showGengduPad()
	{
		try
		{
			mbobo.mSN.getTempUserId();
			
			if (mplib!=null)
			{
				mplib.seekMp(0);
				mplib.setTag(2);
			}

			

			isMp3Made=false;
			isUploadNeed=false;
			LinearLayout mBox=(LinearLayout )findViewById(R.id.padBox);
			if (mBox!=null)
			{
				mBox.removeAllViews();

				removeAllPad();
				
				speakpad=new speakPad(mbobo,mbobo,juMainPad.this);
				speakpad.init("跟读",en);
				mBox.addView(speakpad);
			}
		}
		catch(Throwable t) {}
	}
	// The same as showGengduPad, using speakPad_youdao.
	public void showGengduPad_youdao()
	{
		try
		{
			mbobo.mSN.getTempUserId();
			
			if (mplib!=null)
			{
				mplib.seekMp(0);
				mplib.setTag(2);
			}

			
			isMp3Made=false;
			isUploadNeed=false;
			LinearLayout mBox=(LinearLayout )findViewById(R.id.padBox);
			if (mBox!=null)
			{
				mBox.removeAllViews();

				removeAllPad();
				
				speakpad_youdao=new speakPad_youdao(mbobo,mbobo,juMainPad.this);
				speakpad_youdao.init("跟读",en);
				mBox.addView(speakpad_youdao);
			}
		}
		catch(Throwable t) {}
	}
	
	// Shows speakPad_youdao2 with the same rewind and reset steps, passing text1, text2, fen and
	// AudioFile straight to its init.
	public void showGengduPad_youdao2(SpannableStringBuilder text1,String text2,String fen,String AudioFile)
	{
		try
		{
			mbobo.mSN.getTempUserId();
			
			if (mplib!=null)
			{
				mplib.seekMp(0);
				mplib.setTag(2);
			}
			
			
			
			isMp3Made=false;
			isUploadNeed=false;
			LinearLayout mBox=(LinearLayout )findViewById(R.id.padBox);
			if (mBox!=null)
			{
				mBox.removeAllViews();
				
				removeAllPad();
				
				speakpad_youdao2=new speakPad_youdao2(mbobo,mbobo,juMainPad.this);
				speakpad_youdao2.init(text1,text2,fen,AudioFile);
				mBox.addView(speakpad_youdao2);
			}
		}
		catch(Throwable t) {}
	}
	
	// Builds the local recording path under 3ebobo/outwave on external storage. The name is the
	// letters a-z of the lower-cased en, then the count (curCount when count is empty), then
	// '.mp3'. For example, en 'Hi, Tom!' with curCount 'h3' gives 'hitomh3.mp3'. Returns empty if
	// en has no letters or the canonical path fails.
	public String getJuMp3Path(String count)
	{
		String s="";
		try
		{
			String ourStr="";
			int leng=en.length();
			// Caps the scan at 100 characters, so letters beyond that do not affect the name.
			if (leng>100)
				leng=100;
			String en2=en.toLowerCase();
			for (int i=0;i<leng;i++)
			{
				if (((en2.charAt(i))>='a')&&((en2.charAt(i))<='z'))
				{
					ourStr=ourStr+en2.substring(i,i+1);
				}
			}
			if (ourStr.equals("")==true)
			{
				return "";
			}
			else
			{
				String s1;
				if (count.equals("")==true)
					s1=curCount;
				else
					s1=count;
				   
					ourStr=ourStr+s1+".mp3";
				   
					File file = new File(Environment.getExternalStorageDirectory(), "3ebobo/outwave/"+ourStr);
					return file.getCanonicalPath().toString();
			}
		}
		catch(Throwable t) {}
		return s;
	}
	// Clears padBox and releases whichever of the three pads exist, setting mplib's tag back to 0
	// for each one that was open.
	public void removeAllPad()
	{
		
		
		try
		{
			LinearLayout mBox=(LinearLayout )findViewById(R.id.padBox);
			if (mBox!=null)
				mBox.removeAllViews();
			if (speakpad!=null)
			{
				if (mplib!=null)
					mplib.setTag(0);
				speakpad.clearMemory();
				speakpad=null;
			}
				if (speakpad_youdao!=null)
				{
					if (mplib!=null)
						mplib.setTag(0);
					speakpad_youdao.clearMemory();
					speakpad_youdao=null;
				}
					if (speakpad_youdao2!=null)
					{
						if (mplib!=null)
							mplib.setTag(0);
						speakpad_youdao2.clearMemory();
						speakpad_youdao2=null;
					}
		}
		catch(Throwable t) {}
	  
	}
	// Closes the pads, then uploads the recording now if its conversion has finished; otherwise it
	// sets isUploadNeed so that seg_mp3_recvConvertOk uploads it later.
	public void removeAllPad_mp3OK()
	{
		removeAllPad();
		
		if (isMp3Made==true)
		{
			uploadSegMp3("");
		}
		else
		{
			isUploadNeed=true;
		}
	}
	// Uploads right away only if the pad was already closed through removeAllPad_mp3OK, which
	// leaves speakpad null and isUploadNeed true.
	public void seg_mp3_recvConvertOk(String path)
	{
		isMp3Made=true;
		
		if ((speakpad==null)&&(isUploadNeed==true))
		{
			uploadSegMp3(path);
		}
	}
	// Marks the recording as made and shows its path in a dialog; nothing is uploaded from here.
	public void youdao_mp3_recvConvertOk(String path)
	{
		isMp3Made=true;
		mbobo.ShowDlg1(path);
		if (speakpad==null)
		{
			
		}
	}
	public void uploadSegMp3(String path)
	{
		
		String local_mp3=path;
		if (path.equals("")==true)
		{
			local_mp3=getJuMp3Path("");
		}
		File file1 = new File(local_mp3);
		if (file1.exists()==false)
		{
			mbobo.ShowDlg1("录音mp3不存在！");
		}
		else
		{
			String fileTitle=file1.getName();
			
			String userid=mbobo.mSN.userID;
			if (userid.equals("")==true)
			{
				mbobo.ShowDlg1("用户名不存在！");
			}
			else
			{

				mbobo.mLib.uploadmp3_seg(juMainPad.this,local_mp3,"0juju/"+userid+"/"+fileTitle,"ju_seg");
			}
		}
	}
	// Public URL of the uploaded recording: the same key as getMp3Object_speak under the storage
	// host. It is empty when curCount is 'no', the local file is absent or there is no user id.
	// The local file existing is taken as the sign that an upload exists.
	public String getMp3Url_speak(String path)
	{
		if (curCount.equals("no")==true)
			return "";
		else
		{
			String local_mp3=path;
			if (path.equals("")==true)
			{
				local_mp3=getJuMp3Path("");
			}
			File file1 = new File(local_mp3);
			if (file1.exists()==false)
			{
				return "";
			}
			else
			{
				String fileTitle=file1.getName();
				
				String userid=mbobo.mSN.userID;
				if (userid.equals("")==true)
				{
					return "";
				}
				else
				{

					return "http://storage.app-host.example/0juju/"+userid+"/"+fileTitle;
				}
			}
		}
	}
	// Object key only, with the same checks; shares use it as the 'ob' parameter.
	public String getMp3Object_speak(String path)
	{
		if (curCount.equals("no")==true)
			return "";
		else
		{
			String local_mp3=path;
			if (path.equals("")==true)
			{
				local_mp3=getJuMp3Path("");
			}
			File file1 = new File(local_mp3);
			if (file1.exists()==false)
			{
				return "";
			}
			else
			{
				String fileTitle=file1.getName();
				
				String userid=mbobo.mSN.userID;
				if (userid.equals("")==true)
				{
					return "";
				}
				else
				{

					return "0juju/"+userid+"/"+fileTitle;
				}
			}
		}
	}
	
	// Plays path in mplib2 with tag 1, after removing any earlier mplib2 and pausing mplib.
	// setCurX2 routes its progress to the adapter.
	public void playMp3_myju(String path)
	{
		try
		{
		if (mplib2!=null)
		{
			mplib2.removeMp();
			mplib2=null;
		}
		
		if (mplib!=null)
		{
			mplib.puase();
		}
		stoptts();
        
		mplib2= new mpLib(mbobo,juMainPad.this,path);
		mplib2.setTag(1);//另一般mp3
		mplib2.playMp(0);
    	
		
		}
		catch(Throwable t) {}
	}
	// Joins u1 and sid with '+'; for example, 'abcd' and 'efgh' give 'abcd+efgh'. Empty when
	// either is shorter than 4 characters.
	public String getJuTag()
	{
		int leng1=u1.length();
		if (leng1<4)
		{
			return "";
		}
		int leng2=sid.length();
		if (leng2<4)
		{
			return "";
		}
		
		return u1+"+"+sid;
	}
	
	// Reports to the server that the user saved a recording for this item, sending the tag,
	// curCount and the item fields.
	public void uploadMp3Ok(String mp3file)
	{
		String userid=mbobo.mSN.userID;
		if (userid.equals("")==true)
		{
			mbobo.ShowDlg1("用户名不存在！");
		}
		else
		{
			String tag=getJuTag();
			if (tag.equals("")==true)
			{
				mbobo.ShowDlg1("文件命名不规范");
			}
			else
			{
				tag=tag.replace("\ufeff","").trim();
				myPostPhp mPostPhp1=new myPostPhp(juMainPad.this);
		    	String phpStr="http://vip.app-host.example/7ju/ju_my_addItem.php?userid="+userid+"&tag="+tag+"&count="+curCount+"&pic="+pic0+"&en="+en+"&url="+url+"&cn="+cn;
		    	mPostPhp1.execute(new String[]{"jumain_addItem[post]",phpStr});
			}
		}
	}
	public void recvAddItem(String r)
	{
	}
	// Maps the age of a 'yyyyMMdd-HH:mm:ss' timestamp, in minutes, to a review round: under 180
	// 'no', under 3 days 'h3', under 5 'd3', under 10 'd5', under 30 'd10', else 'm1'. For
	// example, 2 days is 2880 minutes, which gives 'h3'. A future time gives negative minutes and
	// 'no'; an unparsable string returns empty.
	public String getCount(String sid)
	{
		String s="";
		try
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HH:mm:ss");
			Date date = simpleDateFormat.parse(sid);

			long time=System.currentTimeMillis();
			long diff=time-date.getTime();
			// diff is in milliseconds, so dividing by 60000 gives whole minutes, truncated.
			int M=(int)(diff/60000);
			if (M<180)
			{
				s="no";
			}
			else if (M<(3*24*60))
			{
				s="h3";
			}
			else if (M<(5*24*60))
			{
				s="d3";
			}
			else if (M<(10*24*60))
			{
				s="d5";
			}
			else if (M<(30*24*60))
			{
				s="d10";
			}
			else
			{
				s="m1";
			}
		}
		catch(Throwable t) {}
		return s;
	}
	// Requests the user's review record for this item's tag; without a user id or a valid tag it
	// shows a message instead.
	public void getItemStr()
	{
		String userid=mbobo.mSN.userID;
		if (userid.equals("")==true)
		{
			mbobo.ShowDlg1("用户名不存在！");
		}
		else
		{
			String tag=getJuTag();
			if (tag.equals("")==true)
			{
				mbobo.ShowDlg1("文件命名不规范");
			}
			else
			{
				tag=tag.replace("\ufeff","").trim();
				myPostPhp mPostPhp1=new myPostPhp(juMainPad.this);
		    	String phpStr="http://vip.app-host.example/7ju/ju_my_getItem.php?userid="+userid+"&tag="+tag;
		    	mPostPhp1.execute(new String[]{"jumain_getItemStr[post]",phpStr});
			}
		}
	}
	// Accepts a reply containing '|*@*' and reads eight '|'-terminated fields: uid, tag, time, h3,
	// d3, d5, d10, m1. Only when all eight are found does it set curCount from time and overwrite
	// row 2, and only if that row is the table; the adapter then redraws. For example,
	// 'u|t|x|1|0|0|0|0|*@*' fills every field.
	public void resvItemStr(String r)
	{
		String r1=r;
		int p1=r1.indexOf("|*@*");
		if (p1>=0)
		{
			String str0=r;
			
			p1=str0.indexOf("|");
			if (p1>=0)
			{
				String uid=str0.substring(0,p1);
				str0=str0.substring(p1+1);
				p1=str0.indexOf("|");
				if (p1>=0)
				{
					String tag=str0.substring(0,p1);
					str0=str0.substring(p1+1);
					p1=str0.indexOf("|");
					if (p1>=0)
					{
						String time=str0.substring(0,p1);
						str0=str0.substring(p1+1);
						p1=str0.indexOf("|");
						if (p1>=0)
						{
							String h3=str0.substring(0,p1);
							str0=str0.substring(p1+1);
							p1=str0.indexOf("|");
							if (p1>=0)
							{
								String d3=str0.substring(0,p1);
								str0=str0.substring(p1+1);
								p1=str0.indexOf("|");
								if (p1>=0)
								{
									String d5=str0.substring(0,p1);
									str0=str0.substring(p1+1);
									p1=str0.indexOf("|");
									if (p1>=0)
									{
										String d10=str0.substring(0,p1);
										str0=str0.substring(p1+1);
										p1=str0.indexOf("|");
										if (p1>=0)
										{
											String m1=str0.substring(0,p1);
											str0=str0.substring(p1+1);
											// Index 2 is the table row added by addSoundPop; the
											// tag check below confirms it before writing.
											HashMap<String,Object> map=mylist1.get(2);

											if (map.get("tag").toString().equals("table"))
											{
												curCount=getCount(time);
												map.put("tag","table");
											    map.put("uid",uid);
											    map.put("tag1",tag);
											    map.put("time",time);
											    map.put("h3",h3);
											    map.put("d3",d3);
											    map.put("d5",d5);
											    map.put("d10",d10);
											    map.put("m1",m1);
											    mylist1.set(2,map);
											    if (adapter02!=null)
											    	 adapter02.notifyDataSetChanged();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
}
