/*
 * Binds a list of HashMap rows to five row layouts, chosen by each row's "tag" value, for a
 * ListView. getView inflates a layout and a holder per type, or reuses them from a recycled view,
 * then fills the row through the add* helpers. Touch and long-click listeners share curSeg (the
 * selected picture row), curSound (the row whose play button receives progress) and isLongClicked
 * (which stops a long press from also acting as a tap). Most listeners call into wybpad and then
 * notifyDataSetChanged so every row rebinds against the new state. The constructors build the
 * button-strip bitmaps through setBmpBlank, and clearMemory recycles them.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class youdaoMain_adapter  extends BaseAdapter{
	/**
	 * Activity used as the Context for views built in code, for getPX size conversions and for
	 * screen metrics; the constructors call getPX on it, so it must not be null.
	 */
	bobo16Activity mbobo = null;

	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int    FP = LinearLayout.LayoutParams.FILL_PARENT;
	youdaoMainPad mPad = null;
	wybMainPad wybpad = null;
	/**
	 * Position of the picture row drawn as selected, or -1 for none. A picture tap or long press
	 * sets it, the pop-title touch sets it, exitLoop resets it, and getView compares each picture
	 * row's position against it.
	 */
	int curSeg = -1;
	/**
	 * Row index whose cached play button setCurX2 updates; -1 turns those updates off. A touch on
	 * a sound bubble sets it and a pop-title touch resets it.
	 */
	int curSound = -1;
	/**
	 * When false, getView skips filling item, pic, btn and speaktext rows, so recycled views keep
	 * their old contents; leftsound rows are filled regardless.
	 */
	boolean isRefresh = true;
	int btnSum = 0;
	/**
	 * Set by both long-click listeners and cleared on ACTION_DOWN and ACTION_CANCEL, so the
	 * following ACTION_UP can tell a long press from a tap.
	 */
	boolean isLongClicked = false;
	myBmpLib bmpLib = null;
	
	int segNum = 0;

	/**
	 * Replaced in both constructors by getPX(50).
	 */
	int bwMain = 50 ;
	picsDownloadMap picsMap = null;

	int iTeach = 0;
	int iSlow = 0;

	/**
	 * X coordinate of the last ACTION_DOWN on a picture.
	 */
	float wave2X = 0;

	/**
	 * Length of both button bitmap arrays; setBmpBlank fills indexes 0 to 3 only, so index 4 stays
	 * null.
	 */
	int btnNum = 5;
	/**
	 * Pressed-state images: addBtn_mangting shows bmpBtn1[i] on ACTION_DOWN and puts back
	 * bmpBtn2[i] on ACTION_UP or ACTION_CANCEL.
	 */
	Bitmap[] bmpBtn1 = null;
	Bitmap[] bmpBtn2 = null;
	
	Bitmap teachShow = null;
	


	/**
	 * One cool_PlayBtn per row, keyed by the row position as a string, so a row gets back the same
	 * button each time it is rebound, and setCurX2 can find that button through curSound.
	 */
	HashMap<String,cool_PlayBtn> btnMap = null;


	/**
	 * View holders kept in the inflated view's tag, so a recycled view does not have to repeat
	 * findViewById.
	 */
	private static class vItem {
		public RelativeLayout box ;
		public TextView txt;
	};
	private static class vBtn {
		public TableLayout box ;
	};
	private static class vPic {
		public ImageView img1 ;
		public TextView jtBtn ;
		public LinearLayout infoBox;
	};
	private static class vSpeaktext {
		public RelativeLayout box ;
		public TextView txt ;
		public RelativeLayout playBox;
	};


	private static class sound_left {
		public ImageView imgItem ;
		
		public RelativeLayout Box0;
		public TextView textShow;
		public TextView ninameShow;
		
		public LinearLayout timeshow;
		public RelativeLayout playBox;
		
	};



	private Context context;
	private List<HashMap<String, Object>> mList;
	private LayoutInflater inflator;

	/**
	 * These values must stay within 0 to getViewTypeCount()-1, because ListView uses them as
	 * indexes into its recycle pools.
	 */
	final int TYPE_item = 0;
	final int TYPE_pic = 1;
	final int TYPE_btn = 2;
	final int TYPE_soundLeft = 3;
	final int TYPE_speaktext = 4;


	public youdaoMain_adapter(){
	}
	/**
	 * Stores the bookpad as wybpad, which turns on the video, playback and teacher-pad actions
	 * gated on wybpad throughout the adapter.
	 */
	public youdaoMain_adapter(Context context, List<HashMap<String, Object>> mylist1, bobo16Activity bobo, wybMainPad bookpad, int inSegNum) {
		this.context = context;
		this.mList = mylist1;
		this.mbobo = bobo;
		this.wybpad = bookpad;
		segNum = inSegNum;
		bwMain = (int)mbobo.getPX(50);
		btnMap = new HashMap<String,cool_PlayBtn>();

		picsMap = new picsDownloadMap();
		
		bmpLib = new myBmpLib(mbobo, this);

		bmpBtn1 = new Bitmap[btnNum];
		bmpBtn2 = new Bitmap[btnNum];
		// Both arrays start with every slot null, so clearMemory can skip any slot that
		// setBmpBlank leaves unset.
		for(int i=0; i<btnNum; i++) {
			bmpBtn1[i] = null;
			bmpBtn2[i] = null;
		}
		// Must run after the arrays are allocated, since it writes into them.
		setBmpBlank();
	}
	/**
	 * Stores the bookpad in mPad and leaves wybpad null, so every branch in this adapter that
	 * checks wybpad is skipped for an adapter built this way.
	 */
	public youdaoMain_adapter(Context context, List<HashMap<String, Object>> mylist1, bobo16Activity bobo, youdaoMainPad bookpad, int inSegNum) {
		this.context = context;
		this.mList = mylist1;
		this.mbobo = bobo;
		this.mPad = bookpad;
		segNum = inSegNum;
		bwMain = (int)mbobo.getPX(50);
		btnMap = new HashMap<String,cool_PlayBtn>();

		picsMap = new picsDownloadMap();
		
		bmpLib = new myBmpLib(mbobo, this);

		bmpBtn1 = new Bitmap[btnNum];
		bmpBtn2 = new Bitmap[btnNum];
		for(int i=0; i<btnNum; i++) {
			bmpBtn1[i] = null;
			bmpBtn2[i] = null;
		}
		setBmpBlank();
	}
	
	public void setRefresh(boolean isFr) {
		isRefresh = isFr;
	}
	
	/**
	 * Recycles the shared bitmaps and nulls their slots; after this, addBtn_mangting would put
	 * null images on its buttons until setBmpBlank runs again.
	 */
	public void clearMemory() {
		if(bmpLib != null) bmpLib.FreeBitmap_strMap();
		for(int i=0; i<btnNum; i++) {
			if(bmpBtn1[i] != null) {
				bmpBtn1[i].recycle();
				bmpBtn1[i] = null;
			}
			if(bmpBtn2[i] != null) {
				bmpBtn2[i].recycle();
				bmpBtn2[i] = null;
			}
		}
		if(teachShow != null) {
			teachShow.recycle();
			teachShow = null;
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Maps the row's "tag" value to a TYPE constant, for example "pic" gives 1. A missing tag, an
	 * unknown value or any exception all give 0, so such a row is drawn as an item row.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		try {
			String tag = mList.get(position).get("tag").toString();
			if(tag.equals("item")) {
				type = TYPE_item;
			}else if(tag.equals("pic")) {
				type = TYPE_pic;
			}else if(tag.equals("leftsound")) {
				type = TYPE_soundLeft;
			}else if(tag.equals("speaktext")) {
				type = TYPE_speaktext;
			}else if(tag.equals("btn")) {
				type = TYPE_btn;
			}
		}catch(Throwable e) {
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct TYPE constants (0 to 4).
		return 5;
	}

	/**
	 * Setting an empty click listener makes the header box clickable, so a tap on it is consumed
	 * there.
	 */
	public void addTitleText(RelativeLayout inbox, TextView inview, String intext) {
		inbox.setBackgroundColor(Color.rgb(234, 237, 244));
		inbox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
			}
		});

		// Adds 3.4 px between lines and multiplies line height by 1.1; the other text helpers use
		// the same spacing.
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setText("    "+intext);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));
		inview.setTextColor(Color.rgb(153, 0, 0));
	}

	/**
	 * The tag "pos|link" stays on the text view. The touch listener only swaps the text colour
	 * while it is pressed, and it returns true, so every touch event on the text is consumed
	 * there.
	 */
	public void addTitleText_speak(RelativeLayout inbox, TextView inview, String intext, String inLink0, int pos) {
		inbox.setBackgroundColor(Color.rgb(234, 237, 244));
		

		inview.setTag(String.valueOf(pos)+"|"+inLink0);
		inview.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((TextView)v).setTextColor(Color.rgb(0, 0, 153));
					break;

				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP:
					((TextView)v).setTextColor(Color.rgb(153, 0, 0));

					break;
				case MotionEvent.ACTION_CANCEL:
					((TextView)v).setTextColor(Color.rgb(153, 0, 0));

					break;
				}
				return true;
			}
		});

		inview.setLineSpacing((float) 3.4, (float) 1.1);
		
		inview.setText("        "+intext);
		
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(18), mbobo.getPX(5), mbobo.getPX(18));

		inview.setTextColor(Color.rgb(153, 0, 0));
	}
	/**
	 * Does nothing when wybpad is null. The table is emptied on each bind, so a recycled row does
	 * not collect duplicate button rows.
	 */
	public void addBtn_mangting(TableLayout inbox) {
		if(inbox == null) return;
		if(wybpad == null) return;
		inbox.removeAllViews();
		// Stretching every column gives the three buttons equal shares of the row width.
		inbox.setStretchAllColumns(true);
		inbox.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {

			} 
		});
		TableRow mBtnsRow = new TableRow(mbobo);
		ImageView btn1 = new ImageView(mbobo);
		btn1.setImageBitmap(bmpBtn2[0]);
		btn1.setClickable(true);
		// Each button i (0, 1 or 2) shows bmpBtn1[i] while pressed, and on release calls
		// mangting_wyb(-1, i), where -1 is passed in place of a row position.
		btn1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setImageBitmap(bmpBtn1[0]);
					break;

				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					((ImageView)v).setImageBitmap(bmpBtn2[0]);
					if(wybpad != null) {
						wybpad.mangting_wyb(-1, 0);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					((ImageView)v).setImageBitmap(bmpBtn2[0]);
					break;
				}
				return true;
			}
		});
		mBtnsRow.addView(btn1);


		ImageView btn2 = new ImageView(mbobo);
		btn2.setImageBitmap(bmpBtn2[1]);
		btn2.setClickable(true);
		btn2.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setImageBitmap(bmpBtn1[1]);
					break;

				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					((ImageView)v).setImageBitmap(bmpBtn2[1]);
					if(wybpad != null) {
						wybpad.mangting_wyb(-1, 1);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					((ImageView)v).setImageBitmap(bmpBtn2[1]);
					break;
				}
				return true;
			}
		});
		mBtnsRow.addView(btn2);
		ImageView btn3 = new ImageView(mbobo);
		btn3.setImageBitmap(bmpBtn2[2]);
		btn3.setClickable(true);
		btn3.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					((ImageView)v).setImageBitmap(bmpBtn1[2]);
					break;

				case MotionEvent.ACTION_MOVE:
					break;
				case MotionEvent.ACTION_UP:
					((ImageView)v).setImageBitmap(bmpBtn2[2]);
					if(wybpad != null) {
						wybpad.mangting_wyb(-1, 2);
					}
					break;
				case MotionEvent.ACTION_CANCEL: 
					((ImageView)v).setImageBitmap(bmpBtn2[2]);
					break;
				}
				return true;
			}
		});
		mBtnsRow.addView(btn3);

		// The row fills the table width and wraps its content height.
		inbox.addView(mBtnsRow, new TableLayout.LayoutParams(FP, WC));
	}
	/**
	 * isClick picks the selected or unselected bubble style. The default text shows inSeg across
	 * three lines, and it is replaced by intext only when isTeach is true and wybpad is present.
	 * inTag must have the form "pos|a_b" for the touch listener to act.
	 */
	public void addPopTitle(TextView inview, String intext, String inSeg,String inTag, boolean isClick, boolean isTeach) {
		try {
			if(isClick) {
			inview.setBackgroundResource(R.drawable.box6_left); 
			inview.setTextColor(Color.rgb(51, 51, 51));
			}else {
			inview.setBackgroundResource(R.drawable.box8_left); 
			inview.setTextColor(Color.rgb(102, 51, 51));
			}
			inview.setLineSpacing((float) 3.4, (float) 1.1);
			inview.setText("第"+inSeg+"句\r\n点击几次\r\n能看到我？");
			inview.setTextSize(17);
			inview.setPadding(mbobo.getPX(25), mbobo.getPX(15), mbobo.getPX(15), mbobo.getPX(15));
			if(isTeach && wybpad != null) {
				inview.setText("    "+intext); 
			}
			inview.setTag(inTag);
			inview.setLongClickable(true);
			inview.setOnLongClickListener(new OnLongClickMainBook()); //长按监听
			inview.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event){
					try {

						switch (event.getAction()){
						case MotionEvent.ACTION_DOWN:
							isLongClicked = false;
							// Worked example: tag "3|120_450" gives pos 3, start 120 and end 450.
							// loopVideo then receives ("120_450", 1200, 4500, 2000), and
							// renewClickTimes runs only if curSeg was not already 3.
							String sss = v.getTag().toString().trim();
							int p1 = sss.indexOf("|");
							// The checks p1 > 0 and pp1 > 0 mean that a tag whose "|" or "_" comes
							// first is ignored.
							if(p1 > 0) {
								String sSeg = sss.substring(0, p1);
								int pos = Integer.parseInt(sSeg);
								sss = sss.substring(p1+1);

								int pp1 = sss.indexOf("_");
								if(pp1 > 0) {
									String s1 = sss.substring(0, pp1);
									String s2 = sss.substring(pp1+1);
									int t1 = Integer.parseInt(s1);
									int t2 = Integer.parseInt(s2);
									
									
									if(wybpad != null) {
										curSound = -1;
										wybpad.loopVideo(sss, t1*10, t2*10, 2000);
										notifyDataSetChanged();
									}
									
									if(curSeg != pos) {
										if(wybpad != null) {
											wybpad.renewClickTimes();
										}
										curSeg = pos;
									}
								}
							}
							
							break;
						case MotionEvent.ACTION_MOVE:

							break;
						case MotionEvent.ACTION_CANCEL:
							isLongClicked = false;
							break;
						case MotionEvent.ACTION_UP:
							if(!isLongClicked) {
								notifyDataSetChanged();
							}
							break;
						}

					}catch(Throwable e) {}
					// Returning false lets the view carry on with its own touch handling, which is
					// what detects the long press for OnLongClickMainBook.
					return false; 
				}
			});

		}catch(Throwable e) {}
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position > mList.size())
			return null;

		final int type = getItemViewType(position);
		vItem hItem = null;
		vSpeaktext hSpeaktext = null;
		vPic hPic = null;
		vBtn hBtn = null;
		sound_left hSoundLeft = null;

		// A new view is inflated only when none is supplied. Otherwise the holder is read from the
		// tag and cast to the type's class, which depends on ListView passing back a view of the
		// same type as getItemViewType reports.
		if (convertView == null) {
			switch (type) {
			case TYPE_item: 
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.youdaomain_item, null);

				hItem = new vItem();


				hItem.box = (RelativeLayout) convertView.findViewById(R.id.box1);
				hItem.txt = (TextView) convertView.findViewById(R.id.txt1);

				convertView.setTag(hItem);
				break;
			case TYPE_pic: 
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.youdaomain_pic, null);
				hPic = new vPic();

				hPic.img1 = (ImageView) convertView.findViewById(R.id.img1);
				hPic.jtBtn = (TextView) convertView.findViewById(R.id.jtBtn);
				hPic.infoBox = (LinearLayout)convertView.findViewById(R.id.infoBox);
				convertView.setTag(hPic);
				break;

			case TYPE_btn: 
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.youdaomain_btn, null);

				hBtn = new vBtn();


				hBtn.box = (TableLayout) convertView.findViewById(R.id.box1);

				convertView.setTag(hBtn);
				break;
			case TYPE_soundLeft:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.talk_soundleft2, null);

				hSoundLeft = new sound_left();

				hSoundLeft.timeshow = (LinearLayout) convertView.findViewById(R.id.timeshow);
				hSoundLeft.Box0 = (RelativeLayout) convertView.findViewById(R.id.popBox);
				hSoundLeft.imgItem = (ImageView) convertView.findViewById(R.id.talkIcon);
				hSoundLeft.textShow= (TextView) convertView.findViewById(R.id.popText);
				hSoundLeft.ninameShow= (TextView) convertView.findViewById(R.id.niname);

				hSoundLeft.playBox= (RelativeLayout) convertView.findViewById(R.id.talkPlayBox);
				convertView.setTag(hSoundLeft);
				break;
			case TYPE_speaktext: 
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.youdaomain_speaktext, null);

				hSpeaktext = new vSpeaktext();


				hSpeaktext.box = (RelativeLayout) convertView.findViewById(R.id.box1);
				hSpeaktext.txt = (TextView) convertView.findViewById(R.id.txt1);

				hSpeaktext.playBox= (RelativeLayout) convertView.findViewById(R.id.talkPlayBox);
				convertView.setTag(hSpeaktext);

				break;
			default:
				;
			}
		} else {
			switch (type) {
			case TYPE_item:
				hItem = (vItem ) convertView.getTag();
				break;
			case TYPE_pic:
				hPic = (vPic ) convertView.getTag();
				break;
			case TYPE_btn:
				hBtn = (vBtn ) convertView.getTag();
				break;
			case TYPE_soundLeft:
				hSoundLeft = (sound_left ) convertView.getTag();
				break;
			case TYPE_speaktext:
				hSpeaktext = (vSpeaktext ) convertView.getTag();
				break;
			default:
				;
			}
		}

		final HashMap<String, Object> map = mList.get(position);

		switch (type) {
		case TYPE_item:
			if (isRefresh && mbobo != null) {
				String text0 = map.get("text0").toString();
				addTitleText(hItem.box, hItem.txt, text0);
			}
			break;
		case TYPE_pic:
			if (isRefresh) {
				try {
					if (mbobo != null) {


						// Any missing key makes toString throw, and the catch below then leaves
						// this recycled row showing its previous contents.
						String picUrl = map.get("pic0").toString();

						String sid = map.get("sid").toString();
						
						String cn = map.get("cn").toString();
						String teach = map.get("teach").toString();
						String en = map.get("en").toString();
						// seg is the position in text form, so iSeg always equals position.
						String seg = String.valueOf(position);
						String info = map.get("info").toString().trim();
						
						int iSeg = Integer.parseInt(seg);
						
						// The caption is cn, with en added on a new line unless en is "0". For
						// example, cn "A" and en "B" give "A\r\nB".
						String cap = cn ;
						if(!en.equals("0")) cap += "\r\n"+en; 
						// The selected row gets the clicked style, uses isShowRealCap for the
						// teach flag, and gets an empty info box when wybpad is missing. Other
						// rows use teach equal to "local" as the teach flag and always show info.
						if (iSeg == curSeg) {
							addPic(hPic.img1, picUrl, position, seg+"|"+sid);
							if(wybpad != null){
								if(wybpad.isShowRealCap()) {
									addPopTitle(hPic.jtBtn, cap, seg, seg+"|"+sid, true, true);
								}else {
									addPopTitle(hPic.jtBtn, cap, seg, seg+"|"+sid, true, false);
								}
								addInfoText(position, hPic.infoBox, info);
							}else {
								addInfoText(position, hPic.infoBox, "");
							}
						} else {
							
							if(teach.equals("local")) {
								addPic(hPic.img1, picUrl, position, seg+"|"+sid);
								addPopTitle(hPic.jtBtn, cap, seg, seg+"|"+sid, false, true);

								addInfoText(position, hPic.infoBox, info);
								
							}else {
								addPic(hPic.img1, picUrl, position, seg+"|"+sid);
								addPopTitle(hPic.jtBtn, cap, seg, seg+"|"+sid, false, false);
								
								
								addInfoText(position, hPic.infoBox, info);
							}
						}
					}
				} catch (Throwable e) {
				}
			}
			break;

		case TYPE_btn:
			if (isRefresh) {

				if (mbobo != null) {
					String text1= map.get("text0").toString();
					// The button strip is built only when text0 matches this fixed label; other
					// btn rows are left as inflated.
					if(text1.equals("盲听")) {
						addBtn_mangting(hBtn.box);
					}
				}
			}

			break; 

		// Bound whether or not isRefresh is set; a missing key abandons the rest of the binding
		// through the catch.
		case TYPE_soundLeft:
			try {
				map.get("tag").toString().trim();
				String u1 = map.get("u1").toString().trim();
				String niname = map.get("niname").toString().trim();
				String link = map.get("link").toString().trim();
				
				String txt1 = map.get("txt1").toString().trim();
				String timeshow = map.get("timeshow").toString().trim();

				addUserIcon(hSoundLeft.imgItem, u1);
				addNiName(hSoundLeft.ninameShow, niname);
				addTimeShow(hSoundLeft.timeshow, timeshow);
				
				// Uses play-button style 0, while speaktext rows pass style 3; the style only
				// counts when the button for that position is first created.
				sound_addPlayBtn(hSoundLeft.playBox, position, 0);
				box0Add_Sound(hSoundLeft.Box0, link, position, true);
				
				
				addText_sound(hSoundLeft.textShow, txt1, 12, 0, 0, 0);
				

			}catch(Throwable e) {};
			break;

		case TYPE_speaktext:
			
			if (isRefresh) {

				if (mbobo != null) {
					String speaktext = map.get("text0").toString();
					String link0 = map.get("link").toString(); 
					addTitleText_speak(hSpeaktext.box, hSpeaktext.txt, speaktext, link0, position);
					sound_addPlayBtn(hSpeaktext.playBox, position, 3);
				}
			}

			break; 



		}


		return convertView;
	}
	
	/**
	 * Each call discards the box's children and adds a fresh ImageView showing teachShow.
	 */
	public void sound_addPlayBtn(LinearLayout inBox, int pos, int inStyle) {
		if(inBox == null) return;
		try {
			inBox.removeAllViews();
			ImageView playBtn = new ImageView(mbobo);
			playBtn.setImageBitmap(teachShow);
			inBox.addView(playBtn);
		}catch(Throwable e) {}
	}
	
	
	public void addText_sound(TextView inview, String inlink, int inSize, int R1, int G1, int B1) {
		String title = inlink;
		inview.setText(title);
		inview.setTextSize(inSize);
		inview.setLineSpacing((float) 3.4, (float) 1.1);
		inview.setTextColor(Color.rgb(R1, G1, B1));
    }
	
	/////用户头像
	public void addUserIcon(ImageView view, String user) {
		// The image address is built from the user value plus ".jpg", and bmpLib does the loading
		// into the view.
		if(bmpLib != null) bmpLib.addBmp_user(view, user, "http://assets.example/1icon/"+user+".jpg");
	}
	public void addNiName(TextView inView, String user) {
		inView.setTextColor(Color.rgb(102, 102, 102));
		inView.setTextSize(10);
		inView.setText(user);
	}
	
	
	/**
	 * An empty time still produces a TextView, but with less padding, so the row keeps a small gap
	 * instead of a time label.
	 */
	public void addTimeShow(LinearLayout inView, String time1) {
		inView.removeAllViews();
		
		if(time1.equals("")) {
			inView.setPadding(mbobo.getPX(20), mbobo.getPX(10), mbobo.getPX(20), mbobo.getPX(5));
		}else {
			inView.setPadding(mbobo.getPX(20), mbobo.getPX(30), mbobo.getPX(20), mbobo.getPX(20));
		}
		inView.setGravity(Gravity.CENTER);
		
		TextView btn1 = new TextView(mbobo);
		btn1.setText(time1);
		
		if(time1.equals("")) {
			btn1.setPadding(mbobo.getPX(40), mbobo.getPX(0), mbobo.getPX(40), mbobo.getPX(0));
			btn1.setTextSize(12 );
		}else {
			btn1.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));
			btn1.setTextSize(12 );
		}
		
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.rgb(120, 120, 120));
		inView.addView(btn1);
	}
	
	/**
	 * The key is the row position. A cached button is attached again as it is, so inStyle and size
	 * apply only when the button is first created. Any exception is swallowed and leaves the box
	 * empty.
	 */
	public void sound_addPlayBtn(RelativeLayout inBox, int iS, int inStyle) {
		try {
			if(btnMap == null) return;
			if(inBox == null) return;

			inBox.removeAllViews();
			String key = String.valueOf(iS);
			if(btnMap.containsKey(key) == true){
				inBox.addView(btnMap.get(key));
			}else {
				cool_PlayBtn playBtn = new cool_PlayBtn(mbobo);
				// Both sides are set to px2dip of 20.
				playBtn.init(mbobo, (int)mbobo.px2dip(mbobo, 20), (int)mbobo.px2dip(mbobo, 20), inStyle);
				btnMap.put(key, playBtn);
				inBox.addView(playBtn);
				
			}
		}catch (Throwable e) {}
		
		


	}

	public void addPic(ImageView inView, String inUrl, int pos, String tag) {
		try {
			// A URL of "0" means no picture: the blank drawable is shown and no listeners are
			// attached. Any tag or listeners left by an earlier row are cleared.
			if(inUrl.equals("0")){
				inView.setImageResource(R.drawable.blank);
				inView.setTag(null);
				inView.setOnTouchListener(null);
				inView.setOnLongClickListener(null);
				inView.setLongClickable(false);
			}else {
				// The banner is loaded at 40% of the screen's smaller dimension.
				if(bmpLib != null) bmpLib.addBmp_banner_bookpad2(inView, inUrl, inUrl, (int)(mbobo.minScreenWidth*0.4), 0);
				// tag already holds "seg|sid", so the result has the form "3|3|120_450". Only the
				// field before the first "|" is parsed back.
				inView.setTag(String.valueOf( pos+"|"+tag));
				inView.setOnLongClickListener(new OnLongClickMainBook_pic()); //长按监听
				inView.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event){
						try {

							switch (event.getAction()){
							case MotionEvent.ACTION_DOWN:
								wave2X = event.getX();

								isLongClicked = false;
								break;
							case MotionEvent.ACTION_MOVE:

								break;
							case MotionEvent.ACTION_CANCEL:
								isLongClicked = false;
								break;
							case MotionEvent.ACTION_UP:
								// A release that does not follow a long press selects this
								// picture: curSeg becomes the parsed position,
								// mangting_wyb(curSeg, 0) runs, and all rows redraw.
								if(!isLongClicked) {
									String tag = v.getTag().toString();
									int p1 = tag.indexOf("|");
									if(p1 >= 0) {
										String sPos = tag.substring(0, p1);
										int pos = Integer.parseInt(sPos);
										
										curSeg = pos;
										if(wybpad != null) {
											 wybpad.mangting_wyb(curSeg, 0);
										}
										notifyDataSetChanged();
									}
								}
								break;
							}

						}catch(Throwable e) {}
						// Returning false keeps long-press detection working for
						// OnLongClickMainBook_pic.
						return false; 
					}
				});

			}

		}catch(Throwable e ) {}
	}
	
	/**
	 * The tag holds the row position, and the link is read again from mList by that position when
	 * a touch is handled, not from inLink.
	 */
	public void box0Add_Sound(RelativeLayout inBox, final String inLink, final int pos, boolean isLeft) {
		if(isLeft) {
			inBox.setBackgroundResource(R.drawable.box4_left); 
		}else {
			inBox.setBackgroundResource(R.drawable.box5_right);
		}
		
		inBox.setClickable(true);
		inBox.setTag(String.valueOf(pos));
		if(isLeft) {
			inBox.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try {
						// The left bubble parses its tag and sets curSound on every touch event,
						// including ACTION_DOWN and ACTION_MOVE, so a press that is then cancelled
						// still changes curSound.
						String tag = v.getTag().toString().trim();
						String sPos = tag;
						curSound = Integer.parseInt(sPos);
						
						String link = mList.get(curSound).get("link").toString().trim();
						
						switch (event.getAction()){
						case MotionEvent.ACTION_DOWN:
							((RelativeLayout)v).setBackgroundResource(R.drawable.box3_left);
							
							break;

						case MotionEvent.ACTION_MOVE:

							break;
						case MotionEvent.ACTION_UP:
							((RelativeLayout)v).setBackgroundResource(R.drawable.box4_left);
							
							onClickSound(v, link);
							break;
						case MotionEvent.ACTION_CANCEL:
							((RelativeLayout)v).setBackgroundResource(R.drawable.box4_left);
							
							break;

						}
					}catch (Throwable e) {}
					return false;
				}
			});
		}else {
			// The right bubble updates curSound only on ACTION_UP.
			inBox.setLongClickable(true);
			inBox.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						((RelativeLayout)v).setBackgroundResource(R.drawable.box3_right);
						
						break;

					case MotionEvent.ACTION_MOVE:

						break;
					case MotionEvent.ACTION_UP:
							((RelativeLayout)v).setBackgroundResource(R.drawable.box5_right);
						
						try {
							String tag = v.getTag().toString().trim();
							String sPos = tag;
							curSound = Integer.parseInt(sPos);
							
							String link = mList.get(curSound).get("link").toString().trim();
							onClickSound(v, link);
						}catch (Throwable e) {}
						break;
					case MotionEvent.ACTION_CANCEL:
						((RelativeLayout)v).setBackgroundResource(R.drawable.box5_right);
						
						break;
					}
					return false;
				}
			});
		}

	}
	/**
	 * Plays the link only through wybpad; nothing happens when wybpad is absent.
	 */
	public void onClickSound(View v, String url1) {
		try {
			
			if(wybpad != null) {
			
				wybpad.playMp3(url1);
			}
		}catch (Throwable e) {}
	}
	/**
	 * Forwards progress to the cached button of row curSound, for example curSound 4 uses key "4".
	 * Values below 0.01 are ignored, as is any row with no cached button.
	 */
	public void setCurX2(float inF) {
		try {
		if(curSound>=0 ) {
			if(inF <0.01) return;
			String key = String.valueOf(curSound);
			if(btnMap.containsKey(key) == true){
				btnMap.get(key).setCurX(inF);
			}
		}
		}catch (Throwable e) {}
	}
	
	/**
	 * Each drawable is scaled uniformly so its height becomes getPX(35); a 70 px high image with
	 * getPX(35) equal to 35 gets scale 0.5. The decoded source is recycled only when createBitmap
	 * returned a different object, since recycling the returned bitmap would leave the slot
	 * unusable.
	 */
	public void setBmpBlank() {
		Bitmap bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_jingting_1);
		float scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix= new Matrix();
		matrix.postScale(scaleY, scaleY);
		bmpBtn1[0] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix, true);
		if(bmpBtn1[0] != bmp0) bmp0.recycle();

		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_jingting_2);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix2= new Matrix();
		matrix2.postScale(scaleY, scaleY);
		bmpBtn2[0] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix2, true);
		if(bmpBtn2[0] != bmp0) bmp0.recycle();
		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_lianting_1);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix3= new Matrix();
		matrix3.postScale(scaleY, scaleY);
		bmpBtn1[1] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix3, true);
		if(bmpBtn1[1] != bmp0) bmp0.recycle();

		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_lianting_2);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix4= new Matrix();
		matrix4.postScale(scaleY, scaleY);
		bmpBtn2[1] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix4, true);
		if(bmpBtn2[1] != bmp0) bmp0.recycle();
		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_quanping_1);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix5= new Matrix();
		matrix5.postScale(scaleY, scaleY);
		bmpBtn1[2] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix5, true);
		if(bmpBtn1[2] != bmp0) bmp0.recycle();

		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_quanping_2);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix6= new Matrix();
		matrix6.postScale(scaleY, scaleY);
		bmpBtn2[2] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix6, true);
		if(bmpBtn2[2] != bmp0) bmp0.recycle();
		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_vip_1);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix7= new Matrix();
		matrix7.postScale(scaleY, scaleY);
		bmpBtn1[3] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix7, true);
		if(bmpBtn1[3] != bmp0) bmp0.recycle();

		bmp0 = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn2_vip_2);
		scaleY = (float)mbobo.getPX(35)/bmp0.getHeight(); 
		Matrix matrix8= new Matrix();
		matrix8.postScale(scaleY, scaleY);
		bmpBtn2[3] = Bitmap.createBitmap(bmp0, 0, 0,  bmp0.getWidth(), bmp0.getHeight(), matrix8, true);
		if(bmpBtn2[3] != bmp0) bmp0.recycle();
	}
	
	/**
	 * Clears the selection and rebinds every row, so all pictures draw in the unselected style.
	 */
	public void exitLoop() {
		curSeg = -1;
		notifyDataSetChanged();
	}
	
	public void addInfoText(int pos, LinearLayout inbox, String infoText) { 
		if(inbox == null) return;
		inbox.removeAllViews();
		// An empty info string leaves the box with no children.
		if(infoText.equals("")) return;
		TextView view1 = new TextView(mbobo);
		view1.setLineSpacing((float) 3.4, (float) 1.1);
		view1.setText(infoText);
		view1.setTextSize(16);
		view1.setTextColor(Color.rgb(51, 0, 0));
		view1.setPadding(mbobo.getPX(30), mbobo.getPX(0), mbobo.getPX(10), mbobo.getPX(5)); 
		view1.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				try {
				switch (event.getAction()){
				case MotionEvent.ACTION_DOWN:
					TextView mCaption = (TextView)v; 
					// The touch point is turned into a text line using the scroll and top padding,
					// then into a character offset on that line using the scroll and left padding.
					// If getWordByLocation returns a non-empty word, the dictionary is opened and
					// the touch is consumed.
					int line = mCaption.getLayout().getLineForVertical((int)event.getY()+mCaption.getScrollY()-mCaption.getTotalPaddingTop()); 

					int st = mCaption.getLayout().getOffsetForHorizontal(line,event.getX()+mCaption.getScrollX()-mCaption.getTotalPaddingLeft());
					String word = mbobo.getWordByLocation(st, mCaption);
					
					if(!word.equals("")) {
						myDic dic = new myDic(mbobo, mbobo);
						dic.askWord(word);
						return true;
					}
					
					break;
				case MotionEvent.ACTION_MOVE:

					break;
				case MotionEvent.ACTION_UP: 


					break;
				case MotionEvent.ACTION_CANCEL:


					break;
				}
				}catch(Throwable e) {}
				return false;
			}
		});
		inbox.addView(view1);
	}
	
	/**
	 * Sets isLongClicked before anything else so that the pop title's ACTION_UP skips its redraw,
	 * then opens the teacher pad in "txt" mode. Returning false leaves the long press unconsumed.
	 */
	private class OnLongClickMainBook implements OnLongClickListener {
		public boolean onLongClick(View v) {
			isLongClicked = true;
			try {
				if(wybpad != null) {
					wybpad.showTeacherPad("txt");
				}
				
				String tag = v.getTag().toString();
				int p1 = tag.indexOf("|");

			}catch(Throwable e) {}
			return false; 
		}
	}	
	/**
	 * Sets curSeg from the first tag field and opens the "sound" teacher pad without requesting a
	 * redraw. Rows reflect the new selection on the next notifyDataSetChanged.
	 */
	private class OnLongClickMainBook_pic implements OnLongClickListener {
		public boolean onLongClick(View v) {
			isLongClicked = true;
			try {
				String tag = v.getTag().toString();
				int p1 = tag.indexOf("|");
				if(p1 >= 0) {
					String sPos = tag.substring(0, p1);
					int pos = Integer.parseInt(sPos);
					
					curSeg = pos;
					if(wybpad != null) {
						wybpad.showTeacherPad("sound");
					}
					
				}
				
			}catch(Throwable e) {}
			return false; 
		}
	}
}
