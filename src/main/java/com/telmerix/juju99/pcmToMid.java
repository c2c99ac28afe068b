/*
 * Background task that copies a raw 16-bit PCM recording into a new ".wav"-named file, swapping
 * the two bytes of every sample. With a segs array it copies only the first selNum time ranges,
 * given in milliseconds; without one it copies the whole file. execute takes the time string and
 * the PCM path. The result is "[[ok]]" plus the output path, or an error message, and
 * onPostExecute either passes the path to recordLib.rescMidOk_seg_mp3 for the "seg_mp3" tag or
 * shows the error and clears rLib.mp3Making.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class pcmToMid extends AsyncTask<String, Integer, String> {
	bobo16Activity mbobo = null;
	recordLib rLib=null;
	/**
	 * Count of leading pSegs entries to copy; doMain expects pSegs to hold at least this many, in
	 * file order.
	 */
	int selNum =0;
	segs[] pSegs = null;
	String tag = "";
	public pcmToMid(bobo16Activity inbobo,recordLib inLib,String intag,int inNum,segs[] inSegs){
		mbobo = inbobo;
		rLib = inLib;
		tag = intag;
		selNum = inNum;
		pSegs = inSegs;
	}
	
	String timeStr ="";
	String pcmPath ="";
	@Override
	protected String doInBackground(String... params) {
		timeStr = params[0];
		// This local hides the field pcmPath, which stays "".
		String pcmPath = params[1];
		
		if (pSegs == null ){
			return doMain_onlymp3(pcmPath);
		}else{
			return doMain(pcmPath);
		}
	}
	
	public String doMain(String pcmPath){
		String errorStr ="";
		try {
			File filePcm =  new File ( pcmPath );
			// replace drops every ".pcm" in the path. For example "/x/r.pcm" with a first t1 of
			// 1000, a last t2 of 5000 and selNum 2 becomes "/x/r-1000-5000-se2.wav".
			String wavPath = pcmPath.replace(".pcm", "");
			wavPath = wavPath + "-"+String.valueOf(pSegs[0].t1)
					+"-"+String.valueOf(pSegs[selNum-1].t2)+"-se"+String.valueOf(selNum);
			wavPath = wavPath + ".wav";
			File file = new File ( wavPath );
			if (filePcm.exists()){
				//把pcm转换成wav文件
				if ( pcm2midfile(pcmPath,wavPath) == false){
					errorStr = "error!未成功转变为中间文件01!";
				}else {
					errorStr = "[[ok]]"+wavPath;
				}
				
			}else {
				errorStr = "error!未发现录音01，请重试!";
			}
		}catch (Throwable e) {
		}
		// An exception leaves "", which onPostExecute handles as an error.
		return errorStr;
	}
	
	public String doMain_onlymp3(String pcmPath){
		String errorStr ="";
		try {
			File filePcm =  new File ( pcmPath );
			String wavPath = pcmPath.replace(".pcm", "");
			wavPath = wavPath + ".wav";
			File file = new File ( wavPath );
			if (filePcm.exists()){
				//把pcm转换成wav文件
				if ( pcm2midfile_onlymp3(pcmPath,wavPath) == false){
					errorStr = "error!未成功转变为中间文件02!";
				}else {
					errorStr = "[[ok]]"+wavPath;
				}
				
			}else {
				errorStr = "error!未发现录音2，请重试!";
			}
		}catch (Throwable e) {
		}
		return errorStr;
	}
	
	@Override
	protected void onPreExecute(){ 

	}
	
	private boolean pcm2midfile(String src, String midfile)
	{
		boolean bOk = false;
		try {
			int frequency = rLib.frequency;
			int bufferSize = 1024*3 ;
			byte[] buffer = new byte[bufferSize];
			int bufferReadResult;
			File file2 = new File(midfile);
			FileOutputStream fos = new FileOutputStream(file2,false);
			file2 = new File(src);
			if (file2.exists() == false ){
				fos.flush();
				fos.close();
				return bOk;
			}
			long lenSrc = file2.length();
			if (lenSrc <= 10 ) {fos.flush();fos.close(); return bOk;}
			
			FileInputStream fis2 = new FileInputStream(file2);
			int bb, p1, p2; int count=0;
			
	//skip to start pos
			for (int jj=0;jj<selNum;jj++){
				p1 = pSegs[jj].t1;
				p2 = pSegs[jj].t2;
				count = 0;
				if ( jj == 0){
					if (p1 > 0 ){
						// Milliseconds become bytes at two bytes per sample; with frequency 16000,
						// p1 = 1000 skips 32000 bytes. Odd counts are rounded up so reads stay on
						// sample boundaries.
						bb = (int) ((float)p1*0.001*frequency*2);
						if (bb%2 != 0 )bb++; 
						fis2.skip( bb );	
					}
					if (p1 >= 0 && p2-p1>0 ){
						count = (int) ((float)(p2-p1)*0.001*frequency*2);
					}
				}else{
					// Segments with consecutive segid values are read back to back. A gap in segid
					// skips the time between them; for example t2 4000 then t1 4500 at 16000 Hz
					// skips 16000 bytes.
					if (pSegs[jj].segid > pSegs[jj-1].segid + 1){//if jump seg
						bb = (int) ((float)(pSegs[jj].t1-pSegs[jj-1].t2)*0.001*frequency*2);
						if (bb%2 != 0 )bb++; 
						fis2.skip( bb );	
					}
					if (p1 >= 0 && p2-p1>0 ){
						count = (int) ((float)(p2-p1)*0.001*frequency*2);
					}
				}
				
	//do read write
				int tot = 0;
				if (count%2 != 0 )count++;
				// Copying stops after count bytes, reading no further than the segment end; with no
				// positive length the rest of the file is copied.
				while ((bufferReadResult = fis2.read(buffer, 0,
						(p1 >= 0 && p2-p1 > 0) ? Math.min(bufferSize, count - tot) : bufferSize)) != -1) {
	//swap in byte
					for (int ii=0;ii<bufferReadResult;ii=ii+2){
						byte tmp = buffer[ii+1];
						buffer[ii+1] = buffer[ii];
						buffer[ii] = tmp;
					}
					if (count>0){
						fos.write(buffer,0,bufferReadResult);
					}else{
						fos.write(buffer,0,bufferReadResult);
					}
					if (p1 >= 0 && p2-p1 > 0 ){
						tot = tot+bufferReadResult;
						if (tot >= count ){break;}
					}
				}
			}

			fos.flush();
			fis2.close();
			fos.close();
			fis2 = null;
			fos = null;
			buffer = null;
			return true;
			
		} catch (Throwable t) {
			
		}
		return bOk;
	}
	
	/**
	 * Whole-file variant: copies and byte-swaps everything, with no segment offsets.
	 */
	private boolean pcm2midfile_onlymp3(String src, String midfile)
	{
		boolean bOk = false;
		try {
			int frequency = rLib.frequency;
			int bufferSize = 1024*3 ;
			byte[] buffer = new byte[bufferSize];
			int bufferReadResult;
			File file2 = new File(midfile);
			FileOutputStream fos = new FileOutputStream(file2,false);
			file2 = new File(src);
			if (file2.exists() == false ){
				fos.flush();
				fos.close();
				return bOk;
			}
			long lenSrc = file2.length();
			if (lenSrc <= 10 ) {fos.flush();fos.close(); return bOk;}
			
			FileInputStream fis2 = new FileInputStream(file2);
			
	//do read write
			while ((bufferReadResult = fis2.read(buffer)) != -1) {
	//swap in byte
				for (int ii=0;ii<bufferReadResult;ii=ii+2){
					byte tmp = buffer[ii+1];
					buffer[ii+1] = buffer[ii];
					buffer[ii] = tmp;
				}
				fos.write(buffer,0,bufferReadResult);
			}

			fos.flush();
			fis2.close();
			fos.close();
			fis2 = null;
			fos = null;
			buffer = null;
			return true;
		} catch (Throwable t) {
			
		}
		return bOk;
	}
	
	@Override
	protected void onProgressUpdate(Integer... progress) {  

	} 
	
	@Override
	protected void onPostExecute(String result) {
		if (mbobo == null ) return;
		// Success is detected by the "[[ok]]" marker; removing it leaves the output path.
		if (result.indexOf("[[ok]]") >=0 ){
			result = result.replace("[[ok]]", "");
			if (rLib != null && tag.equals("seg_mp3")  ){
				rLib.rescMidOk_seg_mp3( result);
			}
			
		}else{ //error
			mbobo.ShowDlg1(result);
			if (rLib != null)rLib.mp3Making = false;
		}
	}
	
	public class segs { public int t1 = 0; public int t2 = 0;public int segid = -1;};
}
