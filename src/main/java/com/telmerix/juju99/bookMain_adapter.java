/*
 * Feeds a list view from a list of string-keyed maps: each row's "tag" value picks one of five row
 * layouts, and its "text" value (plus "icon" for wyb rows) supplies the content. getView inflates
 * a layout once per recycled view, keeps the child views in a holder stored as the view's tag, and
 * refills them only while isRefresh is true. Images go through a myBmpLib built in the
 * constructors. setBmpBlank fills the two button-bitmap arrays and clearMemory releases them.
 * Releasing a wyb row's title opens the named file under mPad.bookPath through mbobo.showWybMain.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class bookMain_adapter<wybBookMainPad> extends BaseAdapter{
	private Context  context;

	/**
	 * Read live by getCount, getItem and getView, so callers must call notifyDataSetChanged after
	 * changing it.
	 */
	private List<HashMap<String, Object>> mList;
	
	private LayoutInflater inflator;
	private class vItem {
		public RelativeLayout box;
		public TextView txt;
	}
	private class vTitle {
		public LinearLayout box;
		public TextView txt;

	}
	private class vWyb {
		public ImageView img1;
		public TextView jtBtn;

	}
	private class vBanner {
		public RelativeLayout box;
		public ImageView banner;
	}
	/**
	 * Host activity, used for getPX sizing, screen width, dialogs and opening books; both
	 * constructors call it at once, so it must be non-null there.
	 */
	bobo16Activity mbobo=null;
	/**
	 * Supplies bookPath on touch release. Only the first constructor sets it; with the second
	 * constructor a release just restores the background.
	 */
	wybBookPad mPad=null;
	/**
	 * Row position recorded by a long press on a picture; -1 means none, and exitLoop resets it to
	 * -1.
	 */
	int curSeg=-1;
	/**
	 * Selects the btnMap entry for setCurX2; a negative value turns forwarding off.
	 */
	int curSound=-1;
	/**
	 * When false, getView hands back views without rewriting them, so recycled views keep whatever
	 * they last showed.
	 */
	boolean isRefresh=true;
	int btnSum=0;
	
	boolean isLongClicked=false;
	myBmpLib bmpLib=null;
	
	int segNum=0;
	int bwMain=50;
	picsDownloadMap picsMap=null;
	int iTeach=0;
	int iSlow=0;
	float wave2X=0f;
	/**
	 * Length of both button-bitmap arrays; setBmpBlank fills only indices 0 to 3, so index 4 stays
	 * null.
	 */
	int btnNum=5;
	Bitmap[] bmpBtn1=null;
	Bitmap[] bmpBtn2=null;
	Bitmap teachShow=null;
	
	/**
	 * Keys are curSound values written as decimal strings, as setCurX2 builds them.
	 */
	HashMap<String, cool_PlayBtn> btnMap=null;
	/**
	 * Every row reports itself disabled, so the list delivers no item clicks or selection; touches
	 * are handled by listeners on the child views instead.
	 */
	public boolean isEnabled(int position) {
		return false;
	}

	
	/**
	 * Type ids must stay within 0 to 4, because getViewTypeCount returns 5 and the list uses each
	 * id as an index for its recycled views.
	 */
	final int TYPE_item=0;
	final int TYPE_wyb=1;
	final int TYPE_btn=2;
	final int TYPE_banner=3;
	final int TYPE_title=4;

	public bookMain_adapter(){	
	
	}
	public void setRefresh(boolean isFr)
	{
		isRefresh=isFr;
	}
	/**
	 * Keeps the pad for addPopTitle, sizes bwMain from getPX(50f) and builds the scaled button
	 * bitmaps through setBmpBlank.
	 */
	public bookMain_adapter(Context context,List<HashMap<String, Object>> mylist1,bobo16Activity bobo,wybBookPad bookpad){
		this.context=context;
		mList = mylist1;
		mbobo=bobo;
		mPad=bookpad;
		bwMain=mbobo.getPX(50f);
		btnMap = new HashMap<String, cool_PlayBtn>();
		 picsMap=new picsDownloadMap();
		 
		 bmpLib=new myBmpLib(mbobo,this);
		 
		 bmpBtn1 = new Bitmap[btnNum];
		 bmpBtn2 = new Bitmap[btnNum];
		 for(int i=0;i<btnNum;i++)
		 {
			 bmpBtn1[i]=null;
			 bmpBtn2[i]=null;
		 }
		 
		 setBmpBlank();
	}
	
	/**
	 * Does the same setup but records inSegNum and does not store the given pad, so mPad stays
	 * null.
	 */
	public bookMain_adapter(Context context,List<HashMap<String, Object>> mylist1,bobo16Activity bobo,wybMainPad bookpad,int inSegNum){
		this.context=context;
		mList = mylist1;
		mbobo=bobo;
		segNum=inSegNum;
		bwMain=mbobo.getPX(50f);
		btnMap = new HashMap<String, cool_PlayBtn>();
		 picsMap=new picsDownloadMap();
		 
		 bmpLib=new myBmpLib(mbobo,this);
		 
		 bmpBtn1 = new Bitmap[btnNum];
		 bmpBtn2 = new Bitmap[btnNum];
		 for(int i=0;i<btnNum;i++)
		 {
			 bmpBtn1[i]=null;
			 bmpBtn2[i]=null;
		 }
		 
		 setBmpBlank();
	}
	/**
	 * Recycles cached and button bitmaps and nulls each slot, so a repeated call skips them; any
	 * view still showing one of these bitmaps will fail to draw it.
	 */
	public void clearMemory()
	{
		if(bmpLib!=null)
		{
			bmpLib.FreeBitmap_strMap();
		}
		
		for(int i=0;i<btnNum;i++)
		{
		          if(bmpBtn1[i]!=null)
		           {
			            bmpBtn1[i].recycle();
			             bmpBtn1[i]=null;
		           }
		          if(bmpBtn2[i]!=null)
		           {
			            bmpBtn2[i].recycle();
			             bmpBtn2[i]=null;
		           }
		 }
		if(teachShow!=null)
		{
			teachShow.recycle();
			teachShow=null;
		}
		
		
	}

	@Override
	public int getCount() {	
		int size = mList.size();
		return size;			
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
	 * "item", "bold" and unknown tags share TYPE_item; "video", "audio" and "btn" share TYPE_btn.
	 * A row without "tag" makes toString throw, which is caught and also yields TYPE_item.
	 */
	@Override
	public int getItemViewType(int position)
	{
		try {
			String tag=mList.get(position).get("tag").toString();
			
			if(tag.equals("item") || tag.equals("bold")){
				return TYPE_item;
			}else if(tag.equals("wyb")){
				return TYPE_wyb;			
			}else if(tag.equals("video")){
				return TYPE_btn;
			}else if(tag.equals("audio")){
				return TYPE_btn;
			}else if(tag.equals("btn")){
				return TYPE_btn;
			}else if(tag.equals("title")){
				return TYPE_title;
			}else if(tag.equals("pic")){
				return TYPE_banner;
			}else{
				return TYPE_item;
			}	
		} catch (Throwable e) {
			return TYPE_item;
		}
	}
	@Override
	public int getViewTypeCount() {
		return 5;
	}
	
	/**
	 * The empty click listener makes the box clickable, so taps on it are consumed there and not
	 * passed on. Four leading spaces indent the text.
	 */
	public void addItemText(RelativeLayout inbox,TextView inview,String intext) {
				
		inbox.setBackgroundColor(Color.rgb(0xEA, 0xED, 0xF4));
		inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	

				
			}
		});
		
		// Adds 3.4 pixels of extra spacing and scales line height by 1.1.
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setText("    "+intext);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(5f),mbobo.getPX(8f),mbobo.getPX(5f),mbobo.getPX(8f));
		inview.setTextColor(Color.rgb(0x99, 0x00, 0x00));
	}
	
	/**
	 * Same styling as addItemText but with 22-point, brighter red text, used for rows tagged
	 * "bold".
	 */
	public void addBoldText(RelativeLayout inbox,TextView inview,String intext) {
		inbox.setBackgroundColor(Color.rgb(0xEA, 0xED, 0xF4));
		inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	

				
			}
		});
		
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setText("    "+intext);
		inview.setTextSize(22);
		inview.setPadding(mbobo.getPX(5f),mbobo.getPX(8f),mbobo.getPX(5f),mbobo.getPX(8f));
		inview.setTextColor(Color.rgb(0xdd, 0x00, 0x00));

		
	}
	/**
	 * Unlike the item styles, adds no indent or padding and clears the text background to
	 * transparent.
	 */
	public void addTitleText(LinearLayout inbox,TextView inview,String intext) {	
		
		inbox.setBackgroundColor(Color.rgb(0xEA, 0xED, 0xF4));
		inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	

				
			}
		});
		
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setBackgroundColor(0);
		inview.setText(intext);
		inview.setTextSize(22);		
		inview.setTextColor(Color.rgb(0x99, 0x00, 0x00));
	}
	
	
	public void addWybText(LinearLayout inbox,TextView inview,String link,int pos) {
	

	}
	/**
	 * Turns a title view into a button: it strips ".wyb" from the file name, prefixes a label,
	 * styles the view, and on release opens that file.
	 */
	public void addPopTitle(TextView inview,int pos,String link)
	 {
			try {
				 inview.setPadding(mbobo.getPX(15f),mbobo.getPX(3f),mbobo.getPX(15f),mbobo.getPX(3f));
	
				String textShow=link.replace(".wyb", "");					
				textShow="点击观看: "+textShow;
				inview.setText(textShow);
		
				inview.setPadding(mbobo.getPX(15f),mbobo.getPX(3f),mbobo.getPX(15f),mbobo.getPX(3f));
				inview.setTextSize(14);
				inview.setGravity(Gravity.CENTER);
				inview.setTextColor(Color.rgb(250, 250, 250));
				inview.setWidth(mbobo.minScreenWidth-mbobo.getPX(30f));
				 inview.setLineSpacing(3.4f, 1.1f);
				 inview.setBackgroundResource(R.drawable.box3_left);
				
				 
				 // Stores position and file name together so the shared listener can recover them
				 // from the view, e.g. position 3 and "a.wyb" give "3|a.wyb".
				 inview.setTag(pos+"|"+link);
				 inview.setOnTouchListener(new View.OnTouchListener() {
					 @Override
					 public boolean onTouch(View v, MotionEvent event) {
					 // Returns true for every action; consuming ACTION_DOWN is what makes the
					 // later move, cancel and up events reach this listener.
					 switch(event.getAction())
					 {
					 // The pressed background is swapped in on down and restored on cancel or up.
					 case MotionEvent.ACTION_DOWN://按下的时候
					 {
					 TextView v12=(TextView)v;
					 v12.setBackgroundResource(R.drawable.box4_left);
					 }
					 break;
					 case MotionEvent.ACTION_MOVE:    //移动的时候
					 { 
					 }
					 break;
					 case MotionEvent.ACTION_CANCEL://移出响应的时候
					 {
					 TextView v12=(TextView)v;
					 v12.setBackgroundResource(R.drawable.box3_left);
					 }
					 break;
					 case MotionEvent.ACTION_UP://抬起的时候
					 {	
							TextView v12=(TextView)v;
							v12.setBackgroundResource(R.drawable.box3_left);
							// Any failure while parsing the tag, reading the file or opening the
							// book is swallowed, so the user sees only the restored background.
							try {
								if(mPad==null) return true;
								String tag=v.getTag().toString();
								if(mPad==null)  return true;
								// Splits at the first '|': "3|a.wyb" gives pos 3 and file name
								// "a.wyb", which is appended to bookPath with no separator added.
								int p1=tag.indexOf("|");
								String sPos=tag.substring(0,p1);
								int pos=Integer.parseInt(sPos);
								tag=tag.substring(p1+1);
								String strFile=mPad.bookPath+tag;
								File file=new File(strFile);
								if(!file.exists()){
									mbobo.ShowDlg1("没发现电子书文件");
									return true;
								}
								wybfile wyb=new wybfile();
								wyb.init(mbobo, strFile);
								// If isMpFileHad is true, writer and VIP tag come from
								// getWriterFromReg and getVipTagReg. The file is opened only when
								// that writer is empty. Otherwise the file is always opened and
								// its fields are used. Each path passes 0, the mp file, writer,
								// VIP tag, position and bookPath to showWybMain.
								if(wyb.isMpFileHad())
								{
									String writer=wyb.getWriterFromReg();
									String viptag=wyb.getVipTagReg();
									String mpfile=wyb.mpFile;
									if(writer.equals("") || writer.equals("") || writer.equals(""))
									{
										wyb.openWybFile();
										writer=wyb.writer;
										mpfile=wyb.mpFile;
										String vipTag=wyb.vipTag;
										mbobo.showWybMain( 0,mpfile,writer,vipTag,pos,mPad.bookPath);
									}else{
										mbobo.showWybMain( 0,mpfile,writer,viptag,pos,mPad.bookPath);
									}
								}else{
									wyb.openWybFile();
									String writer=wyb.writer;
									String mpfile=wyb.mpFile;
									String vipTag=wyb.vipTag;
									mbobo.showWybMain( 0,mpfile,writer,vipTag,pos,mPad.bookPath);
								}
								
								
							} catch (Throwable e) {
								
							}
					 }
					 break;
					 }
					 return true;
					 }
					 });
				 
			} catch (Throwable e) {
			}
	 }
	
	
	@Override
	 public View getView(int position, View convertView, ViewGroup parent) {
			
		if(position>mList.size()) return null;
		int type=getItemViewType(position);
		
		vItem hItem = null;
		vTitle hTitle = null;
		vWyb hWyb=null;
		vBanner hBanner=null;

		// On a new view, inflates the layout for the type and stores its holder as the tag. The
		// reuse branch casts that tag back, which holds only because the list passes back views of
		// the same type.
		if (convertView == null) { 
			switch(type)
			{
			case TYPE_item:
				{
				// Inflating with a null parent drops the root layout parameters declared in the
				// XML.
				inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 先实例化工作者		
				convertView=inflator.inflate(R.layout.youdaomain_item, null);
				 hItem = new vItem();	
				hItem.box=(RelativeLayout)convertView.findViewById(R.id.box1);
				hItem.txt=(TextView)convertView.findViewById(R.id.txt1);
				convertView.setTag(hItem);
				}
				break;
			case TYPE_title:
			{
				inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 先实例化工作者		
				convertView=inflator.inflate(R.layout.youdaomain_title, null);
			    hTitle = new vTitle();	
				hTitle.box=(LinearLayout)convertView.findViewById(R.id.box1);
				hTitle.txt=(TextView)convertView.findViewById(R.id.txt1);
				
				convertView.setTag(hTitle);
				}
				break;
			case TYPE_wyb:
			{
				inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 先实例化工作者		
				convertView=inflator.inflate(R.layout.youdaomain_wyb, null);
				hWyb = new vWyb();			
				hWyb.img1 = (ImageView)convertView.findViewById(R.id.img1);
				hWyb.jtBtn = (TextView)convertView.findViewById(R.id.jtBtn);				
				convertView.setTag(hWyb);
			}
				break;
			case TYPE_banner:
			{
				inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 先实例化工作者		
				convertView=inflator.inflate(R.layout.youdaomain_banner, null);
				hBanner = new vBanner();			
				hBanner.box = (RelativeLayout)convertView.findViewById(R.id.box1);
				hBanner.banner = (ImageView)convertView.findViewById(R.id.pic1);				
				convertView.setTag(hBanner);
			}
				break;
			case TYPE_btn:
			{
				inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// 先实例化工作者		
				convertView=inflator.inflate(R.layout.youdaomain_btn, null);
				vBtn hBtn = new vBtn();	
				hBtn.box=(TableLayout)convertView.findViewById(R.id.box1);
				convertView.setTag(hBtn);
			}
				break;
			}		
		} else {
			switch(type)
			{
			case TYPE_item:
				hItem = (vItem)convertView.getTag();
				break;
			case TYPE_title:
				hTitle = (vTitle)convertView.getTag();
				break;
			case TYPE_wyb:
				 hWyb = (vWyb)convertView.getTag();
				break;
			case TYPE_btn:
			{
				vBtn tag = (vBtn)convertView.getTag();
				
			}
				break;
		case TYPE_banner:
				hBanner = (vBanner)convertView.getTag();
				break;
			}	
		}
		// Second pass fills the holder for the type; a row whose "text" is missing throws here for
		// item and title rows, since those branches are not guarded.
		HashMap<String, Object> map=mList.get(position);
		switch(type)
		{
		case TYPE_item:
			// Rows tagged "bold" get the large style; every other TYPE_item row, including unknown
			// tags, gets the plain style.
			if(isRefresh && mbobo!=null){
				String tag=String.valueOf(map.get("tag"));
				String text0=map.get("text").toString();
				if(tag.equals("bold")){
					addBoldText(hItem.box, hItem.txt,text0);
				}else{
					addItemText(hItem.box, hItem.txt,text0);
				}	
			}
			break;
		case TYPE_title:
			if(isRefresh && mbobo!=null){
				String tag=map.get("tag").toString();
				String text0=map.get("text").toString();			
				if(tag.equals("title")){
					addTitleText(hTitle.box, hTitle.txt,text0);
				}		
					
			}
			break;
		case TYPE_wyb:
			// Wyb rows need "text" and "icon"; if either is missing the exception is swallowed and
			// the recycled view keeps its old image and title.
			if(isRefresh){
				try {
					if(mbobo!=null){
						String tag=map.get("tag").toString();
						String text0=map.get("text").toString();
						String icon=map.get("icon").toString();
						addPic(hWyb.img1, icon);
						addPopTitle(hWyb.jtBtn,position,text0);
					}
				} catch (Throwable e) {
					 
				}
				
			}
			break;
			
		case TYPE_banner:
			if(isRefresh){
				try {
					if(mbobo!=null){
						String tag=map.get("tag").toString();
						String text0=map.get("text").toString();
						addBanner(hBanner.banner, text0);
					}
				} catch (Throwable e) {
					 
				}
				
			}
			break;
		case TYPE_btn:
			if(isRefresh && mbobo!=null){
				String tag=map.get("tag").toString();
				String text0=map.get("text").toString();
			}
			break;
		
		}
	
	
		
			
        return convertView;
		}
	
	 
	/**
	 * Builds the icon address from the user name plus ".jpg" and leaves loading and caching to
	 * bmpLib.
	 */
	public void addUserIcon(ImageView view,String user)
	{
		if(bmpLib!=null)
		{
			bmpLib.addBmp_user(view, user,"http://icons.example/1icon/"+user+".jpg");
		}
	}
	
	/**
	 * A missing file shows a placeholder drawable. Otherwise bmpLib loads it under the key "wyb"
	 * plus the path, at a size of getPX(40f).
	 */
	public void addPic(ImageView inView,String inPath)
	 {	
		try {
			File file=new File(inPath);
			if(!file.exists())
		{
			inView.setImageResource(R.drawable.webfile3gp_1);
			return;
		}else{
			if(bmpLib!=null)
			{
				bmpLib.addBmp_banner_bookpad2(inView, "wyb"+inPath, inPath, mbobo.getPX(40f), 0f);
			}
		 }			
		} catch (Throwable e) {
			
		}	
	 }
	
	/**
	 * A missing file shows a blank drawable. Otherwise the path serves as both cache key and
	 * source, at 98% of minScreenWidth, e.g. 1080 becomes (int)1058.4 = 1058.
	 */
	public void addBanner(ImageView inView,String inPath)
	 {
		try {
			File file=new File(inPath);
			if(!file.exists())
		{	
			inView.setImageResource(R.drawable.blank);
			return;
		}else{
			if(bmpLib!=null)
			{
				bmpLib.addFoldBmpToCache_banner(inView, inPath, inPath, (int)(mbobo.minScreenWidth*0.98));
			}
			
		 }	
		} catch (Throwable e) {
			
		}
		
	 }
	
	private class vBtn {
		public TableLayout box;
		
		
	}
	
	/**
	 * Forwards a position only when a sound is selected and the value is at least 0.01; other
	 * calls are ignored, and errors are swallowed.
	 */
	public void setCurX2(float inF)
	{
		try {
			if(curSound<0 || inF<0.01) return;
			String key=String.valueOf(curSound);
			if(btnMap.containsKey(key))
			{
				btnMap.get(key).setCurX(inF);
			}
		} catch (Throwable e) {
				
		}

		
	}
	
	/**
	 * For slots 0 to 3, decodes a pair of drawables and scales each uniformly so its height equals
	 * getPX(35f); e.g. a 70-pixel-tall source with getPX(35f) = 105 gets factor 1.5 and ends 105
	 * tall.
	 */
	public void setBmpBlank()
	{
		Bitmap bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_jingting_1);
		float scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		Matrix matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn1[0]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		// The source is recycled only when createBitmap returned a new bitmap, since it can return
		// the source itself, which must stay usable.
		if(bmpBtn1[0] != bmp0) bmp0.recycle();
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_jingting_2);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);	
		bmpBtn2[0]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn2[0] != bmp0) bmp0.recycle();
		
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_lianting_1);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn1[1]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn1[1] != bmp0) bmp0.recycle();
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_lianting_2);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn2[1]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn2[1] != bmp0) bmp0.recycle();
		
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_quanping_1);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn1[2]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn1[2] != bmp0) bmp0.recycle();
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_quanping_2);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn2[2]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn2[2] != bmp0) bmp0.recycle();
		
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_vip_1);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn1[3]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn1[3] != bmp0) bmp0.recycle();
		bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_vip_2);
		scaleY=(float)mbobo.getPX(35f)/(float)bmp0.getHeight();
		matrix = new Matrix();
	    matrix.postScale(scaleY,scaleY);
		bmpBtn2[3]=Bitmap.createBitmap(bmp0,0,0, bmp0.getWidth(), bmp0.getHeight(), matrix,true);
		if(bmpBtn2[3] != bmp0) bmp0.recycle();
		
	}
	
	/**
	 * Clears the long-pressed row and asks the list to redraw every visible row.
	 */
	public void exitLoop()
	{
		curSeg=-1;
		notifyDataSetChanged();
	}
	
	/**
	 * Marks a long press and records the row position from a "pos|..." tag in curSeg. A tag
	 * without '|' leaves curSeg unchanged. A failure to parse is ignored.
	 */
	private class OnLongClickMainBook_pic  implements View.OnLongClickListener{

            @Override
            public boolean onLongClick(View arg0) {
            	isLongClicked=true;
            	
            	try {
					String tag=arg0.getTag().toString();
					int p1=tag.indexOf("|");
					if(p1>=0){
						String sPos=tag.substring(0,p1);
						int pos=Integer.parseInt(sPos);
						curSeg=pos;
					}
				} catch (Throwable e) {
				}
            	// Returning false reports the long press as unhandled, so the view's own follow-up
            	// handling still runs.
            	return false;
            } 
      }   	 
       
	 
	
	 /**
	  * Only marks that a long press happened and leaves it unhandled.
	  */
	 private class OnLongClickMainBook  implements View.OnLongClickListener{

         @Override
         public boolean onLongClick(View arg0) {
         	isLongClicked=true;
     	return false;
         
        }   	 
    }   	  
	
	
	/**
	 * Rebuilds the box with one styled text line. A null box does nothing, and empty text leaves
	 * the box empty.
	 */
	public void addInfoText(int pos,LinearLayout inbox,String infoText) {
		if(inbox==null) return;
		inbox.removeAllViews();
		if(infoText.equals("")){
			return;
		}
		TextView view1 = new TextView(mbobo);
		
		view1.setLineSpacing(3.4f, 1.1f);
		view1.setText(infoText);
		view1.setTextSize(16);
		view1.setTextColor(Color.rgb(0x33, 0x00, 0x00));
		view1.setPadding(mbobo.getPX(30f),mbobo.getPX(0f),mbobo.getPX(10f),mbobo.getPX(5f));
		inbox.addView(view1);
		
}
	
	
}
