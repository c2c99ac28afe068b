/*
 * Full-screen player layer for a lesson: it inflates its layout and fills the video area with
 * either a SurfaceView for video or an ImageView for sound lessons with pictures. Over that it
 * places a return button, a segment/loop label and a shared left panel holding either captions or
 * teaching notes. Touches on the media area go through onBkTouch, which sorts them into swipes and
 * taps: vertical swipes step segments, a left swipe toggles captions, a right swipe toggles
 * teaching notes, and a tap switches loop mode by screen half. Construct it with a bobo16Activity
 * and call init before anything that reads the inflated views.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class fullScreenPad extends LinearLayout {
	/**
	 * The pad-taking constructors set one of mPad and wybpad and leave the other null; most
	 * behaviour below runs only for a wybpad owner.
	 */
	youdaoMainPad mPad = null;
	wybMainPad wybpad = null;
	/**
	 * Set by the pad-taking constructors and handed to myDic from inside the caption touch
	 * listener, where this would be the anonymous listener.
	 */
	fullScreenPad me = null;
	/**
	 * Minimum finger travel in pixels for a swipe; init replaces the default with a tenth of the
	 * short screen side, e.g. 1080 gives 108.
	 */
	private int slideThreshold = 30;
	List<HashMap<String, Object>> menuList = null;
	int isOneSeg = 1;
	public mySeekBar_fullpad mSeekBar = null;
	public boolean isLoop = false;
	private bobo16Activity mbobo = null;
	SurfaceView mVideoBox = null;
	private int screenWidth = 300;
	private int screenHeight = 400;
	cool_PlayBtn mLoopShow = null;
	TextView enView = null;

	private myImageBtn mReturnBtn = null;
	/**
	 * Touch-down point kept between ACTION_DOWN and ACTION_UP in onBkTouch; wave2Y is static, so
	 * every instance shares it.
	 */
	private float wave2X = (float) 0;
	private static float wave2Y = (float) 0;

	private TextView mSegPos = null;
	private String cnCaption = "";
	private String enCaption = "";
	public String type = "noloop";
	public ImageView mImage = null;
	fullscreenTeachPad teachpad = null;
	public fullScreenPad(Context context) {
		super(context);
	}

	public fullScreenPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public fullScreenPad(Context context, bobo16Activity inBobo,
			wybMainPad inPad) {
		super(context);
		mbobo = inBobo;
		wybpad = inPad;
		me = this;
	}

	public fullScreenPad(Context context, bobo16Activity inBobo,
			youdaoMainPad inPad) {
		super(context);
		mbobo = inBobo;
		mPad = inPad;
		me = this;
	}

	public void init(boolean inLoop_full) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li;
		li = (LayoutInflater) this.getContext().getSystemService(infService);
		li.inflate(R.layout.fullscreenpad, this, true);

		// The layer is laid out landscape: the long screen side becomes the width and the short
		// side the height of the media area.
		screenWidth = mbobo.maxScreenWidth;
		screenHeight = mbobo.minScreenWidth;
		slideThreshold = mbobo.minScreenWidth / 10;
		this.isLoop = inLoop_full;
		// Only a wybMainPad owner gets media, buttons and captions here; with a youdaoMainPad
		// owner init only inflates the layout.
		if (wybpad != null) {
			if (!wybpad.isSound) {
				addVideo1();
			} else {
				addPicBox();
			}
			
			addReturnBtn();

			showSegPos();
			showCapBox();
			// By this point showSegPos has replaced isLoop with the owner's mplib.isLoop, so that
			// value, not inLoop_full, picks the caption getter, unless showSegPos failed before
			// reading it.
			if (isLoop)
				wybpad.getCurCap_full_loop();
			else
				{
				wybpad.getCurCap_full_noloop();
				}
		}
	}

	/**
	 * Captions are written only while the caption view exists, so after removeCapBox or
	 * removeTeachBox they are dropped until a left swipe rebuilds it. The text is the English
	 * line, CRLF, then the Chinese line when real captions are enabled; otherwise the view is
	 * blanked.
	 */
	public void setCaption(String inEn, String inCn, boolean inloop_full) {
		cnCaption = inCn;
		enCaption = inEn;
		if (wybpad != null) {
			if (enView != null) {
				if (inloop_full)
					enView.setBackgroundResource(0);
				else
					enView.setBackgroundResource(0);

				if (wybpad.isShowRealCap()) {
					enView.setText(enCaption + "\r\n" + cnCaption);
				} else {
					enView.setText("");

				}
			}
		}
	}

	public void setIsOneSeg(int seg) {
		isOneSeg = seg;
	}

	/**
	 * On the first call it builds the label and loop indicator. Every call then reads the owner's
	 * loop flag and segment and shows either the whole-text label or a highlighted loop position.
	 * Any failure is swallowed.
	 */
	public void showSegPos() {
		try {
			int pos = 1;

			LinearLayout Layout5 = (LinearLayout) this.findViewById(R.id.btnRightBox);

			if (Layout5 != null) {

				if (mSegPos == null) {

					Layout5.removeAllViews();
					Layout5.setBackgroundColor(0);
					Layout5.setPadding(mbobo.getPX(5), mbobo.getPX(8),
							mbobo.getPX(5), mbobo.getPX(8));
					mSegPos = new TextView(mbobo);
					isLoop = false;
					mSegPos.setText("全文");
					mSegPos.setTextSize(16);

					mSegPos.setWidth(mbobo.getPX(100));
					mSegPos.setGravity(Gravity.CENTER);
					mSegPos.setTextColor(Color.rgb(255, 255, 255));

					Layout5.addView(mSegPos);

					mLoopShow = new cool_PlayBtn(mbobo);
					mLoopShow.init(mbobo, mbobo.getPX(16), mbobo.getPX(16), 4);
					Layout5.addView(mLoopShow);
				}

				if (wybpad != null) {
					// The position is 1-based from the first segment: seg_full 7 with segBegin 5
					// gives 3, shown as 循环 第3句.
					pos = wybpad.seg_full - wybpad.segBegin + 1;
					isLoop = wybpad.mplib.isLoop;
				} else if (mPad != null) {
					pos = mPad.seg_full - mPad.segBegin + 1;
					isLoop = mPad.mplib.isLoop;
				}

				if (isLoop) {
					// When seg_full is more than one below segBegin, pos is negative and the
					// previous label and background stay as they were.
					if (pos >= 0) {
						Layout5.setBackgroundResource(R.drawable.listitem02);
						mSegPos.setText("循环 第" + String.valueOf(pos) + "句");
						if (wybpad != null)
							wybpad.refreshSegInterface(wybpad.seg_full);
					}
				} else {
					Layout5.setBackgroundColor(0);
					mSegPos.setText("全文");
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Overwrites the label text and toggles its highlight; it does nothing until showSegPos has
	 * created the label.
	 */
	public void saySegPos(String instr, boolean isShowBk) {
		if (mSegPos != null) {
			LinearLayout Layout5 = (LinearLayout) this.findViewById(R.id.btnRightBox);

			if (Layout5 != null) {
				if (isShowBk)
					Layout5.setBackgroundResource(R.drawable.listitem02);
				else
					Layout5.setBackgroundColor(0);

				mSegPos.setText(instr);
			}
		}
	}

	/**
	 * Only the SurfaceView path sets mVideoBox, so a picture box added by addPicBox is left in
	 * place.
	 */
	public void removeVideo() {
		if (mVideoBox != null) {
			LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.videoBox);
			layout1.removeAllViews();
			mVideoBox = null;
		}
	}

	/**
	 * The guard keeps an existing surface on repeat calls; mPad owners are also told to start
	 * playback.
	 */
	public void addVideo1() {
		if (mVideoBox == null) {
			addVideo();
			mVideoBox.invalidate();
			if (mPad != null)
				mPad.playVideo();
		}
	}

	public void addVideo() {
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.videoBox);
		layout1.removeAllViews();

		ViewGroup.LayoutParams lp1 = layout1.getLayoutParams();
		lp1.width = screenWidth;
		lp1.height = screenHeight;

		mVideoBox = new SurfaceView(mbobo);

		SurfaceHolder holder = mVideoBox.getHolder();
		// The activity is registered for this surface's created, changed and destroyed callbacks.
		holder.addCallback(mbobo);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.setFixedSize(screenWidth, screenHeight);

		mVideoBox.getHolder().setFormat(PixelFormat.TRANSPARENT);// 透明设置

		mVideoBox.setClickable(true);

		// Touches on the video feed swipe detection and are always consumed, which is what lets
		// the matching ACTION_UP reach this listener.
		mVideoBox.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onBkTouch(v, event);
				return true;
			}
		});

		layout1.addView(mVideoBox);
	}

	/**
	 * Replaces whatever the left panel holds, including a teaching pad, with a fresh 30sp caption
	 * view; teachpad itself is not cleared here.
	 */
	public void showCapBox() {
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.leftCapBox);
		layout1.setBackgroundColor(0);
		layout1.setClickable(false);
		layout1.removeAllViews();

		layout1.setPadding(mbobo.getPX(20), mbobo.getPX(10), mbobo.getPX(20),
				mbobo.getPX(10));

		enView = new TextView(mbobo);
		enView.setTextSize(30);
		enView.setGravity(Gravity.CENTER);

		enView.setTextColor(Color.rgb(255, 255, 255));
		enView.setLineSpacing((float) 3.4, (float) 1.1);
		enView.setBackgroundResource(0);
		enView.setPadding(5, 5, 5, 5);

		layout1.addView(enView);

		// 查找
		enView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isRet = false;
				try {

					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						TextView mCaption = (TextView) v;
						final Layout layout2 = (Layout) mCaption.getLayout();

						// Touch coordinates are turned into text coordinates by adding the scroll
						// offset and removing padding, then mapped to a line and a character
						// offset.
						int y = (int) event.getY() + mCaption.getScrollY()
								- mCaption.getTotalPaddingTop();

						int line = layout2.getLineForVertical(y);

						float x = event.getX() + mCaption.getScrollX() - mCaption
								.getTotalPaddingLeft();

						int st = layout2.getOffsetForHorizontal(line, x);

						// 定位到单词
						String word = ((bobo16Activity) mbobo)
								.getWordByLocation(st, (TextView) v);

						// An empty word means nothing lies under the finger, and the touch is then
						// left unconsumed.
						if (!word.equals("")) {
							myDic dic = new myDic(mbobo, me);
							dic.askWord(word);
							isRet = true;
						}

						break;
					case MotionEvent.ACTION_UP:

						break;
					}
				} catch (Throwable t) {
					// a failed lookup still consumes the touch
					isRet = true;
				}

				return isRet;
			}
		});
	}
	
	/**
	 * The teaching pad takes over the panel used by captions and is centred in a third of the long
	 * screen side: 1920 px gives a 633 px pad and 643 px of padding on each side.
	 */
	public void showTeachBox(String text){
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.leftCapBox);
		layout1.setBackgroundColor(0);
		layout1.setClickable(false);
		layout1.removeAllViews();

		int pad_width = (int) (mbobo.maxScreenWidth * 0.33);
		layout1.setPadding((mbobo.maxScreenWidth-pad_width)/2, mbobo.getPX(10), (mbobo.maxScreenWidth-pad_width)/2, mbobo.getPX(10));
		teachpad = new fullscreenTeachPad(mbobo, mbobo,this);
		teachpad.init(mbobo,text,pad_width);
		layout1.addView(teachpad);
	}
	
	/**
	 * Acts only when a teaching pad is shown; it also forgets the caption view because both live
	 * in the same panel.
	 */
	public void removeTeachBox(){
		if (teachpad != null) {
			LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.leftCapBox);
			layout1.removeAllViews();
			layout1.setBackgroundColor(0);
			layout1.setClickable(false);
			enView = null;
			teachpad = null;
		}
	}
	
	/**
	 * Empties the shared panel without any check and forgets both the caption view and any
	 * teaching pad.
	 */
	public void removeCapBox() {
		LinearLayout layout1 = (LinearLayout) this
				.findViewById(R.id.leftCapBox);
		layout1.removeAllViews();
		layout1.setBackgroundColor(0);
		layout1.setClickable(false);

		enView = null;
		teachpad = null;
	}

	/**
	 * ACTION_DOWN stores the start point. On ACTION_UP the tests run in the order down, up, left,
	 * right, and the first match wins; anything else is a tap. A swipe must pass the threshold on
	 * one axis and be longer on that axis than on the other: with threshold 108, down at (500,200)
	 * and up at (520,350), dy is 150 > 108 and 150 > 20, so DownSlide runs.
	 */
	public void onBkTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			wave2X = event.getX();
			wave2Y = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float upX = event.getX();
			float upY = event.getY();

			// 下滑
			if (upY > (wave2Y + slideThreshold)
					&& (upY - wave2Y) > Math.abs(upX - wave2X)) {
				DownSlide();
				return;
			}
			// 上滑
			if (upY < (wave2Y - slideThreshold)
					&& (wave2Y - upY) > Math.abs(upX - wave2X)) {
				UpSlide();
			
				return;
			}
			// 左滑
			if (upX < (wave2X - slideThreshold)
					&& (wave2X - upX) > Math.abs(upY - wave2Y)) {
				LeftSlide();
				return;
			}
			// 右滑
			if (upX > (wave2X + 30.0f)
					&& (upX - wave2X) > Math.abs(upY - wave2Y)) {
				RightSlide();
				return;
			}
			// 点按
			onClickScreen(upX, upY);

			break;
		
		}
	}

	/**
	 * Toggles captions: with none shown it rebuilds the caption view and asks the owner for the
	 * current caption in the active loop mode; otherwise it removes the caption view.
	 */
	public void LeftSlide() {
		if (wybpad != null) {
			if (enView == null) {
				if (wybpad.getIsLoop()) {
					showCapBox();
					wybpad.getCurCap_full_loop();
				} else {
					showCapBox();
					wybpad.getCurCap_full_noloop();
				}
			} else {
				removeCapBox();
			}
		}
	}
	
	/**
	 * Toggles the teaching notes for the current segment; an empty text becomes the 无讲解
	 * placeholder, so the panel is never blank.
	 */
	public void RightSlide(){
		if(wybpad != null){
			if(teachpad == null){
				String teachText = wybpad.getCurSegTeachText_full();
				if(teachpad == null){
					if(teachText.equals(""))teachText = "无讲解";
					showTeachBox(teachText);
				}		
			}else{
				removeTeachBox();
			}
		}
	}
	
	public void hideTeachPad(){
		removeTeachBox();
	}

	/**
	 * Steps to the next segment. Outside loop mode the teaching pad is closed first. In loop mode
	 * the label is refreshed and an open teaching pad is rebuilt with the new segment's text.
	 */
	public void UpSlide() {
		if (wybpad != null) {
			if (!wybpad.getIsLoop()) {
				removeTeachBox();
				wybpad.full_nextSeg_noloop();
			} else {
				// When seg_full is above 5 and the lesson is not VIP-enabled, a dialog refuses the
				// step: a move from 5 is allowed, a move from 6 is not.
				if(wybpad.seg_full>5 && !wybpad.lesson.isVipAble()){
					mbobo.ShowDlg1("vip课件,请升级权限!");
					return;
				}
				
				wybpad.full_nextSeg();
				showSegPos();
				
				if(teachpad != null){
					String teachText = wybpad.getCurSegTeachText_full();
					if(teachText.equals(""))teachText = "无讲解";
					
					showTeachBox(teachText);
				}
			}
		}
	}

	/**
	 * Mirrors UpSlide for the previous segment, without the VIP check.
	 */
	public void DownSlide() {
		if (wybpad != null) {
			if (!wybpad.getIsLoop()) {
				removeTeachBox();
				wybpad.full_preSeg_noloop();
			} else {
				wybpad.full_preSeg();
				showSegPos();
				if(teachpad != null){
					String teachText = wybpad.getCurSegTeachText_full();
					if(teachText.equals(""))teachText = "无讲解";
					
					showTeachBox(teachText);
				}
			}
		}
	}

	/**
	 * A tap left of screenWidth / 2 (integer division, 960 for 1920) leaves loop mode; a tap on
	 * the right half enters it, and only with a wybMainPad owner.
	 */
	public void onClickScreen(float x, float y) {
		if (x < (screenWidth / 2)) {
			changeToNoLoop();
			showSegPos();
		} else if (x >= (screenWidth / 2)) {
			if (wybpad != null) {
				wybpad.changeToLoop_full();
				showSegPos();
			}
		}
	}

	public void changeToNoLoop() {
		if (wybpad != null) {
			wybpad.stopLoop_full();
		}
	}

	public void clearMemory() {
		removeVideo();
	}

	/**
	 * Forwards a position to the loop indicator that showSegPos created; errors are ignored.
	 */
	public void setCurX(float inX) {
		try {
			if (mbobo != null) {
				if (mLoopShow != null) {
					mLoopShow.setCurX(inX);
				}
			}
		} catch (Throwable t) {

		}
	}

	/**
	 * Collapses the top bar by emptying topBox and setting its layout height to zero; addReturnBtn
	 * and removeTopBtns work on topBtn instead.
	 */
	public void removeBtns() {
		LinearLayout Layout5 = (LinearLayout) this.findViewById(R.id.topBox);

		Layout5.setBackgroundResource(0);
		Layout5.removeAllViews();
		ViewGroup.LayoutParams lp = Layout5.getLayoutParams();
		lp.height = 0;

		mReturnBtn = null;
	}

	public void addReturnBtn() {
		LinearLayout Layout5 = (LinearLayout) this.findViewById(R.id.topBtn);

		mReturnBtn = new myImageBtn(mbobo);
		mReturnBtn.setImageAndSize(R.drawable.top_exit3, mbobo.getPX(50));

		// Returning true on ACTION_DOWN is what lets ACTION_UP arrive, and the UP event closes the
		// layer; without a wybpad the call goes to mPad.
		mReturnBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:
					if (wybpad != null)
						wybpad.removeFullPad();
					else
						mPad.removeFullPad();
					break;

				}
				return true;
			}
		});
		Layout5.addView(mReturnBtn);
	}

	public void removeTopBtns() {
		LinearLayout Layout5 = (LinearLayout) this.findViewById(R.id.topBtn);
		Layout5.removeAllViews();
		mReturnBtn = null;
	}

	/**
	 * Runs only for a wybMainPad owner while no SurfaceView exists. The image fills the landscape
	 * media area, its touches feed swipe detection, and the owner is then asked to load the
	 * current picture.
	 */
	public void addPicBox() {
		if (wybpad != null) {

			if (mVideoBox == null) {
				LinearLayout layout1 = (LinearLayout) this
						.findViewById(R.id.videoBox);
				layout1.removeAllViews();

				ViewGroup.LayoutParams lp1 = layout1.getLayoutParams();
				lp1.width = screenWidth;
				lp1.height = screenHeight;

				mImage = new ImageView(mbobo);

				mImage.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						onBkTouch(v, event);
						return true;
					}
				});

				layout1.addView(mImage);
				wybpad.refreshCurPic_full();

			}

		}
	}

	/**
	 * Loads the picture through the owner's bitmap library at screen size, under a cache key that
	 * is the path prefixed with full.
	 */
	public void setCurPic(String picpath) {
		if (mImage != null) {
			if (wybpad.bmpLib != null) {
				wybpad.bmpLib.addBmp_free(mImage, "full" + picpath, picpath,
						screenWidth, screenHeight);

			}

		}
	}
}
