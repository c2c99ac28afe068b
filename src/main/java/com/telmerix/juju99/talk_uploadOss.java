/*
 * An AsyncTask that uploads a local file to an object-storage bucket through the Alibaba OSS
 * client, then notifies the screen that started it. execute must receive the local path and the
 * object key, in that order; doInBackground uploads on a worker thread and returns "ok", "error",
 * or "" when no client was given. onPostExecute runs on the UI thread and picks a follow-up by
 * tag. Each constructor fills one callback target, and branches whose target is null do nothing.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.net.HttpURLConnection;

public class talk_uploadOss extends AsyncTask<String, Integer, String> {
	
	bobo16Activity mbobo = null;
	
	HttpURLConnection httpWebIndex = null;
		
	String localFile = "";
	String objectkey = "";
	
	OSS oss = null;
	
	talkPad1 talk1=null;
	recordLib rLib=null;
	juMainPad jumain=null;
	youdaoMainPad youdaomain=null;
	
	speakPad_teacher speakTeacher=null;
	speakPad_teacher_wyb speak_wyb=null;
	
	/**
	 * Chooses the branch in onPostExecute; the two-argument constructor leaves it "", which
	 * matches no branch.
	 */
	String tag="";
		
	public talk_uploadOss(bobo16Activity inbobo, OSS inOss)
	{
		mbobo = inbobo;
	
		oss = inOss;

	}

	public talk_uploadOss(bobo16Activity inbobo, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		tag=inTag;
	}
	
	public talk_uploadOss(bobo16Activity inbobo, juMainPad inPad, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		jumain=inPad;
		tag=inTag;
	}

	public talk_uploadOss(bobo16Activity inbobo, recordLib inPad, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		rLib=inPad;
		tag=inTag;
	}

	public talk_uploadOss(bobo16Activity inbobo, speakPad_teacher inPad, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		speakTeacher=inPad;
		tag=inTag;
	}
	
	public talk_uploadOss(bobo16Activity inbobo, speakPad_teacher_wyb inPad, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		speak_wyb=inPad;
		tag=inTag;
	}
	
	public talk_uploadOss(bobo16Activity inbobo, talkPad1 inPad, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		talk1=inPad;
		tag=inTag;
	}
	
	public talk_uploadOss(bobo16Activity inbobo, youdaoMainPad inPad, OSS inOss,String inTag)
	{
		mbobo = inbobo;
	
		oss = inOss;
		
		youdaomain=inPad;
		tag=inTag;
	}

	@Override
	protected String doInBackground(String... params) 
	{

		// params must hold at least two entries; both are kept in fields so onPostExecute can use
		// the object key.
		localFile = params[0];
			
		objectkey = params[1];

		return uploadOss("demo-bucket", objectkey, localFile);
		
	}
	
	
	@Override
	protected void onPreExecute() {
    }
	
	@Override
	protected void onProgressUpdate(Integer... progress) {
		
    	
    }
    
	 @Override
	 protected void onPostExecute(String result) 
	 {
		 
	   	 try{
	   			
			 if(mbobo!=null){
	
				 // Only "ok" leads to a follow-up; "error" and "" pass through silently.
				 if(!result.equals("")){
	
					 if(result.equals("ok")){
	
						 // For the picture, icon and pic_pcm tags the local copy that mbobo maps
						 // from the object's public URL is deleted after upload.
						 if(tag.equals("talk1_pic")){
	
							 String path=mbobo.getLocalPath("http://demo-bucket.oss.example/" + objectkey);
							 File file1 = new File(path);
							 if(file1.exists()){
								 file1.delete();
							 }
	
							 if(talk1!=null){
								 talk1.addPicItem_afterUpload();
							 }
	
						 }else if(tag.equals("icon")){
	
							 String path=mbobo.getLocalPath("http://demo-bucket.oss.example/" + objectkey);
							 File file1 = new File(path);
							 if(file1.exists()){
								 file1.delete();
							 }
	
							 mbobo.ShowDlg1("头像成功更新");
	
						 }else if(tag.equals("pic_pcm")){
	
							 String path=mbobo.getLocalPath("http://demo-bucket.oss.example/" + objectkey);
							 File file1 = new File(path);
							 if(file1.exists()){
								 file1.delete();
							 }
	
						 }else if(tag.equals("talk1")){
							 if(talk1!=null){
								 talk1.resvOssOK(objectkey);
							 }
	
						 }else if(tag.equals("pcmshare")){
							 if(rLib!=null){
								 rLib.mp3_resvOssOK(objectkey);
							 }
	
						 }else if(tag.indexOf("teachSound")>=0){
							 if(speakTeacher!=null){
	
								 speakTeacher.uploadMp3Ok_teach(objectkey,tag);
	
							 }
								 
						 }else if(tag.equals("flow_fast") || tag.equals("biji")){
							 // Two tags share the same notes callback.
							 if(speakTeacher!=null){
								 speakTeacher.uploadMp3Ok_biji(objectkey);
							 }

					     }else if(tag.equals("test")){
					    	 if(speakTeacher!=null){
								 speakTeacher.uploadMp3Ok_test(objectkey);
							 }
					    	
					     }else if(tag.equals("teach0")){
					    	 if(youdaomain!=null){
					    		 youdaomain.uploadMp3Ok(objectkey);
					    	 }

					     }else if(tag.equals("seg_mp3")){
					    	 if(rLib!=null){
					    		 rLib.seg_mp3_resvOssOK(objectkey);
					    	 }
					     }
							
				     }
				 }
			}
			
		 }catch (Throwable e) {
		}
    }

	/**
	 * Blocking call, so it must stay on the background thread; both client and service failures
	 * become "error".
	 */
	public String uploadOss(String bucket, String objectKey, String filepath) 
	{

		String strOK="";
		
		if(oss==null){
			return strOK;
		}
		PutObjectRequest put = new PutObjectRequest(bucket, objectKey, filepath);
	

		try {

			PutObjectResult putResult = oss.putObject(put);

			Log.d("PutObject", "UploadSuccess");

			Log.d("ETag", putResult.getETag());

			Log.d("RequestId", putResult.getRequestId());
			
			strOK="ok";
			
			
			
		} catch (ClientException e) {

			e.printStackTrace();
			  strOK="error";

		} catch (ServiceException e) {

			Log.e("RequestId", e.getRequestId());

			Log.e("ErrorCode", e.getErrorCode());

			Log.e("HostId", e.getHostId());

			Log.e("RawMessage", e.getRawMessage());

			  strOK="error";
		}

		return strOK;

	}
	
	
	
	
}
