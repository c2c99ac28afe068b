/*
 * Builds a book purchase panel with three parts: a top bar holding a back image and a title, a
 * body showing the cover and the book's details, and a bottom row of preview, buy and
 * download-or-view buttons. One init overload takes the book details directly. The other leaves
 * the body empty until recvInfoStr_writer parses a server reply. The download button first sends
 * an access check whose reply resvIsVip_book reads. downloadBook then fetches the file through
 * myDownImage, progressBuyBook and rescBuyBook report on it, and unzipJujuBook passes the local
 * file to the host activity. An init must run first, because it inflates the layout that every
 * lookup by id depends on.
 */
package com.telmerix.juju99;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Book state lives in plain fields that the buttons' listeners read when touched. The bitmaps and
 * bmpLib hold image memory that clearMemory releases.
 */
public class buyVipPad  extends LinearLayout  
	{  
		private bobo16Activity mbobo = null;             //这是主程序类
		Bitmap  bmpBtn1 = null;                          //返回按钮图标
		Bitmap  bmpBtn2 = null;
		int    type = 0;
		String mTitle = "";                               //页顶标题
		/**
		 * Price text, either given or parsed from the server. It is shown followed by the currency
		 * unit and passed unchanged into both purchase paths.
		 */
		String priceStr = "";
		String previewUrl = "";                           //在线预览地址
		String pathUrl = "";                              //电子书下载地址
		String picUrl = "";                               //照片地址
		String mWriter = "";
	    String bookName = "";
		String mBookid = "";
		/**
		 * File size handed to the downloader. It starts at 20 and is replaced only by the second
		 * init, which parses it from the size text.
		 */
		int   fileTiji = 20;
		 ImageView iv_image = null  ;
		 /**
		  * Created on the first showPic call and reused after that.
		  */
		 myBmpLib  bmpLib = null;
		private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
		private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
		 /**
		  * Download progress dialog. It is non-null only while a download is shown, and cancel,
		  * completion or a new downloadBook call clear it.
		  */
		 ProgressDialog pBar=null;
		 webPad  web = null;
		 ListView        menuView = null;
		 List<HashMap<String, Object>> menulist = null;
		 inputPad  changeName = null; 
		 picPad  changePic = null;
		 inputPad  setTeacherPad = null;
		 /**
		  * When this is set, the buy and back actions go through this parent pad instead of the
		  * activity.
		  */
		 wybMainPad wybpad = null;
		 public buyVipPad(Context context) { super(context);   } 
		 public buyVipPad(Context context,  AttributeSet attrs) {super(context, attrs);} 
		 /**
		  * Most methods call into mbobo without a null check, so the panel needs one of the
		  * constructors that take it.
		  */
		 public buyVipPad(Context context,  bobo16Activity  inbobo) 
		 { super(context);  mbobo = inbobo;    } 
		 public buyVipPad(Context context,  bobo16Activity  inbobo,  wybMainPad  inpad) 
		 { super(context);  mbobo = inbobo;  wybpad = inpad; } 
		  
		 /**
		  * The cover path is bookFold with a fixed file name appended, so bookFold must end with a
		  * separator. The body stays blank until the info reply arrives. setBmpBlank must run
		  * before showTopBtns, or the back image is not there yet.
		  */
		 public void init( String  inTitle,  String  inWriter ,  String inBookid, String bookFold)                   //按作者和书号初始化，书籍信息从网络获取
			 {
			  String infService = Context.LAYOUT_INFLATER_SERVICE;                              //必须的加载行，将 xml内容加载到内存。
		      LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);   //... 开始加载
		      li.inflate(R.layout.buyvippad, this, true);                                       
		      mTitle = inTitle;                                                                   //传入pad标题 
		      mWriter = inWriter;
		      mBookid = inBookid;
		      setBmpBlank();
			  showTopBtns();   
			  showBodyText("", 18);
			  picUrl = bookFold +    "book.jpg";
			  showIcon();
			  getStr_writer( inWriter,  inBookid);
			  ShowBottomBtns_writer();	
			 }	
		 /**
		  * This overload shows the body text at once and needs no server round trip. The size text
		  * is shown as given, and a price of 9.9 appears as 9.9 followed by the currency unit.
		  */
		 public void init( String  inU1,  String  inBook,  String inBookid,  String inUName, String  inText, String  inPrice,   String inPic, String inPreview, String inPath, String inTiji )                   //用已知的书籍信息初始化
		 {
		  String infService = Context.LAYOUT_INFLATER_SERVICE;   	                          //必须的加载行，将 xml内容加载到内存。
	      LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);   //... 开始加载
	      li.inflate(R.layout.buyvippad, this, true);                                       
	      mTitle = "购买电子书";                                                                   //传入pad标题 
 
	      mBookid = inBookid;
	      setBmpBlank();
		  showTopBtns();   
		  bookName = inBook;
		  mWriter = inU1;
		  picUrl = inPic;
		  previewUrl = inPreview;
		  pathUrl = inPath;
		  mBookid = inBookid;
		  priceStr = inPrice;
		  // inTiji must be an integer string. Otherwise parseInt throws, and the panel is left
		  // with only its top bar built.
		  fileTiji = Integer.parseInt(inTiji);
		  String text = "书名:"+bookName+"\r\n作者:"+ inUName+ "\r\n大小:"+inTiji+"M\r\n价格:"+priceStr+"元\r\n\r\n介绍:"+ inText;
		  showBodyText(text, 18);
		  showIcon();
		  ShowBottomBtns_writer();	
		 }	
  
		 
		 /**
		  * Each call adds a new ImageView to iconBox, so calling this twice stacks two covers. The
		  * empty click listener swallows taps on the icon area.
		  */
		 public void showIcon()
		 {
			 LinearLayout iconBox = (LinearLayout)this.findViewById(R.id.iconBox);
			 if (iconBox != null)
			 {
				 iconBox.setBackgroundColor(Color.TRANSPARENT);
				 iconBox.setOnClickListener(
						new View.OnClickListener() {
					    	@Override
					    	public void onClick(View v) {       } }
				 );	  
				 iv_image = new ImageView(mbobo);
				 iconBox.addView(iv_image); 
				 showPic();
			 }	 
		 }
	  
		 /**
		  * Does nothing until showIcon has created iv_image. Later calls, such as the one after a
		  * server reply changes picUrl, reload into the same ImageView.
		  */
		 public void showPic()
		 {
			 if (iv_image != null && mbobo != null)
			 {
				 if (bmpLib == null) 
					 bmpLib = new myBmpLib(mbobo,this);
				 bmpLib.addBmp_user(iv_image,picUrl,picUrl,300,485, true);
			 }	 
		 }
		 /**
		  * Reloads the current picUrl with the last flag false. Any Throwable is swallowed,
		  * including the case where bmpLib has not yet been created.
		  */
		 public void refreshpic(String path)
		 {
			 try 
			{
				if (iv_image != null)
				 { 
					 bmpLib.addBmp_user(iv_image,picUrl,picUrl,300,485, false);
				 }
			} catch (Throwable e) {   }
		 }

		 public void getStr_writer(String inWriter,  String inBookid)
		 {
			 // Sends nothing when the writer id or the activity's serial string is empty. In that
			 // case the body stays blank.
			 if (inWriter.equals("") || mbobo.mSN.sn.equals("") ) return;
			 myPostPhp mPostPhp1 = new myPostPhp(this);
			 mPostPhp1.execute("book_info_buypad", "http://vip.ebookstore.example/show/getWriterInfo.php?writerid="+inWriter+"&bookid="+inBookid);
		 }

		 public void recvInfoStr_writer(String r)
		 {
			if (r.indexOf("<noitem>") >=0)
			{
				showBodyText("错误，没找到电子书信息！", 18);
				return;
			}
			
			int p1;
			// Only writer ids longer than eight characters are parsed. For shorter ids the reply
			// is ignored.
			if (mWriter.length() > 8)        //检测作者编码长度大于8位
			{ 
				p1 = r.indexOf("|");
				if (p1 < 0) return;
				bookName = r.substring(0, p1);
				// An empty book name stops parsing before any later field is read.
				if (bookName.equals("")) return;
				r = r.substring(p1+1);
				 
				p1 = r.indexOf("|");
				if (p1 < 0) return;
				picUrl = r.substring(0, p1);
				if (picUrl.trim().equals("0")) picUrl = "";
				
				r = r.substring(p1+1);
				p1 = r.indexOf("|");
				if (p1 < 0) return;
				 priceStr = r.substring(0, p1);
				 
				 r = r.substring(p1+1);
				 p1 = r.indexOf("|");
				 if (p1 < 0) return;
				 pathUrl = r.substring(0, p1);
				 if (pathUrl.trim().equals("0")) pathUrl = "";
				 
				 r = r.substring(p1+1);
				 p1 = r.indexOf("|");
				 if (p1 < 0) return;
				 previewUrl = r.substring(0, p1);
				 if (previewUrl.trim().equals("0")) previewUrl = "";
				 
				 r = r.substring(p1+1);
				 p1 = r.indexOf("|");
				 if (p1 < 0) return;
				 String writername = r.substring(0,p1);

				 r = r.substring(p1+1);
				 p1 = r.indexOf("|");
				 if (p1 < 0) return;
				 // The description must also end with a separator, so a well-formed reply has
				 // seven separators.
				 String textStr = r.substring(0,p1);
				 if (textStr.trim().equals("0")) textStr ="";
			 	   
				 r = r.substring(p1+1);
				 
				 // Unlike the text built by the second init, this text has no size line.
				 String text = "书名:"+bookName+"\r\n作者:"+ writername+ "\r\n价格:"+priceStr+"元\r\n\r\n介绍:"+ textStr;
				 showBodyText(text, 18);
				 // Runs again because this reply may have changed picUrl.
				 showPic();
			  return;
			} 
		 }
		 
		 /**
		  * Clears the body on every call, so new text replaces the old instead of appending to it.
		  * An empty string leaves the body blank, which init uses as a placeholder.
		  */
		 public void showBodyText(String intext, int fontsize)  //显示body区的文字内容
		 {
			LinearLayout Box1 = (LinearLayout)this.findViewById(R.id.inputBodyBox);
		    if (Box1 != null)    
			{ 
		 	 Box1.removeAllViews();                               //移去Box1下的所有控件
		 	 Box1.setOnClickListener(
		 		new View.OnClickListener(){             //空的点击处理，拦截点击事件
					@Override
				 	public void onClick(View v ){   } }
		     );	//end setOnClickListener

		 	  
		 	 if (!intext.equals(""))
		 	 {
		 		TextView text1 =  new TextView(mbobo); 
		 		text1.setText(intext);
		 		text1.setTextSize(fontsize);                                       // 设置Text1字体大小
		 		text1.setLineSpacing((float)3.4, (float)1.1);         //设置行间额外间距 3.4 ，行距倍数 1.1
		 		text1.setGravity(Gravity.LEFT);
		 		text1.setTextColor(Color.rgb(255,255, 0));
		 		// Left and top padding scale with density through getPX, while right and bottom
		 		// stay at 5 raw pixels.
		 		text1.setPadding(mbobo.getPX((float)20),mbobo.getPX((float)20), 5, 5);
		        Box1.addView(text1);
		 	 }
			}  
		 }	 
	 	
	 	/**
	 	 * The back image appears only if setBmpBlank produced bmpBtn1. The title width is
	 	 * mbobo.minScreenWidth minus getPX(90), which leaves room for the image.
	 	 */
	 	public void showTopBtns()  //显示top Btns Ui区（返回按钮和标题）
		{
		    LinearLayout Box1 = (LinearLayout)this.findViewById(R.id.inputTopBox);
		    if (Box1 != null)    
			{ 
		 	 Box1.removeAllViews();                               //移去Box1下的所有控件
		 	 Box1.setBackgroundColor(Color.rgb(51, 51,51));
		 	 if (bmpBtn1 != null)
		 	 {
		 		ImageView img = new ImageView(mbobo);             //新建ImageView控件
		 		img.setBackgroundColor(Color.rgb(51, 51,51));
		 		img.setImageBitmap(bmpBtn1);                     //给Image控件插入图片
		 	    Box1.addView(img);                                 //将ImageView空间插入盒子中
		 	   img.setOnTouchListener(                         //返回按钮，按下即退出
			 		new View.OnTouchListener()                        
			 		{
			 			@Override
			 			public boolean onTouch(View v, MotionEvent event){
			 				switch(event.getAction())
			 				{
			 	 				 
			 					// The pad closes on press, not on release.
			 					case MotionEvent.ACTION_DOWN:   
			 						((ImageView)v).setBackgroundColor(Color.rgb(110, 110, 30));
			 						onExit();
			 						break; 
		  					case MotionEvent.ACTION_UP:   
		  						((ImageView)v).setBackgroundColor(Color.rgb(89, 120, 227));
		  						break;
		 				    default: break;
			 				}
			 			// Returning true consumes the event, so later events in the same gesture
			 			// keep arriving here.
			 			return true;
			 			}
		 	    }
			 	)   ;
		 	   }
		 	 
		 	 TextView text1 =  new TextView(mbobo);                  //显示标题
		 	 text1.setText(mTitle); 
		 	 text1.setTextSize(14);
		 	 text1.setBackgroundColor(Color.rgb(51, 51,51));
		 	 text1.setGravity(Gravity.CENTER);
		 	 text1.setHeight(mbobo.getPX((float)35));
		 	 text1.setWidth((int)(mbobo.minScreenWidth-mbobo.getPX((float)90)));
		 	 text1.setTextColor(Color.rgb(255,255,255));
		 	 text1.setPadding(5,5, 5, 5); 
		     Box1.addView(text1);  
			}  
		}

	 	 /**
	 	  * The row is rebuilt from scratch on each call. The third button's label and tag are
	 	  * fixed at build time from whether a local index exists, so they do not change after a
	 	  * download unless the row is rebuilt.
	 	  */
	 	 public void ShowBottomBtns_writer()    //底部按钮：(预览) (购买) (下载/观看)
	 	{
		  TableLayout box1=(TableLayout)this.findViewById(R.id.userBtmBox);    //找到底部
		  if(box1!=null)                                                            //....如果不是空指针
		 {
			box1.removeAllViews();
		    box1.setStretchAllColumns(true);
		   
		   TableRow tableRow1=new TableRow(mbobo);
		   
		   TextView btn1 = new TextView(mbobo); 
		   btn1.setText("预览");
		   btn1.setPadding(mbobo.getPX((float)15), mbobo.getPX((float)3),mbobo.getPX((float)15), mbobo.getPX((float)3));	
		   btn1.setTextSize((float)16);
		   btn1.setGravity(Gravity.CENTER);
		   btn1.setHeight(mbobo.getPX((float)45));
		   btn1.setTextColor(Color.rgb(250,250, 0));
		   btn1.setBackgroundColor(Color.argb(10,250, 250, 250));
		   btn1.setOnTouchListener(      //预览按钮
			 		new View.OnTouchListener()                        
			 		{
			 			@Override
			 			public boolean onTouch(View v, MotionEvent event){
			 				switch(event.getAction())
			 				{
			 					case MotionEvent.ACTION_DOWN: 
			 						((TextView)v).setBackgroundColor(Color.argb(60,250, 250, 250));
			 			 			 
			 						break; 
		  					case MotionEvent.ACTION_UP:   
		  						((TextView)v).setBackgroundColor(Color.argb(10,250, 250, 250));
		  						 try  
						    	 	{
		  						   // Any string longer than four characters is opened with a VIEW
		  						   // intent, and the system picks the app. Failures, such as no
		  						   // app able to handle it, are swallowed.
		  						   if (previewUrl.length() > 4) 
		  						   {
		  							 Uri uri = Uri.parse( previewUrl);  
		  							 Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
		  							 mbobo.startActivity(intent); 
		  						   }	 
		  						   else
		  							 mbobo.ShowDlg1("没提供预览");
		  					  } catch (Throwable e) {}
		    					break; 
		    			 	case MotionEvent.ACTION_CANCEL:
								((TextView)v).setBackgroundColor(Color.argb(10,250, 250, 250));
								break;
				 			 default: break;
			 				}
			 			return true;
			 			}
				 }
		   );	//end setOnTouchListener
		   tableRow1.addView(btn1);
		  
		   TextView btn2 = new TextView(mbobo); 
		   btn2.setText("购买");
		   btn2.setPadding(mbobo.getPX((float)15), mbobo.getPX((float)5),mbobo.getPX((float)15), mbobo.getPX((float)5));	
		   btn2.setTextSize((float)16);
		   btn2.setGravity(Gravity.CENTER);
		   btn2.setTextColor(Color.rgb(250,250, 0));
		   btn2.setHeight(mbobo.getPX((float)45));
		   btn2.setBackgroundColor(Color.argb(20,0, 0, 0));            
		   btn2.setOnTouchListener(      //购买按钮
			 		new View.OnTouchListener()                        
			 		{
			 			@Override
			 			public boolean onTouch(View v, MotionEvent event){
			 				switch(event.getAction())
			 				{
			 					case MotionEvent.ACTION_DOWN: 
			 						((TextView)v).setBackgroundColor(Color.argb(60,250, 250, 250));
			 			 			 
			 						break; 
		  					case MotionEvent.ACTION_UP:   
		  						((TextView)v).setBackgroundColor(Color.argb(20,0, 0, 0));
						    	 	try  
						    	 	{ 
						    	 		// With a parent pad, buying is handed over entirely and
						    	 		// the registration check below is skipped.
						    	 		if (wybpad != null)
						    	 		{
						    	 			wybpad.showWebPad_book(mWriter,bookName, priceStr,mBookid);
						    	 			break;
						    	 		}
						    	 		
			    	 					String userid = mbobo.mSN.userID;
			    	 					// A user id shorter than two characters counts as not
			    	 					// registered.
			    	 					if (userid.length() < 2) 
			    	 					{ 
			 						   	 	mbobo.ShowDlg1("您还没有注册一个用户号，请在‘会员’栏目免费注册。");
			 						   	 	break;
			    	 					}
						    	 		// Ten digits for month, day, hour, minute and second, sent
						    	 		// as the r parameter. Requests made in different seconds
						    	 		// therefore get different URLs.
						    	 		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("MMddHHmmss");     
						    	 		Date   curDate   =   new Date   (System.currentTimeMillis());
						    	 		String r =   formatter.format(curDate);   
						    	 		String myUrl = "";
						    	 	    // The purchase URL is built only for writer ids of five or
						    	 	    // more characters.
						    	 	    if (mWriter.length() >= 5)
						    	 	    	myUrl = "http://vip.ebookstore.example/mphp_writer/m_buyVip.php?userid="	+userid	
						    	 				+"&teacherid="+mWriter
						    	 				+"&niname="+bookName
						    	 			    +"&r="+r+"&price="+priceStr+"&bookid="+ mBookid;
						    	 	    else
						    	 	    	mbobo.ShowDlg1("作者编码不正确");
						    	 		mbobo.addWebPad("购买电子书1", myUrl, true);   
						    	 	  
									} catch (Throwable e) {}
									 break; 
		      			 	case MotionEvent.ACTION_CANCEL:
		      			 		((TextView)v).setBackgroundColor(Color.argb(20,0, 0, 0));
								break;
				 			 default: break;
			 				}
			 			return true;
			 			}
				 }
		   );	//end setOnTouchListener
		   tableRow1.addView(btn2);

		   // Local path that the activity maps from pathUrl. The same mapping is used in
		   // downloadBook and unzipJujuBook, so all three agree on the file.
		   String bookMidPath = mbobo.getLocalPath_ch(pathUrl);
		   TextView btn3 = new TextView(mbobo); 
		   // An empty index path means the book is not available locally yet.
		   if ( mbobo.getBookIndexPath(bookMidPath).equals(""))
		   {
		   	 	btn3.setText("下载");
		   	 	btn3.setTag("download");
		   }
		   else 
		   {
		    	btn3.setText("观看");
		    	btn3.setTag("see");            
		   }
		   	btn3.setPadding(mbobo.getPX((float)15), mbobo.getPX((float)3),mbobo.getPX((float)15), mbobo.getPX((float)3));	
			btn3.setTextSize((float)16);
			btn3.setGravity(Gravity.CENTER);
			btn3.setHeight(mbobo.getPX((float)45));
			btn3.setTextColor(Color.rgb(250,250, 0));
			btn3.setBackgroundColor(Color.argb(10,250, 250, 250));
		   btn3.setOnTouchListener(      //下载/观看按钮
			 		new View.OnTouchListener()                        
			 		{
			 			@Override
			 			public boolean onTouch(View v, MotionEvent event){
			 				switch(event.getAction())
			 				{
			 					case MotionEvent.ACTION_DOWN: 
			 						((TextView)v).setBackgroundColor(Color.argb(60,250, 250, 250));
			 						break; 
		  					case MotionEvent.ACTION_UP: 
		  						((TextView)v).setBackgroundColor(Color.argb(10,250, 250, 250));
		  						// The tag decides the action, not the label text.
		  						if (v.getTag().toString().equals("download"))
		  						{
		  							// Downloading first goes through the server access check.
		  							// Viewing calls downloadBook directly, which finds the
		  							// existing file and skips straight to unpacking.
		  							getIsVip_book_buypad(mWriter);
		  						}
		  						else 
		  							downloadBook();
		  						
							 	break; 
		      			 	case MotionEvent.ACTION_CANCEL:
		      			 		((TextView)v).setBackgroundColor(Color.argb(10,250, 250, 250));
								break;
				 			 default: break;
			 				}
			 			return true;
			 			}
				 }
		   );	//end setOnTouchListener
		   tableRow1.addView(btn3);

		   box1.addView(tableRow1,new TableLayout.LayoutParams(FP,WC));
		 } 
	   	}//end ShowBottomBtns_writer
	 	
	 	public void onOK()
	 	{
	 		
	 	}
	 	 
	 	
	 	/**
	 	 * A parent pad takes priority over the activity for closing.
	 	 */
	 	public void onExit()
	 	{
	 		if (wybpad != null)
	 			wybpad.closeUserPad();
	 		else if (mbobo != null)
	 			mbobo.closeBuyPad();
	 	 	 
	 	}
	 	
	 	/**
	 	 * Decodes two drawables and scales each to getPX(45) on both sides. For example, a
	 	 * 90-pixel source becomes 135 pixels where getPX(45) is 135, a factor of 1.5. createBitmap
	 	 * can return the source itself, so the source is recycled only when a new bitmap was made.
	 	 * The bmpBtn1 guard makes repeated init calls reuse the images. Any failure leaves them
	 	 * null, and the back image is then not shown.
	 	 */
	 	public void setBmpBlank()
	 	{
	 		try 
	 		{
	 		 if (bmpBtn1 == null)
	 		 {
		 	   	Bitmap  bmp0 = BitmapFactory.decodeResource( mbobo.getResources(), R.drawable.top_exit3_3);
		 		    float scaleWidth=(float)mbobo.getPX(45)/bmp0.getWidth();
					float scaleHeight=(float)mbobo.getPX(45)/bmp0.getHeight();
					Matrix matrix=new Matrix();
					matrix.postScale(scaleWidth,scaleHeight);
					bmpBtn1 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix,true);
					if(bmpBtn1 != bmp0) bmp0.recycle();
					
					bmp0 = BitmapFactory.decodeResource( mbobo.getResources(), R.drawable.top_my3e_4);
					scaleWidth=(float)mbobo.getPX(45)/bmp0.getWidth();
					scaleHeight=(float)mbobo.getPX(45)/bmp0.getHeight();
					Matrix matrix2=new Matrix();
					matrix2.postScale(scaleWidth,scaleHeight);
					bmpBtn2 = Bitmap.createBitmap(bmp0,0,0,bmp0.getWidth(),bmp0.getHeight(),matrix2,true);
					if(bmpBtn2 != bmp0) bmp0.recycle();
	 		  } 
	 		}catch (Throwable e) {  }
	 	}
	 	
    	 /**
    	  * Sends the user id together with mWriter and mBookid. The request tag differs from the
    	  * info request's tag, so the two replies can be told apart.
    	  */
    	 public void  getIsVip_book_buypad( String inWriter)
   	 	{
   	 		 try
   	 		 {
   	 			  if ( mbobo != null ) 
   	 			  {
   	 				 String userid = mbobo.mSN.userID;
   	 	             myPostPhp mPostPhp1 = new myPostPhp(this);
   	 	             mPostPhp1.execute("buypad_getIsVip_book", "http://vip.ebookstore.example/show/checkVip_writer.php?userid="+userid+"&writer="+mWriter+"&bookid="+mBookid);
  	    	      }   
   	 	  
   	 		 } catch (Throwable e) {}
   	 	}
    	 
    	 /**
    	  * A download is allowed only if the reply holds <d>...</d> with more than six characters
    	  * between the tags.
    	  */
    	 public void resvIsVip_book(String r)
    	 {
    		 int p1,p2;
    		 try
    		 {
    			 // This test uses <= 0, so a reply whose closing tag sits at position 0 counts as
    			 // missing.
    			 if (r.indexOf("</d>") <= 0) //没找到立即结束
	    		 {
		    		 mbobo.ShowDlg1("请购买后，再下载电子书！");   
	    		 }
	    		 else
	    		 {
		    		 p1 = r.indexOf("<d>");
		    		 p2 = r.indexOf("</d>");
		    		 // p2-p1 of at least 10 means at least seven characters of content.
		    		 // "<d>1234567</d>" gives p1=0 and p2=10, and passes. "<d>123456</d>" gives
		    		 // p2=9, and fails.
		    		 if (p1 >= 0 && p2 >=0 && (p2-p1) >= 10)
		    		 {
		    			 String duration_vip = r.substring(p1+3,p2);
		    			 if (duration_vip.length() > 6)
		    			 { 
		    				 downloadBook();
		    			 }
		    			 else 
		    				 mbobo.ShowDlg1("请购买后，再下载电子书！");
		    		 }	 
		    		 else 
		    			 mbobo.ShowDlg1("请购买后，再下载电子书！");
	    		 }
    		 }catch (Throwable e) {}
    	}
	 	
	 	public void downloadBook()
	 	{
	 		// Closes any earlier dialog first, so only one progress dialog is tracked at a time.
	 		if (pBar != null) {pBar.dismiss();pBar = null;  }
	 	
	    	// A pathUrl that contains "http" nowhere is rejected.
	    	if (pathUrl.indexOf("http") < 0 )
	    	{
	    		 mbobo.ShowDlg("没有找到电子速路径");
	    		 return ;
	    	}
	     
			String    bookMidPath = mbobo.getLocalPath_ch(pathUrl);
			File file1 = new File(bookMidPath); 
	 	    // An existing local file skips the network and goes straight to unpacking.
	 	    if (file1.exists())
	 	    {
	 	    	unzipJujuBook();
	 	    }	
	 	    else
			{ 
	 	    	pBar=new ProgressDialog(mbobo);              //新建一个进度条 
		  		pBar.setTitle("下载电子书");
		  		pBar.setMessage("请稍候...");
		  		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		  		pBar.setCancelable(true);
		  		pBar.setCanceledOnTouchOutside(true);
		  		pBar.setIndeterminate(false);
		  		// The negative button dismisses the dialog and clears pBar, so later progress
		  		// calls find it null and do nothing.
		  		pBar.setButton(DialogInterface.BUTTON_NEGATIVE,"取消", new DialogInterface.OnClickListener() 
			 		  { @Override
			 			public void onClick(DialogInterface dialog, int which)
			 		   {	  if (pBar != null)
				 		     		{
				 		     		 pBar.dismiss();  pBar = null;
				 		     		}

				 			}
			 			}
			 		 );
			     pBar.show(); 
			     // Progress runs from 0 to 100, and progressBuyBook feeds it.
			     pBar.setProgress(0);
			  	 pBar.setMax(100);
	 	    	 // The downloader gets this pad, the expected size and a tag. Its progress and
	 	    	 // completion come back through progressBuyBook and rescBuyBook.
	 	    	 myDownImage downzip = new myDownImage(mbobo, this);
	    		 downzip.setFileTiji(fileTiji);
				 downzip.execute(pathUrl, bookMidPath,"buyjujubook");                     //启动下载
	 	    } 
	 	}
	 	
	 	public void progressBuyBook(int val)
    	{
    		try 
    		{
    			if (pBar != null)
    				pBar.setProgress((int)val);
    		}catch (Throwable e) {    }
    	}
	
	 	/**
	 	 * Called when the download finishes. unzipJujuBook checks again that the file exists, so a
	 	 * failed download ends with a not-downloaded message instead of an unpack attempt.
	 	 */
	 	public void rescBuyBook(String r)
	 	{
	 		try
	 		{
	 	 		if (pBar != null)
	 	 		{
	 	 			pBar.dismiss();
	 	 			pBar = null;
	 	 		} 
	 			unzipJujuBook();
	 		}catch (Throwable e) {   }
	 	}
	 	
	 	public void unzipJujuBook()
	 	{
	 		int p2;
	 		String bookMidPath = mbobo.getLocalPath_ch(pathUrl);
			File file1 = new File(bookMidPath); 
			  if (!file1.exists())
			  {
			  	mbobo.ShowDlg1("电子书文件未下载");
			  }
			  else
			  {
				  // The local path only needs to contain ".book" somewhere, not necessarily at the
				  // end.
				  p2 =  bookMidPath .indexOf(".book");
				  if (p2 < 0) 
				      mbobo.ShowDlg1("不正确的电子书格式");
				  else 
				  {
				      try  
	 				  { 
				    	    // readZipFile receives true as its second argument. Any failure it
				    	    // throws is swallowed.
				    	    mbobo.readZipFile(bookMidPath, true);
			 		   } catch (Throwable e) {}
			 
				   }  
			  }
	 	}
	 	
		 /**
		  * Recycled bitmaps cannot be drawn again, so call this only when the pad is being
		  * discarded. The fields stay non-null, so setBmpBlank will not recreate the images
		  * afterwards.
		  */
		 public void clearMemory()
		 {
			if ( bmpBtn1 != null) {   bmpBtn1.recycle();   }
			if ( bmpBtn2 != null) {   bmpBtn2.recycle();  }
			if (bmpLib != null) bmpLib.FreeBitmap_strMap();
		 }
}
