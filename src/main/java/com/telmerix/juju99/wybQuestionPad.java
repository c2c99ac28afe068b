/*
 * A LinearLayout that builds a listening-question screen on top of the main pad's lesson and
 * player. init inflates the layout, loads the first question file, builds the caption box and the
 * next-question button, shows question 0 and starts playback at the question section. The left
 * menu lists question files and reloads the question set. The right menu offers previous question,
 * auto repeat, answer view, subtitle listening and buying. The title, en and cn TextViews made by
 * showCapBox are passed to every later showQuestion call, so showCapBox must run before any of
 * them.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


public class wybQuestionPad extends LinearLayout{

	/**
	 * Only the three- and four-argument constructors set this activity, yet most methods use it as
	 * the Context for new views, for getPX pixel sizes, for dialogs and for vip state.
	 */
	private bobo16Activity mbobo = null;
	
	float		wave2X=0,wave2Y=0;
	/**
	 * titleView, enView and cnView are created by showCapBox, and topView by sayTopTip; all stay
	 * null until then, and a null topView tells sayTopTip to build it.
	 */
	TextView 	enView = null,cnView = null,titleView = null,topView = null;
	
	/**
	 * Source of lesson and mplib; only the four-argument constructor sets it, and init
	 * dereferences it straight away.
	 */
	wybMainPad		wybpad=null;
	wybQuestionPad	me=null;
	/**
	 * Backs the right menu's adapter while that menu is open; set to null on close, which the item
	 * click handler checks.
	 */
	List<HashMap<String, Object>> menulist	= null;	 
	List<HashMap<String, Object>> lmenulist	= null;	 
	/**
	 * A non-null value marks the matching menu as open; the close methods act only then and reset
	 * it to null.
	 */
	ListView rMenuView =null,lMenuView=null;

	public wybQuestionPad(Context context){
		super(context);
	}
    public wybQuestionPad(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
	public wybQuestionPad(Context context
			,bobo16Activity inbobo
			) {
		super(context);
		mbobo	= inbobo;
	}
	public wybQuestionPad(Context context
			,bobo16Activity inbobo
			,wybMainPad inPad
			) {
		super(context);
		mbobo	= inbobo;
		wybpad	= inPad;
	}
	/**
	 * Inflating with attachToRoot true adds the layout's children to this view, so the
	 * findViewById calls below can find capBox, qbox_l and the menu boxes. If no question files
	 * exist, it returns with only the bare layout, leaving the caption views and topView null.
	 */
	public void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(infService);
		li.inflate(R.layout.wyb_question, this, true);
		me	= this;
		// getQFileList fills qfileList; each entry is read below through its "path" and "filename"
		// keys.
		wybpad.lesson.getQFileList();
		if(wybpad.lesson.qfileList == null) return;
		if(wybpad.lesson.qfileList.size() == 0) return;
		String firstquestionfile = wybpad.lesson.qfileList.get(0).get("path").toString();
		String filetitle = wybpad.lesson.qfileList.get(0).get("filename").toString();
		wybpad.lesson.getQuestionList(firstquestionfile, filetitle);
		
		// The caption views must exist before showQuestion receives them, and the button goes into
		// qbox_b.
		showCapBox();
		showBtn_nextquesition();
		wybpad.lesson.showQuestion(titleView, enView, cnView, 0, false);
		
		if(wybpad.mplib != null) {
			// Playback jumps to the question section's start time before starting, so listening
			// always begins at the question audio; the sentence loop that the lesson started with
			// is stopped, as the left menu does.
			wybpad.mplib.seekMp_t(wybpad.mplib.timeA_question);//question的时间轴
			wybpad.mplib.stopLoop();
			wybpad.mplib.start();
		}
		
		sayTopTip("正全文播放，请认真听后答题。");
			
		// The tip fills lMenuBox, the same box the left menu and the previous-question button
		// later use.
		showHelpTip();
	}

    /**
     * A second call does nothing because rMenuView is already null. It empties RMenuBox, makes it
     * transparent and unclickable, and drops the menu list.
     */
    public void closeRMenu() {
    	if(rMenuView!=null) {
			LinearLayout listBox = (LinearLayout)findViewById(R.id.RMenuBox);
			if (listBox != null) {		
				listBox.removeAllViews();
				listBox.setBackgroundColor(0x0);				
				listBox.setClickable(false);
			}
			
			if(menulist!=null) {
				menulist.clear();
				menulist=null;
			}
			rMenuView = null;
    	}
    }

    public void closeLMenu() {
    	if(lMenuView!=null) {
			LinearLayout listBox = (LinearLayout)findViewById(R.id.lMenuBox);
			if (listBox != null) {		
				listBox.removeAllViews();
				listBox.setBackgroundColor(0x0);				
				listBox.setClickable(false);
			}
			
			if(lmenulist!=null) {
				lmenulist.clear();
				lmenulist=null;
			}
			lMenuView = null;
    	}
    }

    /**
     * Clears lMenuBox whatever it holds, the help tip or left menu alike, but leaves lMenuView and
     * lmenulist as they are.
     */
    public void closeHelpTip() {
		LinearLayout listBox = (LinearLayout)findViewById(R.id.lMenuBox);
		if (listBox == null) return;
		listBox.removeAllViews();
		listBox.setBackgroundColor(0x0);
		listBox.setClickable(false);
    }
    
    public void showHelpTip() {
		LinearLayout listBox = (LinearLayout)findViewById(R.id.lMenuBox);
		// Setting a click listener also makes the box clickable, so taps on the box are consumed
		// instead of reaching the views behind it.
		listBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		listBox.removeAllViews();
		TextView view1 = new TextView(mbobo);
		view1.setText("\r\n提示:\r\n右边=复读\r\n左边=全文\r\n上滑=下句\r\n右滑=菜单");

		view1.setPadding(mbobo.getPX(20), mbobo.getPX(5)
				, mbobo.getPX(20), mbobo.getPX(5));
		view1.setTextSize(16);
		view1.setGravity(Gravity.LEFT);
		view1.setTextColor(Color.rgb(200,200,180));
		
		listBox.addView(view1);

	}	
    
    /**
     * The adapter is bound straight to qfileList, so a clicked position indexes that list, and
     * each row shows the entry's "time" value. With no files, the box is cleared and clickable but
     * gets no background or list.
     */
    public void showLMenu() {
		LinearLayout listBox = (LinearLayout)findViewById(R.id.lMenuBox);
		if(listBox == null) return;
		
		listBox.removeAllViews();
		listBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		if(wybpad.lesson.qfileList == null) 		return;
		if(wybpad.lesson.qfileList.size() <= 0) 	return; 
		
		listBox.setBackgroundColor(Color.rgb(34,34,34));

		SimpleAdapter listItemAdapter = new SimpleAdapter(mbobo, wybpad.lesson.qfileList, 
						R.layout.menulist_nopic, new String[] {"time"}, 
						new int[] {R.id.itemTitle});
		
		lMenuView = new ListView(mbobo);
		lMenuView.setCacheColorHint(0x0);//索引的灰色背景
		lMenuView.setAdapter(listItemAdapter);
		
		listBox.addView(lMenuView);

		lMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				if(wybpad.lesson.qfileList == null) return;
				if(position > wybpad.lesson.qfileList.size()) return;
				String file2 = wybpad.lesson.qfileList.get(position).get("path").toString();
				String title2 = wybpad.lesson.qfileList.get(position).get("filename").toString();
				// Choosing a file reloads questionList from that file and shows its first
				// question, index 0.
				wybpad.lesson.getQuestionList(file2,title2);
				
		    	wybpad.lesson.showQuestion(titleView
			    	, enView
					, cnView
					,0,false);

			    // stopLoop runs before start so a repeat loop left over from the previous file
			    // does not carry into the new one.
			    if(wybpad.mplib != null) {
					wybpad.mplib.seekMp_t(wybpad.mplib.timeA_question);//question的时间轴
					wybpad.mplib.stopLoop();
					wybpad.mplib.start();
			    }

			    sayTopTip("正全文播放，请认真听后答题。");
				// lMenuView was set above, so this call really clears the box.
				closeLMenu();
			}
		});
    }
    
    /**
     * Builds five fixed entries. Clicks are dispatched by comparing the entry's label text, so
     * renaming a label needs the matching equals branch below changed too.
     */
    public void showRMenu() {//菜单
		LinearLayout listBox = (LinearLayout)findViewById(R.id.RMenuBox);
		listBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if(listBox == null) return;	
		listBox.setBackgroundColor(Color.rgb(34,34,34));
		
		menulist = new ArrayList<HashMap<String,Object>>();
		HashMap<String,Object>item = new HashMap<String,Object>();
		item.put("itemTitle", "上一题");
		menulist.add(item);
		HashMap<String,Object>itemx = new HashMap<String,Object>();
		itemx.put("itemTitle", "自动复读");
		menulist.add(itemx);
		HashMap<String,Object>item2 = new HashMap<String,Object>();
		item2.put("itemTitle", "查看答案(vip)");
		menulist.add(item2);
		HashMap<String,Object>item3 = new HashMap<String,Object>();
		item3.put("itemTitle", "字幕精听(vip)");
		menulist.add(item3);
				
		HashMap<String,Object>item4 = new HashMap<String,Object>();
		item4.put("itemTitle", "购买电子书");
		menulist.add(item4);

		SimpleAdapter listItemAdapter = new SimpleAdapter(mbobo, menulist, 
						R.layout.menulist_nopic, new String[] {"itemTitle"}, 
						new int[] {R.id.itemTitle});
		rMenuView = new ListView(mbobo);
		rMenuView.setCacheColorHint(0x0);//索引的灰色背景

		rMenuView.setAdapter(listItemAdapter);
		listBox.addView(rMenuView);

		rMenuView.setOnItemClickListener(new AdapterView.OnItemClickListener()  { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
				if(menulist == null) 					return;
				if(position > menulist.size()) 			return; 
				
				// The label itself selects the action; "itemTitle" is both the map key and the
				// only adapter column.
				String file2 = menulist.get(position).get("itemTitle").toString();
				if(file2.equals("购买电子书")) {
					wybpad.buyWriter();
				}else if(file2.equals("查看答案(vip)")) {
					
					// A blank answer shows a dialog and returns with the menu still open. A vip
					// level below 4 with no writer vip shows a dialog and then closes the menu.
					// Otherwise the current question is shown again with true. For example, mVip 3
					// with isVip_writer false gives the VIP dialog.
					int q_pos		= wybpad.lesson.curQuestion;
					int vip			= mbobo.mSN.mVip;
					String answer_str = wybpad.lesson.getAnswer_question(q_pos);
					
					if(answer_str.trim().equals("")) {
						mbobo.ShowDlg1("作者未提供答案！");
						return;
					} else if((vip < 4)
						&&		(wybpad.lesson.isVip_writer == false) ) {	
						mbobo.ShowDlg1("VIP专享功能");
					} else {
						wybpad.lesson.showQuestion(titleView//查看答案
					    	, enView
							, cnView
							,q_pos,true);
					}
				} else if(file2.equals("自动复读")) {
					wybpad.startMangting_question();
				} else if(file2.equals("字幕精听(vip)")) {
					// Same gate as the answer entry: level 4 or higher, or writer vip, lets
					// removeAllPad run.
					if((mbobo.mSN.mVip < 4)
							&&	(wybpad.lesson.isVip_writer == false)) {
						mbobo.ShowDlg1("VIP专享功能");
					} else {
						wybpad.removeAllPad();
					}
				} else if(file2.equals("上一题")) {
					// Steps back one index and returns before closeRMenu, so the menu stays open
					// for repeated steps. From index 0 it passes -1, with no bound check here.
					if(wybpad.lesson.questionList == null) 		return;
					if(wybpad.lesson.questionList.size() <= 0) 	return; 
					
					int q_pos		= wybpad.lesson.curQuestion;
					wybpad.lesson.showQuestion(titleView
					    	, enView
							, cnView
							,q_pos-1,false);
					return;
				}
				closeRMenu();
			}
		});
    }
   
	/**
	 * Touches on the caption box go to Question_onBkTouch, whose result decides whether the event
	 * is consumed. The three 25sp yellow views are added in order title, en, cn, which sets their
	 * stacking. removeAllViews first makes a repeat call replace them rather than append.
	 */
	public void showCapBox() {
		LinearLayout box1 = (LinearLayout)findViewById(R.id.capBox);
		
		box1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		if(box1!=null) {
			box1.removeAllViews();
			box1.setBackgroundResource(R.drawable.bobo_bk003_2);
			box1.setClickable(true);
			box1.setOnTouchListener(new OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent m) {
					if(wybpad!=null) {
						return (wybpad.Question_onBkTouch(v,m));
					} else {
						return false;
					}
				}
			});
			
			titleView = new TextView(mbobo);
			titleView.setTextSize(25);
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextColor(Color.rgb(255,255,0));
			titleView.setPadding(5,5,5,5);

			box1.addView(titleView);
						
			enView = new TextView(mbobo);
			enView.setTextSize(25);
			enView.setGravity(Gravity.LEFT);
			enView.setTextColor(Color.rgb(255,255,0));
			enView.setPadding(mbobo.getPX(10),5,mbobo.getPX(10),5);

			box1.addView(enView);
			
			cnView = new TextView(mbobo);
			cnView.setTextSize(25);
			cnView.setGravity(Gravity.LEFT);
			cnView.setTextColor(Color.rgb(255,255,0));
			cnView.setPadding(mbobo.getPX(10),5,mbobo.getPX(10),5);
			
			box1.addView(cnView);
			
		}
	}

	/**
	 * After the first call only the text changes. The first call clears qbox_l and adds a new view
	 * holding the tip.
	 */
	public void sayTopTip(String intip) {
		if(topView != null) {
			topView.setText(intip);
		} else {
			LinearLayout box1 = (LinearLayout)findViewById(R.id.qbox_l);
			if (box1 == null) return;
			box1.removeAllViews();
	
			topView = new TextView(mbobo);
			topView.setText(intip);
			topView.setPadding(mbobo.getPX(20), mbobo.getPX(5)
				, mbobo.getPX(20), mbobo.getPX(5));
			topView.setTextSize(16);
			topView.setGravity(Gravity.LEFT);
			topView.setTextColor(Color.rgb(250,250,250));
			
			box1.addView(topView);
		}
		
	}	
	
	/**
	 * Appends to qbox_b without clearing it, so each call adds another button one quarter of
	 * minScreenWidth wide.
	 */
	public void showBtn_nextquesition() {//下一题
		LinearLayout box1 = (LinearLayout)findViewById(R.id.qbox_b);
		if (box1 == null) return;
		
		TextView btn1 = new TextView(mbobo);
		btn1.setText("下一题");
		btn1.setPadding(mbobo.getPX(15), mbobo.getPX(15)
				, mbobo.getPX(15), mbobo.getPX(15));
		btn1.setTextSize(12);
		btn1.setWidth(mbobo.minScreenWidth / 4);
		btn1.setHeight(mbobo.getPX(45));
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.rgb(250,250,250));
		btn1.setBackgroundResource(R.drawable.listitem11);
		
		box1.addView(btn1);
		
		btn1.setOnTouchListener(new OnTouchListener()  { 
			@Override
			public boolean onTouch(View v,MotionEvent m) {
				
				// DOWN shows the pressed drawable, UP restores it and advances, and CANCEL only
				// restores. Returning true for every action is what keeps the UP arriving after a
				// consumed DOWN.
				switch (m.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((TextView)v).setBackgroundResource(R.drawable.listitem16) ;
						break;
					case MotionEvent.ACTION_UP:
						((TextView)v).setBackgroundResource(R.drawable.listitem11) ;
				    	// The background is already restored, so an empty question set just leaves
				    	// the button idle.
				    	if(wybpad.lesson.questionList == null) 		break;
				    	if(wybpad.lesson.questionList.size() <= 0) 	break; 

						// Passes curQuestion plus one, for example 4 becomes 5, with no upper
						// bound check here.
						int q_pos = wybpad.lesson.curQuestion;	
						wybpad.lesson.showQuestion(titleView
					    	, enView
							, cnView
							,q_pos+1,false);
						break;
					case MotionEvent.ACTION_CANCEL:
						((TextView)v).setBackgroundResource(R.drawable.listitem11) ;
						break;
					default:
						break;
						}
					
				return true;
			}
		});
	}		

	/**
	 * Clears lMenuBox first, so the button replaces the help tip or left menu contents instead of
	 * stacking under them.
	 */
	public void showBtn_prequesition() {//上一题
		LinearLayout box1 = (LinearLayout)findViewById(R.id.lMenuBox);
		if(box1 ==null) return;
		box1.removeAllViews();
	
		TextView btn1= new TextView (mbobo);
		btn1.setText("上一题");
		btn1.setPadding(mbobo.getPX(15), mbobo.getPX(15)
				, mbobo.getPX(15), mbobo.getPX(15));
		btn1.setTextSize(12);
		btn1.setWidth(mbobo.minScreenWidth / 4);
		btn1.setHeight(mbobo.getPX(45));
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.rgb(250,250,250));
		btn1.setBackgroundResource(R.drawable.listitem11);
		
		box1.addView(btn1);
		
		btn1.setOnTouchListener(new OnTouchListener()  { 
			@Override
			public boolean onTouch(View v,MotionEvent m) {
				switch (m.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((TextView)v).setBackgroundResource(R.drawable.listitem16) ;
						break;
					case MotionEvent.ACTION_UP:
						((TextView)v).setBackgroundResource(R.drawable.listitem11) ;
						if(wybpad.lesson.questionList == null) 		break;
						if(wybpad.lesson.questionList.size() <= 0) 	break; 

						int q_pos = wybpad.lesson.curQuestion;
						wybpad.lesson.showQuestion(titleView
						    	, enView
								, cnView
								,q_pos-1,false);
						break;
					case MotionEvent.ACTION_CANCEL:
						((TextView)v).setBackgroundResource(R.drawable.listitem11) ;
						break;
					default:
						break;
					}
				return true;
			}
		});
	}	

	/**
	 * Delegates to the activity's pauseAll and does nothing when mbobo is null.
	 */
	public void clearMemory() {
		if(mbobo != null) {
			mbobo.pauseAll();
		}
	}	
}
