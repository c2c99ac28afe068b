/*
 * Feeds a list view from a list of string-keyed maps, choosing a row kind from each map's "tag"
 * value: "mp3" rows use the share_item layout, while "dir", "wyb" and any other or missing tag use
 * local_item. getView inflates a row once, caches its child views in an ItemViewHolder set as the
 * row's tag, then binds map fields and writes "position|path" onto the row's RelativeLayout so the
 * touch handlers can recover both later. Item rows open their entry through mPad.openWyb_adapter
 * on a plain tap and ask mPad.dlg_deleItem on a long press. The isLongClicked flag, set by the
 * long-click listener and reset on ACTION_DOWN, keeps a long press from also opening the entry.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class wybOutPutPad_adapter extends BaseAdapter{

	private LayoutInflater inflator;
	private List<HashMap<String, Object>>   mList;
	private Context context;	
	bobo16Activity mbobo = null;
	/**
	 * Shared between OnLongClickWyblesson2 and onTouchWyb: true from a long press until the next
	 * ACTION_DOWN or ACTION_CANCEL.
	 */
	boolean isLongClicked = false;
	wybOutputPad mPad = null;
	myBmpLib bmpLib = null;
	String tepU2 = "";
	/**
	 * Prefix stripped from the displayed paths of auto-found item rows; set through setSdcardPath
	 * before rows are bound.
	 */
	String sdcardPath = "";
	String seg_mp3_lesson = "";
	/**
	 * The three row kinds must stay within 0 to getViewTypeCount() - 1, since the list view uses
	 * them as indexes when it keeps recycled rows apart.
	 */
	final int TYPE_item = 0;
	final int TYPE_dir  = 1;
	final int TYPE_mp3  = 2;
	
	public wybOutPutPad_adapter() {
	}
	public wybOutPutPad_adapter(Context context, 
			List<HashMap<String, Object>> mylist1,  
			bobo16Activity bobo,
			wybOutputPad inPad) {
		this.context =context;
		mList=(List<HashMap<String, Object>>) mylist1;
		mbobo = bobo;
		mPad = inPad;
	}
	
	public void setBmpBlank() {
		
	}
	
	/**
	 * Frees cached bitmaps, then empties and drops the list; afterwards getCount, getItem and
	 * getView read mList directly, so the adapter must not be queried again.
	 */
	public void clearMemory() {
		if (this.bmpLib != null)
		{
			this.bmpLib.FreeBitmap_strMap();
		}
		//关闭文件列表
    	if (mList != null)
    	{
    		mList.clear();
    		mList = null;
    	}
	}
	
	public void setSdcardPath(String instr) {
		sdcardPath = instr;
	}
	
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return  position;
	}

	/**
	 * A map with no "tag" key throws inside the try and falls back to TYPE_item, as does an
	 * unrecognised tag; for example "mp3" gives 2 and "dir" gives 1.
	 */
	@Override
	public int getItemViewType(int position) {
		String tag = "";
		int iResult = TYPE_item;
		try {

			HashMap<String, Object> map= mList.get(position);

			tag= map.get("tag").toString();
			if (tag.equals("mp3")) return TYPE_mp3;
			if (tag.equals("wyb")) return TYPE_item;
			if (tag.equals("dir")) return TYPE_dir;
			
		} catch (Throwable e) {
		}
		return iResult;
	}
	/**
	 * Must match the number of TYPE_ constants; the list view then passes getView only a
	 * convertView built for the same type, so the holder read back from its tag fits.
	 */
	@Override
    public int getViewTypeCount() {
    return 3;
	}
	/**
	 * Bold 16-unit red title style; addTitleText_group differs only in a darker red.
	 */
	public void addTitleText(TextView inview, String intext) {
		inview.setTextColor(Color.rgb(255,0,0));
		inview.getPaint().setFakeBoldText(true);//加粗
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(intext);
	}
	
	public void addTitleText_group(TextView inview, String intext) {
		inview.setTextColor(Color.rgb(99,0,0));
		inview.getPaint().setFakeBoldText(true);//加粗
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(intext);
	}
	
	public void addText2(TextView inview, String inStr) {
		inview.setTextColor(Color.rgb(66,66,66));
		inview.setTextSize(12);
		inview.setGravity(Gravity.LEFT);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(inStr);
	}
	
	
	/**
	 * Every row reports disabled, so the list view's own selection and item clicks stay off and
	 * rows react only through the listeners set in getView.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   String itemTitle="";
	   String imageTitle="";
	   String itemText ="";
	   String paths = "";
	   String nSize = "";
	   String from = "";
	   HashMap<String, Object> map=null;
	   ItemViewHolder hItem = null;
	   ItemViewHolder hMp3 = null;
	   ItemViewHolder hDir = null;
	   View rootView = convertView;
	   int itemType = 0;
	  
	   if (position > mList.size() ) return null;
	   
	   itemType = getItemViewType(position);
	   
	   // A fresh row is inflated for its type; item and dir rows share local_item, and the holder
	   // stored with setTag is what the recycled branch below reads back.
	   if (rootView == null) {
		   
		   switch (itemType) {
		   
		   case (TYPE_item) :
				inflator =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				rootView = inflator.inflate(R.layout.local_item, null);

				hItem = new ItemViewHolder();
				hItem.box0 = (RelativeLayout)rootView.findViewById(R.id.myListItem);
		        hItem.image1 = (ImageView)rootView.findViewById(R.id.image1);
		        hItem.itemTitle = (TextView)rootView.findViewById(R.id.itemTitle);
		        hItem.itemText = (TextView)rootView.findViewById(R.id.itemText);
		        
		        rootView.setTag(hItem);
		        break;
		   case (TYPE_dir) :	   
				inflator =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				rootView = inflator.inflate(R.layout.local_item, null);

				hDir= new ItemViewHolder();
				hDir.box0 = (RelativeLayout)rootView.findViewById(R.id.myListItem);
				hDir.image1 = (ImageView)rootView.findViewById(R.id.image1);
				hDir.itemTitle = (TextView)rootView.findViewById(R.id.itemTitle);
				hDir.itemText = (TextView)rootView.findViewById(R.id.itemText);
		        
				rootView.setTag(hDir);
		        break;
		   case (TYPE_mp3):
				inflator =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
				rootView = inflator.inflate(R.layout.share_item, null);
				hMp3 = new ItemViewHolder();
				hMp3.box0 = (RelativeLayout)rootView.findViewById(R.id.myListItem);
		        hMp3.image1 = (ImageView)rootView.findViewById(R.id.image1);
		        hMp3.itemTitle = (TextView)rootView.findViewById(R.id.itemTitle);
		        hMp3.itemText = (TextView)rootView.findViewById(R.id.itemText);
		        
		        rootView.setTag(hMp3);
		        break;
		   }
	        
	   }else{
		   switch (itemType) {
		    
			   case (TYPE_mp3):
				   hMp3= (ItemViewHolder)rootView.getTag();
				   break;
			   case (TYPE_item) :
				   hItem= (ItemViewHolder)rootView.getTag();
				   break;
			   case (TYPE_dir) :
				   hDir= (ItemViewHolder)rootView.getTag();
				   break;      
		   }
	   }
		   
	   map=mList.get(position);
	   
	   switch (itemType) {
	   
	   case (TYPE_item) :
		   try{
			   itemTitle= map.get("itemTitle").toString();
			   imageTitle=map.get("imageTitle").toString().trim();
			   itemText= map.get("itemText").toString();
			   paths= map.get("path").toString();
			   nSize= map.get("time").toString();
			   from = map.get("from").toString();
			   
			   // imageTitle must parse as a drawable resource id; a parse failure or any missing
			   // key throws and is swallowed by the catch, leaving a recycled row showing what it
			   // last held.
			   hItem.image1.setBackgroundResource(Integer.parseInt(imageTitle)); 
			   addTitleText(hItem.itemTitle, itemTitle);
			   // For source "自动查找" the path minus sdcardPath is shown, e.g. "/sdcard/a/b.wyb" with
			   // sdcardPath "/sdcard" shows "/a/b.wyb"; an empty source shows only the "time"
			   // value, and any other shows source, a space, then the time.
			   if (from.equals("自动查找")){
				   String text2 = paths.replace(sdcardPath, "");
				   addText2(hItem.itemText, text2);
			   }else{
				   if (from.equals(""))
					   addText2(hItem.itemText, nSize);
				   else 
					   addText2(hItem.itemText, from + " "+nSize);
			   }
			   
			   // Encodes the row as "position|path", e.g. "3|/x/y.wyb"; the touch and long-click
			   // handlers split it at the first '|', so a path that itself holds '|' still parses.
			   hItem.box0.setTag(String.valueOf(position)+"|"+paths);
			   hItem.box0.setOnLongClickListener(new OnLongClickWyblesson2());
			   hItem.box0.setBackgroundColor(Color.rgb(255, 255, 255));
			   // The line01 drawable replaces the white colour just set, giving the resting look
			   // that the touch handlers restore after a press.
			   hItem.box0.setBackgroundResource(R.drawable.line01);
			   // Listeners are set again on every bind because the row may be recycled from
			   // another position; the data they act on comes from the box's tag, not from this
			   // call.
			   hItem.box0.setOnTouchListener(
					   new View.OnTouchListener(){  
				       @Override  
				       public boolean onTouch(View v, MotionEvent event) {  
				        return onTouchWyb(v,event);
				       }  
				   }); 
			   
		   }catch(Throwable e){
			   
		   }
		   break;

	   case (TYPE_dir) :
		   try{
			   itemTitle= map.get("itemTitle").toString();
			   imageTitle=map.get("imageTitle").toString().trim();
			   itemText= map.get("itemText").toString();
			   paths= map.get("path").toString();
			   hDir.image1.setBackgroundResource(Integer.parseInt(imageTitle)); 
			   addTitleText(hDir.itemTitle, itemTitle);
			   addText2(hDir.itemText, paths);
			   hDir.box0.setTag(String.valueOf(position)+"|"+paths);
			   hDir.box0.setBackgroundColor(Color.rgb(255, 255, 255));
			   hDir.box0.setBackgroundResource(R.drawable.line01);
			   // Dir rows get no long-click listener, and onTouchDir consumes every event, so
			   // these rows never start a long press.
			   hDir.box0.setOnTouchListener(new View.OnTouchListener(){  
			       @Override  
			       public boolean onTouch(View v, MotionEvent event) {  
			        return onTouchDir(v,event);
			       }  
			   }); 
		   }catch(Throwable e){
				   
		   }
		   break;
		
	   case (TYPE_mp3):
		   try{
			   bobo16Activity mbobo1 = mbobo;
		   }catch(Throwable e){
			   
		   }
		   break;
		   
	   } 

		
	   return rootView;
	}

	
	public void addIcon(ImageView view,String pic) {
		bmpLib.addBmp_item("pc_item", view, pic, mbobo.getPX(40), mbobo.getPX(40));
	}
	
	//课件列表的点击事件
		public boolean onTouchWyb(View v, MotionEvent event) {
	        // Returns false for every action so the view's own touch handling still runs; that
	        // handling is what detects the long press and calls OnLongClickWyblesson2. On
	        // ACTION_UP with no long press the row gets its resting look back and the tag is
	        // split, e.g. "3|/x/y.wyb" opens position 3 with path "/x/y.wyb"; a tag without '|'
	        // returns early.
	        switch (event.getAction())  
	        {  
	           case MotionEvent.ACTION_DOWN:  
	            	((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));
	            	// Reset at the start of each press so an earlier long press cannot suppress
	            	// this tap.
	            	this.isLongClicked = false;
	               break;  
	           case MotionEvent.ACTION_MOVE:  
	               break;  
	           case MotionEvent.ACTION_UP:  
	           {  
	        	 if (!isLongClicked){
	               ((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
	               ((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
	               String tag = v.getTag().toString();
		     	   int p1 = tag.indexOf("|");
		     	   if (p1 < 0) return true;
		     	   String sPos = tag.substring(0,p1);
		     	   String sPath = tag.substring(p1+1);
		     	   int pos = Integer.parseInt(sPos);
		     	   (this.mPad).openWyb_adapter(pos,sPath);
	        	 }
	               break;  
	           }  
	           case MotionEvent.ACTION_CANCEL:  
	            	((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
	            	((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
	            	this.isLongClicked = false;
	               break;  
	           default:  
	               break;  
	            }
			return false;
	   }
	//目录列表项的点击事件
	public boolean onTouchDir(View v, MotionEvent event) {
	        // Returns true for every action, consuming the whole gesture so no click or long press
	        // follows; the highlight and its reset mirror onTouchWyb.
	        switch (event.getAction())  
	        {  
	           case MotionEvent.ACTION_DOWN:  
	            	((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));
	               break;  
	           case MotionEvent.ACTION_MOVE:  
	               break;  
	           case MotionEvent.ACTION_UP:  
	           {  
	               ((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
	               ((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
	               String tag = v.getTag().toString();
		     	   int p1 = tag.indexOf("|");
		     	   if (p1 < 0) return true;
		     	   String sPos = tag.substring(0,p1);
		     	   String sPath = tag.substring(p1+1);
		     	   int pos = Integer.parseInt(sPos);
	               break;  
	           }  
	           case MotionEvent.ACTION_CANCEL:  
	            	((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
	            	((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
	               break;  
	           default:  
	               break;  
	            }
			return true;
	   }
	

	//课件列表的长按事件
	private class OnLongClickWyblesson2 implements View.OnLongClickListener{  
	     /**
	      * Sets isLongClicked first so onTouchWyb ignores the ACTION_UP that ends this press.
	      * After passing the parsed position and path to mPad.dlg_deleItem it returns false, as it
	      * does if anything throws, while a tag without '|' returns true.
	      */
	     public boolean onLongClick(View view) {
	    	 boolean result = true;
	    	 isLongClicked = true;
	    	 try{
	    	     String tag = view.getTag().toString();
		     	   int p1 = tag.indexOf("|");
		     	   if (p1 < 0) return result;
		     	   String sPos = tag.substring(0,p1);
		     	   String sPath = tag.substring(p1+1);
		     	   int pos = Integer.parseInt(sPos);
		     	   (mPad).dlg_deleItem(pos,sPath);
		     	   result = false;
		     	   
		     	   ((RelativeLayout)view).setBackgroundColor(Color.rgb(255, 255, 255));
		     	   ((RelativeLayout)view).setBackgroundResource(R.drawable.line01);
	    	 }catch(Throwable e){
	    		 result = false;
	    	 }
	    	 return result;
	    }  
	} 
	
	//used for pic
	private class PicViewHolder{  
	      public ImageView img;  
	      public TextView txt;  
	}  
	
	//used for other
		private class ItemViewHolder{ 
			  /**
			   * Child views of one row, found once at inflate time so rebinding a recycled row
			   * skips the lookups.
			   */
			  public ImageView image1;
		      public TextView itemTitle;  
		      public TextView itemText;  
		      RelativeLayout box0;
	}  
	
	

}
