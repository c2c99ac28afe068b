/*
 * A panel that lists lesson files found on external storage and lets the user open or delete them.
 * init inflates the layout, stores the activity and builds the banner, an empty list box and two
 * bottom buttons, then starts a background scan of 3edata/share with mySeekFiles. The scan results
 * reach addItemToList, which fills the shared mList, sorts it newest first and builds the ListView
 * through showList. Deletion passes through a confirm dialog that keeps its target in pos_del and
 * path_del. Every method that reaches mbobo needs init to have run first.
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
import android.os.Environment;
import android.util.AttributeSet;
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

/**
 * A LinearLayout whose children all come from R.layout.pcpad, which init inflates into it.
 */
public class wybOutputPad extends LinearLayout {

	/**
	 * Set only in init. Until then it is null, so any method that uses it fails before init.
	 */
	private bobo16Activity mbobo = null;
	/**
	 * Row maps with at least "path" and "time" keys. After it is first created it is only cleared
	 * and refilled, never reassigned, so the adapter built from it in showList keeps the same list
	 * object.
	 */
	List<HashMap<String, Object>> mList = null;
	ListView listView = null;
	String type = "";

	String mTitle = "电脑同步";
	String link = "";
	talkPad1 talk1 = null;
	mpLib mplib = null;
	/**
	 * Size in pixels for the bottom buttons. init replaces the default 100 with getPX(50).
	 */
	int bwMain = 100;
	TextView progressShow = null;

	String[] seekDirs = null;
	/**
	 * Hold the delete target while the dialog is open, because the click listener reads them only
	 * when the user confirms.
	 */
	int pos_del = 0;
	String path_del = "";
	webPad webpad = null;
	wybOutPutPad_adapter mAdapter = null;

	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;

	public wybOutputPad(Context context) {
		super(context);
	}

	public wybOutputPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Inflates pcpad with this view as the attached root, so findViewById in the other methods
	 * searches the inflated children.
	 */
	public void init(bobo16Activity inbobo, boolean isNew) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.pcpad, this, true);

		mbobo = inbobo;
		bwMain = mbobo.getPX(50);
		myMain(isNew);
	}

	public void myMain(boolean isNew) {
		// 显示及初始化控件
		setBmpBlank();
		showBanner();
		showListBox_blank();
		ShowBtmBtns();
		// The startup scan searches two layers deep. The first bottom button repeats this same
		// call.
		local_findWybFiles("3edata/share", "课件目录(/3edata/share)", 2);
	}

	public void dlg_deleItem(final int pos, final String path) {
		pos_del = pos;
		path_del = path;
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);

		builder.setMessage("确定删除本课件吗?");
		builder.setTitle("删除课件").setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleItem(pos_del, path_del);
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
	 * Deletes only when the row at pos still has the same path. For example, if a rescan has
	 * replaced the list since the dialog opened, the paths differ and nothing is removed. The row
	 * is removed even when the file was already gone.
	 */
	public void deleItem(int pos, String path) {
		if (mList != null) {
			int count = mList.size();
			if (count > 0 && pos < count) {
				String wybpath = mList.get(pos).get("path").toString();
				if (wybpath.equals(path)) {
					// 删除文件
					File filewyb = new File(wybpath);
					if (filewyb.exists()) {
						filewyb.delete();
					}
					mList.remove(pos);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		}

	}

	// 1. 将搜索到的课件列表加入到list里面
	public void addItemToList(List<HashMap<String, Object>> list) {
		// Runs before the early returns, so the progress box collapses even when nothing was
		// found.
		hideProgressShow();
		if (list.size() == 0) {
			mbobo.ShowDlg1("未找到外语宝课件");
			return;
		}
		// Both early returns leave mList as it was; it was already cleared when the scan started.
		if (mbobo.mSN.userID.equals("")) {
			mbobo.ShowDlg1("用户未注册");
			return;
		}
		// 增加到list
		if (mList == null) {
			mList = new ArrayList<HashMap<String, Object>>();
		} else {
			mList.clear();
		}

		mList.addAll(list);

		// FileComparator_time1 puts the largest "time" string first.
		if (mList != null)
			Collections.sort(mList, new FileComparator_time1());
		if (mList == null) {
			showListBox_blank();
		} else {
			if (mList.size() == 0) {
				showListBox_blank();
			} else {
				// Passing true means no saved scroll position is restored.
				showList(true);
			}
		}
	}

	/**
	 * Empties the list and refreshes any adapter before scanning, so old rows vanish right away.
	 * The scan runs asynchronously through execute. A missing directory or an empty rootfile
	 * starts no scan, and any exception is swallowed.
	 */
	public void local_findWybFiles(String rootfile, String inFrom, int layer) {
		if (mList == null) {
			mList = new ArrayList<HashMap<String, Object>>();
		} else {
			mList.clear();
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}

		try {
			// 查找文件夹
			if (!rootfile.equals("")) {
				File rootDir = new File(
						Environment.getExternalStorageDirectory(), rootfile);
				if (rootDir.exists()) {
					mySeekFiles seekTask = new mySeekFiles(mbobo, this, layer);
					seekTask.setFileFrom(inFrom);
					seekTask.execute(rootDir);
				}
			}

		} catch (Throwable ex) {
		}
	}

	// 2. 获取上次用户浏览的位置
	public void getLastPos() {
		try {
			if (mList == null)
				return;
			if (mList.size() == 0)
				return;
			if (listView == null)
				return;
			SharedPreferences user3Info = mbobo.getSharedPreferences(
					"user3_info", 0);
			int pos = user3Info.getInt("wybQQPadPos", 0);
			// A stored 0, or a position at or beyond the current list size, leaves the list at the
			// top.
			if (pos != 0 && pos < mList.size()) {
				listView.setSelection(pos);
			}
		} catch (Throwable ex) {
		}
	}

	public void saveLastPos() {
		try {
			if (listView == null)
				return;
			int pos = listView.getFirstVisiblePosition();
			// A first visible position of 0 is not written, so the value stored before is kept.
			if (pos > 0) {
				SharedPreferences user3Info = mbobo.getSharedPreferences(
						"user3_info", 0);
				SharedPreferences.Editor editor = user3Info.edit();
				editor.putInt("wybQQPadPos", pos);
				editor.commit();
			}
		} catch (Throwable ex) {
		}
	}

	// 3. 显示空白列表背景
	public void showListBox_blank() {
		LinearLayout box = (LinearLayout) findViewById(R.id.shareListBox);
		if (box != null) {
			box.removeAllViews();
			box.setBackgroundResource(R.drawable.lesson_bk09);

			// Setting a listener makes the box clickable, so taps on the empty area stop here.
			box.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});
		}
	}

	protected void dialog_qq_help() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		String mm = "    1、导出课件\r\n    在课件标题图上点击，再点击'导出'按钮，选择'QQ文件夹'。\r\n    2、传送文件\r\n    在手机QQ软件的聊天界面，依次选择‘添加(加号按钮)->文件->其他->更多’，选择指定课件。";
		builder.setMessage(mm);
		builder.setTitle("用QQ发送课件").setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	protected void dialog_wx_help() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		String mm = "    1、导出课件\r\n    在课件标题图上点击，再点击'导出'按钮，选择'指定目录(3edata/share/)'。\r\n    2、传送文件\r\n    在微信软件的聊天界面，依次选择‘添加(加号按钮)->文件(需左滑屏幕到下一页)->手机存储(在屏幕左上角)’，选择指定课件。 ";

		builder.setMessage(mm);
		builder.setTitle("用微信发送课件").setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	public void ShowBtmBtns() {
		TableLayout pauseBox = (TableLayout) findViewById(R.id.btnBoxs);
		if (pauseBox != null) {
			pauseBox.setBackgroundResource(R.drawable.line_up_fff);
			pauseBox.removeAllViews();
			pauseBox.setStretchAllColumns(true);
			pauseBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});

			// Clears and rebuilds the box, so each call leaves a single row with two buttons.
			TableRow mBtnsRow = new TableRow(mbobo);

			myImageBtn helpBtn = new myImageBtn(mbobo);
			helpBtn.setImageAndSize(R.drawable.m1_wxhelp_2, bwMain);
			helpBtn.setClickable(true);
			helpBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// ACTION_DOWN shows the pressed image. UP and CANCEL restore the normal one,
					// and only UP runs the action. Returning true keeps the UP and CANCEL events
					// coming to this listener.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(R.drawable.m1_wxhelp,
								bwMain);
						break;
					case MotionEvent.ACTION_UP:
						((myImageBtn) v).setImageAndSize(
								R.drawable.m1_wxhelp_2, bwMain);
						local_findWybFiles("3edata/share", "课件目录(/3edata/share)",
								2);
						dialog_wx_help();
						break;
					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(
								R.drawable.m1_wxhelp_2, bwMain);
						break;
					}
					return true;
				}
			});
			mBtnsRow.addView(helpBtn);

			myImageBtn fftBtn = new myImageBtn(mbobo);
			fftBtn.setImageAndSize(R.drawable.m1_qqhelp_2, bwMain);
			fftBtn.setClickable(true);
			fftBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(R.drawable.m1_qqhelp,
								bwMain);
						break;
					case MotionEvent.ACTION_UP:
						((myImageBtn) v).setImageAndSize(
								R.drawable.m1_qqhelp_2, bwMain);
						// Scans an app's received-files directory five layers deep, then shows the
						// matching help dialog.
						local_findWybFiles(
								"Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
								"QQ文件夹", 5);
						dialog_qq_help();
						break;
					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(
								R.drawable.m1_qqhelp_2, bwMain);
						break;
					}
					return true;
				}
			});
			mBtnsRow.addView(fftBtn);

			TableLayout.LayoutParams btnlayout = new TableLayout.LayoutParams(FP, WC);
			pauseBox.addView(mBtnsRow, btnlayout);

		}
	}

	/**
	 * Shares the user3_info preferences file with the scroll position, under its own key.
	 */
	public String getMStr() {
		SharedPreferences user3Info = mbobo.getSharedPreferences("user3_info",
				0);
		String str = user3Info.getString("wybQQListStr", "");
		return str;
	}

	public void saveMStr(String result) {
		SharedPreferences user3Info = mbobo.getSharedPreferences("user3_info",
				0);
		SharedPreferences.Editor editor = user3Info.edit();
		editor.putString("wybQQListStr", result);
		editor.commit();
	}

	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;

	/**
	 * Builds both scaled bitmaps once; the null check on bmpBtn1 skips later calls. An exception
	 * after bmpBtn1 is built leaves bmpBtn2 null.
	 */
	public void setBmpBlank() {
		if (bmpBtn1 == null) {
			try {
				Bitmap bmp = BitmapFactory.decodeResource(mbobo.getResources(),
						R.drawable.top_exit3_3);
				// Scales the source to getPX(45) pixels square. For example, a 90x90 source with
				// getPX(45)=135 gives a factor of 1.5 on each axis.
				float scaleWidth = ((float) mbobo.getPX(45)) / bmp.getWidth();
				float scaleHeight = ((float) mbobo.getPX(45)) / bmp.getHeight();
				Matrix matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bmpBtn1 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, true);
				// createBitmap can hand back the source itself, so the source is recycled only
				// when a new bitmap was made.
				if(bmpBtn1 != bmp) bmp.recycle();

				bmp = BitmapFactory.decodeResource(mbobo.getResources(),
						R.drawable.top_my3e);
				scaleWidth = ((float) mbobo.getPX(45)) / bmp.getWidth();
				scaleHeight = ((float) mbobo.getPX(45)) / bmp.getHeight();
				matrix = new Matrix();
				matrix.postScale(scaleWidth, scaleHeight);
				bmpBtn2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
						bmp.getHeight(), matrix, true);
				if(bmpBtn2 != bmp) bmp.recycle();
			} catch (Throwable ex) {
			}
		}
	}

	/**
	 * Frees the adapter's memory and both bitmaps. The fields still hold their references, so
	 * setBmpBlank's null check does not rebuild them.
	 */
	public void clearMemory() {
		if (mAdapter != null)
			mAdapter.clearMemory();
		if (bmpBtn1 != null)
			bmpBtn1.recycle();
		if (bmpBtn2 != null)
			bmpBtn2.recycle();
	}

	public void showBanner() {
		LinearLayout box = (LinearLayout) findViewById(R.id.friendTop2Box);
		if (box != null) {
			box.removeAllViews();
			ViewGroup.LayoutParams params = box.getLayoutParams();
			// The banner height is 0.3125 of the smaller screen side. For example, 720 gives 225
			// pixels.
			params.height = (int) (mbobo.minScreenWidth * 0.3125);
			box.setBackgroundResource(R.drawable.pc03);
			box.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {

				}
			});
		}
	}

	// 4. 显示列表
	public void showList(boolean isNew) {
		// Once an adapter exists, later calls only notify it. The ListView is not rebuilt, and
		// isNew has no effect.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			if (mList == null)
				return;
			if (mList.size() == 0)
				return;
			mAdapter = new wybOutPutPad_adapter(mbobo, mList, mbobo, this);

			try {
				// The adapter gets the storage root's canonical path only when the media is
				// mounted; any failure is ignored.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File myFile = Environment.getExternalStorageDirectory();
					mAdapter.setSdcardPath(myFile.getCanonicalPath());
				}
			} catch (Throwable t) {
			}

			listView = null;
			listView = new ListView(mbobo);
			// A zero cache color hint keeps the list from painting a solid color behind its rows
			// while it scrolls.
			listView.setCacheColorHint(0);
			listView.setAdapter(mAdapter);
			listView.setFooterDividersEnabled(true);
			listView.setDivider(new ColorDrawable(0xFF93A1AC));
			listView.setDividerHeight(2);

			LinearLayout box = (LinearLayout) findViewById(R.id.shareListBox);
			if (box != null) {
				box.removeAllViews();
				box.setBackgroundColor(Color.rgb(255, 255, 255));
				box.addView(listView);

				// Only a non-new list restores the saved scroll position.
				if (isNew == false) {
					getLastPos();
				}
			}
		}
	}

	/**
	 * Opens the file by its canonical path and reads writer, mpFile and vipTag after openWybFile
	 * fills them. It then hands them to the activity's viewer. Any failure is silently swallowed.
	 */
	public void openWyb_adapter(final int pos, String sPath) {
		try {
			File file = new File(sPath);
			String filename = file.getCanonicalPath();
			wybfile wyb = new wybfile();
			wyb.init(mbobo, filename);
			wyb.openWybFile();
			String writer = wyb.writer;
			String mpfile = wyb.mpFile;
			String vipTag = wyb.vipTag;
			mbobo.showWybMain(0, mpfile, writer, vipTag, -1, "");
		} catch (Throwable ex) {
		}
	}

	/**
	 * Sorts newest first by descending case-insensitive "time" string order. Equal times return 0.
	 * A missing key or a failure in toString leaves 0.
	 */
	public class FileComparator_time1 implements Comparator<HashMap<String, Object>> {
		public int compare(HashMap<String, Object> map1,
				HashMap<String, Object> map2) {
			int rtn = 0;
			try {
				String p1 = map1.get("time").toString();
				String p2 = map2.get("time").toString();
				int flag = p1.compareToIgnoreCase(p2);
				// The sign is reversed so that larger strings sort first. For example, p1 "b" and
				// p2 "a" give flag>0 and return -1, which puts "b" first.
				if (flag > 0)
					rtn = -1;
				else if (flag < 0)
					rtn = 1;
			} catch (Throwable ex) {
			}
			return rtn;
		}
	}

	/**
	 * Gives the progress box getPX(50) pixels of height and puts a new centered red TextView in
	 * it. progressShow points to that view until hideProgressShow clears it.
	 */
	public void addProgressShow() {
		LinearLayout box = (LinearLayout) findViewById(R.id.timeShowBox);
		if (box != null) {
			box.removeAllViews();
			ViewGroup.LayoutParams params = box.getLayoutParams();
			params.height = mbobo.getPX(50);
			box.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
				}
			});
			progressShow = new TextView(mbobo);
			progressShow.setTextSize(16);
			progressShow.setGravity(android.view.Gravity.CENTER);
			progressShow.setTextColor(Color.rgb(255, 0, 0));
			progressShow.setPadding(5, 5, 5, 5);
			box.addView(progressShow);
		}
	}

	public void hideProgressShow() {
		LinearLayout box = (LinearLayout) findViewById(R.id.timeShowBox);
		if (box != null) {
			box.removeAllViews();
			ViewGroup.LayoutParams params = box.getLayoutParams();
			// getPX(0) collapses the box. The TextView is dropped along with the removed children.
			params.height = mbobo.getPX(0);
			box.setClickable(false);
			progressShow = null;
		}
	}
}
