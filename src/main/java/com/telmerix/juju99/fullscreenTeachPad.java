/*
 * Teaching-notes panel shown inside the full-screen player: init inflates its layout, myMain gives
 * the outer box a white background, and showText fills the article area with the note text. The
 * text view has a fixed height and a LinkMovementMethod, so long notes scroll and links can be
 * tapped. ShowBtmBtns adds a dismiss button that calls back into the owning fullScreenPad.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class fullscreenTeachPad extends LinearLayout {

	private bobo16Activity mbobo = null;
	int mWidth = 400;
	String mTitle = "";
	String mText = "";
	/**
	 * Owning full-screen pad, used only to hide this panel; it stays null with the one- and
	 * two-argument constructors.
	 */
	fullScreenPad fullpad;

	public fullscreenTeachPad(Context context) {
		super(context);
	}
	

	public fullscreenTeachPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	public fullscreenTeachPad(Context context, bobo16Activity inbobo,fullScreenPad inFullpad) {
		super(context);
		mbobo = inbobo;
		fullpad = inFullpad;
	}
	
	/**
	 * mbobo is set from the argument before myMain, because showText sizes everything through its
	 * getPX.
	 */
	public void init(bobo16Activity inbobo,String inText,int iWidth) {
		
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;

		li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.full_teachpad, this, true);
		mbobo = inbobo;
		mText = inText;
		myMain();
	}
	
	public void myMain() {
		RelativeLayout layout = (RelativeLayout) this.findViewById(R.id.privateBox0);
		if (layout != null)
			layout.setBackgroundResource(R.drawable.listitem_white);

		showText();
	}

	public void showText() {
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.articles);
		if (layout1 != null) {
			layout1.removeAllViews();
			layout1.setBackgroundColor(0);

			layout1.setPadding(mbobo.getPX(5), mbobo.getPX(8),
					mbobo.getPX(5), mbobo.getPX(8));

			TextView info = new TextView(mbobo);
			info.setText(mText);
			info.setLineSpacing((float) 3.4, (float) 1.1);// 设行间距
			info.setPadding(mbobo.getPX(5), mbobo.getPX(5),
					mbobo.getPX(5), mbobo.getPX(5));
			info.setTextSize(14);

			// The width converts mWidth, 400 by default, through getPX; the height is the short
			// screen side minus getPX(40).
			info.setWidth(mbobo.getPX(mWidth));
			info.setHeight(mbobo.minScreenWidth-mbobo.getPX(40));// 允许滚动
			info.setGravity(Gravity.LEFT);

			info.setTextColor(Color.rgb(51, 51, 51));// 设文字颜色

			info.setClickable(true);

			info.setMovementMethod(LinkMovementMethod.getInstance());

			layout1.addView(info);
		}
	}
	
	public void ShowBtmBtns() {
		LinearLayout pauseBox = (LinearLayout) this
				.findViewById(R.id.btnBoxs_private);
		if (pauseBox != null) {
			pauseBox.setBackgroundResource(R.drawable.line_up_fff);
			pauseBox.removeAllViews();
			// An empty click listener makes the bar clickable, so taps on it are consumed here and
			// do not reach views behind it.
			pauseBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			TextView Btn2 = new TextView(mbobo);
			Btn2.setPadding(mbobo.getPX(5), mbobo.getPX(2),
					mbobo.getPX(5), mbobo.getPX(2));

			Btn2.setText("不再显示");
			Btn2.setTextColor(Color.rgb(0, 0, 0));
			Btn2.setTextSize(14);
			Btn2.setGravity(Gravity.CENTER);

			Btn2.setHeight(mbobo.getPX(35));
			Btn2.setWidth(mbobo.getPX(130));

			Btn2.setBackgroundColor(0);

			Btn2.setClickable(true);

			// The pressed look is drawn by hand: the highlight appears on ACTION_DOWN and clears
			// on UP or CANCEL, and only UP hides the panel.
			Btn2.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						((TextView) v).setBackgroundResource(R.drawable.listitem08);
						break;
					case MotionEvent.ACTION_UP:
						((TextView) v).setBackgroundColor(0);
						if(fullpad != null)fullpad.hideTeachPad();
						break;
					case MotionEvent.ACTION_CANCEL:
						((TextView) v).setBackgroundColor(0);
						break;
					}
					return true;
				}
			});
			pauseBox.addView(Btn2);
		}

	}
}
