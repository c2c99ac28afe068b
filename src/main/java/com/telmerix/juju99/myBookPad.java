/*
 * Builds a book's lesson list inside this layout. init stores the book details, sets the title,
 * requests the lesson text and wires the top buttons. recvBookStr stores the reply text and finds
 * its continuation word, getIsPay settles whether the book counts as paid, and showList parses the
 * records into mList and hands them to myBookPad_adapter. Paging goes through showMoreList and
 * recvMore, which swap the trailing more-row for the next page. The menu opens and closes inside
 * menuBox, and a non-null menuView means it is open.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class myBookPad extends LinearLayout{
	
	private bobo16Activity mbobo=null;
	
	/**
	 * Rows for the adapter: one header row tagged pic, then item rows, then at most one morebtn
	 * row at the end, which recvMore removes before appending.
	 */
	List<HashMap<String, Object>> mList = null;
	ListView mListView=null;
	ListView menuView=null;
	List<HashMap<String, Object>>  menulist=null;
	
	myBookPad_adapter mAdapter=null;
	
	String mTitle="";
	String mBookid="";
	String mIsadd="";
	String mPrice="";
	int mVip=0;
	int mPos=0;
	/**
	 * True when the price is 0.00, the VIP level is at least 2, or the pay-check reply holds
	 * [pay]; it hides the two subscription menu entries and is passed to the adapter.
	 */
	boolean isPay=false;
	boolean isShouCang=false;
	/**
	 * Text found between [[ and ]] in the latest reply, sent back as bpos to load more; empty
	 * means no more-row is added.
	 */
	String endWord="";
	/**
	 * Whole lesson text received so far; recvMore appends each later page to it.
	 */
	String mBoboStr="";
	
	public myBookPad(Context context) {
		super(context);
	}
	
	public myBookPad(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	/**
	 * mList is created anew here, so rows from an earlier load are dropped.
	 */
	public void init(bobo16Activity inbobo,String intitle,String bookid,String isadd,String price,boolean inShouCang) {	
		LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mybookpad, this, true);	
		mbobo=inbobo;
		isShouCang=inShouCang;
		mList = new ArrayList<HashMap<String,Object>>();
		mBookid=bookid;
		mIsadd=isadd;
		mPrice=price;
		mTitle=intitle;
		mVip=mbobo.mSN.mVip;
		
		// A price of 10000.00 is shown as 99.00 while the real price is requested from the server.
		if(mPrice.equals("10000.00")){
			mPrice="99.00";
			this.getNewPrice();
		}
		
		showTitle();
		getBookStr();
		showTopBtns();		
	}
	
	public void getNewPrice(){
		
		myPostPhp postPhp=new myPostPhp(this);
		// mBookid is split at its first '$' into user id and book id, so "7$123" sends bookid 123
		// and u1 7; without a '$' no request goes out and the price stays 99.00.
		int pos=mBookid.indexOf("$");
		if(pos>=0){
			String uid=mBookid.substring(0,pos);
			String bookid=mBookid.substring(pos+1);
			postPhp.execute("book_getPrice","http://vip.bookreader.example/pcweb/a_getBookPrice.php?bookid="+bookid+"&u1="+uid);
		}
	}
	
	/**
	 * If the list is already built, the new price is pushed to the adapter; before that, showList
	 * passes mPrice to the adapter it creates.
	 */
	public void revBookPrice(String r){
			mPrice=r;
		if(mAdapter!=null){
			mAdapter.setPrice(mPrice);
		}
	}
	
	public void showTopBtns(){
		//设置顶部按钮
		ImageView exitBtn = (ImageView) findViewById(R.id.exitbtn);
		// The menu button is wired only when the exit button is found.
		if(exitBtn!=null){
			exitBtn.setOnTouchListener(new View.OnTouchListener() { 
				@Override
				public boolean onTouch(View v, MotionEvent event) { 
					switch (event.getAction()) { 
					case MotionEvent.ACTION_DOWN: 
						((ImageView) v).setBackgroundResource(R.drawable.top_exit3_1);
						break; 
					case MotionEvent.ACTION_UP: 
						((ImageView) v).setBackgroundResource(R.drawable.top_exit3);
						mbobo.closeBookPad();
						break; 
					} 
					// Returning true consumes ACTION_DOWN, so ACTION_UP still reaches this
					// listener, restores the normal image and closes the pad.
					return true; 
				} 
			});
			
			ImageView menuBtn = (ImageView) findViewById(R.id.menubtn);
			if(menuBtn!=null){
				menuBtn.setOnClickListener(new OnClickListener() {					
					@Override
					public void onClick(View v) {
						// menuView doubles as the open flag, so each tap toggles the menu.
						if(menuView!=null)
							closeMenu();
						else
							showMenu();
					}
				});
			}
		}
	}
	
	public void showMenu(){
		LinearLayout listBox = (LinearLayout) findViewById(R.id.menuBox);
		if(listBox!=null){
			//清空
			listBox.removeAllViews();
			listBox.setBackgroundColor(Color.BLACK);
			menulist = new ArrayList<HashMap<String,Object>>();
			HashMap<String,Object> map=null;
			
			map = new HashMap<String,Object>();
			map.put("imageTitle",R.drawable.menu_wordben);//第一个接口，设置图像
			// The first entry's title depends on isShouCang; clicking it only closes the menu.
			if(isShouCang)
				map.put("itemTitle","取消收藏");//第二个接口，设置标题
			else
				map.put("itemTitle","添加收藏");//第二个接口，设置标题
			menulist.add(map);
			
			//设置为首页的那个级别
			map = new HashMap<String,Object>();
			map.put("imageTitle",R.drawable.menu_vip);//第一个接口，设置图像
			map.put("itemTitle","设为首页");//第二个接口，设置标题
			menulist.add(map);
			
			// The subscription entries appear only while the book is unpaid, so the menu holds
			// either two or four entries.
			if(!isPay)
			{
				map = new HashMap<String,Object>();
				map.put("imageTitle",R.drawable.menu_dict);//第一个接口，设置图像
				map.put("itemTitle","订阅本书");//第二个接口，设置标题
				menulist.add(map);
				
				map = new HashMap<String,Object>();
				map.put("imageTitle",R.drawable.menu_vip3);//第一个接口，设置图像
				map.put("itemTitle","订阅VIP会员");//第二个接口，设置标题
				menulist.add(map);
			}
		    
		    //set Adapter
		    SimpleAdapter adapter = new SimpleAdapter(mbobo,
		    								menulist,
		    								R.layout.menulist,
		    								new String[] {"imageTitle", "itemTitle"},
		    								new int[] {R.id.imageTitle, R.id.itemTitle});
		    
		    menuView=new ListView(mbobo);
	    	menuView.setCacheColorHint(0);
		    menuView.setAdapter(adapter);	
			listBox.addView(menuView);   
			
			 menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
		             @Override
		             public void onItemClick(AdapterView<?> parent, View view,
		        	             int position, long id) {
		            	 if(menulist!=null&&position<=menulist.size()){
		            		 // The title is read before closeMenu clears menulist; only the entry
		            		 // matched here runs an action, and every click closes the menu.
		            		 String s=menulist.get(position).get("itemTitle").toString();
		            		 if(s.equals("设为首页"))
		            			 setMainClass();	
		            		 
		            		 closeMenu();
		            	 }
		            }
		        });
		}
	}
	
	public void removeShoucang(){
		closeMenu();
		if(mbobo!=null){
			String userid=mbobo.mSN.userID;
			// A user id shorter than two characters counts as unregistered and gets a dialog
			// instead of a request; an empty book id sends nothing.
			if(userid.length()<2){
				mbobo.ShowDlg1("您还没有注册一个用户号，请在‘会员’栏目免费注册。");				
			}else{
				if(!mBookid.equals("")){
					myPostPhp postPhp=new myPostPhp(this);
			        postPhp.execute("bookPad_removeshoucang",
					"http://vip.bookreader.example/pcweb/a_shoucang_del.php?bid="+mBookid+
					"&uid="+userid);
				}
			}
		}
	}
	
	/**
	 * Runs the same checks as removeShoucang, then sends the request tagged bookPad_mainclass with
	 * the book and user ids.
	 */
	public void setMainClass(){
		closeMenu();
		if(mbobo!=null){
			String userid=mbobo.mSN.userID;
			if(userid.length()<2){
				mbobo.ShowDlg1("您还没有注册一个用户号，请在‘会员’栏目免费注册。");				
			}else{
				if(!mBookid.equals("")){
					myPostPhp postPhp=new myPostPhp(this);
			        postPhp.execute("bookPad_mainclass",
					"http://vip.bookreader.example/pcweb/today_setMainBook.php?bookid="+mBookid+
					"&userid="+userid);
				}
			}
		}
	}
	
	public void recvMainClass(String r){
		// Any reply without [ok] is treated as a failure.
		if(r.indexOf("[ok]")<0){
			this.mbobo.ShowDlg1("设置主页未成功！");
		}
	}
	
	/**
	 * Has no effect while menuView is null, so the second call after setMainClass does nothing.
	 */
	public void closeMenu(){
		if(menuView!=null){
			LinearLayout listBox = (LinearLayout) findViewById(R.id.menuBox);
			if(listBox!=null){
				//清空
				listBox.removeAllViews();
				listBox.setBackgroundColor(Color.TRANSPARENT);
			}
			if(menulist!=null){
				menulist.clear();
				menulist=null;
			}
			menuView=null;
		}
	}
	
	/**
	 * Restores the saved book from preferences and rebuilds the pad only when its id equals
	 * bookid; on a mismatch it returns false before inflating anything.
	 */
	public boolean init(bobo16Activity inbobo,String bookid,int pos) {		
		mbobo=inbobo;
		mVip=mbobo.mSN.mVip;
		getMyStr();
		
		if(!mBookid.equals(bookid))
		{
			return false;
		}
		
		LayoutInflater inflater =(LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.mybookpad, this, true);
		
		mList = new ArrayList<HashMap<String,Object>>();
		
		showTitle();
		getBookStr();
		showTopBtns();
		
		
		//滚动到
		if(mPos>0){
			mbobo.ShowDlg1(String.valueOf(mPos));
			mListView.smoothScrollToPosition(mPos);
			mListView.setSelection(mPos);
		}
		
		
		return true;
	}
	
	/**
	 * Writes the four book fields under user0_info; getMyStr reads the same keys and falls back to
	 * empty strings.
	 */
	public void saveMyStr(){
		SharedPreferences user =mbobo.getSharedPreferences("user0_info", mbobo.MODE_PRIVATE);
		SharedPreferences.Editor editor = user.edit();
		editor.putString("book_title", mTitle);
		editor.putString("book_bookid", mBookid);
		editor.putString("book_price", mPrice);
		editor.putString("book_isadd", mIsadd);
		editor.commit();
	}
	
	public void getMyStr(){
		SharedPreferences user =mbobo.getSharedPreferences("user0_info", mbobo.MODE_PRIVATE);
		mBookid=user.getString("book_bookid","");
		mPrice=user.getString("book_price","");
		mIsadd=user.getString("book_isadd","");
		mTitle=user.getString("book_title","");
	}
	
	public void refreshPic(){
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
	}
	
	public void clearMemory()
	{
		if(mAdapter!=null)
		{
			mAdapter.clearMemory();
		}
	}
	
	
	public void showTitle(){
		TextView titlebox = (TextView) findViewById(R.id.booktitle);
		titlebox.setText(mTitle);	
		titlebox.setTextColor(Color.rgb(255,255, 255));
		titlebox.setTextSize(16);
	}
	
	public void showList(){
		// At least one '|' is needed in mBoboStr, otherwise nothing is shown.
		if(mBoboStr.indexOf("|")<0)
			return;
		
		String rest=mBoboStr;
		
		LinearLayout bookBox = (LinearLayout) findViewById(R.id.bookBox);
		if(bookBox!=null){
			//清空
			bookBox.removeAllViews();
			
			HashMap<String,Object> map;
			
			//标题
			map = new HashMap<String,Object>();
			map.put("tag", "pic");
			map.put("bookid", mBookid);
			mList.add(map);
			
			// Each record ends with *@* and holds id|title|url|pic|kind followed by a trailing
			// '|'; for example "5|Intro|u|p|k|*@*" gives title Intro, url u, pic p and kind k.
			while(true){
				int sep=rest.indexOf("*@*");
				if(sep<0){
					break;
				}
				map = new HashMap<String,Object>();
				map.put("tag", "item");
				String item=rest.substring(0, sep);
				
				//-----------------------//
				int pos=item.indexOf("|");
				// A record with too few fields ends parsing here, and neither it nor any later
				// record is added.
				if(pos<0)
					break;
				String id=item.substring(0,pos);
				item=item.substring(pos+1);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String title=item.substring(0,pos);
				item=item.substring(pos+1);
				map.put("title",title);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String url=item.substring(0,pos);
				map.put("url", url);
				item=item.substring(pos+1);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String pic=item.substring(0,pos);
				map.put("pic", pic);
				item=item.substring(pos+1);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String kind=item.substring(0,pos);
				map.put("kind", kind);
				
				// Skips past the three-character separator to the next record.
				rest=rest.substring(sep+3);
				mList.add(map);
			}
			
			// A non-empty continuation word adds the more-row last, where recvMore expects to find
			// it.
			if(!endWord.equals("")){
				map = new HashMap<String,Object>();
				map.put("tag","morebtn");
				map.put("endWord", endWord);
				mList.add(map);
			}
			
			// Each call builds a new adapter and ListView over the same mList.
			mAdapter = new myBookPad_adapter(mbobo,mList,mbobo,this,mBookid,mPrice,isPay);
			mListView=null;
	        mListView = new ListView(mbobo);
	        mListView.setCacheColorHint(0);
	        mListView.setAdapter(mAdapter);
	        mListView.setFooterDividersEnabled(true);
	        mListView.setDivider(new ColorDrawable(0xffffff));
	        mListView.setDividerHeight(3);
			bookBox.setBackgroundColor(0xff333333);
			bookBox.addView(mListView);
		}
	}
	
	/**
	 * word1 is sent as bpos; an mIsadd of "0" picks the first endpoint and any other value picks
	 * the second, as in getBookStr.
	 */
	public void showMoreList(String word1){
		//myPostPhp
		myPostPhp postPhp=new myPostPhp(this);
		if(mIsadd.equals("0")){
			postPhp.execute("bookPad_getMore",
					"http://vip.bookreader.example/pcweb/m_GetLesson0.php?bookid="+mBookid+
					"&bpos="+word1);
		}else{
			postPhp.execute("bookPad_getMore",
					"http://vip.bookreader.example/pcweb/m_GetLesson1.php?bookid="+mBookid+
					"&bpos="+word1);
		}
	}
	
	public void recvMore(String instr){
		
		try{
			//最后一个删除
			int c=mList.size();
			// Drops the last row, the more-row for this page; every Throwable in this method is
			// caught and ignored.
			mList.remove(c-1);
			//--------------------//
			//接下来的过程跟上面的一样
			mBoboStr+=instr;
			
			String rest=instr;
			
			// The continuation word comes from this page alone, and "[[" at index 0 does not
			// count; for example "x[[40]]" gives 40.
			int p1=rest.indexOf("[[");
			int p2=rest.indexOf("]]");
			if(p1>0&&p2>p1){//包含更多字符
				endWord=rest.substring(p1+2,p2);
			}else{
				endWord="";
			}
			
			// Uses the same record format and stopping rules as showList, but parses only the new
			// page.
			while(true){
				int sep=rest.indexOf("*@*");
				if(sep<0){
					break;
				}

				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("tag", "item");
				String item=rest.substring(0, sep);
				
				//-----------------------//
				int pos=item.indexOf("|");
				if(pos<0)
					break;
				String id=item.substring(0,pos);
				item=item.substring(pos+1);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String title=item.substring(0,pos);
				item=item.substring(pos+1);
				map.put("title",title);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String url=item.substring(0,pos);
				map.put("url", url);
				item=item.substring(pos+1);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String pic=item.substring(0,pos);
				map.put("pic", pic);
				item=item.substring(pos+1);
				//-----------------------//
				pos=item.indexOf("|");
				if(pos<0)
					break;
				String kind=item.substring(0,pos);
				map.put("kind", kind);
				
				rest=rest.substring(sep+3);
				mList.add(map);
			}
			
			if(!endWord.equals("")){
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("tag", "morebtn");
				map.put("endWord", endWord);
				mList.add(map);
			}
			// Refreshes the list once the new rows are in place.
			if(mAdapter!=null)
				mAdapter.notifyDataSetChanged();
		}catch(Throwable e){
			
		}
	}
	
	public void getBookStr(){
		//myPostPhp
		myPostPhp postPhp=new myPostPhp(this);
		if(mIsadd.equals("0")){
			postPhp.execute("bookPad_getBookStr",
					"http://vip.bookreader.example/pcweb/m_GetLesson0.php?bookid="+mBookid);
		}else{
			postPhp.execute("bookPad_getBookStr",
					"http://vip.bookreader.example/pcweb/m_GetLesson1.php?bookid="+mBookid);
		}
	}
	
	/**
	 * Stores the reply as the whole lesson text and sets endWord; getIsPay then decides the paid
	 * state before showList runs.
	 */
	public void recvBookStr(String instr){
		mBoboStr=instr;

		int p1=mBoboStr.indexOf("[[");
		int p2=mBoboStr.indexOf("]]");
		if(p1>0&&p2>p1){//包含更多字符
			endWord=mBoboStr.substring(p1+2,p2);
		}else{
			endWord="";
		}	
		
		getIsPay();
	}
	
	/**
	 * Does nothing when mbobo is null; every other path calls showList directly, except the remote
	 * check, which leaves that to recvIsPayStr.
	 */
	public void getIsPay(){		
		if(mbobo!=null){	
			if(mPrice.equals("0.00")){
				isPay=true;
				showList();
			}else{
				// A VIP level of 2 or higher counts as paid.
				if(mVip>=2){
					isPay=true;
					showList();
				}else{
				
					String userid=mbobo.mSN.userID;
					// Only user ids of eleven or more characters trigger the server check; shorter
					// ids go straight to showList with isPay unchanged.
					if(userid.length()>=11){	
							myPostPhp postPhp=new myPostPhp(this);
					        postPhp.execute("bookPad_getIsPay",
							"http://vip.bookreader.example/pcweb/a_IsBookPay.php?bookid="+mBookid+
							"&uid="+userid);
					}else{
						showList();
					}
				}
			}
		}
	}
	
	public void recvIsPayStr(String ispay){
		// isPay follows whether [pay] is present anywhere in the reply.
		if(ispay.indexOf("[pay]")>=0){
			isPay=true;
		}else{
			isPay=false;
		}
		showList();
	}
	
	
	
	
}
