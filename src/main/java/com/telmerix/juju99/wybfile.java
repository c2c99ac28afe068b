/*
 * Unpacks a packed archive (.wyb or .book) into the app's private files directory. The archive
 * holds the payloads back to back from offset 0, then an index block, then a 256-byte trailer.
 * init or init_book must run first to set filename, filetitle and rootPath. openWybFile or
 * unpressBookFile then check the preconditions and call openFileHead. openFileHead parses the
 * trailer and index and calls getFileFromWyb once per entry to copy that byte range to a
 * destination built from the entry name. The writer and vipTag from the trailer are stored in
 * SharedPreferences, keyed by the media file's path.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class wybfile {
	
	public String filename="";

	bobo16Activity mbobo=null;
	
	String writer="";
	String filetitle="";
	
	/**
	 * rootPath ends with "/". subFold is where entries whose names contain "f_d" are written.
	 */
	String rootPath=null;
	String subFold=null;
	
	/**
	 * Full path of the extracted media file. It also forms the SharedPreferences key suffix, so it
	 * must be set before the save or read methods run.
	 */
	String mpFile="";
	
	//添加vip tag
	String vipTag="";
	
	public void init(bobo16Activity inbobo,String infile){
		mbobo=inbobo;
		
		filename=infile;				
		filetitle=filename;			
		// For example, "/x/lesson1.wyb" gives the title "lesson1". A path without a "/" after
		// index 0 keeps its full name and extension.
		int pos=filetitle.lastIndexOf("/");
		if(pos>0){
			filetitle=filetitle.substring(pos+1) ;
			filetitle=filetitle.replace(".wyb", "");
		}
		
		try {
			//构造rootPath
			File root=mbobo.getFilesDir();
			// If this fails, rootPath stays null.
			rootPath=root.getCanonicalPath();
			rootPath+="/";			

		} catch (Throwable t) {
			;
		}
	}
	  
	/**
	 * Each book gets its own folder under the files directory, e.g. "/x/novel.book" gives
	 * files/novel/. subFold points at that folder, and the folder is created if missing.
	 */
	public void init_book(bobo16Activity inbobo,String infile){
		mbobo=inbobo;
		
		
		filename=infile;				
		filetitle=filename;			
		int pos=filetitle.lastIndexOf("/");
		if(pos>0){
			filetitle=filetitle.substring(pos+1) ;
			filetitle=filetitle.replace(".book", "");
		}
			
		
		try{
			//构造rootPath
			File root=mbobo.getFilesDir();
			
			rootPath=root.getCanonicalPath();
			rootPath+="/"+filetitle+"/";
			subFold=rootPath;
			
			 File path = new File(rootPath);
	         if (!path.exists()) {
	              path.mkdirs();
	         
	         }		    
		}catch(Throwable t){;}		
}
	
	
	/**
	 * mp3 is checked before mp4. Whichever is found is stored in mpFile for the preference
	 * methods.
	 */
	public boolean isMpFileHad(){
		String mppath1=rootPath+filetitle+".mp3";
		String mppath2=rootPath+filetitle+".mp4";
		
		File file1= new File(mppath1);
		File file2= new File(mppath2);
			    	  
		 if(file1.exists()) {
			 mpFile=mppath1;
			 return true;
		}else if(file2.exists()){
			mpFile=mppath2;
			 return true;
		}
		
		return false;
		
	}
	
	/**
	 * Requests write permission, shows a dialog and stops if the root or the archive is missing,
	 * and otherwise extracts.
	 */
	public void openWybFile(){
		
		mbobo.getPermissions_write();
		if(rootPath==""){
			mbobo.ShowDlg1("无法找到根目录");			
			return;		  
		}
		
		File file4= new File(filename);
			  
		 if(!file4.exists()) {
			 mbobo.ShowDlg1("没有发现要播放的媒体文件");
			 return;
		 }
		 
		 openFileHead();
		  
		return;
	}
	
	public void unpressBookFile(){
		
		mbobo.getPermissions_write();
		if(rootPath==""){
			mbobo.ShowDlg1("无法找到根目录");			
			return;		  
		}
		
		File file4= new File(filename);
			  
		 if(!file4.exists()) {
			 mbobo.ShowDlg1("没有发现电子书压缩包");
			 return;
		 }
		 
		 openFileHead();
		
		  
		return;
	}
	
	public void openFileHead(){	    
		
		
	    try{
	            
	          File file = new File(filename);
	          int len=256;
	          
	          byte[] headBytes=new byte[len];
	          String headStr="";
	          
	          
	          InputStream  input0= new  FileInputStream(file);
	          
	          //文件头
	          long from0=file.length()-256;
	          
	          input0.skip(from0);	
	          
	          int nRet=input0.read(headBytes,0,256);
	          if(nRet==-1) {
	        	  mbobo.ShowDlg1("读取索引(01)失败！");
	        	  input0.close();
	        	  return;
	          }
	          
	          headStr =new String(headBytes);
	          
	          // 分解索引长度|作者|vip标志
	          
	          nRet=headStr.indexOf("|");
	          if(nRet<0) {
	        	  mbobo.ShowDlg1("读取索引(02)失败！");
	        	  input0.close();
	        	  return;
	          }
	          
	          // The trailer has the form "indexLength|writer|vipTag|...". A non-numeric length
	          // throws, and the outer catch ends extraction without a dialog.
	          int ilen=Integer.parseInt(headStr.substring(0, nRet));
	          
	          headStr=headStr.substring(nRet+1);
	          
	          nRet=headStr.indexOf("|");
	          if(nRet<0) {
	        	  // Without a second separator, the writer is the rest of the trailer, padding
	        	  // included.
	        	  writer=headStr;	        
	          }else{
	        	  writer=headStr.substring(0, nRet);
	        	  
	        	  headStr=headStr.substring(nRet+1);
	        	  
	        	  nRet=headStr.indexOf("|");
	        	  if(nRet>0) {
	        		  vipTag=headStr.substring(0, nRet);
	        	  }else{
	        		  vipTag=headStr;
	        	  }
	        	  
	        	  
	        	  
	          }
	          
	          // After the trailer read the stream sits at the end of the file, and
	          // FileInputStream.skip with a negative count moves backwards. With ilen 500 in a
	          // 10000-byte file, the index is read from 9244, just before the trailer.
	          input0.skip(ilen*-1-256);
	          
	          byte[] indexBytes=new byte[ilen];
	                         
              if(input0.read(indexBytes,0,ilen)!=-1){
		    	  input0.close();		    		  
		    	  headStr =new String(indexBytes);	
		    	  
		    	//解析，生成新文件
		    	  long from=0;		    	
		    	  // Index entries have the form "length|name*@*", and payloads are consecutive.
		    	  // "1200|s_c.mp3*@*800|f_t.txt*@*" copies bytes 0 to 1200, then 1200 to 2000.
		    	  while(true) {		    		
		    		 //获取一项，取出文件长度  
		    		 int nItemEnd=headStr.indexOf("*@*");
		    		 // Stops at the end of the index, or at an entry that starts with the
		    		 // terminator.
		    		 if(nItemEnd<=0) break;
		    		 String	  	 sItem=headStr.substring(0,nItemEnd);
		    		  
		    		 nRet=sItem.indexOf("|");
		    		 
		    		   if(nRet<=0){
		    			   mbobo.ShowDlg1("课件索引读取失败05");
		    			   input0.close();
						   return;
		    		    }
		    		    String sLength=sItem.substring(0,nRet);
		    		    String  sItemInfo=sItem.substring(nRet+1);
		    		    int nLength =Integer.parseInt(sLength);
					      
					      if(nLength<=0)  {
					    	  
					    	  mbobo.ShowDlg1("课件索引读取失败06");
			    			   input0.close();
							   return;}			    		  
					      
					      long to=from+nLength;
					      //生成新File
					      boolean bNext=getFileFromWyb(from, to, sItemInfo);
					      // A false result stops the remaining entries without showing a dialog.
					      if(bNext==false) return;
					      
					      //准备下一
					      headStr=headStr.substring(nItemEnd+3);  
					      from+=nLength;
		    		    
		    	  }
		    	 
		    	  // If from is still 0, no entry was extracted.
		    	  if(from==0)  {
		    		  
		    		  mbobo.ShowDlg1("课件索引读取失败04");
		    		   input0.close();
		    		   return;}				    		  
					     
		    	  
	          }else{
	        	  mbobo.ShowDlg1("读取索引(03)失败！");
	        	  input0.close();
	        	  return;
	          }
	          
	    }catch(Throwable t){;}		
	    
	}
	
	/**
	 * Writes to the "user3_info" preferences under "writer_" plus mpFile. commit writes
	 * synchronously.
	 */
	public void saveWriterToReg(){
		
		SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = user.edit();
		editor.putString("writer_"+mpFile, writer);
		editor.commit();
		
	}
	
	
public String getWriterFromReg(){
		
		SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);			
		
		String outstr=user.getString("writer_"+mpFile, "");
		return outstr;			
	}


public void saveVipTagToReg(){
	
	SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = user.edit();
	editor.putString("viptag_"+mpFile, vipTag);	
	editor.commit();
	
}


public String getVipTagReg(){
	
	SharedPreferences user = mbobo.getSharedPreferences("user3_info",Context.MODE_PRIVATE);			
	
	String outstr=user.getString("viptag_"+mpFile, "");
	return outstr;			
	}

/**
 * The entry name picks the destination. It returns true when the entry is copied, when its name
 * matches no marker, or when its destination lies outside rootPath, so the caller moves on. It
 * returns false for a length of zero or less, or on any exception.
 */
public boolean getFileFromWyb(long  file_begin ,long  file_end ,String infile){
	String targetFile="";
	long len=file_end-file_begin;
	InputStream in=null;
	
	try{
		
		
		//支持文件副本
		
		if(infile.indexOf("s_c.")>=0){			
			//设置outfile
			String fileType=infile;
			// With title "lesson1" and entry "s_c.mp3", fileType becomes "mp3", the folder
			// rootPath+"lesson1_mp3/" is created, and mpFile becomes rootPath+"lesson1.mp3".
			fileType=fileType.replace("s_c.","");
			
			//设置字幕目录
			 
			subFold=rootPath+filetitle+"_"+fileType;			
			if(!isInsideRoot(subFold)) return true;
			File file1= new File(subFold);
	          
			 if(!file1.exists()) file1.mkdirs();
			 
			 subFold+="/";
			
			mpFile=infile.replace("s_c",filetitle);
			mpFile=rootPath+mpFile;
			
			saveWriterToReg();
			saveVipTagToReg();
			
			targetFile=mpFile;	
			
					

		}else if(infile.indexOf("f_t")>=0){
			// For example, "f_t.txt" goes to rootPath+"lesson1.txt".
			targetFile=infile.replace("f_t",filetitle);
			targetFile=rootPath+targetFile;	
			
				
			  
		}else if(infile.indexOf("f_d")>=0){
			
			 
			 // Book entry names are URL-decoded before the marker is replaced with subFold. For
			 // .wyb archives subFold is only set by an earlier "s_c." entry, so "f_d" entries
			 // depend on one coming before them.
			 if(filename.indexOf(".book")>0){
				 infile = URLDecoder.decode(infile,"UTF-8"); 
			 }
			 targetFile=infile.replace("f_d",subFold);
		}else return true;
		
		// Compares canonical paths, so a name whose "../" resolves outside rootPath is skipped.
		if(!isInsideRoot(targetFile)) return true;
		
		
		//创建生成目标文件
				       
		  File file= new File(filename);
          in= new  FileInputStream(file);
         		    	
          
          FileOutputStream  out = new FileOutputStream(targetFile,false);
	  	  byte[] mybytes=new byte[3*1024];
	  	  
	  	  //开始处理begin

	      in.skip(file_begin);	
	      
	      long sum=0;
	      // With len 5000, the first read writes 3072 bytes. The next read returns more than the
	      // 1928 bytes left, so only 1928 are written and the loop stops.
	      if(len>0){
	    	  while(true){  	        	 	
    	         	     
    	         int els=in.read(mybytes);
    	         if(els==-1) break;		 
    	
    	          if(len-sum<els){
    	        	  out.write(mybytes,0,(int) (len-sum));	        	  
    	        	  break;
    	          }
    	          else{
    	           out.write(mybytes,0,els);
    		       sum=sum+els; 	    		       		       
    	          }
    	          
    		       if(len-sum<=0)  break;  
    	     }     	  
       	 	 
    		out.flush();			
             in.close( );
             out.close() ;
			return  true;
	      }else return false;
		
	}catch(Throwable t){	}
	return false;
	}

private boolean isInsideRoot(String target) throws IOException{
	// Adding the separator makes "/data/files" accept "/data/files/a" but not "/data/filesX/a". An
	// IOException from canonicalisation reaches getFileFromWyb's catch, which returns false.
	String base=new File(rootPath==null?"":rootPath).getCanonicalPath();
	String path=new File(target).getCanonicalPath();
	String prefix=base.endsWith(File.separator)?base:base+File.separator;
	return path.equals(base)||path.startsWith(prefix);
	}
}
