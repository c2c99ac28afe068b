/*
 * Shows shop entries in a list, where each entry is a HashMap of strings. getItemViewType reads
 * each entry's "tag" key to choose a row layout, and getView inflates that layout or reuses a
 * recycled row through a view holder. For "item" rows, getView fills in the picture, text and
 * title, and stores all fields on the row as one pipe-joined string. The row's touch listener
 * highlights the row on press. On release it splits that string back into fields and passes them
 * to mPad.openShop_adapter.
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

import java.util.HashMap;
import java.util.List;

public class wybShopPad_adapter  extends BaseAdapter {
	private LayoutInflater inflator;
	private Context context;
	bobo16Activity mbobo=null;
	/**
	 * mPad receives the parsed fields of a tapped item, and mbobo supplies the screen width and
	 * pixel conversion used when sizing images.
	 */
	wybShopPad  mPad=null;
	
	myBmpLib bmpLib=null;
	
	String tepU2="";
	String sdcardPath="";
	String seg_mp3_lesson="";
	
	
	/**
	 * The ListView uses these values as indexes into its recycle bins, so each one must stay below
	 * getViewTypeCount, which returns 3.
	 */
	final int TYPE_item = 0;
	final int TYPE_dir = 1;
	final int TYPE_mp3 = 2;
	
	
	private List<HashMap<String, Object>> mList;
	
	public void setBmpBlank(){
		
	}
	/**
	 * mList is the same list object the caller passed in, so clearing it here also empties the
	 * caller's list.
	 */
	public void clearMemory(){
		if(bmpLib!=null) bmpLib.FreeBitmap_strMap();
		if(mList!=null) {mList.clear();mList=null;}
		
	}
	
	public wybShopPad_adapter(){};
	public wybShopPad_adapter(Context inContext,List<HashMap<String, Object>> mylist1,bobo16Activity bobo,wybShopPad inPad) {
		super();
		this.context = inContext;
		this.mList = mylist1;	
		
		mbobo=bobo;
		mPad=inPad;

		// The bitmap library gets both the activity and this adapter.
		bmpLib=new myBmpLib(mbobo,this);
	}
	
	public void setSdcardPath(String path){
		sdcardPath=path;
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
	  
	 // 当listview中的item有多种类型时，需要重写此方法，
	 //这样系统在填充view时就可以有选择性的进行复用了
	  @Override
	  public int getItemViewType(int position) {
	   // A missing tag makes toString throw, which is caught and leaves this default. An unknown
	   // tag also keeps it. So only TYPE_item or TYPE_dir can come back from here.
	   int ret = TYPE_item;
	   try{
		   String stag=mList.get(position).get("tag").toString();
		   if(stag.equals("dir")){
			   ret=TYPE_dir;
		   }else if(stag.equals("item")){
			   ret=TYPE_item;
		   }
	   }catch(Throwable t){;}
	   return ret;
	  }
	 
	  // 当listview中的item有多种类型时，需要重写此方法，
	 //这样系统在填充view时就可以有选择性的进行复用了
	 @Override
	 public int getViewTypeCount() {
	      return 3;
	 }
	  
	/**
	 * All three row layouts use the same view ids, so one holder class serves every type, and
	 * recycled rows skip findViewById.
	 */
	private class ItemViewHolder {
			RelativeLayout box0;
			public  ImageView image1;
			
			
			public  TextView itemTitle;
			public  TextView itemText;
			
			
		}
		private class PicViewHolder{			
			public ImageView img;
			public TextView txt;
		}
		
		/**
		 * Title style for shop items: bright red, fake-bold, 16 text size, left aligned.
		 * addTitleText_group uses the same style but a darker red.
		 */
		public void addTitleText(TextView inview,String intext){
			
			inview.setTextColor(Color.rgb(255, 0, 0));
			
			TextPaint tp= inview.getPaint(); 		  
		    tp.setFakeBoldText(true); //加粗 
		    inview.setGravity(Gravity.LEFT); 
			
			inview.setTextSize(16.0f);
			
			inview.setLineSpacing((float) 3.4, (float) 1.1); 
			
			inview.setText(intext);
		}
		
		public void addTitleText_group(TextView inview,String intext){
			
			inview.setTextColor(Color.rgb(99, 0, 0));
			
			TextPaint tp= inview.getPaint(); 		  
		    tp.setFakeBoldText(true); //加粗 
		    inview.setGravity(Gravity.LEFT); 
			
			inview.setTextSize(16.0f);
			
			inview.setLineSpacing((float) 3.4, (float) 1.1); 
			
			inview.setText(intext);
		}
		
		/**
		 * Body text style: dark grey at 12 text size, with the same line spacing as the titles.
		 */
		public void addText2(TextView inview,String inStr){
			
			inview.setTextColor(Color.rgb(66, 66, 66));
			inview.setTextSize(12.0f);
			inview.setGravity(Gravity.LEFT); 
			inview.setLineSpacing((float) 3.4, (float) 1.1);  
			
			inview.setText(inStr);
		}
		
		/**
		 * "0" means the entry has no picture and shows the blank drawable. Any other value is used
		 * as both cache key and source. The width is a quarter of the smaller screen side, e.g.
		 * 1080 becomes 270. Errors are swallowed, so the view keeps whatever image it had.
		 */
		public void addPic(ImageView inView,String inUrl){
			try{
				 if(inUrl.equals("0")){
					 inView.setImageResource(R.drawable.blank); 
				}
				else if(bmpLib!=null){
					bmpLib.addBmp_banner_bookpad2(inView, inUrl, inUrl, (int)(mbobo.minScreenWidth*0.25), 0);
				}
			}catch(Throwable t){;}
		}
		
		public void addIcon(ImageView view,String pic){
			// Loads a square icon of 40 units, converted to pixels by the activity.
			bmpLib.addBmp_item("pc_item", view,  pic,mbobo.getPX(40), mbobo.getPX(40));
		}
		
		@Override 
		public boolean isEnabled(int position) {
			// Rows cannot be selected through the list's own click handling. Taps reach the code
			// only through the touch listener set in getView.
			return false;
		}
		@Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			   ItemViewHolder hItem=null;
			   
			   if(position>mList.size()) return null;
			   
			   int type = getItemViewType(position);
			    // On a fresh row the layout is inflated for its type, and the holder is stored as
			    // the view's tag so later reuse can find it.
			    if (convertView == null) {
			    	switch (type) {
			    case TYPE_item:
			    	
			    	inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflator.inflate(R.layout.shop_item, null);
					hItem= new ItemViewHolder();
					
					hItem.box0=(RelativeLayout) convertView.findViewById(R.id.myListItem);
					hItem.image1=(ImageView) convertView.findViewById(R.id.image1);
					hItem.itemTitle=(TextView) convertView.findViewById(R.id.itemTitle);
					hItem.itemText=(TextView) convertView.findViewById(R.id.itemText);
					
					convertView.setTag(hItem);
			    	
	 			    break;	 			    				
	 			case TYPE_dir:
	 			 		    	
	 			    	inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						convertView = inflator.inflate(R.layout.local_item, null);
						ItemViewHolder hDir= new ItemViewHolder();
						hDir.box0=(RelativeLayout) convertView.findViewById(R.id.myListItem);
						hDir.image1=(ImageView) convertView.findViewById(R.id.image1);
						hDir.itemTitle=(TextView) convertView.findViewById(R.id.itemTitle);
						hDir.itemText=(TextView) convertView.findViewById(R.id.itemText);
						
						convertView.setTag(hDir);		   
	 			    	
	 			    
	 			    break;
	 			case TYPE_mp3:
	 				inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					convertView = inflator.inflate(R.layout.share_item, null);
					ItemViewHolder hMp3= new ItemViewHolder();
					hMp3.box0=(RelativeLayout) convertView.findViewById(R.id.myListItem);
					hMp3.image1=(ImageView) convertView.findViewById(R.id.image1);
					hMp3.itemTitle=(TextView) convertView.findViewById(R.id.itemTitle);
					hMp3.itemText=(TextView) convertView.findViewById(R.id.itemText);					
					convertView.setTag(hMp3);
					break;
			    }
			    	
			    }else{
			    	// The ListView only hands back a recycled view of the same type, so its tag is
			    	// always an ItemViewHolder. Only the item case keeps it, because only item
			    	// rows are filled in below.
			    	switch (type) {
				    case TYPE_item:
				    	hItem = (ItemViewHolder)convertView.getTag();
		 			    break;
		 			case TYPE_dir:
		 				ItemViewHolder hDir = (ItemViewHolder)convertView.getTag();
		 			    break;
		 			case TYPE_mp3:
		 				ItemViewHolder hMp3 = (ItemViewHolder)convertView.getTag();
		 			    break;
			    	}
			    }
			   
			   HashMap<String, Object> map=mList.get(position);
			   
			   switch (type) {
			    case TYPE_item:
			    	// Every key read here must be present. A missing key throws at toString and
			    	// the catch skips the rest, so a recycled row keeps its previous content.
			    	try{
				    String u1=map.get("u1").toString();
				    String uname=map.get("uname").toString();
				    String book=map.get("book").toString();		    
				    String bookid=map.get("bookid").toString();		    
				    String pic=map.get("pic").toString();
				    String price=map.get("price").toString();
				    String preview=map.get("preview").toString();
				    String path=map.get("path").toString();				    
				    String val=map.get("val").toString();
				    String tiji=map.get("tiji").toString();
				    
				    String text=map.get("text").toString();		    
					
				    addPic(hItem.image1, pic);
				    
				    addText2(hItem.itemText,text+"\r\n"+uname);				    
				    // For example, book "Math" and price "12" give "Math (12元)".
				    addTitleText(hItem.itemTitle,book+" ("+price+"元)");
				    
				    // Ten fields joined by "|" in a fixed order, which onTouchShopItem splits in
				    // the same order. text comes last, so it may contain "|", but a "|" inside any
				    // earlier field would shift every field after it.
				    hItem.box0.setTag(u1+"|"+uname+"|"+book+"|"+bookid+"|"+pic+"|"+price+"|"+preview+"|"+path+"|"+tiji+"|"+text);
				    
				    hItem.box0.setBackgroundColor(Color.rgb(255, 255, 255));
				    hItem.box0.setBackgroundResource(R.drawable.line01);
					    
				    // A new listener is attached on each bind. It returns the handler's result,
				    // which is always true.
				    hItem.box0.setOnTouchListener(new View.OnTouchListener() {
					         public boolean onTouch(View v, MotionEvent event) {							    
			    	
						    	  return(onTouchShopItem(v,event));
			    	
						     }
					      }); 
			    	}catch(Throwable t1){;}
			    break;
			    
			    case TYPE_mp3:
				    break;
			   }
			   
			    return convertView;
			}
		
	
		/**
		 * Returning true for every action keeps the row as the touch target, so it goes on to
		 * receive ACTION_UP after ACTION_DOWN. Press tints the row, and release or cancel restores
		 * the white and line01 background.
		 */
		public boolean  onTouchShopItem(View v, MotionEvent event){
			 
				 switch (event.getAction()) {				 
			     case MotionEvent.ACTION_DOWN      :
			    	 
			    	 ((RelativeLayout)v).setBackgroundColor(Color.rgb(200,200,150));
			    	
			     		break;
			     case MotionEvent.ACTION_UP        : 		     
			    	 ((RelativeLayout)v).setBackgroundColor(Color.rgb(255,255,255));
			    	 ((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
			    	 
			    	 String tag =v.getTag().toString();
			    	 
			    	 // Each step takes the text before the next "|" and drops it from the tag. If
			    	 // a separator is missing, the step exits without opening anything. For
			    	 // example, "u|n|b|7|p|9|v|a|t|hi" gives u1 "u", uname "n" and so on, with
			    	 // text "hi".
			    	 int p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 
			    	 
			    	 
			    	 String u1=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String uname=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String book=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String bookid=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String pic=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String price=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String preview=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String path=tag.substring(0,p1);
			    	 tag=tag.substring(p1+1);
			    	 
			    	 p1=tag.indexOf("|");
			    	 if(p1<0) break;
			    	 String tiji=tag.substring(0,p1);
			    	 
			    	 tag=tag.substring(p1+1);
			    	 String text=tag;
			    	 
			    	 // The arguments go in a different order from the tag: book, bookid, pic and
			    	 // text come before price and uname.
			    	 mPad.openShop_adapter(u1,book,bookid,pic,text,price,uname,preview,path,tiji);
			    	 break;
			    		
			     // After restoring the background, cancel falls through into the empty default.
			     case MotionEvent.ACTION_CANCEL: {
			    	 ((RelativeLayout)v).setBackgroundColor(Color.rgb(255,255,255));
			    	 
			    	 ((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
			    	 		    	
			     }	    		 
			     default: 		      
				 }
		      
		     return true;
		}
			  
			/**
			 * Same press and release highlighting as shop items. On release it expects a tag of
			 * the form "position|file" and reads the leading number; a non-numeric position makes
			 * parseInt throw.
			 */
			public  boolean onTouchDir(View v, MotionEvent event){
					 
					 switch (event.getAction()) {				 
				     case MotionEvent.ACTION_DOWN      :
				    	 
				    	 ((RelativeLayout)v).setBackgroundColor(Color.rgb(200,200,150));
				    	 
				     		break;
				     case MotionEvent.ACTION_UP        : 		     
				    	 ((RelativeLayout)v).setBackgroundColor(Color.rgb(255,255,255));
				    	 ((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				    	 
				    	 String sPath =v.getTag().toString(); 
				    	 
				    	 
				    	 int pos = sPath.indexOf("|");
				    	 if(pos<0) break;
				    	
				    	 String sPos=sPath.substring(0,pos);
				    	 String sFile=sPath.substring(pos+1);
				    	 
				    	 int nPos = Integer.parseInt(sPos);
				    	 
				     		break;			    	 
				     case MotionEvent.ACTION_CANCEL: {
				    	 ((RelativeLayout)v).setBackgroundColor(Color.rgb(255,255,255));
				    	 
				    	 ((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				    	 
				    	 		    	
				     }	    		 
				     default: 		      
					 }
			      
			     return true;
			}
	
}
