/*
 * Feeds a list of HashMap rows to an Android list view, picking one of three row layouts from each
 * row's "tag" value. getView inflates a row or reuses one, fills its icon, title and subtitle from
 * the map, and stores "position|path" as the tag of the row's box. The touch and long-click
 * handlers parse that tag back and pass the position and path to pcPad or bobo16Activity. They
 * share isLongClicked, so a long click stops the open action on the ACTION_UP that follows it.
 * clearMemory frees the bitmap cache and drops the list, so the adapter should not be asked for
 * rows after it.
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

public class pcPad_adapter extends BaseAdapter{
	   private Context context;
	   private List<HashMap<String, Object>> mList;
	   private LayoutInflater inflator;
	   /**
	    * mbobo supplies pixel conversion (getPX) and opens books; mPad takes the open, folder and
	    * delete requests parsed from row tags.
	    */
	   bobo16Activity mbobo = null;
	   pcPad mPad = null;
	   myBmpLib bmpLib = null;
	   String tepU2 = "";
	   String sdcardPath = "";
	   /**
	    * Set by the long-click listener, cleared on each ACTION_DOWN and ACTION_CANCEL, and read
	    * on ACTION_UP to decide whether the row opens.
	    */
	   boolean isLongClicked = false;
	   String seg_mp3_lesson = "";

	   public pcPad_adapter () {
		}
	   
	   /**
	    * Keeps a reference to the caller's list, not a copy. Only this constructor creates bmpLib,
	    * which addIcon needs.
	    */
	   public pcPad_adapter (Context c,List<HashMap<String, Object>> mylist,bobo16Activity inbobo,pcPad inPad) {
		      context =c;
		      mList = mylist;
		      mbobo = inbobo;
		      mPad =  inPad;
		      bmpLib = new myBmpLib(mbobo,this);
	   }
	    
	   public void setBmpBlank(){
	   }
	   
	   /**
	    * Because mList is the caller's own list object, clear() empties that list for the caller
	    * too before the reference is dropped.
	    */
	   public void clearMemory(){
			if ( bmpLib != null	){
				bmpLib.FreeBitmap_strMap();
			}

			if (mList != null){ 
				mList.clear();
				mList = null;
			}
	   }
	   
		public void setSdcardPath(String instr){
			sdcardPath = instr;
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
		
		/**
		 * ListView uses these values as recycler slot indices, so they must stay within 0 to
		 * getViewTypeCount() - 1.
		 */
		final int TYPE_item = 0;
		final int TYPE_dir  = 1;
		final int TYPE_mp3  = 2;

	   @Override
	   public int getItemViewType(int position) {
		   // A row with no "tag" key makes toString throw; the catch then leaves the default, so
		   // missing and unknown tags both give TYPE_item, as "wyb" and "ebook" do.
		   int type = TYPE_item;
		   try {
			   String tag = mList.get(position).get("tag").toString();
			   if ( tag.equals("mp3") ){
				   type = TYPE_mp3;
			   }else if ( tag.equals("wyb") ){
				   type =  	TYPE_item;
			   }else if ( tag.equals("ebook") ){
				   type =  	TYPE_item;
			   }else if ( tag.equals("dir") ){
				   type = TYPE_dir;
			   }
		   }catch (Throwable e) {
			}
		   return type;
	   }
	   
	   @Override
	   public int getViewTypeCount() {
		   // Must equal the number of distinct type constants above.
		   return 3;
	   }
	   
	   public void addTitleText(TextView inview,String intext){
		   	inview.setTextColor(Color.rgb(255,0,0));
		   	inview.getPaint().setFakeBoldText(true);//加粗
			inview.setGravity(Gravity.LEFT);
			inview.setTextSize(16);
			inview.setLineSpacing(3.4f, 1.1f);
			inview.setText(intext);
	   }
	   
	   public void addTitleText_group(TextView inview,String intext){
		   	inview.setTextColor(Color.rgb(99,0,0));
		   	inview.getPaint().setFakeBoldText(true);//加粗
			inview.setGravity(Gravity.LEFT);
			inview.setTextSize(16);
			inview.setLineSpacing(3.4f, 1.1f);
			inview.setText(intext);
	   }
	    
	   public void addText2(TextView inview,String inStr){
		   inview.setTextColor(Color.rgb(66, 66, 66));
		   inview.setTextSize(12);
		   inview.setGravity(Gravity.LEFT);
		   inview.setLineSpacing(3.4f, 1.1f);
		   inview.setText(inStr);
	   }
	   
	   /**
	    * Turns off the list's own selection and item clicks; rows react only through the touch and
	    * long-click listeners set on box0.
	    */
	   public boolean isEnabled(int position){
		   return false;
	   }
	  
	   @SuppressWarnings("static-access")
	   public View getView(int position, View convertView, ViewGroup parent) {
		   if (position > mList.size()){
			   return null;
		   }else {
				int type = getItemViewType(position);
				// Only the holder that matches the row's type is filled; the other one stays null.
				vItem hItem = null, hDir = null;
			    // 检查该contentView是否有缓存对象， 没有表示没有缓存， 则创建
				if (convertView == null) {
					switch (type) {
					case TYPE_item://根据不同的类型设置不同的布局
						// Item and folder rows share the local_item layout; mp3 rows use
						// share_item.
						inflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
						convertView  = inflator.inflate(R.layout.local_item,null);
						hItem  = new vItem();
						hItem.box0 = (RelativeLayout)convertView.findViewById(R.id.myListItem);
						hItem.image1 = (ImageView)convertView.findViewById(R.id.image1 );
						hItem.itemTitle = (TextView)convertView.findViewById(R.id.itemTitle);
						hItem.itemText = (TextView)convertView.findViewById(R.id.itemText);
						convertView.setTag(hItem);
						break;
					case TYPE_dir://根据不同的类型设置不同的布局
						inflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
						convertView  = inflator.inflate(R.layout.local_item,null);
						hDir  = new vItem();
						hDir.box0 = (RelativeLayout)convertView.findViewById(R.id.myListItem);
						hDir.image1 = (ImageView)convertView.findViewById(R.id.image1 );
						hDir.itemTitle = (TextView)convertView.findViewById(R.id.itemTitle);
						hDir.itemText = (TextView)convertView.findViewById(R.id.itemText);
						convertView.setTag(hDir);
						break;
					case TYPE_mp3://根据不同的类型设置不同的布局
						inflator = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
						convertView  = inflator.inflate(R.layout.share_item,null);
						vItem hMp3  = new vItem();
						hMp3.box0 = (RelativeLayout)convertView.findViewById(R.id.myListItem);
						hMp3.image1 = (ImageView)convertView.findViewById(R.id.image1 );
						hMp3.itemTitle = (TextView)convertView.findViewById(R.id.itemTitle);
						hMp3.itemText = (TextView)convertView.findViewById(R.id.itemText);
						convertView.setTag(hMp3);
						break;
					}
			    } else {
					switch (type) {
					case TYPE_item:
						hItem = (vItem)convertView.getTag();
						break;
					case TYPE_dir:
						hDir = (vItem)convertView.getTag();
						break;
					case TYPE_mp3:
						// mp3 rows keep their layout as inflated; no fields are bound to them
						// below.
						vItem tag1 = (vItem)convertView.getTag();
						break;
					}
			    }
				
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = mList.get(position);
				switch (type) {
				case TYPE_item:
					// Any missing map key throws in toString; the catch then leaves the row partly
					// filled, possibly with values from the view it was recycled from.
					try {
						String title = map.get("itemTitle").toString();
						String icon = map.get("imageTitle").toString().trim();
						String itemText = map.get("itemText").toString();
						String path = map.get("path").toString();
						String time = map.get("time").toString();
						String from = map.get("from").toString();
						
						// An icon string containing ".jpg" after its first character is loaded as
						// a bitmap; any other string is parsed as a drawable resource id.
						if (icon.indexOf(".jpg") > 0 ){
							addIcon(hItem.image1,icon);
						}else{
							hItem.image1.setImageResource( Integer.parseInt(icon) );
							hItem.image1.setBackgroundColor(0);
						}
						addTitleText(hItem.itemTitle,title);
						
						// For "自动查找" rows the subtitle is the path with sdcardPath removed, so
						// sdcardPath "/mnt/sdcard" and path "/mnt/sdcard/a/b.wyb" show "/a/b.wyb".
						// An empty from shows only the time; otherwise from, a space and the time
						// are shown.
						if ( from.equals("自动查找")){
							String text2 = path.replace(sdcardPath, "");
							addText2(hItem.itemText,text2);
						}else if (from.equals("")){
							addText2(hItem.itemText,time);
						}else{
							addText2(hItem.itemText,from+" "+time);
						}

						//long按后的事件set
						String item2 = String.valueOf(position)+"|"+path;
						// Handlers split this tag at the first "|", so "3|/mnt/sdcard/a|b" gives
						// position 3 and path "/mnt/sdcard/a|b".
						hItem.box0.setTag(item2);
						hItem.box0.setOnLongClickListener(new OnLongClickWyblesson());
						hItem.box0.setBackgroundColor(Color.rgb(255,255,255));
						hItem.box0.setBackgroundResource(R.drawable.line01);
						
						// Rows whose from is "电子书" open through onTouchEBook; all other item rows
						// open through onTouchWyb.
						if (from.equals("电子书")){
							hItem.box0.setOnTouchListener(
									new View.OnTouchListener() {
										public boolean onTouch(View arg0, MotionEvent arg1) {
											return (onTouchEBook(arg0,arg1));
									    }});
						}else{
							hItem.box0.setOnTouchListener(
									new View.OnTouchListener() {
										public boolean onTouch(View arg0, MotionEvent arg1) {
											return (onTouchWyb(arg0,arg1));
									    }});
						}
					   } catch (Throwable e) {
					}
					break;
				case TYPE_dir:
					try {
						String title = map.get("itemTitle").toString();
						String icon = map.get("imageTitle").toString().trim();
						String itemText = map.get("itemText").toString();
						String path = map.get("path").toString();
						String time = map.get("time").toString();
						String from = map.get("from").toString();

						// A folder icon is always a resource id and is set as the background, not
						// as the image.
						hDir.image1.setBackgroundResource( Integer.parseInt(icon) );
						addTitleText(hDir.itemTitle,title);
						
						if ( from.equals("自动查找")){
							String text2 = path.replace(sdcardPath, "");
							addText2(hDir.itemText,text2);
						}else if (from.equals("")){
							addText2(hDir.itemText,time);
						}else{
							addText2(hDir.itemText,from+" "+time);
						}

						//long按后的事件set
						String item2 = String.valueOf(position)+"|"+path;
						hDir.box0.setTag(item2);
						hDir.box0.setOnLongClickListener(new OnLongClickWyblesson());
						hDir.box0.setBackgroundColor(Color.rgb(255,255,255));
						hDir.box0.setBackgroundResource(R.drawable.line01);
						hDir.box0.setOnTouchListener(
								new View.OnTouchListener() {
									public boolean onTouch(View arg0, MotionEvent arg1) {
										return (onTouchWyb_dir(arg0,arg1));
								    }});

					   } catch (Throwable e) {
					}
					break;
				case TYPE_mp3:
					break;
				}
				return convertView;
		  }
	    }
	   
	    private class vPic {
			public ImageView img;
			public TextView txt;
		}

		/**
		 * Clears any background color, then passes the loading to bmpLib under the "pc_item" key
		 * with sizes getPX(40) and getPX(60).
		 */
		public void addIcon(ImageView view,String pic){
			view.setBackgroundColor(0);
			bmpLib.addBmp_item("pc_item",view, pic,mbobo.getPX(40),mbobo.getPX(60));
		}
		
		/**
		 * Row holder kept as the convertView tag, so a reused row needs no findViewById lookups.
		 */
		private class vItem {
			RelativeLayout box0;
			public ImageView image1;
			public TextView itemTitle;
			public TextView itemText;
		}

		/**
		 * ACTION_DOWN highlights the row and clears the long-click flag. ACTION_UP restores the
		 * background and opens the row through mPad.openWyb_adapter, unless a long click fired
		 * since the press. Returning false lets the view's own touch handling run, which is what
		 * detects the long click.
		 */
		public boolean onTouchWyb(View v, MotionEvent event) {
			switch(event.getAction())   {  
			case MotionEvent.ACTION_DOWN:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));
				isLongClicked = false;
				break;   
			case MotionEvent.ACTION_UP :   
				if( isLongClicked == false ){
					((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
					((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
					String tag = v.getTag().toString();
					int p1 = tag.indexOf("|");
					// A tag without "|" consumes the event and opens nothing.
					if (p1 < 0 ) return true;
					String sPos = tag.substring(0,p1);
					String sPath = tag.substring(p1+1);
					// A prefix that is not a number throws NumberFormatException here; nothing in
					// this method catches it.
					int pos = Integer.parseInt(sPos);
					mPad.openWyb_adapter(pos, sPath);
				}
				break;   
			case MotionEvent.ACTION_CANCEL:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
				((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				isLongClicked = false;
				break;   
			} 
			return false;
		}
		
		/**
		 * Same press and release handling as onTouchWyb, but opens the book at its top, with a
		 * trailing "/" appended to the path.
		 */
		public boolean onTouchEBook(View v, MotionEvent event) {
			switch(event.getAction())   {  
			case MotionEvent.ACTION_DOWN:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));
				isLongClicked = false;
				break;   
			case MotionEvent.ACTION_UP :   
				if( isLongClicked == false ){
					((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
					((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
					String tag = v.getTag().toString();
					int p1 = tag.indexOf("|");
					if (p1 < 0 ) return true;
					String sPos = tag.substring(0,p1);
					String sPath = tag.substring(p1+1);
					int pos = Integer.parseInt(sPos);
					// The parsed position is not passed on; a tag "2|/mnt/sdcard/book" opens
					// "/mnt/sdcard/book/" with -1 as the first argument.
					mbobo.showJujuBookMain(-1, sPath+"/");
				}
				break;   
			case MotionEvent.ACTION_CANCEL:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
				((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				isLongClicked = false;
				break;   
			} 
			return false;
		}
		
		/**
		 * Same press handling as onTouchWyb, but only the path goes to mPad.openBaiduDir.
		 */
		public boolean onTouchWyb_dir(View v, MotionEvent event) {
			switch(event.getAction())   {  
			case MotionEvent.ACTION_DOWN:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));
				isLongClicked = false;
				break;   
			case MotionEvent.ACTION_UP :   
				if( isLongClicked == false ){
					((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
					((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
					String tag = v.getTag().toString();
					int p1 = tag.indexOf("|");
					if (p1 < 0 ) return true;
					String sPos = tag.substring(0,p1);
					String sPath = tag.substring(p1+1);
					int pos = Integer.parseInt(sPos);
					mPad.openBaiduDir(sPath);
				}
				break;   
			case MotionEvent.ACTION_CANCEL:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
				((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				isLongClicked = false;
				break;   
			} 
			return false;
		}
		
		/**
		 * No long-click check; returning true consumes every event, so the view's own long-click
		 * detection does not see them.
		 */
		public boolean onTouchDir(View v, MotionEvent event) {
			switch(event.getAction())   {  
			case MotionEvent.ACTION_DOWN:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));
				break;   
			case MotionEvent.ACTION_UP :   
				((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
				((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				String tag = v.getTag().toString();
				int p1 = tag.indexOf("|");
				if (p1 >= 0 ){
					String sPos = tag.substring(0,p1);
					String sPath = tag.substring(p1+1);
					int pos = Integer.parseInt(sPos);
				}
				break;   
			case MotionEvent.ACTION_CANCEL:
				((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
				((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
				break;   
			} 
			return true;
		}
		

		/**
		 * Sets isLongClicked before anything else, so even a malformed tag stops the next
		 * ACTION_UP from opening the row. It then passes the parsed position and path to
		 * mPad.dlg_deleItem.
		 */
		private  class  OnLongClickWyblesson implements View.OnLongClickListener{   	   
			@Override
			public boolean onLongClick(View arg0) {
				isLongClicked = true;
				try {
					String tag = arg0.getTag().toString();
					int p1 = tag.indexOf("|");
					if (p1 >= 0 ){
						String sPos = tag.substring(0,p1);
						String sPath = tag.substring(p1+1);
						int pos = Integer.parseInt(sPos);
						mPad.dlg_deleItem(pos,sPath);
						((RelativeLayout)arg0).setBackgroundColor(Color.rgb(255, 255, 255));
						((RelativeLayout)arg0).setBackgroundResource(R.drawable.line01);
					}else{
						// A tag without "|" returns true; a parsed tag or an exception returns
						// false.
						return  true;
					}
				}catch (Throwable e) {
					return  false;
				}
				return false;   
			}   			     
		 }   
}
