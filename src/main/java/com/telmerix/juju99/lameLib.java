/*
 * Converts a WAV recording to MP3 on a worker thread through two native methods from the "mylame"
 * library, then reports the outcome to the owning activity and, on success, to whichever screen
 * held by recordLib matches tag. wave2Mp3 hands the WAV file straight to the encoder, while
 * wave2Mp1600 first copies it without its first 44 bytes into a temp file under rootPath and
 * encodes that raw data. The caller, the worker thread and mHandler share the path and flag
 * fields, so one instance carries one conversion at a time. Results travel as Handler codes: 0
 * missing or empty file, 1 success, 10 encoder failure, 100 exception, 1000 progress.
 */
package com.telmerix.juju99;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class lameLib {

	
	//公用参数
	bobo16Activity mbobo=null;
	/**
	 * May be null, in which case a successful conversion only deletes the WAV and notifies nobody
	 * further.
	 */
	recordLib rLib=null;
	/**
	 * Selects which recordLib screen receives the finished MP3 path in handleMessage.
	 */
	String tag="";//pcmMp3,segMp3,youdaoMp3,test

	String mWavPath="";
	String mPcmPath="";
	String mMp3Path="";
	String curMsg="";
	
	int isShowBar=1;
	
	/**
	 * Holds the source file length once a conversion starts and is the denominator for
	 * showProgress; the initial 1000 applies until then.
	 */
	long waveSize=1000;
	float curX=0;
	
	public lameLib(){
		
		
	}
	
	//调用
	public lameLib(bobo16Activity inbobo,recordLib iLib,String intag){
		mbobo=inbobo;
		rLib=iLib;
		tag=intag;
	}
	
	static 
	{
		// Runs once, when the class is first initialised, so both native methods below resolve
		// from this library.
		System.loadLibrary("mylame");
	}
	public native String convertmp3(String wavSrc,String mp3Dest,int isShowBar);
	public native String convertmp1600(String pcmSrc,String mp3Dest,int isShowBar);
	/**
	 * wavPath为要转化的wave音频文件路径，mp3Path为需要转化的MP3文件路径
	 * isShowBar为1显示进度条,0不显示进度条
	 * */
	public void wave2Mp3(String wavPath,String mp3Path,int inShowBar){
		mWavPath=wavPath;
		mMp3Path=mp3Path;
		isShowBar=inShowBar;
		Thread downAutoInstall = new Thread() {
			public void run() {
				File FTest=new File(mWavPath);
				if(!FTest.exists()){
					mHandler.sendEmptyMessage(0);
				}else{
		            try {
		            	waveSize=FTest.length();
		            	if(waveSize<=0){
		            		mHandler.sendEmptyMessage(0);
		            	}else{
		            		String ok_mp3=convertmp3(mWavPath,mMp3Path,isShowBar);
		            		// Success means the returned string contains "mp3" or "MP3" at an
		            		// index above 0, so a result such as "/sdcard/a.mp3" passes and one
		            		// starting with "mp3" does not.
		            		if(ok_mp3.indexOf("mp3")>0||ok_mp3.indexOf("MP3")>0){
		            			//转换成功
		            			mHandler.sendEmptyMessage(1);
		            		}else{
		            			//转换失败
		            			mHandler.sendEmptyMessage(10);
		            		}
			            	
		            		
		            	}
		            } catch (Throwable e) {
		            	curMsg="<msg>false0";
		            	mHandler.sendEmptyMessage(100);
		            }
		        }
			}
		};
		downAutoInstall.start();
	}
	
	/**
	 * wavPath为要转化的wave音频文件路径，mp3Path为需要转化的MP3文件路径
	 * isShowBar为1显示进度条,0不显示进度条
	 * 先去掉wav文件头再转换为Mp3
	 * */
	public void wave2Mp1600(String wavPath,String mp3Path,int inShowBar){
		mWavPath=wavPath;
		mMp3Path=mp3Path;
		isShowBar=inShowBar;
		
		mPcmPath="";
		// The temp file has a fixed name and is removed first, so each call writes a fresh copy.
		File aTest=new File(mbobo.rootPath+"/aaa111.wav");
		if(aTest.exists()){
			aTest.delete();
		}
		// This copy runs synchronously on the caller's thread before the worker starts; if it
		// throws, mPcmPath stays empty and the worker sends no message at all.
		try{
			mPcmPath=aTest.getCanonicalPath();
			copyFile_wav2pcm(mWavPath,mPcmPath);			
		}catch(Throwable e){}
		
		
		Thread downAutoInstall = new Thread() {
			public void run() {
				File FTest=new File(mWavPath);
				if(!FTest.exists()){
					mHandler.sendEmptyMessage(0);
				}else{
		            try {
		            	waveSize=FTest.length();
		            	if(waveSize<=0){
		            		mHandler.sendEmptyMessage(0);
		            	}else{
		            		if(!mPcmPath.equals("")){
		                		String ok_mp3=convertmp1600(mPcmPath,mMp3Path,isShowBar);
			            		if(ok_mp3.indexOf("mp3")>0||ok_mp3.indexOf("MP3")>0){
			            			//转换成功
			            			mHandler.sendEmptyMessage(1);
			            		}else{
			            			//转换失败
			            			mHandler.sendEmptyMessage(10);
			            		}
		            		}
		            	}
		            } catch (Throwable e) {
		            	curMsg="<msg>false0";
		            	mHandler.sendEmptyMessage(100);
		            }
		        }
			}
		};
		downAutoInstall.start();
	}	
	
	
	/**
	 * Created without a Looper, so it handles messages on the thread that constructed this object,
	 * and the callbacks below run there.
	 */
	private Handler mHandler = new Handler() {

	    @Override
	    public void handleMessage(Message msg) {
	    	if(msg.what==0){
				//文件不存在
	    		mbobo.lame_Handle("<nofile>");
			}else if(msg.what==1){
				//转换完成
				
				File FTest=new File(mWavPath);
				// The WAV is kept when recordLib has a speakpad_teacher, otherwise deleted; if the
				// WAV is already gone, code 0 is re-sent and no success callback runs.
				if(FTest.exists()){
					if(rLib!=null){
						if(rLib.speakpad_teacher==null){
							FTest.delete();//删除原wav文件
						}
					}else{
						FTest.delete();//删除原wav文件
					}
					
					if(rLib!=null){
						if(tag.equals("pcmMp3")){
							rLib.mp3_recvConvertOk(mMp3Path);
						}else if(tag.equals("segMp3")){
							if(rLib.speak_wyb!=null){
								rLib.speak_wyb.seg_mp3_recvConvertOk(mMp3Path);
							}else if(rLib.speakpad_teacher!=null){
								rLib.speakpad_teacher.seg_mp3_recvConvertOk(mMp3Path);
							}else if(rLib.youdaomain!=null){
								rLib.youdaomain.uploadSegMp3(mMp3Path);
							}
						}else if(tag.equals("youdaoMp3")){
							if(rLib.jumain!=null){
								rLib.jumain.youdao_mp3_recvConvertOk(mMp3Path);								
							}else if(rLib.speakpad_teacher!=null){
								rLib.speakpad_teacher.youdao_mp3_recvConvertOk(mMp3Path);								
							}
						}else if(tag.equals("test")){
							if(rLib.speakpad_teacher!=null){
								rLib.speakpad_teacher.uploadSegMp3(mMp3Path,"test");								
							}
						}
					}
				}else{
		    		mHandler.sendEmptyMessage(0);
				}
			}else if(msg.what==10){
				//转换失败
				mbobo.lame_Handle("<error>2mp3");
			}else if(msg.what==1000){
				//进度消息，不处理
			}else if(msg.what==100){
				//回复消息
				mbobo.lame_Handle("<msg>"+curMsg);
			}
	    }
	};
	
	
	/** 
	 * 复制文件，跳过开头44字节的wav文件头 
	 * 
	 * @param oldPath String 原文件路径 
	 * @param newPath String 复制后路径 
	 */ 
	public void copyFile_wav2pcm(String oldPath, String newPath) { 
	   try { 
	       int bytesum = 0; 
	       int byteread = 0; 
	       File oldfile = new File(oldPath); 
	       if (oldfile.exists()) { //文件存在时 
	           InputStream inStream = new FileInputStream(oldPath); //读入原文件 
	           FileOutputStream fs = new FileOutputStream(newPath); 
	           // Reads up to the first 44 bytes and discards them, then the loop copies everything
	           // after them in 1444-byte chunks.
	           byte[] buffer0 = new byte[44]; 
	           if ((byteread = inStream.read(buffer0)) != -1) { 
	               bytesum += byteread; //字节数 文件大小 
	           } 
	           
	           byte[] buffer = new byte[1444]; 
	           while ( (byteread = inStream.read(buffer)) != -1) { 
	               bytesum += byteread; //字节数 文件大小 
	               fs.write(buffer, 0, byteread); 
	           } 
	           
	           inStream.close(); 
	           fs.close(); 
	       } 
	   }catch(Exception e) { 
	       System.out.println("复制单个文件操作出错"); 
	       e.printStackTrace(); 
	   } 
	} 	
	
	public void showProgress(int inP){
		// Turns a byte position into a fraction of the file, e.g. 500 of a 1000-byte file gives
		// 0.5; the 1000 message it sends is ignored by the handler.
		curX=(float)inP/(float)waveSize;
    	mHandler.sendEmptyMessage(1000);//通知主线程进度
	}
}
