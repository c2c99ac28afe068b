/*
 * Renders a list of map rows in two layouts: rows whose "tag" is "word" become touchable word rows
 * with a play icon, and every other row becomes a grey title row. Each word row's box carries a
 * "word|position" tag. Pressing it speaks the word through mbobo.tts_play, and a long press looks
 * up the meaning and adds it to mPad unless it is already there. The touch listener and the
 * long-click listener share curPos and isLongClicked. clearMemory nulls mList, so the adapter must
 * not be asked for rows after it, since getCount reads that list.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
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

public class speakPad_word_adapter extends BaseAdapter{

	private LayoutInflater inflator;
	private Context context;
	private List<HashMap<String, Object>> mList;
	bobo16Activity mbobo = null;
	speakPad_teacher mPad = null;
	/**
	 * Position parsed from the tag of the last pressed or long-pressed word row; stays -1 until
	 * the first press.
	 */
	int curPos = -1;
	/**
	 * Cleared on every ACTION_DOWN and set by OnLongClickWord, so the ACTION_UP branch can tell a
	 * plain tap from a long press.
	 */
	boolean isLongClicked = false;
	myBmpLib bmpLib = null;
	HashMap<String, cool_PlayBtn> btnMap = null;
	public final int COLOR1 = Color.rgb(255,255,255);
	
    /**
     * ListView requires view types in the range 0 to getViewTypeCount()-1, so these two values
     * must stay 0 and 1.
     */
    final int  TYPE_item = 0;
    final int TYPE_pic = 1;
	
	public speakPad_word_adapter(){
	}
	
    public speakPad_word_adapter(Context context, 
    		List<HashMap<String, Object>> mylist1,bobo16Activity bobo,speakPad_teacher bookpad){
    	this.context = context;
    	mList = mylist1;
    	mbobo = bobo;
    	mPad = bookpad;
    	bmpLib = new myBmpLib(mbobo,this);
    } 
    
    /**
     * Frees the bitmaps held by bmpLib, then empties and drops the row list.
     */
    public void clearMemory(){
    	if (bmpLib != null){
    		bmpLib.FreeBitmap_strMap();
    	}
    	if (mList != null){
    		mList.clear();
    		mList = null;
    	}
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
	
	/* 依据position来决定展现那种条目布局格式 */
	@Override
	public int getItemViewType(int position) {
		// Any failure, such as a row without a "tag" key, falls back to the title layout. For
		// example, "word" gives 1, while "item" or any other tag gives 0.
		int type = TYPE_item;
		try{
			String curTag = mList.get(position).get("tag").toString();
			if (!curTag.equals("item")){
				if (curTag.equals("word")){
					type = TYPE_pic;
				}
			}
		}catch(Throwable e){
		}
		
		// 返回条目布局类型
		return type;
	}

	// 设置条目布局类型的数量
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	public void addTitleText(RelativeLayout inbox, TextView inview, String intext){
		inbox.setBackgroundColor(Color.rgb(244, 244, 244));
		// The empty listener makes the title box clickable, so taps on it are taken and do
		// nothing.
		inbox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			}});
		inview.setLineSpacing(3.4f, 1.1f);
		// The four leading spaces indent the title text.
		inview.setText("    "+intext);
		inview.setTextSize(18);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));
    	inview.setTextColor(Color.rgb(153, 0, 0));
	}
	
    	
	private class ItemViewHolder{
		public RelativeLayout box;
		public TextView txt;
	}
	

    	
    private class PicViewHolder{
		public RelativeLayout box0;
		public ImageView img;
		public TextView txt1;
	}
	
	/**
	 * Rows never take ListView item clicks; all interaction on word rows goes through the
	 * listeners that addBox0Click attaches to the box.
	 */
	public boolean isEnabled(int position){
		return false;
	}
	
    public View getView(int position, View convertView,ViewGroup parent) { 	
    		
    	if (position > mList.size()){
    		return null;
    	}
    	
    	// A recycled convertView always comes from a row of the same type, so the holder cast in
    	// the else branch matches the layout inflated for that type.
    	int curType = this.getItemViewType(position);
    	
		ItemViewHolder hItem = null;
		PicViewHolder hPic = null;
		
		// 如果兼容视图布局convertview为空，使用我们自定义的xml创建布局
		// 再为其定义一个的自定义类viewholder，使得适应高效的listview
		if (convertView == null) {
			switch(curType){
				case TYPE_item:
					inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        convertView = inflator.inflate(R.layout.youdaomain_item, null);
			        hItem = new ItemViewHolder();
			        hItem.box = (RelativeLayout)convertView.findViewById(R.id.box1);
			        hItem.txt = (TextView)convertView.findViewById(R.id.txt1);
			        convertView.setTag(hItem);
					break;
					
				case TYPE_pic:
					inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			        convertView = inflator.inflate(R.layout.wordslist_teach, null);
			        hPic = new PicViewHolder();
			        hPic.box0 = (RelativeLayout)convertView.findViewById(R.id.boxWord);
			        hPic.img = (ImageView)convertView.findViewById(R.id.imageTitle);
			        hPic.txt1 = (TextView)convertView.findViewById(R.id.itemTitle);
			        convertView.setTag(hPic);
					break;
			}
		}else{
			switch(curType){
			case TYPE_item:
		        hItem = (ItemViewHolder)convertView.getTag();
				break;
				
			case TYPE_pic:
				hPic = (PicViewHolder)convertView.getTag();
				break;
		}
		}
		
		// Title rows read "text0" and word rows read "myword". A missing key on a word row throws,
		// and the catch leaves that row unfilled.
		HashMap<String, Object> map  = mList.get(position);
    	switch(curType){
		case TYPE_item:
			if (mbobo != null){
				String capI = map.get("text0").toString();
				addTitleText(hItem.box,hItem.txt,capI);
			}
			break;
			
		case TYPE_pic:
		try{
			 if (mbobo != null){
				 String myword = map.get("myword").toString();
				 if (bmpLib != null){
					 bmpLib.addBmp_res(hPic.img,R.drawable.cool_play2,
							 mbobo.getPX(30),mbobo.getPX(30));
				 }
					//设置box0的监听，按下时朗读，长按添加到单词列表中
					addBox0Click(hPic.box0,myword+"|"+position);
					hPic.txt1.setText(myword);
					hPic.txt1.setTextSize(18);
			    	hPic.txt1.setTextColor(COLOR1);
			 }
		}catch(Throwable e){
		}
    			break;
    	}
		return convertView;
	}
    
    /**
     * Parses the box tag. For example, "apple|7" gives p1=5, word "apple" and curPos 7, and the
     * meaning is added to mPad only if isHaveWordItem says the word is absent. A tag that starts
     * with "|" gives p1=0 and is skipped.
     */
    private class OnLongClickWord implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View arg0) {
			isLongClicked = true;
			try{
				String curTag = arg0.getTag().toString();
				int p1 = curTag.indexOf("|");
				if (p1 > 0){
					String curWord = curTag.substring(0,p1);
					String sPos = curTag.substring(p1+1);
					curPos = Integer.parseInt(sPos);
					
					//取得单词释义
					String curMean = mbobo.getWordMean(curWord);
					//将整个单词条目加入wordsList
					if (mPad != null){
						if (!mPad.isHaveWordItem(curWord)){
							mPad.addWordMean2List(curWord,curMean); 
						}
					}
				}
			}catch(Throwable e){}
			// Returning false reports the long press to the view as not handled.
			return false;
		}
    }
    
    
    
    public void addBox0Click(RelativeLayout inBox,String inTag){
    	if (mbobo == null) return;
    	if (inBox == null) return;
    	
    	inBox.setTag(inTag); //一个inTag是在包含单词列表中的定位，{单词}|{在listView中的位置顺序}
    	inBox.setBackgroundResource(R.drawable.line_up_tr);
    	inBox.setLongClickable(true);
    	inBox.setOnLongClickListener(new OnLongClickWord());
    	
    	inBox.setClickable(true);
    	// The listener returns false, so every event still reaches the box's own touch handling;
    	// that handling is what detects the long press that fires OnLongClickWord.
    	inBox.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				try{
					switch(ev.getAction()){
					case MotionEvent.ACTION_DOWN:
						isLongClicked = false;
						// The translucent grey marks the pressed state; CANCEL and UP put back the
						// line drawable set in addBox0Click.
						v.setBackgroundColor(Color.argb(102,228, 228, 228));
						try{
							String curTag = v.getTag().toString();
							int p1 = curTag.indexOf("|");
							if (p1 > 0){
								String curWord = curTag.substring(0,p1);
								String sPos = curTag.substring(p1+1);
								curPos = Integer.parseInt(sPos);
								
								//朗读单词
								if (mbobo != null){
									mbobo.tts_play(curWord);
								}
							}
						}catch(Throwable e){}
						break;
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundResource(R.drawable.line_up_tr);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.line_up_tr);
						if (isLongClicked == false){
						}
						break;
					}
				}catch(Throwable e){}
				
				return false;
			}});
    }
    
   
    
    
}
