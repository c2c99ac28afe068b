/*
 * Builds a package file off the UI thread: after an ownership and VIP check it copies the main
 * file, appends its ".jpg" and ".lrd" siblings, then every plain file directly inside subFold, and
 * finally writes a table of "length|name" entries, each followed by "*@*", plus a 256-byte
 * trailer. filesTab_out is the shared state: each step appends the entry for the bytes it just
 * added, so the table lists files in the order their bytes appear. saveNewWybFile returns a status
 * code that onPostExecute, on the UI thread, turns into a message; 0 and unknown codes show
 * nothing.
 */
package com.telmerix.juju99;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;

public class wybOutput extends AsyncTask<File, Integer, Integer>{
	bobo16Activity mbobo = null;
	wyblesson lesson = null;
	String mpFile = "";
	String filesTab_out = "";
	String vipTag = "";
	String subFold = "";
	String writer = "";
	
	
	public wybOutput(bobo16Activity inbobo, 
			wyblesson inpad, 
			String inMpFile, 
			String subfold, 
			String inWriter,
			String viptag) {
		super();
		this.mbobo = inbobo;
		this.lesson = inpad;
		this.mpFile = inMpFile;
		this.vipTag = viptag;
		this.subFold = subfold;
		this.writer = inWriter;
	}
	
	
    @Override
    protected Integer doInBackground(File... params) {
    	File wybfile = params[0];
        return saveNewWybFile(wybfile);
    }
    
    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
    	int progress = values[0];
    }

    @Override
    protected void onPostExecute(Integer size) {
    	// Codes: 1 done, 0 any exception while building, 10 and 11 no permission, 12 main file
    	// missing, 13 a root sibling could not be added, 14 table write failed.
    	if (size == 1){//save file ok
    		mbobo.ShowDlg1("成功生成课件!");
    	}else if (size == 0) {
		}else if (size == 10) {
    		mbobo.ShowDlg1("没有本课件编辑权限");
		}else if (size == 11) {
    		mbobo.ShowDlg1("没有本课件编辑权限");
		}else if (size == 12) {//path not exists
    		mbobo.ShowDlg1("未发现主文件!");
		}else if (size == 13) {//write content error
    		mbobo.ShowDlg1("写入文件错误13!");
		}else if (size == 14) {//write end error
    		mbobo.ShowDlg1("写入文件错误14!");
		}
    }
    
    
    //将课件保存为文件
    public  Integer saveNewWybFile(File wybfile) {
    	// Only a user other than writer is checked; "vvip" must be tested first because a tag
    	// containing it also contains "vip". For example vipTag "vip" with mVip 3 returns 11,
    	// while mVip 4 or more passes.
    	String user = mbobo.mSN.userID;
    	if (!user.equals(this.writer)){//除本人外，需要权限
    		if (this.vipTag.indexOf("vvip") >= 0) return 10;
    		if (this.vipTag.indexOf("vip") >= 0){
    			if (mbobo.mSN.mVip <4) return 11;
    		}
    	}
    	
    	File file1 = new File(this.mpFile);
    	if (file1.exists() == false)
        {
        	return 12;
        }
    	// An existing target is removed so the package starts from no file before the main file is
    	// copied in.
    	if (wybfile.exists()){
    		wybfile.delete();
    	}
    	try{
    		String wybpath = wybfile.getCanonicalPath();
    		mbobo.copyFile(mpFile,wybpath);
        	filesTab_out = "";
        	String outstr;
        	// The main file's own entry comes first in the table, e.g. a 1200-byte "/s/les.mp3"
        	// gives "1200|s_c.mp3".
        	String filename0 = getWybFilename(mpFile);
        	File file2 = new File(mpFile);
        	long iLen = file2.length();
    		outstr = String.valueOf(iLen) + "|" + filename0;
    		filesTab_out +=  outstr + "*@*" ;
    		if (addRootFoldFiles(wybpath) == false) return 13;//write content error
    		addSubFoldFiles(wybpath);
    		if (writeFileRoot(wybpath,this.filesTab_out) == false) return 14;//end flag addError
    	}catch(Throwable e)
    	{
    		return 0;
    	}
    	
    	return 1;
	}
    
    //add files to wyb in root
    //return true:is ok;
    //      false: is error
    public boolean addRootFoldFiles(String wybfile) {
    	
    	String file1;
    	String outstr;
    	File file2;
    	// An mpFile under three characters gives false, reported by saveNewWybFile as 13; a
    	// missing sibling is skipped, while one that exists but cannot be added also gives false.
    	if (this.mpFile.length() <3 ) return false;
    	file1 = this.mpFile + ".jpg";
    	
    	//1.[file1].jpg
        File jpgFile = new File(file1);
        if (jpgFile.exists())
        {
            outstr = addNewFileToWyb(wybfile,file1);
        	if (outstr.equals("")){
            	return false;
            }
        	filesTab_out += outstr + "*@*" ;
        }
        //2.[file1].lrd
        file1 = this.mpFile + ".lrd";
        file2 = new File(file1);
        if (file2.exists())
        {
            outstr = addNewFileToWyb(wybfile,file1);
        	if (outstr.equals("")){
            	return false;
            }
        	filesTab_out += outstr + "*@*" ;
        }
    	return true;
    }
  //add files to wyb in sub folder
    public void addSubFoldFiles(String wybfile) {
    	try{
        	File file_subfold = new File(subFold);
        	// listFiles gives null when subFold is not a readable directory, and then nothing is
        	// added; subdirectories are skipped rather than descended into, and an exception ends
        	// the loop without an error code.
        	File[] files = file_subfold.listFiles();
        	if (files == null) return;
        	for (int i = 0;i < files.length ; i++){
        		if (files[i].isDirectory() == true) continue;

        		String filePath = files[i].getCanonicalPath();
        		String outstr = addNewFileToWyb(wybfile,filePath);
        		filesTab_out += outstr + "*@*" ;
        	}
    	}catch(Throwable e) {}
    }
    
  //write FileTab to end of wyb
    public boolean writeFileRoot(String filename,String content) {

    	String userid = mbobo.mSN.userID;
    	
    	boolean result = false;
    	try
        {
    		// Byte count of the table as it is written below.
    		int strLeng = content.getBytes().length;
    		
    		// Opened in append mode so the table and trailer land after the copied file data. The
    		// trailer is "tableBytes|userID|vipTag" copied into a zero-filled 256-byte block and
    		// cut at 256; e.g. a 15-byte table "1200|s_c.mp3*@*" gives "15|u1|vip" followed by
    		// zero bytes.
    		FileOutputStream fs = new FileOutputStream(filename,true);
            byte[] buffer = content.getBytes();  
            fs.write(buffer);
            String header = String.valueOf(strLeng) + "|" + userid.trim()+"|"+this.vipTag.trim();
            byte[] buffer1 = header.getBytes();
            byte[] buffer2 = new byte[256];

            int leng = header.length();
            if (leng > 256) leng = 256;
            for (int i=0;i< leng;i++) buffer2[i] = buffer1[i];
            fs.write(buffer2);

            fs.flush();
            fs.close();
            return true;
        }catch (Exception e)
        {            
        }
    	return result;
    }
    
  //把新文件添加到课件curWyb
  //返回值为空，表示有错误
  //非空，正常添加课件到wyb，并且包括了"文件长度|文件名"
    public String addNewFileToWyb(String wybfile,String file1) {
  		String s ="";
  		try{
  			File newfile = new File(file1);
  			if (newfile.exists() == false){//检测本地是否有这个文件
  				return "";
  			}
  			// Length is read before copyFile_add appends the file to the package and is paired
  			// with the name from getWybFilename; a missing file or any exception gives "", which
  			// addRootFoldFiles treats as failure.
  			long iLen = newfile.length();
  			this.mbobo.copyFile_add(file1,wybfile);
  			
  			s = String.valueOf(iLen) + "|" + getWybFilename(file1) ;
  		}catch(Throwable e){
  		}
  		return s;
  	}
  	
	/**
	 * Names an entry relative to mpFile, cut at mpFile's last dot. With mpFile "/s/les.mp3", a
	 * path not containing it such as "/s/sub/a.png" becomes "f_da.png", "/s/les.mp3.jpg" becomes
	 * "f_t.mp3.jpg", and the main file gives "s_c.mp3" because p1 is set to 0 only when inpath is
	 * the same String object as mpFile, as in the call from saveNewWybFile. An mpFile with no dot
	 * past index 0 gives "".
	 */
	public String getWybFilename(String inpath) {
		String s;
		String filepath2;
		String outFilename = inpath;
		
		int p1 = this.mpFile.lastIndexOf(".");
		if (p1 <= 0) return "";
		
		filepath2 = inpath.substring(0,Math.min(p1, inpath.length()));
		if (inpath.indexOf(this.mpFile)<0){
    		//不在根目录
    		//寻找final /
    		p1 = outFilename.lastIndexOf("/");
    		if (p1 <= 0) return "";
    		outFilename = outFilename.substring(p1+1);
    		s = "f_d" + outFilename;
    		return s;
    	}
		
        if (inpath == this.mpFile){
        	p1 = 0;
		}
        if (p1 == 0){//源文件相同
        	outFilename = inpath.replace(filepath2, "s_c");
        }else {//以文件
			outFilename = inpath.replace(filepath2, "f_t");
		}
		return outFilename;
	}
    
}
