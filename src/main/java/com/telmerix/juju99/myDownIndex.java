/*
 * Fetches a text resource in the background and saves it as GBK text under the external storage
 * root. execute takes the URL, a path relative to that root and a third value stored in mSource;
 * fewer than three parameters throws. The result is that relative path on success or "" on
 * failure, and onPostExecute does nothing with it.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class myDownIndex extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo=null;
	HttpURLConnection httpWebIndex=null;
	String mUrl="";
	String mPath="";
	String mSource="";

	public myDownIndex(bobo16Activity inbobo){
		mbobo=inbobo;
	}

	@Override
	protected String doInBackground(String... params) {
		mUrl=params[0];
        mPath=params[1];
        mSource=params[2];
        
		return downloadWebIndex(mUrl,mPath);
	}

	protected void onPostExecute(String result) {
		if(mbobo==null) return;
		// result 读取失败,or 成功的文件名
		
	}

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Integer... progress) {
	}

	public String downloadWebIndex(String inpath,String localpath) {
		try {
			URL url = new URL(inpath);
			URLConnection con = url.openConnection();
		    // Kept in a field so disWebHttp can disconnect it from every exit path.
		    httpWebIndex = (HttpURLConnection) con;
			httpWebIndex.setConnectTimeout(7000); 
			httpWebIndex.setReadTimeout(7000);
			if(httpWebIndex.getResponseCode() == HttpURLConnection.HTTP_OK){
				    InputStream in = httpWebIndex.getInputStream();  
				    // Reading and writing both use GBK, so the text keeps its encoding while each
				    // line ending is rewritten by newLine.
				    InputStreamReader inr3=new InputStreamReader(in,"GBK");
	        	    BufferedReader buf3 = new BufferedReader(inr3);
	        	    
					// Makes sure the 3ebobo directory exists; localpath is resolved against the
					// same root, so a path inside that directory can be opened.
					File fileDir3 = new File(Environment.getExternalStorageDirectory(),"3ebobo");
				    if(!fileDir3.exists()) {
					    fileDir3.mkdirs();
				    }
				    
				    File file1=new File(Environment.getExternalStorageDirectory(), localpath);
					FileOutputStream writerStream = new FileOutputStream(file1);
					 BufferedWriter writer3=new BufferedWriter(new OutputStreamWriter(writerStream,"GBK"));
	        	    // At most 5000 lines are copied; anything after that is dropped without error.
	        	    for(int i=0; i<5000; i++) {
	                   String inputLine = buf3.readLine();
	                   if(inputLine==null) break;
	        	       writer3.write(inputLine);
	        	       writer3.newLine();
	        	    }
	        	     writer3.flush();
					 writer3.close();
					 inr3.close();
					 disWebHttp();
				    
			}else{
		    	 disWebHttp();
		    	 return "";
		     }
			
		} catch (MalformedURLException e) {
		    	 disWebHttp();
			     return "";
		} catch (IOException e) {
		    	 disWebHttp();
		         return "";
		}
		return localpath;
	}
	
	/**
	 * Nulls the field after disconnecting, so a second call does nothing.
	 */
	public void disWebHttp(){
		if(httpWebIndex!=null){
			httpWebIndex.disconnect();
	    	httpWebIndex=null;
	     }
	}

}
