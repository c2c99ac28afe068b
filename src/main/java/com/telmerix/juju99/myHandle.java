/*
 * Waits on a background thread, then calls mbobo.handler_Do on the UI thread with the work string
 * it was given. The wait depends on that string: "showBookface" sleeps sleepTime, "refreshPic_"
 * followed by a number sleeps that many milliseconds, "Main_pre" sleeps 200 ms, and anything else
 * returns at once.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;

public class myHandle extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo=null;
	String work="";
	int sleepTime=1500;

	public myHandle(bobo16Activity inbobo){
		mbobo=inbobo;
	}
	public void setSleepTime(int t1){
		sleepTime=t1;
	}

	@Override
	protected String doInBackground(String... params) {
		work=params[0];
		// Example: "refreshPic_800" sets sleepTime to 800; a non-numeric remainder throws
		// NumberFormatException out of doInBackground.
		if(work.indexOf("refreshPic_")!=-1){
			String time1=work.replaceAll("refreshPic_","");
			sleepTime=Integer.parseInt(time1);
		}
		return myWork(work);
	}
	public String myWork(String inwork){
		// Checks the field work, which doInBackground set to the same string.
		if(inwork.equals("showBookface") || work.indexOf("refreshPic_")!=-1){
			try{
				Thread.sleep(sleepTime);
			}catch(Exception t){}
			return inwork;
		}else if(inwork.equals("Main_pre")){
			try{
				Thread.sleep(200);
			}catch(Exception t){}
			return inwork;
		}
		return "";
	}

	/**
	 * Passes work rather than result, so handler_Do gets the original string even for work that
	 * did not sleep.
	 */
	protected void onPostExecute(String result) {
		if(mbobo==null) return;
			mbobo.handler_Do(work);
	}

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Integer... progress) {
	}

	

}
