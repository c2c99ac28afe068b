/*
 * Downloads one URL to a local file in the background and, on the UI thread, hands the finished
 * file to one UI receiver. execute takes the URL, the final local path and an optional tag. The
 * body is written to the final path plus ".tep" and is renamed to the final path once it exists.
 * The constructor used decides which receiver field is non-null, and the tag decides which branch
 * of onPostExecute can call it, so a tag with no matching receiver does nothing. Only the
 * "buyjujubook" tag reports progress and forces a fresh download.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class myDownImage extends AsyncTask<String, Integer, String>{
	bobo16Activity mbobo=null;
	HttpURLConnection httpWebIndex=null;
	/**
	 * Final destination path; the download goes to this path with ".tep" appended and is renamed
	 * here afterward.
	 */
	String localPic="";
	// 参数
	talkAdapter01 talkPad=null;
	userPad userpad=null;
	qqgroupPad_adapter qqgrouppad=null;
	juMain_adapter jumain=null;
	juMainPad jupad=null;
	liantingPad lianting=null;
	fuxiPad_adapter fuxi=null;
	mainBookPad_adapter mainbook=null;
	mainBookPad_youdao_adapter youdao=null;
	youdaoMain_adapter youdaoMain=null;
	speakPad_teacher_adapter speakTeacher=null;
	speakPad_teacher_wyb_adapter speak_wyb_adapter=null;
	youdaoMainPad mYoudao=null;
	mainBookPad_youdao mainbookpad=null;
	youdao_speakInput speakinput=null;
	mpLib mplib=null;
	qqLib qqlib=null;
	wybMainPad wybpad=null;
	buyVipPad buyvippad=null;
	wybShopPad_adapter shopadapter=null;
	wybQQPad_adapter wybfree=null;
	/**
	 * Expected size used for progress: each published value is the percent of fileTiji × 1,048,576
	 * bytes received so far.
	 */
	int fileTiji=20;
    /**
     * Stays "0" when execute is given only two parameters, which makes onPostExecute fall through
     * to the receiver-based branches.
     */
    String tag="0";
    /**
     * str0 and wxTag are only read when forwarding a "wxFriend" result to qqlib.
     */
    String str0="";
    int wxTag=0;

	/**
	 * Every constructor stores the activity plus at most one receiver, so all other receiver
	 * fields stay null; onPostExecute skips all work when the activity is null.
	 */
	public myDownImage(bobo16Activity inbobo){
		mbobo=inbobo;
	}
	public myDownImage(bobo16Activity inbobo,buyVipPad inPad){
		mbobo=inbobo;
		buyvippad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,fuxiPad_adapter inPad){
		mbobo=inbobo;
		fuxi=inPad;
	}
	public myDownImage(bobo16Activity inbobo,juMainPad inPad){
		mbobo=inbobo;
		jupad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,juMain_adapter inPad){
		mbobo=inbobo;
		jumain=inPad;
	}
	public myDownImage(bobo16Activity inbobo,liantingPad inPad){
		mbobo=inbobo;
		lianting=inPad;
	}
	public myDownImage(bobo16Activity inbobo,mainBookPad_adapter inPad){
		mbobo=inbobo;
		mainbook=inPad;
	}
	public myDownImage(bobo16Activity inbobo,mainBookPad_youdao inPad){
		mbobo=inbobo;
		mainbookpad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,mainBookPad_youdao_adapter inPad){
		mbobo=inbobo;
		youdao=inPad;
	}
	public myDownImage(bobo16Activity inbobo,mpLib inPad){
		mbobo=inbobo;
		mplib=inPad;
	}
	public myDownImage(bobo16Activity inbobo,qqLib inb,String inStr,int inwx){
		str0=inStr;
		mbobo=inbobo;
		qqlib=inb;
		wxTag=inwx;
	}
	public myDownImage(bobo16Activity inbobo,qqgroupPad_adapter inPad){
		mbobo=inbobo;
		qqgrouppad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,speakPad_teacher_adapter inPad){
		mbobo=inbobo;
		speakTeacher=inPad;
	}
	public myDownImage(bobo16Activity inbobo,speakPad_teacher_wyb_adapter inPad){
		mbobo=inbobo;
		speak_wyb_adapter=inPad;
	}
	public myDownImage(bobo16Activity inbobo,talkAdapter01 inPad){
		mbobo=inbobo;
		talkPad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,userPad inPad){
		mbobo=inbobo;
		userpad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,wybMainPad inPad){
		mbobo=inbobo;
		wybpad=inPad;
	}
	public myDownImage(bobo16Activity inbobo,wybQQPad_adapter inPad){
		mbobo=inbobo;
		wybfree=inPad;
	}
	public myDownImage(bobo16Activity inbobo,wybShopPad_adapter inPad){
		mbobo=inbobo;
		shopadapter=inPad;
	}
	public myDownImage(bobo16Activity inbobo,youdaoMainPad inPad){
		mbobo=inbobo;
		mYoudao=inPad;
	}
	public myDownImage(bobo16Activity inbobo,youdaoMain_adapter inPad){
		mbobo=inbobo;
		youdaoMain=inPad;
	}
	public myDownImage(bobo16Activity inbobo,youdao_speakInput inPad){
		mbobo=inbobo;
		speakinput=inPad;
	}

	@Override
	protected String doInBackground(String... params) {
		String path0=params[0];
		// params[1] is required; a missing third parameter throws inside the try below and leaves
		// tag at its default.
		localPic=params[1];
		try{
			tag=params[2];
		}catch(Throwable t){}
		
		// Writing under the temporary name keeps a partly written file from ever sitting at the
		// final path.
		return downloadWebIndex(path0,localPic+".tep");
	}
	/**
	 * Must be set before the download starts to scale every progress value against the intended
	 * size.
	 */
	public void setFileTiji(int inTiji){
		fileTiji=inTiji;
	}
	protected void onPostExecute(String result) {
     try{
		// An empty result means the download was skipped or failed, so nothing is renamed or
		// notified; any exception thrown while dispatching, including inside a receiver call, is
		// swallowed by the outer catch.
		if(mbobo!=null && (!result.equals(""))){
				File file1=new File(result);
				if(file1.exists()){
					file1.renameTo(new File(localPic));
					// "teachSound" matches anywhere in the tag and the whole tag is passed on;
					// every other tag below must match exactly.
					if(tag.indexOf("teachSound")>=0){
						if(speak_wyb_adapter!=null){
							speak_wyb_adapter.resc_DownloadMp3(localPic, tag);
						}else if(speakTeacher!=null){
							speakTeacher.resc_DownloadMp3(localPic, tag);
						}
					}else if(tag.equals("pc_item")){
						if(wybfree!=null){
							wybfree.rescPicDownload(result);
						}
					}else if(tag.equals("buyjujubook")){
						if(buyvippad!=null){
							buyvippad.rescBuyBook(result);
						}
					}else if(tag.equals("youdao")){
						if(youdao!=null){
							youdao.notifyDataSetChanged();						
						}
					}else if(tag.equals("youdaoV")){
						// nothing to refresh
					}else if(tag.equals("youdaoMain")){
						if(youdaoMain!=null){
							youdaoMain.notifyDataSetChanged();
						}
						
					}else if(tag.equals("shopadapter")){
						if(shopadapter!=null){
							shopadapter.notifyDataSetChanged();
						}
					}else if(tag.equals("speakTeacher")){
						if(speakTeacher!=null){
							speakTeacher.notifyDataSetChanged();
						}
					}else if(tag.equals("speakinput_user")){
						if(speakinput!=null){
							speakinput.addUserIcon_afterLoad();
						}
						
					}else if(tag.equals("qqgroup")){
						if(qqgrouppad!=null){
							qqgrouppad.notifyDataSetChanged();
						}
					}else if(tag.equals("mainbookpad")){
						if(mainbookpad!=null){
							mainbookpad.ShowBanner_qq();
						}
					}else if(tag.equals("wxFriend")){
						if(qqlib!=null){
							qqlib.resvWxFriend(localPic,str0,wxTag);
						}
						
					}else if(tag.equals("liantingPic")){
						if(lianting!=null){
							lianting.resvPicDownload(localPic);
						}
					}else if(tag.equals("juMainPad")){
						if(jupad!=null){
							jupad.resvMp3Download(localPic);
						}
					
					}else if(tag.equals("main_pre")){
						// nothing to refresh
					}else if(mainbook!=null){
						mainbook.notifyDataSetChanged();

					}else if(fuxi!=null){
						fuxi.notifyDataSetChanged();

					}else if(jumain!=null){
						jumain.notifyDataSetChanged();
					
					}else if(buyvippad!=null){
						buyvippad.refreshpic(localPic);
					}else if(userpad!=null){
						userpad.refreshpic(localPic);
						
					}else if(talkPad!=null){
						talkPad.notifyDataSetChanged();
					}
				}
		}
     }catch(Throwable t){}
	}
	
	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Integer... progress) {
    // Progress is forwarded only for a "buyjujubook" download and only when that pad was supplied.
    if(tag.equals("buyjujubook") && buyvippad!=null){
		int val=progress[0];
		buyvippad.progressBuyBook(val);
	}
	}
	
	public String downloadWebIndex(String inpath,String localpath) {
		try {
			File file1=new File(localpath);
			// An existing temp file makes the call return "" without touching the network, unless
			// the tag is "buyjujubook", in which case the file is deleted and downloaded again.
			if(file1.exists()){
				if(tag.equals("buyjujubook")){
					file1.delete();
				}else
				return "";
			}
			
			URL url = new URL(inpath);
			URLConnection con = url.openConnection();
		    HttpURLConnection httpConnection = (HttpURLConnection) con;
			// Connect and read each time out after 7 seconds, raising an IOException handled
			// below.
			httpConnection.setConnectTimeout(7000); 
			httpConnection.setReadTimeout(7000);
			// Any status other than 200 returns "" before any file is created.
			if(httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
				    InputStream in = httpConnection.getInputStream();  
					FileOutputStream writerStream = new FileOutputStream(file1);
					byte[] buffer1=new byte[4096];
		    	    int count=0;
		    	    int readnum=0;
					while((readnum=in.read(buffer1))!=-1){
			    	   writerStream.write(buffer1, 0, readnum);
			    	   count=count+readnum;
			    	   if(tag.equals("buyjujubook")){
			    		   // With fileTiji 20 the divisor is 20 × 1024 × 10.24 = 209,715.2, so
			    		   // after 1,048,576 bytes down is 5 and after 20 MiB it is 100; a larger
			    		   // file pushes it past 100.
			    		   int down=(int)(count/(fileTiji*1024*10.24));
			    		   publishProgress(down);
			    	   }
							}
		    	     writerStream.flush();
				   	 writerStream.close();
				   	 in.close();
				   	 httpConnection.disconnect();
			}else{
		    	 return "";
		     }
		}catch (MalformedURLException e) {
				 // Both failure paths delete the temporary file so a partial body does not make
				 // the next call skip the download.
				 File file1=new File(localpath);
				 file1.delete();
			     return "";
		} catch (IOException e) {
			     File file1=new File(localpath);
			     file1.delete();
		         return "";
		}
		// Success returns the temporary path, which onPostExecute renames to localPic.
		return localpath;
	}
}
