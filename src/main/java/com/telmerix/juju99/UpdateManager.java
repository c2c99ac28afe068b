package com.telmerix.juju99;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载apk并交给系统安装：先询问，再下载(带进度条)，最后打开安装界面
 */
public class UpdateManager {
	private Context mContext = null;
	//缺省的安装包地址，可由setApk修改
	private String apkUrl = "http://downloads.appsite.example/software/juju99.apk";
	private String saveFileName = "";
	private ProgressDialog pBar = null;
	private int progress = 0;
	private boolean interceptFlag = false;//取消下载
	
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try{
				if(msg.what == DOWN_UPDATE){
					if(pBar != null) pBar.setProgress(progress);
				}else if(msg.what == DOWN_OVER){
					if(pBar != null){ pBar.dismiss(); pBar = null; }
					installApk();
				}else if(msg.what == DOWN_FAIL){
					if(pBar != null){ pBar.dismiss(); pBar = null; }
					Toast.makeText(mContext, "下载失败!", Toast.LENGTH_SHORT).show();
				}
			}catch(Throwable e){}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}
	
	public void setApk(String inUrl){
		apkUrl = inUrl;
	}
	
	/**
	 * 发现新版本时询问是否更新
	 */
	public void showNoticeDialog(){
		showDlg("软件版本更新", "有最新的软件包，是否下载更新？");
	}
	
	/**
	 * 网页中的apk链接，询问是否下载安装
	 */
	public void showNoticeDialog_ebooks(String inTitle, String inUrl){
		apkUrl = inUrl;
		showDlg(inTitle, "是否下载并安装？");
	}
	
	private void showDlg(String inTitle, String inMsg){
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(inTitle);
		builder.setMessage(inMsg);
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showDownloadDialog(){
		pBar = new ProgressDialog(mContext);
		pBar.setTitle("正在下载");
		pBar.setMessage("请稍候...");
		pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pBar.setCancelable(false);
		pBar.setIndeterminate(false);
		pBar.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				interceptFlag = true;
				if(pBar != null){ pBar.dismiss(); pBar = null; }
			}
		});
		pBar.setMax(100);
		pBar.show();
		pBar.setProgress(0);
		
		String name = apkUrl.substring(apkUrl.lastIndexOf("/") + 1);
		if(name.indexOf("?") >= 0) name = name.substring(0, name.indexOf("?"));
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		saveFileName = new File(dir, name).getPath();
		interceptFlag = false;
		new Thread(mdownApkRunnable).start();
	}
	
	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				URL url = new URL(apkUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(7000);
				conn.setReadTimeout(7000);
				if(conn.getResponseCode() != 200){
					conn.disconnect();
					mHandler.sendEmptyMessage(DOWN_FAIL);
					return;
				}
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File apkFile = new File(saveFileName);
				apkFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(apkFile);
				
				int count = 0;
				byte buf[] = new byte[4 * 1024];
				while(!interceptFlag){
					int numread = is.read(buf);
					if(numread <= 0){
						break;
					}
					fos.write(buf, 0, numread);
					count += numread;
					if(length > 0){
						progress = (int)(((float)count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				if(interceptFlag){
					apkFile.delete();//取消时删除未下载完的文件
				}else{
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Throwable e) {
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};
	
	/**
	 * 交给系统安装
	 */
	private void installApk(){
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
