/*
 * Drives a chat list. Each row is a HashMap of strings such as "tag", "u1", "niname", "link",
 * "time" and "time0". getItemViewType maps the tag, and whether "u1" equals mUser, to one of nine
 * row layouts. getView inflates a row or reuses one, keeps its child views in a holder set as the
 * view tag, and fills it through the add helpers, which also attach touch and long-click
 * listeners. Those listeners pack row data into pipe-separated view tags and pass them to the
 * onClick methods, or to talk1 on a long press. Two shared flags coordinate this: isLongClick
 * stops a long press from also acting as a tap, and isRefresh pauses icon and play-button work,
 * then turns back on after one second.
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
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * BaseAdapter over mList, with a different layout for each kind of message and each side of the
 * conversation; it also owns the play buttons and the praise icon bitmap.
 */
public class talkAdapter01  extends BaseAdapter {

	private Context context;			//运行上下文
	/**
	 * The constructor stores the caller's list object itself, so clearMemory also empties the
	 * caller's list and then sets this field to null.
	 */
	private List<HashMap<String, Object>> 	mList;
	private LayoutInflater 	inflator;
	/**
	 * Activity used as the Context for new views and dialogs, for getPX and px2dip sizing, for
	 * word lookup and for the mLib player.
	 */
	bobo16Activity  mbobo  = null;
	 public boolean isHaveLocalFile=true;
	
	/**
	 * Position of the row whose audio was last started, or -1 for none; setCurX2 turns it into the
	 * btnMap key of the button that shows progress.
	 */
	private int     curSound  = -1;
	MediaPlayer  mPlayer = null;
	/**
	 * Loader for user icons and picture thumbnails, created in the constructor after setBmpBlank.
	 */
	myBmpLib   bmpLib  = null; 
	/**
	 * Passed to mbobo.mLib.init before each playback.
	 */
	talkAdapter01   me = null;
	/**
	 * Set through setTalkPad; long presses, lesson taps and picture taps do nothing while it is
	 * null.
	 */
	talkPad1        talk1 = null;
	/**
	 * One span over bmpPraise, reused for every row whose praise count reaches 100 or more.
	 */
	ImageSpan       imageSpan = null;
	/**
	 * Praise icon scaled in setBmpBlank; every ImageSpan this adapter makes draws it, and
	 * clearMemory recycles it.
	 */
	Bitmap          bmpPraise = null;
	boolean        isRun = false;
	/**
	 * These three hold the word, its meaning and the whole caption captured by a tap on an mpseg
	 * row; the save-word dialog's button reads them later.
	 */
	String         mCurWord = "";
	String         mCurMean = "" ;
	String         curSeg = "";
	/**
	 * One play button per row position, keyed by the position as a string, so a recycled row view
	 * gets the same button back for the same position and setCurX2 can reach it.
	 */
	HashMap<String,cool_PlayBtn>  btnMap = null;
	/**
	 * Set by the long-click listeners and cleared on each ACTION_DOWN; the ACTION_UP handlers
	 * check it so that a long press does not also run the tap action.
	 */
	boolean         isLongClick = false;
	/**
	 * While false, addUserIcon and sound_addPlayBtn return at once; setRefresh(false) schedules it
	 * to turn true again after one second.
	 */
	boolean         isRefresh = true;
	int amrLength = 100000;
	 /**
	  * Compared with each row's "u1" value: an equal value puts the row on the right, any other
	  * value puts it on the left.
	  */
	 String mUser = "";
	 /**
	  * Shown as the nickname for rows whose niname is "me".
	  */
	 String mName = "";
	 int    mIcon = 0 ;
	String shareTag = "";
	/**
	 * Pending one-second reset of isRefresh; closeDelay removes it and clears both fields.
	 */
	Handler     handler = null;
	Runnable mRunnable = null;
	/**
	 * Shared row map that getItemViewType and getView both overwrite, so it holds only the row
	 * read most recently.
	 */
	HashMap<String, Object> map = null;
	
		
 	public  talkAdapter01(){}

 
 	 /**
	 * 初始化
 	 */
     public  talkAdapter01(Context context,List<HashMap<String, Object>> mylist1, bobo16Activity  bobo,String inUser) {
    	 super();
    	 this.context = context;
    	 this.mList = mylist1;
    	 mbobo = bobo;
    	 me = this;    	  
    	 mUser = inUser;     	
    
    	 // Must run after mbobo is assigned, because it loads and sizes the icon through
    	 // mbobo.getResources and getPX.
    	 setBmpBlank();
    	 // Created after mbobo is set because it receives both the activity and this adapter.
    	 bmpLib = new myBmpLib(mbobo,this);
    	 btnMap = new  HashMap<String,cool_PlayBtn> ();
    
     }
     
     
     /**
 	 * 关闭
 	 */
 	public void  clearMemory(){
 		
 		// The loader's bitmaps are released first, then the list and the buttons.
 		if (bmpLib != null){bmpLib.FreeBitmap_strMap();}
 		// This empties the caller's list as well, since mList is that same object.
 		if (mList != null){mList.clear(); mList = null; }
 		FreeBtnMap();
 		
 		// Recycles only a bitmap that is not recycled yet; spans that still point at it cannot be
 		// drawn afterwards.
 		if (bmpPraise !=null){
 			if (bmpPraise.isRecycled() == false){
 				bmpPraise.recycle();
 				bmpPraise = null;
 			}
 		}
 	}
 	
 
 	/**
 	 * 设置是否能刷新
 	 *  
 	 */
 	public void setRefresh(boolean inRefresh){
 		
 		// Turning refresh off arms a one-second timer that turns it back on; turning it on starts
 		// nothing and does not cancel a timer already pending.
 		isRefresh = inRefresh;
 		if (isRefresh == false)
 		{
 			sendDelayMsg();
 		}
 		
 	}
 	/**
 	 * 清除 语音
 	 */
 	public void  FreeBtnMap(){
 		
 		// Returns at once when there is nothing to clear.
 		if (btnMap == null || btnMap.isEmpty()){return;}
 		
 		Iterator<cool_PlayBtn> iter = btnMap.values().iterator();  
 		while (iter.hasNext()) {  
 		    cool_PlayBtn btn = iter.next();  
 		   
 		}  
 		// With the map empty, the next getView builds a new button for each position it shows.
 		btnMap.clear();
 		
 		
 	}
 	/**
 	 * 设置播放进度
 	 *  
 	 */
 	public void   setCurX2 (float inF){
 		
 		// Passes playback progress to the play button of row curSound; any exception is swallowed.
 		try{ 

 			// No progress is drawn while no sound has been started (-1) or for values below 0.01.
 			if (curSound < 0 ) {return;}
 			if (inF < 0.01 ) {return;}

 			// Keys match sound_addPlayBtn; for example, curSound 3 looks up "3".
 			String  key = String.valueOf(curSound);
 			if (btnMap .containsKey(key) == true)
 			{
 				cool_PlayBtn btn = btnMap.get(key);
 				btn.setCurX(inF);
 			}
 		}catch(Throwable e){}
 	}

 	/**
	 * 设置对话面板
	 */
	 public void setTalkPad (talkPad1 inpad){
		 
		 talk1 = inpad;
	 }     
	@Override
	 public int getCount() {
	  
		 int count = mList.size();
		 return count;
	 }

	 @Override
	 public Object getItem(int position) {
	  
		 return mList.get(position);
	 }

	 @Override
	 public long getItemId(int position) {
	  
		 // The position also serves as the item id.
		 return position;
	 }
	  
	 
	 /**
	  * Row type ids returned by getItemViewType; they must stay within 0..8, because
	  * getViewTypeCount reports 9 and the list uses them to pick its recycle pools.
	  */
	 final  int TYPE_textLeft = 0;				//文字  左侧
	 final  int TYPE_textRight = 1 ;				//文字  右侧
	 final  int TYPE_soundLeft = 2 ;				//语音  左侧
	 final  int TYPE_soundRight = 3;				//语音  右侧
	 final  int TYPE_mpSeg = 4; 				//文字  mplayer 片段
	 final  int TYPE_lrdLeft = 5 ;				//教学  左侧
	 final  int TYPE_lrdRight = 6 ;				//教学  右侧
	 final  int TYPE_picLeft = 7 ;				//图片  左侧
	 final  int TYPE_picRight = 8 ;				//图片  右侧
	 
	 @Override
	 public int getItemViewType(int position) {
		 
		 // Stays 0 (text on the left) when no tag matches, or when the map lacks "tag" or "u1",
		 // because that exception is swallowed.
		 int iType  = 0 ;
		 
		 try{ 
			 
			 map = mList.get(position);
			 String tag = map.get("tag").toString();
			 String u1  = map.get("u1").toString();
			
			 // Rows whose "u1" equals mUser go right. Example: tag "speak" with u1 equal to mUser
			 // gives TYPE_soundRight (3), the same layout a "sound" row gets.
			 if (tag.equals("text") && u1.equals(mUser)){
				 iType = TYPE_textRight;
			 }else if (tag.equals("text") && u1.equals(mUser) == false){
				 iType = TYPE_textLeft;
			 }else if (tag.equals("sound") && u1.equals(mUser)){
				 iType = TYPE_soundRight;
			 }else if (tag.equals("sound") && u1.equals(mUser) == false){
				 iType = TYPE_soundLeft;
			 }else if (tag.equals("speak") && u1.equals(mUser)){
				 iType = TYPE_soundRight;
			 }else if (tag.equals("speak") && u1.equals(mUser) == false){
				 iType = TYPE_soundLeft;
			 }else if ((tag.equals("lrdcap") || tag.equals("lrdnocap")) && u1.equals(mUser)){
				iType = TYPE_lrdRight;
			 }else if ((tag.equals("lrdcap") || tag.equals("lrdnocap")) && u1.equals(mUser) == false){
				iType = TYPE_lrdLeft;
			 }else if (tag.equals("mpseg") ){
				iType  = TYPE_mpSeg;
			 }else if ( tag.equals("pic") && u1.equals(mUser)){
					iType = TYPE_picRight;
				 }else if (tag.equals("pic") && u1.equals(mUser) == false){
					iType = TYPE_picLeft;
				 }
		 }catch(Throwable e){}
		 return iType;
	 }
	 
	 @Override
	 public int getViewTypeCount() {	  
		 // Must equal the number of TYPE_ constants above.
		 return 9;
	 }
	 @Override
	 public boolean isEnabled(int position) {
		 
		 // Rows cannot be selected as list items; taps are handled by listeners on the child views
		 // instead.
		 return false;
	 }
	 
	 
	 public void addUserIcon(ImageView view,String user ){
		 
		 
	
		 // While refresh is off the icon view is left untouched, so a recycled row keeps the image
		 // it showed before.
		 if (isRefresh == false){return;}
		 
		 // This one user name gets a bundled drawable in place of a downloaded image.
		 if (user.equals("3ebobo")){
			 view.setBackgroundResource(R.drawable.ic_launcher);
		 }else{
				
			    // Every other user's icon is fetched by bmpLib from an address built from the user
			    // name.
			    String url = "http://icons.example/0icon/"+user+".jpg";
					 bmpLib.addBmp_user(view,user,url);	
					
					 // A click listener that opens the icon dialog is added only when the icon
					 // belongs to mbobo.mSN.userID.
					 String userid = mbobo.mSN.userID;
					 if (userid.equals(user)){
						 view.setOnClickListener(new OnClickListener() {
				 				@Override
				 				public void onClick(View v) {   			 
				                   
				 					dialog_changeIcon();
								}
				 		});
					 } 
			 
		 }		
	 }
	 
	 /**
	  * 更换头像窗口
	  */
   	 protected void dialog_changeIcon() {
	
		 // Informational dialog whose only button dismisses it.
		 AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);   	
		 builder.setTitle("温馨提示:").setIcon(R.drawable.talk_3ebobo2);
	
		 builder.setMessage("    亲！您可以在'会员->我'栏目中完成呢称、头像等设置");   
		 builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						
						dialog.dismiss();	
					}
				});	    		
	
		 builder.create().show();
	 }
	 
	 
	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
	  
		 // Returns no view for a position beyond the list size.
		 if (position > mList.size()){return null;}
		 
		 // The type chooses both the layout and holder class here and which fill code runs below.
		 int type = getItemViewType(position);	
		 
		
			// After the next block only the holder of this row's type is non-null; the rest stay
			// null and are never touched.
			txt_left       hTextLeft = null ;
			txt_right      hTextRight = null ;
			sound_left     hSoundLeft = null;
			sound_right    hSoundRight = null;
			lrd_left       hLrdLeft = null;
			lrd_right      hLrdRight = null;
			mp_seg         hMpSeg = null;
			pic_left       hPicLeft = null;
			pic_right       hPicRight = null;
		 
		 // A new row: the layout for its type is inflated and its child views are kept in a holder
		 // set as the tag, so findViewById runs only once per row view.
		 if (convertView == null) {

			 switch(type){
				 case TYPE_picLeft:
					 // Inflating with a null root means the layout's root keeps no layout params
					 // from a parent.
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_picleft,null);
						hPicLeft = new pic_left();	
					
						hPicLeft.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hPicLeft.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
					
						hPicLeft.ninameShow = (TextView) convertView.findViewById(R.id.niname);
						hPicLeft.popBox = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hPicLeft.popImg = (ImageView) convertView.findViewById(R.id.popImage);
				
						convertView.setTag(hPicLeft);  
					 
					 break;
				 case TYPE_picRight:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_picright,null);
						hPicRight = new pic_right();	
					
						hPicRight.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hPicRight.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
					
						hPicRight.ninameShow = (TextView) convertView.findViewById(R.id.niname);
						hPicRight.popBox = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hPicRight.popImg = (ImageView) convertView.findViewById(R.id.popImage);
				
						convertView.setTag(hPicRight);  
					 
					 break;
					 
				 case TYPE_lrdLeft:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_lrdleft,null);
						hLrdLeft = new lrd_left();	
					
						hLrdLeft.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hLrdLeft.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
						hLrdLeft.textShow = (TextView) convertView.findViewById(R.id.popText);
						hLrdLeft.ninameShow = (TextView) convertView.findViewById(R.id.niname);
						hLrdLeft.popBox = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hLrdLeft.popImg = (ImageView) convertView.findViewById(R.id.popImage);
				
						convertView.setTag(hLrdLeft);  
					 
					 break;
				 case TYPE_lrdRight:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_lrdright,null);
						hLrdRight = new lrd_right();	
					
						hLrdRight.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hLrdRight.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
						hLrdRight.textShow = (TextView) convertView.findViewById(R.id.popText);
						hLrdRight.ninameShow = (TextView) convertView.findViewById(R.id.niname);
						hLrdRight.popBox = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hLrdRight.popImg = (ImageView) convertView.findViewById(R.id.popImage);
				
						convertView.setTag(hLrdRight);  
					 
					 break;
				 case TYPE_mpSeg:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_mpseg,null);
						hMpSeg = new mp_seg();	
					
						hMpSeg.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						// For mpseg rows Box0 holds the popBox view, but only textShow is filled
						// later.
						hMpSeg.Box0 = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hMpSeg.textShow = (TextView) convertView.findViewById(R.id.popText);
				
						convertView.setTag(hMpSeg);  
					 break;
				 case TYPE_soundLeft:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_soundleft,null);
						hSoundLeft = new sound_left();	
					
						hSoundLeft.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hSoundLeft.Box0 = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hSoundLeft.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
						hSoundLeft.textShow = (TextView) convertView.findViewById(R.id.popText);
						hSoundLeft.ninameShow = (TextView) convertView.findViewById(R.id.niname);
						// talkPlayBox receives the row's cool_PlayBtn in sound_addPlayBtn.
						hSoundLeft.playBox = (RelativeLayout) convertView.findViewById(R.id.talkPlayBox);
				
						convertView.setTag(hSoundLeft);  
					 break;
				 case TYPE_soundRight:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_soundright,null);
						hSoundRight = new sound_right();	
					
						hSoundRight.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hSoundRight.Box0 = (RelativeLayout) convertView.findViewById(R.id.popBox);
						hSoundRight.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
						hSoundRight.textShow = (TextView) convertView.findViewById(R.id.popText);
						hSoundRight.ninameShow = (TextView) convertView.findViewById(R.id.niname);
						hSoundRight.playBox = (RelativeLayout) convertView.findViewById(R.id.talkPlayBox);
				
						convertView.setTag(hSoundRight);  
					 break;
				
				 case TYPE_textLeft:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_txtleft,null);
						hTextLeft = new txt_left();	
					
						hTextLeft.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hTextLeft.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
						hTextLeft.textShow = (TextView) convertView.findViewById(R.id.popText);
						hTextLeft.ninameShow = (TextView) convertView.findViewById(R.id.niname);
				
						convertView.setTag(hTextLeft);  							 
					 break;
				 case TYPE_textRight:
					 inflator = (LayoutInflater) context
							 .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			   
						convertView = inflator.inflate(R.layout.talk_txtright,null);
						hTextRight = new txt_right();	
					
						hTextRight.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
						hTextRight.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
						hTextRight.textShow = (TextView) convertView.findViewById(R.id.popText);
						hTextRight.ninameShow = (TextView) convertView.findViewById(R.id.niname);
				
						convertView.setTag(hTextRight);  							 
					 break;
				 
				 default:
					 break;
			 }
		
		 }else{
			 
		
			 // A recycled row: the list passes back only a view of the same type, so the tag can
			 // be cast to that type's holder class.
			 switch(type){
			 
				 case TYPE_textLeft:
					 hTextLeft = (txt_left) convertView.getTag();		        
			 		 break;
			 	 case TYPE_textRight:
			 		hTextRight = (txt_right) convertView.getTag(); 
			 		break;
	 
				 case TYPE_soundLeft:
							hSoundLeft = (sound_left) convertView.getTag();
						 break;
				 case TYPE_soundRight:
						hSoundRight = (sound_right) convertView.getTag();
					 break;
				 case TYPE_mpSeg:
						hMpSeg= (mp_seg) convertView.getTag();
					 break;
				 case TYPE_lrdLeft:
						hLrdLeft = (lrd_left) convertView.getTag();
					 break;
					 
				 case TYPE_lrdRight:
					 	hLrdRight = (lrd_right) convertView.getTag();
					 break;
				 case TYPE_picLeft:
						hPicLeft = (pic_left) convertView.getTag();
					 break;
					 
				 case TYPE_picRight:
						hPicRight = (pic_right) convertView.getTag();
					 break;
					 
					 default:
						 break;
			 }
		  		 
		 }
		 
		
		 
		 
		 // Each case below reads its keys inside its own try, so a missing key leaves the row
		 // partly filled with what the recycled view showed before.
		 map = mList.get(position); 
		 
		 switch(type){

			 case TYPE_picLeft:
				
				 try { 
					  
					   	String tag = map.get("tag").toString();
						String u1  = map.get("u1").toString();
						String niname =  map.get("niname").toString();
						// For picture rows "link" is the image address given to addPicItem.
						String link  = map.get("link").toString();
						String ttt  = map.get("time").toString();
						String ttt0  = map.get("time0").toString();
							
						// Every typed row fills the icon, nickname and time header first, in this
						// same order.
						addUserIcon(hPicLeft.imgItem,u1);
						addNiName(hPicLeft.ninameShow,niname);
						addTimeShow(hPicLeft.timeshow,ttt);
						
							/* 增加图片内容 */
						addPicItem(hPicLeft.popBox,hPicLeft.popImg,link,ttt0,position,true);	
					  
				 }catch(Throwable e){}
				 break;

				 case TYPE_picRight:	
					 try { 
						  
						   	String tag = map.get("tag").toString();
							String u1  = map.get("u1").toString();
							String niname =  map.get("niname").toString();
							String link  = map.get("link").toString();
							String ttt  = map.get("time").toString();
							String ttt0  = map.get("time0").toString();
								
							addUserIcon(hPicRight.imgItem,u1);
							addNiName(hPicRight.ninameShow,niname);
							addTimeShow(hPicRight.timeshow,ttt);
							
								/* 增加图片内容 */
							addPicItem(hPicRight.popBox,hPicRight.popImg,link,ttt0,position,false);	
						  
					 }catch(Throwable e){}
					 break;
				
			 case TYPE_lrdLeft:
				 
				 try { 
					  
					   	String tag = map.get("tag").toString();
						String u1  = map.get("u1").toString();
						String niname =  map.get("niname").toString();
						// For lesson rows "link" may be "file#@#title"; addText_lrd splits it.
						String link  = map.get("link").toString();
						String ttt  = map.get("time").toString();
						String ttt0  = map.get("time0").toString();
							
						addUserIcon(hLrdLeft.imgItem,u1);
						addNiName(hLrdLeft.ninameShow,niname);
						addTimeShow(hLrdLeft.timeshow,ttt);
						
							/* 增加教学内容 */
						addText_lrd(hLrdLeft.popBox,hLrdLeft.popImg,hLrdLeft.textShow,link,tag,ttt0,position,true);	
					  
				 }catch(Throwable e){}
			
				 break;
			 case TYPE_lrdRight:
				 try { 
					  
					   	String tag = map.get("tag").toString();
						String u1  = map.get("u1").toString();
						String niname =  map.get("niname").toString();
						String link  = map.get("link").toString();
						String ttt  = map.get("time").toString();
						String ttt0  = map.get("time0").toString();
							
						addUserIcon(hLrdRight.imgItem,u1);
						addNiName(hLrdRight.ninameShow,niname);
						addTimeShow(hLrdRight.timeshow,ttt);
						
						addText_lrd(hLrdRight.popBox,hLrdRight.popImg,hLrdRight.textShow,link,tag,ttt0,position,false);	
					  
				 }catch(Throwable e){}
			 	
				 break;
			 case TYPE_mpSeg:
				 try{
					 
					 String ttt  = map.get("time").toString();			 
					 // Only the trimmed link text is shown; this row has no icon or nickname.
					 String link  = map.get("link").toString().trim();

					 addText_mpseg(hMpSeg.textShow,link);
				
				 }catch(Throwable e){}

				 break;
				 
			 case TYPE_soundLeft:					 
				 
				 try{
					
					 // Sound rows trim every value they read; text rows do not.
					 String tag = map.get("tag").toString().trim();
					 String u1  = map.get("u1").toString().trim();
					 String niname =  map.get("niname").toString().trim();			 
					 String link   = map.get("link").toString().trim();
					 String ttt    = map.get("time").toString().trim();
					 String ttt0   = map.get("time0").toString().trim();
					
			
					 addUserIcon(hSoundLeft.imgItem,u1);					 
					 addNiName(hSoundLeft.ninameShow,niname);
					 addTimeShow(hSoundLeft.timeshow,ttt);
					
					 /*增加播放按钮*/					
					 sound_addPlayBtn(hSoundLeft.playBox,position,0);
					 
					 // sound rows: the box plays the audio named by link, and the caption is the
					 // part of link after "#@#".
					 if (tag.equals("sound")){//是发音波类
						
						 box0Add_Sound(hSoundLeft.Box0,link,ttt0,position,true);	
						 addText_sound(hSoundLeft.textShow,link);
						 
					 }else if (tag.equals("speak")){
						 
						 // speak rows: "star" decides the caption, and the box tag
						 // "u1|position|niname|" is what onClickSpeak parses.
						 String star = map.get("star").toString().trim();
						 box0Add_Speak(hSoundLeft.Box0,u1+"|"+String.valueOf(position)+"|"+niname+"|",true);
						
						 // A "<praise>" marker means star carries a praise number; the marker is
						 // stripped and the number drawn as icons with the prompt. Example:
						 // "<praise>35" becomes "35" and shows 3 icons.
						 if (star.indexOf("<praise>") >= 0){//赞词
							 
							 String Tag = star.replace("<praise>", "");
							 addText_speak_praise(hSoundLeft.textShow,Tag,"快来赞我");
						 }else if (star.indexOf("长按") >= 0 || star.equals("") || star.indexOf("选手") >= 0) {//暂无赞词
							
							 // A star that contains either marker word, or is empty, is shown as
							 // it is.
							 addText_speak(hSoundLeft.textShow,star);
							
						 }else{//有评价 
							
							// Any other star is also read as a praise count with the other prompt;
							// a non-number falls back to the prompt alone through the catch in
							// addText_speak_praise.
							String Tag = star;
							addText_speak_praise(hSoundLeft.textShow,Tag,"长按赞我");
							
						 }
					 }
				 }catch(Throwable e){}

				 break;
				 
			 case TYPE_soundRight:					 
				 
				 try{
					 String tag = map.get("tag").toString().trim();
					 String u1  = map.get("u1").toString().trim();
					 String niname =  map.get("niname").toString().trim();			 
					 String link   = map.get("link").toString().trim();
					 String ttt    = map.get("time").toString().trim();
					 String ttt0   = map.get("time0").toString().trim();
					 
					 addUserIcon(hSoundRight.imgItem,u1);
					 addNiName(hSoundRight.ninameShow,niname);
					 addTimeShow(hSoundRight.timeshow,ttt);
					 
					 /*增加播放按钮*/					
					 sound_addPlayBtn(hSoundRight.playBox,position,0);
				 
					 // Same steps as the left side, with right-side drawables and a long-press
					 // handler on the box.
					 if (tag.equals("sound")){//是发音波类
						
						 box0Add_Sound(hSoundRight.Box0,link,ttt0,position,false);	
						 addText_sound(hSoundRight.textShow,link);
						 
					 }else if (tag.equals("speak")){
						 
						 String star = map.get("star").toString().trim();
						
						 box0Add_Speak(hSoundRight.Box0,u1+"|"+String.valueOf(position)+"|"+niname+"|",false);
						
						 if (star.indexOf("<praise>") >= 0){//赞词
							
							 String Tag = star.replace("<praise>", "");
							 addText_speak_praise(hSoundRight.textShow,Tag,"快来赞我");
						 }else if (star.indexOf("长按") >= 0 || star.equals("") || star.indexOf("选手") >= 0) {//暂无赞词
							
							 addText_speak(hSoundRight.textShow,star);
							
						 }else{//有评价 
							
							String Tag = star;
							addText_speak_praise(hSoundRight.textShow,Tag,"长按赞我");
							
						 }
					}
				 }catch(Throwable e){}
				 break;
			 case TYPE_textLeft:
				 
				 try{
					 
					 String tag = map.get("tag").toString();
					 String u1  = map.get("u1").toString();
					 String niname =  map.get("niname").toString();			 
					 String link   = map.get("link").toString();
				 	 String ttt  = map.get("time").toString();
				 	 String ttt0 = map.get("time0").toString();
				 	
				 	 addUserIcon(hTextLeft.imgItem,u1);
					 addNiName(hTextLeft.ninameShow,niname);
					 addTimeShow(hTextLeft.timeshow,ttt);
					 
					  	/* 增加泡泡效果 */
					  int pIndex  = link.indexOf("<red>");
					  // A "<red>" marker anywhere in link switches to the highlighted style with
					  // every marker removed; for example, "<red>Hi" shows "Hi".
					  if (pIndex < 0){
						  // Plain text; right-side rows also get long-press handling through
						  // addText_text.
						  addText_text(hTextLeft.textShow,link,tag,ttt0,position,true);
					  }else{
						  link = link.replace("<red>", "");
						  addText_red(hTextLeft.textShow,link,true);
					  } 			  
				 }catch(Throwable e){}
			 	 break;
			 case TYPE_textRight:
				 
				 try{
					 String tag = map.get("tag").toString();
					 String u1  = map.get("u1").toString();
					 String niname =  map.get("niname").toString();			 
					 String link   = map.get("link").toString();
				 	 String ttt  = map.get("time").toString();
				 	 String ttt0 = map.get("time0").toString();
				 	
					 addUserIcon(hTextRight.imgItem,u1);
					 addNiName(hTextRight.ninameShow,niname);
					 addTimeShow(hTextRight.timeshow,ttt);
					
					 	/* 增加泡泡效果 */
					  int pIndex  = link.indexOf("<red>");
					  if (pIndex < 0){
						  // Right side: the tag and long-press listener are set here so the
						  // sender's own message can be changed through talk1.
						  addText_text(hTextRight.textShow,link,tag,ttt0,position,false);
					  }else{
						  link = link.replace("<red>", "");
						  addText_red(hTextRight.textShow,link,false);
					  } 			  
				 }catch(Throwable e){}
			 	 break;
			 default:
				 break;

		 }
		 
		 
		 // When recycling, the same view the list passed in is returned.
		 return convertView;
	 }
	 

	 /**
	  * 语音盒子中增加 语音API(sound)
	  */
	  public void box0Add_Sound(RelativeLayout inBox,String inLink,String inTTT,int pos,boolean isLeft){
		  
		  // The background is chosen by side; the touch handler below swaps to a pressed drawable
		  // and back to this one.
		  if (isLeft){
			  inBox.setBackgroundResource(R.drawable.box2_left);  
		  }else{
			  inBox.setBackgroundResource(R.drawable.box2_right);    
		  }
		
		  inBox.setClickable(true);
		  // Tag format "link|position|time0|", which onClickSound parses: the text before the
		  // first pipe is the audio and the next field is the row.
		  inBox.setTag(inLink+"|"+String.valueOf(pos)+"|"+inTTT+"|");	 
		  
		  // Left boxes only play on a tap; right boxes also get a long-press handler.
		  if (isLeft){
			  
			  inBox.setOnTouchListener(new OnTouchListener() { 
			
					@Override
		  			public boolean onTouch(View v, MotionEvent event) {
	
		  				// The handler fakes a pressed look and runs the tap action on ACTION_UP;
		  				// returning false lets the view's own click and long-click detection keep
		  				// running.
		  				switch(event.getAction()){
		  					case MotionEvent.ACTION_DOWN:		  					
		  						((RelativeLayout)v).setBackgroundResource(R.drawable.box4_left);
		  						isLongClick = false;
		  						break;
	    		
		  					case MotionEvent.ACTION_UP:		  						 
		  						((RelativeLayout)v).setBackgroundResource(R.drawable.box2_left); 
		  						
		  						// A long press has already fired, so the tap action is skipped and
		  						// the event is consumed.
		  						if (isLongClick){return true;	}
		  						
		  						onClickSound(v);
		  						break;
	     		}	
		  			return false;		  				
		  		}
		  	});
		  }else{
			  inBox.setLongClickable(true);
			  inBox.setOnLongClickListener(new OnLongClickSound());
			  
			  inBox.setOnTouchListener(new OnTouchListener() { 

					@Override
		 			public boolean onTouch(View v, MotionEvent event) {
	
		 				switch(event.getAction()){
		 					case MotionEvent.ACTION_DOWN:		  					
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box4_right);	 					
		 						isLongClick = false;
		 						break;
			
		 					case MotionEvent.ACTION_UP:		  						 
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box2_right);
		 						
		 						if (isLongClick){return true;	}							
		 						
		 						onClickSound(v);
		 						break;
			  		}	
		 			return false;		  				
		 		}
		 	});
		  }	  
	  }
	  /**
	   * 语音盒子中增加 语音API(speak)
	   */
	   public void box0Add_Speak(RelativeLayout inBox,String tag,boolean isLeft){
		  
		   if (isLeft){
			   inBox.setBackgroundResource(R.drawable.box2_left);  
		   }else{
			   inBox.setBackgroundResource(R.drawable.box2_right);    
		   }
		   inBox.setClickable(true);
		   // Tag is "u1|position|niname|" as built in getView.
		   inBox.setTag(tag);	 
		
		   // The long-click listeners for speak boxes only consume the press; they do not set
		   // isLongClick.
		   if (isLeft){
			   inBox.setLongClickable(true);
			   inBox.setOnLongClickListener(new OnLongClickSpeak_left());
			   
			   inBox.setOnTouchListener(new OnTouchListener() { 

					@Override
		 			public boolean onTouch(View v, MotionEvent event) {
		 				 
		 				switch(event.getAction()){
		 					case MotionEvent.ACTION_DOWN:		  					
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box4_left);
		 						isLongClick = false;
		 						break;
		  		
		 					case MotionEvent.ACTION_UP:		  						 
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box2_left); 
		 						
		 						if (isLongClick){return true;	}
		 						
		 						onClickSpeak(v);
		 						
		 						break;
		  		}	
		 			return false;		  				
		 		}
		 	});
		   }else{
			   inBox.setLongClickable(true);
			   inBox.setOnLongClickListener(new OnLongClickSpeak_right());
			   
			   inBox.setOnTouchListener(new OnTouchListener() {
					@Override
		 			public boolean onTouch(View v, MotionEvent event) {
		 				 
		 				switch(event.getAction()){
		 					case MotionEvent.ACTION_DOWN:		  					
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box4_right);
		 						isLongClick = false;
		 						break;
		 				
		 					case MotionEvent.ACTION_UP:		  						 
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box2_right);  
		 						if (isLongClick){return true;	}	
		 						onClickSpeak(v);
		 						break;
		  		}	
		 			return false;		  				
		 		}
		 	});
		   }	 
	  }

	 
	   /**
	    * 点击盒子 对应于语音盒子(speak)
	    */
	   public void onClickSpeak(View v){
		
		   try{
			   // Parses "u1|position|...": the first field names the recording to play and the
			   // second becomes curSound.
			   String tag = v.getTag().toString().trim();
			   int p1 = tag.indexOf("|");
			   if (p1 >= 0){
				   String u1 = tag.substring(0, p1);
				   tag = tag.substring(p1+1);
				   p1 = tag.indexOf("|");
				   if (p1 >= 0){  
					   String sPos = tag.substring(0, p1);
					   // A non-numeric position throws, and the tap does nothing.
					   int pos = Integer.parseInt(sPos);
					   curSound = pos;
					   // The player is bound to this adapter before each play and starts at
					   // mbobo.mSegBegin.
					   mbobo.mLib.init(me);
					   mbobo.mLib.amrPlay_speak(u1,mbobo.mSegBegin);  
					  
				   }
			   }
		   } catch (Throwable e) {}

	   }

	  /**
	   * 点击盒子 对应于语音盒子(sound)
	   */
	  public void onClickSound(View v){
	
		  try{
			  // Tag is "link|position|time0|" from box0Add_Sound.
			  String tag = v.getTag().toString();  
			  int p1 = tag.indexOf("|");
			  if (p1 >= 0){
				  
				  String link = tag.substring(0, p1);
				  
				  tag = tag.substring(p1+1);
				  p1 = tag.indexOf("|"); 
				  if (p1 >= 0){//指定了 位置
					
					  String sPos = tag.substring(0, p1);
					
					  int pos = Integer.valueOf(sPos); 
					
					  // Link may carry a title after "#@#"; only the part before it is played, so
					  // "a.amr#@#Hello" plays "a.amr". A marker at index 0 is not cut, since s1
					  // must be above 0.
					  int s1 = link.indexOf("#@#");
					  if (s1 > 0)  {link = link.substring(0, s1);}
					  
					  mbobo.mLib.init(me);
					  // curSound is updated so that setCurX2 sends progress to this row's button;
					  // both branches play the same link.
					  if (curSound == pos){
						  
						  mbobo.mLib.amrPlay_uuu(link);  
					  }else{
						  curSound = pos;
						  
						  mbobo.mLib.amrPlay_uuu(link);  
					  }
				  }
			  }  
		  } catch (Throwable e) {}
	  }
  
 	/**
 	 * 播放按钮
 	 */
       
    public void      sound_addPlayBtn (RelativeLayout inBox,int iS,int inStyle){
 
 	     try { 

		 	  // Does nothing after the map has been dropped, or while refresh is off, leaving the
		 	  // box with its current button.
		 	  if (btnMap == null) {return;}
	 		  if (isRefresh == false) {return;}

			  if (inBox == null) {return;}

			  // The box may still hold the button of the row this view showed last; it is removed
			  // before this position's button is added.
			  inBox.removeAllViews();	
		
			  // Positions key the map, so row 7 always uses "7" and its button's progress survives
			  // scrolling away and back.
			  String key = String.valueOf(iS);
			  if (btnMap.containsKey(key) == true) 
			  {
				  cool_PlayBtn  btn = btnMap.get(key);
				  inBox.addView(btn);
			  } else 
			  {
				  cool_PlayBtn  btn = new cool_PlayBtn(mbobo);
				  // The button is sized with mbobo.px2dip of 20 each way and uses the style passed
				  // in (getView passes 0).
				  btn.init(mbobo,mbobo.px2dip(mbobo,20),mbobo.px2dip(mbobo,20),inStyle);
				  btnMap.put(key, btn);
				  inBox.addView(btn);
			  }
		
		}catch (Throwable e1){}
 
    }
 
	 
	  //-------------------------------------------------------------------------	
	  //-------------------------------------------------------------------------	
	  /**
	   * 增加用户呢称
	   */

 
	  public void  addNiName(TextView inView ,String user){
 
		  // Grey caption at 10sp.
		  inView.setTextColor(Color.rgb(102,102,102));
		  inView.setTextSize(10);
 		
		  // One reserved name is replaced by a fixed display name, "me" by mName, and any other
		  // name is shown as given.
		  if (user.equals("3ebobo")){
			  inView.setText("三耳波波");
		  }else if (user.equals("me") ){	
			  inView.setText(mName);
		  }else{
	
			  inView.setText(user);
		  }
 		
 	
	  }
	  
	 /**
	  * 添加时间显示
	  */	
	 public void addTimeShow(LinearLayout inView ,String time1){
	
		  	// Clears the time label a recycled row showed before, so labels never pile up.
		  	inView.removeAllViews();		  	
   	
		   // An empty time gets tighter padding, so rows without a time header take less height:
		   // 10 top and 5 bottom instead of 30 and 20, in getPX units.
		   if (time1.equals("")){
			   inView.setPadding(mbobo.getPX(20),mbobo.getPX(10),mbobo.getPX(20),mbobo.getPX(5));
		   }else{
			   inView.setPadding(mbobo.getPX(20),mbobo.getPX(30),mbobo.getPX(20),mbobo.getPX(20));
		   }
		   inView.setGravity(Gravity.CENTER);
		   // A new label view is built on every call.
		   TextView btn1  = new TextView(mbobo);    
		   btn1.setText(time1);

		  	
		  	if (time1.equals("") ){
		  		btn1.setPadding(mbobo.getPX(40),mbobo.getPX(0),mbobo.getPX(40),mbobo.getPX(0));
		  		btn1.setTextSize(12);
		  	}else{
		  		btn1.setPadding(mbobo.getPX(40),mbobo.getPX(15),mbobo.getPX(40),mbobo.getPX(15));
		  		btn1.setTextSize(12);
		  	}
		  	
		  	btn1.setGravity(Gravity.CENTER);
			btn1.setTextColor(Color.rgb(120, 120, 120));
			
			inView.addView(btn1);
	  }

	
	  //-------------------------------------------------------------------------	
	  //-------------------------------------------------------------------------		
	  /**
	   * 增加 发音波文字 description
	   */
	  public void addText_sound(TextView inview,String inlink){
	
		  // Only the text after "#@#" is shown, so "x.amr#@#Title" shows "Title"; with no marker,
		  // or one at index 0, the view keeps its earlier text.
		  int p1 = inlink.indexOf("#@#");
		  if (p1 > 0) {//取标题			 
			
			  String title  = inlink.substring(p1+3);  			
  	
			  inview.setText(title);
			  inview.setTextSize(14);
			  inview.setLineSpacing((float) 3.4, (float) 1.1);
			  inview.setTextColor(Color.rgb(200,200,240));
			  
		  }
	  	 
	  }
 
	  
	  //-------------------------------------------------------------------------
  	  //-------------------------------------------------------------------------	 
	  /**  
	    * 增加 发音波文字 description
	    */
	  public void addText_speak(TextView inview,String inlink){
	
		  inview.setText(inlink);
		  inview.setTextSize(14);
		  inview.setLineSpacing((float) 3.4, (float) 1.1);
		  inview.setTextColor(Color.rgb(200,200,240));
	  }
  
  	  //-------------------------------------------------------------------------	
   	  //-------------------------------------------------------------------------	 
      /**  
  	    * 增加 赞词 
  	    */
  	  public void addText_speak_praise(TextView inview,String inTag,String inTips){
  
  		  try{
  			  // inTag must parse as an int; otherwise the catch shows only inTips, with none of
  			  // the styling below.
  			  int num = Integer.parseInt(inTag);
  			  // Integer division turns the count into icons: 35 gives 3, 9 gives 0.
  			  num = num / 10;
  			
	  		  // 1 to 99 icons: the star string gives one placeholder character per icon, so it
	  		  // needs at least 99 characters.
	  		  if (num >= 1 && num < 100){  			
		  			
		  			//当赞数小于100   则添加赞icon
	  				
	  			   String  str1 = "********************************************************************************************************************************";
		  			str1 = str1.substring(0,num);
		  		   SpannableString spanString = new SpannableString(str1); 		  		
			  	
		  		   for(int i=0;i<str1.length();i++){  //插入赞图片
			  			
		  				// Each placeholder character is covered by its own ImageSpan over
		  				// bmpPraise.
		  				ImageSpan img1 = new ImageSpan(mbobo, bmpPraise); 
		  				spanString.setSpan(img1, i, (i+1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					   		
		  		   }		  			
		  		inview.setText(spanString);
		  		// The prompt text follows the icons.
		  		inview.append(inTips); 
		  		
	  		 }else if(num >= 100){//当赞数>=100  则添加文字 和赞icon
		  			
		  		 // 100 or more: one icon, then the count. For example, 1500 becomes 150 and shows
		  		 // the icon followed by "*150".
		  		 SpannableString spanString = new SpannableString("icon");  			
		  		 // The shared imageSpan covers the four characters of "icon", so the word shows as
		  		 // the picture.
		  		 spanString.setSpan(imageSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);					 	
		  		 inview.setText(spanString);	
		  		 inview.append("*"+String.valueOf(num));
		  		
	  		 }else{
		  		// Zero, from input below 10 or a negative number, shows just the prompt.
		  		inview.setText(inTips); 
	  		}

	  		inview.setTextSize(14);
	  		inview.setLineSpacing((float) 3.4, (float) 1.1);
	  		inview.setTextColor(Color.rgb(200,200,240));
	  		
  		  }catch(Throwable e){
  			inview.setText(inTips); 
  		  }
  	  }
	  
	  //-------------------------------------------------------------------------
  	  //-------------------------------------------------------------------------	
  	  public void addText_mpseg(TextView inview,String instr){
  		
  		  inview.setText(instr); 

  		  inview.setTextSize(18);
  		  inview.setLineSpacing((float) 3.4, (float) 1.1);
  		  inview.setTextColor(Color.rgb(0, 0, 153));
   
  		  // A tap looks up the English word under the finger and, if mbobo has a meaning for it,
  		  // offers to save it.
  		  inview.setOnTouchListener(new OnTouchListener() {

	        	@Override
	        	public boolean onTouch(View v, MotionEvent event) {
	        	
	        		switch(event.getAction()){
    		
	        			case MotionEvent.ACTION_DOWN:   
	        				
			        			 TextView mCaption = (TextView)v;
								    // Turns the touch point into a character offset: y, plus
								    // scroll and minus top padding, picks the line, then x picks
								    // the offset within that line.
								    int line = mCaption.getLayout().  
								          getLineForVertical((int) event.getY()  
								              + mCaption.getScrollY() - mCaption.getTotalPaddingTop());  
								 
								    int st = mCaption.getLayout().getOffsetForHorizontal(line,  
								        event.getX() + mCaption.getScrollX() - mCaption.getTotalPaddingLeft()); 
			        		   
			        		    mCurWord = getWordByLocation(st,mCaption);
			        		    // Returning true consumes the touch even when no word or meaning
			        		    // is found.
			        		    if (mCurWord.equals("")){return true;	}
			        			  
			        		    mCurMean = mbobo.getWordMean(mCurWord);
			        		    if (mCurMean.equals("") ){//共享词库没有记录
			        		    	return true;	
			        		    }else{
			        		    	
			        		    	// The whole caption is kept as context for the saved word.
			        		    	curSeg = mCaption.getText().toString().trim();			        		  
			        		    	
			        		    	dialog_saveWord();
			        		    }	        		    
	        		}
	        		return  true; 
	          }
  		  });		    	    
	  }
  	  
	  protected void dialog_saveWord() {
			
		  // The word is the title and its meaning the message; the first button passes both, plus
		  // curSeg and kind 10, to cool_addNewWord.
		  AlertDialog  dlg = new AlertDialog.Builder(mbobo).setMessage(mCurMean)				
		  		.setTitle(mCurWord)
		  		.setIcon(R.drawable.ic_launcher)
		  		.setPositiveButton("收藏", new DialogInterface.OnClickListener() {
		  			
		  			@Override
		  			public void onClick(DialogInterface dialog, int which) {
	
		  				cool_addNewWord(mCurWord,mCurMean,curSeg,10);
	
		  				 dialog.dismiss();
		  			}
		  	    })
		  		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
		  			
		  			@Override
		  			public void onClick(DialogInterface dialog, int which) {
		  				
		  				dialog.dismiss();
		  			}
		    	}).create();	
	
		  	dlg.show(); 
	}
	  /**
	   * 预留
	   */
	  public void cool_addNewWord (String inword,String inmean,String inSeg,int inKind){}

	  /**
	   * 增加 普通文字/功能按钮（text） 
	   */
	  public void addText_text(TextView inview, String inLink, String intag, String inTTT,int pos,boolean isLeft) {
		 
		  // This method and addText_red each set every style they use, since a recycled text row
		  // may last have shown the other style.
		  inview.setPadding(mbobo.getPX(25),mbobo.getPX(25),mbobo.getPX(25),mbobo.getPX(25));
 
		  if (isLeft){
			  inview.setBackgroundResource(R.drawable.box1_left);
		  }else{
			  inview.setBackgroundResource(R.drawable.box1_right);
		  }
 
		  inview.setText(inLink);
		  inview.setTextSize(15);
		  inview.setLineSpacing((float) 3.4, (float) 1.1);
		  inview.setTextColor(Color.rgb(0, 0, 99));
		  
		  // Only the sender's own (right) messages get long-press handling; the tag
		  // "position|time0|link|" goes to talk1.changeTextItem_text.
		  if (isLeft == false){
			  inview.setTag(String.valueOf(pos)+"|"+inTTT+"|"+inLink+"|");	 
			  inview.setOnLongClickListener(new OnLongClickText());
			  
			  inview.setOnTouchListener(new OnTouchListener() {
		 			@Override
		 			public boolean onTouch(View v, MotionEvent event) {
		 				 
		 				switch(event.getAction()){
		 					case MotionEvent.ACTION_DOWN:		  					
		 						((TextView)v).setBackgroundResource(R.drawable.box4_right);
		 						isLongClick = false;
		 						break;
		  		
		 					case MotionEvent.ACTION_UP:		  						 
		 						((TextView)v).setBackgroundResource(R.drawable.box1_right);	
		 						// ACTION_UP runs no tap action here; it only restores the
		 						// background.
		 						if (isLongClick){return true;	}		
		 						break;
		 		}	
		 			return false;		  				
		 		}
		 	});
		  }
	 
	  }

	  /**
	   * 增加 红色文字（text） 
	   */
	  public void addText_red(TextView inview,String instr,boolean isLeft){
			 
		  inview.setPadding(mbobo.getPX(25),mbobo.getPX(25),mbobo.getPX(25),mbobo.getPX(25));
		  
		  if (isLeft){
			  inview.setBackgroundResource(R.drawable.box4_left);
		  }else{
			  inview.setBackgroundResource(R.drawable.box4_right);
		  }
		  // Listeners are cleared because a recycled right-side view may still carry the ones
		  // addText_text set.
		  inview.setOnLongClickListener(null);
		  inview.setOnTouchListener(null);
		  
		  inview.setTextSize(15);
		  inview.setLineSpacing((float) 3.4, (float) 1.1);
		  inview.setTextColor(Color.rgb(255, 255, 255));
		 
		  inview.setText(instr);

	  }
	  
	  /**
	   * Draws the praise icon over each "<zan>" and "<bao>" marker. Offsets come from str0, where
	   * each found marker is swapped for "<111>" of the same length, so the next search finds the
	   * next marker while positions still line up with spanString. Example: "a<zan>b<zan>" gets
	   * spans 1..6 and then 7..12.
	   */
	  public void addIconToText(TextView inview,String instr){
	 
		  SpannableString spanString = new SpannableString(instr);   
		   
		  boolean isIcon = false;
		  
		  String str0 = instr;
		  while (true){
		 
		  	int p1 = str0.indexOf("<zan>");
		  	if (p1 < 0){break;}
		  	isIcon = true;
		  	ImageSpan img1 = new ImageSpan(mbobo, bmpPraise); 
		  	spanString.setSpan(img1, p1, (p1+5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		  	str0 =  str0.replaceFirst("<zan>", "<111>"); 
		  }	
		  
		  while (true){
			  	
			  	int p1 = str0.indexOf("<bao>");
			  	if (p1 < 0){break;}		 
			  	isIcon = true;
			  	ImageSpan img1 = new ImageSpan(mbobo, bmpPraise); 
			  	spanString.setSpan(img1, p1, (p1+5), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			  	str0 =  str0.replaceFirst("<bao>", "<111>"); 
		  }	
		  
		  // Without any marker the plain string is set, not the span string.
		  if (isIcon){
			  inview.setText(spanString);   
		  }else{
			  inview.setText(instr);   
		  }
	   
	}	
			
	 
	
	  /**
	   * 增加 教学内容（lrd） 
	   */
	  public void addText_lrd(RelativeLayout inbox,ImageView inImg, TextView inview,String instr,String intag,String inTTT,int pos,boolean isLeft){			
		 
		  if (isLeft){
			  inbox.setBackgroundResource(R.drawable.box3_left);
		  }else{
			  inbox.setBackgroundResource(R.drawable.box3_right);
		  }
		  
		  inbox.setPadding(mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15));
		 
		  // instr is "file#@#title". For example, "a.lrd#@#Lesson" with tag "lrdnocap" gives lrd
		  // "[nocap]a.lrd" and title "Lesson"; with no marker, or one at index 0, the whole string
		  // is the title and lrd stays empty.
		  int p1 =   instr.indexOf("#@#");
		  String title = instr;
		  String lrd = "";
			  
		       if (p1 > 0) {//取源文件
				   lrd = instr.substring(0,p1);
				   title = instr.substring(p1+3);
				   if (intag.indexOf("nocap") >= 0 ) {lrd = "[nocap]"+lrd;	 }	   		
		       } 
		
		  inview.setText(title);
		  inview.setTextSize(15);
		  inview.setLineSpacing((float) 3.4, (float) 1.1);
		  inview.setTextColor(Color.rgb(255, 255, 255));
		  addImg_lrd(inImg,lrd);
		  
		  // The tag is blanked first so a recycled box never keeps an earlier row's lesson data.
		  inbox.setTag("");
		  // Long-click listeners are attached for every lesson row, but the tap handler only when
		  // ".lrd" appears after index 0.
		  if (isLeft){
			  inbox.setOnLongClickListener(new OnLongClickLrd_left());
		  }else{
			  inbox.setOnLongClickListener(new OnLongClickLrd_right());
		  }
		  
		  if (lrd.indexOf(".lrd") > 0) {//是教学类  .lrd类
			
			  if (isLeft){
				  // Tag "lrd|position|time0|title|isleft|" is parsed by onClickLrd and
				  // OnLongClickLrd_left.
				  inbox.setTag(lrd+"|"+String.valueOf(pos)+"|"+inTTT+"|"+title+"|"+"isleft"+"|");	 
   				  
				  inbox.setOnTouchListener(new OnTouchListener() {
		 			@Override
		 			public boolean onTouch(View v, MotionEvent event) {
		 				 
		 				switch(event.getAction()){
		 					case MotionEvent.ACTION_DOWN:		  					
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box4_left);
		 						((RelativeLayout)v).setPadding(mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15));
		 						isLongClick = false;
		 						break;
		  		
		 					case MotionEvent.ACTION_UP:		  						 
		 						((RelativeLayout)v).setBackgroundResource(R.drawable.box3_left); 
		 						((RelativeLayout)v).setPadding(mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15));
		 						
		 						if (isLongClick){return true;	}	
		 						// Taps are ignored until a talk pad has been set.
		 						if (talk1 == null){return true;	}	
		 						onClickLrd(v);
		 						break;
		 		}	
		 			return false;		  				
		 		}
		 	});
			}else{
				 // The right side uses the same tag layout with "isright" as its last field.
				 inbox.setTag(lrd+"|"+String.valueOf(pos)+"|"+inTTT+"|"+title+"|"+"isright"+"|");	 
				   
				 inbox.setOnTouchListener(new OnTouchListener() {
			 			@Override
			 			public boolean onTouch(View v, MotionEvent event) {
			 				 
			 				switch(event.getAction()){
			 					case MotionEvent.ACTION_DOWN:		  					
			 						((RelativeLayout)v).setBackgroundResource(R.drawable.box4_right);
			 						((RelativeLayout)v).setPadding(mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15));
			 						isLongClick = false;
			 						break;
			  		
			 					case MotionEvent.ACTION_UP:		  						 
			 						((RelativeLayout)v).setBackgroundResource(R.drawable.box3_right);	
			 						((RelativeLayout)v).setPadding(mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15),mbobo.getPX(15));
			 						if (isLongClick){return true;	}	
			 						
			 						if (talk1 == null){return true;	}	
			 						onClickLrd(v);
			 						break;
			 		}	
			 			return false;		  				
			 		}
			 	});
			}
		  }
	  }
//-------------------------------------------------------------------------	 
  //-------------------------------------------------------------------------	  
	
  public void addPicItem(RelativeLayout inbox,ImageView inImg, String instr,String inTTT,int pos,boolean isLeft){
	 
	  // Padding is wider on the tail side of the bubble: left for left rows, right for right rows.
	  if (isLeft){
		  inbox.setBackgroundResource(R.drawable.box1_left);
		  inbox.setPadding(mbobo.getPX(10),mbobo.getPX(5),mbobo.getPX(5),mbobo.getPX(5));
	  }else{
		  inbox.setBackgroundResource(R.drawable.box1_right);	
		  inbox.setPadding(mbobo.getPX(5),mbobo.getPX(5),mbobo.getPX(10),mbobo.getPX(5));
	  }	
	  
	  String  picurl = instr;
	  // The thumbnail is requested at a quarter of mbobo.minScreenWidth, with the address passed
	  // twice.
	  bmpLib.addBmp_banner(inImg, picurl,picurl,mbobo.minScreenWidth/4);
	  // The box tag holds the address that onClickPic passes to talk1.
	  inbox.setTag(picurl);
	  
	  inbox.setOnTouchListener(new OnTouchListener() {
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {
 				 
 				// The picture opens as soon as a finger goes down, not on release.
 				switch(event.getAction()){
 					case MotionEvent.ACTION_DOWN:	
 						onClickPic(v);	 					
 						break;
  		}	
 			return false;		  				
 		}
 	});
  }
  /**
   * 增加 教学缩略图 
   */ 
  public void addImg_lrd(ImageView inImg,String lrd){
	  
  }
  
  /**
   * 点击 教学功能键
   *  1.解析字符串 
   */
  public void onClickLrd(View v){
		 
	  try{
		  String tag  = v.getTag().toString().trim();	
		  
		  if (tag.indexOf("isright") > 0){
			  
		  }
		
		  // Walks the tag field by field with indexOf and substring: lrd, position, time0, then
		  // title; a missing pipe stops the walk.
		  int p1 = tag.indexOf("|");
	      if (p1 >= 0){	    		  
	    	   String lrd = tag.substring(0, p1);
	    	    tag = tag.substring(p1+1);
 
	    	    p1 = tag.indexOf("|");
			 if (p1 >= 0){ 
				 String sPos = tag.substring(0,p1);
				 tag = tag.substring(p1+1);
		 
				 p1 = tag.indexOf("|");
				 if (p1 >= 0){ 
					 String sTTT = tag.substring(0,p1);			 
					 tag = tag.substring(p1+1);
					 
					p1 = tag.indexOf("|");
					if (p1 >= 0){ 
						 String sTitle = tag.substring(0,p1);		

						 if (talk1 != null){
							 
							 String s4 = "talk1"+"|"+talk1.u2+"|"+talk1.mTitle+"|";
						 }
					 }
				 }
			  }  
	      }
	  }catch(Throwable e){
		  
	  }
  }
  

   public void onClickPic(View v){
		 
		  try{
			  String tag  = v.getTag().toString().trim();	
			  
			  // The tag is the picture address set by addPicItem; nothing opens until a talk pad
			  // is set.
			  String picUrl = tag;
			  
			  if (talk1 != null){//说明有效
				  
				  talk1.showFullPicDlg(picUrl);
				 
			  }
		  }catch(Throwable e){
			  
		  }
	  }
  
  
 
  //--------------------------------------------------------------------
	
	  public String getWordByLocation(int pos, TextView inView) {  
		    // Returns the lowercase run of ASCII letters a..z around offset pos, or "" for a null
		    // or empty view.
		    String s = "";  
		    if (inView == null) return s;  
		  
		    String str = inView.getText().toString();  
		    int len = str.length();  
		    if (len == 0) return s;  
		  
		    String ss1 = str.toLowerCase();  
		    char cha;  
		    int pos1 = 0;  
		    int pos2 = len;  
		    // pos is clamped into 0..len-1.
		    if (pos >= len)  
		      pos = len - 1;  
		    if (pos < 0)  
		      pos = 0;  
		    // Scans right to the first non-letter, which becomes the exclusive end pos2; it stays
		    // len if none is found.
		    for (int jj = pos; jj < len; ++jj)  
		    {  
		      cha = ss1.charAt(jj);  
		      if ((cha < 97) || (cha > 122))  
		      {  
		        pos2 = jj;  
		        break;  
		      }  
		    }  
		
		    // Scans left to the nearest non-letter, pos1; 0 is also the value when none is found.
		    for (int jj = pos; jj >= 0; --jj)  
		    {  
		      cha = ss1.charAt(jj);  
		      if ((cha < 97) || (cha > 122))  
		      {  
		        pos1 = jj;  
		        break;  
		      }  
		    }  
		  
		    // Any substring failure leaves s empty.
		    try {  
		      // A pos1 of 0 starts the word at 0; pos1 >= pos2 happens when pos is itself not a
		      // letter and yields "". Example: "hello world" tapped at 8 gives pos1 5 and pos2 11,
		      // so the result is "world".
		      if (pos1 == 0)  
		        s = ss1.substring(0, pos2);  
		      else if (pos1 >= pos2)  
		        s = ss1.substring(pos1, pos2);  
		      else  
		        s = ss1.substring(pos1 + 1, pos2); 
			
		    } catch (Throwable e) {}

		    return s;  
	  } 
	//--------------------------------------------------------------------
	  /**
       * 延迟 控制同ui操作
       */
      public void       sendDelayMsg (){
     	 	// new Handler() binds to the calling thread's Looper, so this must run on a thread
     	 	// that has one, such as the UI thread.
     	 	handler = new Handler();
    		mRunnable = new Runnable() {
    			@Override 
    	        public void run() {

    				isRefresh = true;
    				closeDelay();
    	         }
    		};
    		// After 1000 ms isRefresh becomes true and closeDelay drops the handler and runnable.
    		handler.postDelayed(mRunnable, 1000);
     		  
      }
      /**
       * 关闭 延迟 控制同ui操作
       */
      public void       closeDelay (){
     	 	
     // Does nothing when no delay is pending.
     if (handler != null){ 		 
     	handler.removeCallbacks(mRunnable);
     	handler  = null;
     	mRunnable =null;
    }
     
      }  
      //-------赞经验-------------------------------------
      public void  setBmpBlank(){
  	  	    	  
  	  	  try{
 
  	  	        // Decodes the praise icon and scales it to getPX(20) on each side; for example, a
  	  	        // 40 by 40 resource with getPX(20) = 30 scales by 0.75.
  	  	        Bitmap  bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.icon_praise);      
  	  	    	float scaleX = (float)mbobo.getPX(20)/bmp0.getWidth();
  				float scaleY = (float)mbobo.getPX(20)/bmp0.getHeight(); 
  				Matrix matrix = new Matrix();  
  				matrix.postScale(scaleX, scaleY);  		    		
 
  				bmpPraise = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
  				// createBitmap can return the source itself when no scaling is needed, so the
  				// source is recycled only when a new bitmap was made.
  				if (bmpPraise != bmp0){bmp0.recycle();}
  			
  				// If anything fails, bmpPraise and imageSpan stay null.
  				imageSpan = new ImageSpan(mbobo,bmpPraise);
  				
  	  	  }catch  (Throwable e){}  	   
  		}
   
      /**
       * A long press on a right-side sound box sends its "link|position|time0|" tag to
       * talk1.changeTextItem_sound.
       */
      private   class OnLongClickSound implements OnLongClickListener{
			
			@Override
			public boolean onLongClick(View v) {
				
				// With no talk pad it returns without setting isLongClick, so the following
				// ACTION_UP still plays the sound.
				if (talk1 == null){return true;}
				isLongClick = true;
				String tag = v.getTag().toString().trim();		 
		   
				if (talk1 != null) {		 
					 talk1.changeTextItem_sound(tag);
				}
				return true;
			}
		} 
      /**
       * Consumes the long press and does nothing else; isLongClick is not set.
       */
      private   class OnLongClickSpeak_left implements OnLongClickListener{
			
			@Override
			public boolean onLongClick(View v) {
				
				return true;
			}
		} 
      private   class OnLongClickSpeak_right implements OnLongClickListener{
			
			@Override
			public boolean onLongClick(View v) {
				
				return true;
			}
		} 
      
      /**
       * A long press on the sender's own text sends its "position|time0|link|" tag to
       * talk1.changeTextItem_text.
       */
      private   class OnLongClickText implements OnLongClickListener{
			@Override
			public boolean onLongClick(View v) { 
				
				if (talk1 == null){return true;}
				
				isLongClick = true;
				String tag = v.getTag().toString().trim();		 
		
				if (talk1 != null) {
					 
					 talk1.changeTextItem_text(tag);
				}
				return true;
			}
		}
  
       /**
        * Takes the position field from the lesson tag and asks talk1 to share that row; for
        * example, "a.lrd|4|..." shares "4".
        */
       private   class OnLongClickLrd_left implements OnLongClickListener{
			@Override
			public boolean onLongClick(View v) { 
				
				if (talk1 == null){return true;}
				
				isLongClick = true;
				String tag = v.getTag().toString().trim();		 
				  		 
				try{
					int p1 = tag.indexOf("|");
					if (p1 >= 0){
						String lrd = tag.substring(0, p1);
						tag = tag.substring(p1+1);
						p1 = tag.indexOf("|");
						if (p1 >= 0){  //得到了行数
							 String sPos = tag.substring(0, p1);
								if (talk1 != null){
								 
									talk1.shareCurItem(sPos);
								}  
						}
					}		
				}catch(Throwable e){
				  
				}		  
				return true;
			}
      }
      /**
       * A long press on a right-side lesson box passes the whole tag to talk1.changeTextItem_lrd.
       */
      private   class OnLongClickLrd_right implements OnLongClickListener{
			@Override
			public boolean onLongClick(View v) { 
				
				if (talk1 == null){return true;}
				isLongClick = true;
				String tag = v.getTag().toString().trim();		 
		
				if (talk1 != null) {
					 talk1.changeTextItem_lrd(tag);
				}
				return true;
			}
		}
      
   

	   /**
	   * 文本信息的类
	   */
      private class sound_left{
			 /**
			  * Holders keep a row's child views after inflation; getView stores one as the row
			  * view's tag. For sound rows, playBox takes the play button and Box0 is the tap
			  * target.
			  */
			 public LinearLayout  timeshow;

			 public TextView ninameShow;
			 public ImageView imgItem;
			
			 public TextView textShow;			
			 public RelativeLayout Box0;
			 public RelativeLayout  playBox;
     }
	  /**
	   * 文本信息的类
	   */
      private class sound_right{
			 /**
			  * Same fields as the left sound holder, filled from the right-side layout.
			  */
			 public LinearLayout  timeshow;

			 public TextView ninameShow;
			 public ImageView imgItem;
			
			 public TextView textShow;			
			 public RelativeLayout Box0;
			 public RelativeLayout  playBox;
     }
     
      /**
	   * 文本信息的类
	   */
	  private class mp_seg{
	         /**
	          * getView sets Box0 but fills only textShow.
	          */
	         public LinearLayout  timeshow;			
     	     public TextView textShow;			
     	     public RelativeLayout Box0;
	  }   
	  /**
	   * 文本信息的类
	   */
	  private class lrd_left{
	         /**
	          * Lesson holders: popBox is the tap and long-press target, and textShow shows the
	          * title.
	          */
	         public LinearLayout  timeshow;

		     public TextView ninameShow;
		     public ImageView imgItem;
		
		     public TextView textShow;
		 	 public ImageView  popImg;			
			 public RelativeLayout  popBox;
      }
	  /**
	   * 文本信息的类
	   */
	  private class lrd_right{
		 	 public LinearLayout  timeshow;

			 public TextView ninameShow;
			 public ImageView imgItem;
		
			 public TextView textShow;
			 public ImageView  popImg;			
			 public RelativeLayout  popBox;
          }
      /**
	   * 图片 类
	   */
	  private class pic_left{
		 	 /**
		 	  * Picture holders: popBox carries the address tag and popImg shows the thumbnail.
		 	  */
		 	 public LinearLayout  timeshow;

			 public TextView ninameShow;
			 public ImageView imgItem;
			 public ImageView  popImg;			
			 public RelativeLayout  popBox;
          } 
	  /**
	   * 图片 类
	   */
	  private class pic_right{
		 	 public LinearLayout  timeshow;

			 public TextView ninameShow;
			 public ImageView imgItem;
			 public ImageView  popImg;			
			 public RelativeLayout  popBox;
         }
	  /**
	   * 文本信息的类
	   */
      private class txt_left{
			 /**
			  * Text holders: textShow is the bubble, and addText_text or addText_red styles it.
			  */
			 public LinearLayout   timeshow;

			 public TextView ninameShow;
			 public ImageView imgItem;
			 public TextView textShow;	
     }
      /**
	   * 文本信息的类
	   */
      private class txt_right{
 
 		 public LinearLayout   timeshow;

 		 public TextView ninameShow;
 	     public ImageView imgItem;
 		 public TextView textShow;	
    }

}
