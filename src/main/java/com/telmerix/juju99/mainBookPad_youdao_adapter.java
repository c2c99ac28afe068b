/*
 * This adapter fills a list widget from a list of string-keyed maps and picks one of three row
 * layouts from each map's "tag" value. getView inflates a row or reuses one, then binds it. For
 * "pic" rows it reads string fields from the map, loads the image through myBmpLib, sets the
 * caption texts and packs the fields into a pipe-delimited view tag. A touch listener later splits
 * that tag and hands the fields to showYoudaoMain on the activity. "banner" rows get a clickable
 * image whose link goes to joinQQGroup. The isRefresh flag gates content binding. After
 * clearMemory the list is null, so the adapter must not be displayed again.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class mainBookPad_youdao_adapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Activity used to create views, convert sizes with getPX, read minScreenWidth and dispatch
	 * clicks; picture and banner binding is skipped while it is null.
	 */
	bobo16Activity mbobo=null;
	mainBookPad_youdao bookPad=null;
	String mLid="";
	private List<HashMap<String, Object>> mList;
	private LayoutInflater inflator;
	/**
	 * Shared by every row. The long-click listeners set it, and ACTION_DOWN or ACTION_CANCEL
	 * clears it; ACTION_UP opens an entry only while it is false.
	 */
	boolean isLongClicked=false;
    myBmpLib bmpLib=null;
    /**
     * Position of the last picture row opened by touch, stored just before showYoudaoMain is
     * called.
     */
    public int posClick=-1;
    public String mKeyWord="";
    
    /**
     * While false, getView still inflates or reuses rows but leaves picture and banner content as
     * it was, so recycled rows keep their last images and texts.
     */
    boolean isRefresh=true;
    
    picsDownloadMap picsMap=null;
    
    public final int COLOR1=Color.rgb(255, 255, 255);
    
    public mainBookPad_youdao_adapter (){
    	
    }
    
	/**
	 * The list is held by reference, so later changes the caller makes to it show up here and
	 * clearMemory empties the caller's list too.
	 */
	public mainBookPad_youdao_adapter(Context context, List<HashMap<String, Object>> list,bobo16Activity inbobo,mainBookPad_youdao inbobook
			,String keyword) {
		this.context = context;
		mList = list;
		mbobo=inbobo;
		bookPad=inbobook;
		mKeyWord=keyword;
		picsMap=new picsDownloadMap();
		bmpLib=new myBmpLib(mbobo,this);

	}

	public void setRefresh(boolean bFlag){
		isRefresh=bFlag;
	}
	
	
	/**
	 * Frees cached bitmaps, empties the shared list and drops it. getCount and getView read mList
	 * directly, so they must not run after this call.
	 */
	public void clearMemory(){
		if (bmpLib!=null){
			bmpLib.FreeBitmap_strMap();
		}
		if (mList!=null)
		{
			mList.clear();
			mList=null;
		}
	}
	
	
	/**
	 * Frees only the bitmaps and keeps the list, so rows can be bound again later.
	 */
	public void clearBmp(){
		if (bmpLib!=null){
			bmpLib.FreeBitmap_strMap();
		}
		
	}
	
	
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	final int TYPE_item=0;
	final int TYPE_pic=1;
	final int TYPE_banner=2;
	
	/**
	 * A missing tag, a null value or an unknown string falls through to TYPE_item because the
	 * exception is swallowed. For example "pic" gives 1 and "video" gives 0.
	 */
	@Override 
	public int getItemViewType(int position) { 
		int n=TYPE_item;
		try{
			String type=mList.get(position).get("tag").toString();
			if (type.equals("item")){
				n=TYPE_item;
			}
			else if (type.equals("banner")){
				n=TYPE_banner;
			}
			else if (type.equals("pic")){
				n=TYPE_pic; 
			}
		}
		catch(Throwable t){}
        return n; 
    }
	
	@Override
	public int getViewTypeCount() { 
	        // Must match the number of distinct values getItemViewType returns (0, 1 and 2), or
	        // view recycling can hand back a row of the wrong kind.
	        return 3; 
	 } 
	
	
	public void addTitleText(TextView inview,String intext){
		inview.setTextColor(COLOR1);
		inview.getPaint().setFakeBoldText(true); //加粗	
	    inview.setGravity(Gravity.CENTER);   //设置正中居中
		inview.setTextSize(14);            //文字大小
		inview.setLineSpacing(3.4f, 1.1f);   //下面行之间的距离
		inview.setText(intext);			
	}
	
	
	/**
	 * With empty text the box loses its children and its height is set to 0. Otherwise it is
	 * rebuilt with one TextView cut to at most 80 characters, so a 95-character string shows
	 * characters 0 to 79. getView always passes at least "[]", so it never takes the empty branch
	 * there.
	 */
	public void addPicTitle(LinearLayout inview,String intext){
		try{   
			if (intext.equals("")){
				inview.removeAllViews();
				inview.setBackgroundColor(Color.TRANSPARENT);  
				ViewGroup.LayoutParams bottomparaBox= inview.getLayoutParams();  
				bottomparaBox.height=0;
			}
			else{
				inview.removeAllViews();
				inview.setBackgroundColor(Color.rgb(221,221,221));  			
				if (mbobo!=null){
					TextView text1=new TextView(mbobo); 
					text1.setPadding(  mbobo.getPX(5),mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));
					if (intext.length()>=80){
						text1.setText(intext.substring(0,80));		
					}
					else{
						text1.setText(intext);	
					}
														
					text1.setTextColor(Color.rgb(51,0,0));
					text1.setHeight(mbobo.getPX(40));
					text1.setTextSize(14);			
					inview.addView(text1);
				}	
			}
		}
		catch(Throwable t){}
	}
	
	/**
	 * The two leading spaces indent the body text; addTipText below does the same.
	 */
	public void addNormalText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(10,10,30));
		inview.getPaint().setFakeBoldText(false); //不加粗	
	    inview.setGravity(Gravity.LEFT);   //左对齐
		inview.setTextSize(18);            //文字大小
		inview.setLineSpacing(3.4f, 1.1f);   //下面行之间的距离
		inview.setText("  "+intext);			
	}
	
	public void addTipText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(0,0,180));
		inview.getPaint().setFakeBoldText(false); //不加粗	
	    inview.setGravity(Gravity.LEFT);   //左对齐
		inview.setTextSize(16);            //文字大小
		inview.setLineSpacing(3.4f, 1.1f);   //下面行之间的距离
		inview.setText("  "+intext);			
	}
	
	/**
	 * Rows never respond as list items; all clicks come from listeners attached to child views.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position>mList.size()) return null;
        int type = getItemViewType(position);  
        PicHolder picHolder = null; 
        BannerHolder bannerHolder=null;
		//没有view传进来就将Item布局加载进来  
		if (convertView == null) {  
			// These case numbers match TYPE_item, TYPE_pic and TYPE_banner. Each new row stores
			// its holder in the view tag, so a reused row skips the findViewById lookups.
			switch (type) {  
		    case 0: 
		    	inflator = (LayoutInflater) context  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflator.inflate(R.layout.mainbookpad_item,null);
		    	ItemHolder oldHolder = new ItemHolder(); 
		    	oldHolder.box=(RelativeLayout)convertView.findViewById(R.id.box1);
		    	oldHolder.txt=(TextView)convertView.findViewById(R.id.txt1);
				convertView.setTag(oldHolder);  
		        break; 				
		    case 1: 
		    	inflator = (LayoutInflater) context  
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflator.inflate(R.layout.mainbookpad_pic,null);
		    	picHolder = new PicHolder(); 
		    	picHolder.img=(ImageView)convertView.findViewById(R.id.img1);
		    	picHolder.txt=(TextView)convertView.findViewById(R.id.txt1);
		    	picHolder.txt2=(TextView)convertView.findViewById(R.id.txt2);
		    	picHolder.box2=(LinearLayout)convertView.findViewById(R.id.bookBtmBox);
				convertView.setTag(picHolder);  
		        break; 
		    case 2:
		    	inflator = (LayoutInflater) context  
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			    convertView = inflator.inflate(R.layout.mainbookpad_banner,null);
			    bannerHolder = new BannerHolder(); 
			    bannerHolder.box= (LinearLayout)convertView.findViewById(R.id.bannerbox);	
				convertView.setTag(bannerHolder);  
		        break;
		    }
		  
		 
		} 
		else {  
		    switch (type) {  
		    case 0: 
		    	ItemHolder holder = (ItemHolder) convertView.getTag(); 
		    	break;
		    case 1: 
		    	picHolder = (PicHolder) convertView.getTag(); 
		        break; 
		    case 2:
		    	bannerHolder = (BannerHolder) convertView.getTag(); 
		        break; 
		    }
		  
		  
		}
		
		
		HashMap<String, Object> map = mList.get(position);
		switch(type){
		case 0:
			{
			if (mbobo!=null&&isRefresh==false){
			}
			}
			break;
		case 1:
			try{
			// Every field is read with toString, so a missing key throws. The catch below then
			// leaves the row partly bound with whatever it showed before.
			if (mbobo!=null&&isRefresh){
				String u0=map.get("u1").toString();
				String pic1=map.get("pic").toString();
				String book1=map.get("book").toString();
				String title1=map.get("title").toString();
				String room1=map.get("room").toString();
				String url1=map.get("url").toString();
				String qq1=map.get("teacher").toString();
				String fh1=map.get("page").toString();
				addPic(picHolder.img,pic1);
				// Packed as position|u1|book|title|url|pic|room|teacher|page| with a trailing
				// pipe. For position 3 and fields a to h this gives "3|a|b|c|d|e|f|g|h|". A field
				// that contains "|" shifts every later field when the tag is parsed.
				String tag=String.valueOf(position) + "|"+u0+"|"+book1+"|"+title1+"|"
				+url1+"|"+pic1+"|"+room1+"|"+qq1+"|"+fh1+"|";
				setItemListerner(picHolder.img,tag);
				
				if (!title1.equals("")){
					picHolder.txt.setBackgroundResource(R.drawable.listitem04);	
					picHolder.txt.setText(title1);
					picHolder.txt.setTextSize(16);	
					picHolder.txt.setTextColor(Color.rgb(255, 255, 255));	
				}
				else{
					picHolder.txt.setBackgroundColor(Color.TRANSPARENT);	
					picHolder.txt.setText("");
				}


				addPicTitle(picHolder.box2, "["+room1+"]"+title1);

                // The page suffix is added after addPicTitle, so the grey title box shows the bare
                // room. For room "A" and page "12" the badge reads "A (12)"; page "0" or "" leaves
                // "A".
                if (!room1.equals("")){
                	if (!fh1.equals("0")&&!fh1.equals(""))
                		room1+=" ("+fh1+")";
    				picHolder.txt2.setBackgroundResource(R.drawable.listitem04);	
    				picHolder.txt2.setText(room1);
    				picHolder.txt2.setTextSize(12);	
    				picHolder.txt2.setTextColor(Color.rgb(255, 255, 255));	
    			}
    			else{
    				picHolder.txt2.setBackgroundColor(Color.TRANSPARENT);	
    				picHolder.txt2.setText("");
    			}
			}
			}catch(Throwable t){}
		break;
		case 2:
			if (mbobo!=null&&isRefresh){
				String pic2=map.get("pic").toString();
				String link1=map.get("link").toString();
				addBanner(bannerHolder.box,pic2,link1);
			}
			break;
		}		
		return convertView;
	}
	
	
	
	/**
	 * Loads the image at screen width through the shared bitmap library; any failure leaves the
	 * view unchanged.
	 */
	public void addPic(ImageView inView,String inUrl){
		try{
			if (bmpLib!=null){   			
					bmpLib.addBmp_banner_bookpad2(inView, inUrl, inUrl, mbobo.minScreenWidth, 0);
			}
		}
		catch(Throwable t){}	
	}
	 
	
	/**
	 * Each bind clears the box and adds a fresh ImageView that keeps its link in the view tag. On
	 * click, "" and "0" are ignored, any link containing "http" is ignored, and anything else goes
	 * to joinQQGroup.
	 */
	public void addBanner(LinearLayout inBox,String inUrl,String inLink){
		if (inBox==null) return;
		try{
			inBox.removeAllViews();
			inBox.setBackgroundColor(Color.rgb(221,221,221));
			// The bottom padding leaves a thin strip of the grey background showing under the
			// image.
			inBox.setPadding(0,0,0,mbobo.getPX(2));
			ImageView img0=new ImageView(mbobo);
			img0.setTag(inLink);
			img0.setOnClickListener(new View.OnClickListener() {

 
				public void onClick(View v) {

					String link1= v.getTag().toString();
					if (!link1.equals("")&&!link1.equals("0")){
						if (link1.indexOf("http")>=0){
							// http链接不处理
						}
						else{
							mbobo.joinQQGroup(link1);
						}
					}
				}
			});
			
			if (bmpLib!=null){
				bmpLib.addBmp_banner_bookpad2(img0, inUrl, inUrl, mbobo.minScreenWidth, 0.3f);
			}
			inBox.addView(img0);
		}
		catch(Throwable t){}	
	}
	
	/**
	 * The holder classes cache child views per row layout and are stored in the row's tag by
	 * getView.
	 */
	private class PicHolder { 
		public ImageView img; 
		public TextView txt;
		public TextView txt2;
		public LinearLayout box2;
	}
	
	private class ItemHolder { 
		public RelativeLayout box; 
		public TextView txt; 

	}
	
	private class BannerHolder { 
		public LinearLayout box; 
	}
	
	/**
	 * Replaces the image's tag with the packed string from getView. ACTION_DOWN darkens the
	 * background. ACTION_UP restores it and, unless a long click was flagged, peels off one field
	 * per indexOf/substring step.
	 */
	public void setItemListerner(ImageView inView,String tag){
        inView.setTag(tag);
        inView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent me) {
				switch(me.getAction()){
				case MotionEvent.ACTION_DOWN:
					isLongClicked=false;
					v.setBackgroundColor(Color.rgb(102,102,102));
					break;
				case MotionEvent.ACTION_UP:
					if (isLongClicked==false){
						v.setBackgroundColor(Color.rgb(255,255,255));
						String tag=v.getTag().toString();
						int ix=tag.indexOf("|");
						if (ix>=0){
							String substr=tag.substring(0,ix);
							tag=tag.substring(ix+1);
							// The first field is always the row position written by getView, so it
							// parses as an int.
							int pos=Integer.valueOf(substr);
							
							ix=tag.indexOf("|");
							if (ix>=0){
								substr=tag.substring(0,ix);
								tag=tag.substring(ix+1);
								String u=substr;
								ix=tag.indexOf("|");
								if (ix>=0){
									substr=tag.substring(0,ix);
									tag=tag.substring(ix+1);
									String book=substr;
									ix=tag.indexOf("|");
									if (ix>=0){
										substr=tag.substring(0,ix);
										tag=tag.substring(ix+1);
										String title=substr;
										ix=tag.indexOf("|");
										if (ix>=0){
											substr=tag.substring(0,ix);
											tag=tag.substring(ix+1);
											String url=substr;
											
											ix=tag.indexOf("|");
											if (ix>=0){
												substr=tag.substring(0,ix);
												tag=tag.substring(ix+1);
												String picurl=substr;
												ix=tag.indexOf("|");
												if (ix>=0){
													substr=tag.substring(0,ix);
													tag=tag.substring(ix+1);
													String room=substr;
													ix=tag.indexOf("|");
													if (ix>=0){
														substr=tag.substring(0,ix);
														tag=tag.substring(ix+1);
														String teacher=substr;
														ix=tag.indexOf("|");
														// This ninth delimiter is the trailing pipe appended
														// in getView. Without it, the chain ends here and
														// nothing opens.
														if (ix>=0){
															substr=tag.substring(0,ix);
															String fh=substr;
															posClick=pos;
															mbobo.showYoudaoMain(posClick, mKeyWord, u, book, title, url, picurl, room, teacher, fh);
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
					break;
				// Cancel, for example when the list takes over the gesture to scroll, restores the
				// background without opening anything.
				case MotionEvent.ACTION_CANCEL:
					isLongClicked=false;
					v.setBackgroundColor(Color.rgb(255,255,255));
					break;
				}
				// Returning true consumes the whole gesture, so the view's own click and
				// long-click handling does not run.
				return true;
			}
        	
        });
	}
	
	/**
	 * Sets the shared flag so the ACTION_UP that follows does not open the entry. Returning false
	 * leaves the long click unconsumed.
	 */
	private class OnLongClickMainBook implements View.OnLongClickListener {
		public boolean onLongClick(View arg0) {
			isLongClicked=true;
			try{
			String tag=arg0.getTag().toString();
			tag.indexOf("|");
			}
			catch(Throwable t){}
		return false;
		}
	 }
	
	/**
	 * Only flags the long click, so the next ACTION_UP is ignored.
	 */
	private class OnLongeditLesson implements View.OnLongClickListener {
		public boolean onLongClick(View arg0) {
			isLongClicked=true;
			return false;
		}
	 }
	
}
