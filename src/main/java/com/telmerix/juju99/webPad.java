/*
 * Builds a full-screen web page panel for the activity: a blue top bar and a body holding a
 * WebView that loads a given URL. The order is fixed: construct with the owning activity (and
 * optionally a parent pad), set the URL, then call init. init inflates the layout, prepares the
 * button bitmaps and builds the bar and the body. The bar's exit button hands closing to the
 * parent pad or the activity. Two WebViewClient subclasses decide which links stay in the WebView
 * and which are passed on. A download listener and the progress callback write into the same views
 * and state that the bar uses.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class webPad extends LinearLayout
{
	/**
	 * Host activity used for views, pixel conversion, dialogs and closing; it must be non-null
	 * before init, because showTopBtns and setBmpBlank call it unguarded.
	 */
	private bobo16Activity mbobo=null;
	Bitmap bmpBtn1=null,bmpBtn2=null;
	String mTitle="";
	
	EditText input1=null;
	userPad userpad=null;
	qqgroupPad sharepad=null;
	
	WebView mWeb=null;
	String mUrl="";
	String Url1="";
	String Url2="";
	String Url3="";
	String Url4="";
	/**
	 * Reference URL for "root" detection; "auto" means it has not been captured yet by
	 * myWebViewClient.onPageStarted.
	 */
	String preUrl="auto";
	/**
	 * True while the current page counts as the root page; goBack uses it to choose between
	 * closing the parent panel and navigating back.
	 */
	boolean isRootUrl=true;
	/**
	 * Every file name already queued for download is appended here with no separator, and later
	 * names are matched against it by substring.
	 */
	String downloadFiles="";
	
	TextView textTitle=null;
	TextView text1=null;

	wybMainPad wybpad=null;
	
	public webPad(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}public webPad(Context context) 
	{
		super(context);
	}
	public webPad(Context context,bobo16Activity inbobo) 
	{
		super(context);
		mbobo=inbobo;
	}
	/**
	 * The parent pad passed here decides the exit and back routing: onExit checks userpad, and the
	 * top-left button checks wybpad first.
	 */
	public webPad(Context context,bobo16Activity inbobo,qqgroupPad inPad) 
	{
		super(context);
		mbobo=inbobo;
		sharepad=inPad;
	}
	public webPad(Context context,bobo16Activity inbobo,userPad inPad) 
	{
		super(context);
		mbobo=inbobo;
		userpad=inPad;
	}
	public webPad(Context context,bobo16Activity inbobo,wybMainPad inPad)
	{
		super(context);
		mbobo=inbobo;
		wybpad=inPad;
	}

	/**
	 * The layout must be inflated first so findViewById can find the boxes; the bitmaps must exist
	 * before showTopBtns reads them, and showBody loads whatever mUrl holds at this point.
	 */
	public void init(String inTitle,String inUrl,boolean inShowHuiTui)
	{
		String infService=Context.LAYOUT_INFLATER_SERVICE; 
		LayoutInflater li;  
		li=(LayoutInflater)this.getContext().getSystemService(infService); 
		li.inflate(R.layout.webpad,this,true);
		mTitle=inTitle;	
		mUrl=inUrl;
		setBmpBlank();
    	showTopBtns(inShowHuiTui);
    	showBody(); 
	}
	
	/**
	 * Takes effect only if called before init or showBody, since only showBody loads mUrl.
	 */
	public void setUrl(String inurl){mUrl=inurl;	}
	
	void showTopBtns(boolean inShowHuiTui)
	{	
		LinearLayout box1=(LinearLayout)findViewById(R.id.inputTopBox);
		if(box1 != null)
		{		
			box1.removeAllViews();
			//----------------------------top1
			box1.setBackgroundColor(Color.rgb(89, 120, 227));
			// The exit button is added only when setBmpBlank produced its bitmap; a failed decode
			// leaves the bar without it.
			if( bmpBtn1 !=null)
			{
				ImageView img=new ImageView(mbobo);
				img.setBackgroundColor(Color.rgb(89, 120, 227));
				img.setImageBitmap(bmpBtn1);
				box1.addView(img);
				img.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						switch(event.getAction())
						{
							// Closing fires on press, not release, so the panel can be gone before
							// ACTION_UP arrives.
							case MotionEvent.ACTION_DOWN:
							{	
								ImageView img=(ImageView)v;
								img.setBackgroundColor(Color.rgb(110, 110, 30));
								if(wybpad != null)
								{
									wybpad.closeWebPad();
								}
								else
								{
									onExit();
								}
								break;
							}
							case MotionEvent.ACTION_UP:
							{
								ImageView img=(ImageView)v;
								img.setBackgroundColor(Color.rgb(89, 120, 227));
								break;
							}
						}
						return true;
					}	
				});
			}
			//----------------------------top2 
			textTitle=new TextView(mbobo);
			textTitle.setText(mTitle);
			textTitle.setTextSize(14);
			textTitle.setBackgroundColor(Color.rgb(89, 120, 227));
			textTitle.setGravity(Gravity.CENTER_VERTICAL);
			textTitle.setHeight(mbobo.getPX(35));
			textTitle.setWidth(mbobo.getPX(150));
			textTitle.setTextColor(Color.rgb(255, 255, 255));
			int iLeft=5;
			textTitle.setPadding(iLeft,5, 5, 5); //setPadding(left, top, right, bottom)
			box1.addView(textTitle);
			
			text1=new TextView(mbobo);
			text1.setText(mTitle);
			text1.setTextSize(12);
			text1.setBackgroundColor(Color.rgb(89, 120, 227));
			text1.setGravity(Gravity.CENTER_VERTICAL);
			text1.setHeight(mbobo.getPX(35));
			// The status text takes the remaining width, which is the activity's minScreenWidth
			// minus getPX(245).
			text1.setWidth(mbobo.minScreenWidth-mbobo.getPX(245));
			text1.setTextColor(Color.rgb(221,221,221));
			text1.setPadding(iLeft,5, 5, 5); //setPadding(left, top, right, bottom)
			box1.addView(text1);
	
			// The back button uses bmpBtn2, which can be null if the second decode failed; it
			// steps the WebView back without any root check.
			if(inShowHuiTui)
			{
				ImageView img=new ImageView(mbobo);
				img.setBackgroundColor(Color.rgb(89, 120, 227));
				img.setImageBitmap(bmpBtn2);
				box1.addView(img);
					
				img.setOnTouchListener(new OnTouchListener()
				{
					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						switch(event.getAction())
						{
							case MotionEvent.ACTION_DOWN:
							{						
								ImageView img=(ImageView)v;
								img.setBackgroundColor(Color.rgb(100,100,30));						
								if( mWeb !=null )
								{
									mWeb.goBack();
								}
								break;
							}
							case MotionEvent.ACTION_UP:
							{
								ImageView img=(ImageView)v;
								img.setBackgroundColor(Color.rgb(89, 120, 227));
								break;
							}
						}
						return true;
					 }
					});
				}
			}
	}
	public void onOK()
	{
		input1.getText().toString().trim();	
	}
	/**
	 * Routing order: the exact title match closes the panel and opens the user info pad; otherwise
	 * a userPad parent removes its sub-pad, and otherwise the activity closes the panel.
	 */
	public void onExit()
	{
		
		if( mTitle.equals("订阅VIP"))
		{
			mbobo.closeWebPad();
			mbobo.showUserInfoPad("我的信息","user");
		}
		else if( userpad != null )
		{
			userpad.removeChangeNamePad();	
		}
		else if( mbobo != null )
		{
			mbobo.closeWebPad();
		}
	}
	
	public void stopWeb()
	{	
		if( mWeb == null)
		{
			return;
		}		
		// mWeb is set to null after destroy so that goBack and the back button become no-ops.
		mWeb.destroy();
		mWeb=null;
	
	}
	/**
	 * At the root page the back action closes a userPad parent instead of navigating; with no such
	 * parent it does nothing.
	 */
	public void goBack(){ 	if( mWeb ==null){return;}		
		if( isRootUrl )
		{		
			if( userpad !=null )  userpad.removeChangeNamePad();
		}
		else
		{
			mWeb.goBack();
		}
	}
	
	public void showBody()
	{
		LinearLayout box1=(LinearLayout)findViewById(R.id.inputBodyBox);
		if(box1 != null)
		{		
			box1.removeAllViews();
			//-----------------------------------
			box1.setBackgroundColor(Color.rgb(255,255,255));
			
			box1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					
				}
				
			});

			mWeb=new WebView(mbobo);
			mWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			WebSettings webSettings = mWeb.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setAllowFileAccess(true);
			webSettings.setBuiltInZoomControls(false);
			// indexOf(...) > 0 ignores a match at position 0. A URL containing "m_buy" after its
			// start, or ".alipay.com" anywhere, gets alipayClient; every other URL gets
			// myWebViewClient.
			if( mUrl.indexOf("m_buy") > 0 )
			{
				mWeb.setWebViewClient(new alipayClient());
			}
			else if( mUrl.indexOf(".alipay.com") < 0 )
			{
				mWeb.setWebViewClient(new myWebViewClient());
			}
			else
			{
				mWeb.setWebViewClient(new alipayClient());
			}
			
					
			mWeb.setDownloadListener(new MyWebViewDownLoadListener());
			mWeb.loadUrl(mUrl);
			mWeb.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int progress)
				{
					try{
					// Progress up to 98 is shown as a percentage in text1; above that the text is
					// cleared.
					if( text1 !=null )
					{
						if( progress <=98 ) text1.setText("页面加载..."+progress+"%");
						else text1.setText("");
					}
			     }catch(Throwable e){}
				}
			});
			
			box1.addView(mWeb);
		}     
	}

	public void setBmpBlank()
	{
		// Only bmpBtn1 is checked, so once it exists later calls skip both decodes; clearMemory
		// resets it, which allows a reload.
		if(bmpBtn1 == null)
		{
			try{
				Bitmap	bmp0=null;
				bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
				// Each icon is scaled to a getPX(45) square; for example, a 90x60 source with
				// getPX(45)=90 gets scale factors 1.0 and 1.5.
				float scaleWidth = (float)mbobo.getPX(45)/ bmp0.getWidth();
				float scaleHeight =(float) mbobo.getPX(45)/ bmp0.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(),bmp0.getHeight(), matrix, true);
				// createBitmap may return the source itself, and recycling it in that case would
				// break the button image.
				if(bmpBtn1 != bmp0) bmp0.recycle();
				
				bmp0=BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_goback);
				scaleWidth = (float)mbobo.getPX(45) / bmp0.getWidth();
				scaleHeight = (float)mbobo.getPX(45) / bmp0.getHeight();
				Matrix matrix2 = new Matrix();
				matrix2.postScale(scaleWidth, scaleHeight);
				bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(),bmp0.getHeight(), matrix2, true);
				if(bmpBtn2 != bmp0) bmp0.recycle();
			}catch(Throwable e){} 
		}
	}
	public void clearMemory()
	{
		if(bmpBtn1 != null){bmpBtn1.recycle();bmpBtn1=null;}
		if(bmpBtn2 != null){bmpBtn2.recycle();bmpBtn2=null;}
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener 
	{	
	    @Override
		public void onDownloadStart(String url, String userAgent,
                String contentDisposition, String mimetype, long contentLength)
	    {
	           // Only URLs with one of the listed media or subtitle extensions are downloaded; any
	           // other type shows a dialog and stops.
	           if ( !url.endsWith(".mp4") && !url.endsWith(".3gp") && !url.endsWith(".mp3")
	        	&& !url.endsWith(".3e") && !url.endsWith(".3ev") && !url.endsWith(".3ee")
	        	&& !url.endsWith(".3eb") && !url.endsWith(".3ep") && !url.endsWith(".lrc")
	        	&& !url.endsWith(".lrd") && !url.endsWith(".srt") )
	           {
		    	   mbobo.ShowDlg1("本软件不支持你指定的文件格式下载");
		    	   return;
	           }
	           
	           String filename=url;
	           int t1=filename.lastIndexOf("/");
	           filename=filename.substring(t1+1, filename.length());
	         	           
	           // A name found anywhere in downloadFiles, including inside a longer stored name, is
	           // not downloaded again.
	           if ( downloadFiles.indexOf(filename) == -1 )
	           {
	        	   downloadFiles +=filename;
	        	   myDownBoboTalk downfile=new myDownBoboTalk(mbobo);   	   
		    	   mbobo.ShowDlg1("开始下载"+filename+",请稍侯!");
		    	   
		           downfile.execute(url,"Download/"+ filename);//传递 下载路径和下载存放的文件名称。
	           }
	    }

	}
	
	private class alipayClient extends WebViewClient
	{
		public void onPageStarted(WebView view, String loadingUrl, Bitmap favicon)
		{	
			super.onPageStarted(view, loadingUrl, favicon);
		}

    	@Override     
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{  
    		boolean r=false;
    		// http and https links load inside the WebView; any other scheme is handed to the
    		// system as an ACTION_VIEW intent, with a dialog if starting it throws.
    		if((url.startsWith("http:") || url.startsWith("https:") ))
        	{
        		return false;
        	}
        	try 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));      
				mbobo.startActivity(intent);    
			} 
			catch (Throwable e)
			{	
				mbobo.ShowDlg1("亲！打开支付宝出错了！");
			}
			r=true;
			return r;
    	}
    	
    	@Override // 处理网页加载失败时
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    	{ 
            Toast.makeText(mbobo, "对不起，出错了!"+description, 1).show();
        }
	}
	
	private class myWebViewClient extends WebViewClient 
	{
		public void onPageStarted(WebView view, String loadingUrl, Bitmap favicon)
		{
			// The first started URL containing ".html", ".php" or ".htm" becomes preUrl; after
			// that, a page is root when its URL is a substring of preUrl.
			if( preUrl.equals("auto") ) 
			{
				if(  loadingUrl.indexOf(".html") !=-1 || loadingUrl.indexOf(".php") !=-1  ||  loadingUrl.indexOf(".htm") !=-1  )
				{
					preUrl=loadingUrl;
				}				
			}
			if( preUrl.indexOf(loadingUrl) != -1 )
				isRootUrl=true;
			else
				isRootUrl=false;
			super.onPageStarted(view, loadingUrl, favicon);
		}
		
		
    	@Override     
    	public boolean shouldOverrideUrlLoading(WebView view, String url)
    	{   
    		boolean r=false;
    		// Only URLs beginning with "http" or "alipays" are handled here and return true; other
    		// schemes return false and are left to the WebView.
    		int t1=url.indexOf("http");
    		int t0=url.indexOf("alipays");
    		int t3=0;
    		if( t0== 0 || t1==0 )
			{
    			r=true;
    			int t2=url.indexOf(".mp3"); if( t2<= 0 ) t2=url.indexOf(".mp4"); if( t2<= 0 )  t2=url.indexOf(".3gp");  
    			t3=url.indexOf(".flv");
    			if( t3<= 0 ) t3=url.indexOf(".f4v");  if( t3<= 0 ) t3=url.indexOf(".rm");
    			if( t1>= 0 && t3>0 )
    			{
    				mbobo.ShowDlg1("本版本不支持此文件格式，请升级到最新版本");
    			}
    			else
    			{
    				int t4=url.indexOf(".apk");
    				if( t1>= 0 && t4>0 )
    				{
    					UpdateManager um=new UpdateManager(mbobo);
    					um.showNoticeDialog_ebooks("下载apk",url);
    				}
    				else
    				{
    					view.loadUrl(url);  
    				}
    			}
			}     		
    		return r;
    	}
    	
    	@Override // 处理网页加载失败时
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
    	{ 
            Toast.makeText(mbobo, "对不起，出错了!"+description, 1).show();
        }
    	
    	 @Override
    	 // 证书出错时不继续加载页面
		 public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) 
    	 { 
    		 super.onReceivedSslError(view, handler, error);
    		 Toast.makeText(mbobo, "证书错误!", 1).show(); 
    	 } 
	}
	//-------------------------------------------------------------------------------
	   
}
