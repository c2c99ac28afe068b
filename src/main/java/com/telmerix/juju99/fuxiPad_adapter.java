/*
 * Backs a list with one row per HashMap in mList, and each row's "tag" value picks its layout.
 * Only "item" rows get data bound. For those rows, the "t1" timestamp's age chooses the status
 * text, and whether "countstr" contains the pad's mTag chooses the title colour. The row's button
 * calls setItemListerner_recent, which reads that row's fields and passes them to mPad.showJuPad.
 * The row's touch listener handles the pressed highlight. clearMemory frees bitmaps and drops
 * mList, after which the adapter holds no rows.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class fuxiPad_adapter extends BaseAdapter{
	
	/**
	 * Binding an item row returns early, leaving it unfilled, if either of these is null; mPad
	 * also supplies the mTag compared against each row.
	 */
	bobo16Activity mbobo=null;
	fuxiPad mPad=null;
	
	/**
	 * Shared by every method; each map is read by string keys such as "tag", "pic", "t1", "en",
	 * "countstr", "sid" and "url".
	 */
	private List<HashMap<String, Object>> mList = null;   
	private LayoutInflater inflator;   
    private Context context;
    
    /**
     * Built in the constructor from the activity and this adapter; addLeftIcon loads icons through
     * it and clearMemory frees its bitmaps.
     */
    myBmpLib         bmpLib=null;
 	
 	/**
 	 * These values must stay inside 0 to getViewTypeCount()-1, here 0..2, because the list uses
 	 * them to keep recycled views of each kind apart.
 	 */
 	final int TYPE_item = 0;
    final int TYPE_pic = 1;
    final int TYPE_mp3 = 2;
    
    /**
     * View holder kept in the row view's tag, so a recycled row is rebound without calling
     * findViewById again.
     */
    private class vItem { 
    	RelativeLayout box0; 
    	public ImageView image1;
		public TextView itemTitle,itemText,itemBtn;
    }
   private class vPic { 
    	public ImageView img; 
    	public TextView txt;
    }
	public fuxiPad_adapter() {
	}
	public fuxiPad_adapter(Context context,
				List<HashMap<String, Object>> mylist1,
				bobo16Activity bobo,
				fuxiPad     inPad) { 
		this.context = context;   
		this.mList = mylist1;
		this.mbobo=bobo;
		this.mPad=inPad;
		
		bmpLib=new myBmpLib(mbobo,this);
		
		int count=mList.size();
 	}
 	public void setBmpBlank(){
	}
	/**
	 * Bitmaps are freed first, and then the rows are emptied and the list reference dropped.
	 */
	public void clearMemory(){
		if(bmpLib!=null) bmpLib.FreeBitmap_strMap();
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
	public Object getItem(int position) {
 		return mList.get(position);
	}
	@Override  
 	public long getItemId(int position) {   
 		return position;   
 	}
	
	@Override  
 	public int getItemViewType(int position) {
		int rlt=0;
  		try{	
  			String u1=mList.get(position).get("tag").toString();
  			if(u1.equals("item")) rlt=TYPE_item;
  			else if(u1.equals("pic")) rlt=TYPE_pic;  
   		}catch(Throwable e){
   		}
 		return rlt;
 	}

	@Override  
 	public int getViewTypeCount() {
  		return 3;   
 	}
	
	
	public void addTitleText_y(TextView inview,String intext ){
 		inview.setTextColor( Color.rgb(0x66,0x66, 0x66) );
		TextPaint tp = inview.getPaint();
		tp.setFakeBoldText(true);
		inview.setGravity(Gravity.LEFT);
		inview .setTextSize(16);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(intext);
	}
	public void addTitleText_n(TextView inview,String intext ){
 		inview.setTextColor( Color.rgb(0xff,0x00, 0x00) );
		TextPaint tp = inview.getPaint();
		tp.setFakeBoldText(true);
		inview.setGravity(Gravity.LEFT);
		inview .setTextSize(16);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(intext);
	}
	
	
	/**
	 * Rows never become selectable through the list itself; taps reach the code only via the
	 * button and touch listeners set in getView.
	 */
	public boolean isEnabled(int position) {
 		return false;
 	}

	@Override  
 	public View getView(int position, View convertView, ViewGroup parent){  
  		View rlt=null;
  		if(position>mList.size()){
			return rlt;
		}
   		int type = getItemViewType(position);
  		// A fresh view is inflated for its type and its holder is stored as the tag; a recycled
  		// convertView already carries a holder of the same type.
  		if (convertView == null) {
			switch(type){
	   			case TYPE_item:   
					inflator = (LayoutInflater) context   
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
					convertView = inflator.inflate(R.layout.friends_item, null);  
					vItem hItem = new vItem();
					hItem.box0 = (RelativeLayout)convertView.findViewById(R.id.myListItem);
					hItem.image1=(ImageView)convertView.findViewById(R.id.image1);
					hItem.itemTitle=(TextView)convertView.findViewById(R.id.itemTitle);
					hItem.itemText=(TextView)convertView.findViewById(R.id.itemText);
					hItem.itemBtn=(TextView)convertView.findViewById(R.id.itemBtn);
	     	           
					convertView.setTag(hItem);
		   			break;
	   			case TYPE_pic:
					inflator = (LayoutInflater) context   
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
					convertView = inflator.inflate(R.layout.mybookpad_pic, null);   
					vPic hPic = new vPic();
			    	hPic.img=(ImageView)convertView.findViewById(R.id.img1);
			    	hPic.txt=(TextView)convertView.findViewById(R.id.txt1);
			    	convertView.setTag(hPic);
	   			break;
	   			case TYPE_mp3:
					inflator = (LayoutInflater) context   
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
					convertView = inflator.inflate(R.layout.share_item, null);   
					vItem hMp3 = new vItem();
					hMp3.box0 = (RelativeLayout)convertView.findViewById(R.id.myListItem);
					hMp3.image1=(ImageView)convertView.findViewById(R.id.image1);
					hMp3.itemTitle=(TextView)convertView.findViewById(R.id.itemTitle);
					hMp3.itemText=(TextView)convertView.findViewById(R.id.itemText);
					hMp3.itemBtn=(TextView)convertView.findViewById(R.id.itemBtn);
					convertView.setTag(hMp3);
	   			break;
   			}
  		}else{
	   		switch(type){
	   			case TYPE_item:   
	   				vItem v=(vItem) convertView.getTag();
		   		break;
	   			case TYPE_pic:
	  			vPic v1=(vPic) convertView.getTag();
	  			break;  
	  			case TYPE_mp3:
	  				vItem v2=(vItem) convertView.getTag();
	  			break;
	   		}
  		}

  		HashMap<String, Object> curMap=mList.get(position);
  		
  		String pic="";
  		switch(type){
   			case TYPE_item:   
  				try{
  					vItem hItem = (vItem) convertView.getTag();
 					// Returns the inflated but unfilled view rather than risking a null
 					// dereference below.
 					if(mbobo==null || mPad==null) return convertView;
 					
 					String count=mPad.mTag;
 					
  					pic=curMap.get("pic").toString();
  					String t1=curMap.get("t1").toString().trim();
  					String en=curMap.get("en").toString();
  					String countstr=curMap.get("countstr").toString();
  					
  					
  					addLeftIcon(hItem.image1,pic);
  					
  					// Yields "no" when under 180 minutes have passed, and "" when t1 fails to
  					// parse, which takes the non-"no" branch.
  					String curCount=getCount(t1);
  					int    pp1;
   					// A row whose countstr contains mTag gets the grey title, and otherwise the
   					// red one.
   					if( countstr.indexOf(count)>=0){
  							addTitleText_y(hItem.itemTitle,en);
  						if(curCount.equals("no")){
  	  						// For t1 shaped like yyyyMMdd-HH:mm:ss, only the text after the dash,
  	  						// the time of day, goes into the message.
  	  						pp1=t1.indexOf("-");
  	  						if(pp1>0) t1=t1.substring(pp1+1);
   	  						addText2(hItem.itemText,"未到3小时("+t1+")");
  						}else{
   	  						addText2(hItem.itemText,"已复习");
 	  					}
  						
  					}else{
 							addTitleText_n(hItem.itemTitle,en);
 	  						if(curCount.equals("no")){
  	  	  						pp1=t1.indexOf("-");
  	  	  						if(pp1>0) t1=t1.substring(pp1+1);
  	   	  						addText2(hItem.itemText,"未到3小时("+t1+")");
  	  	  					}else{
  	   	  						addText2(hItem.itemText,"待跟读复习!");
  	   	  					}
  					}
   					 
  					addBtn(hItem.itemBtn,"复习");
  					// The position travels as a string tag so one listener can find its row; it is
  					// parsed back and range-checked at click time.
  					hItem.itemBtn.setTag(String.valueOf(position));
		    		hItem.itemBtn.setOnClickListener(
 		    				new View.OnClickListener() {
 								@Override
								public void onClick(View v) {
 									try{
 										String sPos=v.getTag().toString();
 										int pos=Integer.parseInt(sPos);
 										if(pos<mList.size()) setItemListerner_recent(pos);
									}catch(Throwable  e){
									}
								}
					});		 
  	   				   					
  					hItem.box0.setTag(String.valueOf(position));
  					// The plain colour is set first and then replaced by the line01 drawable.
  					hItem.box0.setBackgroundColor(Color.rgb(0xff,0xff, 0xff));
  					hItem.box0.setBackgroundResource(R.drawable.line01);
 		    		hItem.box0.setOnTouchListener(
		    				   new View.OnTouchListener(){
 		    					   @Override   
		    						public boolean onTouch(View v, MotionEvent event) {   
 		    						   return onTouchRecent(v,event);
 		    					   }							
		    		});
  				}catch(Throwable  e){
  				}
 	   		break;
  		}
   
   		
  		rlt=convertView;
  		
  		return rlt;     
  
	}
	
	/**
	 * A URL shorter than 3 characters counts as absent and gets the local drawable; otherwise that
	 * drawable is the fallback. Both cases use mbobo.getPX(40) for width and height.
	 */
	public void addLeftIcon(ImageView view,String picurl){
		if(picurl.length()<3){
			bmpLib.addBmp_res(view,R.drawable.local_myrecord,
					mbobo.getPX(40),mbobo.getPX(40));
		}else{
			bmpLib.addBmp_left_mainbook2(view,
				picurl,picurl,
				mbobo.getPX(40),mbobo.getPX(40),
				R.drawable.local_myrecord);
		}
	}
	
	/**
	 * Buckets the minutes elapsed since sid: under 180 gives "no", under 4320 (3 days) "h3", under
	 * 7200 "d3", under 14400 "d5", under 43200 "d10", else "m1". For example, 200 minutes gives
	 * "h3". A future timestamp makes the value negative, so it gives "no".
	 */
	public String getCount(String sid){
		String rlt="";
		try{
			SimpleDateFormat formatter1 = new SimpleDateFormat ("yyyyMMdd-HH:mm:ss");   
			Date date0= (Date) formatter1.parse(sid);
			long now = System.currentTimeMillis();   
   			long times=now-date0.getTime();
			int min0=(int) (times/(1000*60));
			
 			int    min1=60*3;
			int    min2=60*24*3;
			int    min3=60*24*5;
			int    min4=60*24*10;
			int    min5=60*24*30;
 					
			if(min0<min1)       rlt="no";
			else if(min0<min2)  rlt="h3";
			else if(min0<min3)  rlt="d3";
			else if(min0<min4)  rlt="d5";
			else if(min0<min5)  rlt="d10";
			else                rlt="m1";
   			
		}catch(Throwable  e){
		}		
		
		return rlt;
	}
	public void addText2(TextView inview,String intext ){
		inview.setTextColor( Color.rgb(0x42,0x42, 0x42) );
    	inview .setTextSize(12);
 		inview.setGravity(Gravity.LEFT);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(intext);
	}
	
	public void addBtn(TextView  inView,String inTip){
		inView.setBackgroundResource(R.drawable.listitem11);
		inView.setGravity(Gravity.CENTER);
		inView.setText(inTip);
		inView.setTextColor(Color.rgb(255, 255, 255));
 
 	}
	
	/**
	 * Press tints the row, cancel restores white, and release restores white then line01. Returns
	 * false only when the row's tag position is past the list's end; otherwise it consumes the
	 * event.
	 */
	public boolean onTouchRecent(View v,MotionEvent event) { 

 		switch (event.getAction()){
 	    	case MotionEvent.ACTION_DOWN:
  				((RelativeLayout)v).setBackgroundColor(Color.rgb(200,200, 150));
  			break;
 	    	case MotionEvent.ACTION_MOVE:
 	    	break;
 	    	case MotionEvent.ACTION_CANCEL:
  	    		((RelativeLayout)v).setBackgroundColor(Color.rgb(0xff,0xff, 0xff));
  			break;
 	    	case MotionEvent.ACTION_UP:
 	    		((RelativeLayout)v).setBackgroundColor(Color.rgb(0xff,0xff, 0xff));
 	    		((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
 	    		
 	  			String sPos=v.getTag().toString();
				int pos=Integer.parseInt(sPos);
				if(pos>=mList.size()) return false;
 	      	break;  	      	
 		} 
 		
  		return true;  
 	}
	/**
	 * Any missing key throws and is swallowed, so showJuPad is not called for that row; pic1 is
	 * always passed empty.
	 */
	public void setItemListerner_recent(int pos){
 		try{
 			if(mPad==null || mList==null) return;   
  			
  			String u1=mList.get(pos).get("u1").toString(); 
  			String sid=mList.get(pos).get("sid").toString(); 
  			
  			String en=mList.get(pos).get("en").toString(); 
  			String cn=mList.get(pos).get("cn").toString(); 
    			
 			String pic0=mList.get(pos).get("pic").toString(); 
 			String pic1="";
 			String book=mList.get(pos).get("book").toString(); 
 			String text0=mList.get(pos).get("text0").toString();
 			String url=mList.get(pos).get("url").toString();
  			
 			mPad.showJuPad(pos, 
  					u1,sid,url,en, 
 					cn,pic0,pic1,book,text0);
  			
   		}catch(Throwable e){
 		}
	}
}
