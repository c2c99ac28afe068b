/*
 * Builds and runs a user account panel with three modes, picked by the tag given to init: account
 * info, subscribed lessons, or income. Each mode fires an asynchronous myPostPhp request. The
 * matching recv method parses the '|'-separated or '&*&'-delimited reply into mList, then
 * showUserList or showTextBox replaces the contents of the body box. The income mode also stores a
 * running total, a count and the first and last record times, which the withdraw button sends back
 * to the server. Name, teacher-code and avatar editors share one front box, and
 * removeChangeNamePad tears them down.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class userPad extends LinearLayout {
	/**
	 * Host activity supplying the session (mSN), pixel conversion and dialogs; only the
	 * three-argument constructor sets it, and nearly every method dereferences it.
	 */
	private bobo16Activity mbobo = null;
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	/**
	 * Rows for showUserList; each map holds a "tag" key (left column) and a "text" key (right
	 * column), matching the adapter's from-array.
	 */
	List<HashMap<String, Object>> mList = null; 
	ListView listView = null;
	SimpleAdapter mAdapter = null;
	/**
	 * Set to this in init so the anonymous touch listeners in the income buttons can reach fields
	 * and pass the panel to myPostPhp; touches before init would hit a null.
	 */
	userPad me = null;
	int type = 0;
	String mTitle = "";
	/**
	 * Order tag always passed to showWebPad_vip by onOK_setTeacher; nothing in this class changes
	 * it.
	 */
	String vipOrderTag = "year";
	
	int count_income = 0;  // 记录个数 
	float sum_income = 0;// 记录累计 
	String t1_income = "";// 开始时间
	String t2_income = ""; // 结束时间 
	
	ImageView iv_image = null;
	myBmpLib bmpLib = null; // 处理位图 
	/**
	 * WC and FP are used only as the width and height of the button row added to the bottom table.
	 */
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	
	webPad web = null; // 显示 webviiew 
	ListView menuView = null;
	List<HashMap<String, Object>> menulist = null; 
	ListView mListView = null;
	inputPad changeName = null;
	picPad changePic = null;
	inputPad setTeacherPad = null;
	
	
	public userPad(Context context) {
		super(context);
	}
	public userPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public userPad(Context context, bobo16Activity inbobo ) {
		super(context);
		mbobo = inbobo;
	}
	/**
	 * Inflation must come first, because every findViewById below looks inside the inflated
	 * userpad layout. setBmpBlank runs before showTopBtns so the exit icon exists when the top bar
	 * is built. A tag other than "user", "bought" or "income" leaves only the top bar, with no
	 * request sent.
	 */
	public void init(String inTitle, String inHint, String inInfo, String intag ) {
    	String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
        li.inflate(R.layout.userpad, this, true);
		RelativeLayout box1 = (RelativeLayout)findViewById(R.id.userBkBox);
		// The empty listener makes the background clickable, so taps on the panel are consumed
		// here.
		box1.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v) {	}
		} );
		me = this;
		setBmpBlank();
		mTitle = inTitle;
    	showTopBtns();
    	if ( intag.equals("user")) { // 个人信息 
    		ShowBottomBtns();
    		getUserStr();
    	} else if ( intag.equals("bought")) {
    		getUserStr_bought();
    	} else if ( intag.equals("income")) { // 收入
    		ShowBottomBtns_income();
    		getUserStr_income();
    	}

	}
	/**
	 * Sends nothing when either the user id or the sn is empty, so the list keeps whatever it
	 * showed before; the reply is expected in recvInfoStr.
	 */
	public void getUserStr( ) {
		String userid = mbobo.mSN.userID;
		if ( userid.equals("")) return;
		String sn = mbobo.mSN.sn;
		if ( sn.equals("")) return;
		
		String tag = "user_info";
		// The first array element is the request tag and the second the full URL.
		myPostPhp postPhp = new myPostPhp(this );
	    String updateStr = "http://vip.service.example/show/getUserInfo.php?userid=" + userid + "&sn=" + sn;
	    String[] strpara={tag, updateStr};
	    postPhp.execute(strpara);
	}
	/**
	 * Unlike getUserStr, only the user id is checked and sent.
	 */
	public void getUserStr_bought() {
		String userid = mbobo.mSN.userID;
		if ( userid.equals("")) return;
		String tag = "user_bought" ;
		myPostPhp postPhp = new myPostPhp(this );
	    String updateStr = "http://vip.service.example/show/getBoughtInfo.php?userid=" + userid;
	    String[] strpara={tag, updateStr};
	    postPhp.execute(strpara);
	}
	/**
	 * Also wired to the income "查询" button, so each press refetches and, through
	 * recvInfoStr_income, resets the totals.
	 */
	public void getUserStr_income() {
		String userid = mbobo.mSN.userID;
		if ( userid.equals("")) return;
		String tag = "user_income" ;
		myPostPhp postPhp = new myPostPhp(this );
	    String updateStr = "http://vip.service.example/show/getIncomeInfo.php?userid=" + userid;
	    String[] strpara={tag, updateStr};
	    postPhp.execute(strpara);
	}
	/**
	 * Reads seven fields, each ended by '|', in this order: VIP level, expiry, button flag,
	 * teacher, remaining days, last date, nickname. Any missing '|' or empty field returns early.
	 * That leaves mList freshly emptied, but the view is not redrawn. Only the level, expiry and
	 * nickname are shown; the other four fields serve only as required non-empty fields.
	 */
	public void recvInfoStr( String response ) {
		int n1 = 0;
	    String rest =  response;
	    if ( mList != null ) {
	    	mList.clear();
	    	mList = null;
	    }
	    // The old list is cleared before parsing, so a malformed reply still discards the previous
	    // rows in memory.
	    mList = new ArrayList<HashMap<String, Object>>(); 
	    n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String Vip = rest.substring(0, n1);
		if ( Vip.equals("")) return;
		rest = rest.substring(n1+1);
		
		n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String d = rest.substring(0, n1);
		if ( d.equals("")) return;
		rest = rest.substring(n1+1);
		
		n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String btnshow = rest.substring(0, n1);
		if ( btnshow.equals("")) return;
		rest = rest.substring(n1+1);
		
		n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String teacher = rest.substring(0, n1);
		if ( teacher.equals("")) return;
		rest = rest.substring(n1+1);
		
		n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String leafdays = rest.substring(0, n1);
		if ( leafdays.equals("")) return;
		rest = rest.substring(n1+1);
		
		n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String lastdate = rest.substring(0, n1);
		if ( lastdate.equals("")) return;
		rest = rest.substring(n1+1);
		
		n1 = rest.indexOf("|");
		if ( n1 < 0 ) return;
		String niname = rest.substring(0, n1);
		if ( niname.equals("")) return;
		// The nickname is stored in the session before display so addChangeNamePad and
		// onOK_changeName compare against the latest server value.
		mbobo.mSN.niName = niname;
		
		// 开始显示 
		String userid = mbobo.mSN.userID;
		// Masks the id by dropping its first 8 characters and prefixing seven asterisks; for
		// example "ABCDEFGHIJK" becomes "*******IJK". An id shorter than 8 characters throws here.
		userid = "*******" + userid.substring(8);
		// A non-numeric level field makes parseInt throw out of this method.
		int n_vip = Integer.parseInt(Vip );

		String sVip ="免费会员" ;
		// Level 4 or higher counts as VIP; the same threshold adds the expiry row below.
		if ( n_vip >= 4 ) sVip = "VIP会员";

		// 第一行，可以设置 名字 
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tag", "呢称");
		map.put("text", niname );
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tag", "用户号");
		map.put("text", userid );
		mList.add(map);
		
		map = new HashMap<String, Object>();
		map.put("tag", "会员");
		map.put("text", sVip );
		mList.add(map);
		
		if ( n_vip >= 4 ) { // 已经购买过，显示更详细信息 

			map = new HashMap<String, Object>();
			map.put("tag", "效期");
			map.put("text", d );
			mList.add(map);
		}
	    showUserList();
	}
	/**
	 * Only the presence of "<ok>" anywhere in the reply decides success; the rest of the reply is
	 * ignored.
	 */
	public void recvInfoStr_income_getmycash( String response) {
		int k = response.indexOf("<ok>");
		if ( k >= 0 ) {
			showTextBox("    恭喜，您的提现申请已成功发送。我们的工作人员将通过您的注册手机号与您联系。有问题请与客服QQ(12345678)联系。");
		} else {
			showTextBox("    提款申请未成功发送，有问题请与客服QQ(12345678)联系。");
		}
	}
	// 显示 提款 申请用户列表 
	public void recvInfoStr_income_admincash(String response ) {
		// 每个提款记录标识符：&*& 
	    String rest =  response;
	    // A reply with no record delimiter at all gets the text message instead of an empty list.
	    int k = rest.indexOf("&*&");
	    if ( k < 0 ) {
	    	showTextBox("没有人申请提现！");
	    	return;
	    }
	    if ( mList != null ) {
	    	mList.clear();
	    	mList = null;
	    }
	    mList = new ArrayList<HashMap<String, Object>>(); 
	    int n1 = 0;
	    try {
		    while ( true ) {
		    	// Each pass cuts one record ending in "&*&", parses it, then drops the record plus
		    	// the 3-character delimiter from rest. The loop ends when no delimiter remains, so
		    	// trailing text after the last "&*&" is ignored.
		    	k = rest.indexOf("&*&");
		    	if ( k < 0 ) {
		    		break;
		    	}
		    	String temp = rest.substring(0, k);// 获取单条记录的列表  
		    	HashMap<String, Object> map = new HashMap<String, Object>();
		    	
		    	n1 = temp.indexOf("|");
				// Record layout is userid|t1|t2|sum|count|time|. A record missing any '|' returns
				// without showing the rows gathered so far.
				if ( n1 < 0 ) return;
				String userid = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String t1 = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String t2 = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String sum = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String count = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String time = temp.substring(0, n1);
				temp = temp.substring(n1+1);
		    	
		    	rest = rest.substring( k+3 );// 截去头部列表 

		    	// The map allocated at the top of the loop is replaced here, so each row gets its
		    	// own map.
		    	map = new HashMap<String, Object>();
				map.put("tag", userid );
				map.put("text", t1+"  "+t2+"  "+count+"次  "+sum+"元   "+time );
				// 内容包括：电话 起始日期 结束日期 笔数 总金额。 
				mList.add(map);     	
		    }
		    showUserList();
	    } catch (Throwable err) {
	    }
	}
	
	// 基本就是显示文字 
	public void showTextBox( String response) {
		// Shares inputBodyBox with showUserList, so calling either one replaces the other's
		// content.
		LinearLayout listBox = (LinearLayout)findViewById(R.id.inputBodyBox);
		if ( listBox == null ) return;
		listBox.removeAllViews();				
		listBox.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v) {	}
		} );

		TextView messageView = new TextView( mbobo );
		messageView.setPadding(5,5,5,5);
		// Adds 3.4 extra pixels and a 1.1 multiplier between lines.
		messageView.setLineSpacing( 3.4f,  1.1f );
		messageView.setText( response);
		messageView.setTextSize( 15f);
		messageView.setTextColor(0xff990000);
		listBox.addView(messageView);
	}

	// 显示收入列表
	public void recvInfoStr_income(String response ) {
		// 每条收入记录标识符：&*& 
	    String rest =  response;
	    // With no "&*&" the totals are left untouched from the previous query, and the message is
	    // shown instead.
	    int k = rest.indexOf("&*&");
	    if ( k < 0 ) {
	    	showTextBox("您还没有收入！本平台为最佳外语课件创收平台，欢迎您通过制做分享外语宝课件来创收！");
	    	return;
	    }
	    if ( mList != null ) {
	    	mList.clear();
	    	mList = null;
	    }
	    mList = new ArrayList<HashMap<String, Object>>(); 
	    // Totals are reset only once the reply has at least one record, so the withdraw button
	    // always sees values from the latest parsed reply.
	    sum_income = 0;
	    t1_income = "";
	    t2_income = "";
	    count_income = 0;
	    int n1 = 0;
	    try {
		    while ( true ) {
		    	k = rest.indexOf("&*&");
		    	if ( k < 0 ) {
		    		break;
		    	}
		    	String temp = rest.substring(0, k);// 获取单条记录的列表  
		    	HashMap<String, Object> map = new HashMap<String, Object>();
		    	
		    	// Record layout is time|subject|buyer|unused|amount|. The fourth field is read but
		    	// not shown.
		    	n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String time1 = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				// t1_income keeps the first record's time and t2_income the last, in reply order.
				// For records "a…", "b…", "c…" they end as a and c.
				if ( count_income == 0 ) t1_income = time1;
				t2_income = time1;
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String subject = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String buyer = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				

				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String temp2 = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String temp3 = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				// A non-numeric amount throws, and the catch below swallows it. By then the totals
				// may already hold the earlier records, but no list is shown. For example, amounts
				// 3.5 and 8 give sum_income 11.5 and count_income 2.
				float f_temp3 = Float.parseFloat(temp3);
				sum_income += f_temp3;
				
				count_income++;

		    	rest = rest.substring( k+3 );// 截去头部列表 

		    	map = new HashMap<String, Object>();
				map.put("tag", time1 );
				map.put("text", subject+"  "+buyer+"  "+temp3+"元" );
				mList.add(map);     	
		    }
		    // The total row is appended after all records, so it is always the last row;
		    // String.valueOf on a float prints 11.5 as "11.5".
		    HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tag", "合计" );
			map.put("text", ""+String.valueOf(sum_income)+"元" );
			mList.add(map);     	

		    showUserList();
	    } catch (Throwable err) {
	    }
	}
	public void recvInfoStr_bought(String response ) {
		// 每个课件标识：&*& 
	    String rest =  response;
	    // Lists only author subscriptions; with no "&*&" the message explains where to look up
	    // membership instead.
	    int k = rest.indexOf("&*&");
	    if ( k < 0 ) {
	    	showTextBox("查询结果：未查询到您的订阅信息！\r\n\r\n注:此处仅查询'订阅作者'的结果。查询会员信息，请在'我的'界面查询。");
	    	return;
	    }
	    if ( mList != null ) {
	    	mList.clear();
	    	mList = null;
	    }
	    mList = new ArrayList<HashMap<String, Object>>(); 
	    int n1 = 0;
	    try {
		    while ( true ) {
		    	k = rest.indexOf("&*&");
		    	if ( k < 0 ) {
		    		break;
		    	}
		    	String temp = rest.substring(0, k);// 获取单条记录的列表  
		    	HashMap<String, Object> map = new HashMap<String, Object>();
		    	
		    	// Record layout is acctno|lessonName|expiry|second preview|. The row shows the
		    	// expiry as the title and the lesson name as the text.
		    	n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String acctno = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String lessonName = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String previewStr = temp.substring(0, n1);
				temp = temp.substring(n1+1);
				
				n1 = temp.indexOf("|");
				if ( n1 < 0 ) return;
				String previewStr2 = temp.substring(0, n1);
				temp = temp.substring(n1+1);
		    	
		    	rest = rest.substring( k+3 );// 截去头部列表 

		    	map = new HashMap<String, Object>();
				map.put("tag", "效期:"+previewStr );
				map.put("text", lessonName );
				mList.add(map);     	
		    }
		    showUserList();
	    } catch (Throwable err) {
	    }
	}

	/**
	 * Builds a fresh adapter and ListView over the current mList each time instead of updating the
	 * old one, so callers must fill mList completely before calling.
	 */
	public void showUserList( ) {
	    // 新建Adapter
		mAdapter = new SimpleAdapter(mbobo, mList, 
	    		R.layout.mainlist_text_2,
	    		new String[]{"tag", "text"},
	    		new int[]{R.id.itemTitle, R.id.itemText});			
		
		LinearLayout listBox = (LinearLayout)findViewById(R.id.inputBodyBox);
		if ( listBox == null ) return;

		listBox.removeAllViews();
		listBox.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v) {	}
		} );

		listView = new ListView( mbobo );
		// A cache-colour hint of 0 keeps the list from painting an opaque background while it
		// scrolls.
		listView.setCacheColorHint( 0 );
		listView.setAdapter(mAdapter);

		// Uses a colour resource as a 1-pixel divider drawable.
		Drawable v = getResources().getDrawable(R.color.huitext);
		listView.setDivider(v);
		listView.setDividerHeight(1);
		listBox.addView(listView);	
	}
	/**
	 * Rebuilds the top bar from scratch: an optional exit icon, then a centred title.
	 */
	public void showTopBtns() {
		LinearLayout box1 = (LinearLayout)findViewById(R.id.inputTopBox);
		if ( box1 == null ) return;
		box1.removeAllViews();
		box1.setBackgroundColor(Color.rgb( 89, 120, 227 ));
		
		// 显示按钮 
		if ( bmpBtn1 != null ) {
			ImageView iv_image = new ImageView( mbobo );
			iv_image.setBackgroundColor( Color.rgb( 89, 120, 227 ) );
			iv_image.setImageBitmap( bmpBtn1 );
			box1.addView( iv_image );
			iv_image.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch( View v, MotionEvent event ) {
					switch ( event.getAction()) {
					// Exit fires on touch-down rather than on release, so a tap that slides off
					// still closes the panel.
					case MotionEvent.ACTION_DOWN: 
						ImageView myView = ( ImageView ) v;
						myView.setBackgroundColor( Color.rgb( 110, 110, 30) );
						onExit( );
						break;
					case MotionEvent.ACTION_MOVE: 
						
						break;
					case MotionEvent.ACTION_UP: 
						ImageView myView2 = ( ImageView ) v;
						myView2.setBackgroundColor( Color.rgb( 89, 120, 227 ) );
						break;
					}
					return true;
				}
			});
		}
		TextView titleView = new TextView( mbobo );
		titleView.setText( mTitle );
		titleView.setTextSize( 14f );
		titleView.setBackgroundColor( Color.rgb( 89, 120, 227 ) );
		titleView.setGravity(Gravity.CENTER);//set the text centered 
		titleView.setHeight( mbobo.getPX(35));
		// The title takes the screen width minus 90 dp-converted pixels, leaving room for the
		// icon.
		titleView.setWidth( mbobo.minScreenWidth - mbobo.getPX(90));
		titleView.setTextColor(0xffffffff );
		titleView.setPadding(5, 5, 5, 5 );
		box1.addView( titleView );
	}
	/**
	 * Each call adds another ImageView to iconBox without clearing it, and overwrites iv_image
	 * with the newest one.
	 */
	public void showIcon() {
		LinearLayout iconBox = (LinearLayout)findViewById(R.id.iconBox);
		if ( iconBox == null ) return;
		iconBox.setOnClickListener( new View.OnClickListener() {
			public void onClick( View v) {	}
		} );

		iv_image = new ImageView( mbobo );
		iconBox.addView(iv_image);
		
		showPic();
	}
	public void showPic() {
		if ( iv_image == null ) return;
		if ( mbobo == null ) return;	

		// bmpLib is created lazily here; refreshpic relies on this having run first.
		if ( bmpLib == null ) bmpLib = new myBmpLib(mbobo, this);
		String tag1 = mbobo.mSN.userID;
		// The image tag and file name are both the user id, requested at 300 by 300.
		bmpLib.addBmp_user(iv_image, tag1, 
				"http://files.service.example/1icon/"+tag1+".jpg",
				300, 300, true); 
	}
	/**
	 * Reloads the same per-user URL as showPic with the last flag false; any failure, including a
	 * null bmpLib, is swallowed.
	 */
	public void refreshpic(String path ) {
		try {
			if ( iv_image == null ) return;
			String tag1 = mbobo.mSN.userID;
			bmpLib.addBmp_user(iv_image, tag1, 
					"http://files.service.example/1icon/"+tag1+".jpg",
					300, 300, false); 
		} catch (Throwable err) {
		}
		
	}
	/**
	 * One-button row for the "user" mode; releasing the button opens the nickname editor.
	 */
	public void ShowBottomBtns() {
		TableLayout box1 = (TableLayout)findViewById(R.id.userBtmBox);
		if ( box1 == null ) return;
		box1.removeAllViews();
		box1.setStretchAllColumns(true);
		TableRow row = new TableRow( mbobo );
		// 呢称
		TextView Btn1 = new TextView(mbobo);
		Btn1.setText("呢称");
		Btn1.setWidth(mbobo.minScreenWidth/4);
		Btn1.setHeight(mbobo.getPX(45));
		Btn1.setTextSize(12);
		Btn1.setGravity(Gravity.CENTER);//set the text centered 
		Btn1.setTextColor(Color.rgb(0,0,255) ); 
		Btn1.setBackgroundColor(Color.rgb(221,221,221));
		Btn1.setClickable(true);
		Btn1.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				switch ( event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					TextView myView = ( TextView ) v;
					myView.setBackgroundColor( Color.rgb(170,221,221) );	
					break;
				case MotionEvent.ACTION_MOVE: 
					break;
				// The editor opens on release, after the pressed colour is restored.
				case MotionEvent.ACTION_UP: 					
					TextView myView2 = ( TextView ) v;
					myView2.setBackgroundColor( Color.rgb(221,221,221) );	
					addChangeNamePad( );
					break;
				}
				return true;
			}
		});
		row.addView(Btn1);
		//添加行内元素，新增一行
		box1.addView(row,new TableLayout.LayoutParams(FP,WC));
	}
	/**
	 * Bottom row for income mode: query and withdraw for everyone, plus a request list when the
	 * session level is 10 or more.
	 */
	public void ShowBottomBtns_income() {
		TableLayout box1 = (TableLayout)findViewById(R.id.userBtmBox);
		if ( box1 == null ) return;
		box1.removeAllViews();
		box1.setStretchAllColumns(true);
		TableRow row = new TableRow( mbobo );
		// 查询
		TextView Btn1 = new TextView(mbobo);
		Btn1.setText("查询");
		Btn1.setWidth(mbobo.minScreenWidth/4);
		Btn1.setHeight(mbobo.getPX(45));
		Btn1.setTextSize(12);
		Btn1.setGravity(Gravity.CENTER);//set the text centered 
		Btn1.setTextColor(Color.rgb(0,0,255) ); 
		Btn1.setBackgroundColor(Color.rgb(221,221,221));
		Btn1.setClickable(true);
		Btn1.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				switch ( event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					TextView myView = ( TextView ) v;
					myView.setBackgroundColor( Color.rgb(153,51,51) );	
					break;
				case MotionEvent.ACTION_MOVE: 
					break;
				case MotionEvent.ACTION_UP: 
					TextView myView2 = ( TextView ) v;
					myView2.setBackgroundColor( Color.rgb(221,221,221) );	
					getUserStr_income();
					break;
				}
				return true;
			}
		});
		row.addView(Btn1);
		// 提现
		TextView Btn2 = new TextView(mbobo);
		Btn2.setText("提现");
		Btn2.setWidth(mbobo.minScreenWidth/4);
		Btn2.setHeight(mbobo.getPX(45));
		Btn2.setTextSize(12);
		Btn2.setGravity(Gravity.CENTER);//set the text centered 
		Btn2.setTextColor(Color.rgb(0,0,255) ); 
		Btn2.setBackgroundColor(Color.rgb(221,221,221));
		Btn2.setClickable(true);
		Btn2.setOnTouchListener( new View.OnTouchListener() {
			@Override
			public boolean onTouch( View v, MotionEvent event ) {
				switch ( event.getAction()) {
				case MotionEvent.ACTION_DOWN: 
					TextView myView = ( TextView ) v;
					myView.setBackgroundColor( Color.rgb(153,51,51) );	
					break;
				case MotionEvent.ACTION_MOVE: 
					break;
				case MotionEvent.ACTION_UP: 					
					TextView myView2 = ( TextView ) v;
					myView2.setBackgroundColor( Color.rgb(221,221,221) );	
					// Uses the totals from the last parsed income reply. A total of exactly 10 is
					// refused; 11.5 is allowed.
					if ( me.sum_income <= 10 ) {
						mbobo.ShowDlg1("收入大于10元才可以提现！");
					} else {
						String userid = me.mbobo.mSN.userID;
						myPostPhp postPhp = new myPostPhp(me);
						// The sum is sent as String.valueOf of the float and the two times as
						// given, so the server gets the same range the list showed.
						String phpstr = "http://vip.service.example/show/getMyCash.php?userid="+userid+"&sum="+String.valueOf(me.sum_income)
								+"&count="+String.valueOf(me.count_income)+"&t1="+me.t1_income+"&t2="+me.t2_income;
						String[] strpara={"user_income_getcash",phpstr };			
						postPhp.execute(strpara);
					}
					break;
				// ACTION_CANCEL restores the idle colour when the gesture is taken away, so the
				// button does not stay highlighted.
				case MotionEvent.ACTION_CANCEL: 
					TextView myView3 = ( TextView ) v;
					myView3.setBackgroundColor( Color.rgb(221,221,221) );	
					break;
					default: 
						break;
				}
				return true;
			}
		});
		row.addView(Btn2);
 
		// 如果是管理员，可以管理提款申请 
		if ( mbobo.mSN.mVip >= 10 ) {
			TextView Btn3 = new TextView(mbobo);
			Btn3.setText("申请");
			Btn3.setWidth(mbobo.minScreenWidth/4);
			Btn3.setHeight(mbobo.getPX(45));
			Btn3.setTextSize(12);
			Btn3.setGravity(Gravity.CENTER);//set the text centered 
			Btn3.setTextColor(Color.rgb(0,0,255) ); 
			Btn3.setBackgroundColor(Color.rgb(221,221,221));
			Btn3.setClickable(true);
			Btn3.setOnTouchListener( new View.OnTouchListener() {
				@Override
				public boolean onTouch( View v, MotionEvent event ) {
					switch ( event.getAction()) {
					case MotionEvent.ACTION_DOWN: 
						TextView myView = ( TextView ) v;
						myView.setBackgroundColor( Color.rgb(153,51,51) );	
						break;
					case MotionEvent.ACTION_MOVE: 
						break;
					case MotionEvent.ACTION_UP: 
						TextView myView2 = ( TextView ) v;
						myView2.setBackgroundColor( Color.rgb(221,221,221) );	
						myPostPhp postPhp = new myPostPhp(me);
						String phpstr = "http://vip.service.example/show/adminCash.php";
						String[] strpara={"user_income_admincash",phpstr };			
						postPhp.execute(strpara);
						break;
					case MotionEvent.ACTION_CANCEL: 
						TextView myView3 = ( TextView ) v;
						myView3.setBackgroundColor( Color.rgb(221,221,221) );	
						break;
						default: 
							break;
					}
					return true;
				}
			});
			row.addView(Btn3);
		}		
		//添加行内元素，新增一行
		box1.addView(row,new TableLayout.LayoutParams(FP,WC));
	}
	/**
	 * Only one editor lives in userFront01Box at a time; an open editor is removed before the new
	 * one is added.
	 */
	public void addChangeNamePad( ) {
		if ( changePic != null || changeName != null ) {
			removeChangeNamePad( );
		}
		LinearLayout box1 = (LinearLayout)findViewById(R.id.userFront01Box);
		if ( box1 == null ) return;
		box1.removeAllViews();

		String niname = mbobo.mSN.niName;
		changeName = new inputPad(mbobo, mbobo, this );
		// The tag lets the shared inputPad class tell this editor apart from the teacher-code one.
		changeName.setTag("changename");

		changeName.init("修改呢称", niname, 
				"    名称只能由中文、英文字母、数字、括号组成，不能出现其他特殊字符。");
		box1.addView(changeName);
	}
	public void addSetTeacherPad( ) {
		if ( changePic != null || changeName != null  || setTeacherPad != null) {
			removeChangeNamePad( );
		}
		LinearLayout box1 = (LinearLayout)findViewById(R.id.userFront01Box);
		if ( box1 == null ) return;
		box1.removeAllViews();

		setTeacherPad = new inputPad(mbobo, mbobo, this );
		setTeacherPad.setTag("setteacher");

		// The hint text says codes are 5 to 8 letters or digits; onOK_setTeacher only enforces the
		// length.
		setTeacherPad.init("订阅VIP-合作老师", "输入老师代码(如无可不填)", "    注:代码为5-8位,只能英文字母、数字组成。");
		box1.addView(setTeacherPad);
	}
	public void addChangePicPad(  ) {
		if ( changePic != null || changeName != null  || setTeacherPad != null) {
			removeChangeNamePad( );
		}
		String userid = mbobo.mSN.userID;
		LinearLayout box1 = (LinearLayout)findViewById(R.id.userFront01Box);
		if ( box1 == null ) return;
		box1.removeAllViews();

		// The second init argument is the remote path of the user's avatar file.
		changePic = new picPad(mbobo, mbobo,this );

		changePic.init("选取头像", 
				"1icon/"+userid+".jpg");
		box1.addView(changePic);
	}
	/**
	 * Releases every front editor and the web pad. Each one is nulled after clearMemory, so a
	 * repeat call is a no-op apart from clearing the box.
	 */
	public void removeChangeNamePad( ) {
		LinearLayout box1 = (LinearLayout)findViewById(R.id.userFront01Box);
		if ( box1 == null ) return;
		box1.removeAllViews();
		box1.setBackgroundColor(0);
		if ( changeName != null ) {
			changeName.clearMemory( );
			changeName = null;
		}
		if ( changePic != null ) {
			changePic.clearMemory( );
			changePic = null;
		}
		if ( setTeacherPad != null ) {
			setTeacherPad.clearMemory( );
			setTeacherPad = null;
		}
		if ( web != null ) {
			web.clearMemory( );
			web = null;
		}
		
	}
	/**
	 * Success is judged by "[ok]" appearing anywhere in the reply. On success the editor closes
	 * and getUserStr refetches, so the new name shows through recvInfoStr.
	 */
	public void recvChangeNameStr( String response ) {
		int k = response.indexOf("[ok]");
		if ( k < 0 ) return;
		mbobo.ShowDlg1("名称更新成功");
		response.trim().replace("[[ok]]", "");
		removeChangeNamePad( );
		getUserStr();
	}
	
	////////// 按键相关 /////////////
	public void onOK() {
	}
	public void onExit() {
		if ( mbobo != null ) mbobo.closeUserPad();
	}
	/**
	 * Checks run in order and the first failure wins: empty, length under 2, over 12, same as the
	 * current name, the reserved word, then forbidden characters | & ? ! $ , and '.'. For example,
	 * "ab" passes the length checks, while "a.b" reaches the last branch and is rejected.
	 */
	public void onOK_changeName( String inputStr ) {
		String oldname = mbobo.mSN.niName;
		
		if ( inputStr.equals("")) {
			mbobo.ShowDlg1("呢称不能为空");
		} else if ( inputStr.length() < 2 ) {
			mbobo.ShowDlg1("群名称长度过短");
		} else if ( inputStr.length() > 12 ) {
			mbobo.ShowDlg1("群名称长度过长");
		} else if ( inputStr.equals(oldname)) {
			mbobo.ShowDlg1("名称不能重复");
		} else if ( inputStr.indexOf("群聊") >= 0 ) {
			mbobo.ShowDlg1("不能包含'群聊'两字");
		} else if (//
				( inputStr.indexOf("|") < 0 ) && //
				( inputStr.indexOf("&") < 0 ) && //
				( inputStr.indexOf("?") < 0 ) //
				&& ( inputStr.indexOf("!") < 0 ) //
				&& ( inputStr.indexOf("$") < 0 ) //
				&& ( inputStr.indexOf(",") < 0 ) //
				&& ( inputStr.indexOf(".") < 0 ) //
				) {
			myPostPhp postPhp = new myPostPhp( this );
		    String[] strpara={"user_changename",
		    		"http://vip.service.example/show/user_changename.php?id=" + mbobo.mSN.userID + "&newname="+Uri.encode(inputStr)
		    		};			
		    postPhp.execute(strpara);
		} else {
			mbobo.ShowDlg1("群名称中有非法字符");
		}
	}
	
	/**
	 * Any code not 5 to 8 characters long is sent as an empty string, so "abc" gives "" while
	 * "abcde" is passed on. The editor is removed before the web pad opens.
	 */
	public void onOK_setTeacher( String inputStr ) {
		removeChangeNamePad();
		if ( inputStr.length() < 5 || inputStr.length() > 8 ) {
			mbobo.showWebPad_vip("",vipOrderTag);
		} else {
			mbobo.showWebPad_vip(inputStr,vipOrderTag);
		}
	}
	
	/**
	 * Runs its body only while bmpBtn1 is null, so later calls keep the existing icons. Any
	 * decoding failure is swallowed and leaves the icons null.
	 */
	public void setBmpBlank() {
	    if ( bmpBtn1 == null ) {
		    try { 
		    	Bitmap btnbmp1 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
			    // Scales each icon to a square of getPX(45) pixels; a 90 by 90 source with
			    // getPX(45) = 45 gets a factor of 0.5 on both axes.
			    float scaleWidth1 = ((float) mbobo.getPX(45)) / btnbmp1.getWidth();// 计算缩放比例 
			    float scaleHeight1 = ((float) mbobo.getPX(45)) / btnbmp1.getHeight();
			    Matrix matrix1 = new Matrix();
			    matrix1.postScale(scaleWidth1, scaleHeight1);
			    bmpBtn1 = Bitmap.createBitmap( btnbmp1, //
					0, 0, btnbmp1.getWidth(), btnbmp1.getHeight(), //
					matrix1, true );
			    // createBitmap may return the source itself when no scaling is needed, so the
			    // source is recycled only when a new bitmap was made.
			    if(bmpBtn1 != btnbmp1) btnbmp1.recycle();

			    Bitmap btnbmp2 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_my3e_4);
			    float scaleWidth2 = ((float) mbobo.getPX(45)) / btnbmp2.getWidth();// 计算缩放比例 
			    float scaleHeight2 = ((float) mbobo.getPX(45)) / btnbmp2.getHeight();
			    Matrix matrix2 = new Matrix();
			    matrix2.postScale(scaleWidth2, scaleHeight2);
			    bmpBtn2 = Bitmap.createBitmap( btnbmp2, //
					0, 0, btnbmp2.getWidth(), btnbmp2.getHeight(), //
					matrix2, true );
			    if(bmpBtn2 != btnbmp2) btnbmp2.recycle();
		    }  catch (Throwable err) {
		    }
	    }
	}
	
	/**
	 * Recycles the icons without nulling them, so setBmpBlank will not reload them and showTopBtns
	 * would use recycled bitmaps; call this only when the panel is discarded.
	 */
	public void clearMemory() {
		if ( bmpBtn1 != null ) bmpBtn1.recycle();
		if ( bmpBtn2 != null ) bmpBtn2.recycle();
		if ( bmpLib != null ) bmpLib.FreeBitmap_strMap();
	}
	
}
