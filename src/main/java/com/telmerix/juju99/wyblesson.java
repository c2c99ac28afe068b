/*
 * Opens one lesson whose contents sit unpacked in a folder derived from the lesson file's path. It
 * turns that folder's GBK index into mList, a list of per-segment maps, and answers navigation,
 * file-path, timing and note queries against it. The order of calls matters: init sets the folder
 * paths, sale code, book id and subscription state; getShareString fills mStr; parseBoboStr then
 * builds mList. Navigation cursors move only over "pic" entries that have text or a teach audio
 * file, and they wrap at the ends. Question files named q*.txt become questionList, and the export
 * dialogs pick outputDir before passing it to wybOutput.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class wyblesson {
	/**
	 * The owning activity. It supplies the files directory, dialogs (ShowDlg1), SharedPreferences,
	 * the user id in mSN.userID and SD paths (getSdPath).
	 */
	bobo16Activity mbobo=null;			// 主Activity
	/**
	 * isVipAble only checks whether this contains "vip". It is also passed on to wybOutput when
	 * the lesson is exported.
	 */
	String vipTag = "";    // 	含vip标志为收费课件
	/**
	 * Loaded from preference key "writer_" + mpFile. The subscription lookup, request and cache
	 * write run only when it has at least 8 characters.
	 */
	String writer = "";    // 	课件的销售标志，取自注册表
	/**
	 * Text before the first '|' of bookshop.txt, or "0" when that file or bar is missing. It is
	 * part of the subscription preference key and the request.
	 */
	String bookid = "0";    // 	课件的书号，取自bookshop.txt
	/**
	 * Lesson file name after the last '/', extension included. It stays empty unless a '/' appears
	 * after index 0.
	 */
	String filetitle = "";
	/**
	 * Canonical internal files directory. It is the parent of subFold_bf and stays null if it
	 * cannot be resolved.
	 */
	String rootPath = null;
	/**
	 * Unpacked lesson folder: "/x/a.wyb" gives "/x/a_wyb". Once init confirms it exists, a
	 * trailing "/" is added, so every path below is built by plain concatenation.
	 */
	String subFold = null;         // 课件解压位置。
	/**
	 * Folder for per-segment recordings, kept under rootPath rather than next to the lesson.
	 */
	String subFold_bf = null;
	String mpFile = "";
	/**
	 * The whole index file as one string, with its line breaks dropped. getShareString writes it
	 * and parseBoboStr reads it.
	 */
	String mStr="";
	/**
	 * Lesson-wide picture. It stays "0" unless mpFile + ".jpg" exists, and segments whose pic
	 * field is "0" use it.
	 */
	String pic0="0";
	/**
	 * Number of segments parseBoboStr kept. Each map stores the running value as "segNum",
	 * starting from 1.
	 */
	int segNum=0;
	/**
	 * Stays -1 until parseBoboStr adds a segment, then becomes 0. Navigation uses it as the
	 * wrap-around target and as the lower bound of backward searches.
	 */
	int posBegin=-1;   // 第一个片段的位置。
    /**
     * Cursor into mList shared by the mangting methods and the question methods.
     */
    int curPos_mangting = 0 ;
	/**
	 * mCurWord, mCurMean, mSid and pos_dic hold dialog_saveWord's arguments so its button listener
	 * can read them after the call returns.
	 */
	String mCurWord="";
	String mCurMean="";
	String mSid="";
	int pos_dic=-1;
	wyblesson me=null;

	/**
	 * Each map comes from one of two places. parseBoboStr adds tag "pic" maps with sid, slow,
	 * teach, pic0, url, en, cn, info and segNum. addTitleText adds tag "item" maps holding only
	 * text0. Every position passed to or returned by the methods below indexes this list.
	 */
	List<HashMap<String, Object>> mList;
	
	/**
	 * Set to true by isHaveQuestion when it finds a q*.txt file.
	 */
	boolean isQuestion=false;  // 是否有习题。
	
	/**
	 * True when vcaphide.txt exists in the lesson folder; only the file's presence matters.
	 */
	boolean isVCapHide = false;         // 是否智能判断打开 "隐藏字幕"
	/**
	 * Written by checkDurationVip_book and read by isVipAble.
	 */
	boolean isVip_writer = false;   // 判度该课件是否为已订阅的有效课件。
	/**
	 * Start point and wrap-around target of teach navigation, and the lower bound of
	 * getPreSeg_teach's backward search.
	 */
	int posBegin_teach = -1;
	int curPos_teach=0;
		
	/**
	 * Target file chosen by setOutputPath. The export dialogs start an export only when it is
	 * non-empty.
	 */
	String outputDir = "" ;        // 课件输出路径及文件名。
	
	/**
	 * Block count read from a question file's <length> value. getQuestionList replaces 0 ("whole
	 * lesson") with the number of entries from posA_question onward.
	 */
	int segnum_question = -1 ;  // 题目共有几段 

	int curQuestion = 0 ;    // 当前题目的序号。
	
	/**
	 * posA_question and posB_question are the inclusive mList range the current question set
	 * covers. initMpPara_question sets them.
	 */
	int posA_question = 0 ;
	int posB_question = 0 ;
	
	/**
	 * May be null. It supplies mplib for question playback ranges and refreshInfoItem for note
	 * updates.
	 */
	wybMainPad wybpad = null;
	
	/**
	 * One map per q*.txt file in the lesson folder (path, filename, time label), sorted by name.
	 */
	List<HashMap<String, Object>> qfileList = null;
	/**
	 * Question and answer pairs parsed from a single question file by getQuestionList.
	 */
	List<HashMap<String, Object>> questionList = null;

//-----------------------------------------------------------------------
	public void init(bobo16Activity inbobo, wybMainPad inPad, String infile, String inVipTag) {
		mbobo = inbobo;
		me = this;
		wybpad = inPad;
		mpFile = infile;
		vipTag = inVipTag;
		// 取内部存储目录
		try {
			File root = mbobo.getFilesDir();
			rootPath = root.getCanonicalPath();
		} catch (Throwable ignored) {
		}
		
		// 载入课件主图片文件
		File picFile = new File(mpFile + ".jpg");
		if (picFile.exists()) { // 找到课件的主图片
			pic0 = mpFile + ".jpg";
		}
		
		// 课件名称简化
		int slashPos = mpFile.lastIndexOf("/");
		// Example: "/x/My lesson.wyb" gives filetitle "My lesson.wyb".
		if (slashPos > 0) {
			filetitle = mpFile.substring(slashPos + 1);
		}
		// 课件目录
		int dotPos = mpFile.lastIndexOf(".");
		// Without a dot past index 0, subFold and subFold_bf are not computed here.
		if (dotPos > 0) {
			subFold = mpFile.substring(0, dotPos) + "_" + mpFile.substring(dotPos + 1);
			// 备份文件夹
			try {
				// The title is URL-encoded, then the part after the last dot is removed. Example:
				// "My lesson.wyb" becomes "My+lesson", so subFold_bf is rootPath +
				// "/My+lesson_wyb_bf".
				String filetitle_url = URLEncoder.encode(filetitle, "UTF-8");
				   int urlDotPos = filetitle_url.lastIndexOf(".");
				   if(urlDotPos >=0) {
					   filetitle_url = filetitle_url.substring(0, urlDotPos);
				   }
				   subFold_bf = rootPath + "/" + filetitle_url + "_" + mpFile.substring(dotPos + 1) 
						   + "_bf";
				} catch (Throwable ignored) {
			}
		}
		
		// If the folder is missing, only a dialog is shown; writer, bookid, isVCapHide and the
		// subscription flag keep their defaults.
		File file_subfold = new File(subFold);
		if (!file_subfold.exists()) {
			mbobo.ShowDlg1("课件打开不成功！");
		} else {
			// Added only after the existence check, so the check above sees the path without a
			// slash.
			subFold = subFold + "/";

			// 从注册表读取课件的销售标识
			getWriterFromReg();

			 // 是否自动显示字幕
			 isVCapHide = getIsVCapHide();

			 // Must be read before the cached subscription is looked up, because bookid is part of
			 // the preference key.
			 bookid = getBookid();


			// 判断是否已订阅该课件
			 String duration1_writer = readReg_DurationVip_writer();
			 // The cached value sets isVip_writer right away without waiting for the network. This
			 // guard admits 6 characters, but checkDurationVip_book needs more than 6, so a
			 // 6-character value still leaves the flag false.
			 if(duration1_writer.length()>=6) {
			 	checkDurationVip_book(duration1_writer,false);
			}
			 // Starts the remote check. A valid reply handled by resvIsVip_book can overwrite the
			 // flag set from the cache.
			 getIsVip_book();
		}
	}
	// 读取存储在注册表中的课件唯一销售代码。
	public void getWriterFromReg() {
		// The key is per lesson path, e.g. "writer_/x/a.wyb"; an absent key gives "".
		SharedPreferences user = mbobo.getSharedPreferences("user3_info", Context.MODE_PRIVATE);
		writer = user.getString("writer_" + mpFile, "");
	}
//-----------------------------------------------------------------------

	// 读取课件索引文件3eshare.txt
	public boolean getShareString(){
		boolean result=false;
		
		String indexPath=subFold+"3eshare.txt";
		File file1 = new File(indexPath);
		if(!file1.exists())  // 如果不存在，则
		{
			mbobo.ShowDlg1("未找到课件索引文件(10)");
		}
		
		try {
			FileInputStream in= new FileInputStream(indexPath);
			InputStreamReader inr= new InputStreamReader(in, "GBK");
			BufferedReader buffer = new BufferedReader(inr);
			// Reset first so a second call does not append to the previous index text.
			mStr="";
			// Reads at most 2000 lines. Lines are joined with no separator, so a record may span
			// lines as long as its "*@*" ends up in the joined text.
			for (int i=0;i<2000;i++) {
				String inputLine = buffer.readLine();
				if (inputLine==null)
					break;
				else
					mStr = mStr + inputLine;
			}
			if (buffer != null)
				buffer.close();
			
			result=true;
		
		} catch(Throwable ignored) {};
		
		return result;
		
	}  // getShareString
	
	/**
	 * Records end with "*@*" and hold fields each followed by '|': sid|slow|audio|pic|url|en|cn|.
	 * Example: "12_34|0|a|0|u|Hi|你好|*@*" gives sid "12_34", pic0 = the lesson picture, en "Hi", cn
	 * "你好" and segNum 1. A record that lacks a needed '|' ends all parsing, keeping only the maps
	 * added before it. Text after the last "*@*" is ignored.
	 */
	public void parseBoboStr()
	{
		// With an empty index, mList is left as it was, possibly null.
		if(mStr.equals(""))
			return;
		
		if(mList!=null)
		{
			mList.clear();
		}else{
			mList=new ArrayList<HashMap<String, Object>>();
		}
		
		segNum=0;
		
		String segStr="";
		
		String sid="";
		String slow="";
		String url="";
		String audioStr="";
		String en="";
		String cn="";
		String cap="";
		String pic="0";
		String info="";
		
		try{
			String rest=mStr;
			while(true)
			{
				// The separator is three characters long, which is why each step to the next
				// record skips segEnd + 3.
				int segEnd=rest.indexOf("*@*");      // 分割字符
				if(segEnd<0)
					break;
				
				segStr=rest.substring(0,segEnd);
				HashMap<String, Object> map=new HashMap<String, Object>();
				
				// 1.取sid
				int pos2=segStr.indexOf("|");
				// These breaks leave the whole while loop, not just this record.
				if(pos2 < 0)
					break;
				sid=segStr.substring(0, pos2);
				segStr=segStr.substring(pos2+1);
				map.put("sid", sid);

				// 2.取slow
				pos2 = segStr.indexOf("|");
				if(pos2 < 0)
					break;

				slow = segStr.substring(0, pos2);
				segStr = segStr.substring(pos2 + 1);
				map.put("slow", slow);

				// 3.跳过第三项
				pos2 = segStr.indexOf("|");
				if(pos2 < 0)
					break;
				// The third field is read only to step past it; it is not stored in the map.
				audioStr = segStr.substring(0, pos2);
				segStr = segStr.substring(pos2 + 1);

				// 4. teach
				if (isTeachMp3Have(sid)) {
					map.put("teach", "local");
				} else {
					map.put("teach", "0");
				}
			
				// 5.取pic
				pos2=segStr.indexOf("|");
				if(pos2 < 0)
					break;
				
				pic=segStr.substring(0, pos2);
				segStr=segStr.substring(pos2+1);
				
				// "0" means no picture of its own; any other value is a name relative to the
				// lesson folder.
				if(pic.equals("0"))
				{
					pic= pic0;            // 如果该片段没有图 则使用课件的总图片。
				}else{
					pic=subFold+pic;
				}
				map.put("pic0", pic);

				// 6.url
				pos2=segStr.indexOf("|");
				if(pos2 < 0)
					break;
				
				url=segStr.substring(0, pos2);
				segStr=segStr.substring(pos2+1);
				map.put("url", url);

				// 7. 取en
				pos2=segStr.indexOf("|");
				if(pos2 < 0)
					break;
				
				en=segStr.substring(0, pos2);
				// A literal "0" in the index stands for no text.
				if(en.equals("0"))
					en="";
				segStr=segStr.substring(pos2+1);
				map.put("en", en);
				
				// 8. 取cn
				pos2=segStr.indexOf("|");
				if(pos2 < 0)
				break;
				
				cn=segStr.substring(0, pos2);
				if(cn.equals("0"))
					cn="";
				segStr=segStr.substring(pos2+1);
				map.put("cn", cn);
				
				// 10. 检查cap
				cap=en+cn;
				cap=cap.trim();
				if (cap.equals(""))
				{
					rest=rest.substring(segEnd+3);
					continue;
				}
				
				// 11 取info
				File infoFile=new File(subFold+sid+".txt");
				if(infoFile.exists()){
				   info = getTextFromFile(subFold+sid+".txt");
				}else{
					info="";
				}
				map.put("info", info);

				// 13 总完成
				segNum++;

				map.put("segNum", segNum);
				map.put("tag", "pic");
				mList.add(map);

				rest=rest.substring(segEnd+3);
				// Moves posBegin from -1 to 0 after the first kept segment, so navigation has a
				// valid start.
				if(posBegin == -1)
					posBegin=0;
			} // while
			
		}catch(Throwable ignored){};
		
	} // parseBoboStr

	
	
	/**
	 * Reads UTF-8 text, at most 2000 lines, and ends each line with "\r\n": "a\nb" becomes
	 * "a\r\nb\r\n". A missing file or any read error gives "".
	 */
	public String getTextFromFile(String path1)
	{
		String Str1="";
		
		File file1 = new File(path1);
		if(!file1.exists())  // 如果不存在，则
		{
			return Str1;
		}
		 			
		try {
			FileInputStream in= new FileInputStream(path1);
			InputStreamReader inr= new InputStreamReader(in, "UTF-8");
			BufferedReader buffer = new BufferedReader(inr);
			for (int i=0;i<2000;i++) {
				String inputLine = buffer.readLine();
				if (inputLine==null)
					break;
				else
					Str1 = Str1 + inputLine + "\r\n";
			}
			if (buffer != null)
				buffer.close();
			
		} catch(Throwable ignored) {
			Str1="";
		};
				
		return Str1;
		
	}
	
	/**
	 * Same as getTextFromFile but decodes GBK; getBookid uses it for bookshop.txt.
	 */
	public String getTextFromFile_gbk(String path1)
	{
		String Str1="";
		
		File file1 = new File(path1);
		if(!file1.exists())  // 如果不存在，则
		{
			return Str1;
		}
		 			
		try {
			FileInputStream in= new FileInputStream(path1);
			InputStreamReader inr= new InputStreamReader(in, "GBK");
			BufferedReader buffer = new BufferedReader(inr);
			for (int i=0;i<2000;i++) {
				String inputLine = buffer.readLine();
				if (inputLine==null)
					break;
				else
					Str1 = Str1 + inputLine + "\r\n";
			}
			if (buffer != null)
				buffer.close();
			
		} catch(Throwable ignored) {
			Str1="";
		};
				
		return Str1;
		
	}

	/**
	 * Returns -1 before any parse. The count includes "item" entries added by addTitleText.
	 */
	public int getSegNum(){
		if(mList==null)
			return -1;
		else
			return mList.size();
	}
	
	/**
	 * Inserting at index 0 shifts every existing entry up by one, so positions handed out before
	 * this call point one entry too low. If mList is null, the exception is swallowed and nothing
	 * is added.
	 */
	public void addTitleText(String inText)
	{
		try{
			HashMap<String, Object> map=new HashMap<String, Object>();
			map.put("text0", inText);
			map.put("tag", "item");
			mList.add(0, map);
		}catch(Throwable ignored){};
	}
	
	/**
	 * Counts "pic" entries whose sid + "_teach.mp3" exists, at any size, whereas isTeachMp3Have
	 * also needs a non-zero length. Returns -1 before parsing and 0 for an empty list.
	 */
	public int ishaveTeach(){
		try{
		   if(mList==null)
			 return -1;
	
	       // 判断mp3文件是否都存在。
	       int listSize=mList.size();
	       if(listSize<=0)
		 	  return 0;   // false
	
	       int count=0;
	       String pathStr="";
	       String sid="";
	       for(int i1=0;i1<listSize;i1++)
	       {
		   if(mList.get(i1).get("tag").toString().equals("pic")){
		      sid=mList.get(i1).get("sid").toString();
		      pathStr=subFold + sid + "_teach.mp3";
			
		      File file1 = new File(pathStr);
    	      if(file1.exists())
    	    	  count++;
		   } // if
	
	   } // for i1
	       return count;
		}catch(Throwable ignored){};
		
		return 0;	
	}  // ishaveTeach
	
	/**
	 * Same count as ishaveTeach, but for sid + "_slow.mp3".
	 */
	public int ishaveSlow(){
		try{
		   if(mList==null)
			   return -1;
		
	       // 判断mp3文件是否都存在。
	       int listSize=mList.size();
	       if(listSize<=0)
		 	  return 0;   // false
		
	       int count=0;
	       String pathStr="";
	       String sid="";
	       for(int i1=0;i1<listSize;i1++){
		   if(mList.get(i1).get("tag").toString().equals("pic")){
		      sid=mList.get(i1).get("sid").toString();
		      pathStr=subFold + sid + "_slow.mp3";
			
		      File file1 = new File(pathStr);
    	      if(file1.exists())
    	    	  count++;
		   } // if
		
	  } // for i1
	       return count;
		}catch(Throwable ignored){};
		
		return 0;	
	}  // ishaveSlow
	
	/**
	 * Scans forward from the cursor + 1 for the next "pic" entry with non-blank en or cn, and
	 * moves the cursor there. Past the end it wraps: with 5 entries and the cursor at 4, the loop
	 * is empty and the cursor becomes posBegin. A null mList throws, and the catch also resets the
	 * cursor to posBegin.
	 */
	public int getNextSeg_mangting()  // 下一句
    {
        try
        {
            int listSize = mList.size();
            if (listSize > 0) {
                int pos = curPos_mangting + 1;   // 当前 +1
                for (int i = pos; i < listSize; i++) {    // 找下一句的en 不为空的句子。
                    String tag = mList.get(i).get("tag").toString();
                    if (tag.equals("pic")) {
                        String en = mList.get(i).get("en").toString();
                        String cn = mList.get(i).get("cn").toString();
                        if (!(en.trim().equals("") && cn.trim().equals(""))) {
                            curPos_mangting = i;
                            return curPos_mangting;
                        }
                    }
                }       // for i

                curPos_mangting = posBegin;   //  下一句未找到，则返回 startPos
                return posBegin;

            } // if listSize>0
            else
            {
                return posBegin;
            }
        }catch(Throwable ignored){};

        curPos_mangting = posBegin;
        return posBegin;
    }
	
	/**
	 * Raises a cursor below posBegin up to posBegin. Otherwise it returns the cursor without
	 * moving it.
	 */
	public int getCurSeg_mangting()
    {
        try
        {
            int listSize = mList.size();
            if (listSize <= 0) {
                return posBegin;
            }

            if (curPos_mangting < posBegin)     // 为确定前句
                curPos_mangting = posBegin;
            return curPos_mangting;
        }catch(Throwable ignored){};

        curPos_mangting = posBegin;
        return posBegin;
    }	
	
	// 获取 下一句 在  posA - posB_question部分的下一句。
	public int getNextSeg_question()  // 下一题
    {
        try
        {

            int listSize = mList.size();
            if (listSize > 0) {
                int pos = curPos_mangting + 1;   // 当前 +1
                for (int i = pos; i <= posB_question; i++) {    // 找下一句的en 不为空的句子。
                    String tag = mList.get(i).get("tag").toString();
                    if (tag.equals("pic")) {
                        String en = mList.get(i).get("en").toString();
                        String cn = mList.get(i).get("cn").toString();
                        if (!(en.trim().equals("") && cn.trim().equals(""))) {
                            curPos_mangting = i;
                            return curPos_mangting;
                        }
                    }
                }       // for i

                curPos_mangting = posA_question;   //  下一句未找到，则返回 startPos
                return posA_question;

            } // if listSize>0
            else
            {
                return posA_question;
            }

        }catch(Throwable ignored){};

        curPos_mangting = posA_question;
        return posA_question;
    }
	
	
	/**
	 * Stateless version of the forward scan: it starts after pos, returns the index found or
	 * posBegin, and moves no cursor.
	 */
	public int getNextSeg_main(int pos)  // 正常情况下一句的取值
    {

        try
        {
            int listSize = mList.size();
            if (listSize <= 0)      // 课件无片段。
            {
                return posBegin;
            }

            pos = pos+ 1;   // 当前 +1
            for (int i = pos; i < listSize; i++)   // 找下一句的en 不为空的句子。
            {
                String tag = mList.get(i).get("tag").toString();
                if (tag.equals("pic"))
                {
                    String en = mList.get(i).get("en").toString();
                    String cn = mList.get(i).get("cn").toString();
                    if (!(en.trim().equals("") && cn.trim().equals("")))
                    {
                        return i;
                    }
                }
            }       // for i
            return posBegin;        //  下一句未找到，则返回 startPos
        }catch(Throwable ignored){};

        return posBegin;
    }
	
	//-----------------------------------------------------------------
    public int getPreSeg_main(int inpos)           // 正常情况下，前句的取值
    {

        try
        {
            int listSize = mList.size();

            if (listSize <= 0)      // 课件无片段。
            {
                return posBegin;
            }

            int pos = listSize - 1;
            if (inpos != posBegin) {
                pos = inpos - 1;
            }

            for ( int i=pos; i>=posBegin; i--)
            {
                String tag = mList.get(i).get("tag").toString();
                if  (tag.equals("pic"))
                {
                    String en = mList.get(i).get("en").toString();
                    String cn = mList.get(i).get("cn").toString();
                    if  (! (en.trim().equals("") && cn.trim().equals("")) )
                    {
                        return i;				// 找到，则返回片段的位置。
                    }
                }
            }
            return posBegin;		// 未找到，则返回 startPos
        }catch(Throwable ignored){};

        return posBegin;

    }	
	
	/**
	 * Backward version of getNextSeg_mangting. It starts at the cursor - 1, or at the last index
	 * when the cursor is at posBegin, stores the match in the cursor and wraps to posBegin.
	 */
	public int getPreSeg_mangting()         // 忙听情况前句的取值
    {

        try
        {
            int listSize = mList.size();
            if (listSize <= 0)      // 课件无片段。
            {
                return posBegin;
            }

            int pos = listSize - 1;
            if( curPos_mangting != posBegin)
                pos = curPos_mangting - 1;
            for (int i=pos; i>=posBegin; i--)
            {


                String tag = mList.get(i).get("tag").toString();
                if  (tag.equals("pic"))
                {
                    String en = mList.get(i).get("en").toString();
                    String cn = mList.get(i).get("cn").toString();
                    if  (! (en.trim().equals("") && cn.trim().equals("")) )
                    {
                        curPos_mangting = i;
                        return curPos_mangting;				// 找到，则返回片段的位置。
                    }
                }
            }

            curPos_mangting = posBegin;
            return posBegin;		// 未找到，则返回 startPos

        }catch(Throwable ignored){};

        curPos_mangting = posBegin;
        return posBegin;
    }
	
	//-----------------------------------------------------------------
    public int getPreSeg_question()         // 习题情况前题的取值
    {

        try
        {
            int listSize = mList.size();
            if (listSize <= 0)      // 课件无片段。
            {
                return posA_question;
            }

            int pos = posB_question;
            if( curPos_mangting != posA_question)
                pos = curPos_mangting - 1;
            for (int i=pos; i>=posA_question; i--)
            {


                String tag = mList.get(i).get("tag").toString();
                if  (tag.equals("pic"))
                {
                    String en = mList.get(i).get("en").toString();
                    String cn = mList.get(i).get("cn").toString();
                    if  (! (en.trim().equals("") && cn.trim().equals("")) )
                    {
                        curPos_mangting = i;
                        return curPos_mangting;				// 找到，则返回片段的位置。
                    }
                }
            }

            curPos_mangting = posA_question;
            return posA_question;		// 未找到，则返回 startPos

        }catch(Throwable ignored){};
        curPos_mangting = posBegin;
        return posBegin;
    }
    // ==========================================

    // ==============================================================
    // ==========================================================================
    // 保存笔记到本地txt。
    public void saveTeachTextToDisk(int pos, String inSid, String inText, boolean isRenew)
    {
        try
        {
            String str1="";
            String str0 = inText;
            String filename = subFold + inSid + ".txt";
            File file0 = new File(filename);

            if(file0.exists())
            {
                // Deleted before the write, so a renew with empty text leaves no file at all.
                if(isRenew)
                    file0.delete();
                else{
                    str1=getTextFromFile(filename);
                    str0 = str1 + "\r\n" + str0;
                }
            }

            if(isRenew&&inText.equals(""))
            {
                mbobo.ShowDlg1("笔记成功清除");
                if ( wybpad != null)
                    wybpad.refreshInfoItem(pos, "");
            }else if(!inText.equals(""))
            {
                // FileOutputStream replaces the file, which is why str0 already holds the old text
                // when appending.
                FileOutputStream writerStream = new FileOutputStream(file0);
                BufferedWriter writer3 = new BufferedWriter(new OutputStreamWriter(writerStream, "UTF-8"));
                writer3.write(str0);
                writer3.flush();
                writer3.close();

                // The pad receives the full combined note, not only the new text.
                if ( wybpad != null)
                    wybpad.refreshInfoItem(pos, str0);

                mbobo.ShowDlg1("笔记成功更新");
            }

        }catch(Throwable ignored){};

    }
    // -----------------------------------------------
    protected void dialog_saveWord(int inPos, String inSid, String inword, String inmean)
    {
        mCurWord=inword;
        mCurMean=inmean;
        pos_dic=inPos;
        mSid=inSid;
        new AlertDialog.Builder(mbobo).setMessage(mCurMean)//  创建一个Dialog
                .setTitle(mCurWord).setIcon(R.drawable.ic_launcher).setPositiveButton("存入", new DialogInterface.OnClickListener() {    //按下“存入”按钮后执行

            public void onClick(DialogInterface dialog, int whichButton) {
                saveTeachTextToDisk(pos_dic, mSid, mCurWord+"\r\n"+mCurMean, false);
                dialog.dismiss();
            }
            // 设置“取消”按钮
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).create() // 创建dialog
                .show();
    }
	// ---------------------------------------------------
    public String getTeachMp3Path(int pos)
    {
        String pathStr="";
        try
        {
            if(mList==null)
            	return pathStr;

            int listSize=mList.size();
            if(pos >= listSize)
            	return pathStr;

            if(!mList.get(pos).get("tag").toString().equals("pic"))
            	return pathStr;

            String sid=mList.get(pos).get("sid").toString();
            pathStr=subFold+sid+"_teach.mp3";

        }catch(Throwable ignored){};

        return pathStr;

    }

    // -------------------------------------------------
    public boolean isTeachMp3Have(String sid)
    {
        boolean result= false;
        try
        {
            boolean found=false;
            String filename=subFold+sid+"_teach.mp3";
            File file1 = new File(subFold+sid+"_teach.mp3");
            if(file1.exists() && file1.length()>0)
                found=true;

            result=found;
        }catch(Throwable ignored){};


        return result;
    } // isTeachMp3Have

    // 更新指定片段的 teach mp3 是否存已存在的标记
    public void refreshList_teachMp3(int pos)
    {
        try
        {
            if(mList==null)
            	return;

            int listSize=mList.size();
            if(listSize<0|| pos >= listSize)
            	return;

            if(!mList.get(pos).get("tag").toString().equals("pic"))
            	return;

            String sid=mList.get(pos).get("sid").toString();
            if (isTeachMp3Have(sid))
            {
                HashMap<String, Object> map=mList.get(pos);
                map.put("teach","local");
                mList.set(pos, map);
            }

        }catch(Throwable ignored){};

    }
    // -------------------------------------------------
    public String getBfMp3Path(int pos)
    {
        String pathStr="";
        try
        {
            if(subFold_bf.equals(""))
            {
                mbobo.ShowDlg1("不正确的录音文件路径");
                return pathStr;
            }

            File fold1=new File(subFold_bf);
            if(!fold1.exists()) {
                fold1.mkdirs();
            }

            if(mList==null)
            	return pathStr;

            int listSize=mList.size();
            if(pos >= listSize)
            	return pathStr;

            if(!mList.get(pos).get("tag").toString().equals("pic"))
            	return pathStr;

            String sid=mList.get(pos).get("sid").toString();
            pathStr=subFold_bf+"/"+sid+".mp3";

        }catch(Throwable ignored){};

        return pathStr;

    }
    // -------------------------------------------------
    public boolean isBfMp3Showed(int pos)
    {
        boolean found=false;
        String bfPath=getBfMp3Path(pos);
        File file1 = new File(bfPath);
        if(file1.exists())
        {
            String teachPath=getTeachMp3Path(pos);
            File file2 = new File(teachPath);
            if (file2.exists() && file1.length()==file2.length())
                found=false;
            else
                found=true;
        }

        return found;
    }
    //  ---------------------------------------------------------------------
    public int getFirstTeachSeg()
    {
        try
        {
            if(mList==null)
            	return -1;

            int listSize=mList.size();
            if(listSize==0)
            	return -1;
            
            for(int i=0;i<listSize;i++){
               if(mList.get(i).get("tag").toString().equals("pic")){
                  String sid=mList.get(i).get("sid").toString();

                  if(isTeachMp3Have(sid))
                     return i;
               }
               
            } // for i
            
        }catch(Throwable ignored){};


        return -1;

    } // getFirstTeachSeg
    // =================================================
    public int getNextSeg_teach()
    {
        try
        {
            int listSize = mList.size();
            if (listSize > 0) {
                int pos = curPos_teach + 1;   // 当前 +1

                for (int i = pos; i < listSize; i++) {    //取下一个mp3存在的片段。
                    String tag = mList.get(i).get("tag").toString();
                    if (tag.equals("pic")) {

                        String sid=mList.get(i).get("sid").toString();

                        if(isTeachMp3Have(sid)) {
                            curPos_teach = i;
                            return curPos_teach;
                        }
                    }
                }       // for i

                curPos_teach = posBegin_teach;   //  下一句未找到，则返回 startPos
                return posBegin_teach;

            } // if listSize>0
            else
            {
                return posBegin_teach;
            }
        }catch(Throwable ignored){};

        curPos_teach = posBegin_teach;
        return posBegin_teach;
    }
    // ----------------------------------------------------------
    public int getPreSeg_teach()         // 取上一个有讲解mp3的片段
    {

        try
        {
            int listSize = mList.size();
            if (listSize <= 0)      // 课件无片段。
            {
                return posBegin_teach;
            }

            int pos = listSize - 1;
            if( curPos_teach != posBegin_teach)
                pos = curPos_teach - 1;
            for (int i=pos; i>=posBegin_teach; i--)
            {


                String tag = mList.get(i).get("tag").toString();
                if  (tag.equals("pic"))
                {
                    String sid=mList.get(i).get("sid").toString();

                    if(isTeachMp3Have(sid)) {
                        curPos_teach = i;
                        return curPos_teach;
                    }
                }
            }

            curPos_teach = posBegin_teach;
            return posBegin_teach;		// 未找到，则返回 startPos

        }catch(Throwable ignored){};
        curPos_teach = posBegin_teach;
        return posBegin_teach;
    }
    // ---------------------------------------------------------------
    public String setOutputPath(String type) {
        String result = "";

        try {
            String userid = mbobo.mSN.userID;
            // User ids of 11 or more characters keep only the part from index 7: "abcdefghijk"
            // becomes "hijk".
            if (userid.length() >= 11)
                userid = userid.substring(7);
            String filetitle0 = filetitle;

            // 去掉后缀
            int dotPos = filetitle0.lastIndexOf(".");
            if (dotPos > 0)
                filetitle0 = filetitle0.substring(0, dotPos);

            // Only this branch creates its target folder (3edata/share) first; the other branch
            // does not create its folder.
            if (type.equals("sdcard")) {
                File bookfold = new File(Environment.getExternalStorageDirectory(), "3edata/share");
                if (!bookfold.exists()) {
                    bookfold.mkdirs();
                }

                File sdcard = new File(Environment.getExternalStorageDirectory(), "");
                String sdcardPath = sdcard.getCanonicalPath();
                outputDir = mbobo.getSdPath("3edata/share/" + filetitle0 + "_" + userid + ".wyb");
                // The display string swaps the canonical SD root for a label; outputDir itself
                // keeps the full path.
                result = outputDir.replace(sdcardPath, "SD卡");

            } else if (type.equals("qq")) {

                File sdcard = new File(Environment.getExternalStorageDirectory(), "");
                String sdcardPath = sdcard.getCanonicalPath();
                outputDir = mbobo.getSdPath("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/"
                        + filetitle0 + "_" + userid + ".wyb");
                result = outputDir.replace(sdcardPath, "SD卡");

            }

        } catch (Throwable ignored) {
        }
        ;

        return result;

    }  //setOutputPath

	// --------------------------------------------------

    public void dig_saveWybFile_2box(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
            View view2 = View.inflate(mbobo, R.layout.dlg_diy_select02, null);

            final TextView info=(TextView)view2.findViewById(R.id.dlg_text0);
            final TextView btn1=(TextView)view2.findViewById(R.id.dlg_btn1);
            final TextView btn2=(TextView)view2.findViewById(R.id.dlg_btn2);

            if(info!=null)
            {
                // Computing the default here also sets outputDir, so confirming without pressing a
                // button exports to 3edata/share.
                String showStr=setOutputPath("sdcard");
                if(!showStr.equals(""))
                {
                    info.setText("  请选持导出课件的存贮位置\r\n  当前选择:"+showStr+"\r\n  可用于微信、百度云等APP的文件发送。");
                    info.setGravity(Gravity.LEFT);
                    info.setTextColor(Color.rgb(255, 255, 255));
                    info.setPadding(5,5,5,5);
                    info.setLineSpacing(3.4f, 1.1f);
                    info.setTextSize(16);

                    btn1.setText("指定目录(3edata/share/)");
                    btn1.setTextColor(Color.rgb(0, 0, 0));
                    btn1.setTextSize(16);
                    btn1.setBackgroundResource(R.drawable.listitem08);
                    btn2.setText("QQ文件夹\r\n用于手机QQ的文件发送。");
                    btn2.setTextColor(Color.rgb(0, 0, 0));
                    btn2.setTextSize(16);
                    btn2.setBackgroundResource(R.drawable.listitem17);

                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            btn1.setBackgroundResource(R.drawable.listitem08);
                            btn2.setBackgroundResource(R.drawable.listitem17);
                            String showStr=setOutputPath("sdcard");
                            if(!showStr.equals(""))
                                info.setText("  当前选择:"+showStr+"\r\n  可用于微信、百度云等APP的文件发送。");
                        }
                    });

                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            btn1.setBackgroundResource(R.drawable.listitem17);
                            btn2.setBackgroundResource(R.drawable.listitem08);
                            String showStr=setOutputPath("qq");
                            info.setText("  当前选择:"+showStr+"\r\n  可用于手机QQ的文件发送。");
                        }
                    });

                    builder.setTitle("导出课件存储位置");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setView(view2);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // An empty outputDir means no usable path was produced, so no export
                            // is started.
                            if (!outputDir.equals("")) {
                                // The export receives the lesson path, folder, sale code and
                                // vipTag, with outputDir as the target file.
                                wybOutput asyncTask02 = new wybOutput(mbobo, me, mpFile, subFold, writer, vipTag);
                                asyncTask02.execute(new File(outputDir));
                            }

                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }catch(Throwable ignored){};

    } // dig_saveWybFile_2box
    // ----------------------------------------------------------------------------
    public void dig_saveWybFile_3box(){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
            View view2 = View.inflate(mbobo, R.layout.dlg_diy_select03, null);

            final TextView info=(TextView)view2.findViewById(R.id.dlg_text0);
            final TextView btn1=(TextView)view2.findViewById(R.id.dlg_btn1);
            final TextView btn2=(TextView)view2.findViewById(R.id.dlg_btn2);
            final TextView btn3=(TextView)view2.findViewById(R.id.dlg_btn3);

            if(info!=null)
            {
                String showStr=setOutputPath("sdcard");
                if(!showStr.equals(""))
                {
                    info.setText("  请选持导出课件的存贮位置\r\n  当前选择:"+showStr);
                    info.setGravity(Gravity.LEFT);
                    info.setTextColor(Color.rgb(255, 255, 255));
                    info.setPadding(5,5,5,5);
                    info.setLineSpacing(3.4f, 1.1f);
                    info.setTextSize(16);

                    btn1.setText("指定目录(3edata/share/)");
                    btn1.setTextColor(Color.rgb(0, 0, 0));
                    btn1.setTextSize(16);
                    btn1.setBackgroundResource(R.drawable.listitem08);
                    btn2.setText("微信待发送");
                    btn2.setTextColor(Color.rgb(0, 0, 0));
                    btn2.setTextSize(16);
                    btn2.setBackgroundResource(R.drawable.listitem17);
                    btn3.setText("QQ待发送");
                    btn3.setTextColor(Color.rgb(0, 0, 0));
                    btn3.setTextSize(16);
                    btn3.setBackgroundResource(R.drawable.listitem17);

                    btn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            btn1.setBackgroundResource(R.drawable.listitem08);
                            btn2.setBackgroundResource(R.drawable.listitem17);
                            btn3.setBackgroundResource(R.drawable.listitem17);
                            String showStr=setOutputPath("sdcard");
                            if(!showStr.equals(""))
                                info.setText("  当前选择:"+showStr);
                        }
                    });

                    btn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            btn1.setBackgroundResource(R.drawable.listitem17);
                            btn2.setBackgroundResource(R.drawable.listitem08);
                            btn3.setBackgroundResource(R.drawable.listitem17);
                            String showStr=setOutputPath("qq");
                            info.setText("  当前选择:"+showStr);
                        }
                    });

                    btn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            btn1.setBackgroundResource(R.drawable.listitem17);
                            btn2.setBackgroundResource(R.drawable.listitem17);
                            btn3.setBackgroundResource(R.drawable.listitem08);
                            String showStr=setOutputPath("qq");
                            info.setText("  当前选择:"+showStr);
                        }
                    });

                    builder.setTitle("导出课件存储位置");
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setView(view2);

                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            if (!outputDir.equals("")) {
                                wybOutput asyncTask02 = new wybOutput(mbobo, me, mpFile, subFold, writer, vipTag);
                                asyncTask02.execute(new File(outputDir));
                            }

                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    builder.create().show();
                }
            }
        }catch(Throwable ignored){};

    } // dig_saveWybFile_3box
    // ============================================================
    public String geCurSegTeachText(int pos)       // 返回某个片段的讲解txt
    {
        String text="";
        if(mList==null)
        	return text;
        
        int listSize=mList.size();
        if(pos >= listSize)
        	return text;
        
        if(!mList.get(pos).get("tag").toString().equals("pic"))
        	return text;
        
        // 读txt
        String sid=mList.get(pos).get("sid").toString();
        String txtFile=subFold+sid+".txt";
        File file = new File(txtFile);
        if(file.exists())
        {
           text=getTextFromFile(txtFile);
        }
        
        return text;
    } // geCurSegTeachText
    // =================================================
    public int getSegBeginTime(int pos)      // 返回片段开始的时间，忽略所有的错误。
    {
        try
        {
            if(mList==null)
            	return 0;

            int listSize=mList.size();
            if(pos >= listSize)
            	return 0;

            if(pos < posBegin)
            	return 0;

            if(!mList.get(pos).get("tag").toString().equals("pic"))
            	return 0;

            int underPos=0;
            int t1=0;
            int t2=0;

            String sid=mList.get(pos).get("sid").toString();
            underPos = sid.indexOf("_");
            if (underPos >= 0)
            {
                String sT2 =sid.substring(0, underPos);
                t2 = Integer.parseInt(sT2);
                t1= t2*10;

                return t1;
            }
            else
                return 0;

        }catch(Throwable ignored){};

        return 0;
    } // getSegBeginTime
    // ----------------------------------------------------------------
    public int getSegEndTime(int pos)      // 返回片段结束的时间
    {
        try
        {
            if(mList==null)
                return 0;

            int listSize=mList.size();
            if(pos >= listSize)
                return 0;

            if(pos < posBegin)
                return 0;

            if(!mList.get(pos).get("tag").toString().equals("pic"))
                return 0;

            int underPos=0;
            int t1=0;
            int t2=0;

            String sid=mList.get(pos).get("sid").toString();
            underPos = sid.indexOf("_");
            if (underPos >= 0)
            {
                String sT2 =sid.substring(underPos+1);
                t2 = Integer.parseInt(sT2);
                t1= t2*10;

                return t1;
            }
            else
                return 0;

        }catch(Throwable ignored){};

        return 0;
    } // getSegEndTime
    // ===========================================
    public boolean isVipAble()
    {
        boolean result=true;

        if (vipTag.indexOf("vip") <0) {
            result=true;
        } else {
            if (!isVip_writer)
                result=false;
            else
                result=true;
        }

        return result;
    }
    // ============================================================
    public boolean isHaveQuestion()
    {
        boolean result=false;

        File root=new File(subFold);
        if(!root.exists()) {
            return result;
        }

        try
        {
            File[] files=root.listFiles();
            if(files!=null)
            {
                for(int i=0;i<files.length;i++)
                {

                    if(files[i].isDirectory()) continue;

                    String cc=files[i].getCanonicalPath();
                    String cctitle=files[i].getName();

                    // 过滤
                    if(!cc.endsWith(".txt")||cctitle.charAt(0)!='q')
                        continue;


                    isQuestion=true;
                    return true;

                }       // for i
            }

        } catch(Throwable ignored){}; //try

        return result;
    }
    // ====================================
    public void getQFileList()
    {
        if(qfileList!=null)
        {
            qfileList.clear();
            qfileList=null;
        }
        // 提取目录中游离的txt，用于组作业
        File root=new File(subFold);
        if(!root.exists())
            return;
        if(qfileList==null)
            qfileList=new ArrayList<HashMap<String, Object>>();
        else
            qfileList.clear();

        try
        {

            File[] files=root.listFiles();
            if(files!=null)
            {
                for(int i=0;i<files.length;i++)
                {

                    if(files[i].isDirectory()) continue;

                    String cc=files[i].getCanonicalPath();
                    String cctitle=files[i].getName();

                    // 过滤
                    if(!cc.endsWith(".txt")||cctitle.charAt(0)!='q')
                        continue;

                    HashMap<String, Object> map=new HashMap<String, Object>();

                    map.put("path", cc);
                    map.put("filename",cctitle);
                    map.put("time",getQuestionFileShow(cctitle));

                    qfileList.add(map);
                }       // for i
            }

            // Sorting by name puts the files in the order of their numeric prefix only when the
            // prefixes have the same number of digits.
            Collections.sort(qfileList, new FileComparator_qfile());

        } catch(Throwable ignored){}; //try

    } // getQFileList
    // ================================================
    public class FileComparator_qfile implements Comparator<HashMap<String, Object>>
    {
        public int compare(HashMap<String, Object> map1, HashMap<String, Object> map2) {
            int i = 0;
            try {
            // 按名字排序
            String file1 = map1.get("filename").toString();
            String file2 = map2.get("filename").toString();

            int ii = file1.compareToIgnoreCase(file2);
            if (ii > 0) {
                i = 1;
            } else if (ii < 0) {
                i = -1;
            }
        }catch(Throwable ignored){};
            return i;
        }
    }
    // ========================================
    public String getQuestionFileShow(String intitle)    // 由q文件名得到“第x秒”形式的显示
    {
        String strShow="";

        int t1=0;
        int underPos=0;
        String s=intitle.replace("q","").replace(".txt", "");

        underPos = s.indexOf("_");
        // underPos > 0 rather than >= 0, so a name whose remainder starts with '_' is parsed
        // whole.
        if (underPos> 0)
            s=s.substring(0, underPos);

        t1=Integer.parseInt(s);
        t1=t1/100;         //秒

        if(t1<60)
        {
            strShow="第"+String.valueOf(t1)+"秒 ";
        }else if (t1<3600)
        {
            int mm=t1/60;
            t1=t1-mm*60;
            strShow="第"+String.valueOf(mm)+"分"+"第"+String.valueOf(t1)+"秒 ";
        }else{
            int hh=t1/3600;
            int mm=(t1-hh*3600)/60;
            t1=t1-hh*3600-mm*60;
            strShow="第"+String.valueOf(hh)+"时"+"第"+String.valueOf(mm)+"分"+"第"+String.valueOf(t1)+"秒 ";
        }

        return strShow;
    }
    // ===================================================
    String getSubString(String source, String beginS, String endS, String endS2)
    {
        String result="";
        //取题目
        int beginPos = source.indexOf(beginS);
        if(beginPos < 0)
            return result;

        // Example: in "<length>3\r\n<1>…", beginS "length>" matches inside "<length>" and yields
        // "3".
        if (endS=="\r\n")       // 取到回车为止，仅用于取<length>的值
        {
            String temp="";
            int pos1=source.indexOf("\r",beginS.length()+beginPos);
            int pos2=source.indexOf("\n",beginS.length()+beginPos);    // 回车 或 \r\n
            if(pos1 > 0)
                temp=source.substring(beginS.length() + beginPos, pos1);
            else if (pos2 > 0)
                temp=source.substring(beginS.length() + beginPos, pos2);
            else{
                temp = source.substring(beginS.length() + beginPos);
            }

            temp=temp.trim();
            return temp;
        }

        if(endS2=="")
        {
            String temp="";
            int pos1=source.indexOf(endS,beginS.length()+beginPos);
            if(pos1 > 0)
                temp=source.substring(beginS.length() + beginPos, pos1);
            else
                temp = source.substring(beginS.length() + beginPos);

            temp=temp.trim();
            return temp;
        }



        String temp="";
        int pos1=source.indexOf(endS,beginS.length()+beginPos);
        int pos2=source.indexOf(endS2,beginS.length()+pos1);

        // Example: in "<1>Q1<answer>A1<2>Q2<text>…", block "<1>" ends at "<2>". The last block has
        // no next number, so it ends at "<text>" instead.
        if(pos1 > 0)
            temp=source.substring(beginS.length() + beginPos, pos1);
        else if(pos2 > 0)
            temp=source.substring(beginS.length() + beginPos, pos2);
        else{
            temp = source.substring(beginS.length() + beginPos);
        }

        temp=temp.trim();
        return temp;

    } // getSubString
    // ------------------------------------------------------
    public void initMpPara_question(String filetitle, int segs)
    {
        if(wybpad==null||wybpad.mplib==null)
        	return;

        // The parameter shadows the filetitle field; this is the question file's name, not the
        // lesson's.
        String sid=filetitle.replace("q", "").replace(".txt", "");
        int posA=getPosFromSid(sid);
        int posB= posA+segs-1;

        // 整课件作业，即 segs==0，则 posB应为课件最后一句。
        if(segs==0)
            posB = getPos_end();

        // Rejects an empty or inverted range, e.g. a negative segs, and leaves the previous range
        // in place.
        if(posA > posB)
            return;

        posA_question=posA;
        posB_question=posB;

        int timeA = getSegBeginTime(posA);
        int timeB = getSegEndTime(posB);

        wybpad.mplib.initPara_question(timeA, timeB);

    }  // initMpPara_question  // ============================
    // ------------------------------------------------------
    public int getPos_end()
    {
        if(mList==null)
        	return posBegin;

        int listSize=mList.size();
        if(listSize <=0)
        	return posBegin;

        for(int i=listSize-1;i>posBegin;i--)
        {
            if(mList.get(i).get("tag").toString().equals("pic"))
            {
                return i;

            }
        }       //for i

        return posBegin;
    }   // getPos_end
    //--------------------------------------------------------------
    public int getPosFromSid(String sid0)
    {
        if(mList==null)
        	return posBegin;

        int listSize=mList.size();
        if(listSize <=0)
        	return posBegin;

        for(int i=0;i<listSize;i++){
            if(mList.get(i).get("tag").toString().equals("pic"))
            {
                String sid=mList.get(i).get("sid").toString();
                if(sid.equals(sid0))
                	return i;
            }
        }       //for i

        return posBegin;
    }   // getPosFromSid
    // ===================================================
    public void getQuestionList(String file1, String title1)
    {
        String txt1=getTextFromFile(file1);
        String lengthStr="";
        segnum_question=-1;

        // 预取片段个数
        lengthStr=getSubString(txt1, "length>", "\r\n", "");
        segnum_question=Integer.parseInt(lengthStr);   // 0表示整课件作业。

        // 知会播放器，打算复习的片段范围。
        initMpPara_question(title1,segnum_question);

        // Whole-lesson case: with 40 entries and posA_question 2, segnum_question becomes 38.
        if(segnum_question==0 && mList!=null)      // 针对整课件作业。
            segnum_question=mList.size()- posA_question;

        //空连接
        if(questionList==null)
            questionList=new ArrayList<HashMap<String, Object>>();
        else
            questionList.clear();

        //构造列表
        for(int i=1;i<100;i++){
            String str1="<"+String.valueOf(i)+">";
            String str2="<"+String.valueOf(i+1)+">";

            //取题目
            String strQ=getSubString(txt1, str1, str2, "<text>");
            // The loop stops at the first number whose marker is absent; getSubString then returns
            // its "" literal.
            if(strQ=="")
                break;

            String strA="未提供答案";
            //取答案
            int answerPos = strQ.indexOf("<answer>");
            // An "<answer>" at index 0 of a block is not split off. The 8 skipped characters are
            // the length of "<answer>".
            if(answerPos > 0)
            {
                strA=strQ.substring(answerPos+8);
                strQ=strQ.substring(0,answerPos);
            }
            // 取完
            HashMap<String, Object> map=new HashMap<String, Object>();
            map.put("question", strQ);
            map.put("answer", strA);
            questionList.add(map);


        }               // for i


    }       // getQuestionList
    // =========================================

    public String getText_qfile(String file1)
    {
        String txt1=getTextFromFile(file1);

        int textPos = txt1.indexOf("<text>");

        if(textPos > 0)
        {
            return txt1.substring(textPos+6);
        }

        return "";

    }       // getText_qfile
    // -----------------------------------------------------

    public void showQuestion(TextView v1, TextView v2, TextView v3, int pos, boolean isShowAnswer)
    {
        if(questionList==null||questionList.size() <=0)
        	return;

        if(pos <0)
        	pos = questionList.size()-1;
        if(pos >=questionList.size())
        	pos=0;

        curQuestion=pos;
        String qstr = questionList.get(pos).get("question").toString();
        int strleng = qstr.length();
        int fontsize=25;
        if (strleng > 500)
            fontsize = 16;
        else if (strleng > 250)
            fontsize = 20;
        else
            fontsize = 25;

        String astr = questionList.get(pos).get("answer").toString();

        if(v1!=null)        // 题号
        {
            // The displayed number is 1-based, while pos and curQuestion are 0-based.
            v1.setText("第"+String.valueOf(pos+1)+"题  (共"+String.valueOf(questionList.size())+"题)");
            v1.setTextSize(fontsize);
        }

        // With the answer shown, v2 holds the answer in white and v3 the question in yellow;
        // otherwise v2 holds the question and v3 is emptied.
        if(isShowAnswer)    // 要显示答案。
        {
            if(v2!=null)
            {
                v2.setText("    答案："+astr);
            }
            v2.setTextColor(Color.rgb(255, 255, 255));
            v2.setTextSize(fontsize);

            if(v3!=null)        // 题目
            {
                v3.setText("    "+qstr);
                v3.setTextSize(fontsize);
                v3.setTextColor(Color.rgb(255, 255, 0));
            }

        }else{                  // 只显示题目
            if(v2!=null)
            {
                v2.setText("    "+qstr);
                v2.setTextSize(fontsize);
                v2.setTextColor(Color.rgb(255, 255, 0));
            }

            if(v3!=null)
            {
                v3.setText("");
            }

            v3.setTextColor(Color.rgb(255, 255, 0));
            v3.setTextSize(fontsize);
        }

    }       // showQuestion
    // -------------------------------------------------------
    public String getAnswer_question(int pos)
    {
        if(questionList==null)
        	return "";

        int listSize=questionList.size();

        if(listSize <=0)
        	return "";

        if(pos <0)
        	return "";

        if(pos >=listSize)
        	return "";

        return questionList.get(pos).get("answer").toString();

    } // getAnswer_question
    //
    // -----------------------------------------------------
    public void getIsVip_book(){
        try{
            if(mbobo==null)
                return;

            if(writer.length() >=8)
            {
                String userid=mbobo.mSN.userID;

                myPostPhp mPostPhp1=new myPostPhp(this);
                mPostPhp1.execute(new String[]{"lesson_getIsVip_book","http://vip.lessons.example/show/checkVip_writer.php?userid="+userid+"&writer="+writer+"&bookid="+bookid});

            }
        }catch(Throwable ignored){};
    }
    // ------------------------------------------------

    public void resvIsVip_book(String r) {

        try {
            int startPos = 0;
            int endPos = 0;

            //判断是否成功,包括<d>***</d>
            if (r.indexOf("</d>") > 0) {
                //取中间字符
                startPos = r.indexOf("<d>");
                endPos = r.indexOf("</d>");

                if (startPos >= 0 && endPos >= 0 && endPos - startPos >= 10) {
                    String duration_vip = r.substring(startPos + 3, endPos);
                    checkDurationVip_book(duration_vip, false);

                    // 保存到本地 注册表。
                    saveReg_DurationVip_book(duration_vip);

                }

            }  // if 成功。
        } catch (Throwable ignored) {
        }
    }
    // ----------------------------------------
    public void saveReg_DurationVip_book(String duration_vip)
    {
        if(mbobo==null)
            return;

        if(writer.length() >=8)
        {
            String userid=mbobo.mSN.userID;

            SharedPreferences user = mbobo.getSharedPreferences("user3_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = user.edit();//获取编辑器

            editor.putString("vip_"+userid+"_"+writer+"_"+bookid, duration_vip);

            editor.commit();//提交修改
        }

    } // saveReg_DurationVip_book
    // -------------------------------------

    public String readReg_DurationVip_writer()
    {
        String result="";

        if(mbobo==null)
            return result;

        if(writer.length() < 8)
            return result;

        String userid=mbobo.mSN.userID;

        SharedPreferences user = mbobo.getSharedPreferences("user3_info", Context.MODE_PRIVATE);
        result = user.getString("vip_" + userid + "_" + writer + "_"+bookid, "");
        return result;

    }
    // -------------------------------------
    public void checkDurationVip_book(String duration_vip, boolean isShowDlg)
    {
        try
        {
            if(duration_vip.length() > 6)
            {
                if (isShowDlg) {mbobo.ShowDlg1("已订阅课件!");}
                isVip_writer = true;
            }else{
                isVip_writer = false;
            }


        }catch(Throwable ignored){};

    } // checkDurationVip_book
    // ======================================
    public boolean getIsVCapHide()
    {

        String indexPath =subFold+"vcaphide.txt";
        File file1 = new File(indexPath);
        if(file1.exists())
        {
            return true;
        }else{
            return false;
        }

    }       // getIsVCapHide
    // ===================================

    public String getBookid()       // 读取课件的书号
    {
        String result="";

        String indexPath =subFold+"bookshop.txt";
        File file1 = new File(indexPath);
        if(file1.exists())
        {
            String str0 = getTextFromFile_gbk(indexPath);

            int barPos = str0.indexOf("|");
            if(barPos < 0)
            {
                return "0";
            }

            String id0 = str0.substring(0, barPos);
            id0 = id0.trim();

            result=id0;

        }else{
            result="0";
        }

        return result;

    } // getBookid

    // ===================================================
}
