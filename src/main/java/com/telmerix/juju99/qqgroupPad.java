/*
 * A LinearLayout panel that, once init runs, inflates the sharepad layout, reads qqID and qqName
 * from the activity's mSN store, optionally builds a top bar, and requests a list through
 * myPostPhp. resvListStr parses a delimited response into HashMap rows kept in mList. It hands
 * that same list to a qqgroupPad_adapter inside a ListView it creates once and afterwards only
 * refreshes. Scrolling to the bottom requests the next page using the preID cursor from the latest
 * response. Choosing a row stores its fields through mSN, frees bitmaps and asks the activity to
 * close the pad, and the scroll position can be kept in SharedPreferences.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class qqgroupPad extends LinearLayout{
	
	/**
	 * Owning activity, set by init and used for services, sizes, dialogs, mSN storage and closing
	 * the pad, so init must run before the other methods.
	 */
	private bobo16Activity mbobo = null;
	/**
	 * Top-bar images scaled to getPX(45) squares by setBmpBlank; showTopBtns displays bmpBtn1 as
	 * the exit button, and clearMemory recycles both.
	 */
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	
	/**
	 * Rows appended by resvListStr; the adapter receives this same list object, so its clearMemory
	 * empties the rows seen here too.
	 */
	List<HashMap<String,Object>> mList = null;
	ListView listView = null;
	String qqID = "";
	String qqName = "";
	TextView titleView = null;
	
    /**
     * When true, myMain builds the exit image and title bar before loading the list.
     */
    boolean showTop = false;
	
	webPad webpad = null;
	/**
	 * Paging cursor taken from the last response's "[id=" marker; an empty value makes
	 * showList_next return without a request.
	 */
	String preID = "";

	public qqgroupPad(Context context) {
		super(context);
	}
	
	public qqgroupPad(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
	}
	
	/**
	 * Inflates sharepad with attachToRoot true, so the later findViewById calls search the
	 * inflated children of this view.
	 */
	public void init(bobo16Activity inbobo, boolean isShowTop)
	{
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.sharepad, this, true);
		
		mbobo = inbobo;
		showTop = isShowTop;
		myMain();		
	}
	
	qqgroupPad_adapter mAdapter = null;
    
	public void myMain()
	{
		// Read before showTopBtns so the title can show the stored name.
		qqID = mbobo.mSN.getQQgroup();
		qqName = mbobo.mSN.getNamegroup();

		if (showTop)
		{
		   // Bitmaps must exist first, because showTopBtns adds the exit image only when bmpBtn1
		   // is non-null.
		   setBmpBlank();
		   showTopBtns();
		}		   
		showList();		
	}
	
	/**
	 * Restores the position stored by saveLastPos; before resvListStr has built the list and
	 * ListView this returns at once, and any error is swallowed.
	 */
	public void getLastPos()
	{
		try
		{
		   if (mList == null||mList.size() == 0||listView == null) return;
		   int pos = 0;
		   SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);
		   pos = user.getInt("qqPos", 0);
		   // A stored 0 needs no scrolling, and a stored position at or past the row count (e.g.
		   // 40 with only 20 rows loaded) is skipped instead of selecting out of range.
		   if (pos == 0||pos >= mList.size()) return;
		   listView.setSelection(pos);
		}
		catch (Throwable e2) {}
	}
	
	/**
	 * Stores the first visible row under "qqPos" in the "user3_info" preferences.
	 */
	public void saveLastPos()
	{
		try
		{
		   if (listView != null)
		   {
		       int pos = listView.getFirstVisiblePosition();
		       // Only positions above 0 are written, so scrolling back to the top leaves the
		       // earlier stored value in place.
		       if (pos > 0)
		       {
		           SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0); 
			       SharedPreferences.Editor editor = user.edit(); 
			       editor.putInt("qqPos", pos); 
			       editor.commit(); 
		       }
		   }
		}
		catch (Throwable e2) {}
	}
	
	/**
	 * Rebuilds friendTopBox each time: exit image, title, then a blank 45-unit spacer that
	 * balances the exit image so the title sits between two equal side slots.
	 */
	public void showTopBtns()
	{
		LinearLayout box1 = (LinearLayout)findViewById(R.id.friendTopBox);		
        if (box1 != null)
        {
        	box1.removeAllViews();	
        	box1.setBackgroundColor(Color.rgb(89, 120, 227));   	
        	
        	if (bmpBtn1 != null)
        	{
              ImageView img = new ImageView(mbobo);
              img.setBackgroundColor(Color.rgb(89, 120, 227));
              img.setImageBitmap(bmpBtn1);
              box1.addView(img);
              // Down highlights the image; up restores the color and closes the pad with false.
              // Returning true consumes the gesture, which keeps the up event coming to this
              // listener.
              img.setOnTouchListener(new View.OnTouchListener()
			  {
			      public boolean onTouch(View v, MotionEvent event) 
				  {								
				     switch (event.getAction())
				     {
				         case MotionEvent.ACTION_DOWN:
				          { 
					         ((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
					         break;
				          }
				         case MotionEvent.ACTION_UP:
				          {				
					         ((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
					     
					         if (mbobo != null) 
					         {
					    	    mbobo.closeQqgroupPad(false); 
					         }
				         }
					     break;
				      }
				      return true;
				   }
			  });
        	}
            
            titleView = new TextView(mbobo);	

            // An empty stored name shows a placeholder title.
            if (qqName.equals(""))
                titleView.setText("未选择书籍");
            else
            	titleView.setText(qqName);
            titleView.setTextSize(14);
            titleView.setBackgroundColor(Color.rgb(89, 120, 227)); 
            // 17 is Gravity.CENTER, the sum of CENTER_HORIZONTAL (1) and CENTER_VERTICAL (16).
            titleView.setGravity(17);
            titleView.setHeight(mbobo.getPX(35));
            // Leaves room for the exit image and the spacer: with minScreenWidth 720 and getPX(90)
            // returning 180, the title is 540 wide.
            titleView.setWidth(mbobo.minScreenWidth - mbobo.getPX(45+45));
            titleView.setTextColor(Color.rgb(255, 255, 255));
            titleView.setPadding(0, 0, 0, 0);
     	 
     	    box1.addView(titleView);
     	    
     	    TextView textBlank = new TextView(mbobo);
     	    textBlank.setWidth(mbobo.getPX(45));
     	    textBlank.setText("");
     	    box1.addView(textBlank);
        }
	}
	
	/**
	 * Empties the list area; the empty click listener makes the box clickable, so taps on it are
	 * taken by the box.
	 */
	public void showListBox_blank()
	{
		LinearLayout box1 = (LinearLayout)findViewById(R.id.shareListBox);		
        if (box1 != null)
        {
        	box1.removeAllViews();		                   	 
            box1.setBackgroundColor(Color.rgb(255, 255, 255));
            box1.setOnClickListener(new View.OnClickListener() 
        	{
  			    public void onClick(View v)  
                {		   				    
                }
            });
        }
	}
	
	/**
	 * Replaces friendTop2Box with the static qq1 image; the empty listener likewise makes the box
	 * take clicks.
	 */
	public void showBanner()
	{
		LinearLayout box1 = (LinearLayout)findViewById(R.id.friendTop2Box);		
        if (box1 != null)
        {
        	box1.removeAllViews();	
        	box1.setBackgroundColor(Color.rgb(255, 255, 255));   			             	 
            ImageView banner = new ImageView(mbobo);
            banner.setImageResource(R.drawable.qq1);
            box1.setOnClickListener(new View.OnClickListener() 
        	{
  			    public void onClick(View v)  
                {		   				    
                }
            });
            box1.addView(banner);
             
        }
	}
	
	/**
	 * First-page request; with no temporary user id only a dialog is shown. Passing this gives
	 * myPostPhp a reference back to the pad.
	 */
	public void showList()
	{
		if (mbobo.mSN.getTempUserId().equals("")) 
	    {
	    	mbobo.ShowDlg1("用户未注册");	    	
	    }
		else
		{ 
			myPostPhp mPostPhp = new myPostPhp(this);
	        mPostPhp.execute("qqgroup_getlist","http://qqgroup.example/7ju/youdao_getqqgroup.php");
		}	
	}
	
	public void showList_next()
	{
	    if (mbobo.mSN.getTempUserId().equals("")) 
	    {
	    	mbobo.ShowDlg1("用户未注册");	    	
	    }
	    else
	    {
	    	// An empty cursor means the latest response carried no "[id=" marker, so no further
	    	// page is requested.
	    	if (preID.equals("")) return;
	    	
			myPostPhp mPostPhp = new myPostPhp(this);
		    mPostPhp.execute("qqgroup_getlist","http://qqgroup.example/7ju/youdao_getqqgroup.php?preID="+preID);
	    }
	}
    
	/**
	 * Parses one response and appends its rows; isReFresh is not read. mList is never cleared
	 * here, so each page adds to the rows already loaded.
	 */
	public void resvListStr(String mainStr, boolean isReFresh)
	{
		if (mList == null)
		{
			mList = new ArrayList<HashMap<String, Object>>(); 
		}
		
		// Reset before searching so a response without a marker ends paging.
		preID = "";
		int preID_start = mainStr.indexOf("[id=");
		// Only a marker found after index 0 counts; getEndTag receives the text that follows
		// "[id=".
		if (preID_start > 0)
		{
			preID = mbobo.getEndTag(mainStr.substring(preID_start+4));
		}
		
		// A response without a single "*@*" separator is treated as a network error and adds no
		// rows.
		if (mainStr.indexOf("*@*") < 0) 
		{
			mbobo.ShowDlg1("网络信息异常");	
		}
		else
		{
			// each record is "qqid|qqtitle|pic|kind|link|infor|" followed by "*@*"
			while (true)
			{
				// Records are consumed from the front: "1|A|p|k|l|x|*@*2|B|..." yields the row for
				// 1, then mainStr continues at "2|B|...".
				int p0 = mainStr.indexOf("*@*");
				if (p0 < 0) break;
				String subStr1 = mainStr.substring(0,  p0).trim();
				
				String qqid = "", qqtitle = "", pic = "", kind="", link="", infor="";
				int p11 = subStr1.indexOf("|");		    
				// A record with fewer than six "|" separators stops the whole loop, so later
				// records in that response are not added; text after the last "*@*" is likewise
				// never parsed.
				if (p11 < 0) break;
				qqid = subStr1.substring(0,  p11).trim();
				subStr1 = subStr1.substring(p11+1);
				p11 = subStr1.indexOf("|");		    
				if (p11 < 0) break;
				qqtitle = subStr1.substring(0,  p11).trim();
				subStr1 = subStr1.substring(p11+1);
				p11 = subStr1.indexOf("|");		    
				if (p11 < 0) break;
				pic = subStr1.substring(0,  p11).trim();
				subStr1 = subStr1.substring(p11+1);
				p11 = subStr1.indexOf("|");		    
				if (p11 < 0) break;
				kind = subStr1.substring(0,  p11).trim();
				subStr1 = subStr1.substring(p11+1);
				p11 = subStr1.indexOf("|");		    
				if (p11 < 0) break;
				link = subStr1.substring(0,  p11).trim();
				subStr1 = subStr1.substring(p11+1);
				p11 = subStr1.indexOf("|");		    
				if (p11 < 0) break;
				infor = subStr1.substring(0,  p11).trim();
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				// "group" is the value the adapter's getItemViewType reads from "tag".
				map.put("tag", "group");
				map.put("qqid", qqid);
				map.put("qqtitle", qqtitle);
				map.put("pic", pic);
				map.put("kind", kind);	
				map.put("link", link);
				map.put("infor", infor);			
				mList.add(map);
							    
			    mainStr = mainStr.substring(p0+3);
			}

			// Later pages reuse the existing adapter and ListView, so only the first successful
			// parse builds the list view.
			if (mAdapter != null)
			{
			    // 通知listView刷新
				mAdapter.notifyDataSetChanged();
				return;
			}
			else
			{
			    // 创建adapter
			    mAdapter = new qqgroupPad_adapter(mbobo, mList, mbobo, this);
			    	    
		        listView = null;
		        listView = new ListView(mbobo);
		    	// A transparent cache hint stops the list painting a solid color behind rows while
		    	// scrolling over the white box.
		    	listView.setCacheColorHint(0x00000000);
		    	listView.setAdapter(mAdapter);
		    	listView.setFooterDividersEnabled(true);
		    	listView.setDivider(new ColorDrawable(0xFF93A1AC));
		        listView.setDividerHeight(2);
		        listView.setOnScrollListener(new AbsListView.OnScrollListener() 
			    {
				   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)   
                   {
                   }
               
                   // When scrolling stops with the last row visible, the next page is requested;
                   // it exists only if the latest response set preID.
                   public void onScrollStateChanged(AbsListView view, int scrollState) 
                   {
                       switch (scrollState) 
                       {  
    				      case OnScrollListener.SCROLL_STATE_IDLE:  
    				      {
    				          if (view.getLastVisiblePosition() == view.getCount() - 1)
    				          {
    				        	  showList_next();
    				           }
    				           break;  
    				       }
    				       default:
    				          break;
    				        }
                        }
                    });
		        
			    // The new ListView replaces whatever shareListBox showed, such as the blank box
			    // from showListBox_blank.
			    LinearLayout box1 = (LinearLayout)findViewById(R.id.shareListBox);		
			    if (box1 != null)
			    {
			    	box1.removeAllViews();		                   	 
			    	box1.setBackgroundColor(Color.rgb(255, 255, 255));
			        box1.addView(listView);
			    }
			}
		}
	}
	
    /**
     * Called from the adapter's enter button: stores the chosen row's four values through mSN,
     * frees bitmaps and rows via clearMemory, then asks the activity to close with true.
     */
    public void saveIdAndName_qq(String qqid, String qqname, String qq_pic, String qq_link)
    {		
    	mbobo.mSN.saveQQgroup(qqid);
    	mbobo.mSN.saveNamegroup(qqname);
    	mbobo.mSN.saveQQpic(qq_pic);
    	mbobo.mSN.saveQQlink(qq_link);
   	 
    	if (showTop) 
        { 
    		clearMemory();
    		mbobo.closeQqgroupPad(true); 
        }
        else
        { 
        	clearMemory();
        	mbobo.closeQqgroupPad(true); 
        }
    }
    
    /**
     * Runs once while bmpBtn1 is null; each drawable is scaled to a getPX(45) square, e.g. a 90x60
     * source with getPX(45) returning 90 scales by 1.0 across and 1.5 down.
     */
    public void setBmpBlank()
	{
    	if (bmpBtn1 == null)
    	{		
    		try
    		{
    		    Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);  
    	        float scaleWidth = ((float) mbobo.getPX(45))/bmp0.getWidth();  
    		    float scaleHeight = ((float) mbobo.getPX(45))/bmp0.getHeight();
    	        Matrix matrix = new Matrix();  
    	        matrix.postScale(scaleWidth, scaleHeight);    
    	        bmpBtn1 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),
    			   bmp0.getHeight(), matrix,true);
    		    // createBitmap can return the source itself when no scaling is needed, so the
    		    // source is recycled only when a separate bitmap was made.
    		    if(bmpBtn1 != bmp0) bmp0.recycle();
    		    
    		    bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_my3e);  
    	        scaleWidth = ((float) mbobo.getPX(45))/bmp0.getWidth();  
    		    scaleHeight = ((float) mbobo.getPX(45))/bmp0.getHeight();
    	        Matrix matrix2 = new Matrix();  
    	        matrix2.postScale(scaleWidth, scaleHeight);    
    	        bmpBtn2 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),
    			   bmp0.getHeight(), matrix2,true);
    		    if(bmpBtn2 != bmp0) bmp0.recycle();
    		}
    		catch (Throwable e2) {}
    	}		 
	}
    
    /**
     * Frees the adapter's bitmaps and rows, then recycles the top-bar bitmaps; saveIdAndName_qq
     * calls this right before the pad is closed.
     */
    public void clearMemory()
    {
    	if (mAdapter != null)
        	 mAdapter.clearMemory();
    	 
    	if (bmpBtn1 != null) bmpBtn1.recycle();
    	if (bmpBtn2 != null) bmpBtn2.recycle();
    }
}
