/*
 * Waits 500 ms on a background thread, then on the UI thread calls rescEndRecord_mp3 when built
 * with a speakPad and started with tag "ok_mp3". Built with a speakPad_youdao, it skips the wait
 * and does nothing afterwards.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;

// speakPad 异步线程类
public class speakPad_Asy extends AsyncTask<String, Integer, String>{
	bobo16Activity mbobo = null;
	speakPad speakpad = null;
	speakPad_youdao speakpad2 = null;
    String tag = "";
	
	//---------------------
	// constructor-class
	//---------------------    
    public speakPad_Asy(bobo16Activity inbobo, speakPad inPad){
    	mbobo	= inbobo; 
    	speakpad = inPad;
 	}

    public speakPad_Asy(bobo16Activity inbobo, speakPad_youdao inPad){
    	mbobo	= inbobo; 
    	speakpad2 = inPad;
 	}
    
    
    //-------------------
    // methods
    //-------------------  
 	@Override	
	protected void onPreExecute() {
 		
	}
	
    // 第2个执行方法，将执行异步任务
	// 方便获取到任务的执行情况，可以调用publishProgress()来实时展示结果
	// 处理好返回值类型，将作为最后任务返回展示方法onPostExecute()的参数
	@Override
	protected String doInBackground(String... params) {
		// Stored because onPostExecute receives only the result, which is always empty.
		tag = params[0];
		return myWork(tag);
	}
	
	// 在android中实行UI操作
	@Override
	protected void onProgressUpdate(Integer... progress) {
	}

    // 第3个执行方法
	@Override
	protected void onPostExecute(String result) {
		if(mbobo != null){
			if(speakpad != null){
				if (tag.equals("ok_mp3")) speakpad.rescEndRecord_mp3();	
			} 
		}    	
    }   			
    
    // 延时 500ms
	public String myWork(String inwork){
		if(speakpad != null){
	        try {
	        	Thread.sleep(500);	
	        } catch (Exception e) {
	        	
	        }  
		}
		
		return "";
    }
    
}
