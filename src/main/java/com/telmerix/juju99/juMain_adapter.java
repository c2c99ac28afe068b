/*
 * Binds a list of row maps to five row layouts in a lesson screen: media rows with a play button,
 * banner images, styled text, score tables and generic items. Each map's "tag" entry picks the row
 * type; getView inflates or reuses a row, caches its child views in a holder, then fills them from
 * the map. Tapping English text looks up the touched word through the activity and offers to save
 * it in a dialog, pausing and resuming playback through the pad around it. The adapter shares one
 * play button, one bitmap helper and the current word and meaning across all rows.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class juMain_adapter extends BaseAdapter {	
	private LayoutInflater inflator;
	
	/**
	 * The activity is used for word lookup, dialogs, screen width and building the play button;
	 * several bind steps are skipped when it is null.
	 */
	bobo16Activity mbobo=null;
	juMainPad mPad=null;
	myBmpLib bmpLib=null;
	cool_PlayBtn mPlayBtn=null;
	
	/**
	 * Last touch-up coordinates on an English text row, stored by its touch listener and read by
	 * getWordMean to find the touched character.
	 */
	float wave2X=0,wave2Y=0;
	/**
	 * Word and meaning found by the last lookup, read by the save dialog's buttons when they are
	 * clicked.
	 */
	String mCurWord="",mCurMean="";
	String curSeg="";
	MediaPlayer mp=null;

	private final int WC = LayoutParams.WRAP_CONTENT;
	private final int FP = LayoutParams.FILL_PARENT;	
	final int TYPE_item=0;
	final int TYPE_mp3Left=1;
	final int TYPE_banner=2;
	final int TYPE_text=3;	
	final int TYPE_table=4;	
	
	private Context context;
	private List<HashMap<String,Object>> mList;
	
	public juMain_adapter(){}
	
	/**
	 * The list reference is stored as given, not copied, so clearMemory empties the caller's list
	 * too.
	 */
	public juMain_adapter(Context context,List<HashMap<String,Object>> mylist1,bobo16Activity bobo,juMainPad inPad){
		this.context = context;
		mList=mylist1;
		mbobo=bobo;
		mPad=inPad;
		bmpLib=new myBmpLib(mbobo,this);	
		
		this.setBmpBlank();
	}
	
	public void setBmpBlank(){
		
	}
	
	/**
	 * After this call mList is null, so getCount and getView would throw; the adapter must not be
	 * attached to a list again afterwards.
	 */
	public void clearMemory(){		
		if(bmpLib!=null){
			bmpLib.FreeBitmap_strMap();
		}
		
		if(mList!=null){
			mList.clear();
			mList=null;			
		}
	}
	
	@Override
	public int getCount(){
		return mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public int getItemViewType(int position){
		int i=0;
		try{
			String tag=mList.get(position).get("tag").toString();
			if (tag.equals("mp3_left")) {
				i=TYPE_mp3Left;
			}else if (tag.indexOf("banner")>=0) {
				i=TYPE_banner;
			}else if (tag.indexOf("Text")>=0) {
				i=TYPE_text;
			}else if (tag.indexOf("table")>=0) {
				i=TYPE_table;
			}
		}catch(Throwable e){}
		
		return i;
	}
	
	@Override
	public int getViewTypeCount() {		
		// Must stay greater than the largest TYPE_ constant, here 4, because the list uses this
		// count to keep recycled views separated by type.
		return 5;
	}
	
	//=========
	public void addIntroText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(255, 0, 0));		
		inview.setGravity(Gravity.LEFT);		
		inview.setTextSize(16);	
		inview.setLineSpacing(3.4f, 1.1f);		
		inview.setText(intext);
	}
	
	public void addEnText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(66, 66, 66));
		inview.getPaint().setFakeBoldText(true);
		
		inview.setGravity(Gravity.LEFT);		
		inview.setTextSize(30);	
		inview.setLineSpacing(3.4f, 1.1f);		
		inview.setText(intext);
		
		// Only ACTION_UP does work; returning true consumes every event so the down and move
		// events reach this listener and the up can follow.
		inview.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						break;
								
					//弹起event 
					case MotionEvent.ACTION_UP: 
						wave2X=event.getX();
						wave2Y=event.getY();						
						getWordMean(v);					
					break; 
						
					//移动event 
					case MotionEvent.ACTION_MOVE: 						
						break;
				}
				
				return true;			
			}				
		});
	}
	
	public void addCnText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(255, 0, 0));	
		inview.setGravity(Gravity.LEFT);		
		inview.setTextSize(16);	
		inview.setLineSpacing(3.4f, 1.1f);		
		inview.setText(intext);	
	}
	
	public void addText2(TextView inview,String intext){
		inview.setTextColor(Color.rgb(66, 66, 66));		
		inview.setTextSize(12);
		inview.setGravity(Gravity.LEFT);		
		inview.setLineSpacing(3.4f, 1.1f);		
		inview.setText(intext);				
	}
	
	@Override 
	public boolean isEnabled(int position) { 
		return false; 
	} 
	
	@Override
	public View getView(int position,View convertView,ViewGroup parent){

		vItem hItem=null;
		mp3_left hMp3Left=null;
		vBanner hBanner=null;
		vText hText=null;
		vTable hTable=null;
		
		View view=null;
		
		int type;
		
		// Positions from mList.size() upward are out of range for mList.get, so only values above
		// the size take the null branch here.
		if (position > mList.size()) {
			view = null;

		} else
		{
			type=getItemViewType(position);			
			
			// A null convertView means a fresh row: inflate the layout for this type and cache its
			// children in a holder set as the view's tag. Otherwise the list passes a recycled
			// view of the same type, so the tag can be cast back to the matching holder.
			if (convertView == null)
			{  
				switch(type){
					case TYPE_item:
						inflator = (LayoutInflater) context.getSystemService("layout_inflater");					
						convertView =inflator.inflate(R.layout.afriend_item, null);					
						
						hItem=new vItem();
						hItem.box0=(RelativeLayout) convertView.findViewById(R.id.myListItem);	
						
						hItem.image1=(ImageView) convertView.findViewById(R.id.image1);
						hItem.itemTitle=(TextView) convertView.findViewById(R.id.itemTitle);					
						hItem.itemText=(TextView) convertView.findViewById(R.id.itemText);
						hItem.itemBtn=(TextView) convertView.findViewById(R.id.itemBtn);
						
						convertView.setTag(hItem);
					break;	
					
					case TYPE_mp3Left:			  
						inflator = (LayoutInflater) context.getSystemService("layout_inflater");		
						convertView =inflator.inflate(R.layout.talk_mp3left, null);					
						
						hMp3Left=new mp3_left();
						hMp3Left.Box0=(RelativeLayout) convertView.findViewById(R.id.popBox);
						hMp3Left.textShow=(TextView) convertView.findViewById(R.id.popText);
						hMp3Left.ninameShow=(TextView) convertView.findViewById(R.id.niname);
						hMp3Left.playBox=(RelativeLayout) convertView.findViewById(R.id.talkPlayBox);
						convertView.setTag(hMp3Left);
					break;	
					
					case TYPE_banner:
						inflator = (LayoutInflater) context.getSystemService("layout_inflater");		
						convertView =inflator.inflate(R.layout.main_clubpad_banner, null);					
						
						hBanner=new vBanner();
						hBanner.Box1=(RelativeLayout) convertView.findViewById(R.id.clubBox1);
						hBanner.img1 = (ImageView) convertView.findViewById(R.id.img1);
						hBanner.txt1 = (TextView) convertView.findViewById(R.id.txt1);
						
						convertView.setTag(hBanner);
					break;	
						
					case TYPE_text:
						inflator = (LayoutInflater) context.getSystemService("layout_inflater");					
						convertView =inflator.inflate(R.layout.menu_read_text, null);					
						
						hText=new vText();
						hText.box0=(RelativeLayout) convertView.findViewById(R.id.textBox);
						hText.textItem=(TextView) convertView.findViewById(R.id.textItem);
						convertView.setTag(hText);
					break;	
					
					case TYPE_table:
						inflator = (LayoutInflater) context.getSystemService("layout_inflater");					
						convertView =inflator.inflate(R.layout.main_table, null);					
	
						hTable=new vTable();
						hTable.timeShow=(TextView) convertView.findViewById(R.id.timeshow);
						
						hTable.Box1=(TableLayout) convertView.findViewById(R.id.tableBox1);
						convertView.setTag(hTable);					
					break;							
				}			
			} else
			{
				
				switch(type){
					case TYPE_item:
						hItem=(vItem)convertView.getTag();	
					break;
					
					case TYPE_mp3Left:			  
						hMp3Left=(mp3_left)convertView.getTag();	
					break;		
					
					case TYPE_banner:						
						hBanner=(vBanner)convertView.getTag();	
					break;	
						
					case TYPE_text:
						hText=(vText)convertView.getTag();	
					break;	
					
					case TYPE_table:
						hTable=(vTable)convertView.getTag();	
					break;						
				}
			}
			
			HashMap<String,Object> map=mList.get(position);
			
			// Each bind step sits in its own try, so a missing map key or null view leaves that
			// row showing whatever a recycled view held before.
			switch(type){
				case TYPE_item:
					try{if (mbobo!=null) {				
						
						String totalName="100分";
						String curName="100分";
						
						addText2(hItem.itemText,curName);	
						addBtn(hItem.itemBtn,totalName);
					}
					}catch(Throwable e){}	
				break;			
				
				case TYPE_mp3Left:
					try{
						String niname=map.get("niname").toString().trim();	
						addNiName(hMp3Left.ninameShow, niname);						
					
											
						// The play button is shared, so only the first media row bound gets one;
						// see sound_addPlayBtn.
						sound_addPlayBtn(hMp3Left.playBox,position,0);	
					
						box0Add_Mp3(hMp3Left.Box0);	
						
						// "1s" holds no "#@#" marker, so addText_sound leaves textShow unchanged.
						addText_sound(hMp3Left.textShow,"1s");										
						
						
					}catch(Throwable e){}										
				break;
				
				
				case TYPE_banner:	
					try{if (mbobo!=null) {				
						
						String pic= map.get("pic").toString();
						
						// A new click listener is set on each bind, replacing the one left by a
						// recycled row.
						hBanner.img1.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								if (mPad!=null) {
									mPad.onClickPic();
								}
								
								stoptts();
							}
						});
						
						if (bmpLib!=null) {
							bmpLib.addBmp_banner_bookpad2(hBanner.img1, pic, pic,mbobo.minScreenWidth,0);	
						}
					}
					}catch(Throwable e){}	
				break;
					
					
				case TYPE_text:
					try{
						String tag=map.get("tag").toString().trim();	
						String text= map.get("text").toString().trim();
						
						if (tag.indexOf("introText")>=0) {
							addIntroText(hText.textItem, text);								
						}else if (tag.indexOf("enText")>=0) {
							addEnText(hText.textItem, text);								
						}else if (tag.indexOf("cnText")>=0) {
							addCnText(hText.textItem, text);								
						}
						
					}catch(Throwable e){}				
				break;
				
				case TYPE_table:
					try{if (mbobo!=null) {				
						
						String uid=map.get("uid").toString();	
						String tag1=map.get("tag1").toString();
						String totalName=map.get("time").toString();
						String m0=map.get("h3").toString();
						String m1=map.get("d3").toString();
						String m2=map.get("d5").toString();
						String m3=map.get("d10").toString();
						String m4=map.get("m1").toString();
						
						// Time strings shorter than five characters show a fixed placeholder
						// message instead; for example "12:00" has length 5 and is shown as is.
						if (totalName.length()<5) {
							addNiName(hTable.timeShow, "尚未跟读练习");
						}else {
							addNiName(hTable.timeShow, totalName);	
						}
											
										
						addTable(hTable.Box1,totalName,m0,m1,m2,m3,m4);				
	
					}
					}catch(Throwable e){}	
				
				break;
			}
			
			view = convertView;
		}

		return view;
	}	
	
	public void addTable(TableLayout inBox,String time,String h3,String d3,String d5,String d10,String m1){
		
	}
	
	
	private class vItem{
		RelativeLayout box0;
		
		public ImageView image1;
		public TextView itemTitle;
		public TextView itemText;	
		
		public TextView itemBtn;		
	}
	
	private class mp3_left{		
		public RelativeLayout Box0;	
		
		public TextView textShow;	
		public TextView ninameShow;
		public RelativeLayout playBox;
	}
	
	private class vBanner{
		public RelativeLayout Box1;
		public ImageView img1;
		public TextView txt1;		
	}
	
	private class vText{
		RelativeLayout box0;
		public TextView textItem;
	}
	
	private class vTable{
		public TableLayout Box1;
		public TextView timeShow;
	}
	
	

	
	/**
	 * Plays the locally stored file when it exists. Otherwise it needs a non-empty user ID from
	 * the activity; when the ID is empty it shows an error dialog, else it builds a relative path
	 * from the ID and the file name. Any exception is swallowed.
	 */
	public void playMp3_myju(String count){		
		try{
			String local_mp3=mPad.getJuMp3Path(count);
			
			File file1=new File(local_mp3);
			
			if (file1.exists()) {
				mPad.playMp3_myju(local_mp3);
				
			}else {				
				String fileTitle=file1.getName();
			
				String userid=mbobo.mSN.userID;				
				if (userid.equals("")) {
					mbobo.ShowDlg1("用户名不存在！");
					
				}else {					
					String fileURL="0juju"+"/"+userid+"/"+fileTitle;
					
					
				}
				
			}
			
		}catch(Throwable e){
			
		}		
	}
	
	public void stoptts(){
		
	}
	
	

	//==========
	public void addText_sound(TextView inview,String inlink){	
		int p1=inlink.indexOf("#@#");
		
		if(p1>0){
			String title=inlink.substring(p1+3);						
			
			inview.setText(title);		
			inview.setTextSize(14);
			
			inview.setLineSpacing(3.4f, 1.1f);
			
			inview.setTextColor(Color.rgb(200, 200, 240));
		}				
	}
	
	
	public void box0Add_Mp3(RelativeLayout inBox){
		
		inBox.setBackgroundResource(R.drawable.box4_left);	
		inBox.setClickable(true);
		
		// Returning false means this listener does not consume the touch, so the box's own click
		// handling still receives it; on release the pad is told the box was tapped.
		inBox.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						break;
									
					//弹起event 
					case MotionEvent.ACTION_UP: 						
						if (mPad!=null) {
							mPad.onClickPop();
							stoptts();
						}
						
					break; 
						
					//移动event 
					case MotionEvent.ACTION_MOVE: 						
						break;
				}
					
				return false;
			}				
						
		});			
		
	}
		
	
	public void addNiName(TextView inView,String user){
		inView.setTextColor(Color.rgb(102, 102, 102));
		inView.setTextSize(10);	
		inView.setText(user);
	}
	
	/**
	 * mPlayBtn is created once and then reused: while it is non-null every later call does
	 * nothing, so the first non-null box passed in holds the only button. That box is cleared of
	 * older children before the button is added.
	 */
	public void sound_addPlayBtn(RelativeLayout inBox,int iS,int inStyle){
		
		try{
			if (mPlayBtn == null) { 
				if (inBox!=null) {
					inBox.removeAllViews();				
						
					mPlayBtn = null;					
					mPlayBtn = new cool_PlayBtn(mbobo);
					
					mPlayBtn.init(mbobo,mbobo.px2dip(mbobo, 20),mbobo.px2dip(mbobo, 20),inStyle);
					
					inBox.addView(mPlayBtn);
											
				}
			}
				
			
		}catch(Throwable e){}		
		
	}
	
	
	//=======
	public void addItemPic_banner(ImageView inView,int resID){										
		try{
			 if (mbobo!=null&&bmpLib!=null) {
				bmpLib.addBmp_banner_res(inView, resID);
			}
		}catch(Throwable e){}	
	}
	
	/**
	 * Relies on bmpLib being set, which only the four-argument constructor does.
	 */
	public void addUserIcon(ImageView view,String user){
		String picUrl="http://icons.example/0icon/"+user+".jpg";
		bmpLib.addBmp_user(view, user,picUrl);		
	}
	
	public void addBtn(TextView inView,String inText){
		inView.setBackgroundResource(R.drawable.listitem11);
		inView.setGravity(Gravity.CENTER);
		inView.setText(inText);	
		
		inView.setTextColor(Color.rgb(255, 255, 255));
	}
	
	 
	/**
	 * Playback is paused before the dialog opens, and both buttons resume it after dismissing, so
	 * every path through the dialog restores the audio. The save button stores mCurWord and
	 * mCurMean as they are when it is clicked.
	 */
	protected void dialog_saveWord() {		 
		 
		 if (mPad!=null) {
			 mPad.pause_mp3();
			}
		 
		 AlertDialog dlg = new AlertDialog.Builder(mbobo)
		 .setMessage(mCurMean)
		 .setTitle(mCurWord)
		 .setIcon(R.drawable.ic_launcher)
		 .setPositiveButton("收藏",
		 new DialogInterface.OnClickListener() {
		 public void onClick(DialogInterface dialog,
		 int which) {
			 mPad.saveNewWord(mCurWord,mCurMean);     				 
			
			 dialog.dismiss();  
				
			 mPad.restore_mp3();
				
		     }
		 }
		 )
		 .setNegativeButton("取消",
				 new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {					 
					 dialog.dismiss();	
					 
					 mPad.restore_mp3();
				     }
			      }
			 )
		 .create();
		 
		 dlg.show();
		 
		 
		 }

	
	//obtain word mean
	public void getWordMean(View v){
		// Converts the stored touch point into text-layout coordinates by adding the scroll offset
		// and subtracting the padding, then maps it to a line and a character offset. Any failure,
		// such as a view with no layout yet, is swallowed, so the tap does nothing.
		try{
			int line=((TextView) v).getLayout().getLineForVertical((int)wave2Y+((TextView)v).getScrollY()-
			((TextView)v).getTotalPaddingTop());
			
			int st=((TextView) v).getLayout().getOffsetForHorizontal(line,
			wave2X+((TextView)v).getScrollX()-((TextView)v).getTotalPaddingLeft());
			// An empty word, as when the touch lands on a space or punctuation, ends the lookup
			// with no dialog.
			mCurWord = getWordByLocation(st,(TextView) v);
		
			curSeg=((TextView)v).getText().toString();	
			
			if (!mCurWord.equals("")) {
				
				// A non-empty meaning opens the save dialog; an empty one shows a not-found
				// message with the word.
				mCurMean=mbobo.getWordMean(mCurWord);
				
				if(!mCurMean.equals("")){
					dialog_saveWord();	
				}else{
					mbobo.ShowDlg1(mCurWord+"\r\n"+"未查询到本单词!");				
				}	
			}
			
		}catch(Throwable e){}
		
	}
	
	// lower-cased run of letters a-z around the given text offset
	public String getWordByLocation(int pos,TextView inView) { 
		String s="";
		
		if (inView==null) {
			return s;
		}else {
			s=inView.getText().toString();
		}
		
		
		int len=s.length();
		
		if (len==0) {
			return "";
		}

	    String ss1 = s.toLowerCase();

	    int st,ed,jj;
	    char cha;

	    // Out-of-range offsets are clamped to the text, so a touch past the end reads the last
	    // character.
	    if(pos >= len)
	        pos = len - 1;

	    if(pos < 0)
	        pos = 0;	

	    st = 0;
	    ed = len;

	    // Scans forward from pos to the first non-letter to set ed, then backward to set st. For
	    // "hello, world" with pos 9, ed stays 12 and st becomes 6 at the space, so "world" is
	    // returned from st+1. With pos 2 the backward scan never finds a non-letter, so st stays 0
	    // and "hello" is returned.
	    for(jj = pos; jj < len; jj ++){		    
	        cha = ss1.charAt(jj);
	        if( cha < 'a' || cha > 'z'){
	            ed = jj;
	            break;
	        }
	    }

	    for(jj = pos; jj >= 0; jj --){	        
	        cha = ss1.charAt(jj);
	        if( cha < 'a' || cha > 'z'){
	            st = jj;
	            break;
	        }
	    }

	  try{
		  if(st == 0)
		      return (ss1.substring(0, ed));
		  else if(st >= ed)
		      return (ss1.substring(st,ed));
		  else
		  return (ss1.substring(st+1,ed));

	  }catch(Throwable e){}
     
	return "";
	} 
	
	/**
	 * Forwards to the single shared play button, if it has been created.
	 */
	public void setCurX(float inF){
		try{
			if (mPlayBtn!=null) {
				mPlayBtn.setCurX(inF);
			}			
		}catch(Throwable e){}
	}
}
