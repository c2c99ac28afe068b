/*
 * Backs a ViewPager with a fixed list of prebuilt page views, adding and removing them from the
 * container as the pager asks. After initBobo has set the activity, the first instantiation of
 * each page marks it loaded and calls main_completeLoadPager with its position, so each page's
 * content is filled at most once.
 */
package com.telmerix.juju99;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 主界面分页: 每页第一次生成时由 bobo16Activity.main_completeLoadPager 装入其内容.
 */
public class mainPageAdapter extends PagerAdapter {
	private bobo16Activity mbobo = null;
	private ArrayList<View> mListViews = null;
	private boolean[] isLoaded = null;

	public mainPageAdapter(ArrayList<View> inListViews) {
		mListViews = inListViews;
		// One loaded flag per page, all false at start, indexed by pager position.
		isLoaded = new boolean[inListViews.size()];
	}

	public void initBobo(bobo16Activity inbobo) {
		mbobo = inbobo;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		// A page instantiated before initBobo stays unflagged, so its load runs on a later
		// instantiation once the activity is set.
		if (isLoaded[position] == false && mbobo != null) {
			isLoaded[position] = true;
			mbobo.main_completeLoadPager(position);
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
