/*
 * Loads a book's index file and shows its entries as a scrolling list. After construction, init
 * must be called: it inflates the bookmain layout and stores the host activity, the path and the
 * position to restore. It then calls getBookStr, which reads the index only while mList is still
 * null and then either refreshes the existing adapter or builds the list. getIndexString turns
 * each index line into a map keyed by "text" and "tag". showList hands that same list object to
 * bookMain_adapter inside a fresh ListView in the bookBox container.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class wybBookPad extends LinearLayout{
	
	//views--------------------------------------------	
	private bobo16Activity mbobo = null;
	/**
	 * One map per index line; every entry has "text" and "tag", and "wyb" entries also carry
	 * "icon".
	 */
	List<HashMap<String, Object>> mList = null;
	ListView mListView = null;
	bookMain_adapter mAdapter =  null; 
	String bookPath = ""; //本本文件路径	
	/**
	 * List position restored by showList; 0 or below leaves the list at the top.
	 */
	int posPre = -1; //前一次浏览的位置	
	cool_PlayBtn mLoopShow = null;
	double picSin = 0.535;//图片原始高宽比
	public mySeekBar_point mPointBar = null; //速读进度条
	String mStr = "";
	String mU1 = "";
	String mTitle = "";
	myBmpLib bmpLib = null;
	int bwMain = 60;//使用按钮宽度
	
	public wybBookPad(Context context) {
		super(context);		
	}
	
	public wybBookPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * inBookPath is concatenated directly with "index.txt" and with picture names, so for a folder
	 * "books/b1/" the index read is "books/b1/index.txt".
	 */
	public void init(bobo16Activity inbobo, int inpos, String inBookPath){
		String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.bookmain, this, true);
		mbobo = inbobo;
		// The default width is replaced here by 55 converted through the host's getPX.
		bwMain = mbobo.getPX(55);
		posPre = inpos;
		bookPath = inBookPath;
		mTitle = inBookPath;
		int slashPos = mTitle.lastIndexOf("/");
		if(slashPos>=0){
			mTitle.substring(slashPos);
			mTitle = mTitle.replace("book", "");
		}
		bmpLib = new myBmpLib(mbobo,this);
		// Must follow the assignments above, since loading uses bookPath and the dialogs use
		// mbobo.
		getBookStr();
	}
	
	/**
	 * Reads the index only on the first call; later calls reuse mList as it is. With an adapter in
	 * place only notifyDataSetChanged runs; otherwise showList builds the view.
	 */
	public void getBookStr(){
		if (mList==null) {
			// On failure no list is built; getIndexString may already have shown its own dialog
			// for a missing file.
			if(getIndexString()==false) {				
				mbobo.ShowDlg1("读取电子书索引错误");
			}			
			else{
				if (mAdapter!=null) mAdapter.notifyDataSetChanged(); //刷新ListView
				else			
					showList();
        	}			
		}
		else{
			if (mAdapter!=null) mAdapter.notifyDataSetChanged(); //刷新ListView
			else			
				showList();
		}
		
	}
	
	
	/**
	 * Returns false when index.txt is missing or when any Throwable is raised while reading; in
	 * the latter case mList may keep the entries added before the failure.
	 */
	public boolean getIndexString() {
		boolean result;
		String indexPath = bookPath+"index.txt";
		File indexFile = new File(indexPath);
		if(!indexFile.exists()){
			mbobo.ShowDlg1("未找到电子书索引文件");			
			result = false;
		}
		else try{			
			
			// Clearing rather than replacing keeps the list object an existing adapter already
			// holds, so notifyDataSetChanged shows the new entries.
			if(mList==null) mList = new ArrayList<HashMap<String, Object>>();
			else mList.clear();
			FileInputStream in = new FileInputStream(indexPath);
			InputStreamReader inr;
			inr = new InputStreamReader(in,"UTF-8");
			BufferedReader buffer = new BufferedReader(inr);
			String inputLine="";
			// At most 2000 lines are read; anything after that is ignored.
			for (int i = 0; i < 2000; i++) {
				inputLine = buffer.readLine();
				if (inputLine == null) break;
				HashMap<String, Object> map = new HashMap<String, Object>();	
				// Tags are tried in a fixed order and the first match wins, so a line holding both
				// "<title>" and "<bold>" becomes a title. The text runs from just after the
				// opening tag up to the first "</>"; for "<bold>Intro</>" start is 0, end is 11
				// and substring(6, 11) gives "Intro".
				if (inputLine.indexOf("<title>")>=0){
					int start = inputLine.indexOf("<title>");
					int end = inputLine.indexOf("</>");
					// A tagged line with no "</>" (end is -1), or with "</>" before the tag, is
					// dropped entirely.
					if(start<0||end<=start) continue;
					String text = inputLine.substring(start+7,end);
					map.put("text", text);
					map.put("tag", "title");
					mList.add(map);
				}
				else if (inputLine.indexOf("<bold>")>=0){
					int start = inputLine.indexOf("<bold>");
					int end = inputLine.indexOf("</>");
					if(start<0||end<=start) continue;
					String text = inputLine.substring(start+6,end);
					map.put("text", text);
					map.put("tag", "bold");
					mList.add(map);
				}
				else if (inputLine.indexOf("<wyb>")>=0){
					int start = inputLine.indexOf("<wyb>");
					int end = inputLine.indexOf("</>");
					if(start<0||end<=start) continue;
					String text = inputLine.substring(start+5,end);
					map.put("text", text);
					// "icon" holds a File when book.jpg exists and the String "0" otherwise, so
					// code reading the map has to check the type.
					File bookImage = new File(bookPath+"/book.jpg");
					if(bookImage.exists()){						
						map.put("icon", bookImage.getCanonicalFile() );	
					}
					else map.put("icon", "0" );
					map.put("tag", "wyb");
					mList.add(map);
				}
				else if (inputLine.indexOf("<video>")>=0){
					int start = inputLine.indexOf("<video>");
					int end = inputLine.indexOf("</>");
					if(start<0||end<=start) continue;
					String text = inputLine.substring(start + 7, end);
					map.put("text", text);
					map.put("tag", "video");
					mList.add(map);
				}
				else if (inputLine.indexOf("<audio>")>=0){
					int start = inputLine.indexOf("<audio>");
					int end = inputLine.indexOf("</>");
					if(start<0||end<=start) continue;
					String text = inputLine.substring(start + 7, end);
					map.put("text", text);
					map.put("tag", "audio");
					mList.add(map);
				}
				else if (inputLine.indexOf("<pic>")>=0){
					int start = inputLine.indexOf("<pic>");
					int end = inputLine.indexOf("</>");
					if(start<0||end<=start) continue;
					String text = inputLine.substring(start + 5, end);
					// Picture names are stored as full paths by prefixing bookPath.
					map.put("text", bookPath+text);
					map.put("tag", "pic");
					mList.add(map);
				}
				else{						
					map.put("text", inputLine);
					map.put("tag", "item");
					mList.add(map);
				}
			}
			if (buffer != null) buffer.close();
			inr.close();
			in.close();
			result = true;
		}
		catch (Throwable t) {
			result = false;
		}
		return result;
	}
	
	
	
	 /**
	  * Does nothing if the layout has no bookBox; otherwise each call discards the old views and
	  * builds a new adapter and ListView over mList.
	  */
	 public void showList(){
	   	LinearLayout bookBox = (LinearLayout)findViewById(R.id.bookBox);   	
	   	if(bookBox!=null){
	   		bookBox.removeAllViews();
	   		
	   		mAdapter = new bookMain_adapter(mbobo,mList, mbobo ,this);   	    //图文混合Adapter		   	
		    
	   		mListView = null;
		   	mListView = new ListView(mbobo);
		   		
		   	
		   	mListView.setCacheColorHint(0); //滚动时背景不变黑
		    mListView.setAdapter(mAdapter);		    
		    mListView.setFooterDividersEnabled(true);
		    mListView.setHorizontalFadingEdgeEnabled(false);
		    mListView.setVerticalFadingEdgeEnabled(false);
		    // The colour has no alpha byte, so the divider is transparent, and its height is set
		    // to 0 anyway.
		    mListView.setDivider(new ColorDrawable(0xeaedf4));
		    mListView.setDividerHeight(0);;
		    //设置UI的界面		    		    
		    bookBox.setBackgroundColor(0xffeaedf4);
		    bookBox.addView(mListView); //设列表框	
		    
		    // smoothScrollToPosition starts an animation, and setSelection then jumps straight to
		    // the entry.
		    if(posPre>0){
		    	mListView.smoothScrollToPosition(posPre);
		    	mListView.setSelection(posPre);
		    }
	   	}	    
   	}
	
	
}
