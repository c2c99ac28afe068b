/*
 * Feeds a list view from maps whose "tag" entry picks one of three row layouts: a titled item, a
 * cover picture with a price label, or a button that loads more rows. Each inflated row keeps a
 * holder in its view tag, so a recycled row's children are looked up only once. When isPay is
 * false, item rows after the first three are greyed, and a touch on them only shows a subscribe
 * dialog through the activity. The cover bitmap is scaled once, cached in bmptitle, shared by
 * every picture row and recycled by clearMemory. The button row passes its endWord to
 * bookPad.showMoreList.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class myBookPad_adapter extends BaseAdapter{
	bobo16Activity mbobo=null;
	myBookPad bookPad=null;
	Bitmap bmptitle=null;
	String mBookid="",mPrice="";
	/**
	 * Switches between full access and the locked mode, in which only the first three items work
	 * and picture rows show the price.
	 */
	boolean isPay=false;
	/**
	 * The long-click listener sets this and ACTION_DOWN clears it, so the ACTION_UP that ends a
	 * long press skips the tap branch.
	 */
	boolean isLongClicked=false;
	String shareLrd="",shareTitle="";
	
	public final int COLOR1=Color.rgb(255, 255, 255);
	
	private Context context;
	private LayoutInflater inflator;
	/**
	 * Each map needs "tag" plus the keys its row type reads: "title" and "url" for items, "bookid"
	 * for pictures, and "endWord" for the button.
	 */
	private List<HashMap<String,Object>> mList;
	public myBookPad_adapter(){}    
    
    public myBookPad_adapter(Context context,List<HashMap<String,Object>> mylist1,bobo16Activity bobo,myBookPad bookpad,String bookid,String price,boolean inPay){
		this.context=context;
		this.mList=mylist1;
		this.mbobo=bobo;
		this.bookPad=bookpad;
		isPay=inPay;
		mBookid=bookid;
		mPrice=price;
    }
    /**
     * clear() empties the caller's list object itself, not just this reference. Afterwards mList
     * is null and getCount would throw, so call this only once the list view no longer uses the
     * adapter.
     */
    public void clearMemory(){
    	if(mList!=null){
    		mList.clear();
    		mList=null;
    	}
    	if(bmptitle!=null){
    		bmptitle.recycle();
    		bmptitle=null;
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
	final int TYPE_item=0,TYPE_pic=1,TYPE_btn=2;
	@Override
	public int getItemViewType(int position) {
		// A missing "tag" key, a null map or an unknown value all fall back to TYPE_item. For
		// example, tag "pic" gives 1.
		try{
		String stag=mList.get(position).get("tag").toString();
		if(stag.equals("item")){
			return TYPE_item;
		}
		else if(stag.equals("pic")){
			return TYPE_pic;
		}
		else if(stag.equals("morebtn")){
			return TYPE_btn;
		}
		}catch(Throwable e){}
		return TYPE_item;
	}
	@Override
	public int getViewTypeCount() {
		// This must equal the number of distinct values getItemViewType returns, because the list
		// view pools recycled rows by those values.
		return 3;
	}
	public void addTitleText(TextView inview,String intext){
		inview.setTextColor(COLOR1);
		inview.getPaint().setFakeBoldText(true);
		inview.setGravity(Gravity.CENTER);
		inview.setTextSize(14);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText(intext);
	}
	public void addNormalText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(10, 10, 30));
		inview.getPaint().setFakeBoldText(false);
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(18);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText("  "+intext);
	}
	public void addTipText(TextView inview,String intext){
		inview.setTextColor(Color.rgb(0, 0, 180));
		inview.getPaint().setFakeBoldText(false);
		inview.setGravity(Gravity.LEFT);
		inview.setTextSize(16);
		inview.setLineSpacing(3.4f,1.1f);
		inview.setText("  "+intext);
	}
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView1, ViewGroup parent) {
		View convertView=null;
		if(position>mList.size()){
			return convertView;
		}
		
		int type=getItemViewType(position);
		ItemHolder hItem=null;
		PicHolder hPic=null;
		BtnHolder hBtn=null;
		// No recycled row is available, so inflate this type's layout and store a new holder in
		// its tag.
		if (convertView1 == null) {
			switch(type){
			case TYPE_item:
				inflator =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =inflator.inflate(R.layout.mybookpad_item,null);
				hItem=new ItemHolder();
				hItem.box=(RelativeLayout)convertView.findViewById(R.id.box1);
				hItem.txt=(TextView)convertView.findViewById(R.id.txt1);
				convertView.setTag(hItem);
				break;
			case TYPE_pic:
				inflator =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =inflator.inflate(R.layout.mybookpad_pic,null);
				hPic=new PicHolder();
				hPic.img=(ImageView)convertView.findViewById(R.id.img1);
				hPic.txt=(TextView)convertView.findViewById(R.id.txt1);
				convertView.setTag(hPic);
				break;
			case TYPE_btn:
				inflator =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView =inflator.inflate(R.layout.mybookpad_btn,null);
				hBtn=new BtnHolder();
				hBtn.box=(RelativeLayout)convertView.findViewById(R.id.box1);
				hBtn.txt=(TextView)convertView.findViewById(R.id.txt1);
				convertView.setTag(hBtn);
				break;
			}
		}else{
			switch(type){
			case TYPE_item:
				hItem=(ItemHolder)convertView1.getTag();
				break;
			case TYPE_pic:
				hPic=(PicHolder)convertView1.getTag();
				break;
			case TYPE_btn:
				hBtn=(BtnHolder)convertView1.getTag();
				break;
			}
			convertView =convertView1;
		}
		HashMap<String,Object> map=mList.get(position);
		switch(type){
		case TYPE_item:
			// A missing key throws into the empty catch, which leaves the row showing whatever the
			// inflated or recycled view already had.
			try{
			if(mbobo!=null){
				String title=map.get("title").toString();
				addTitleText(hItem.txt,title);
				hItem.box.setBackgroundResource(R.drawable.listitem16);
				if(isPay==false){
					// In locked mode positions 0 to 2 stay usable. Position 3, for example,
					// returns here greyed and wired only to the subscribe dialog, before any url
					// tag or long-click listener is set.
					if(position>2){
						hItem.txt.setTextColor(Color.rgb(200, 200, 200));
						setItemListerner_nopay(hItem.box);
						return convertView;
					}
				}
				String url=map.get("url").toString();
				// The tag packs the url and position around a "|", so "a/b.mp3" at row 4 gives
				// "a/b.mp3|4". Both item listeners split it at the first "|".
				hItem.box.setTag(url+"|"+String.valueOf(position));
				hItem.box.setOnLongClickListener(new OnLongClickMyBook());
				setItemListerner(hItem.box);
			}
			}catch(Throwable e){}
			break;
		case TYPE_pic:
			try{
			if(mbobo!=null){
				String bookid=map.get("bookid").toString();
				addTitlePic(hPic.img,bookid);
				if(isPay==false){
					hPic.txt.setBackgroundResource(R.drawable.listitem04);
					hPic.txt.setText(mPrice+"元");
					hPic.txt.setTextSize(12);
					hPic.txt.setTextColor(Color.rgb(255, 255, 255));
				}
			}}catch(Throwable e){}
			break;
		case TYPE_btn:
			try{
			if(mbobo!=null){
				String endWord=map.get("endWord").toString().trim();
				hBtn.txt.setText("显示更多");
				// The trimmed endWord rides in the tag, so the click passes the value of the row
				// this view was last bound to.
				hBtn.txt.setTag(endWord);
				hBtn.txt.setTextSize(12);
				hBtn.txt.setTextColor(Color.rgb(200, 200, 255));
				hBtn.txt.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						try{
						String tag=v.getTag().toString().trim();
						if(bookPad!=null){
							bookPad.showMoreList(tag);
						}
						}catch(Throwable e){}
					}
				});
			}}catch(Throwable e){}
			break;
		}
		return convertView;
	}
	/**
	 * Redraws every row so that picture rows show the new price.
	 */
	public void setPrice(String Price){
		this.mPrice=Price;
		notifyDataSetChanged();
	}
	public void setItemListerner(RelativeLayout inView){
		inView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())
		        {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.listitem11);
					isLongClicked=false;
					break;
		        case MotionEvent.ACTION_UP: 
		        	v.setBackgroundResource(R.drawable.listitem16);
		        	// Only a tap that did not become a long press gets here. The tag is parsed
		        	// back into its url and position, and the position is checked against the list
		        	// size.
		        	if(isLongClicked==false){
		        		try{
		        			String tag=v.getTag().toString();
		        			int p1=tag.indexOf("|");
		        			if(p1>=0){
		        				String srd=tag.substring(0,p1);
		        				String sPos=tag.substring(p1+1);
		        				int pos=Integer.parseInt(sPos);
		        				if(pos>=0 && pos<mList.size()){
		        				}
		        			}
		        		}catch(Throwable e){}
		        	}
		        	break;
		        } 
		        // Returning false leaves the event unconsumed, so the view's own long-click
		        // detection can still fire OnLongClickMyBook.
		        return false;
			}
		});
	}
	public void setItemListerner_nopay(RelativeLayout inView){
		inView.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction())
		        { 
		        case MotionEvent.ACTION_UP: 
		        	if(mbobo!=null){
		        		mbobo.ShowDlg1("VIP专享课件，请订阅本书或进行打包订阅！");
		        	}
		        	break;
		        default:break;
		        } 
		        // Returning true consumes every event of the gesture, so a locked row reacts only
		        // through this dialog on release.
		        return true;
			}
		});
	}
	/**
	 * Handles a long press on an item row. It sets the flag that makes the following ACTION_UP
	 * skip its tap branch, and parses the same "url|position" tag.
	 */
	private class OnLongClickMyBook implements View.OnLongClickListener{
		@Override
		public boolean onLongClick(View view) {
			isLongClicked=true;
			try{
				String tag=view.getTag().toString();
				int p1=tag.indexOf("|");
				if(p1>=0){
					String srd=tag.substring(0,p1);
					String sPos=tag.substring(p1+1);
					int pos=Integer.parseInt(sPos);
					if(pos>=0 && pos>mList.size()){
								
					}
				}
			}catch(Throwable e){}
			return false;
		}
	}
	
	
	/**
	 * Builds the cover URL from the book id, turning each "$" into "/", and asks the activity for
	 * the matching local path. If that file exists it is shown now. Otherwise a myDownImage task
	 * starts and this call leaves the image view unchanged.
	 */
	public void addTitlePic(ImageView inView,String bookid){
		try{
			if(mbobo!=null){
				String picurl=bookid.replace("$", "/");
				picurl="http://books.example/0bookpic/"+picurl+".jpg";
				String picpath=mbobo.getLocalPath(picurl);
	        	File file1=new File(picpath);
	        	if(file1.exists()==true){
	        		addAPic_title(inView,picpath);
	        	}
	        	else{
	            	myDownImage downImage=new myDownImage(mbobo);
	            	downImage.execute(new String[] {picurl,file1.getCanonicalPath(),"0"});  
	        	}
			}
		}catch(Throwable e){}
	}
	public void addAPic_title(ImageView inview,String inpath){
		try{
			// Once a cover is cached, every later call shows it whatever inpath is, so all picture
			// rows share one bitmap.
			if(bmptitle!=null){
				inview.setImageBitmap(bmptitle);
			}
			else{
	        	BitmapFactory.Options options=new BitmapFactory.Options();
	        	// The first pass reads only the image size into options, which gives the w and h
	        	// passed to createBitmap.
	        	options.inJustDecodeBounds=true;
				Bitmap bmpA = BitmapFactory.decodeFile(inpath, options);
	            int w=options.outWidth;
	            int h=options.outHeight;
	                options.inJustDecodeBounds = false;
	                bmpA = BitmapFactory.decodeFile(inpath, options);
	                // Width is scaled to 96% of minScreenWidth and height to 62.6% of that width.
	                // A 500x300 image with minScreenWidth 1000 gives mX 960/500 = 1.92 and mY
	                // 600.96/300 ≈ 2.0, about 960x601.
	                float mX=(float)((float)mbobo.minScreenWidth*0.96 / (float)bmpA.getWidth());
	                float mY=(float)((float)mbobo.minScreenWidth*0.96*0.626 / (float)bmpA.getHeight());
	                Matrix matrix=new Matrix();
	                matrix.postScale(mX, mY);
	                bmptitle=Bitmap.createBitmap(bmpA, 0, 0, w, h,matrix, true);
	                // createBitmap can return its source unchanged, so the source is recycled only
	                // when a new bitmap was made.
	                if(bmptitle != bmpA) bmpA.recycle();
	                inview.setImageBitmap(bmptitle);
			}
		}catch(Throwable e){
			
		}
	}
	private class ItemHolder{
		public RelativeLayout box;
		public TextView txt;
	}
	private class PicHolder{
		public ImageView img;
		public TextView txt;
	}
	private class BtnHolder{
		public RelativeLayout box;
		public TextView txt;
	}
}
