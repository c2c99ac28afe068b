package com.telmerix.juju99;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of mainBookPad: cover, title and price; a tap on the cover opens the book. Covers are
 * loaded through myBmpLib, which refreshes this adapter when a download ends.
 */
public class mainBookPad_adapter extends BaseAdapter {

	private Context context;
	bobo16Activity mbobo = null;
	mainBookPad mPad = null;
	private List<HashMap<String, Object>> mList;
	myBmpLib bmpLib = null;

	public mainBookPad_adapter(Context context, List<HashMap<String, Object>> list, bobo16Activity inbobo, mainBookPad inPad) {
		this.context = context;
		mList = list;
		mbobo = inbobo;
		mPad = inPad;
		bmpLib = new myBmpLib(mbobo, this);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		BookHolder holder = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflator.inflate(R.layout.mainbookpad_bookitem, null);
			holder = new BookHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img1);
			holder.txt = (TextView) convertView.findViewById(R.id.txt2_1);
			holder.txt2 = (TextView) convertView.findViewById(R.id.txt2_2);
			convertView.setTag(holder);
		} else {
			holder = (BookHolder) convertView.getTag();
		}
		try {
			HashMap<String, Object> map = mList.get(position);
			String pic = map.get("pic").toString();
			bmpLib.addBmp_banner_bookpad2(holder.img, pic, pic, mbobo.minScreenWidth, 0);
			holder.txt.setText(map.get("title").toString());
			holder.txt2.setText(map.get("price").toString() + "元");
			holder.img.setTag(String.valueOf(position));
			holder.img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString());
					mPad.openBook(pos);
				}
			});
		} catch (Throwable t) {
		}
		return convertView;
	}

	private class BookHolder {
		public ImageView img;
		public TextView txt;
		public TextView txt2;
	}
}
