/*
 * Provides a panel that finds files under external storage, lists them, and lets the user open or
 * delete them. init inflates the layout and calls myMain, which draws the banner, a blank list
 * area and a row of four search buttons, then starts a search over the paths in seekDirs. Each
 * search clears mList and hands this panel to a mySeekFiles task; addItemToList takes a finished
 * result list, sorts it and shows it through pcPad_adapter in a ListView that is created once and
 * reused. Deletion goes through a confirm dialog, and the scroll position and a saved string live
 * in the "user3_info" preferences.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class pcPad extends LinearLayout {
	/**
	 * Set only in init, so every method that uses it needs init to have run first.
	 */
	private bobo16Activity mbobo = null;
	/**
	 * Both button bitmaps are built once by setBmpBlank at a size from getPX(45) and are recycled
	 * in clearMemory.
	 */
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;

	/**
	 * Once created, the same list object is cleared and refilled rather than replaced, and it is
	 * the list handed to pcPad_adapter in showList.
	 */
	List<HashMap<String,Object>> mList = null;
	ListView listView = null;
	
	String type = "";
	String mTitle = "电脑同步";
	String link = "";
	
	talkPad1 talk1 = null;
	mpLib mplib = null;
	
	/**
	 * Image button size; init replaces the default with getPX(50) before myMain builds the
	 * buttons.
	 */
	int bwMain = 100;
	
	TextView progressShow = null;
	
	/**
	 * Folder paths relative to the external storage root; each search button replaces the whole
	 * array before calling local_findWybFiles_ManyDirs.
	 */
	String[] seekDirs = null;
	/**
	 * Nulls each entry and then the array; does nothing when the array is already null.
	 */
	public void clearSeekDirs(){
		if (seekDirs != null){
			int len = seekDirs.length;
			for (int i=0;i<len;i++){
				seekDirs[i] = null;
			}
			seekDirs = null;
		}
	}
	
	webPad webpad = null;
	
	public pcPad(Context context) {
		super(context);
	}
	public pcPad(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}	
	
	private final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private final int FP = ViewGroup.LayoutParams.FILL_PARENT;		
	/**
	 * Must be called once after construction: the layout is attached to this view, and bwMain is
	 * set before myMain because ShowBtmBtns sizes its buttons from it.
	 */
	public void init(bobo16Activity inbobo,final boolean isNew){
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater)getContext().getSystemService(infService);
		li.inflate(R.layout.pcpad, this, true);
		mbobo = inbobo;
		
    	bwMain = mbobo.getPX(50);

    	
		myMain(isNew);
	}	
	
	
	/**
	 * The view setup runs before the search because the search writes into the progress box and
	 * list area that these calls prepare.
	 */
	public void myMain(final boolean isNew){
			setBmpBlank();
			
			showBanner();
			showListBox_blank();
			ShowBtmBtns();
			
			mbobo.getPermissions_write();
			
			// The old array is cleared before four paths replace it; the search reads its length.
			clearSeekDirs();
			seekDirs = new String[4];
			
			seekDirs[0] = "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
			seekDirs[1] = "Android/data/com.tencent.mm/MicroMsg/Download";
			seekDirs[2] = "Download/WeiXin";
			
			seekDirs[3] = "tencent/QQfile_recv";
			local_findWybFiles_ManyDirs();

	}
	
	/**
	 * Restores the first visible row saved by saveLastPos, only when it is non-zero and inside the
	 * list; for example, a saved 12 with 10 rows is ignored, and any exception is swallowed.
	 */
	public void getLastPos(){
		try{
			if(mList != null){
				if (mList.size()!=0){
					if (listView != null){
						SharedPreferences user =mbobo.getSharedPreferences("user3_info", 0);
						int pos = user.getInt("pcpadPos", 0);
						if(pos != 0){
							if (pos < mList.size()){
								listView.setSelection(pos);
							}
						}
					}
				}
			}
			
		}catch(Throwable e){}
	}	
	
	/**
	 * Saves only positions above zero, so returning to the top leaves an older saved value (say 8)
	 * in place.
	 */
	public void saveLastPos(){
		try{
			if (listView != null){
				int pos = listView.getFirstVisiblePosition();
				if (pos > 0){
					SharedPreferences user =mbobo.getSharedPreferences("user3_info", 0);
					SharedPreferences.Editor editor = user.edit(); // 获取编辑器
					editor.putInt("pcpadPos", pos);
					editor.commit();
				}
			}
			
		}catch(Throwable e){}
	}
	
	
	/**
	 * The empty click listener makes the grey box clickable, so taps on it are handled here and go
	 * no further.
	 */
	public void showListBox_blank(){
		LinearLayout box1 =(LinearLayout)findViewById(R.id.shareListBox);
		if(box1 != null){
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(170, 170, 170));		
			
			box1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			});
		}
	}	
	

	/**
	 * Builds one stretched TableRow of four image buttons; the first two search a pair of folders,
	 * the third one fixed folder and the fourth the whole storage root.
	 */
	public void ShowBtmBtns(){
		TableLayout pauseBox =(TableLayout)findViewById(R.id.btnBoxs);
		if(pauseBox != null){
			pauseBox.setBackgroundResource(R.drawable.line_up_fff);
			pauseBox.removeAllViews();
			pauseBox.setStretchAllColumns(true);	
			
			pauseBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	
				}
			});
			
			TableRow mBtnsRow = new TableRow(mbobo);
			myImageBtn fftBtn = new myImageBtn(mbobo);
			fftBtn.setImageAndSize(R.drawable.m1_qq_2, bwMain);				
			fftBtn.setClickable(true);
			
			// Down shows the pressed image and cancel or up restore the normal one; only up starts
			// a search, and returning true consumes every event.
			fftBtn.setOnTouchListener(new View.OnTouchListener() {    
			    public boolean onTouch(View v, MotionEvent event) {  
			        switch (event.getAction()) {  
			        case MotionEvent.ACTION_DOWN:
			    		((myImageBtn)v).setImageAndSize(R.drawable.m1_qq, bwMain);
			        	break;
				    case MotionEvent.ACTION_MOVE:  
				        break;  
				    case MotionEvent.ACTION_CANCEL:  
			    		((myImageBtn)v).setImageAndSize(R.drawable.m1_qq_2, bwMain);
					    break;  
				    case MotionEvent.ACTION_UP:  
			    		((myImageBtn)v).setImageAndSize(R.drawable.m1_qq_2, bwMain);
			    		
			    		// Replaces the search paths with this button's two folders before
			    		// searching.
			    		clearSeekDirs();
			    		seekDirs = new String[2];
			    		seekDirs[0] = "Android/data/com.tencent.mobileqq/Tencent/QQfile_recv";
			    		seekDirs[1] = "tencent/QQfile_recv";
			    		
			    		local_findWybFiles_ManyDirs();
			    		
				        break;  
				    default:  
				        break;  
			    } 
			    return true;
			}});	
			mBtnsRow.addView(fftBtn);
			
			myImageBtn Btn1 = new myImageBtn(mbobo);
			Btn1.setImageAndSize(R.drawable.m1_wx_2, bwMain);				
			Btn1.setClickable(true);    		
			
			Btn1.setOnTouchListener(new View.OnTouchListener() {    
			    public boolean onTouch(View v, MotionEvent event) {  
			        switch (event.getAction()) {  
			        case MotionEvent.ACTION_DOWN:
			        	((myImageBtn)v).setImageAndSize(R.drawable.m1_wx, bwMain);
			        	break;
				    case MotionEvent.ACTION_MOVE:  
				        break;  
				    case MotionEvent.ACTION_CANCEL:  
			    		((myImageBtn)v).setImageAndSize(R.drawable.m1_wx_2, bwMain);
					    break;  
				    case MotionEvent.ACTION_UP:  
			    		((myImageBtn)v).setImageAndSize(R.drawable.m1_wx_2, bwMain);
			    		clearSeekDirs();
			    		seekDirs = new String[2];
			    		seekDirs[0] = "Android/data/com.tencent.mm/MicroMsg/Download";
			    		seekDirs[1] = "Download/WeiXin";
			    		
			    		local_findWybFiles_ManyDirs();			    		
				        break;  
				    default:  
				        break;  
			    } 
			    return true;
			}});	
			mBtnsRow.addView(Btn1);
			
			myImageBtn Btn0 = new myImageBtn(mbobo);
			Btn0.setImageAndSize(R.drawable.m1_baidu_2, bwMain);				
			Btn0.setClickable(true);
			Btn0.setOnTouchListener(new View.OnTouchListener() {    
				public boolean onTouch(View v, MotionEvent event) {  
					switch (event.getAction()) {  
						case MotionEvent.ACTION_DOWN:
							((myImageBtn)v).setImageAndSize(R.drawable.m1_baidu, bwMain);
							break;
						case MotionEvent.ACTION_MOVE:  
							break;  
						case MotionEvent.ACTION_CANCEL:  
							((myImageBtn)v).setImageAndSize(R.drawable.m1_baidu_2, bwMain);
							break;  
						case MotionEvent.ACTION_UP:  
							((myImageBtn)v).setImageAndSize(R.drawable.m1_baidu_2, bwMain);

							// Searches a single folder under the storage root to depth 5, with the
							// second string as the source label.
							local_findWybFiles("BaiduNetdisk","百度网盘下载", 5);
							break;  
						default:  
							break;  
					} 
					return true;
				}});							
			mBtnsRow.addView(Btn0);	
			
			myImageBtn gbtn = new myImageBtn(mbobo);
			gbtn.setImageAndSize(R.drawable.m1_auto_2, bwMain);				
			gbtn.setClickable(true);
			gbtn.setOnTouchListener(new View.OnTouchListener() {    
				public boolean onTouch(View v, MotionEvent event) {  
					switch (event.getAction()) {  
						case MotionEvent.ACTION_DOWN:
							((myImageBtn)v).setImageAndSize(R.drawable.m1_auto, bwMain);
							break;
						case MotionEvent.ACTION_MOVE:  
							break;  
						case MotionEvent.ACTION_CANCEL:  
							((myImageBtn)v).setImageAndSize(R.drawable.m1_auto_2, bwMain);
							break;  
						case MotionEvent.ACTION_UP:  
							((myImageBtn)v).setImageAndSize(R.drawable.m1_auto_2, bwMain);

							// An empty root makes local_findWybFiles search from the storage root
							// itself.
							local_findWybFiles("","自动查找", 5);
							break;  
						default:  
							break;  
					} 
					return true;
				}});								
			mBtnsRow.addView(gbtn);
			
	        pauseBox.addView(mBtnsRow,new TableLayout.LayoutParams(FP,WC));	
	        
					
		}
	}	
	
	/**
	 * Reads the string saved by saveMStr, or an empty string when none is stored.
	 */
	public String getMStr(){
		SharedPreferences user =mbobo.getSharedPreferences("user3_info", 0);
		return user.getString("pcListStr", "");
	}	
	
	/**
	 * Stored with commit, which writes synchronously before returning.
	 */
	public void saveMStr(String result){
	
		SharedPreferences user =mbobo.getSharedPreferences("user3_info", 0);
		SharedPreferences.Editor editobj = user.edit(); // 获取编辑器
		editobj.putString("pcListStr", result);
		editobj.commit();
	}
	
	/**
	 * Runs only while bmpBtn1 is null. Each scale is target over source size, e.g. a target of 90
	 * px over a 60 px source gives 1.5; the source is recycled only when createBitmap returned a
	 * new bitmap. A failure part way is swallowed and can leave bmpBtn2 unset.
	 */
	public void setBmpBlank(){
		if(bmpBtn1 == null){
			try{
				Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_exit3_3);
				int w1 = mbobo.getPX(45);
				int h1 = mbobo.getPX(45);
				
				int width = bmp0.getWidth();
				int height = bmp0.getHeight();
				
				float temp1 = (float) w1/width;
				float temp2 = (float) h1/height;
				float scaleX = (float)temp1;
				float scaleY = (float)temp2;
				
				Matrix matrix = new Matrix();  
				matrix.postScale(scaleX, scaleY);
				bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, width, height, matrix, true);	
				if(bmpBtn1 != bmp0) bmp0.recycle();
				bmp0 = null;
			
				
				bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),R.drawable.top_my3e);
				width = bmp0.getWidth();
				height = bmp0.getHeight();
				
				temp1 = (float) w1/width;
				temp2 = (float) h1/height;
				scaleX = (float)temp1;
				scaleY = (float)temp2;
				
				Matrix matrix2 = new Matrix();  
				matrix2.postScale(scaleX, scaleY);
				bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, width, height, matrix2, true);	
				if(bmpBtn2 != bmp0) bmp0.recycle();
				bmp0 = null;
			}catch(Throwable e){}
		}
	}	
	
	/**
	 * Releases adapter memory and both button bitmaps; the fields keep their references
	 * afterwards.
	 */
	public void clearMemory(){
		if(mAdapter != null){
			mAdapter.clearMemory();
		}
		if (bmpBtn1 != null){
			bmpBtn1.recycle();
		}
		if (bmpBtn2 != null){
			bmpBtn2.recycle();
		}
	}

	public void showBanner(){
		LinearLayout box1 =(LinearLayout)findViewById(R.id.friendTop2Box);
		if(box1 != null){
			box1.removeAllViews();
			
			ViewGroup.LayoutParams  lp1= box1.getLayoutParams();  	
			// Banner height is 0.3125 of the shorter screen side, e.g. 1080 gives 337 after the
			// int cast drops the .5.
			lp1.height = (int) (mbobo.minScreenWidth * 0.3125);
			
			box1.setBackgroundResource(R.drawable.pc_01);	
			
			box1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}
	}		
	
	
	/**
	 * Clears the list and notifies the adapter so old rows vanish before the search starts. An
	 * empty rootfile searches the storage root at depth 5 and ignores ceng; otherwise the folder
	 * is taken relative to the root, searched with ceng, and a missing folder shows a dialog.
	 * Nothing happens without mounted storage except an error dialog.
	 */
	public void local_findWybFiles(final String rootfile, final String inFrom, final int ceng){
		if(mList == null){
			mList = new ArrayList<HashMap<String,Object>>();
		}else{
			mList.clear();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		///发现SD卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
	        File myFile = Environment.getExternalStorageDirectory(); 
			addProgressShow();
			try{
				
				if(rootfile.equals("")){
					mySeekFiles asyncTask02 = new mySeekFiles(mbobo,this,5);
					asyncTask02.setFileFrom(inFrom);
					asyncTask02.execute(myFile);	
				}else{
					File file1 = new File(Environment.getExternalStorageDirectory(),rootfile);
					if(!file1.exists()){
						mbobo.ShowDlg1("未发现指定文件夹");
					}else{
				        mySeekFiles asyncTask02 = new mySeekFiles(mbobo,this,ceng);
						asyncTask02.setFileFrom(inFrom);
						asyncTask02.execute(file1);	
					}
				}
			}catch(Throwable e){}
		}else{
			mbobo.ShowDlg("没有发现SD卡!");
		}
	}
	
	/**
	 * Same reset as local_findWybFiles, but always starts from the storage root at depth 5 with
	 * the "ManyDirs" label. The task is given this panel, whose seekDirs holds the folder list; a
	 * null seekDirs throws here and is swallowed.
	 */
	public void local_findWybFiles_ManyDirs(){
		if(mList == null){
			mList = new ArrayList<HashMap<String,Object>>();
		}else{
			mList.clear();
		}
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
	        File myFile = Environment.getExternalStorageDirectory(); 
			addProgressShow();
			try{
				// 搜索 seekDirs 中列出的各个目录
				if(seekDirs.length > 0){
					mySeekFiles asyncTask02 = new mySeekFiles(mbobo,this,5);
					asyncTask02.setFileFrom("ManyDirs");
					asyncTask02.execute(myFile);	
				}
			}catch(Throwable e){}
		}else{
			mbobo.ShowDlg("没有发现SD卡!");
		}
	}
	

	/**
	 * Shows the given count in the progress text; it does nothing once hideProgressShow has
	 * cleared progressShow.
	 */
	public void updateSeekProgress(int pos){
		if(progressShow != null){
			progressShow.setText("文件查找中(" + String.valueOf(pos) + ")");
		}
	}

	
	pcPad_adapter mAdapter = null;		
	/**
	 * Always hides the progress box first. An empty result only shows a dialog and leaves the list
	 * already cleared by the search. Otherwise the rows are copied into mList, sorted by path for
	 * "hand_seek" or newest time first for any other style, and shown.
	 */
	public void addItemToList(List<HashMap<String,Object>> list1, String inShowStyle,String infrom){
		hideProgressShow();
		if(list1.size() == 0){
			mbobo.ShowDlg1("未找到下载后的课件");
		}else{
		
			if(mList == null){
				mList = new ArrayList<HashMap<String,Object>>();
			}else{
				mList.clear();
			}
			mList.addAll(list1);
			
			if(mList != null){
				if(inShowStyle.equals("hand_seek")){
					Collections.sort(mList, new FileComparator_name());	
				}else{
					Collections.sort(mList, new FileComparator_time());	
				}
				
			}
			
			// Results from a sub-folder get a leading back row whose path "returnBaidu"
			// openBaiduDir recognises and answers by rerunning the top-level folder search.
			if(infrom.equals("baiduSubfold") ){
				//在此添加一个返回
				HashMap<String,Object> map = new HashMap<String,Object>();	
				map.put("itemTitle", "返回");
				map.put("imageTitle", R.drawable.mulu_webdown);
				
				map.put("itemText","返回百度网盘本地文件夹");
				map.put("time", "");
				map.put("path","returnBaidu");
				map.put("from","返回百度网盘本地文件夹");
				map.put("tag","dir");
				mList.add(0, map);
			}
			
			
			if(mList == null){
				showListBox_blank();	
			}else
			if(mList.size() == 0){
				showListBox_blank();
			}else{
				showList(true);
			}
		}
	}
	
	
	/**
	 * The first call builds the adapter and ListView; later calls only notify the adapter, so the
	 * isNew flag matters only on that first call, where false restores the saved scroll position.
	 */
	public void showList(final boolean isNew){
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new pcPad_adapter(mbobo,mList,mbobo,this);	
			
			try{
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
					File myFile = Environment.getExternalStorageDirectory(); 
					
					// The adapter gets the canonical storage root path when storage is mounted;
					// errors leave it unset.
					mAdapter.setSdcardPath(myFile.getCanonicalPath());
				}
			}catch(Throwable e){}			
			
			
			listView = null;
			listView = new ListView(mbobo);   
			// A zero cache colour hint keeps the list background from turning dark while it
			// scrolls.
			listView.setCacheColorHint(0);  
			listView.setAdapter(mAdapter);  	
			listView.setFooterDividersEnabled(true);
			Drawable mm1 = new ColorDrawable(0xff93a1ac);
			listView.setDivider(mm1);  
			listView.setDividerHeight(2);
			
			LinearLayout box1 = (LinearLayout)findViewById(R.id.shareListBox);
			if (box1 != null){
				box1.removeAllViews();
				box1.setBackgroundColor(Color.rgb(255, 255, 255));	
				box1.addView(listView);
				if(!isNew){
					getLastPos();
				}
			}			
		}
	}
	


	/**
	 * Resolves the canonical path, then opens straight from the stored details when isMpFileHad
	 * and a non-empty writer is found there. Otherwise it calls openWybFile and opens with the
	 * fields that call filled in. Any exception is swallowed with no message.
	 */
	public void openWyb_adapter(int pos, String sPath ){
		try{
			File file4 = new File(sPath);
			String filename = file4.getCanonicalPath();
			
			wybfile wyb = new wybfile();
			wyb.init(mbobo, filename);
			if (wyb.isMpFileHad()){
				String writer = wyb.getWriterFromReg();
				String viptag = wyb.getVipTagReg();
				String mpfile = wyb.mpFile;						
				if (!writer.equals("")){
					if (!writer.equals("")){
						if (!writer.equals("")){
							
							mbobo.showWybMain(0, mpfile, writer, viptag, -1, "");
							return;
						}
					}
				}
			}
			
			wyb.openWybFile();

			String writer = wyb.writer;
			String mpfile = wyb.mpFile;	
			String vipTag = wyb.vipTag;
			
			mbobo.showWybMain(0, mpfile, writer, vipTag, -1, "");
			
		}catch(Throwable e){}
   		
	}	
	
	/**
	 * Expands the box to getPX(50) and puts in a new red TextView, which becomes the target of
	 * updateSeekProgress.
	 */
	public void addProgressShow(){
		LinearLayout box1 =(LinearLayout)findViewById(R.id.timeShowBox);
		if(box1 != null){
			box1.removeAllViews();
			
			ViewGroup.LayoutParams  lp1= box1.getLayoutParams();  	
			lp1.height = mbobo.getPX(50);
			
			box1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
			
	        progressShow = new TextView(mbobo);
	        progressShow.setTextSize(16);
			progressShow.setGravity(Gravity.CENTER);	
			progressShow.setTextColor(Color.rgb(255, 0, 0));		

			progressShow.setPadding(5, 5, 5, 5);
			box1.addView(progressShow);
		}			
		
	}
	/**
	 * Collapses the box to zero height and drops progressShow so later progress updates do
	 * nothing.
	 */
	public void hideProgressShow(){
		LinearLayout box1 =(LinearLayout)findViewById(R.id.timeShowBox);
		if(box1 != null){
			box1.removeAllViews();
			
			ViewGroup.LayoutParams  lp1= box1.getLayoutParams();  	
			lp1.height = mbobo.getPX(0);
			
			box1.setClickable(false);

			progressShow = null;
		}			
		
	}	

	/**
	 * Holds the row and path waiting for confirmation; opening a second dialog overwrites them.
	 */
	int pos_del = 0;
	String path_del = "";
	/**
	 * The delete happens only on the positive button, using the stored values.
	 */
	public void dlg_deleItem(final int pos,final String path){
		pos_del = pos;
		path_del = path;
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		final String title = "删除课件";     	
		builder.setMessage("确定删除本课件吗?");
		builder.setTitle(title).setIcon(R.drawable.ic_launcher);
		 
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				deleItem(pos_del,path_del);
				
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();    		
		
	}
	/**
	 * The "returnBaidu" value from the back row reruns the top-level search. Any other value is an
	 * absolute folder searched at depth 0 with the "baiduSubfold" label, so its results get a back
	 * row; this path shows no progress box.
	 */
	public void openBaiduDir(String rootfile){
		//先检查是否有"返回" 标识，有的话再显示百度网盘全部下载目录
		
		if(rootfile.equals("returnBaidu")){
			local_findWybFiles("BaiduNetdisk","百度网盘下载", 5);
		}else{
			if(mList == null){
				mList = new ArrayList<HashMap<String,Object>>();
			}else{
				mList.clear();
			}
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
			
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { 
				mbobo.ShowDlg("没有发现SD卡!");
			}else{
				try{    
					File file1 = new File(rootfile);
					if(!file1.exists()){
						mbobo.ShowDlg1("未发现指定文件夹");
					}else{
						mySeekFiles asyncTask02 = new mySeekFiles(mbobo,this,0);
						asyncTask02.setFileFrom("baiduSubfold");
						asyncTask02.execute(file1);	
					}					
				}catch(Throwable e){}
			}
		}		
		
	}	
	
	/**
	 * Deletes only when pos is in range and the row at pos still has the same path, so an index
	 * that no longer matches deletes nothing. With isMpFileHad it removes the file, its mpFile and
	 * mpFile plus ".jpg"; an "ebook" row goes through delFileDir; any other row is a single file
	 * delete. Failed deletes are ignored, and the row is removed either way.
	 */
	public void deleItem(int pos, String path){
		if(mList != null){
			int c1 = mList.size(); 
			if(c1 > 0){
				if(pos < c1){
					String wybpath = mList.get(pos).get("path").toString();
					if(wybpath.equals(path)){
						
						wybfile wyb = new wybfile();
						wyb.init(mbobo, wybpath);
						if (wyb.isMpFileHad()){
							String mpfile = wyb.mpFile;	

							File filewyb = new File(wybpath);
							if (filewyb.exists()){
								filewyb.delete();
							}
							File filemp = new File(mpfile);
							if (filemp.exists()){
								filemp.delete();
							}
							File filejpg = new File(mpfile + ".jpg");
							if (filejpg.exists()){
								filejpg.delete();
							}
						}else{
							File filewyb = new File(wybpath);
							if ("ebook".equals(mList.get(pos).get("tag"))){
								mbobo.delFileDir(filewyb);
							}else if (filewyb.exists()){
								filewyb.delete();
							}
						}
						mList.remove(pos);
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}
		
		
	}


	/**
	 * Orders rows by path ignoring case, reduced to -1, 0 or 1; a row without a path throws and is
	 * treated as equal.
	 */
	public class FileComparator_name implements Comparator<HashMap<String,Object>> {
		public int compare(HashMap<String,Object> map1, HashMap<String,Object> map2) {
    		int i = 0;
    		try{
	    		String file1 = map1.get("path").toString();
	    		String file2 = map2.get("path").toString();
	    		
	    		int ii = file1.compareToIgnoreCase(file2);
	    		if(ii > 0){
	    			i = 1;
	    		}else if(ii < 0){
	    			i = -1;
	    		}
    		}catch(Throwable e){}
    		return i;
    	}
    }
    //时间比较
    public class FileComparator_time implements Comparator<HashMap<String,Object>> { 
        public int compare(HashMap<String,Object> map1, HashMap<String,Object> map2) { 
        	int i = 0;
        	try{
	    		String file1 = map1.get("time").toString();
	    		String file2 = map2.get("time").toString();
	    		
	    		int ii = file1.compareToIgnoreCase(file2);
	    		if(ii > 0){
	    			i = -1;	
	    		}else if(ii < 0){
	    			i = 1;
	    		}        		
        	}catch(Throwable e){}
    		return i;
    	}        	
    }	
	
}
