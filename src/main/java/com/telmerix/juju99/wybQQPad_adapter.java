/*
 * Adapter that turns the panel's parsed entries into list rows and sends row taps back to the
 * panel. It shares its list object with wybQQPad, so the panel's clear-and-refill plus notify is
 * enough to refresh it. getView fills in rows of type 0, which includes entries tagged "item" and
 * entries with no usable tag. It stores "kind|key|name" on each row container, and onTouchQQGroup
 * splits that text again to call mPad.openQQGroup_adapter. Icons come from myBmpLib, which is
 * given this adapter, and rescPicDownload simply re-notifies so the rows rebind.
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

public class wybQQPad_adapter extends BaseAdapter {
	private Context context = null;
	private List<HashMap<String, Object>> mList;
	bobo16Activity mbobo = null;
	wybQQPad mPad = null;

	private LayoutInflater inflator;
	
	myBmpLib bmpLib = null;
	
	String tepU2 = "";
	String sdcardPath = "";
	String seg_mp3_lesson = "";

	/**
	 * Holder kept in each inflated row's tag, so recycled rows skip the findViewById lookups.
	 */
	private class vItem {
		RelativeLayout box0;
		public ImageView image1;
		public TextView itemTitle;
		public TextView itemText;
	}

	private class vPic {
		public ImageView img;
		public TextView txt;
	}

	

	public wybQQPad_adapter() {
		
	}

	public wybQQPad_adapter(Context context,
			List<HashMap<String, Object>> mylist1, bobo16Activity bobo, wybQQPad inPad) {
		this.context = context;
		this.mList = mylist1;
		mbobo = bobo;
		mPad = inPad;
		
		// myBmpLib receives this adapter along with the activity.
		bmpLib = new myBmpLib(mbobo,  this);

		
	}

	public void setBmpBlank() {

	}

	/**
	 * Frees the cached bitmaps and clears and drops the list. Because wybQQPad holds the same
	 * list, its entries are cleared too.
	 */
	public void clearMemory() {
		if(bmpLib!=null){
			bmpLib.FreeBitmap_strMap();
		}
		
		if(mList!=null){
			mList.clear();
			mList = null;
		}

	}

	
	public void setSdcardPath(String instr){
		sdcardPath = instr;
	}

	

	@Override
	public int getCount() {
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
	/**
	 * Type values must stay below getViewTypeCount, which is 3, as ListView requires.
	 */
	final int TYPE_item = 0;
	final int TYPE_dir = 1;
	final int TYPE_mp3 = 2;
	
	/**
	 * A "dir" tag gives 1. "item", any other tag, and a missing tag (the toString call throws and
	 * is caught) all give 0. No tag maps to 2 here.
	 */
	@Override
	public int getItemViewType(int position) {
		int result = TYPE_item;
		try {			
			String tag = mList.get(position).get("tag").toString();
			if (tag.equals("dir")) {
				result = TYPE_dir;			
			} else if (tag.equals("item")) {
				result = TYPE_item;
			}
		} catch (Throwable ex) {
			result = TYPE_item;

		}

		return result;
	}
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	

	public void addTitleText(TextView inview, String intext) {
		inview.setTextColor(Color.rgb(255, 0, 0));
		inview.getPaint().setFakeBoldText(true);
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText(intext);
	}
	
	public void addTitleText_group(TextView inview, String intext) {
		inview.setTextColor(Color.rgb(99,0,0));
		inview.getPaint().setFakeBoldText(true);
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText(intext);
	}

	public void addText2(TextView inview, String inStr) {
		inview.setTextColor(Color.rgb(66, 66, 66));
		inview.setTextSize(12);
		inview.setGravity(Gravity.LEFT);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText(inStr);
	}

	
	/**
	 * Rows are never enabled for list selection; taps are handled instead by the touch listener
	 * set on box0.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position > mList.size()) {
			return null;
		}

		vItem hItem = null;

		int type = this.getItemViewType(position);

		if (convertView == null) {
			switch (type) {
			case 0:		
				inflator = (LayoutInflater) (context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflator.inflate(R.layout.local_item_free, null);

				hItem = new vItem();

				hItem.box0 = (RelativeLayout) convertView
						.findViewById(R.id.myListItem);

				hItem.image1 = (ImageView) convertView.findViewById(R.id.image1);
				hItem.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				hItem.itemText = (TextView) convertView
						.findViewById(R.id.itemText);				

				// The holder saved here is read back in the else branch when the view is recycled.
				convertView.setTag(hItem);

				break;
			case 1:			
				inflator = (LayoutInflater) (context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflator.inflate(R.layout.local_item, null);

				vItem hDir = new vItem();

				hDir.box0 = (RelativeLayout) convertView
						.findViewById(R.id.myListItem);

				hDir.image1 = (ImageView) convertView.findViewById(R.id.image1);
				hDir.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				hDir.itemText = (TextView) convertView
						.findViewById(R.id.itemText);				

				convertView.setTag(hDir);

				break;
			case 2:				
				inflator = (LayoutInflater) (context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
				convertView = inflator.inflate(R.layout.share_item, null);

				vItem hMp3 = new vItem();

				hMp3.box0 = (RelativeLayout) convertView
						.findViewById(R.id.myListItem);

				hMp3.image1 = (ImageView) convertView.findViewById(R.id.image1);
				hMp3.itemTitle = (TextView) convertView
						.findViewById(R.id.itemTitle);
				hMp3.itemText = (TextView) convertView
						.findViewById(R.id.itemText);				

				convertView.setTag(hMp3);

				break;
			}

		} else {
			switch (type) {
			case 0:
				hItem = (vItem) convertView.getTag();

				break;
			case 1:
				vItem hDir = (vItem) convertView.getTag();

				break;

			case 2:
				vItem hMp3 = (vItem) convertView.getTag();

				break;
			}
		}

		HashMap<String, Object> map = mList.get(position);		

		switch (type) {
		case 0:
			try {
				String name = map.get("name").toString();
				String kind = map.get("kind").toString();
				String key = map.get("key").toString();
				String info = map.get("info").toString();
				String gid = map.get("gid").toString();
				String pic = map.get("pic").toString();

				// A remote icon is loaded only when ".jpg" occurs after index 0: "a.jpg" matches
				// at 1, while ".jpg" alone, at 0, falls back to the placeholder images.
				if (pic.indexOf(".jpg") > 0) {
					addIcon(hItem.image1, pic);
				}else{
					hItem.image1.setBackgroundResource(R.drawable.blank);
					hItem.image1.setImageResource(R.drawable.tv_my01_1);
				}
				
				// For "qq" and "wx" the gid becomes a first line above the info text; the web-type
				// kinds show the info alone.
				if(kind.equals("qq")){
					addText2(hItem.itemText, "群号:"+gid+"\r\n"+info);
				}else if(kind.equals("wx")){
					addText2(hItem.itemText, "微信中搜公众号:"+gid+"\r\n"+info);
				}else if(kind.equals("web")){
					addText2(hItem.itemText, info);
				}else if(kind.equals("net")){
					addText2(hItem.itemText, info);
				}else if(kind.equals("netdisk")){
					addText2(hItem.itemText, info);
				}else if(kind.equals("mail")){
					addText2(hItem.itemText, info);
					addTitleText(hItem.itemTitle, name);
					// Mail rows get a title and text but no tag or tap handling. The listener is
					// cleared because a recycled row would otherwise keep the listener of the
					// entry it showed before.
					hItem.box0.setOnTouchListener(null);
					break;
				}
				
				if(kind.equals("web")){
					addTitleText(hItem.itemTitle, name);					
				}else{
					addTitleText(hItem.itemTitle, name);
				}
				
				
				
				// Kind runs to the first bar and key to the second, and the name is the rest:
				// "qq|12345|Group A" splits into qq, 12345 and "Group A". A name may contain bars,
				// but a kind or key may not.
				hItem.box0.setTag(kind + "|"+key+"|"+name);

				hItem.box0.setBackgroundColor(Color.rgb(255, 255, 255));
				hItem.box0.setBackgroundResource(R.drawable.line01);
				hItem.box0.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return onTouchQQGroup(v, event);
					}
				});
			} catch (Throwable ex) {

			}

			break;
			
		case 2:
			break;

		}

		return convertView;
	}

	
	public void addIcon(ImageView view, String pic) {
		// Loads the icon through myBmpLib under the "pc_item" key, passing getPX(40) and getPX(60)
		// as the sizes.
		bmpLib.addBmp_item("pc_item", view, pic, mbobo.getPX(40), mbobo.getPX(60));
	}


	public void rescPicDownload(String r) {
		notifyDataSetChanged();
	}

	/**
	 * Tints the row on DOWN, and restores the line01 background on both UP and CANCEL. Only UP
	 * opens the entry. Returning true keeps the rest of the gesture coming to this listener.
	 */
	public boolean onTouchQQGroup(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			
			((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));


			break;

		case MotionEvent.ACTION_UP:
			((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
			((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
			
			String tag = v.getTag().toString();
			int pos = tag.indexOf("|");
			if(pos>=0){
				String kind = tag.substring(0, pos);
				tag = tag.substring(pos+1);
				pos = tag.indexOf("|");
				if(pos>=0){
					String key = tag.substring(0, pos);
					String name = tag.substring(pos+1);
					
					mPad.openQQGroup_adapter(kind, name, key);
				
				}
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
	 * Gives a row the same press highlight as onTouchQQGroup. On UP the text before the first bar
	 * is parsed as an int, so a non-numeric first segment throws NumberFormatException out of the
	 * listener.
	 */
	public boolean onTouchDir(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			
			((RelativeLayout)v).setBackgroundColor(Color.rgb(200, 200, 150));


			break;

		case MotionEvent.ACTION_UP:
			((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
			((RelativeLayout)v).setBackgroundResource(R.drawable.line01);
			
			String tag = v.getTag().toString();
			int pos = tag.indexOf("|");
			if(pos>=0){
				String spos = tag.substring(0, pos);
				tag = tag.substring(pos+1);	
				
				Integer.parseInt(spos);
			}
			
			break;

		case MotionEvent.ACTION_CANCEL:
			((RelativeLayout)v).setBackgroundColor(Color.rgb(255, 255, 255));
			((RelativeLayout)v).setBackgroundResource(R.drawable.line01);

			break;

		}
		return true;
	}

	

}
