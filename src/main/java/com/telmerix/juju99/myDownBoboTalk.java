/*
 * Downloads one URL to a file under external storage in the background and reports percent
 * progress and the result to the activity. execute takes the URL and a path relative to the
 * storage root, and the "3edownload" folder there is created first. On success the task returns
 * that relative path. A non-200 reply, a bad URL or an I/O error returns "".
 */
package com.telmerix.juju99;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class myDownBoboTalk extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo=null;

	public myDownBoboTalk(bobo16Activity inbobo){
		mbobo=inbobo;
	}
	
	@Override  
	protected String doInBackground(String... params) {  
        String path0=params[0];  
        String path1=params[1];
        String result=downloadWebIndex(path0,path1);
        return result;
	}  
  
    @Override  
    protected void onPostExecute(String result) {  
    	// Both branches pass result through, so the activity receives either the saved path or ""
    	// for a failure.
    	if(mbobo!=null){
    		if(result.equals("")){
    			mbobo.bobotalk_completeDownload("");
    		}
    		else {
    			mbobo.bobotalk_completeDownload(result);
    		}
    	}
    }
    @Override  
    protected void onPreExecute() {  
    	
    }  
  
    @Override  
    protected void onProgressUpdate(Integer... values) {  
        // Runs on the UI thread for each publishProgress call made by the download loop.
        int vlaue=values[0]; 
        if(mbobo!=null){
        	mbobo.bobotalk_setDownloadCurX(vlaue);
        }
    }  
	
    public String downloadWebIndex(String inpath,String localpath){
    	try{
            URL url = new URL(inpath);
            URLConnection connection=url.openConnection();
            HttpURLConnection httpConnection=(HttpURLConnection)connection;
            httpConnection.setConnectTimeout(7000);
            httpConnection.setReadTimeout(7000);
            
            // Any status other than 200 returns "" without reading the body or creating the
            // folder.
            if(httpConnection.getResponseCode()==200){
                int FileLength=connection.getContentLength();  // 获取文件大小  
                InputStream input=httpConnection.getInputStream();
                
                File fileDir3=new File(Environment.getExternalStorageDirectory(),"3edownload"); 
        		if(fileDir3.exists()==false){
        			fileDir3.mkdirs();
        		}
                File file1=new File(Environment.getExternalStorageDirectory(),localpath);
                FileOutputStream writer=new FileOutputStream(file1);
                byte[] buffer1=new byte[4 * 1024];
                int readnum=0,count=0;
                while(true){
                	readnum=input.read(buffer1);
                	if(readnum==-1){
                		break;
                	}
                	writer.write(buffer1,0,readnum);
                	count=count + readnum;
                	// Progress is the bytes read so far over the reported length, so 8192 of 32768
                	// bytes gives 25.
                	float curX=(float)count /FileLength;
                	publishProgress((int)(curX*100));
                }
                writer.flush();
                writer.close();
                input.close(); 
                httpConnection.disconnect(); 
            }
            else{
            	return "";
            }
    	}
    	catch(MalformedURLException e){
    		return "";
    	}
    	catch(IOException e){
    		return "";
    	}
    	return localpath;
    }
}
