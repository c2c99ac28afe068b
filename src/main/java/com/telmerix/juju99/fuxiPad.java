package com.telmerix.juju99;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Review list (复习): the sentences the user has read, for one review stage mTag (no, h3, d3, d5,
 * d10, m1). "复习" on a row opens the sentence in a juMainPad over the list.
 */
public class fuxiPad extends LinearLayout {

	bobo16Activity mbobo = null;
	String mTag = "";
	int mPos = -1;
	juMainPad jupad = null;

	List<HashMap<String, Object>> mList = null;
	fuxiPad_adapter mAdapter = null;
	ListView listView = null;

	public fuxiPad(Context context) {
		super(context);
	}

	/**
	 * isNew: reload the list from the server; otherwise show the list saved by the last load
	 * (loading it only when none is saved).
	 */
	public void init(bobo16Activity inbobo, String inTag, boolean isNew) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.main_fuxipad, this, true);
		mbobo = inbobo;
		mTag = inTag;

		if (!isNew) {
			SharedPreferences user = mbobo.getSharedPreferences("user0_info", 0);
			String saved = user.getString("[fx]" + mTag, "");
			if (saved.indexOf("*@*") > 0) {
				resvListStr(saved, false);
				return;
			}
		}
		getList();
	}

	public void getList() {
		String userid = mbobo.mSN.userID;
		if (userid.equals("")) {
			mbobo.ShowDlg1("用户未注册");
			return;
		}
		myPostPhp mPostPhp = new myPostPhp(this);
		mPostPhp.execute("fx_getlist", "http://vip.app-host.example/7ju/ju_my_getList.php?userid=" + userid + "&count=" + mTag);
	}

	/**
	 * Records "u1|sid|pic|url|en|cn|book|text0|t1|countstr|" each followed by "*@*"; a record
	 * missing a field stops the parse.
	 */
	public void resvListStr(String mainStr, boolean isFromNet) {
		if (mainStr.indexOf("*@*") < 0) {
			mbobo.ShowDlg1("没有需要复习的句子!");
			return;
		}
		if (isFromNet) {
			SharedPreferences user = mbobo.getSharedPreferences("user0_info", 0);
			SharedPreferences.Editor editor = user.edit();
			editor.putString("[fx]" + mTag, mainStr);
			editor.commit();
		}
		if (mList == null) {
			mList = new ArrayList<HashMap<String, Object>>();
		} else {
			mList.clear();
		}
		String[] keys = { "u1", "sid", "pic", "url", "en", "cn", "book", "text0", "t1", "countstr" };
		String rest = mainStr;
		while (true) {
			int p0 = rest.indexOf("*@*");
			if (p0 < 0) break;
			String item = rest.substring(0, p0).trim();
			rest = rest.substring(p0 + 3);

			HashMap<String, Object> map = mainBookPad.readFields(item, keys);
			if (map == null) break;
			map.put("tag", "item");
			mList.add(map);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter = new fuxiPad_adapter(mbobo, mList, mbobo, this);
		listView = new ListView(mbobo);
		listView.setCacheColorHint(0x00000000);
		listView.setAdapter(mAdapter);
		listView.setDivider(new ColorDrawable(0xFFDDDDDD));
		listView.setDividerHeight(1);
		LinearLayout box1 = (LinearLayout) findViewById(R.id.fuxiBox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(255, 255, 255));
			box1.addView(listView);
		}
	}

	// 打开一句 (juMainPad 盖在列表上)
	public void showJuPad(int pos, String u1, String sid, String url, String en,
			String cn, String pic0, String pic1, String book, String text0) {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.fuxiBox);
		if (box1 == null) return;
		if (jupad != null) {
			jupad.clearMemory();
			jupad = null;
		}
		mPos = pos;
		box1.removeAllViews();
		jupad = new juMainPad(mbobo, this, pos);
		box1.addView(jupad);
		jupad.init1(mbobo, mbobo.minScreenWidth / 6, u1, sid, url, en, cn, pic0, pic1, book, text0);
	}

	public void closeJuPad() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.fuxiBox);
		if (jupad != null) {
			jupad.clearMemory();
			jupad = null;
		}
		if (box1 != null) {
			box1.removeAllViews();
			if (listView != null) {
				box1.addView(listView);
			}
		}
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	// 下一句: mPos 后移
	public HashMap<String, Object> getNextMap() {
		if (mList == null || mPos + 1 >= mList.size()) {
			return null;
		}
		mPos++;
		return mList.get(mPos);
	}

	public void clearMemory() {
		if (jupad != null) {
			jupad.clearMemory();
			jupad = null;
		}
		if (mAdapter != null) {
			mAdapter.clearMemory();
			mAdapter = null;
		}
		mList = null;
		listView = null;
		removeAllViews();
	}
}
