/*
 * Builds and drives a study panel for one segment of a main pad. It inflates a layout with a
 * position bar strip, a bottom button row, a swappable items box, and a list of caption, audio and
 * discussion rows. mList is the shared model behind speakPad_teacher_adapter, and init, renew and
 * renewBBS rebuild it in a fixed order: caption rows first, then the teach and slow sound rows,
 * then discussion rows that getBBSList requests and resvBBSList parses. The bottom buttons swap
 * the items box between a discussion input, a speaking input and an A-B loop wave pad; isShowItems
 * tracks which one is open and removeItemsBox resets it. Recording runs through recordLib under a
 * 30-second timer, conversion callbacks lead to uploads and server posts, and resvAddBBSOK reacts
 * to the post replies by refreshing the list.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A LinearLayout subclass that needs mbobo, and for most features mainPad, set by one of the
 * constructors near the end of the class before init runs. The one-argument and AttributeSet
 * constructors leave both null.
 */
public class speakPad_teacher extends LinearLayout{
	private bobo16Activity mbobo =null;

	    /**
	     * Set to 1 by ShowWordsList, 2 by addItemsBox_ting, 4 by addItemsBox_ji, 6 by
	     * addItemsBox_bbs and back to 0 by removeItemsBox. addItemsBox_bbs skips its rebuild when
	     * the value is already 6, and the listen button and addItemBox_ting_0 read 2 to toggle the
	     * wave pad instead of rebuilding it.
	     */
	    int isShowItems =0;//0:none; 1:words; 2:ting; 4:speak; 6:bbs
	    /**
	     * Guards addEnItem so the extra English row is inserted at most once per segment; renew
	     * and renewBBS set it back to false when they rebuild mList.
	     */
	    boolean isShowEn = false;   //youdao seg 第1次显示荧光字
	    
		/**
		 * Scaled button bitmaps built once by setBmpBlank, which is guarded on bmpBtn1 being null,
		 * and released in clearMemory; the previous and next bitmaps are swapped in and out by the
		 * bottom row's touch handlers.
		 */
		Bitmap bmpBtn1 = null;
	    Bitmap bmpBtn2 = null;
	    Bitmap bmpBtn21 = null;
	    Bitmap bmpBtn23 = null;
	    Bitmap bmpBtn24 = null;
	    Bitmap bmpBtn24_2 = null;
	    Bitmap bmpPreSeg_1 = null;
	    Bitmap bmpPreSeg_2 = null;
	    Bitmap bmpNextSeg_1 = null;
	    Bitmap bmpNextSeg_2 = null;
	    Bitmap bmpPlay = null;

	    String curShare="";
	    /**
	     * Draft discussion text kept across input instances: removeItemsBox copies it out of
	     * bbsInput before freeing it, and it is handed back to the next bbsInput or speakInput
	     * through init.
	     */
	    String bbs_Str = "";

	    TextView btnTing = null;
	    ImageView imgListen = null;
	    /**
	     * Touch-down point on the A-B wave pad; onBkTouch_ABPad compares it with the lift point to
	     * tell swipes from taps.
	     */
	    float wave2X = (float)0.0;
	    float wave2Y = (float)0.0;
		recordLib rLib = null;

	    String mCurWord="";
	    String mCurMean = "";
	    /**
	     * Texts of the current segment, replaced by renew; an en value of "0" marks a segment
	     * without an English caption, which changes what addCapItem inserts and what the listen
	     * button does.
	     */
	    String en = "";
	    String cn = "";
	    String pic0 = "";
	    String wave = "";

		public mySeekBar_point mPointBar = null;
		myWavePad1 mAbPad = null;     //for ab loop setting
		SurfaceView mVideoBox = null;
		TextView txtView = null;
		TextView txt2View = null;

		/**
		 * Row model shared with speakPad_teacher_adapter; each map carries a "tag" key that
		 * selects the row kind, and rows at indices 0 and 1 are always the two caption rows added
		 * by addCapItem.
		 */
		List<HashMap<String, Object>> mList = null;
		ListView listView = null;
		ListView wordListView = null;
		String mTitle="";
		youdaoMainPad mainPad = null;
		wybMainPad wybpad = null;
		qqLib qLib = null;

		/**
		 * Word rows for ShowWordsList, rebuilt from en by makeWordsList and kept apart from mList.
		 */
		List<HashMap<String, Object>> wordlist = null;

		ListView mListView = null;
		speakPad_teacher_adapter mAdapter = null;
		speakPad_word_adapter wordAdapter = null;
		String u1 = "";
		String mTag = "";
		String bbsUserid = "";
		String bbsNiname = "";
		/**
		 * Paging cursor taken from the last discussion reply; resvBBSList clears it before
		 * parsing, so a reply without the tags leaves getBBSList_next with nothing to send.
		 */
		String curTTT = "";
		String curU0 = "";

	    TextView btnRecord = null;
	    Handler handler = null;// 录音超时定时器
	    Runnable mRunnable = null;
	    Handler handler_mp3 = null;// 录音超时定时器(mp3)
	    Runnable mRunnable_mp3 = null;
	    /**
	     * True between record_speak_begin and the end of recording; record_speak_end and
	     * clearMemory only finish a recording while it is set.
	     */
	    boolean isRecording = false;
	    mpLib mplib = null;
	    private final int WC = -2;
	    private final int FP = -1;
	    boolean isMp3Made = false;
	    boolean isUploadNeed = false;
	    /**
	     * Score parsed from the last follow-read result in addGengduResult; it is embedded in
	     * uploadMp3Ok_test posts, shown in addRightSound_local rows and stored by savePreFen.
	     */
	    int mFen = 0;
	    /**
	     * Set on a touch-down inside one of the wave pad's left corners so that the matching lift
	     * is consumed without being read as a swipe.
	     */
	    boolean isConner = false;
	    LinearLayout btmBox = null;
	    /**
	     * Cleared on each press of the listen button and set by OnLongClickTing, so the lift that
	     * ends a long press skips the short-press action.
	     */
	    boolean isLongClicked = false;
	    int zuanPos = -1;
	    youdao_bbsInput bbsInput = null;
	    youdao_speakInput speakInput = null;

          /**
           * Leaves mbobo and both pads null; only the constructors that take a bobo16Activity give
           * the methods below what they dereference.
           */
          public speakPad_teacher(Context context){
        	  super(context);
          }

      	    /**
      	     * Setup order matters: the layout is inflated first so every later findViewById call
      	     * finds its box, and nothing after the list creation runs unless a pad is set.
      	     * addCapItem runs before addLeftSound so the caption rows hold indices 0 and 1, and
      	     * showList comes last to bind the adapter to the filled list. init itself does not
      	     * request discussion rows.
      	     */
      	    public void init(String inEn,String inCn){
      			final String infService = Context.LAYOUT_INFLATER_SERVICE;
      			final LayoutInflater lay = (LayoutInflater) getContext().getSystemService(infService);
      			lay.inflate(R.layout.speakpad_teacher, this, true);

      			mList = new ArrayList<HashMap<String, Object>>();
          	    en = inEn;
          	    cn = inCn;

          	    // True when at least one pad is set; when both are present, mainPad supplies the
          	    // picture and wave values.
          	    if(!((this.mainPad==null)&&(this.wybpad==null))){
              		if(this.mainPad!=null){
              		    pic0 = mainPad.getCurPic0();
              		    wave = mainPad.getCurWave();
              		}else if(this.wybpad!=null){
              		    pic0 = wybpad.getCurPic0();
              		    wave = wybpad.getCurWave();
              		}

          	    	// img_pre and img_next in addBBox_sound take bmpPreSeg_1 and bmpNextSeg_1 at
          	    	// creation, so the bitmaps must exist before the bottom row is built.
          	    	setBmpBlank();  //必须最先执行，否则后面影响bitmap的生成

          	    		ShowPointSeekBar();

          	    	if(IsTeacher()){
                     	addBBox_sound(true);
          	    	}else{
                     	addBBox_sound(false);
          	    	}
                      addCapItem();
                      addLeftSound();

                      showList();
          	    	}
      	    }//init()

      		/**
      		 * True for vip level 11, or when the signed-in user id equals mainPad.mTeacher_able;
      		 * with no mainPad only the vip check can pass. mbobo.mSN must already be set.
      		 */
      		public boolean IsTeacher(){
      			int vip = mbobo.mSN.mVip;
      			String userid = mbobo.mSN.userID;

      	       	if( (vip==11)||((mainPad!=null)&&userid.equals(mainPad.mTeacher_able)) ){  //教师认证-见youdaoMainPad
       		 		return true;
      	       	}
      	       	return false;
      		}//IsTeacher()

            public int getIsShowItems(){
                return isShowItems;
            }
            /**
             * Concatenates u1, the book id and the current segment id with no separators; for
             * example "ab", "12" and "0003" give "ab120003". The result keys the per-segment send
             * counter.
             */
            public String getUbookSid(){
                String ubook = this.u1+mainPad.mBookid;
                String sid = mainPad.getCurSid();
                return ubook+sid;
            }

            /**
             * Stores the counter under "times_" plus the segment key in the "user3_info"
             * preferences; commit writes synchronously before returning.
             */
            public void saveSendTag_speak(int times){
       		 SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
       		 SharedPreferences.Editor editor = user.edit();
       		 editor.putInt("times_" + getUbookSid(), times);
       		 editor.commit();
            }//saveSendTag_speak

            /**
             * Reads the same key and returns 0 for a segment that has never been counted.
             */
            public int getSendTag_speak(){
       		 SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
       		 int times = user.getInt("times_"+getUbookSid(), 0);
       		 return times;
            }//getSendTag_speak

       	    /**
       	     * Requests the first page of discussion rows for the current book, segment id and
       	     * segment index. The index goes along so that resvBBSList can discard a reply meant
       	     * for another segment.
       	     */
       	    public void getBBSList(){
       	    	String ubook = this.u1+mainPad.mBookid;
       	    	String sid = mainPad.getCurSid();
       	    	int pos = mainPad.getCurSeg();

       	    	myPostPhp mPostPhp1 = new myPostPhp(this);
       	    	String php = "http://api.example/7ju/youdaoteach_bbs.php?ubook="+ubook+"&sid="+sid+"&pos="+String.valueOf(pos);      	    	
       	    	mPostPhp1.execute("teacherbbs_getStr",php);
       	    }

       	    /**
       	     * Returns without a request when either cursor is empty, which is the state before any
       	     * reply and after a reply that carried no cursor tags.
       	     */
       	    public void getBBSList_next(){ //next page, continues after curTTT/curU0
       	    	String ubook = this.u1+mainPad.mBookid;
       	    	String sid = mainPad.getCurSid();
       	    	int pos = mainPad.getCurSeg();
       	    	if((curTTT.equals(""))||(curU0.equals(""))) return;

       	    	myPostPhp mPostPhp1 = new myPostPhp(this);   
       	    	String php = "http://api.example/7ju/youdaoteach_bbs.php?ubook="+ubook+"&sid="+sid+"&pos="+String.valueOf(pos)+
       	    			 "&preTTT"+"="+curTTT+"&preU0"+"="+curU0;    
       	    	mPostPhp1.execute("teacherbbs_getStr",php);
       	    }

           /**
            * Parses a discussion reply in two passes: header tags first, then rows. A tag's value
            * is read from the text after the tag by mbobo.getEndTag, and a tag is used only when
            * it is found past index 0 of the response.
            */
           public void resvBBSList(String response){
           	try{
           		// The cursors are cleared first, so a page without cursor tags ends the paging
           		// that showList's scroll listener drives.
           		curTTT = "";
           		curU0 = "";

           		int posIndex = response.indexOf("[pos=");
           		if(posIndex>0){
           			String sPos = mbobo.getEndTag(response.substring(posIndex+5));
           			if(!sPos.equals("")){
           				int segPos = Integer.parseInt(sPos);
           				// A reply for a segment other than the current one adds nothing to mList.
           				if(segPos!=mainPad.getCurSeg()) return;
           			}
           		}

           		int tagIndex = response.indexOf("[ttt=");
           		if(tagIndex>0){
           			curTTT = mbobo.getEndTag(response.substring(tagIndex+5));
           		}

           		tagIndex = response.indexOf("[u0=");
           		if(tagIndex>0){
           			curU0 = mbobo.getEndTag(response.substring(tagIndex+4));
           		}
           	}catch(Throwable e){
           	}

           	// Rows are separated by "*@*", and each row holds six fields each ended by "|", in the
           	// order u0, ttt, text, niname, zuan, qqg; for example "a|b|c|d|e|f|*@*" yields one
           	// row. Text after the last separator is ignored. A row that runs out of "|" ends
           	// parsing through return: rows already added stay in mList, but the notify at the end
           	// is skipped.
           	String userid = mbobo.mSN.userID;
           	String rest = response;
           	try{
       			for(;;){
       				int i = rest.indexOf("*@*");
       				if(i<0) break;
       				String item = rest.substring(0,i);

                 	HashMap<String, Object> map = new HashMap<String, Object>();
 
                	int i1 = item.indexOf("|");
                	if(i1<0) return;
                	String u0 = item.substring(0,i1);
                	item = item.substring(i1+1);
                	map.put("u0", u0);

                	i1 = item.indexOf("|");
                	if(i1<0) return;
                	String ttt = item.substring(0,i1);
                	item = item.substring(i1+1);
                	map.put("ttt", ttt);

                	i1 = item.indexOf("|");
                	if(i1<0) return;
                	String text = item.substring(0,i1);
                	item = item.substring(i1+1);
                	map.put("text", text);                	

                	i1 = item.indexOf("|");
                	if(i1<0) return;
                	String niname = item.substring(0,i1);
                	item = item.substring(i1+1);
                	map.put("niname",niname);

                	i1 = item.indexOf("|");
                	if(i1<0) return;
                	String zuan = item.substring(0,i1);
                	item = item.substring(i1+1);
                	map.put("zuan", zuan);

                	i1 = item.indexOf("|");
                	if(i1<0) return;
                	String qqg = item.substring(0,i1);
                	map.put("qqg", qqg);

                	if(userid.equals(u0)){
                		if((text.indexOf("<mp3>")>=0)&&(text.indexOf(".mp3")>=0))
                		{
                			map.put("tag", "rightsound");
                		}else if(text.indexOf("<test>")>=0){
                    		map.put("tag", "rightsound");
                    	}else{
                    		map.put("tag", "bbsRight");
                    	}
                	}else{
                		if((text.indexOf("<mp3>")>=0)&&(text.indexOf(".mp3")>=0))
                		{
                			map.put("tag", "leftsound");
                		}else if(text.indexOf("<test>")>=0){
                    		map.put("tag", "leftsound");
                    	}else{
                    		map.put("tag", "bbsLeft");
                    	}
                	}//if(userid.equals(u0))

                    mList.add(map);
       			 // Skips the three-character separator so the next search starts at the following
       			 // row.
       			 rest = rest.substring(i+3);
       			}//for(;;)

           	}catch(Throwable e){
           	}

        	// The adapter is told only once, after the whole page is appended, so the list redraws
        	// one time per reply.
        	if(mAdapter!=null){
        			mAdapter.notifyDataSetChanged();
        	    }
          }//resvBBSList

         /**
          * Splits the lowercased en into runs of a to z; any other character, including an
          * apostrophe or a digit, ends a run. For example, "Don't go home" gives the runs "don",
          * "t", "go" and "home", and only "home" passes isWordRight. Duplicates are kept. Returns
          * true when at least one word was added, and false on an exception.
          */
         public boolean makeWordsList(){
       	  boolean result = false;
       	  try{
       		  // An empty en returns before wordlist is touched, so the previous word list stays as
       		  // it was.
       		  if(en.equals("")) return result;

       		  if(wordlist!=null)
       		  {
       			  wordlist.clear();
       			  wordlist=null;
       		  }

       		  wordlist = new ArrayList<HashMap<String, Object>>();

       		  String source = this.en;
       		  String lowerCase = source.toLowerCase();
       		  int len = lowerCase.length();
       		  boolean isLetter = false;
       		  String word;
       		  int wordStart = 0;

       		  for (int i=0; i<len; i++) {
       		    char ch = lowerCase.charAt(i);
       		    if (ch>='a'&&ch<='z') {
       		      if (!isLetter) wordStart = i;
       		      isLetter = true;
       		    } else {
       		    	if (isLetter) {
       		    		isLetter = false;
       		    		if(wordStart==0)
       		    			word = lowerCase.substring(0, i);
       		    		else
       		    		   word = lowerCase.substring(wordStart, i);
       		    		if(isWordRight(word)){
       		    		    HashMap<String, Object> map = new HashMap<String, Object>();
       		    		    map.put("myword", word);
       		    		    map.put("tag", "word");
       		    		    wordlist.add(map);
       		    		}
       		    	}
       		    }//if (ch>='a'&&ch<='z')
       		  }//for

       		  if (isLetter){
       			  if(wordStart<len-1){
       				if(wordStart==0)
       				  word = lowerCase;
       				else
       				  word = lowerCase.substring(wordStart);
       			    if(isWordRight(word)){
       			      HashMap<String, Object> map = new HashMap<String, Object>();
       			      map.put("myword", word);
       			      map.put("tag", "word");
       			      wordlist.add(map);
       			    }
       			  }
       		  }//if (isLetter)

       		  if(wordlist.size()!=0){ result = true;}
       	  }catch(Throwable e){
       		 return result;
       	  }
       	  return result;
         }//makeWordsList

        /**
         * Accepts words longer than two letters that are not in the short stop list; "didn" and
         * "don" appear there because makeWordsList splits at apostrophes.
         */
        public boolean isWordRight(String word)
        {
       	 if(word.length()>2&&!word.equals("didn")&&!word.equals("don")&&!word.equals("you")
       			 &&!word.equals("the")&&!word.equals("she")&&!word.equals("her")&&
       			 !word.equals("him")&&!word.equals("and")){
       	     return true;
       		}else{return false;}
        }//isWordRight


        /**
         * Inserts a word row at index 2, right under the two caption rows, or at the end when the
         * list is shorter than that. It does not check for duplicates; isHaveWordItem does that
         * check on the same "wordtxt" key.
         */
        public void addWordMean2List(String inWord,String inMean){
			if(mbobo!=null){
				if(mbobo.mSN!=null){
					String mBookid=mainPad.mBookid;
					String sid = mainPad.getCurSid();
						  
					int pos = 2;
					if(mList.size()<pos) pos=mList.size();

					HashMap<String, Object> map0 = new HashMap<String, Object>();
					map0.put("tag", "word");
					map0.put("wordtxt", inWord);
					map0.put("meantxt", inMean);
						  
					  mList.add(pos,map0);
					
					if(mAdapter!=null)  mAdapter.notifyDataSetChanged();
				    
				}//(mbobo.mSN!=null)
			}//(mbobo!=null)
        }//addWordMean2List


         /**
          * Delegates the teardown to mainPad.removeAllPad when a main pad is set.
          */
         public void onExit(){ //exit current activity
       	     if(this.mainPad!=null) this.mainPad.removeAllPad();
         }
         
       /**
        * Replaces whatever capBox holds with a new ListView bound to a new adapter over mList, so
        * each call drops the previous adapter. The empty click listener together with setClickable
        * makes the box consume taps itself.
        */
       public void showList(){         
       	    LinearLayout box1=(LinearLayout)this.findViewById(R.id.capBox);    
       		if(box1!=null){
       		  	box1.removeAllViews();
       		  	box1.setBackgroundColor(Color.argb(255, 234, 237, 244));
       		  	box1.setClickable(true); 
       				box1.setOnClickListener(new OnClickListener() {       					
       					@Override
       					public void onClick(View v) {  
       					}
       				});

       				mAdapter = new speakPad_teacher_adapter(mbobo, mList, mbobo,this);
       				mListView = null;
       				mListView = new ListView(mbobo);
       				mListView.setCacheColorHint(0);
       				mListView.setAdapter(mAdapter);
       				mListView.setFooterDividersEnabled(true);

       				mListView.setHorizontalFadingEdgeEnabled(false);
       				mListView.setVerticalFadingEdgeEnabled(false); 
       				// 0xFFFFFF read as an ARGB int has alpha 0, so the 3-pixel divider is a
       				// transparent gap between rows.
       				mListView.setDivider(new ColorDrawable(0xFFFFFF));
       				mListView.setDividerHeight(3);
       				// When scrolling settles with the last row visible, the next page is
       				// requested. getBBSList_next sends nothing once the cursors are empty, so
       				// settling at the bottom after the final page costs no request.
       				mListView.setOnScrollListener(new AbsListView.OnScrollListener() {  		
       		    		   @Override
       		    		   public void onScrollStateChanged(AbsListView view, int scrollState) {
       		    			switch (scrollState) {
       		    			case SCROLL_STATE_IDLE:
       		    				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
       		    						getBBSList_next();
       		    			     }
       		    			  break;
       		    			default:
       		    			  break;
       		    			}
       		    		   }//onScrollStateChanged
       		    		   public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
       		    		   }
       			    	});//setOnScrollListener

       				box1.addView(mListView);
       		}//if(box1!=null)
       	}//showList


     /**
      * Rebuilds the strip in wavePadBox with a fresh mySeekBar_point as wide as the screen and
      * with its cursor at 0. setCurX_video moves it whenever no A-B pad is open.
      */
     public void ShowPointSeekBar(){
 		if(mbobo!=null){
 				  LinearLayout topBox=(LinearLayout)this.findViewById(R.id.wavePadBox);	  
 				  if(topBox!=null){
 					  topBox.removeAllViews();
 					  topBox.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
 					  topBox.setOnClickListener(new OnClickListener() {  
 							@Override
 							public void onClick(View v) {  
 							}
 					    });
 							
 					    mPointBar = null;
 		       			mPointBar = new mySeekBar_point(mbobo,mbobo);
 		       			mPointBar.setChiCun(mbobo.minScreenWidth,mbobo.getPX(2));
 		       			mPointBar.setColor(0xaa,0xaa,0xff);
 		       			mPointBar.setVisible(true);//true为声波可见，false为声波不可见
 		       			mPointBar.setCurX(0);
 		       			topBox.addView(mPointBar);	
 				  }//if(topBox!=null)
 			}//if(mbobo!=null)
	   }//ShowPointSeekBar()
     
	   /**
	    * Shows the word list in the items box at 0.75 of the narrow screen side, for example 810
	    * px on a 1080 px screen. isShowItems becomes 1 even when no word qualifies and the box
	    * stays empty.
	    */
	   public void ShowWordsList(){
		   	if(mbobo!=null){
		   		isShowItems = 1;
		   		TableLayout box1=(TableLayout)findViewById(R.id.itemsbox);
		   		if(box1!=null){
		   			box1.removeAllViews();
		   			box1.setStretchAllColumns(true); 
		   			box1.setBackgroundColor(Color.rgb(0x33, 0X33, 0X33));
		   			ViewGroup.LayoutParams lp = box1.getLayoutParams();
		   			lp.height =(int)(mbobo.minScreenWidth*0.75);

		   			TableRow tableRow1 = new TableRow(mbobo);
		   			if(makeWordsList()){
		   				wordAdapter = new speakPad_word_adapter(mbobo, wordlist, mbobo,this);
		   				wordListView = null;
		   				wordListView = new ListView(mbobo);
		   				wordListView.setCacheColorHint(0);
		   				wordListView.setAdapter(wordAdapter);
		   				wordListView.setFooterDividersEnabled(true);
		   				wordListView.setHorizontalFadingEdgeEnabled(false);
		   				wordListView.setVerticalFadingEdgeEnabled(false); 
		   				wordListView.setDivider(new ColorDrawable(0xFFFFFF));
		   				wordListView.setDividerHeight(2);
		   				tableRow1.addView(wordListView);
		   				box1.addView(tableRow1, new TableLayout.LayoutParams(
		   						   LayoutParams.FILL_PARENT,
		   						   LayoutParams.WRAP_CONTENT));
		   			}//if(makeWordsList())
		   		}//if(box1!=null)
		   	}//if(mbobo!=null)
	    }//ShowWordsList

	    /**
	     * Builds the bottom row in this order: previous image, speak button, spacer, discussion
	     * button, spacer, listen button, next image. The box is looked up and sized only on the
	     * first call; later calls just clear its children.
	     */
	    public void addBBox_sound(boolean isTeacher){         
			    if(btmBox==null){
    			  btmBox=(LinearLayout)findViewById(R.id.recBtnBox);
    			  if(btmBox==null) return;
          		  btmBox.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
    			  ViewGroup.LayoutParams lp = btmBox.getLayoutParams();
    	          lp.height =mbobo.getPX(55);
			    }
    			btmBox.removeAllViews();
    			
            if(imgListen!=null){imgListen=null;}
    		// Width left for the three text buttons after two 50-unit image buttons and 20 units
    		// of spacers, split three ways. If getPX(50) is 150 and getPX(20) is 60 on a 1080 px
    		// screen, each gets (1080-300-60)/3 = 240 px.
    		int bw = (int)((mbobo.minScreenWidth-mbobo.getPX(50)*2-mbobo.getPX(20))/3);
    		ImageView img_pre = new ImageView(mbobo);
    		img_pre.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
    		img_pre.setImageBitmap(bmpPreSeg_1);
    		btmBox.addView(img_pre);
    		// Shows the pressed bitmap on down and restores it on up, then moves a segment back.
    		// Returning true keeps the up event coming to this view, and the move fires wherever
    		// the finger lifts.
    		img_pre.setOnTouchListener(new OnTouchListener() {
   				@Override
   				public boolean onTouch(View v, MotionEvent event) {
   					switch (event.getAction()) {
   					case MotionEvent.ACTION_DOWN:
   						 ((ImageView) v).setImageBitmap(bmpPreSeg_2);
   						break;
   					case MotionEvent.ACTION_UP:
   						 ((ImageView) v).setImageBitmap(bmpPreSeg_1);
   						movePreSeg();
   						break;
   					}
   					return true;
   				} 					
   			});//setOnTouchListener


    		TextView btn02 = new TextView(mbobo);
            btn02.setWidth(bw);
            btn02.setHeight(mbobo.getPX(35));
            btn02.setTextColor(Color.rgb(0x6f, 0X73, 0X78));
            btn02.setText("口语");
            btn02.setBackgroundResource(R.drawable.bolder03);
            btn02.setTextSize(14);
            btn02.setGravity(Gravity.CENTER);
            // Cancel restores the idle background without opening the speaking box; only a lift
            // does that.
            btn02.setOnTouchListener(new OnTouchListener(){
    			@Override
    			public boolean onTouch(View v, MotionEvent event){
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					 ((TextView) v).setBackgroundResource(R.drawable.bolder02);
    					break;
    				case MotionEvent.ACTION_UP:
    					 ((TextView) v).setBackgroundResource(R.drawable.bolder03);
    					 addItemsBox_ji();
    					break;
    				case MotionEvent.ACTION_CANCEL:
    					 ((TextView) v).setBackgroundResource(R.drawable.bolder03);
    					break;
    				}
    				return true;
    		   }
    		});
            btmBox.addView(btn02);


	        TextView txt3 = new TextView(mbobo);
	    	txt3.setWidth(mbobo.getPX(10));
	    	txt3.setHeight(mbobo.getPX(50));
	    	btmBox.addView(txt3);


            this.btnRecord = new TextView(mbobo);
            btnRecord.setHeight(mbobo.getPX(35));
            btnRecord.setTextColor(Color.rgb(0x6f, 0X73, 0X78));
            btnRecord.setText("讨论");
            btnRecord.setBackgroundResource(R.drawable.bolder01);
            btnRecord.setTextSize(14);
            btnRecord.setGravity(Gravity.CENTER);
            btnRecord.setWidth(bw);
            btnRecord.setOnTouchListener(new OnTouchListener(){
    			@Override
    			public boolean onTouch(View v, MotionEvent event){
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					 ((TextView) v).setBackgroundResource(R.drawable.bolder02);
    					break;
    				case MotionEvent.ACTION_UP:
    					 ((TextView) v).setBackgroundResource(R.drawable.bolder03);
    					  addItemsBox_bbs(); 					
    					break;
    				case MotionEvent.ACTION_CANCEL:
    					 ((TextView) v).setBackgroundResource(R.drawable.bolder03);
    					break;
    				}
    				return true;
    		   }
    		});
    		
            btmBox.addView(btnRecord);   

	        TextView txt1 = new TextView(mbobo);
	    	txt1.setWidth(mbobo.getPX(10));
	    	txt1.setHeight(mbobo.getPX(50));
	    	btmBox.addView(txt1);

            this.btnTing = new TextView(mbobo);
            btnTing.setHeight(mbobo.getPX(35));
            btnTing.setTextColor(Color.rgb(0x6f, 0X73, 0X78));
            btnTing.setText("精听");
            btnTing.setBackgroundResource(R.drawable.bolder01);
            btnTing.setLongClickable(true);
            btnTing.setOnLongClickListener(new OnLongClickTing());//添加响应
            btnTing.setTextSize(14);
            btnTing.setGravity(Gravity.CENTER);
            btnTing.setWidth(bw);
            // Returns false so the view keeps handling the touch itself and the long-click
            // listener can still fire. A short press stops the local player, then replays the loop
            // when there is an English caption. Without one, it replays when the wave pad is open
            // (2) and otherwise opens the pad through addItemBox_ting_0.
            btnTing.setOnTouchListener(new OnTouchListener(){
    			@Override
    			public boolean onTouch(View v, MotionEvent event){
    				switch (event.getAction()) {
    				case MotionEvent.ACTION_DOWN:
    					((TextView) v).setBackgroundResource(R.drawable.bolder02);
    					isLongClicked = false;
    					break;
    				case MotionEvent.ACTION_UP:
    					((TextView) v).setBackgroundResource(R.drawable.bolder01);
    					if(!isLongClicked){
    						stopPlay();
    					    if(mainPad!=null){
    				            if(!en.equals("0")){
        				            mainPad.loopVideoAgain();
    				            }else{
        				            if(isShowItems ==2){    				            	
        				                mainPad.loopVideoAgain();
        				            }else{
        				              addItemBox_ting_0();
        				            }
    				            } 
    					    }
    					}//if(!isLongClicked)
    					break;
    				}
    				return false;
    		   }
    		});
            btmBox.addView(btnTing); 
            
    		ImageView img_next = new ImageView(mbobo);
    		img_next.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xf4));
    		img_next.setImageBitmap(bmpNextSeg_1);
    		btmBox.addView(img_next);
    		img_next.setOnTouchListener(new OnTouchListener() {
   				@Override
   				public boolean onTouch(View v, MotionEvent event) {
   					switch (event.getAction()) {
   					case MotionEvent.ACTION_DOWN:
   						 ((ImageView) v).setImageBitmap(bmpNextSeg_2);
   						break;
   					case MotionEvent.ACTION_UP:
   						 ((ImageView) v).setImageBitmap(bmpNextSeg_1);
   						moveNextSeg();
   						break;
   					}
   					return true;
   				} 					
   			});//setOnTouchListener


		}//addBBox_sound

	    /**
	     * Does nothing while the discussion input is already showing, so the open input keeps its
	     * text. removeItemsBox runs before the new input is created, which copies the previous
	     * input's text into bbs_Str in time for init to restore it.
	     */
	    public void addItemsBox_bbs(){
			try{
	    		if(isShowItems!=6){
	    		  TableLayout box1=(TableLayout)findViewById(R.id.itemsbox);
	    	      if(box1!=null){ 
	    	          removeItemsBox(); 
	    		      box1.removeAllViews();  
	    			  box1.setStretchAllColumns(true); 
	    			  box1.setBackgroundResource(R.drawable.line_up);
	    			  ViewGroup.LayoutParams lp = box1.getLayoutParams();
	    			  lp.height =(int)(mbobo.minScreenWidth*0.75);
	    			  	
	    	    	  TableRow  tableRow1 = new TableRow(mbobo);
	    	    	  bbsInput = new youdao_bbsInput(mbobo,mbobo,this);
	    	    	  bbsInput.init(bbs_Str);	    	    	  	  
	    	    	  tableRow1.addView(bbsInput);
	    	    	  	
	    	          box1.addView(tableRow1, new TableLayout.LayoutParams(
	    				   LayoutParams.FILL_PARENT,
	    				   LayoutParams.WRAP_CONTENT));
	    	  
	    	        isShowItems = 6;
	    	      }//if(box1!=null)	
	    		}//if(isShowItems!=6)
			}catch(Throwable e){
	    		return;
	    	}
	    }//addItemsBox_bbs

	    /**
	     * getCurSlow holds a value of the form "part#nick"; for "xyz#nick", this returns "xyz" and
	     * getSlowNiname returns "nick". Without "#", both return "".
	     */
	    public String getSlowU1(){
	    	if(this.mainPad==null) return "";
	    	String curSlow = mainPad.getCurSlow();
	    	int i = curSlow.indexOf("#");
	    	if(i<0) return "";
	    	return curSlow.substring(0,i);
	    }
	    /**
	     * Builds the media address of the slow recording from the part before "#", u1, the book id
	     * and the segment id, ending in "-slow.mp3"; it is empty when there is no mainPad or no
	     * "#".
	     */
	    public String getSlowUrl(){
	    	if(this.mainPad==null) return "";
	    	String curSlow = mainPad.getCurSlow();
	    	int i = curSlow.indexOf("#");
	    	if(i<0) return "";
	    	String slow = curSlow.substring(0,i);
	    	String bookid = mainPad.mBookid;
	    	String sid = mainPad.getCurSid();
	    	String ourStr1 = "http://media.example/0juju/"+slow+"/"+
	    	u1+"-"+bookid+"-"+sid+"-slow.mp3";
	    	return ourStr1;
	    }
	    public String getSlowNiname(){
	    	if(this.mainPad==null) return "";
	    	String curSlow = mainPad.getCurSlow();
	    	int i = curSlow.indexOf("#");
	    	if(i<0) return "";
	    	return curSlow.substring(i+1);
	    }
	    /**
	     * Same scheme as getSlowUrl, but reading getCurTeach and ending in "-teach.mp3".
	     */
	    public String getTeachUrl(){
	    	if(this.mainPad==null) return "";
	    	String cur = mainPad.getCurTeach();
	    	int i = cur.indexOf("#");
	    	if(i<0) return "";
	    	String teach = cur.substring(0,i);
	    	String bookid = mainPad.mBookid;
	    	String sid = mainPad.getCurSid();
	    	String ourStr1 = "http://media.example/0juju/"+teach+"/"+
	    	u1+"-"+bookid+"-"+sid+"-teach.mp3";
	    	return ourStr1;
	    }
	    public String getTeachU1(){
	    	if(this.mainPad==null) return "";
	    	String curSlow = mainPad.getCurTeach();
	    	int i = curSlow.indexOf("#");
	    	if(i<0) return "";
	    	return curSlow.substring(0,i);
	    }
	    public String getTeachNiname(){
	    	if(this.mainPad==null) return "";
	    	String curSlow = mainPad.getCurTeach();
	    	int i = curSlow.indexOf("#");
	    	if(i<0) return "";
	    	return curSlow.substring(i+1);
	    }


	    /**
	     * Pauses both players: the main pad's player and this panel's own player for sound rows.
	     */
	    public void stopPlay(){
	    	if(mainPad!=null){
	    		if(mainPad.mplib!=null)
	    		{
	    			mainPad.mplib.puase();
	    		}
	    	}
	    	if(this.mplib!=null)
	    	{
	    		mplib.puase();
	    	}
	    }

	    public void removeMp(){
	    	if(this.mplib!=null)
	    	{
	    		mplib.removeMp();
	    		mplib=null;
	    	}
	    }

	    /**
	     * The main pad's player is paused first, so the two never play together. The existing
	     * player restarts the same URL without reloading only when isReNew is false, its mp exists
	     * and mUrl matches; every other case reloads with renewMp before playing from 0. The first
	     * call creates the player.
	     */
	    public void playMp3(String mp3Url,boolean isReNew){
	    	if(mainPad!=null){
	    		if(mainPad.mplib!=null)
	    		{
	    			mainPad.mplib.puase();
	    		}
	    	}
	    	if(this.mplib==null)
	    	{
	    		mplib = new mpLib(mbobo,this,mp3Url);
	    		mplib.playMp(0);
	    	}else{
	    		if(mplib.mp!=null){
	    			if(isReNew){
	    				mplib.removeMp();
	    				mplib.renewMp(mp3Url);
	    				mplib.playMp(0);
	    			}else if(mplib.mUrl.equals(mp3Url)){
	    					mplib.playMp(0);
	    			}else{
	    				mplib.removeMp();
	    				mplib.renewMp(mp3Url);
	    				mplib.playMp(0);
	    			}
				}else{
					mplib.removeMp();
					mplib.renewMp(mp3Url);
					mplib.playMp(0);
				}//if(mplib.mp!=null)
	    	}//if(this.mplib==null)
	    }//playMp3

	    /**
	     * Puts the cn row first and a second row at index 1: the English caption, or a placeholder
	     * when en is "0". Index 1 lands right after the cn row only when mList is empty on entry,
	     * which is why init, renew and renewBBS clear it first.
	     */
	    public void addCapItem(){
	    	HashMap<String, Object> map = new HashMap<String, Object>();
	 	    map.put("tag", "item");
	 	    map.put("text0", this.cn);
	 	    mList.add(map);
	 	   if(!en.equals("0")){
			   HashMap<String, Object> map1 = new HashMap<String, Object>();
				 	    map1.put("tag", "item_en");
				 	    map1.put("text0",en);
				 	    mList.add(1,map1);     	   
	 	   }else{
			   HashMap<String, Object> map1 = new HashMap<String, Object>();
			 	    map1.put("tag", "item");
			 	    map1.put("text0","(欢迎讨论英文字幕)");
			 	    mList.add(1,map1);    		 		
	 	   }
	    }//addCapItem

	    /**
	     * Inserts another plain copy of en at index 1, which pushes the previous second row to
	     * index 2; the flag limits this to once per segment.
	     */
	    public void addEnItem(){
	    	if(!isShowEn){
	    		isShowEn = true;
	    	   HashMap<String, Object> map1 = new HashMap<String, Object>();
	 	    map1.put("tag", "item");
	 	    map1.put("text0",en);
	 	    mList.add(1,map1);  

	 	    if(mAdapter!=null) mAdapter.notifyDataSetChanged();
	    	}//if(!isShowEn)
	    }//addEnItem


	    /**
	     * Appends a left sound row with link "sound0" for the main pad's own audio; it does
	     * nothing without a mainPad.
	     */
	    public void addSound0(){
	    	if(this.mainPad!=null){
	    	   HashMap<String, Object> map0 = new HashMap<String, Object>();
			   map0.put("u1", this.mainPad.mU1);
			   map0.put("niname", "");
			   map0.put("link", "sound0");
			   map0.put("txt1", "原声");
			   map0.put("tag", "leftsound");
			   mList.add(map0);
	    	}
	    }//addSound0

	    /**
	     * Appends a teach row and then a slow row when the main pad's values are neither "0" nor
	     * empty. Both use the "teachsound" tag and land at indices 2 and 3 after addCapItem.
	     */
	    public void addLeftSound(){
           if(this.mainPad!=null){
        	   String teach = mainPad.getCurTeach(); 
               if( !teach.equals("0")&&!teach.equals("")){
            	      String teachU1 = getTeachU1();
            	      String teachUrl = getTeachUrl();
            	      String teachNiname = getTeachNiname();
               	   HashMap<String, Object> map2 = new HashMap<String, Object>();
               	   map2.put("u1", teachU1);
         		   map2.put("niname",teachNiname);
         		   map2.put("link", teachUrl);
         		   map2.put("txt1", "讲解");
         		   map2.put("tag", "teachsound");
         		   mList.add(map2);
               }//(!teach.equals("0"))

               String slow = mainPad.getCurSlow();       
               if( !slow.equals("0")&&!slow.equals("")){
         		   String slowU1 = getSlowU1();
         		   String slowUrl = getSlowUrl();
            	   String slowNiname = getSlowNiname();

	          	   HashMap<String, Object> map1 = new HashMap<String, Object>();
	          	   map1.put("u1", slowU1);
	          	   map1.put("niname", slowNiname);
	          	   map1.put("link", slowUrl);
	          	   map1.put("txt1","慢速");
	          	   map1.put("tag", "teachsound");
	          	   mList.add(map1);
               }//(!slow.equals("0"))
           }//if(this.mainPad!=null)

	    }//addLeftSound

            /**
             * Order of shutdown: cancel the timeout so it cannot end the recording a second time,
             * stop the capture loop and playback, then start the PCM-to-mp3 conversion. rLib is
             * dropped last, so the next initRecord starts fresh. Exceptions are swallowed.
             */
            public void endRecord_mp3(){
           	  try{
           		 	if(this.rLib!=null)
       		   		{
           		 		closeDelay();
           		 		this.rLib.stopRecord(); //exit loop
       		   			this.rLib.stopPlay(); //no play
       		   			isRecording=false;
       		   			this.rLib.Pcm2Mp3_seg();
       		   			this.rLib=null;    
       		   		}
           	  }catch(Throwable e){
                  return;
           	  }//try
             }//endRecord_mp3

             /**
              * Same stop sequence as endRecord_mp3 but without the conversion; the user gets a
              * dialog instead.
              */
             public void endRecord_tooshort(){
           	  try{
           		 	if(this.rLib!=null)
       		   		{
           		 		closeDelay();
           		 		this.rLib.stopRecord(); //exit loop
       		   			this.rLib.stopPlay(); //no play
       		   			isRecording=false;
       		   			this.rLib=null; 
       		   			mbobo.ShowDlg1("录音时间短");
       		   		}
           	  }catch(Throwable e){
                  return;
           	  }//try
             }//endRecord_tooshort

            /**
             * Path is not read. Only the "biji" and "flow_fast" tags produce feedback: an open
             * speaking input gets a new entry through addSpeakPop, and otherwise only a dialog
             * appears. Any other tag does nothing.
             */
            public void seg_mp3_recvConvertOk(String Path){
           	   if(this.mTag.equals("biji")){
           		   if(this.speakInput!=null){
           			   speakInput.addSpeakPop();
           			   mbobo.ShowDlg1("完成录音");
           		   }else{
           	         mbobo.ShowDlg1("'解说'已生成!");
           		    }
           	    }else if(this.mTag.equals("flow_fast")){
           		   if(this.speakInput!=null){
           			   speakInput.addSpeakPop();
           			   mbobo.ShowDlg1("完成录音");
           		   }else{
           	         mbobo.ShowDlg1("'跟读'已生成!");
           		    }
           	    }//if(this.mTag.equals("flow_fast"))
            }//seg_mp3_recvConvertOk
            
		  /**
		   * Returns the canonical local path for the tagged recording, or "" when no such file
		   * exists.
		   */
		  public String getSpeakPath_local(String inTag){
			  String local_mp3 = getJuMp3Path(inTag);
		      File file1=new File(local_mp3); 
		      if(!file1.exists()){
		        local_mp3="";
		      }
		      return local_mp3;
		  }//getSpeakPath_local

          /**
           * An empty path is ignored. For "biji" only a dialog is shown. Every other tag uploads
           * the existing file under the getOssUrl_speak key with the "youdao_seg" tag.
           */
          public void youdao_mp3_recvConvertOk(String Path){
        	   String local_mp3 = Path;
        	   if(!Path.equals("")){
        	    if(this.mTag.equals("biji")){
			     mbobo.ShowDlg1("您的自解说已生成!");
	             }else{
			                File file1=new File(local_mp3);
					        if(!file1.exists()){
					        	    mbobo.ShowDlg1("录音mp3不存在！");
					        }else{
					        	        String speakUrl = getOssUrl_speak();			        	      
							            mbobo.mLib.uploadmp3_seg(this,local_mp3,speakUrl,"youdao_seg");
					        }
	             }//if(this.mTag.equals("biji"))
        	   }
           }//youdao_mp3_recvConvertOk
	        
          /**
           * The remote name is the local file name with the current HHmmss time before the
           * extension, stored under "0juju/<userID>/". For example, "ab-12-0003-slow.mp3" at
           * 14:05:09 becomes "ab-12-0003-slow140509.mp3". Both replace calls run, but only the
           * matching extension changes.
           */
          public void uploadSegMp3(String path,String inTag){
     		   String local_mp3 = path;
     		   String ourStr="";
     		   File file1=new File(local_mp3);    
     	       if(!file1.exists()){
     	    	  mbobo.ShowDlg1("录音mp3不存在！");
     	       }else{    	
     	    	  String fileTitle =file1.getName();
     	    	  SimpleDateFormat formatter = new SimpleDateFormat("HHmmss");     
     	    	  Date curDate = new Date(System.currentTimeMillis());//获取当前时间     		    	 
     	    	  String str = formatter.format(curDate);
     	    	  fileTitle = fileTitle.replace(".mp3",str+".mp3");
     	    	  fileTitle = fileTitle.replace(".wav",str+".wav");
     		   
	     	      String userid = mbobo.mSN.userID;      	    		 
	      	    	  if(userid.equals("")){ mbobo.ShowDlg1("用户名不存在！");}  
	      	    	  else{ 
			     	      ourStr = "0juju/"+userid+"/"+fileTitle;
			              mbobo.mLib.uploadmp3_seg(this,local_mp3,ourStr,inTag);
	      	    	  }
     	       }
		 }//uploadSegMp3

          /**
           * Stores the row author's id and nickname in bbsUserid and bbsNiname, which
           * uploadMp3Ok_teach reads afterwards. The upload tag is prefixed with "teachSound#",
           * which that method strips off. Exceptions, such as a row without those keys, end the
           * call silently.
           */
          public void  bbs_uploadTeachSound(String path,String tag,int pos){
        	  try{
        		  if(mList==null) return;
                  if(pos>=mList.size())return;

		    	  bbsUserid = mList.get(pos).get("u0").toString().trim();
		    	  bbsNiname = mList.get(pos).get("niname").toString().trim();
          	      String book = mainPad.mBookid;
          	      String sid = mainPad.getCurSid();

          	      mbobo.mLib.uploadmp3_seg(this,path,
      	    		      "0juju/"+bbsUserid+"/"+u1+"-"+book+"-"+sid+"-"+tag+".mp3","teachSound#"+tag);
        	  }catch(Throwable e){
        		  return;
        	  }
          }//bbs_uploadTeachSound


          /**
           * Builds "0teach/<u1>/<book>/<sid>/<userID>.mp3", or "" when no user is signed in;
           * addRightSound_local puts the media host in front of it.
           */
          public String getOssUrl_speak(){
			    String u0 = mbobo.mSN.userID;      	    		 
			    if(u0.equals("")){ return "";}  
			    String book = mainPad.mBookid;
			    String sid = mainPad.getCurSid();
			    return "0teach/"+this.u1+"/"+book+"/"+sid+"/"+u0+".mp3";
           }//getOssUrl_speak
          
               /**
                * Posts a discussion row whose text is "<mp3>" followed by the file, which
                * resvBBSList later classifies as a sound row. It then raises the per-segment send
                * counter by one.
                */
               public void  uploadMp3Ok_biji(String mp3file){
      		   String u0 = mbobo.mSN.userID;      	    		 
        	   if(u0.equals("")){ mbobo.ShowDlg1("用户名不存在！");}  
        	   else{  
        		    String niname = mbobo.mSN.niName;
	          		if(this.mainPad!=null){
		          		String book = mainPad.mBookid;
		          		String sid = mainPad.getCurSid();	        		    		  
		    	    	String qqgName = mbobo.mSN.getNamegroup();
				    	myPostPhp mPostPhp1 = new myPostPhp(this);
				    	String phpStr = "http://api.example/7ju/youdao_addbbs.php?u0="+u0+
				    			 "&u1="+u1+"&book="+book+"&sid="+sid+
				                     "&text=<mp3>"+mp3file+ 						 											 
								     "&niname="+niname+"&qqg="+qqgName;
				    	
				    	mPostPhp1.execute("teach_addBBS[post]",phpStr);
				    	int times = getSendTag_speak();
				    	times++;
				    	saveSendTag_speak(times);
	          		}//(this.mainPad!=null)
        	   }//else (u0.equals(""))
          }//uploadMp3Ok_biji

          
            /**
             * Relies on bbs_uploadTeachSound having stored bbsUserid and bbsNiname first; the
             * prefix is removed, so "teachSound#slow" is sent as tag "slow".
             */
            public void  uploadMp3Ok_teach(String mp3file,String tag){
          	        tag=tag.replace("teachSound#","");
          		    String book = mainPad.mBookid;
          		    String sid = mainPad.getCurSid();	        		    		  
  		    	    
		    	    myPostPhp mPostPhp1 = new myPostPhp(this);
		    	    String phpStr = "http://api.example/7ju/youdao_addSlow.php?u0="+bbsUserid+
		    			 "&u1="+u1+"&book="+book+"&sid="+sid+"&tag="+tag+"&niname="+bbsNiname;
		    	
		    	    mPostPhp1.execute("teach_addSlow",phpStr);

               }//uploadMp3Ok_teach

               /**
                * Posts "<test>" followed by the score, "@" and the file; with mFen 85 the text
                * starts "<test>85@". addGengduResult must have set mFen before this runs. The send
                * counter is raised as in uploadMp3Ok_biji.
                */
               public void  uploadMp3Ok_test(String mp3file){
            		   String u0 = mbobo.mSN.userID;      	    		 
              	   if(u0.equals("")){ mbobo.ShowDlg1("用户名不存在！");}  
              	   else{  
              		    String niname = mbobo.mSN.niName;
      	          		if(this.mainPad!=null){
      		          		String book = mainPad.mBookid;
      		          		String sid = mainPad.getCurSid();	        		    		  
      		    	    	String qqgName = mbobo.mSN.getNamegroup();
      				    	myPostPhp mPostPhp1 = new myPostPhp(this);
      				    	String phpStr = "http://api.example/7ju/youdao_addbbs.php?u0="+u0+
      				    			 "&u1="+u1+"&book="+book+"&sid="+sid+
      				                     "&text=<test>"+mFen+"@"+mp3file+			 											 
      								     "&niname="+niname+"&qqg="+qqgName;
      				    	
      				    	mPostPhp1.execute("teach_addBBS[post]",phpStr);
      				    	int times = getSendTag_speak();
      				    	times++;
      				    	saveSendTag_speak(times);
      	          		}//(this.mainPad!=null)
              	   }//else (u0.equals(""))
               }//uploadMp3Ok_test
               
          /**
           * Uploads the tagged local recording, or shows an error dialog when getSpeakPath_local
           * finds no file.
           */
          public void speak_sendInput(String inTag){
        	  String path = getSpeakPath_local(inTag);
        	  if(path.equals("")){
        		  mbobo.ShowDlg("录音路径不正确");
        	  }else{
        		  uploadSegMp3(path,inTag);
        	  }
          }//speak_sendInput


            /**
             * Creates a recordLib when there is none, because the conversion runs through it. The
             * mp3 goes into rootPath under the wav file's name with .wav replaced, and an existing
             * file of that name is deleted first.
             */
            public void speak_sendInput_test(String inWavPath,String inTag){
            	try{
              	  if(inWavPath.equals("")){
              		  mbobo.ShowDlg("录音路径不正确");
              	  }else{
              		  if(rLib==null) this.initRecord();

              		  File file0=new File(inWavPath);
              		  String mp3_filename = file0.getName();
              		  mp3_filename = mp3_filename.replace(".wav",".mp3");
          	          File file1 = new File(mbobo.rootPath+"/"+mp3_filename);
          	          if(file1.exists()){file1.delete();}
          	          String mp3File=file1.getCanonicalPath();

          	               rLib.Pcm2Mp3_tag(inWavPath,mp3File,inTag);
              	   }
            	}catch(Throwable e){
            		return;
            	}
            }//speak_sendInput_test

         /**
          * The text stays in bbs_Str even after it is posted, so the next input box opens with it;
          * empty text sends nothing.
          */
         public void bbs_sendInput(String inText){
       	  bbs_Str = inText;
       	  if(!bbs_Str.equals("")){
       		  addBBS_text(bbs_Str);
       	  }
         }//bbs_sendInput


         /**
          * Only the text is Uri-encoded. The top, vote, delete and caption requests use the same
          * "teach_addBBS[post]" tag, and resvAddBBSOK tells their replies apart by marker.
          */
         public void  addBBS_text(String inText){
       	  String u0 = mbobo.mSN.userID;      	    		 
    	  if(u0.equals("")){ mbobo.ShowDlg1("用户名不存在！");}  
          else{  
        	    String niname = mbobo.mSN.niName;
	    	    
        		if(this.mainPad!=null){
	        		String book = mainPad.mBookid;
	        		String sid = mainPad.getCurSid();	        		    		  
                    String qqgName = mbobo.mSN.getNamegroup(); 
			    	myPostPhp mPostPhp1 = new myPostPhp(this);
			    	String phpStr = "http://api.example/7ju/youdao_addbbs.php?u0="+u0+
			    			 "&u1="+u1+"&book="+book+"&sid="+sid+
			                     "&text="+Uri.encode(inText)+											 
							     "&niname="+niname+"&qqg="+qqgName;
			    	
			    	mPostPhp1.execute("teach_addBBS[post]",phpStr);
        		}//(this.mainPad!=null)
          
          }//else (u0.equals(""))
   }//addBBS_text

         /**
          * Re-posts a parsed discussion row with "[top]" in front of its ttt; for example, "123"
          * becomes "[top]123". A row already carrying the marker only gets a dialog. Rows without
          * the discussion keys, such as the caption rows, throw inside the try and send nothing.
          */
         public void  addBBS_text_top(int pos){
        	 try{
        		 if(mList==null) return;
                 if(pos>=mList.size())return;
       	         String u0 = mList.get(pos).get("u0").toString().trim();
       	         String niname = mList.get(pos).get("niname").toString().trim();
       	         String text = mList.get(pos).get("text").toString().trim();
       	         String zuan = mList.get(pos).get("zuan").toString().trim();
       	         String ttt = mList.get(pos).get("ttt").toString().trim();
       	         String qqgName = mList.get(pos).get("qqg").toString().trim();
       	         if(ttt.indexOf("[top]")>=0){
       	        	 mbobo.ShowDlg1("本条目已置顶!"); return;
       	         }

       	         ttt="[top]"+ttt;

       	         if(this.mainPad!=null){
       	             String book = mainPad.mBookid;
           	         String sid = mainPad.getCurSid();	        		    		  
     			     myPostPhp mPostPhp1 = new myPostPhp(this);
     			     String phpStr = "http://api.example/7ju/youdao_addbbs.php?u0="+u0+
     			     "&u1="+u1+"&book="+book+"&sid="+sid+
     			     "&zuan="+zuan+"&ttt="+ttt+"&text="+Uri.encode(text)+		      
     			     "&niname="+niname+"&qqg="+qqgName;  		    	
     		    	 mPostPhp1.execute("teach_addBBS[post]",phpStr);
       	         }//(this.mainPad!=null)

        	 }catch(Throwable e){
        		 return;
        	 }
         }//addBBS_text_top

         /**
          * Sends only when readZuanOK("bbs") is false. That flag is stored per segment rather than
          * per row, so after one "[zuan_ok]" reply every row of the segment is refused locally
          * with a dialog. The existing comment marks u3.
          */
         public void  addBBS_text_zuan(int pos){
        	 try{
        		 if(mList==null) return;
                 if(pos>=mList.size())return;
       	         String u0 = mList.get(pos).get("u0").toString().trim();
       	         if(this.mainPad!=null){
       	             String book = mainPad.mBookid;
           	         String sid = mainPad.getCurSid();	        		    		  
                     if(this.readZuanOK("bbs")!=true){
       	        		 String ttt = mList.get(pos).get("ttt").toString().trim();
       	    	         String u3 = mbobo.mSN.userID;//voted person
      				     myPostPhp mPostPhp1 = new myPostPhp(this);
      				     String phpStr = "http://api.example/7ju/youdao_bbs_zuan.php?u0="+u0+"&u1="+u1+
      			         "&book="+book+"&sid="+sid+
      					 "&ttt="+ttt+"&u3="+u3;  		    	
      		    	     mPostPhp1.execute("teach_addBBS[post]",phpStr);
                     }else{
                    	 mbobo.ShowDlg1("已投过票了");
                     }//(this.readZuanOK("bbs")!=true)
       	         }//(this.mainPad!=null)

        	 }catch(Throwable e){
        		 return;
        	 }
         }//addBBS_text_zuan

         /**
          * Stores "ok" under the given prefix, "_", u1, the book id and the segment id in
          * "user3_info".
          */
         public void saveZuanOK(String inBBS){
        	 try{
        		 if(mList==null) return;  
                 if(this.mainPad!=null){
	        		 String book = mainPad.mBookid;
	        		 String sid = mainPad.getCurSid();
	       		     SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
	       		     SharedPreferences.Editor editor = user.edit();
	       		     editor.putString(inBBS+"_"+this.u1+book+sid, "ok");
	       		     editor.commit();
        	     }//(this.mainPad!=null)

        	 }catch(Throwable e){
        		 return;
        	 }
        }//saveZuanOK

         /**
          * Reads the same key as saveZuanOK and returns true only when it holds "ok"; there is no
          * mainPad or an exception gives false.
          */
         public boolean readZuanOK(String inBBS){
       	  boolean result = false;
       	   try{
       		   if(mList==null) return result;
               if(this.mainPad!=null){
       		      String book = mainPad.mBookid;
       		      String sid = mainPad.getCurSid();
       		      SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
       		      String zuanStr= user.getString(inBBS+"_"+this.u1+book+sid,"");
       		      if(zuanStr.equals("ok")){
       			     result = true;
       		      }
               }//(this.mainPad!=null)

       	   }catch(Throwable e){
       		 return result;
       	   }
       	   return result;
         }//readZuanOK

         /**
          * Sends the given text, Uri-encoded, as the caption for the current segment.
          */
         public void  addBBS_text_cap(String inText){
        	try{
		 		 if(this.mainPad!=null){
		     		String book = mainPad.mBookid;
		     		String sid = mainPad.getCurSid();
	       	    	 myPostPhp mPostPhp1 = new myPostPhp(this);
	    	    	 String phpStr = "http://api.example/7ju/youdao_bbs_cap.php?u1="+u1+"&book="+book+"&sid="+sid+
	    			     "&text="+Uri.encode(inText);	    	
	    	    	 mPostPhp1.execute("teach_addBBS[post]",phpStr);
		 		 }//(this.mainPad!=null)
        	 }catch(Throwable e){
        		 return;
        	 }
         }//addBBS_text_cap
        
         /**
          * Opens a dialog prefilled with the text; confirming sends whatever the edit box then
          * holds through addBBS_text_cap, and cancelling sends nothing.
          */
         public void dlg_bbs_capMe(String inText){

      		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
    	    View view2 = View.inflate(mbobo, R.layout.dlg_diy_edit, null);
    	    final EditText capEdit = (EditText)view2.findViewById(R.id.dlg_edit1);

    	    if(capEdit!=null){	  
    	      	capEdit.setText(inText);	        	          	
             	builder.setTitle("设置答案");
             	builder.setMessage("选择以下文本作为答案");
             	builder.setIcon(R.drawable.ic_launcher);
             	builder.setView(view2);
         	
             	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {   
            	          if(capEdit!=null){
        	        	      String str1 = capEdit.getText().toString();
        	        	      addBBS_text_cap(str1);
            	          }
        				  dialog.dismiss();
        			 }//onClick
        		});
        		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

        			public void onClick(DialogInterface dialog, int which) {
        				  dialog.dismiss(); 							
        			}//onClick
        		});
        		builder.create().show();  
    	    }//if(capEdit!=null)
         }//dlg_bbs_capMe

         
          /**
           * Sends the row's author id and ttt to the delete endpoint; resvAddBBSOK answers a
           * "[del_ok]" reply with a refresh.
           */
          public void  addBBS_text_del(int pos){
        	  try{
        		  if(mList==null) return;
                  if(pos>=mList.size())return;
      	          String u0 = mList.get(pos).get("u0").toString().trim();
      	          String ttt = mList.get(pos).get("ttt").toString().trim();

      	          if(this.mainPad!=null){
      		        String book = mainPad.mBookid;
      		        String sid = mainPad.getCurSid();	        		    		  

     			    myPostPhp mPostPhp1 = new myPostPhp(this);
     			    String phpStr = "http://api.example/7ju/youdao_delbbs.php?u0="+u0+
     			    "&u1="+u1+"&book="+book+"&sid="+sid+
     				"&ttt="+ttt;  		    	
     		    	mPostPhp1.execute("teach_addBBS[post]",phpStr);
      	          }//(this.mainPad!=null)

        	  }catch(Throwable e){
        		  return;
        	  }
          }//addBBS_text_del

          /**
           * Stores mFen under "fen" plus the book id and segment id, with no separators.
           */
          public void savePreFen(){ 
       	    String bookid = mainPad.mBookid;		  
   			String sid = mainPad.getCurSid();
       		     SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
       		     SharedPreferences.Editor editor = user.edit();
       		     editor.putInt("fen"+bookid+sid, mFen);
       		     editor.commit();
          }//savePreFen
	 				
           /**
            * True when some "leftsound" row has a "link" containing mTag past index 0; an empty
            * mTag matches at 0 and so never counts. Any exception during the scan gives false.
            */
           public boolean isHaveTagItem(){
        	 boolean result = false;
        	 try{
        		 if(mList==null) return result;
        		 int count = mList.size();
        		 int i=0;
        		 for(i=0;i<count;i++){       			    	 
             	    String stag = mList.get(i).get("tag").toString().trim();
             	    if(stag.equals("leftsound")){
             	    	String sLink = mList.get(i).get("link").toString().trim();             		 
             	    	if(sLink.indexOf(this.mTag)>0){
             	    		return true;
             	    	}
             	    }//(stag.equals("leftsound")) 
           	  }//for(i=0;i<count;i++)
            }catch(Throwable e){
       	      return result;
            }
            return result;	 	
           }//isHaveTagItem

           /**
            * Compares the trimmed "wordtxt" of each "word" row with the trimmed input, so " cat"
            * and "cat" count as the same word.
            */
           public boolean isHaveWordItem(String inWord){
       	  boolean result = false;
       	  try{
       		  if(mList==null) return result;
       		  int count = mList.size();
       		  int i=0;
       		  for(i=0;i<count;i++){       			    	 
       			  String stag = mList.get(i).get("tag").toString().trim();
       			  if(stag.equals("word")){
   	        		  String sLink = mList.get(i).get("wordtxt").toString().trim();             		 
   	        		  if(sLink.equals(inWord.trim())){
   	        			  return true;
   	        		  }
       			  }//(stag.equals("word")) 
       		  }//for(i=0;i<count;i++)
       	  }catch(Throwable e){
       		  return result;
       	  }
       	  return result;	 	
           }//isHaveWordItem

                /**
                 * Adds a sound row for the user's own slow or teach recording just under the
                 * captions: at index 2, or at the end of a shorter list. When a row for mTag
                 * already exists, only a dialog is shown. Tags other than "slow" and "teach" add
                 * no row but still notify the adapter.
                 */
                public void addLeftSound_local(){
           		if(this.mbobo!=null){
           			if(this.mbobo.mSN!=null){
           				String bookid = mainPad.mBookid;
           				String sid = mainPad.getCurSid();
           				String ourStr = "";

           				int pos = 2;
           				if(mList.size()<pos)  pos = mList.size(); //caption + eng

           				if(this.isHaveTagItem()){
           					mbobo.ShowDlg1("录音已更新");
           				}else{
           					if(this.mTag.equals("slow")){

           						ourStr="http://media.example/0juju/"+mbobo.mSN.userID+"/"+
         	    				this.u1+"-"+bookid+"-"+sid+"-"+"slow.mp3";
         						HashMap<String, Object> map1 = new HashMap<String, Object>();
         						map1.put("u1", mbobo.mSN.userID);
         						map1.put("niname", this.mbobo.mSN.niName);
         						map1.put("link", ourStr);
         						map1.put("txt1", "慢速");
         						map1.put("tag", "leftsound");

         						mList.add(pos,map1);
           					}else if(this.mTag.equals("teach")){ 
               					ourStr="http://media.example/0juju/"+mbobo.mSN.userID+"/"+
  	        	    				   this.u1+"-"+bookid+"-"+sid+"-"+"teach.mp3";
  	        					HashMap<String, Object> map1 = new HashMap<String, Object>();
  	        					map1.put("u1", mbobo.mSN.userID);
  	        					map1.put("niname", this.mbobo.mSN.niName+"(教学)");
  	        					map1.put("link", ourStr); 
  	        					map1.put("txt1", "");
  	        					map1.put("tag", "leftsound");

  	        					mList.add(pos,map1);
           					}//if(this.mTag.equals("slow"))
           					
           					if(mAdapter!=null)  mAdapter.notifyDataSetChanged();     
           				}//if(this.isHaveTagItem())
           			}//(mbobo.mSN!=null)
           		}//(mbobo!=null)
                }//addLeftSound_local

                /**
                 * Inserts a new row at index 2 each time it is called, showing the uploaded speech
                 * with the current mFen in its label. It returns without change when
                 * getOssUrl_speak gives "".
                 */
                public void addRightSound_local(){
           		if(this.mbobo!=null){
           			if(this.mbobo.mSN!=null){
           				String bookid = mainPad.mBookid;
           				String sid = mainPad.getCurSid();
           				String ourStr = "";
           				String link = "";

           				int pos = 2;
           				if(mList.size()<pos)  pos = mList.size(); //caption+eng

           				if(this.isHaveTagItem()){
           				}

    	        					ourStr=this.getOssUrl_speak();
    	        					if(ourStr.equals("")) return;
    	        					link = "http://media.example/"+ourStr;
    	        					HashMap<String, Object> map1 = new HashMap<String, Object>();
    	        					map1.put("u1", mbobo.mSN.userID);
    	        					map1.put("niname", mbobo.mSN.niName);
    	        					map1.put("link", link);
    	        					map1.put("txt1", "上传成功"+String.valueOf(this.mFen)+"分");
    	        					map1.put("tag", "leftsound");

    	        					mList.add(pos,map1);
           					
           					if(mAdapter!=null)  mAdapter.notifyDataSetChanged();     
           			}//(mbobo.mSN!=null)
           		}//(mbobo!=null)
                }//addRightSound_local

                /**
                 * Any reply containing "[ok]" adds the local sound row; other replies are ignored.
                 */
                public void resvAddJuOK(String response){
        		   if(response.indexOf("[ok]")>=0){
               			addLeftSound_local(); //add mp3 seg
             	  }
        		   return;
        		   
        	   }//resvAddJuOK

           /**
            * Markers are checked in this order, and each success shows a dialog, refreshes the
            * discussion, closes the items box and hides the keyboard. The vote flag is saved
            * before the refresh, so the new list is already blocked locally. "[zuan_again]" only
            * shows a dialog.
            */
           public void resvAddBBSOK(String response){
       		   if(response.indexOf("[ok]")>=0){
       			  mbobo.ShowDlg1("发布成功");
       			  renewBBS();
       			  removeItemsBox();
       			  mbobo.hideInput();
       		   }else if(response.indexOf("[del_ok]")>=0){
       			  mbobo.ShowDlg1("删除成功");
       			  renewBBS();
       			  removeItemsBox();
       			  mbobo.hideInput();
       		   }else if(response.indexOf("[zuan_ok]")>=0){
       			  mbobo.ShowDlg1("成功投票");
       			  this.saveZuanOK("bbs");
       			  renewBBS();
        			  removeItemsBox();
        			  mbobo.hideInput();
       		   }else if(response.indexOf("[zuan_again]")>=0){
       			  mbobo.ShowDlg1("不能重复投票");
       		   }
           }//resvAddBBSOK

           /**
            * Uses the main pad's mU1, which the local u1 shadows here, not the field u1. Returns
            * "" when that value or the segment id is shorter than 4 characters. For example,
            * "abcd", "12", "0003" and "slow" give "abcd-12-0003-slow".
            */
           public String getJuTag(){
        	   if(this.mainPad==null) return "";
        	   String u1=mainPad.mU1;
		       String bookid=mainPad.mBookid;
		       String sid = mainPad.getCurSid();
		       if(u1.length()<4) return "";
		       if(sid.length()<4) return "";
        	   return  u1+"-"+bookid+"-"+sid+"-"+this.mTag;
           }//getJuTag

           /**
            * Applies the same 4-character rule to the segment id, then leaves the naming to
            * mainPad.getJuTag.
            */
           public String getJuTag(String inTag){
        	   if(this.mainPad==null) return "";
		       String sid = mainPad.getCurSid();
		       if(sid.length()<4) return "";

        	   return mainPad.getJuTag(sid,inTag);
           }//getJuTag(inTag)
               
		   /**
		    * Each button bitmap is decoded and scaled by a matrix to a square of 45 or 50 units.
		    * The decoded source is recycled only when createBitmap returned a different object,
		    * since recycling a shared one would empty the result. A failure returns with the later
		    * bitmaps still null, and because the guard checks only bmpBtn1, a failure after it is
		    * not retried.
		    */
		   public void setBmpBlank(){
		   	    if(bmpBtn1==null){          
		   	  		try{	     
		   	  			Bitmap bmp;
		   	  			Matrix matrix;
		   	  			float scaleWidth;
		   	  			float scaleHeight;

		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
		   	  			 scaleWidth = ((float) mbobo.getPX(45)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(45))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  			 bmpBtn1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpBtn1 != bmp) bmp.recycle();

		   	  			 
		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_my3e_4);
		   	  			 scaleWidth = ((float) mbobo.getPX(45)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(45))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  			 bmpBtn2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpBtn2 != bmp) bmp.recycle();

		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_turns);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  			 bmpBtn21 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpBtn21 != bmp) bmp.recycle();

		   	  		     bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_turns_2);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  			 bmpBtn23 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpBtn23 != bmp) bmp.recycle(); 

		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_additem);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  			 bmpBtn24 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpBtn24 != bmp) bmp.recycle(); 
		   	  			 
		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_additem_2);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  			 bmpBtn24_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpBtn24_2 != bmp) bmp.recycle(); 	   	  			 
		   	  			 
		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_preseg);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  		     bmpPreSeg_1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpPreSeg_1 != bmp) bmp.recycle(); 
		   	  			 
		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_preseg_2);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  		     bmpPreSeg_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpPreSeg_2 != bmp) bmp.recycle(); 

		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_nextseg);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  		     bmpNextSeg_1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpNextSeg_1 != bmp) bmp.recycle(); 
		   	  			 
		   	  			 bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_nextseg_2);
		   	  			 scaleWidth = ((float) mbobo.getPX(50)) / bmp.getWidth();
		   	  			 scaleHeight = ((float) mbobo.getPX(50))/ bmp.getHeight();
		   	  			 matrix = new Matrix();
		   	  			 matrix.postScale(scaleWidth, scaleHeight);
		   	  		     bmpNextSeg_2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrix, true);
		   	  			 if(bmpNextSeg_2 != bmp) bmp.recycle(); 

	   	  		         bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.talk_loop);
	   	  				 // Both factors divide by the source width, so the aspect ratio is kept.
	   	  				 // With a 1080 px screen, the target is 270 px wide and the height grows
	   	  				 // by the same factor.
	   	  				 scaleWidth = ((float) (mbobo.minScreenWidth/4)) / bmp.getWidth();
	   	  				 scaleHeight = ((float) (mbobo.minScreenWidth/4)) / bmp.getWidth();
	   	  				 Matrix matrixPlay = new Matrix();
	   	  				 matrixPlay.postScale(scaleWidth, scaleHeight);
	   	  				 bmpPlay = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),bmp.getHeight(), matrixPlay, true);
	   	  				 if(bmpPlay != bmp) bmp.recycle();
		   	  		}catch(Throwable e){
		   	  			return;
		   	           }//try{          
		 			}//if(bmpBtn1==null)
		   }//setBmpBlank

           /**
            * Resolves rootPath plus "/" plus the tag and ".mp3" to a canonical path. If
            * canonicalisation throws, the bare tag-and-extension name is returned; when getJuTag
            * gives "", the name is just ".mp3".
            */
           public String getJuMp3Path(){
           	  String  ourStr = "";
		      try{ 
 				    String ltag = getJuTag();
 				    ourStr = ltag+".mp3";

 				    File file1=new File(mbobo.rootPath+"/"+ourStr); 
 				    ourStr=file1.getCanonicalPath().toString();	
               }catch(Throwable e){
                 return ourStr;
               }//try
		      return ourStr;
           }//getJuMp3Path
           
           public String getJuMp3Path(String inTag){
           	  String  ourStr = "";
		      try{ 
 				    String ltag = getJuTag(inTag);
 				    ourStr = ltag+".mp3";

 				    File file1=new File(mbobo.rootPath+"/"+ourStr); 
 				    ourStr=file1.getCanonicalPath().toString();	
               }catch(Throwable e){
                 return ourStr;
               }//try
		      return ourStr;
           }//getJuMp3Path(inTag)

  /**
   * Teardown order: pause the activity, release the player, finish a recording in progress (which
   * starts its conversion), recycle the bitmaps, let both adapters free theirs, then let the main
   * pad renew. The recycled bitmaps are nulled, so a later setBmpBlank can rebuild them.
   */
  public void clearMemory(){
                   if(mbobo!=null){
                	      mbobo.pauseAll();
                   }
                   if(mplib!=null)
                   {
                  	if(mplib.mp!=null)
                  		mplib.removeMp();
                   }

                   if(isRecording) endRecord_mp3();

                   if(bmpBtn1!=null) bmpBtn1.recycle();
       		 	   if(bmpBtn2!=null) bmpBtn2.recycle();
       		 	   if(bmpBtn21!=null){ 
       		 		   if(!bmpBtn21.isRecycled())
       		 			   { bmpBtn21.recycle();bmpBtn21 = null;}
       		 	   }

       		 	 if(bmpBtn23!=null){ 
       		 		   if(!bmpBtn23.isRecycled())
       		 			   { bmpBtn23.recycle();bmpBtn23 = null;}
       		 	   }

       		 	 if(bmpBtn24!=null){ 
       		 		   if(!bmpBtn24.isRecycled())
       		 			   { bmpBtn24.recycle();bmpBtn24 = null;}
       		 	   }

       		 	 if(bmpBtn24_2!=null){ 
       		 		   if(!bmpBtn24_2.isRecycled())
       		 			   { bmpBtn24_2.recycle();bmpBtn24_2 = null;}
       		 	   }

       		 	 if(bmpPreSeg_1!=null){ 
		 		   if(!bmpPreSeg_1.isRecycled())
		 			   { bmpPreSeg_1.recycle();bmpPreSeg_1 = null;}
       		 	 }

       		 	 if(bmpPreSeg_2!=null){ 
		 		   if(!bmpPreSeg_2.isRecycled())
		 			   { bmpPreSeg_2.recycle();bmpPreSeg_2 = null;}
       		 	 }

       		 	 if(bmpNextSeg_1!=null){ 
		 		   if(!bmpNextSeg_1.isRecycled())
		 			   { bmpNextSeg_1.recycle();bmpNextSeg_1 = null;}
       		 	 }

      		 	 if(bmpNextSeg_2!=null){ 
		 		   if(!bmpNextSeg_2.isRecycled())
		 			   { bmpNextSeg_2.recycle();bmpNextSeg_2 = null;}
      		 	 }

       		 	   if(bmpPlay!=null) bmpPlay.recycle();

       		 	   if(this.mAdapter!=null) this.mAdapter.clearMemory();
       		 	   if(this.wordAdapter!=null) this.wordAdapter.clearMemory();
       		 	   if(this.mainPad!=null) this.mainPad.Renew();
              }//clearMemory
              
  /**
   * Leaves mbobo and both pads null, like the one-argument constructor.
   */
  public speakPad_teacher(Context context, AttributeSet paramAttributeSet){
                  super(context, paramAttributeSet);
  }

  public speakPad_teacher(Context context, bobo16Activity binbobo){
                  super(context);
                  mbobo=binbobo;
  }

  /**
   * Sets wybpad rather than mainPad; most methods here read mainPad and are skipped or fail
   * without it.
   */
  public speakPad_teacher(Context context, bobo16Activity binbobo,wybMainPad mainPad,String inU1){
                  super(context);
                  mbobo=binbobo;
                  this.wybpad = mainPad;
                  this.u1 = inU1;
  }
  public speakPad_teacher(Context context, bobo16Activity binbobo,youdaoMainPad mainPad,String inU1){
      super(context);
      mbobo=binbobo;
      this.mainPad = mainPad;
      this.u1 = inU1;
  }

  /**
   * The open A-B pad takes the playback position when there is one, and otherwise the strip
   * created by ShowPointSeekBar.
   */
  public void setCurX_video(float inX){
        if(mAbPad!=null){
        	mAbPad.setCurX(inX);
        }else if(mPointBar!=null){
        	mPointBar.setCurX(inX);
        }
  }

  /**
   * Passes the local player's position to the adapter and, when open, to the speaking input.
   */
  public void setCurX_mp3(float inX){
      if(mAdapter!=null){
      	  mAdapter.setCurX2(inX);
      }
      if(speakInput!=null){
    	  this.speakInput.setCurX(inX);
      }
  }

  public void startRecord_youdao(){} //no 'save' tag
  public void stopRecord_youdao(){}  //no 'save' tag

    /**
     * Creates a new Handler each call. After 30*1000 = 30000 ms the runnable clears isRecording,
     * cancels both timers through closeDelay and refreshes the speaking input's record button.
     */
    public void sendDelayMsg(){
  	  handler = new Handler();
  	  mRunnable = new Runnable() {  //30秒后自动停止录音
  	            public void run() {  
  	    		   isRecording=false;
  	    		   closeDelay();
  	    		   stopRecord_youdao();
  	    		   if(speakInput!=null) speakInput.refreshRecordBtn();
  	        } 
  	  };  
  	  handler.postDelayed(mRunnable,30*1000);
      }//sendDelayMsg

      /**
       * Armed by record_speak_begin. On expiry it ends the recording through endRecord_mp3, so the
       * 30-second limit still yields a converted file.
       */
      public void sendDelayMsg_mp3(){
    	  handler_mp3 = new Handler();
    	  mRunnable_mp3 = new Runnable() {  //30秒后自动结束录音
    		            public void run() {  
    		    		   isRecording=false;
    		    		   closeDelay();
    		    		   endRecord_mp3();
    		    		   if(speakInput!=null)
    		    			   speakInput.refreshRecordBtn();
    		        } 
    		  };
    		  handler_mp3.postDelayed(mRunnable_mp3,30*1000);
        }


    /**
     * Cancels any pending timeout and nulls both handlers and runnables, so a second call does
     * nothing.
     */
    public void closeDelay(){
    	if(handler!=null)
    	{
    		handler.removeCallbacks(mRunnable);;
    		handler = null;
    		mRunnable = null;
    	}
    	if(handler_mp3!=null)
    	{
    		handler_mp3.removeCallbacks(mRunnable_mp3);;
    		handler_mp3 = null;
    		mRunnable_mp3 = null;
    	}
    }

       /**
        * Shows the result in the adapter and the speaking input, then parses the score by removing
        * the "总分:" label, so "总分: 85" sets mFen to 85. A non-numeric score throws inside the try
        * and leaves mFen unchanged after the display has already updated.
        */
       public void addGengduResult(SpannableStringBuilder text1,String text2,
       		String fen,String AudioFile){
       	    try{
       		   if(this.mList==null) return;
       		   this.isMp3Made = false;
       		   this.isUploadNeed = false;
       		   if(this.mAdapter!=null) this.mAdapter.setGDResult(text1);	
              	   if(mbobo!=null){	
          			if(mbobo.mSN!=null){
              		   if(speakInput!=null) speakInput.addSpeakPop_test(text1,text2,fen,AudioFile);
              		   this.mFen = Integer.parseInt(fen.replace("总分:","").trim());
          			}//(mbobo.mSN!=null)
          		}//(mbobo!=null)

       	    }catch(Throwable e){
       		   return;
       	    }
           }//addGengduResult	
        
        /**
         * Opens the wave pad when it is not showing, after stopping local playback and restarting
         * the segment loop; when it is already open, it pauses or resumes the main player instead.
         */
        public void addItemBox_ting_0(){
        	 if(isShowItems !=2){
                 stopPlay();
                 if(mainPad!=null) mainPad.loopVideoAgain();
        	    this.addItemsBox_ting();
        	 }else{
        		 if(mainPad!=null) {
        			if(mainPad.mplib!=null) mainPad.mplib.PauseOrPlay();
        		 }
        	 }
        	
        }//addItemBox_ting_0

         /**
          * Sizes a wave pad to the screen width and 0.75 of it. Loop markers are drawn only when
          * the main player is already looping. Touches go to onBkTouch_ABPad. mAutoLoopTimes is
          * set to 999 with manual looping off before isShowItems becomes 2.
          */
         public void addItemsBox_ting(){
        	 try{            
        		 TableLayout box1=(TableLayout)this.findViewById(R.id.itemsbox);
        	     if(box1!=null){  
        		 	 this.removeItemsBox(); 
        	     box1.removeAllViews(); 
        	     box1.setStretchAllColumns(true); 
        		 box1.setBackgroundResource(R.drawable.line_up);
        		 ViewGroup.LayoutParams lp = box1.getLayoutParams();
        		 lp.height =(int)(mbobo.minScreenWidth*0.75);
        		    	    
        		 TableRow  tableRow1 = new TableRow(mbobo);
        	    	       
        		 mAbPad = new myWavePad1(mbobo);
        		 mAbPad.zeroWavePad();
        		 mAbPad.init(mbobo,mbobo.minScreenWidth,(int)(mbobo.minScreenWidth*0.75));
        		 mAbPad.setAbPad(4);
        		 mAbPad.setBackgroundResource(R.drawable.bottombk5);
        		   
        	     if(this.mainPad.mplib!=null){
        		     if(this.mainPad.mplib.isLoop){
        			     this.mAbPad.setBeginAndEnd(this.mainPad.mplib.mBegin,this.mainPad.mplib.mEnd,this.wave);
        		     }
        	     }
        	         mAbPad.setOnTouchListener(new OnTouchListener(){
        	        	@Override
        				public boolean onTouch(View v, MotionEvent event) {  
        	        		 return onBkTouch_ABPad(v,event);        					
        				}          					
        			 });     
        	    	tableRow1.addView(mAbPad);
        	  	
        	    box1.addView(tableRow1, new TableLayout.LayoutParams(
        				   LayoutParams.FILL_PARENT,
        				   LayoutParams.WRAP_CONTENT));
        	    
        	    mbobo.mAutoLoopTimes = 999; 
      			mbobo.mIsHandloop = false;
      			
        	    isShowItems = 2;
        	   }//if(box1!=null)	
        	}catch(Throwable e){
        		return;
        	}	
    }//addItemsBox_ting


    /**
     * Asks for audio permission before building the speaking input. Unlike the discussion box, it
     * has no already-open check, so each tap frees the current input and builds a new one.
     */
    public void addItemsBox_ji(){    	
    	try{  
    		if(this.mbobo!=null){
    			 mbobo.getPermissions_audio();	
    		}
    		TableLayout box1=(TableLayout)findViewById(R.id.itemsbox);
    	      	if(box1!=null){
    	      	     removeItemsBox();  
    		  box1.removeAllViews(); 
    		  box1.setStretchAllColumns(true); 
    		  box1.setBackgroundResource(R.drawable.line_up);
    		  ViewGroup.LayoutParams lp = box1.getLayoutParams();
    		  lp.height =(int)(mbobo.minScreenWidth*0.75);
    		  	
    	    	TableRow tableRow1 = new TableRow(mbobo);
 			    speakInput = new youdao_speakInput(mbobo,mbobo,this);
 			    speakInput.init(bbs_Str);
 			    tableRow1.addView(speakInput);
 			    	
    	        box1.addView(tableRow1, new TableLayout.LayoutParams(
    			   LayoutParams.FILL_PARENT,
    			   LayoutParams.WRAP_CONTENT));
       	      
    	        isShowItems = 4;
    	    }//if(box1!=null)	
    	}catch(Throwable e){
    		return;
    	}
    }//addItemsBox_ji


    /**
     * Stops and drops any existing recorder before making a new one. Returns false only when
     * construction throws, which record_speak_begin reports as a failed start.
     */
    public boolean initRecord(){   //每次保存完毕，都会置'null'
		       boolean result = false;
		       try{  
		    	   if(rLib!=null){
		    		   rLib.stopRecord(); 
		       		   rLib.stopPlay(); 
		    	       rLib=null; 
		    	   }
		       	    rLib = new recordLib(mbobo,this);   
		   		    result = true;         	  
				}catch(Throwable e){
					 return result;
				}
		       return result;
		}//initRecord

    /**
     * mTag is set before recording starts, because the conversion callbacks and the local paths
     * read it. Local playback is stopped before PCM capture begins, and the 30-second mp3 timeout
     * is armed last.
     */
    public void record_speak_begin(String inTag){//录口语
    	if(!initRecord()){
			 mbobo.ShowDlg1("录音启动失败");
		}else{
    	    this.mTag = inTag;
    	    if(this.rLib!=null)
		    {
		    	this.isRecording=true;	
		    	stopPlay();
		    	this.rLib.saveRecordFile_pcm(0);
		    	sendDelayMsg_mp3();
		    }
		}
   }//record_speak_begin

    /**
     * Finishes only a recording that is still running; after the timeout has ended it, this does
     * nothing.
     */
    public void record_speak_end(){
    	if(this.isRecording)
    		endRecord_mp3();
    }//record_speak_end

    /**
     * Only works while the main player loops. The pad is sw wide and sh = 0.75·sw high. On down,
     * the top-left corner square clears the custom range and the bottom-left corner turns auto
     * loop on. A touch in the upper third starts the loop at that fraction of the segment: with sw
     * 1080, x 270, mBegin 2000 and mEnd 6000, f0 is 0.25 and the loop runs 3000 to 6000.
     */
    public boolean onBkTouch_ABPad(View v, MotionEvent event){  
		if(this.mainPad.mplib==null) return false;
		if(!this.mainPad.mplib.isLoop) return false;
		int sh = (int)(mbobo.minScreenWidth*0.75);
	    int sw = mbobo.minScreenWidth;
	    int sbw = mbobo.getPX(20);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.wave2X = event.getX();
			this.wave2Y = event.getY();
			if(isLeftUpConner(this.wave2X,this.wave2Y)){
				this.isConner = true;
				if(mAbPad!=null) mAbPad.setSeg2LoopArea(false,0,0);//取消loop循环区间
				mainPad.setSeg2Loop(false,0,0);//0:full loop
				mainPad.loopVideoAgain();
			}else if(isLeftBottomConner(this.wave2X,this.wave2Y)){
				this.isConner = true;
				stopPlay();
			    if(mainPad!=null){
			    	mainPad.loopVideoAgain();
			    	mainPad.setAutoLoop(true);
			    }
			    return false;
			}else{
				this.isConner = false;
				if(this.wave2Y<sh/3){
				    float f0 = this.wave2X/sw;
				    float f1 = 1.0f;
				    if(f0>1.0f) return true;
				    if(mAbPad!=null) this.mAbPad.setSeg2LoopArea(true,f0,f1);//新loop循环区间
				    int pos0 = (int)((this.mainPad.mplib.mEnd-this.mainPad.mplib.mBegin)*f0);   
				    pos0 = this.mainPad.mplib.mBegin+pos0;
				    this.mainPad.setSeg2Loop(true,pos0,this.mainPad.mplib.mEnd);
				}//if(this.wave2Y<sh/3)

			}
            break;
		    case MotionEvent.ACTION_UP:
		    	// A lift after a corner touch is consumed here, so the corner action is not
		    	// followed by a swipe or stop action.
		    	if(this.isConner) return true;
		    	float fX =event.getX();
		    	float fY =event.getY();
                // A vertical move longer than sbw that exceeds the horizontal move counts as a
                // swipe: down goes to the previous segment, up to the next. A horizontal swipe in
                // the upper third is ignored, other lifts in the upper third return false, and a
                // lift lower down stops playback and replays without auto loop.
                if((this.wave2Y <fY-sbw)&&
                	 (fY-this.wave2Y>Math.abs(fX-this.wave2X))){  //swipe down
	                	  movePreSeg();
                }else if((this.wave2Y >fY+sbw)&&
               		 (this.wave2Y-fY>Math.abs(fX-this.wave2X))){  //swipe up
    	        	   	moveNextSeg();
                }else if((fY <sh/3)&&((fX <this.wave2X-sbw)&&
                	     (this.wave2X-fX>Math.abs(fY-this.wave2Y)))||
                	    (fY <sh/3)&&((fX >this.wave2X+sbw)&&
                	    	 (fX-this.wave2X>Math.abs(fY-this.wave2Y)))
                	 ){
                	// horizontal swipe in the upper third: nothing to do

                    }else if(fY <sh/3){//指针移动														
					  return false;
    	           }else{  //stop
	        	   	stopPlay();
	        	   	if(mainPad!=null){
		        	   	mainPad.loopVideoAgain();
		        	   	mainPad.setAutoLoop(false);
	        	   	}
	                }

		        break;
		      }
             return true;
	  }//onBkTouch_ABPad

    /**
     * isOverFirstSeg(pos) being false means there is no earlier segment, so only a dialog appears.
     * Otherwise the order is: set the index, clear the custom range, let renew rebuild from the
     * new current segment, then play it.
     */
    public void movePreSeg(){
 	    try{
 		    if(this.mainPad==null) return;
 		    int pos = mainPad.getCurSeg();
 		    pos--;
 		    if(!this.mainPad.isOverFirstSeg(pos)) {
 		    	mbobo.ShowDlg1("已到第一句");
 		    }else{
 		    	  mainPad.setCurSeg(pos);
 		    	  this.mainPad.setSeg2Loop(false,0,0);//0:full loop
 		    	  this.renew(pos);  
 		    	  this.mainPad.playSeg(pos);
 		    }
 	    }catch(Throwable e){
 		    return;
 	    }
    }//movePreSeg

    /**
     * Mirrors movePreSeg, using isOverLastSeg for the upper bound.
     */
    public void moveNextSeg(){
    	try{
    		    if(this.mainPad==null) return;
    		    int pos = mainPad.getCurSeg();
    		    pos++;
    		    if(!this.mainPad.isOverLastSeg(pos)) {
    		    	mbobo.ShowDlg1("已到最后一句");
    		    }else{
    		    	  mainPad.setCurSeg(pos);
    		    	  this.mainPad.setSeg2Loop(false,0,0);//0:full loop
    		    	  this.renew(pos);
    		    	  this.mainPad.playSeg(pos);
    		    }
    	}catch(Throwable e){
    		 return;
    	}
    }//moveNextSeg

        /**
         * Keeps the segment texts and only rebuilds the rows: caption, sound rows, then a new
         * discussion request. The adapter is notified once that reply has been parsed.
         */
        public void renewBBS(){
		     try{
		    	 if(this.mList==null) return;
		    	 isShowEn = false;
	             this.mList.clear();
	            
	             addCapItem();
	             addLeftSound();
	             getBBSList();

	          }catch(Throwable e){
	             return;
	          }
        }//renewBBS

    /**
     * pos indexes mainPad.mList for the "en" and "cn" values, while wave and pic0 come from the
     * main pad's current segment, so setCurSeg must come first, as in movePreSeg. The local player
     * is released so the previous segment's sound row stops.
     */
    public void renew(int pos){
	     try{
	    	 if(this.mainPad==null) return;
	    	 if(this.mList==null) return;
	    	 isShowEn = false;
             en =mainPad.mList.get(pos).get("en").toString();
             cn =mainPad.mList.get(pos).get("cn").toString();

             this.wave = mainPad.getCurWave();
             this.pic0 = mainPad.getCurPic0();
             mList.clear();

             this.removeMp();

             addCapItem();
             addLeftSound();
             getBBSList();

   	      if(mAdapter!=null){
    			mAdapter.notifyDataSetChanged();
    	      }

        	  if(this.mainPad.mplib!=null){
        		  if(this.mainPad.mplib.isLoop){
        			  this.mAbPad.setBeginAndEnd(this.mainPad.mplib.mBegin,this.mainPad.mplib.mEnd,this.wave);
        		  }
        	  }

          }catch(Throwable e){
             return;
          }
        }//renew

        /**
         * True inside the top-left square of side sw/8, for example 135 px on a 1080 px screen.
         */
        public boolean isLeftUpConner(float x,float y){
 		    int sw = mbobo.minScreenWidth;
 		    if((x<sw/8.0f)&&(y<sw/8.0f)){
 		   	    return true;
 		    }
 		    return false;
 	   }

 		/**
 		 * True in the bottom-left band: x below sw/8 and y below the 7/8 mark of sh, which is past
 		 * 708.75 px when sw is 1080.
 		 */
 		public boolean isLeftBottomConner(float x,float y){
 	 		  int sh = (int)(mbobo.minScreenWidth*0.75);
 	 		  int sw = mbobo.minScreenWidth;
 	 		  if((x<sw/8.0f)&&(y>sh*7.0f/8.0f)){
 	 			  return true;
 	 		  }
 	 		  return false;
 	    }

        /**
         * Stores the word and meaning in fields the dialog reads. Vip level 11 gets a copy button
         * that puts the word, a CRLF and the meaning on the clipboard; everyone else gets a
         * dismiss-only dialog.
         */
        protected void dialog_saveWord(String inword,String inmean) {
 	       this.mCurWord = inword;
 	       this.mCurMean = inmean;

 		   if(mbobo.mSN.mVip==11){
 			   new AlertDialog.Builder(mbobo)
 	          .setMessage(mCurMean)
 	          .setTitle(mCurWord)
 	          .setIcon(R.drawable.ic_launcher)
 	          .setPositiveButton("复制", new DialogInterface.OnClickListener() {
 	              public void onClick(DialogInterface dialog, int whichButton) {
 	            	  	ClipboardManager cm = (ClipboardManager) mbobo.getSystemService(Context.CLIPBOARD_SERVICE);    
 				        ClipData mClipData = ClipData.newPlainText("Label", mCurWord+"\r\n"+mCurMean);    
 				        cm.setPrimaryClip(mClipData);  
 	            	    dialog.dismiss();
 	              }
 	          }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
 				  public void onClick(DialogInterface dialog, int which) {
 					  dialog.dismiss();
 				 }
 			  }).create().show();
 		   }else{
 			   new AlertDialog.Builder(mbobo)
 	          .setMessage(mCurMean)
 	          .setTitle(mCurWord)
 	          .setIcon(R.drawable.ic_launcher)
 	          .setPositiveButton("取消", new DialogInterface.OnClickListener() {
 	              public void onClick(DialogInterface dialog, int whichButton) {
 	            	  dialog.dismiss();                                                    
 	              }
 	          }).create().show();
 		   }//if(mbobo.mSN.mVip==11)
       }//dialog_saveWord(String inword,String inmean)

   /**
    * The items box is a TableLayout, so the LinearLayout cast holds. Clearing it resets
    * isShowItems to 0 and collapses the box to height 0. The discussion text is saved before its
    * input is freed, and auto loop and the custom loop range are turned off on the main pad.
    */
   public void removeItemsBox(){
	 LinearLayout box1 = (LinearLayout)findViewById(R.id.itemsbox);
     if(box1!=null){
	 		box1.removeAllViews();
	 		isShowItems = 0;
	 		mAbPad = null;   
	 		box1.setBackgroundColor(0x00000000);
	 		ViewGroup.LayoutParams lp = box1.getLayoutParams();
	 		lp.height =0;
	 	    if(this.bbsInput!=null){
	 	    	this.bbs_Str = this.bbsInput.getCurText();
	 	    	this.bbsInput.clearMemory();
	 	    	this.bbsInput = null;
	 	    }
	 	    if(this.speakInput!=null){
	 	    	this.speakInput.clearMemory();
	 	    	this.speakInput = null;
	 	    }

	  mainPad.setAutoLoop(false);

	  if(mAbPad!=null){ 
		  mAbPad.setSeg2LoopArea(false,0,0);//取消loop循环区间
	  }
	  
	  mainPad.setSeg2Loop(false,0,0);//0:full loop
      }//if(box1!=null)

    }//removeItemsBox 

  /**
   * Marks the press as long before opening or toggling the wave pad, so the lift that follows
   * skips the short-press action; returning false does not consume the long click.
   */
  private   class OnLongClickTing implements View.OnLongClickListener{
	                    @Override
	                    public  boolean onLongClick(View view){
	                    	isLongClicked = true;
		    				addItemBox_ting_0();
	                          return false;
	                    }
      }//OnLongClickTing
  
   }//speakPad_teacher
