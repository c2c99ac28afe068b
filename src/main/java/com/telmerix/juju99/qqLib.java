/*
 * Handles QQ login and sharing through the Tencent SDK, and builds music, video and web page
 * messages for WeChat. The QQ handle is created in the constructor; wxApi is created on first use
 * by regToWX. Each WeChat send attaches a thumbnail decoded from a local image. When the image is
 * a remote URL with no cached copy, the send starts a myDownImage task, passing the share details
 * packed as a '|' separated string, and returns false. resvWxFriend takes such a string plus a
 * local picture and does the actual send.
 */
package com.telmerix.juju99;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXMusicObject;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;

public class qqLib {
	// ===========================================================
	// Fields
	// ===========================================================
	bobo16Activity mbobo = null;
	private Tencent mTencent=null;
	IUiListener listener = null;
	
	/**
	 * Scene of the most recent WeChat send; it is copied into each request and handed to the
	 * download task.
	 */
	private int mTargetScene = 0;

	// ===========================================================
	// Constructors
	// ===========================================================
	
    public IWXAPI wxApi=null;	
    
	public qqLib(bobo16Activity inbobo) {
		mbobo = inbobo;
    	// One QQ handle per qqLib, created with the activity as its context.
    	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mbobo);
    	initListener();
	}
	
	public void initListener() {
	}
	
	
	public void doLogin() {
		if(mTencent!=null){
			// The "all" scope is requested at login.
			mTencent.login(mbobo, "all", listener);
		}
	}

	public void clearMemory() {
	    if (mTencent != null) {
	        mTencent.logout(mbobo) ;
	    }
	}
	
	public void handleLoginData(Intent data) {
        if(mTencent!=null &&listener!=null){
        	mTencent.handleLoginData(data, listener);
        }
	}
	
	public void ShareUrl(String title, String info, String url,String picUrl,String appName) {
	    Bundle params = new Bundle();
	    // req_type 1 with a target URL and image URL makes a link share.
	    params.putInt("req_type", 1);
	    params.putString("title",title);
	    params.putString("summary",info);
	    params.putString("targetUrl",url);
	    params.putString("imageUrl",picUrl);
	    params.putString("appName",appName);
	    mTencent.shareToQQ(mbobo, params, listener);	    
	}
	
	public void shareMp3(String title, String infor,String url,String picUrl,String mp3url,String appName) {
	    Bundle params = new Bundle();
	    // req_type 2 with audio_url asks for an audio share; the other keys are the same as in
	    // ShareUrl.
	    params.putInt("req_type", 2);
	    params.putString("title", title);
	    params.putString("summary",infor);
	    params.putString("targetUrl",url);
	    params.putString("imageUrl",picUrl);
	    params.putString("audio_url",mp3url);
	    params.putString("appName",appName);
	    mTencent.shareToQQ(mbobo, params, listener);	    
	}
	

	
	//分享信息到微信
	public boolean sendMp3ToWeiXin(String inTitle, String inText,String inUrl,String inPic,int inScene) {
		// Registers with WeChat lazily on the first send.
		if (wxApi == null) {regToWX();}
		mTargetScene = inScene;
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = inUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = inTitle;
		msg.description = inText;		
		String picPath = inPic;
		if ((picPath.indexOf("http://") >= 0)||(picPath.indexOf("https://") >= 0)) {
			picPath = mbobo.getLocalPath(picPath);			
			File file0 = new File(picPath);
			if (!file0.exists()) {
			    // The context is packed as "url|title|text|music", the format resvWxFriend splits on
			    // '|'; a '|' inside the title or text would shift the fields.
			    myDownImage downImage = new myDownImage(mbobo,this,inUrl+"|"+inTitle+"|"+inText+"|music",mTargetScene);
			    // The arguments are the source URL, the local target path and the tag "wxFriend".
			    // Returning false tells the caller nothing has been sent yet.
			    downImage.execute(new String[] { inPic,picPath,"wxFriend"});
			    return false;
			}
		}
		{
			Bitmap bmp = null;
			File file = new File(picPath);
			Bitmap thumbBmp=null;
			if (file.exists()) {
				bmp = BitmapFactory.decodeFile(picPath);	
				if (bmp != null) {
			      // The thumbnail is forced to 160 by 120 whatever the source aspect ratio.
			      thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 120, true);
				}
			} 

			// If the file is missing or cannot be decoded, the launcher icon is used at 120 by
			// 120, so a message always carries a thumbnail.
			if (bmp == null) {
			  bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.ic_launcher);
			  thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
			}
			
		    // Only the thumbnail is sent. The full bitmap is recycled unless createScaledBitmap
		    // returned the same object, since recycling it would then free the thumbnail too.
		    if (thumbBmp != bmp) {bmp.recycle();}
		    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);				
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives the type followed by the current millis, e.g. "music" at 5000 ms gives
		// "music5000".
		req.transaction = buildTransaction("music"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = mTargetScene;
		wxApi.sendReq(req);
		return true;		
	}


		
	//分享信息到微信
	public boolean sendVideoToWeiXin(String inTitle, String inText,String inUrl,String inPic,int inScene) {
		if (wxApi == null) {regToWX();}
		mTargetScene = inScene;
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = inUrl;
		WXMediaMessage msg = new WXMediaMessage(video);
	    msg.title = inTitle;
	    msg.description = inText;
		String picPath = inPic;
		if ((picPath.indexOf("http://") >= 0)||(picPath.indexOf("https://") >= 0)) {
			picPath = mbobo.getLocalPath(picPath);			
			File file0 = new File(picPath);
			if (!file0.exists()) {
			    myDownImage downImage = new myDownImage(mbobo,this,inUrl+"|"+inTitle+"|"+inText+"|video",mTargetScene);
			    downImage.execute(new String[] { inPic,picPath,"wxFriend"});
			    return false;
			}
		}
		{
			Bitmap bmp = null;
			File file = new File(picPath);
			Bitmap thumbBmp=null;
			if (file.exists()) {
				bmp = BitmapFactory.decodeFile(picPath);	
				if (bmp != null) {
			      thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 120, true);
				}
			} 

			if (bmp == null) {
			  bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.ic_launcher);
			  thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
			}
			
		    if(thumbBmp != bmp) bmp.recycle();
		    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		}			

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("video"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = mTargetScene;
	    wxApi.sendReq(req);	
		return true;		
	}
	

		
	//分享信息到微信
	public boolean sendURLToWeiXin(String inTitle, String inText,String inUrl,String inPic,int inScene) {
		// Any Throwable from building or sending is caught and reported as false.
		try {
			if (wxApi == null) {regToWX();}
			mTargetScene = inScene;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = inUrl;
			WXMediaMessage msg = new WXMediaMessage(webpage);
		    msg.title = inTitle;
		    msg.description = inText;
			String picPath = inPic;
			if ((picPath.indexOf("http://") >= 0)||(picPath.indexOf("https://") >= 0)) {
				picPath = mbobo.getLocalPath(picPath);			
				File file0 = new File(picPath);
				if (!file0.exists()) {
				    // The kind field is left empty, which resvWxFriend treats as a web page share.
				    myDownImage downImage = new myDownImage(mbobo,this,inUrl+"|"+inTitle+"|"+inText+"|",mTargetScene);
				    downImage.execute(new String[] { inPic,picPath,"wxFriend"});
				    return false;
				}
			}
			{
				Bitmap bmp = null;
				File file = new File(picPath);
				Bitmap thumbBmp=null;
				if (file.exists()) {
					bmp = BitmapFactory.decodeFile(picPath);	
					if (bmp != null) {
				      thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 120, true);
					}
				} 
	
				if (bmp == null) {
				  bmp = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.ic_launcher);
				  thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
				}
				
			    if(thumbBmp != bmp) bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			}			
	
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Here the transaction is the bare millis string, with no type prefix.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = mTargetScene;
		    wxApi.sendReq(req);	
			return true;		
		}
		catch(Throwable e) {
			return false;
		}
	}
	
		
	//分享信息到微信
	public void resvWxFriend(String localpic,String inStr,int wx) {
		try {
			if (wxApi == null) {regToWX();}
			
			int p1,p2;
			String url,info,title,text;
			
			// Splits "url|title|text|kind"; for example "u|t|x|" gives url "u", title "t", text
			// "x" and a webpage share, "u|t|x|music" a music one. A missing separator silently
			// drops the share.
			p1 = inStr.indexOf("|");
			if (p1 < 0) {return;}
			//url
			url = inStr.substring(0,p1);
			info = inStr.substring(p1+1);
			//title
			p2= info.indexOf("|");
			if (p2 < 0) {return;}
			title = info.substring(0,p2);
			//text
			text = info.substring(p2+1);
			p1= text.indexOf("|");
			if (p1 < 0) {return;}
			// kind is everything after the third separator, and text is cut back to what lies
			// before it.
			String kind = text.substring(p1+1);
			text = text.substring(0,p1);

			mTargetScene = wx;
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			// The message starts as a web page. music or video replaces its media object, with the
			// packed URL as the media URL; any other kind stays a web page.
			if (kind.equals("music")) {WXMusicObject music = new WXMusicObject(); music.musicUrl = url; msg.mediaObject = music;}
			if (kind.equals("video")) {WXVideoObject video = new WXVideoObject(); video.videoUrl = url; msg.mediaObject = video;}
		    msg.title = title;
		    msg.description = text;		
			{
				Bitmap bmp = null;
				File file = new File(localpic);
				Bitmap thumbBmp=null;
				if (file.exists()) {
					bmp = BitmapFactory.decodeFile(localpic);	
					if (bmp != null) {
				      thumbBmp = Bitmap.createScaledBitmap(bmp, 160, 120, true);
					}
				} 
				// Unlike the send methods there is no launcher-icon fallback: if localpic is
				// missing or undecodable, nothing is sent.
				if (bmp != null) {
			    if(thumbBmp != bmp) bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = mTargetScene;
		    wxApi.sendReq(req);	
				}
			}					
		}
		catch(Throwable e) {
		}
	}
	
	/**
	 * Creates the WeChat handle and registers the app id; each send method calls this only while
	 * wxApi is null.
	 */
	public void regToWX() {
		//通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(mbobo, "YOUR_WX_APP_ID", true);
		
		//将应用的appId注册到微信
		wxApi.registerApp("YOUR_WX_APP_ID");
	}
	
	public int sendToWeiXin(String inText) {
		return 0;
	}
	
	private String buildTransaction(final String type) {
		// A null type yields just the millis. Otherwise the type is prefixed, as in the music and
		// video sends.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}	

}
