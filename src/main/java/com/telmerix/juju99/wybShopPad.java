/*
 * Builds an electronic bookshop screen: it inflates the pcpad layout, fills a banner, a
 * placeholder list area and a two-button bottom bar, then starts a background request for the shop
 * list. parseBoboStr turns delimited reply text into maps in mList, and showList shows them
 * through a wybShopPad_adapter inside a ListView. init must run before any other method, because
 * it inflates the child views and sets mbobo, which almost every method dereferences. The list
 * scroll position and a cached string are kept in the "user3_info" shared preferences.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class wybShopPad extends LinearLayout{
	
	/**
	 * Used with FP as the width/height pair for the bottom button row's TableLayout parameters.
	 */
	private  final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
    private  final int FP = LinearLayout.LayoutParams.FILL_PARENT;
    private bobo16Activity mbobo = null;
    Bitmap bmpBtn1 = null;
    Bitmap bmpBtn2 = null;
    /**
     * Created in myMain and then cleared and refilled in place by parseBoboStr, so the adapter
     * built on the first showList keeps the same list object.
     */
    List<HashMap<String,Object>> mList = null;
    ListView listView = null;
    String type = "";
    String mTitle = "电子书店";
    String link = "";
    talkPad1 talk1 = null;
    mpLib mplib = null;
    /**
     * The default of 100 is replaced in init with the pixel size of 50 from mbobo.getPX.
     */
    int bwMain = 100 ;       //标准按钮的宽度和高度
    TextView progressShow = null;	
    String[] seekDirs = null;
    webPad webpad = null;
    wybShopPad_adapter mAdapter = null;
    
	public wybShopPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public wybShopPad(Context context) {
		super(context);

	}
	
   /**
    * The layout is inflated into this view first, so the later findViewById calls can find their
    * boxes; mbobo is set before myMain because the bitmap, banner and button code all use it.
    */
   public void init(bobo16Activity bobo,boolean isNew,String userId){
   	String infService = Context.LAYOUT_INFLATER_SERVICE;  
       LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);  
       li.inflate(R.layout.pcpad, this, true); 
       mbobo = bobo;
       bwMain = mbobo.getPX(50.0f);
       myMain(isNew,userId);  
   }

   /**
    * The UI is laid out before the request starts, and mList exists before getWebList, so a parsed
    * reply has a list to fill.
    */
   public void myMain(boolean isNew,String userId){
   	setBmpBlank();
   	showBanner();
    showListBox_blank();   	
   	
   	ShowBtmBtns();

   	mList = new ArrayList<HashMap<String,Object>>();
   	this.getWebList(userId);
   	
   }
   

   
   /**
    * A userId shorter than 5 characters is sent without a query: "" or "1234" gives the bare URL,
    * while "12345" gives "...?userid=12345". The "wybShopList" string is the first argument handed
    * to the task.
    */
   public void getWebList(String userId)
   {
		myPostPhp task = new myPostPhp(this);
		if(userId.length() < 5){
			task.execute("wybShopList","http://vip.bookshop.example/pcweb/wyb_GetShopList.php");
		}else{
			task.execute("wybShopList","http://vip.bookshop.example/pcweb/wyb_GetShopList.php?userid=" + userId);
		}
   }
   
   /**
    * Records end with "&@&", and fields inside a record end with "|", including the last one.
    * Field order is u1, uname, book, bookid, pic, price, preview, path, val, tiji, text. For
    * example, "1|Ann|Title|7|img01|3|p|dir01|v|t|x|&@&" yields one map with tag "item". Records
    * whose pic or path is shorter than 5 characters are skipped. Any text after the last "&@&" is
    * ignored. Any Throwable is swallowed.
    */
   public void parseBoboStr(String data)
   {

   	try{
   		// Clearing first makes each reply replace the list instead of adding to it.
   		if(mList != null)mList.clear();
   		
           while(true)
           {
              
               // The loop ends when no separator is left in the remaining text, so a reply with no
               // "&@&" leaves an empty list and still refreshes it.
               int itemEnd = data.indexOf("&@&");
               if(itemEnd < 0)
               {
               	break;
               }
               
               String boboName = data.substring(0,itemEnd);
               
               HashMap<String,Object> map = new HashMap<String,Object>();
               
               int nPos = boboName.indexOf("|");
               if(nPos < 0)
               {
               	// This returns instead of breaking, so a malformed record stops parsing without
               	// reaching showList: mList keeps the records parsed so far, but the view is not
               	// told about them.
               	return;
               }
               
               String u1 = boboName.substring(0,nPos);
               
               boboName = boboName.substring(nPos + 1);
               
               map.put("u1", u1);
               nPos = boboName.indexOf("|");
               if(nPos < 0)
               {
               	return;
               }
               
               String uname = boboName.substring(0,nPos);
               
               boboName = boboName.substring(nPos + 1);
               
               map.put("uname", uname);
               
               
               nPos = boboName.indexOf("|");
               if(nPos < 0)
               {
               	return;
               }
               
               String book = boboName.substring(0,nPos);
               
               boboName = boboName.substring(nPos + 1);
               
               map.put("book", book);               
               
                 nPos = boboName.indexOf("|");
                 if(nPos < 0)
                 {
	                  	return;
                 }
               
                 String bookid = boboName.substring(0,nPos);
               
                 boboName = boboName.substring(nPos + 1);
               
                 map.put("bookid", bookid);               

                 
                 nPos = boboName.indexOf("|");
                 if(nPos < 0)
                 {
	                  	return;
                 }
               
                 String pic = boboName.substring(0,nPos);
               
                 boboName = boboName.substring(nPos + 1);
               
                 map.put("pic", pic);        
                 
                 // The partly filled map is dropped, and data moves past this record by 3
                 // characters, the length of "&@&".
                 if(pic.length() < 5){
                	 data = data.substring(itemEnd + 3);
                   	 continue;
                 }
                 
                   nPos = boboName.indexOf("|");
                   if(nPos < 0)
                   {
 	                  	return;
                   }
               
                   String price = boboName.substring(0,nPos);
               
                   boboName = boboName.substring(nPos + 1);
               
                   map.put("price", price);                   

                   nPos = boboName.indexOf("|");
                   if(nPos < 0)
                   {
 	                  	return;
                   }
               
                   String preview = boboName.substring(0,nPos);
               
                   boboName = boboName.substring(nPos + 1);
               
                   map.put("preview", preview);                  
                   
                   nPos = boboName.indexOf("|");
                   if(nPos < 0)
                   {
 	                  	return;
                   }
                     
                   String path = boboName.substring(0,nPos);
                     
                   boboName = boboName.substring(nPos + 1);
                     
                   map.put("path", path);                  
                   
                 // As with pic, a path shorter than 5 characters drops the whole record before
                 // val, tiji and text are read.
                 if(path.length() < 5){
                	 	data = data.substring(itemEnd + 3);
                   	 continue;
                 }
                 nPos = boboName.indexOf("|");
                 if(nPos < 0)
                  {
 	                  	return;
                  }
              
                  String val = boboName.substring(0,nPos);
              
                  boboName = boboName.substring(nPos + 1);
              
                  map.put("val", val);                  
                  
                  nPos = boboName.indexOf("|");
                  if(nPos < 0)
                  {
 	                  	return;
                  }
              
                  String tiji = boboName.substring(0,nPos);
              
                  boboName = boboName.substring(nPos + 1);
              
                  map.put("tiji", tiji);
                      
                  nPos = boboName.indexOf("|");
                  if(nPos < 0)
                  {
 	                  	return;
                  }
              
                  String text = boboName.substring(0,nPos);
              
                  boboName = boboName.substring(nPos + 1);
              
                  map.put("text", text);                  
                  
                 //add to list
                  map.put("tag", "item");
                  mList.add(map);

                  // Moves past the record's "&@&" so the next loop pass starts at the next record.
                  data = data.substring(itemEnd + 3);
               
           }//end while
           
           
           // Passing true means the saved scroll position is not restored after a parse.
           showList(true);	//刷新列表
   	}catch(Throwable e){		
   	}
   }//end of function
   
   /**
    * Restores the first visible row saved by saveLastPos. A stored 0, or an index at or beyond the
    * list size, is ignored; for example, a saved 12 with 10 items does not move the list.
    */
   public void getLastPos(){
   	
   	try{
       	if(mList == null || mList.size() == 0){
       		return;
       	}
   		if(listView != null){
   			final SharedPreferences user_info = mbobo.getSharedPreferences("user3_info", 0);
   			int pos = user_info.getInt("wybQQPadPos", 0);
   			// Checking against mList.size() keeps setSelection inside the current data.
   			if(pos == 0 || pos >= mList.size()) return;
   			listView.setSelection(pos);
   		}
   	}catch(Throwable e){
   	}
   }
   
   /**
    * Only a first visible position above 0 is written, so returning to the top leaves the last
    * stored value in place. commit writes synchronously.
    */
   public void saveLastPos(){
   	try{
       	if(listView == null){
       		return;
       	}

       	int pos = listView.getFirstVisiblePosition();
       	if(pos > 0){
       		final SharedPreferences user_info = mbobo.getSharedPreferences("user3_info", 0);
			SharedPreferences.Editor ed = user_info.edit();
			ed.putInt("wybQQPadPos",pos);
			ed.commit();
       	}
   	}catch(Throwable e){
   	}
   	
   }
	
    /**
     * Shows the textured background while the list loads. The empty click listener makes the box
     * clickable, so taps on it are consumed here.
     */
    public void showListBox_blank() {
    	   
        LinearLayout shareListBox = (LinearLayout)findViewById(R.id.shareListBox);
        if(shareListBox != null){
        	shareListBox.removeAllViews();
           	shareListBox.setBackgroundResource(R.drawable.lesson_bk09);
           	shareListBox.setOnClickListener(new View.OnClickListener(){
               @Override
                 public void onClick(View v) {
              	 
                 }
              });
    
        }                
    }
    
    
   /**
    * Builds one TableRow holding two image buttons; stretching all columns splits the row width
    * evenly between them.
    */
   public void ShowBtmBtns()
   {
   	TableLayout btnBox = (TableLayout)findViewById(R.id.btnBoxs);
       
   	if (btnBox != null)
       {
           btnBox.setBackgroundResource(R.drawable.line_up_fff);
           btnBox.removeAllViews();
           btnBox.setStretchAllColumns(true);
           btnBox.setOnClickListener(new View.OnClickListener(){
               @Override
                 public void onClick(View v) {
              	 
                 }
              });
           
           TableRow mBtnsRow = new TableRow(mbobo);

           myImageBtn wordBtn = new myImageBtn(mbobo);
           wordBtn.setImageAndSize(R.drawable.m1_word_2, bwMain);
           wordBtn.setClickable(true);
          
           // The listener swaps between the pressed and normal images and returns true for every
           // event, so the view's own click handling is never used. The action runs on ACTION_UP
           // wherever the finger is lifted, and only ACTION_CANCEL restores the image without
           // acting.
           wordBtn.setOnTouchListener(
           		new View.OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						switch(event.getAction()){
						case MotionEvent.ACTION_DOWN:
							// This local cast shadows the outer wordBtn; the view passed in is the
							// button itself.
							myImageBtn wordBtn = (myImageBtn)v;
							wordBtn.setImageAndSize(R.drawable.m1_word, bwMain);
							
							break;
							
							case MotionEvent.ACTION_UP:
							
							wordBtn = (myImageBtn)v;
							wordBtn.setImageAndSize(R.drawable.m1_word_2, bwMain);      
							// Opens the bundled help page from the app's assets in a web pad.
							mbobo.addWebPad("句句APP操作指南", "file:///android_asset/help.html",false);							

							break;
							
							case MotionEvent.ACTION_CANCEL:
							
								wordBtn = (myImageBtn)v;
								wordBtn.setImageAndSize(R.drawable.m1_word_2, bwMain);                              
								break;
								
								
							}
						return true;
					}

        		});
           
           mBtnsRow.addView(wordBtn);


           myImageBtn fftBtn = new myImageBtn(mbobo);
           fftBtn.setImageAndSize(R.drawable.m1_my_2, bwMain);
           fftBtn.setClickable(true);
           // Same pressed/normal pattern as the first button, but ACTION_UP opens the user
           // information pad.
           fftBtn.setOnTouchListener(
            		new View.OnTouchListener(){
 					@Override
 					public boolean onTouch(View v, MotionEvent event) {

 						switch(event.getAction()){
 						case MotionEvent.ACTION_DOWN:
 							myImageBtn fftBtn = (myImageBtn)v;
 							fftBtn.setImageAndSize(R.drawable.m1_my, bwMain);
 							
 							break;
 							
 							case MotionEvent.ACTION_UP:
 							
 								fftBtn = (myImageBtn)v;
 								fftBtn.setImageAndSize(R.drawable.m1_my_2, bwMain);      
 								mbobo.showUserInfoPad("我的信息","user");	
 							break;
 							
 							case MotionEvent.ACTION_CANCEL:
 							
 								fftBtn = (myImageBtn)v;
 								fftBtn.setImageAndSize(R.drawable.m1_my_2, bwMain);                              
 								break;
 								
 								
 							}
 						return true;
 					}

         		});
            
           mBtnsRow.addView(fftBtn);
 
           btnBox.addView(mBtnsRow,new TableLayout.LayoutParams(FP, WC));
       }     
   }   
   
   /**
    * Returns an empty string when nothing has been saved under "wybQQListStr".
    */
   public String getMStr(){
   	return mbobo.getSharedPreferences("user3_info", 0).getString("wybQQListStr", "");
   }
   
   /**
    * Stores the string under the same key that getMStr reads.
    */
   public void saveMStr(String result){
   	final SharedPreferences user_info = mbobo.getSharedPreferences("user3_info", 0);
		SharedPreferences.Editor ed = user_info.edit();
		ed.putString("wybQQListStr",result);
		ed.commit();
   }
   
   /**
    * Decodes two drawables and scales each to a square of getPX(45) pixels. For example, a
    * 180-pixel image with a 90-pixel target gets a scale of 0.5. The null check on bmpBtn1 makes
    * this a one-time build.
    */
   public void setBmpBlank(){
   	if(bmpBtn1 == null){
       	try{
           	Bitmap oldBmp1 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
           	float scaleWidth = (float)mbobo.getPX(45.0f) / oldBmp1.getWidth();
           	float scaleHeight =(float)mbobo.getPX(45.0f) / oldBmp1.getHeight();
           	Matrix matrix1 = new Matrix();
            matrix1.postScale(scaleWidth, scaleHeight);
            bmpBtn1 = Bitmap.createBitmap(oldBmp1, 0, 0, oldBmp1.getWidth(), oldBmp1.getHeight(), matrix1, true);
            // createBitmap can return the source itself when no change is needed, so the source is
            // recycled only when it is a different object.
            if(bmpBtn1 != oldBmp1) oldBmp1.recycle();
            
            oldBmp1 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_my3e);
           	scaleWidth = (float)mbobo.getPX(45.0f) / oldBmp1.getWidth();
           	scaleHeight =(float)mbobo.getPX(45.0f) / oldBmp1.getHeight();
           	matrix1 = new Matrix();
            matrix1.postScale(scaleWidth, scaleHeight);            
            
            bmpBtn2= Bitmap.createBitmap(oldBmp1, 0, 0, oldBmp1.getWidth(), oldBmp1.getHeight(), matrix1, true);
            if(bmpBtn2 != oldBmp1) oldBmp1.recycle();
       	}catch(Throwable e){
       	}
       }

   }
   
   /**
    * The adapter releases its own resources first. The bitmap fields keep their references after
    * recycle, so setBmpBlank's null check will not rebuild them.
    */
   public void clearMemory(){
   	
   	if(mAdapter != null){ //ReleaseResource
   		mAdapter.clearMemory();
   	}
   	
   		if(bmpBtn1 != null) bmpBtn1.recycle();
           if(bmpBtn2 != null) bmpBtn2.recycle();
   }
	
   /**
    * Sets the banner height to 0.3125 of mbobo.minScreenWidth (a 5:16 ratio); for example, 720
    * gives 225.
    */
   public void showBanner()
   {
       LinearLayout friendTop2Box = (LinearLayout)findViewById(R.id.friendTop2Box);
       if (friendTop2Box != null)
       {
       	
           friendTop2Box.removeAllViews();
           ViewGroup.LayoutParams  layoutParams = friendTop2Box.getLayoutParams();
           layoutParams.height = (int)(mbobo.minScreenWidth * 0.3125);

           
           friendTop2Box.setBackgroundResource(R.drawable.pc_02);                                                       
           friendTop2Box.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
                 }
              });
           
       }       
   }
   
   
   /**
    * The first call creates the adapter and ListView; later calls only notify the existing adapter
    * about changes to mList. bNew set to false restores the saved scroll position after the list
    * is placed.
    */
   public void showList(boolean bNew)
   {
   	if(mAdapter != null){
   		mAdapter.notifyDataSetChanged();
   	}else{
   		mAdapter = new wybShopPad_adapter(mbobo,mList,mbobo,this);
   		
   		try{
   			// The external storage path is passed to the adapter only when storage is mounted;
   			// otherwise, or on any error, no path is set.
   			final String sp = Environment.getExternalStorageState();
       		if (sp.equals(Environment.MEDIA_MOUNTED)) {
       			File myFile = null;
       			myFile = Environment.getExternalStorageDirectory();
           		mAdapter.setSdcardPath(myFile.getCanonicalPath());
       		}
   		}catch(Throwable e){
   			
   		}   		
    		
       listView = null;
       listView=new ListView(mbobo);
       // A cache color hint of 0 makes the scroll cache transparent, so the white box background
       // shows while scrolling.
       listView.setCacheColorHint(0);
       listView.setAdapter(mAdapter);
       listView.setFooterDividersEnabled(true); 
       listView.setDivider(new ColorDrawable(0xFF93A1AC));
       listView.setDividerHeight(2);
       LinearLayout shareListBox = (LinearLayout)findViewById(R.id.shareListBox);
       if(shareListBox != null){
       	// The placeholder background from showListBox_blank is replaced with white before the list
       	// is added.
       	shareListBox.removeAllViews();
       	shareListBox.setBackgroundColor(Color.rgb(255, 255, 255));
       	shareListBox.addView(listView);
       	if(bNew == false){
       		getLastPos();
       	}
    	   
   	}
   	
   	
   	}

   }
   
   /**
    * The arguments are passed to showBuyPad in a different order (writerName, des and val before
    * imgStr), so keep that mapping in mind when changing either signature.
    */
   public void openShop_adapter(String u1,String bookName,String bookID,String imgStr,
		   String des,String val,String writerName,String preview,String path,String inTiji){

		try{
			mbobo.showBuyPad(u1,bookName,bookID,writerName,des,val,imgStr,preview,path,inTiji);
		}catch(Throwable e){
			
		}
	   
   }
   /**
    * Adds a 50-unit strip with centered red 16-size text. progressShow is non-null only between
    * this call and hideProgressShow.
    */
   public void addProgressShow()
   {
       LinearLayout timeShow = (LinearLayout)findViewById(R.id.timeShowBox);
       if (timeShow != null)
       {
           timeShow.removeAllViews();
           ViewGroup.LayoutParams  layoutParams = timeShow.getLayoutParams();
           layoutParams.height = mbobo.getPX(50.0f);
           timeShow.setOnClickListener(new View.OnClickListener(){
               @Override
               public void onClick(View v) {
           }
         });

           progressShow = new TextView(mbobo);
           progressShow.setTextSize(16.0f);
           progressShow.setGravity(Gravity.CENTER);
           progressShow.setTextColor(Color.rgb(255, 0 , 0));
           progressShow.setPadding(5, 5, 5, 5);
           timeShow.addView(progressShow);
       }
       
   }
   
   /**
    * Empties the strip and collapses it to getPX(0) height, then clears progressShow so it is no
    * longer used after the strip is hidden.
    */
   public void hideProgressShow()
   {
       LinearLayout timeShow = (LinearLayout)findViewById(R.id.timeShowBox);
       if (timeShow != null)
       {
           timeShow.removeAllViews();
           ViewGroup.LayoutParams  layoutParams = timeShow.getLayoutParams();
           layoutParams.height = mbobo.getPX(0);
           timeShow.setClickable(false);
           progressShow = null;
       }
   }
	
}
