/*
 * Builds a panel that fetches a remote list of link entries, parses them into maps and shows them
 * in a ListView backed by wybQQPad_adapter. init must run first, because every other method uses
 * mbobo; myMain then draws the banner, the blank list box and the bottom buttons, creates mList
 * and starts the request through myPostPhp. parseBoboStr turns response text into entries and
 * calls showList, which builds the adapter once and later only notifies it, since the adapter
 * holds the same list object. Tapping a row comes back into openQQGroup_adapter, which routes by
 * the entry's kind. The scroll position and a cached list string live in the "user3_info"
 * preferences.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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
import java.util.HashMap;
import java.util.List;

public class wybQQPad  extends LinearLayout {
	private bobo16Activity mbobo = null;
	
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;

	List<HashMap<String, Object>> mList = null;
	ListView listView = null;

	String type = "";
	String mTitle = "电脑同步";
	String link = "";

	talkPad1 talk1 = null;
	mpLib mplib = null;

	/**
	 * Size for the bottom buttons; the default of 100 is replaced by getPX(50) in init before any
	 * button is built.
	 */
	int bwMain = 100;
	
	TextView progressShow = null;
	
	String[] seekDirs = null;
	
	webPad webpad = null;

	wybQQPad_adapter mAdapter = null;

	public wybQQPad(Context context) {
		super(context);
	}

	public wybQQPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(bobo16Activity inbobo, boolean isNew) {
		LayoutInflater inflater = (LayoutInflater) (getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		inflater.inflate(R.layout.pcpad, this, true);

		mbobo = inbobo;
		// Set before myMain, because ShowBtmBtns sizes both buttons with bwMain.
		bwMain = mbobo.getPX(50);

		myMain(isNew);
	}

	public void myMain(boolean isNew) {

		setBmpBlank();
		showBanner();
		showListBox_blank();
		ShowBtmBtns();

		
		// mList must exist before parsing: with mList null, mList.add throws, the inner catch
		// returns, and nothing is shown.
		mList = new ArrayList<HashMap<String, Object>>();

		getWebList();
	}
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Used only for the bottom button row: full width, height wrapped to the buttons.
	 */
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	public void getWebList() {
	
		myPostPhp php1 = new myPostPhp(this);
		// Hands this panel to myPostPhp, with a request name and the list address as the execute
		// arguments.
		php1.execute("wybQQList", "http://vip.pad-server.example/show/wyb_GetQQList_rds.php");
		
		 
	}

	// Records are separated by "*@*", fields within a record by "|".
	// A malformed record stops parsing without showing the list.
	public void parseBoboStr(String remaining) {
		// Clearing rather than replacing the list keeps the adapter, which holds this same object,
		// in step, so a second parse replaces the rows instead of appending to them.
		if(mList!=null){
			mList.clear();
		}
		
		try {
			while (true) {
				// Worked example: "a|b|c|qq|k|p.jpg|i|*@*" yields one entry with name a, value b,
				// gid c, kind qq, key k, pic p.jpg and info i. Every field needs its own trailing
				// bar, and text after the seventh bar is dropped. Text after the last separator is
				// never parsed.
				int sep = remaining.indexOf("*@*");
				if (sep >= 0) {
					String current = remaining.substring(0, sep);

					HashMap<String, Object> map = new HashMap<String, Object>();
					try {
						int bar = -1;
						bar = current.indexOf("|");
						if (bar >= 0) {
							String name = current.substring(0, bar);
							current = current.substring(bar+1);
							
							map.put("name", name);
							
							bar = current.indexOf("|");
							if(bar>=0){
								String value = current.substring(0, bar);
								current = current.substring(bar+1);
								
								map.put("value", value);
								
								
								
								bar = current.indexOf("|");
								if(bar>=0){
									String gid = current.substring(0, bar);
									current = current.substring(bar+1);
									
									map.put("gid", gid);
									
									bar = current.indexOf("|");
									if(bar>=0){
										String kind = current.substring(0, bar);
										current = current.substring(bar+1);
										
										map.put("kind", kind);
										
										bar = current.indexOf("|");
										if(bar>=0){
											String key = current.substring(0, bar);
											current = current.substring(bar+1);
											
											map.put("key", key);
											
											
											bar = current.indexOf("|");
											if(bar>=0){
												String pic = current.substring(0, bar);
												current = current.substring(bar+1);
												
												map.put("pic", pic);
												
												bar = current.indexOf("|");
												if(bar>=0){
													String info = current.substring(0, bar);
													current = current.substring(bar+1);
													
													map.put("info", info);				
													
													// The "item" tag makes the adapter choose row type
													// 0, the only type it fills in.
													map.put("tag", "item");
													mList.add(map);
												}else{
													// Records added before the bad one stay in mList,
													// but showList is not called for them here.
													return;	
												}
											}else{
												return;	
											}
										}else{
											return;	
										}
									}else{
										return;	
									}
								}else{
									return;	
								}
							}else{
								return;	
							}
						}else{
							return;	
						}
					} catch (Throwable ex) {
						return;
					}
					// Skips the three-character separator so the next loop pass starts at the
					// following record.
					remaining = remaining.substring(sep + 3);
				} else {
					// Reached once no separator remains, including for an empty response, so a
					// valid list always ends in showList; isNew true keeps the saved scroll
					// position from being applied.
					showList(true);
					return;
				}
			}
		} catch (Throwable ex) {

		}
	}


	/**
	 * Restores the row saved by saveLastPos. Position 0 is treated as nothing to restore, and a
	 * saved position at or past the current list size is ignored, since the list may now be
	 * shorter.
	 */
	public void getLastPos() {
		try {
			if (mList == null || mList.size() == 0 || listView == null) {
				return;
			}

			SharedPreferences user = mbobo.getSharedPreferences("user3_info",
					0);

			int pos = user.getInt("wybQQPadPos", 0);
			if (pos != 0 && pos < mList.size()) {
				listView.setSelection(pos);
			}
		} catch (Throwable ex) {

		}
	}

	public void saveLastPos() {
		try {
			if (listView == null) {
				return;
			}

			// Only a positive first-visible position is written, so scrolling back to the top
			// leaves any earlier saved value in place.
			int pos = listView.getFirstVisiblePosition();
			if (pos > 0) {
				SharedPreferences user = mbobo.getSharedPreferences(
						"user3_info", 0);
				SharedPreferences.Editor editor = user.edit();

				editor.putInt("wybQQPadPos", pos);
				editor.commit();
			}
		} catch (Throwable ex) {

		}
	}

	/**
	 * Shows a placeholder background until the list arrives. The empty click listener makes the
	 * box clickable, so taps on it are consumed there.
	 */
	public void showListBox_blank() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.shareListBox);

		if (box1 != null) {
			box1.removeAllViews();

			box1.setBackgroundResource(R.drawable.lesson_bk09);
			box1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}

			});

		}

	}

	/**
	 * Builds one table row holding two image buttons. Each button shows its pressed image on DOWN,
	 * restores the normal image on UP and CANCEL, and acts only on UP, so a cancelled press does
	 * nothing.
	 */
	public void ShowBtmBtns() {

		TableLayout pauseBox = (TableLayout) findViewById(R.id.btnBoxs);

		if (pauseBox != null) {
			pauseBox.setBackgroundResource(R.drawable.line_up_fff);

			pauseBox.removeAllViews();
			// Stretching all columns splits the row width evenly between the two buttons.
			pauseBox.setStretchAllColumns(true);

			pauseBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

			TableRow mBtnsRow = new TableRow(mbobo);

			myImageBtn Btn1 = new myImageBtn(mbobo);

			Btn1.setImageAndSize(R.drawable.m1_word_2, bwMain);

			Btn1.setClickable(true);

			Btn1.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(R.drawable.m1_word,
								bwMain);

						break;

					case MotionEvent.ACTION_UP:

						((myImageBtn) v).setImageAndSize(
								R.drawable.m1_word_2, bwMain);

						
						// Opens the help page bundled in the app's assets inside an in-app web
						// pad.
						mbobo.addWebPad("句句APP操作指南", "file:///android_asset/help.html", false);
						
						break;

					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(
								R.drawable.m1_word_2, bwMain);
						break;

					}

					// Returning true claims the gesture, which is what lets the later UP and
					// CANCEL events reach this listener.
					return true;
				}
			});
			mBtnsRow.addView(Btn1);

		
			

			myImageBtn fftBtn = new myImageBtn(mbobo);

			fftBtn.setImageAndSize(R.drawable.m1_my_2, bwMain);

			fftBtn.setClickable(true);

			fftBtn.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(R.drawable.m1_my,
								bwMain);

						break;

					case MotionEvent.ACTION_UP:

						((myImageBtn) v).setImageAndSize(R.drawable.m1_my_2,
								bwMain);

						mbobo.showUserInfoPad("我的信息", "user");
						break;

					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(R.drawable.m1_my_2,
								bwMain);

						break;

					}

					return true;
				}
			});
			mBtnsRow.addView(fftBtn);
			
			
			
			
			pauseBox.addView(mBtnsRow, new TableLayout.LayoutParams(
					FP, WC));

		}
	}

	/**
	 * Returns the cached list text stored under "wybQQListStr", or the empty default when nothing
	 * has been saved.
	 */
	public String getMStr() {
		SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);
		String mUsername = user.getString("wybQQListStr", "");
		return mUsername;
	}

	public void saveMStr(String result) {
		SharedPreferences user = mbobo.getSharedPreferences("user3_info", 0);

		SharedPreferences.Editor editor = user.edit();
		editor.putString("wybQQListStr", result);
		editor.commit();
	}

	/**
	 * Runs only while bmpBtn1 is null. Both icons are scaled to a getPX(45) square: for example,
	 * if getPX(45) is 90 and a source is 180 by 120, the scales are 0.5 and 0.75.
	 */
	public void setBmpBlank() {
		if (bmpBtn1 == null) {
			try {
				Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
						R.drawable.top_exit3_3);
				float scaleWidth = (float) mbobo.getPX(45) / bmp0.getWidth();
				float scaleHeight = (float) mbobo.getPX(45) / bmp0.getHeight();

				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(),
						bmp0.getHeight(), matrix, true);
				// createBitmap can return the source itself when no scaling is needed, so the
				// source is recycled only when a new bitmap was made.
				if(bmpBtn1 != bmp0) bmp0.recycle();

	
				bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
						R.drawable.top_my3e);
				scaleWidth = (float) mbobo.getPX(45) / bmp0.getWidth();
				scaleHeight = (float) mbobo.getPX(45) / bmp0.getHeight();

				Matrix matrix2 = new Matrix();
				matrix2.postScale(scaleWidth, scaleHeight);
				bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(),
						bmp0.getHeight(), matrix2, true);
				if(bmpBtn2 != bmp0) bmp0.recycle();
			} catch (Throwable ex) {

			}
		}
	}

	/**
	 * The adapter clears the same list object as mList, so this panel's list is emptied too; the
	 * recycled bitmaps must not be drawn after this call.
	 */
	public void clearMemory() {
		if (mAdapter != null) {
			mAdapter.clearMemory();
		}

		if (bmpBtn1 != null) {
			bmpBtn1.recycle();
		}

		if (bmpBtn2 != null) {
			bmpBtn2.recycle();
		}

	}

	public void showBanner() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.friendTop2Box);
		if (box1 != null) {
			box1.removeAllViews();
			ViewGroup.LayoutParams lp1 = box1.getLayoutParams();
			
			// Banner height is 0.3125 of mbobo.minScreenWidth, truncated: 1080 gives 337.
			lp1.height = (int) (mbobo.minScreenWidth*0.3125);
			
			box1.setBackgroundResource(R.drawable.pc_02);
			box1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
	}

	/**
	 * The first call creates the adapter and ListView and replaces the placeholder box. Later
	 * calls only notify, because the adapter reads mList by reference.
	 */
	public void showList(boolean isNew) {
		
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new wybQQPad_adapter(mbobo, mList, mbobo, this);

			try {
				String status = Environment.getExternalStorageState();
				// The storage path is handed to the adapter only when external storage is mounted;
				// otherwise the adapter keeps its empty default.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					File myFile = Environment.getExternalStorageDirectory();
					mAdapter.setSdcardPath(myFile.getCanonicalPath());
				}
			} catch (Throwable ex) {

			}

			listView = null;
			listView = new ListView(mbobo);

			// A zero cache hint is transparent, so scrolling does not paint a solid color behind
			// the rows.
			listView.setCacheColorHint(0);

			listView.setAdapter(mAdapter);
			listView.setFooterDividersEnabled(true);

			listView.setDivider(new ColorDrawable(0xff93a1ac));
			listView.setDividerHeight(2);

			LinearLayout box1 = (LinearLayout) findViewById(R.id.shareListBox);

			if (box1 != null) {
				box1.removeAllViews();
				box1.setBackgroundColor(Color.rgb(255, 255, 255));
				box1.addView(listView);

				// A saved scroll position is restored only for a list that is not new.
				if (!isNew) {
					getLastPos();
				}
			}
		}
		

	}
	
	/**
	 * Routes a tapped entry by kind: "qq" joins with the key, "wx" does nothing, "web" and
	 * "netdisk" open the key as a URI through ACTION_VIEW, and "net" opens it in an in-app web pad
	 * under the title. Other kinds are ignored. Any failure, such as no app able to handle the
	 * URI, is swallowed by the catch.
	 */
	public void openQQGroup_adapter(String kind, String title, String key){
		try{
			if(kind.equals("qq")){
				mbobo.joinQQGroup(key);
			}else if(kind.equals("wx")){
			}else if(kind.equals("web") || kind.equals("netdisk")){
				String url = key;
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mbobo.startActivity(intent);
			}else if(kind.equals("net")){
				mbobo.addWebPad(title, key, true);

			}
		}catch(Throwable ex){
			
		}
	}
	
	/**
	 * Opens a getPX(50) strip holding a centered red TextView. hideProgressShow collapses the
	 * strip and sets progressShow to null, so callers must check for null before writing to it.
	 */
	public void addProgressShow(){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.timeShowBox);
		if(box1!=null){
			box1.removeAllViews();
			ViewGroup.LayoutParams lp1 = box1.getLayoutParams();
			
			lp1.height = mbobo.getPX(50);

			box1.setOnClickListener(new OnClickListener() {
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
	
	public void hideProgressShow(){
		LinearLayout box1 = (LinearLayout) findViewById(R.id.timeShowBox);
		if(box1!=null){
			box1.removeAllViews();
			ViewGroup.LayoutParams lp1 = box1.getLayoutParams();
			
			lp1.height = mbobo.getPX(0);
			
			box1.setClickable(false);
			progressShow = null;
		}
	}

	 

}
