package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Book list of one main page tab (keyword mKeyWord, "shoucang" = the user's favourites): the
 * banner of the chosen QQ group on top, then the books; a tap opens youdaoMainPad.
 */
public class mainBookPad_youdao extends LinearLayout {

	bobo16Activity mbobo = null;
	String mKeyWord = "";
	int mItem = 0;
	List<HashMap<String, Object>> mList = null;
	mainBookPad_youdao_adapter mAdapter = null;
	ListView listView = null;
	myBmpLib bmpLib = null;
	String preID = "";

	public mainBookPad_youdao(Context context) {
		super(context);
	}

	public void init(bobo16Activity inbobo, String kw, int item) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.mainbookpad2, this, true);
		mbobo = inbobo;
		mKeyWord = kw;
		mItem = item;
		bmpLib = new myBmpLib(mbobo, this);

		ShowBanner_qq();

		// 主书单先显示上次保存的
		if (isMainList()) {
			SharedPreferences user = mbobo.getSharedPreferences("user0_info", 0);
			String saved = user.getString("[m]", "");
			if (saved.indexOf("&@&") > 0) {
				recvBookStr(saved, false, true);
			}
		}
		getBookStr();
	}

	boolean isMainList() {
		return mItem == 1 && !mKeyWord.equals("shoucang");
	}

	String getBookUrl() {
		String kw = mKeyWord;
		try {
			kw = URLEncoder.encode(mKeyWord, "utf-8");
		} catch (Throwable e) {
		}
		return "http://vip.app.example/7ju/youdao_mainbook2.php?kw=" + kw + "&userid=" + mbobo.mSN.userID;
	}

	public void getBookStr() {
		myPostPhp mPostPhp = new myPostPhp(this);
		mPostPhp.execute("mainbook2_getBookStr", getBookUrl());
	}

	public void getBookStr_next() {
		if (preID.equals("")) return;
		myPostPhp mPostPhp = new myPostPhp(this);
		mPostPhp.execute("mainbook2_getBookStr_next", getBookUrl() + "&preID=" + preID);
	}

	/**
	 * Records "u1|book|title|room|pic|url|teacher|page|" each followed by "&@&"; a record whose u1
	 * is "banner" is a banner row (pic, link = url). "[id=<n>]" after the records = next page.
	 */
	public void recvBookStr(String s, boolean isFromNet, boolean isFirstPage) {
		if (mbobo == null) return;
		if (s.indexOf("&@&") < 0) return;

		if (isFromNet && isFirstPage && isMainList()) {
			mbobo.saveMStr_preMainbook_youdao(s);
		}
		preID = "";
		int idPos = s.indexOf("[id=");
		if (idPos > 0) {
			preID = mbobo.getEndTag(s.substring(idPos + 4));
		}

		if (mList == null) {
			mList = new ArrayList<HashMap<String, Object>>();
		} else if (isFirstPage) {
			mList.clear();
		}
		String[] keys = { "u1", "book", "title", "room", "pic", "url", "teacher", "page" };
		String rest = s.trim();
		while (true) {
			int p0 = rest.indexOf("&@&");
			if (p0 < 0) break;
			String item = rest.substring(0, p0).trim();
			rest = rest.substring(p0 + 3);

			HashMap<String, Object> map = mainBookPad.readFields(item, keys);
			if (map == null) break;
			if (map.get("u1").toString().equals("banner")) {
				map.put("tag", "banner");
				map.put("link", map.get("url"));
			} else {
				map.put("tag", "pic");
			}
			mList.add(map);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter = new mainBookPad_youdao_adapter(mbobo, mList, mbobo, this, mKeyWord);
		listView = new ListView(mbobo);
		listView.setCacheColorHint(0x00000000);
		listView.setAdapter(mAdapter);
		listView.setDivider(new ColorDrawable(0xFFDDDDDD));
		listView.setDividerHeight(2);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if (view.getLastVisiblePosition() == view.getCount() - 1) {
						getBookStr_next();
					}
				}
			}
		});
		LinearLayout box1 = (LinearLayout) findViewById(R.id.bookBox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(255, 255, 255));
			box1.addView(listView);
		}
	}

	// 打开 youdaoMainPad 时停止刷新, 关闭时恢复
	public void setRefresh(boolean isRefresh) {
		if (mAdapter != null) {
			mAdapter.setRefresh(isRefresh);
			if (isRefresh) mAdapter.notifyDataSetChanged();
		}
	}

	public void clearMemory() {
		if (mAdapter != null) {
			mAdapter.clearMemory();
			mAdapter = null;
		}
		if (bmpLib != null) {
			bmpLib.FreeBitmap_strMap();
		}
		mList = null;
		listView = null;
		removeAllViews();
	}

	// 所选QQ群(qqgroupPad)的图片, 点击加群; 图片下载完后 myDownImage 再调用
	public void ShowBanner_qq() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.topBoxs);
		if (box1 == null || mbobo == null) return;
		box1.removeAllViews();
		SharedPreferences user = mbobo.mSN.getUser();
		String pic = user.getString("qqpic", "");
		String link = user.getString("qqlink", "");
		if (pic.length() < 5) return;

		ImageView img0 = new ImageView(mbobo);
		img0.setTag(link);
		img0.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String link1 = v.getTag().toString();
				if (!link1.equals("") && !link1.equals("0") && link1.indexOf("http") < 0) {
					mbobo.joinQQGroup(link1);
				}
			}
		});
		bmpLib.addBmp_banner_bookpad2(img0, pic, pic, mbobo.minScreenWidth, 0.3f);
		box1.addView(img0);
	}
}
