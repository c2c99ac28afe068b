package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Book list (older main page): one row per book with its cover; a tap opens the book's lesson
 * list in myBookPad.
 */
public class mainBookPad extends LinearLayout {

	bobo16Activity mbobo = null;
	List<HashMap<String, Object>> mList = null;
	mainBookPad_adapter mAdapter = null;
	ListView listView = null;

	public mainBookPad(Context context) {
		super(context);
		mbobo = (bobo16Activity) context;
	}

	/**
	 * Records "bookid|title|isadd|price|" each followed by "*@*" (bookid = "<u1>$<bid>", as
	 * myBookPad takes it); the cover is http://books.example/0bookpic/<u1>/<bid>.jpg.
	 */
	public void recvBookStr(String s, boolean isFromNet) {
		if (s.indexOf("*@*") < 0) {
			if (isFromNet) mbobo.ShowDlg1("网络信息异常");
			return;
		}
		if (mList == null) {
			mList = new ArrayList<HashMap<String, Object>>();
		} else {
			mList.clear();
		}
		String[] keys = { "bookid", "title", "isadd", "price" };
		String rest = s;
		while (true) {
			int p0 = rest.indexOf("*@*");
			if (p0 < 0) break;
			String item = rest.substring(0, p0).trim();
			rest = rest.substring(p0 + 3);

			HashMap<String, Object> map = mainBookPad.readFields(item, keys);
			if (map == null) break;
			map.put("pic", "http://books.example/0bookpic/" + map.get("bookid").toString().replace("$", "/") + ".jpg");
			mList.add(map);
		}

		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			return;
		}
		mAdapter = new mainBookPad_adapter(mbobo, mList, mbobo, this);
		listView = new ListView(mbobo);
		listView.setCacheColorHint(0x00000000);
		listView.setAdapter(mAdapter);
		listView.setDivider(new ColorDrawable(0xFFDDDDDD));
		listView.setDividerHeight(2);
		removeAllViews();
		setBackgroundColor(Color.rgb(255, 255, 255));
		addView(listView);
	}

	// 一条记录 f1|f2|...| 按 keys 取值; 字段不足时为 null
	static HashMap<String, Object> readFields(String item, String[] keys) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keys.length; i++) {
			int p1 = item.indexOf("|");
			if (p1 < 0) return null;
			map.put(keys[i], item.substring(0, p1).trim());
			item = item.substring(p1 + 1);
		}
		return map;
	}

	// 打开书的课程列表
	public void openBook(int pos) {
		if (mList == null || pos >= mList.size()) return;
		HashMap<String, Object> map = mList.get(pos);
		LinearLayout ll = (LinearLayout) mbobo.findViewById(R.id.subListBox);
		if (ll == null) return;
		myBookPad pad = new myBookPad(mbobo);
		pad.init(mbobo, map.get("title").toString(), map.get("bookid").toString(),
				map.get("isadd").toString(), map.get("price").toString(), false);
		pad.saveMyStr();
		ll.removeAllViews();
		ll.setBackgroundColor(Color.rgb(255, 255, 255));
		ll.addView(pad);
		mbobo.bookPad = pad;
	}
}
