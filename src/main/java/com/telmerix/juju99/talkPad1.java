/*
 * Shows one conversation, either private or a group whose key contains "[g]", as a list of item
 * maps held in mList, and lets the user post text, voice, picture and lrd items to it. init1 must
 * run first: it inflates the layout, stores the activity, works out the group key and the
 * permission levels, loads the button bitmaps and builds the bars, then refreshList fetches the
 * items. New items are added to mList at once with the placeholder time "刚才" and posted with
 * myPostPhp; the recv methods take reply strings, parse them with parseItemStr and splice the
 * results into mList, and most changes end with notifyDataSetChanged on mTalkAdapter. The bars,
 * menu, items box and overlay pads are rebuilt by clearing and refilling fixed containers found by
 * id, and clearMemory releases the bitmaps, the adapter and the recording timer.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Extends LinearLayout only to host the inflated talk_main layout; the working content lives in
 * child containers looked up by id (talktopbox, talkbottombox, talklistbox, itemsbox,
 * talkFront01Box, talkMenuBox).
 */
public class talkPad1 extends LinearLayout {
	/**
	 * Set in init1 and used by nearly every method, so calls made before init1 throw or fail
	 * quietly inside their catch blocks.
	 */
	bobo16Activity mbobo = null;
	EditText sayEdit = null;
	/**
	 * True while the items box is open; addItemsBox sets it and removeItemsBox clears it, and the
	 * add buttons use it to toggle.
	 */
	boolean isShowItems = false; 
	/**
	 * Holds the open picture picker, which showPicPad and showWebPad both create; null when no
	 * picker is shown, and removeAllPad tests it first.
	 */
	public picPad addPicPad = null;
	/**
	 * Holds the open full-size picture viewer from showFullPicDlg; null when closed.
	 */
	public picPad_show fullPicPad = null;
	public talkAdapter01 mTalkAdapter = null;
	
	float wave2X = 0;
	float wave2Y = 0;
	boolean isConner = false;
	public int curPage = 0;
	
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	Bitmap bmpBtn21 = null;
	Bitmap bmpBtn22 = null;
	Bitmap bmpBtn22_2 = null;
	Bitmap bmpBtn23 = null;
	
	Bitmap bmpBtn24 = null;
	Bitmap bmpBtn24_2 = null;
    Bitmap bmpBtn_blank = null;
    Bitmap bmpBtn_menu = null;
    
	Bitmap item01 = null;
	Bitmap item02 = null;
	Bitmap item03 = null;
	Bitmap item04 = null;
	
	/**
	 * Set by beginRecord and cleared by the one-minute timer, so a finger lift after the timer has
	 * fired does not end the recording a second time.
	 */
	boolean isRecording = false;
	
	TextView btnRecord = null;
	/**
	 * Pending lrd link from setLink; addNewLinkItem posts it once the first item list has arrived
	 * and then empties it.
	 */
	String recvLink = "";
	/**
	 * Peer user id for a private talk, or the whole group key when it contains "[g]"; the add
	 * methods test this marker to choose the group or the private request.
	 */
	String u2 = "";
	/**
	 * Conversation key sent with every request; stays empty when init1 finds no user id, and
	 * getSoundStr then fetches nothing.
	 */
	String group = "";
	String niname2 = "";
	/**
	 * time0 of the newest item the server has confirmed, sent as time0 with each new item;
	 * getTempTime refreshes it before every send.
	 */
	String tempTime = "0";

	/**
	 * Title label in the top bar; each nav bar builder replaces it, and recvGroupInfo and
	 * setNewGroupName write the group name into it.
	 */
	TextView titleView = null;
	/**
	 * Right-hand button of the text bar; the text watcher swaps it between the send image and the
	 * add-items image.
	 */
	ImageView imgListen = null;
	String mTitle = "";
	
	/**
	 * Last group name received; sent as "old" by getGroupInfo and compared in recvGroupInfo so the
	 * title changes only when the name does.
	 */
	String gTitle = "";
	ListView menuView = null;
	
	/**
	 * Rows of the drop-down menu; the click handler reads titles from it, and closeMenu clears it
	 * and sets it to null.
	 */
	List<HashMap<String, Object>> menulist = null;
	
	public talkPad1(Context context) {
		super(context);
	}
	public talkPad1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	/**
	 * Must be called before the first item reply is handled, because recvItemStr is where the
	 * pending link gets posted.
	 */
	public void setLink(String inLink) {
		recvLink = inLink;
	}
	/**
	 * Asks for the conversation's items; the reply is in the format read by parseItemStr. Skipped
	 * while group is empty, which is the case when init1 found no user id.
	 */
	public void getSoundStr() {
		if(!group.equals("")) {
			myPostPhp mPostPhp1 = new myPostPhp(this);
			mPostPhp1.execute("talk1_getStr","http://vip.talkserver.example/show/getTalk1Item.php?&group=" + group);

		}
	}
	/**
	 * Takes the reply for older items: it first ends the list's refresh indicator, then puts the
	 * parsed items in front of the current ones.
	 */
	public void recvPreStr(String reply) {
		if(listTalk != null) {
			listTalk.onRefreshComplete();
		}
		// A blank reply, or one with no complete record, only shows the no-more-information dialog
		// and leaves the list as it is.
		if(reply.trim().equals("")) {
			mbobo.ShowDlg1("没有更多信息");
		}
		else {
			List<HashMap<String, Object>> list2 = parseItemStr(reply);
			if(list2==null) {
				mbobo.ShowDlg1("没有更多信息");
				return;
			}

			// Older items go in at index 0; parseItemStr has already reversed them, so the
			// combined list stays in one time order.
			mList.addAll(0, list2);
			if(mTalkAdapter != null) {
				mTalkAdapter.notifyDataSetChanged();
			}
			// Selecting the row at index list2.size() keeps the item that was on top before the
			// load in view, e.g. after 5 older items arrive the old first item is now at index 5.
			moveListBottom(list2.size());
		}
	}
	/**
	 * Replaces an item's link with the new text, both locally and on the server; inPos is the
	 * index in mList, ttt its server time0.
	 */
	public void recvChangeText_text(String inPos,String ttt,String title) {
		String u1 = mbobo.mSN.userID;
		// Nothing happens without a logged-in user or before refreshList has created mList.
		if(u1.equals("") || mList==null) {
			return;
		}
		// A non-numeric inPos or an index out of range ends in the empty catch, so no request is
		// sent.
		try {
			int pos = Integer.parseInt(inPos);
			if(pos<=mList.size()) {
				HashMap<String, Object> map = mList.get(pos);
				String link = map.get("link").toString().trim();
				map.put("link", title);
				mList.set(pos, map);

				if(mTalkAdapter != null) {
					mTalkAdapter.notifyDataSetChanged();
				}
				myPostPhp mPostPhp1 = new myPostPhp(this);
				// The new text is URL-encoded because it can hold any characters typed by the
				// user.
				mPostPhp1.execute("talk1_changetxt_lrd[post]","http://vip.talkserver.example/show/talk_changetxt_lrd.php?&group=" + group + "&time0=" + ttt + "&u1=" + u1 + "&link=" + Uri.encode(title));	
				    
			}
		}
		catch(Throwable e) {
		
		}
	}	
	/**
	 * Changes only the title part of an lrd link "lrd#@#title" and keeps the lrd part, e.g.
	 * "abc#@#Old" with title "New" becomes "abc#@#New".
	 */
	public void recvChangeText_lrd(String inPos,String ttt,String title) {
		String u1 = mbobo.mSN.userID;
		if(u1.equals("") || mList==null) {
			return;
		}
		try {
			int pos = Integer.parseInt(inPos);
			if(pos<=mList.size()) {
				HashMap<String, Object> map = mList.get(pos);
				String link = map.get("link").toString().trim();
				int sep = link.indexOf("#@#");
				// A link with no "#@#", or one starting with it, is left alone and no request is
				// sent.
				if(sep>0) {
					String oldLrd = link.substring(0, sep);
					String oldTitle = link.substring(sep+3);
					map.put("link", oldLrd + "#@#" + title);
					mList.set(pos, map);

					if(mTalkAdapter != null) {
						mTalkAdapter.notifyDataSetChanged();
					}
					myPostPhp mPostPhp1 = new myPostPhp(this);
					mPostPhp1.execute("talk1_changetxt_lrd[post]","http://vip.talkserver.example/show/talk_changetxt_lrd.php?&group=" + group + "&time0=" + ttt + "&u1=" + u1 + "&link=" + Uri.encode(oldLrd + "#@#" + title));	
					    
				}
			}
		}
		catch(Throwable e) {
		
		}
	}
	/**
	 * Sets the title of a sound link; unlike the lrd version it also handles links without a
	 * title.
	 */
	public void recvChangeText_sound(String inPos,String ttt,String title) {
		String u1 = mbobo.mSN.userID;
		if(u1.equals("") || mList==null) {
			return;
		}
		try {
			int pos = Integer.parseInt(inPos);
			if(pos<=mList.size()) {
				HashMap<String, Object> map = mList.get(pos);
				String oldlink = map.get("link").toString().trim();
				int sep = oldlink.indexOf("#@#");
				String newlink = "";
				// With a separator the old title is replaced ("a.amr#@#x" becomes "a.amr#@#New");
				// without one the title is appended ("a.amr" becomes "a.amr#@#New").
				if(sep>0) {
					newlink = oldlink.substring(0, sep) + "#@#" + title;	
				}
				else {
					newlink = oldlink + "#@#" + title;
				}
				map.put("link", newlink);
				mList.set(pos, map);

				if(mTalkAdapter != null) {
					mTalkAdapter.notifyDataSetChanged();
				}
				myPostPhp mPostPhp1 = new myPostPhp(this);
				mPostPhp1.execute("talk1_changetxt_lrd[post]","http://vip.talkserver.example/show/talk_changetxt_lrd.php?&group=" + group + "&time0=" + ttt + "&u1=" + u1 + "&link=" + Uri.encode(newlink));	
				    
			}
		}
		catch(Throwable e) {
		
		}
	}
	/**
	 * Reads the reply to a change-text request: "user_error" or any reply without "[ok]" shows the
	 * failure dialog, while "[ok]" closes the change pad.
	 */
	public void recvChangeText_lrd_2(String msg) {
		if(msg.indexOf("user_error") >=0 ) {
			mbobo.ShowDlg1("修改不成功");
			return;
		}
		
		if(msg.indexOf("[ok]") >=0 ) {
			 removeChangeTxtPad();
		}
		else {
			mbobo.ShowDlg1("修改不成功");
		}
	}

	/**
	 * Asks the server to delete an item, which is named by its time0 and the group; nothing is
	 * changed locally until recvDelItem sees the reply.
	 */
	public void delCurItem(String sPos,String inTTT) {
		try {
			int pos = Integer.parseInt(sPos);
			// Items still marked with the placeholder "刚才", or with no time, exist only on this
			// device and cannot be named to the server.
			if(inTTT.equals("") || inTTT.equals("刚才") || mList==null) {
				return;
			}
			if(pos > mList.size()) {
				return;
			}
			
			String u1 = mbobo.mSN.userID;
			if(u1.equals("")) {
				return;
			}
			myPostPhp mPostPhp1 = new myPostPhp(this);
			// sPos goes with the request as pos; recvDelItem later reads an index back from a
			// reply of the form "[ok]N".
			mPostPhp1.execute("talk1_delitem_lrd[post]","http://vip.talkserver.example/show/talk_deleItem.php?&group=" + group + "&time0=" + inTTT + "&u1=" + u1 + "&pos=" + sPos);	
			
		}
		catch(Throwable e) {
		
		}
	}
	/**
	 * Builds the share string "lrd|title|cap|" from an item and passes it to showShareFriendsPad.
	 */
	public void shareCurItem(String sPos) {
		try {
			int pos = Integer.parseInt(sPos);
			if(mList==null) {
				return;
			}
			if(pos > mList.size()) {
				return;
			}
			
			String u1 = mbobo.mSN.userID;
			if(u1.equals("")) {
				return;
			}
			HashMap<String, Object> map = mList.get(pos);
			String link = map.get("link").toString().trim();
			String tag = map.get("tag").toString().trim();
			String lrd = link;
			// Group lrd links carry a timestamp prefix before "$$" (see php_addtLrdMsg), so
			// everything up to and including "$$" is dropped.
			int sep = link.indexOf("$$");
			if(sep>0) {
				lrd = link.substring(sep+2);
			}
			String title = "title";
			// Example: link "01011230$$abc#@#Hi" with tag "lrdcap" gives lrd "abc" and title "Hi",
			// so the share string is "abc|Hi|cap|".
			sep = lrd.indexOf("#@#");
			if(sep>0) {
				title = lrd.substring(sep+3);
				lrd = lrd.substring(0,sep);
			}
			String cap = "cap";
			// The cap flag copies the tag: any tag containing "nocap" shares as "nocap", every
			// other tag as "cap".
			if(tag.indexOf("nocap")>=0) {
				cap = "nocap";	
			}
			showShareFriendsPad(lrd + "|" + title + "|" + cap + "|");
		}
		catch(Throwable e) {
		
		}
	}
	/**
	 * Sends the top request for an item, with the same guards as delCurItem; recvTopItem handles
	 * the reply.
	 */
	public void topCurItem(String sPos,String inTTT) {
		try {
			int pos = Integer.parseInt(sPos);
			if(inTTT.equals("") || inTTT.equals("刚才") || mList==null) {
				return;
			}
			if(pos > mList.size()) {
				return;
			}
			
			String u1 = mbobo.mSN.userID;
			if(u1.equals("")) {
				return;
			}
			myPostPhp mPostPhp1 = new myPostPhp(this);
			mPostPhp1.execute("talk1_topitem[post]","http://vip.talkserver.example/show/talk_topItem.php?&group=" + group + "&time0=" + inTTT + "&u1=" + u1 + "&pos=" + sPos);	
			
		}
		catch(Throwable e) {
		
		}
	}	
	/**
	 * Sends the notop request for an item, with the same guards as delCurItem; recvNotopItem
	 * handles the reply.
	 */
	public void notopCurItem(String sPos,String inTTT) {
		try {
			int pos = Integer.parseInt(sPos);
			if(inTTT.equals("") || inTTT.equals("刚才") || mList==null) {
				return;
			}
			if(pos > mList.size()) {
				return;
			}
			
			String u1 = mbobo.mSN.userID;
			if(u1.equals("")) {
				return;
			}
			myPostPhp mPostPhp1 = new myPostPhp(this);
			mPostPhp1.execute("talk1_notopitem[post]","http://vip.talkserver.example/show/talk_notopItem.php?&group=" + group + "&time0=" + inTTT + "&u1=" + u1 + "&pos=" + sPos);	
			
		}
		catch(Throwable e) {
		
		}
	}		
	/**
	 * On a reply containing "[ok]", the rest of the trimmed reply is read as the index to drop,
	 * e.g. "[ok]3" removes item 3; other replies and parse errors are ignored.
	 */
	public void recvDelItem(String reply) {
		try {
			String msg = reply.trim();
			if(msg.indexOf("[ok]") >=0 ) {
				msg = msg.replace("[ok]", "");
				int pos = Integer.parseInt(msg);
				if(pos<=mList.size()) {
					mList.remove(pos);
					if(mTalkAdapter != null) {
						mTalkAdapter.notifyDataSetChanged();
						removeChangeTxtPad();
					}
					else {
						mbobo.ShowDlg1("删除不成功!");
					}
				}
			}			
		}
		catch(Throwable e) {
			
		}
	}	
	/**
	 * Same reply handling as recvDelItem: the item at the returned index is taken out of the list.
	 */
	public void recvTopItem(String reply) {
		try {
			String msg = reply.trim();
			if(msg.indexOf("[ok]") >=0 ) {
				msg = msg.replace("[ok]", "");
				int pos = Integer.parseInt(msg);
				if(pos<=mList.size()) {
					mList.remove(pos);
					if(mTalkAdapter != null) {
						mTalkAdapter.notifyDataSetChanged();
						removeChangeTxtPad();
					}
					else {
						mbobo.ShowDlg1("置底不成功!");
					}
				}
			}			
		}
		catch(Throwable e) {
			
		}
	}		
	/**
	 * Same reply handling as recvDelItem: the item at the returned index is taken out of the list.
	 */
	public void recvNotopItem(String reply) {
		try {
			String msg = reply.trim();
			if(msg.indexOf("[ok]") >=0 ) {
				msg = msg.replace("[ok]", "");
				int pos = Integer.parseInt(msg);
				if(pos<=mList.size()) {
					mList.remove(pos);
					if(mTalkAdapter != null) {
						mTalkAdapter.notifyDataSetChanged();
						removeChangeTxtPad();
					}
					else {
						mbobo.ShowDlg1("解除置底!");
					}
				}
			}			
		}
		catch(Throwable e) {
			
		}
	}		
	/**
	 * Walks back from the end and removes trailing items whose time0 is shorter than 10
	 * characters, such as the 2-character placeholder "刚才" on items added here, and stops at the
	 * first item with a longer, server-issued time.
	 */
	public void delLastItem() {
		if(mList==null) {
			return;
		}
		if(mList.size()>0) {
			// The loop counts down so that removing index i never shifts the items still to be
			// checked.
			for(int i=mList.size()-1;i>=0;i--) {
				String time1 = mList.get(i).get("time0").toString().trim();
				if(time1.length()>=10) {
					break;		
				}
				mList.remove(i);
			}
		}
	}
	/**
	 * Adds newer items from a reply to the end of the list and scrolls to the last row; it is also
	 * used after a send, once delLastItem has removed the local placeholders.
	 */
	public void recvNextStr(String reply) {
		if(reply.trim().equals("")) {
			mbobo.ShowDlg1("没有更多信息");
		}
		else {
			List<HashMap<String, Object>> list2 = parseItemStr(reply);
			if(list2==null) {
				mbobo.ShowDlg1("没有更多信息");
				return;
			}

			mList.addAll(list2);
			if(mTalkAdapter != null) {
				mTalkAdapter.notifyDataSetChanged();
			}
			moveListBottom(-1);
		}
	
	}
	/**
	 * Takes the first item list after refreshList, then handles the work that needs the list in
	 * place: posting a pending link and, for groups, fetching group info.
	 */
	public void recvItemStr(String reply) {
		List<HashMap<String, Object>> list2 = parseItemStr(reply);
		if(list2!=null) {
			mList.addAll(list2);
			if(mTalkAdapter != null) {
				mTalkAdapter.notifyDataSetChanged();
			}
			moveListBottom(-1);
		}
		// Posting here means the shared link lands after the loaded history rather than before it.
		if(!recvLink.equals("")) {
			addNewLinkItem();
		}
		// Only group keys carry "[g]", so private talks never ask for group info.
		if(group.indexOf("[g]")>=0) {
			getGroupInfo();
		}
	}
	/**
	 * Expects recvLink as "[[lrd]]lrd|title|type|", e.g. "[[lrd]]abc|Hello|cap|" posts lrd "abc"
	 * titled "Hello" with tag "lrdcap".
	 */
	public void addNewLinkItem() {
		if(recvLink.equals("")) {
			return;
		}
		if(recvLink.indexOf("[[lrd]]")>=0) {
			recvLink = recvLink.replace("[[lrd]]", "");
			int sep = recvLink.indexOf("|");
			if(sep>=0) {
				String lrd = recvLink.substring(0, sep);
				recvLink = recvLink.substring(sep+1);
				sep = recvLink.indexOf("|");
				if(sep>=0) {
					String title = recvLink.substring(0, sep);
					recvLink = recvLink.substring(sep+1);
					sep = recvLink.indexOf("|");
					// recvLink is emptied only after all three fields are found; a shorter string
					// stays in recvLink with its marker already removed.
					if(sep>=0) {
						String type = recvLink.substring(0, sep);
						php_addtLrdMsg(title, lrd, type);
						recvLink = "";
					}
				}
			}
		}
	}
	/**
	 * Each record is "u1|niname|tag|time0|link|" followed by "*@*"; fields are trimmed, and the
	 * link needs its own closing "|". Returns null when not even one full record is found.
	 */
	public List<HashMap<String, Object>> parseItemStr(String inStr) {
		String remain = inStr;
		List<HashMap<String, Object>> list1 = null;
		String preTime = "";
		while(true) {
			// Parsing ends at the first record without "*@*" or with fewer than five "|" fields;
			// records already read are kept and the rest of the string is dropped.
			int sepPos = remain.indexOf("*@*");
			if(sepPos < 0) {
				break;
			}
			String itemStr = remain.substring(0,sepPos).trim();

			int bar = itemStr.indexOf("|");
			if(bar<0) {
				break;
			}
			String u1 = itemStr.substring(0,bar).trim();
			
			itemStr= itemStr.substring(bar+1);
			bar = itemStr.indexOf("|");
			if(bar<0) {
				break;
			}
			String niname = itemStr.substring(0,bar).trim();

			itemStr= itemStr.substring(bar+1);
			bar = itemStr.indexOf("|");
			if(bar<0) {
				break;
			}
			String tag = itemStr.substring(0,bar).trim();
			
			itemStr= itemStr.substring(bar+1);
			bar = itemStr.indexOf("|");
			if(bar<0) {
				break;
			}
			String ttt = itemStr.substring(0,bar).trim();

			itemStr= itemStr.substring(bar+1);
			bar = itemStr.indexOf("|");
			if(bar<0) {
				break;
			}
			String link = itemStr.substring(0,bar).trim();
			
			if(list1 == null) {
				list1 = new ArrayList<HashMap<String, Object>>();
			}

			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tag", tag);
			map.put("u1", u1);
			map.put("niname", niname);
			map.put("time0", ttt);
			// The display time comes from getTimeShow with the previous record's time0 (empty for
			// the first record), so each label can depend on the record before it.
			map.put("time", mbobo.mLib.getTimeShow(preTime,ttt));
			
			map.put("link", link);
			// Inserting at index 0 reverses the server order, e.g. records A, B, C come back as C,
			// B, A.
			list1.add(0, map);
			
			preTime = ttt;			
			// Skips the 3-character separator to reach the next record.
			remain = remain.substring(sepPos+3);
		}
		return list1;
	}
	
	/**
	 * A size of 0 or less selects the last row; a positive size selects that index, which
	 * recvPreStr uses to keep the old first row in view.
	 */
	public void moveListBottom(int size) {
		if(listTalk != null) {
			// With 2 items or fewer the list is left where it is.
			if(mList!=null && mList.size()>2) {
				if(size<=0) {
					listTalk.setSelection(mList.size()-1);
				}
				else {
					listTalk.setSelection(size);
				}
			}
		}
	}

	/**
	 * Pauses all playback before recording starts and arms the one-minute auto-stop; any exception
	 * is swallowed.
	 */
	public void beginRecord() {
		try {
			isRecording = true;
			mbobo.pauseAll();
			isRecord = true;
			mbobo.mLib.saveRecordFile_time();
			sendDelayMsg();
		} catch (Throwable e) {
				
		}
	}
	/**
	 * Stops the recorder and uploads only when isLocalAmr_Have_time() returns 9 or more; shorter
	 * recordings are not sent.
	 */
	public void endRecord() {
			try {
					mbobo.mLib.recordOver();
					isRecord = false; 
					if(mbobo.mLib.isLocalAmr_Have_time() >= 9) {
						uploadAmrFile();
					}
				
				
			} catch (Throwable e) {
		}
	}

	/**
	 * Loads each button and item image once and scales it to a square of getPX(45), getPX(50) or
	 * getPX(80); a non-null bmpBtn1 means loading already ran, so repeat calls return at once.
	 */
	public void setBmpBlank() {
		if(bmpBtn1!=null) {
			return;
		}
		try {
			// load each button image and scale it to its display size
			Bitmap bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_exit3_3);
			// Separate x and y factors scale the image to exactly 45 by 45 px-units, stretching it
			// if the source is not square.
			final float scaleWidth = (float) mbobo.getPX(45) / bmpBtn.getWidth();
			final float scaleHeight = (float) mbobo.getPX(45) / bmpBtn.getHeight();
			Matrix m = new Matrix();
			m.postScale(scaleWidth, scaleHeight);

			bmpBtn1 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			// createBitmap can return the source itself when no scaling is needed, so the source
			// is recycled only when a new bitmap was made.
			if(bmpBtn1 != bmpBtn) bmpBtn.recycle();
	
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(),
					R.drawable.blank);
			final float scaleW1 = (float) mbobo.getPX(45) / bmpBtn.getWidth();
			final float scaleH1 = (float) mbobo.getPX(45) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleW1, scaleH1);

			bmpBtn_blank = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn_blank != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;			
			
			// The right-hand image depends on group, so this must run after init1 has set group; a
			// group key gets the group icon, a private talk the person icon.
			if(group.indexOf("[g]")>=0) {
				bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_group);
			}
			else {
				bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_person01);
			}
			final float scaleWidth2 = (float) mbobo.getPX(45) / bmpBtn.getWidth();
			final float scaleHeight2 = (float) mbobo.getPX(45) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth2, scaleHeight2);

			bmpBtn2 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn2 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;					
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_change01);
			// The bottom-bar buttons are 50 px-units square; sayEdit's width in addBBox_text
			// leaves room for two of them.
			final float scaleWidth21 = (float) mbobo.getPX(50) / bmpBtn.getWidth();
			final float scaleHeight21 = (float) mbobo.getPX(50) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth21, scaleHeight21);
			bmpBtn21 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn21 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_message);
			final float scaleWidth22 = (float) mbobo.getPX(50) / bmpBtn.getWidth();
			final float scaleHeight22 = (float) mbobo.getPX(50) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth22, scaleHeight22);
			bmpBtn22 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn22 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;			
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_message_2);
			final float scaleWidth222 = (float) mbobo.getPX(50) / bmpBtn.getWidth();
			final float scaleHeight222 = (float) mbobo.getPX(50) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth222, scaleHeight222);
			bmpBtn22_2 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn22_2 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;		


			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_change02);
			final float scaleWidth23 = (float) mbobo.getPX(50) / bmpBtn.getWidth();
			final float scaleHeight23 = (float) mbobo.getPX(50) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth23, scaleHeight23);
			bmpBtn23 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn23 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;			
	
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_additem);
			final float scaleWidth25 = (float) mbobo.getPX(50) / bmpBtn.getWidth();
			final float scaleHeight25 = (float) mbobo.getPX(50) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth25, scaleHeight25);
			bmpBtn24 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn24 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;				
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.btn_additem_2);
			final float scaleWidth252 = (float) mbobo.getPX(50) / bmpBtn.getWidth();
			final float scaleHeight252 = (float) mbobo.getPX(50) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth252, scaleHeight252);
			bmpBtn24_2 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn24_2 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;							
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.item_addrecent);
			// The items-box icons are larger, 80 px-units square, to fill the getPX(100) high box.
			final float scaleWidth26 = (float) mbobo.getPX(80) / bmpBtn.getWidth();
			final float scaleHeight26 = (float) mbobo.getPX(80) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth26, scaleHeight26);
			item01 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(item01 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;	
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.item_addpic);
			final float scaleWidth27 = (float) mbobo.getPX(80) / bmpBtn.getWidth();
			final float scaleHeight27 = (float) mbobo.getPX(80) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth27, scaleHeight27);
			item02 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(item02 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.item_addweb);
			final float scaleWidth28 = (float) mbobo.getPX(80) / bmpBtn.getWidth();
			final float scaleHeight28 = (float) mbobo.getPX(80) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth28, scaleHeight28);
			item03 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(item03 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;		

			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.item_addpclesson);
			final float scaleWidth29 = (float) mbobo.getPX(80) / bmpBtn.getWidth();
			final float scaleHeight29 = (float) mbobo.getPX(80) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth29, scaleHeight29);
			item04 = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(item04 != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;	
			
			bmpBtn = BitmapFactory.decodeResource(mbobo.getResources(), R.drawable.top_my3e_4);
			final float scaleWidth_menu = (float) mbobo.getPX(45) / bmpBtn.getWidth();
			final float scaleHeight_menu = (float) mbobo.getPX(45) / bmpBtn.getHeight();
			m = new Matrix();
			m.postScale(scaleWidth_menu, scaleHeight_menu);
			bmpBtn_menu = Bitmap.createBitmap(bmpBtn, 0, 0, bmpBtn.getWidth(),
					bmpBtn.getHeight(), m, true);
			if(bmpBtn_menu != bmpBtn) bmpBtn.recycle();
			bmpBtn = null;				

		} catch (Throwable e) {

		}
	}
	/**
	 * Releases the cached bitmaps and the adapter and cancels the recording timer; after this
	 * setBmpBlank will load again because bmpBtn1 is null.
	 */
	public void clearMemory() {
		if (bmpBtn1 != null && !bmpBtn1.isRecycled()) {
			bmpBtn1.recycle();
			bmpBtn1 = null;
		}
		if (bmpBtn2 != null && !bmpBtn2.isRecycled()) {
			bmpBtn2.recycle();
			bmpBtn2 = null;
		}
		if (bmpBtn21 != null && !bmpBtn21.isRecycled()) {
			bmpBtn21.recycle();
			bmpBtn21 = null;
		}
		if (bmpBtn22 != null && !bmpBtn22.isRecycled()) {
			bmpBtn22.recycle();
			bmpBtn22 = null;
		}
		if (bmpBtn23 != null && !bmpBtn23.isRecycled()) {
			bmpBtn23.recycle();
			bmpBtn23 = null;
		}
		if (bmpBtn24 != null && !bmpBtn24.isRecycled()) {
			bmpBtn24.recycle();
			bmpBtn24 = null;
		}		

			
		if (item01 != null && !item01.isRecycled()) {
			item01.recycle();
			item01 = null;
		}
		if (item02 != null && !item02.isRecycled()) {
			item02.recycle();
			item02 = null;
		}
		if (item03 != null && !item03.isRecycled()) {
			item03.recycle();
			item03 = null;
		}
		if (item04 != null && !item04.isRecycled()) {
			item04.recycle();
			item04 = null;
		}	
		
		if (bmpBtn_menu != null && !bmpBtn_menu.isRecycled()) {
			bmpBtn_menu.recycle();
			bmpBtn_menu = null;
		}			
		
        if (bmpBtn_blank != null) {
        	bmpBtn_blank.recycle();
            bmpBtn_blank = null;
        }		
		// The adapter is told to free its own resources and the field is cleared, so the next
		// refreshList builds a new adapter and list view.
		if(mTalkAdapter != null) {
			mTalkAdapter.clearMemory();
			mTalkAdapter = null;
		}
		closeDelay();
	}

	/**
	 * Top bar for users who may not talk: back button, title, and a blank image that keeps the
	 * title centred.
	 */
	public void addDaoHangBtn_blank() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.talktopbox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(89, 120, 227));
			ImageView img = new ImageView(mbobo);
			img.setBackgroundColor(Color.rgb(89, 120, 227));
			img.setImageBitmap(bmpBtn1);
			box1.addView(img);
			// Returning true takes the whole gesture, which is needed for ACTION_UP to arrive; the
			// pad closes on lift, not on press.
			img.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						 ((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
						break;
					case MotionEvent.ACTION_UP:
						 ((ImageView) v).setBackgroundColor(Color.rgb(89, 120, 227));
						mbobo.closeTalk01Pad();
						break;
					}
					return true;
				}
			});
			titleView = new TextView(mbobo);
			// The title gets the screen width minus two 45-unit buttons, e.g. 720 minus 2 × 90
			// leaves 540 if getPX(45) is 90.
			titleView.setWidth(mbobo.minScreenWidth - mbobo.getPX(45) * 2);
			titleView.setHeight(mbobo.getPX(45));
			titleView.setTextColor(Color.rgb(255, 255, 255));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(12);
			titleView.setText(mTitle);
			box1.addView(titleView);

			ImageView img2 = new ImageView(mbobo);
			img2.setBackgroundColor(Color.rgb(89, 120, 227));
			img2.setImageBitmap(bmpBtn_blank);
			box1.addView(img2);

		}
	}	

	/**
	 * Top bar for users who may talk: back button, title, and a right button that calls addMPad
	 * for group talks.
	 */
	public void addDaoHangBtn_group() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.talktopbox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(89, 120, 227));
			ImageView img = new ImageView(mbobo);
			img.setBackgroundColor(Color.rgb(89, 120, 227));
			img.setImageBitmap(bmpBtn1);
			box1.addView(img);
			img.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						 ((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
						break;
					case MotionEvent.ACTION_UP:
						 ((ImageView) v).setBackgroundColor(Color.rgb(89, 120, 227));
						mbobo.closeTalk01Pad();
						break;
					}
					return true;
				}
			});
			titleView = new TextView(mbobo);
			titleView.setWidth(mbobo.minScreenWidth - mbobo.getPX(45) * 2);
			titleView.setHeight(mbobo.getPX(45));
			titleView.setTextColor(Color.rgb(255, 255, 255));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(12);
			titleView.setText(mTitle);
			box1.addView(titleView);

			ImageView img2 = new ImageView(mbobo);
			img2.setBackgroundColor(Color.rgb(89, 120, 227));
			img2.setImageBitmap(bmpBtn2);
			box1.addView(img2);
			img2.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						 ((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
						break;
					case MotionEvent.ACTION_UP:
						 ((ImageView) v).setBackgroundColor(Color.rgb(89, 120, 227));
						if(group.indexOf("[g]")>=0) {
							 addMPad();
						}
						break;
					}
					return true;
				}
			});
		}
	}	
	/**
	 * Top bar used after recvGroupInfo finds no membership: back button, title, and a button that
	 * opens and closes the drop-down menu.
	 */
	public void addDaoHangBtn_menu() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.talktopbox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(89, 120, 227));
			ImageView img = new ImageView(mbobo);
			img.setBackgroundColor(Color.rgb(89, 120, 227));
			img.setImageBitmap(bmpBtn1);
			box1.addView(img);
			img.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						 ((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
						break;
					case MotionEvent.ACTION_UP:
						 ((ImageView) v).setBackgroundColor(Color.rgb(89, 120, 227));
						mbobo.closeTalk01Pad();
						break;
					}
					return true;
				}
			});
			titleView = new TextView(mbobo);
			titleView.setWidth(mbobo.minScreenWidth - mbobo.getPX(45) * 2);
			titleView.setHeight(mbobo.getPX(45));
			titleView.setTextColor(Color.rgb(255, 255, 255));
			titleView.setGravity(Gravity.CENTER);
			titleView.setTextSize(12);
			titleView.setText(mTitle);
			box1.addView(titleView);

			ImageView img2 = new ImageView(mbobo);
			img2.setBackgroundColor(Color.rgb(89, 120, 227));
			img2.setImageBitmap(bmpBtn_menu);
			box1.addView(img2);
			img2.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// The menu toggles on press rather than on lift; menuView being non-null marks
					// the menu as open.
					case MotionEvent.ACTION_DOWN:
						 ((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
						 if(menuView!=null) {
							 closeMenu();
						 }
						 else {
							 showMenu();
						 }
						break;
					case MotionEvent.ACTION_UP:
						 ((ImageView) v).setBackgroundColor(Color.rgb(89, 120, 227));
						break;
					}
					return true;
				}
			});
		}
	}	

	public void addMPad() {
		
	}
	/**
	 * Closes one overlay per call, checked in order: picture picker, picture viewer, then items
	 * box.
	 */
	public void removeAllPad() {
		if(addPicPad != null) {
			removePicPad();
		}
		else if(fullPicPad!= null) {
			removePicPad_show();
		}
		else if(isShowItems) {
			removeItemsBox();
		}
	}
	/**
	 * In loop mode playback is sent back to mSegBegin before pausing, so the next play starts at
	 * the segment start.
	 */
	public void boboPlayPause() {
		if(mbobo != null) {
			if(mbobo.isLoop) {
				mbobo.seekAll(mbobo.mSegBegin);
			}
			mbobo.pauseAll();
		}
	}
	
	/**
	 * Must run before any other method. It stores the activity and peer, works out group and uVip,
	 * and builds the bars before loading the list.
	 */
	public void init1(bobo16Activity inbobo, int inwidth, String inTitle,String inU2,String inName2) {
		String infService = Context.LAYOUT_INFLATER_SERVICE;  
		LayoutInflater li;  
		li = (LayoutInflater) getContext().getSystemService(infService);  
		// Passing true attaches the inflated layout to this view, so findViewById below finds its
		// containers.
		li.inflate(R.layout.talk_main, this, true);
		mbobo = inbobo;
		u2 = inU2;
		niname2 = inName2;
		// gVip starts at 3 and uVip is set below; recvGroupInfo later replaces both for group
		// talks.
		mbobo.mLib.gVip = 3;
		String u1 = mbobo.mSN.userID;
		// Without a user id nothing else runs: no bitmaps, no bars, and no list.
		if(u1.equals("")) {
			return;
		}
		if (u2.indexOf("[g]") >= 0) {
			group = u2;
		} else {
			// The two ids are ordered so both users get the same key, e.g. u1 "bob" and u2 "amy"
			// give "amy_bob", and so do u1 "amy" and u2 "bob".
			if (u1.compareTo(u2) > 0) {
				group = u2 + "_" + u1;
			} else {
				group = u1 + "_" + u2;
			}
		}
		// uVip depends on where u1 sits in the key: from 0 to 4 gives 9, over 10 gives 8, and 5 to
		// 10 gives 0; "amy_bob" puts "bob" at 4, so uVip becomes 9.
		int gpos = group.indexOf(u1);
		if(gpos>=0 && gpos <5) {
            mbobo.mLib.uVip = 9;
		}
		else if(gpos>10) {
	        mbobo.mLib.uVip = 8;
		}
		else {
	        mbobo.mLib.uVip = 0;			
		}

		// Bitmaps must be loaded before the bars are built, because the bar builders set them on
		// their image views.
		setBmpBlank();
		mTitle = inTitle;
        // The uVip and gVip just set decide, through isTalkable, whether the user gets the input
        // bar and the full top bar.
        if(mbobo.mLib.isTalkable()) {
    		addBBox_text();
    		addDaoHangBtn_group();
        }
        else {
    		addDaoHangBtn_blank();
        }
		refreshList();
	}
	/**
	 * Builds a one-entry menu list in talkMenuBox; any tap on the entry closes the menu
	 * afterwards.
	 */
	public void showMenu() {
		LinearLayout listBox = (LinearLayout) findViewById(R.id.talkMenuBox);
		if (listBox != null) {
			listBox.removeAllViews();
			listBox.setBackgroundColor(Color.rgb(153,153,153));
		
			menulist = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("imageTitle", R.drawable.menu_vip);
			map.put("itemTitle", "去QQ群");
			menulist.add(map);

			SimpleAdapter adapter = new SimpleAdapter(mbobo, menulist, R.layout.menulist,
					new String[] { "imageTitle", "itemTitle" },
					new int[] { R.id.imageTitle, R.id.itemTitle });
			menuView = new ListView(mbobo);
			menuView.setCacheColorHint(0);  // 设置滚动时是否有缓存颜色 0 就是没有缓存
			menuView.setAdapter(adapter);
			menuView.setDivider(new ColorDrawable(0xFFDDDDDD)); //设置分割线的颜色 前2位FF是固定的，后面6位才是颜色代码
			menuView.setDividerHeight(2);//设置分割线的高度
			listBox.addView(menuView);
			menuView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> l, View v, int position, long id) {
					if(menulist==null) {
						return;
					}
					// The check uses >, so position is checked against size rather than size minus
					// one.
					if(position>menulist.size()) {
						return;
					}
                    String stitle = menulist.get(position).get("itemTitle").toString();
                    if(stitle.equals("去QQ群")) {
                    	// This local group shadows the field; it holds the value recvGroupInfo
                    	// copied from the "{qq=...}" part of the group info, and an empty value
                    	// shows a dialog instead of joining.
                    	String group = mbobo.mLib.QQGroup;
                    	if(group.equals("")) {
                    		mbobo.ShowDlg1("群主很懒，没有设置QQ群!");
                    	}
                    	else {
                    		mbobo.mLib.joinQQGroup(group);
                    	}
                    }
                    
					closeMenu();
				}
			});				
		}
	}

	/**
	 * Does nothing unless the menu is open; clears the container, drops the rows and sets menuView
	 * to null so the menu button opens it again.
	 */
	public void closeMenu() {
		if(menuView != null) {
			LinearLayout listBox = (LinearLayout) findViewById(R.id.talkMenuBox);
			if (listBox != null) {
				listBox.removeAllViews();
				listBox.setBackgroundColor(Color.TRANSPARENT);
			}
			if(menulist!=null) {
				menulist.clear();
				menulist=null;
			}
			menuView = null;
		}
	}
	/**
	 * Empties the bottom bar and forgets its buttons; the add-bar methods call this first so
	 * buttons never pile up.
	 */
	public void removeBBox() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.talkbottombox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(244, 244, 244));
			if(imgListen!=null) {
				imgListen=null;
			}
			if(btnRecord!=null) {
				btnRecord = null;
			}
		}
	}	
	/**
	 * Like removeBBox but also sets the bar's layout height to 0, used when the user may not post.
	 */
	public void removeBBox_bottom() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.talkbottombox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.TRANSPARENT); 
			if(imgListen!=null) {
				imgListen=null;
			}
			if(btnRecord!=null) {
				btnRecord = null;
			}
			box1.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams lp = box1.getLayoutParams();
			lp.height = 0;		
		}
	}

	/**
	 * Created once by refreshList inside talklistbox; it calls back into this pad, and recvPreStr
	 * ends its refresh state.
	 */
	MyListView listTalk = null;
	/**
	 * WC and FP give the table row in addItemsBox its layout size.
	 */
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	boolean isRecord = false;
	int screenHeight = 400;
	/**
	 * Item maps with keys tag, u1, niname, time0, time and link, with older items first; mList is
	 * handed to the adapter and changed only here.
	 */
	List<HashMap<String, Object>> mList = null;

	/**
	 * Empties the item list, builds the adapter and list view on the first call or resets the
	 * adapter on later calls, then asks the server for the items.
	 */
	public void refreshList() {
		if (mList == null) {
			mList = new ArrayList<HashMap<String, Object>>();
		}
		if(mList != null) {
			mList.clear();
		}
		if(mTalkAdapter==null) {
			RelativeLayout box0 = (RelativeLayout) findViewById(R.id.talkbox);
			box0.setBackgroundResource(R.drawable.lesson_bk09);
			// An empty click listener makes the background view clickable, so taps on it are taken
			// here.
			box0.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
				}
				
			});
			
			
			String User = mbobo.mSN.userID;
			// The adapter gets the same mList reference and the user id, and setTalkPad lets it
			// call back into this pad.
			mTalkAdapter = new talkAdapter01(mbobo, mList,mbobo,User);
			mTalkAdapter.setTalkPad(this);
		
			LinearLayout box1 = (LinearLayout) findViewById(R.id.talklistbox);
			listTalk = new MyListView(mbobo,mbobo,this);
			listTalk.setCacheColorHint(0); // 设置滚动时是否有缓存颜色 0 就是没有缓存
			listTalk.setAdapter(mTalkAdapter);
			box1.addView(listTalk);
		}
		else {
			// On later calls only the adapter's button map is freed and the view is refreshed from
			// the now empty list.
			mTalkAdapter.FreeBtnMap();
			mTalkAdapter.notifyDataSetChanged();
		}
		getSoundStr();
	}

	/**
	 * Voice input bar: a switch-to-text button, a press-and-hold record button, and the add-items
	 * toggle.
	 */
	public void addBBox_sound() {
		removeBBox();
		LinearLayout box1 = (LinearLayout) findViewById(R.id.talkbottombox);
		if (box1 != null) {
			box1.setBackgroundColor(Color.rgb(244, 244, 244));

			ImageView img = new ImageView(mbobo);
			img.setBackgroundColor(Color.rgb(244, 244, 244));
			img.setImageBitmap(bmpBtn23);
			box1.addView(img);
			img.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Switching to text turns off the adapter's refresh flag before the bar is
						// rebuilt.
						if(mTalkAdapter != null) { 
							mTalkAdapter.setRefresh(false);
						}
						addBBox_text();
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					return true;
				}
			});			
			btnRecord = new TextView(mbobo);
			btnRecord.setHeight(mbobo.getPX(35));
			btnRecord.setTextColor(Color.rgb(111, 115, 120));
			btnRecord.setText("按住说话");
			
			btnRecord.setBackgroundResource(R.drawable.bolder01);
			
			btnRecord.setTextSize(14);
			btnRecord.setGravity(Gravity.CENTER);
			btnRecord.setWidth(mbobo.minScreenWidth - mbobo.getPX(50) * 2);
			// Press starts recording and lift ends it; the isRecording check skips endRecord when
			// the one-minute timer has already stopped it.
			btnRecord.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((TextView)v).setBackgroundResource(R.drawable.bolder02);
						beginRecord();
						break;
					case MotionEvent.ACTION_MOVE:
						break;

					case MotionEvent.ACTION_UP:
						((TextView)v).setBackgroundResource(R.drawable.bolder01);
						if (isRecording) {
							// The timer is cancelled before endRecord so it cannot fire after this
							// recording has ended.
							closeDelay();
							endRecord();
						}
						break;
					}
					return true;
				}
			});
			box1.addView(btnRecord);
			
			ImageView img2 = new ImageView(mbobo);
			img2.setBackgroundColor(Color.rgb(244, 244, 244));
			img2.setImageBitmap(bmpBtn24);
			box1.addView(img2);
			// Shows the pressed image while held and toggles the items box on lift.
			img2.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((ImageView)v).setImageBitmap(bmpBtn24_2);
						break;
					case MotionEvent.ACTION_UP:
						((ImageView)v).setImageBitmap(bmpBtn24);
						if(isShowItems) {
							removeItemsBox();
						}
						else {
							addItemsBox();
						}
						break;
					}
					return true;
				}
			});
		}
	}

	/**
	 * Uploads only for a logged-in user and when isLocalAmr_Have_time() returns 9 or more; this
	 * pad is passed so the result can come back to resvOssOK.
	 */
	public void uploadAmrFile() {
		String u1 = mbobo.mSN.userID;
		if(!u1.equals("")) {
			if(mbobo.mLib.isLocalAmr_Have_time() >= 9) {
				mbobo.mLib.uploadObject_talk1(this,"talk1");
			}
		}
	}

	/**
	 * Takes the uploaded file's URL and posts it to the conversation as a sound item.
	 */
	public void resvOssOK(String inUrl) {
		php_addSound(inUrl);
	}

	/**
	 * handler and mRunnable exist only while a recording is running; closeDelay clears both.
	 */
	Handler handler = null;
	Runnable mRunnable = null;

	// stops the recording automatically after one minute
	public void sendDelayMsg() {
		handler = new Handler();
		mRunnable = new Runnable() {
			@Override
			public void run() {
				isRecording = false;
				closeDelay();
				endRecord();
				if(btnRecord != null) {
					btnRecord.setBackgroundResource(R.drawable.bolder01); 
				}
			}
		};
		// 60000 ms is one minute.
		handler.postDelayed(mRunnable, 60000);
	}

	/**
	 * Safe to call when no timer is armed; clearMemory calls it for that reason.
	 */
	public void closeDelay() {
		if(handler != null) {
			handler.removeCallbacks(mRunnable);
			handler=null;
			mRunnable=null;
		}
	}

	/**
	 * Text input bar: a switch-to-voice button, spacer, edit field, spacer, and a right button
	 * that sends text or toggles the items box.
	 */
	public void addBBox_text() {
		try {
			removeBBox();
			LinearLayout box1 = (LinearLayout) findViewById(R.id.talkbottombox);
			if (box1 != null) {
				box1.setBackgroundColor(Color.rgb(244, 244, 244));
				if(btnRecord!=null) {
					btnRecord = null; 
				}
				// The voice switch is added only when its bitmap loaded; if not, the bar has no
				// way to voice input.
				if(bmpBtn21 != null) {
					ImageView img = new ImageView(mbobo);
					img.setBackgroundColor(Color.rgb(153, 153, 153));
					img.setImageBitmap(bmpBtn21);
					box1.addView(img);
					img.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								if(mTalkAdapter != null) { 
									mTalkAdapter.setRefresh(false);
								}
								addBBox_sound();
								break;
							case MotionEvent.ACTION_UP:
								break;
							}
							return true;
						}
					});			
				}
				TextView blank1 = new TextView(mbobo);
				blank1.setText("");
				blank1.setWidth(mbobo.getPX(5));
				box1.addView(blank1);
			

				sayEdit = new EditText(mbobo);
				sayEdit.setTextSize(16);
				sayEdit.setText("");
				sayEdit.setGravity(Gravity.LEFT);
				sayEdit.setTextColor(Color.rgb(0, 0, 99));
				sayEdit.setHeight(mbobo.getPX(35));
				// The field gets the screen width minus 110 px-units: two 50-unit buttons plus two
				// 5-unit spacers.
				sayEdit.setWidth(mbobo.minScreenWidth - mbobo.getPX(110));
				sayEdit.setBackgroundResource(R.drawable.line01);
				sayEdit.setPadding(5, 5, 5, 5);
				box1.addView(sayEdit);
				sayEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}
					// When the text before the edit was empty, the first typed character turns the
					// right button into a send button that posts the field's text on lift.
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
						if(s.toString().equals("")) {
							if(imgListen != null) {
							imgListen.setImageBitmap(bmpBtn22);
							imgListen.setOnTouchListener(new OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										((ImageView) v).setImageBitmap(bmpBtn22_2);
										break;
									case MotionEvent.ACTION_UP:
										((ImageView) v).setImageBitmap(bmpBtn22);	
										try {
				    				        if(sayEdit != null) {
				    				        	String say = sayEdit.getText().toString();
				    				        	if(!say.equals("")) {
				    				        		// fromCtl true makes php_addText clear the field,
				    				        		// which empties it again and sets the right button
				    				        		// back to add-items through afterTextChanged.
				    				        		php_addText(say,true); 
				    				        	}
				    				        }
										}
				    				        catch(Throwable e) {
				    				        	
				    				        }
										break;
									}
									return true;
								}
							});
							}
							
						}
						
					}					
					// When the field becomes empty the right button shows the add-items image
					// again and toggles the items box on lift.
					@Override
					public void afterTextChanged(Editable s) {
						if(s.toString().equals("")) {
							if(imgListen != null) {
								imgListen.setImageBitmap(bmpBtn24);
								imgListen.setOnTouchListener(new OnTouchListener() {
									public boolean onTouch(View v, MotionEvent event) {
										switch (event.getAction()) {
										case MotionEvent.ACTION_DOWN:
											 ((ImageView) v).setBackgroundColor(Color.rgb(100, 100, 30));
											break;
										case MotionEvent.ACTION_UP:
											 ((ImageView) v).setBackgroundColor(Color.rgb(153, 153, 153));
											 if(isShowItems) {
												 removeItemsBox();
											 }
											 else {
												 addItemsBox();
											 }
											break;
										}
										return true;
									}
								});							
							}
							
						}
					}
				});
				TextView blank2 = new TextView(mbobo);
				blank2.setText("");
				blank2.setWidth(mbobo.getPX(5));
				box1.addView(blank2);

				// removeBBox has already cleared imgListen, so this makes a new view for the
				// rebuilt bar.
				if(imgListen == null) {
					imgListen = new ImageView(mbobo);
				}
				imgListen.setBackgroundColor(Color.rgb(153, 153, 153));
				imgListen.setImageBitmap(bmpBtn24);
				box1.addView(imgListen);
				imgListen.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							 ((ImageView) v).setImageBitmap(bmpBtn24_2);
							break;
						case MotionEvent.ACTION_UP:
							 ((ImageView) v).setImageBitmap(bmpBtn24);
							 if(isShowItems) {
								 removeItemsBox();
							 }
							 else {
								 addItemsBox();
							 }
							break;
						}
						return true;
					}
				});
			}
		} catch (Throwable e) {
	
		}
	}
	public void changeTextItem_lrd(String tag) {
		
	}
	public void changeTextItem_text(String tag) {
		
	}
	public void showShareFriendsPad(String inLink) {
		
	}
	public void changeTextItem_sound(String tag) {
		
	}
	public void removeChangeTxtPad() {
		
	}	
	/**
	 * Empties the items box and sets its height to 0 so it takes no space.
	 */
	public void removeItemsBox() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.itemsbox);
		if (box1 != null) {
			box1.removeAllViews();
			isShowItems = false; 
			box1.setBackgroundColor(Color.TRANSPARENT);
			ViewGroup.LayoutParams lp = box1.getLayoutParams();
			lp.height = 0;			
		}
	}	
	/**
	 * Opens a row of item icons in the table box, each of which closes the box when pressed before
	 * doing its action.
	 */
	public void addItemsBox() {
		try{
			// Set before the lookup, so the flag is true even if the box is not found.
			isShowItems = true; 
			TableLayout box1 = (TableLayout) findViewById(R.id.itemsbox);
			if(box1 != null) {
				box1.removeAllViews();
				box1.setStretchAllColumns(true);
				box1.setBackgroundResource(R.drawable.line_up);
				ViewGroup.LayoutParams lp = box1.getLayoutParams();
				// The box opens at 100 px-units high, holding the 80-unit icons.
				lp.height = mbobo.getPX(100);
				
				TableRow tableRow1 = new TableRow(mbobo);

			    ImageView img = new ImageView(mbobo);
			    img.setImageBitmap(item01);
			    img.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							removeItemsBox();
							break;
						case MotionEvent.ACTION_UP:
							break;
						}
						return true;
					}
				});
				tableRow1.addView(img);

			    ImageView img2 = new ImageView(mbobo);
			    img2.setImageBitmap(item02);
			    img2.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							removeItemsBox();
							showPicPad();
							break;
						case MotionEvent.ACTION_UP:
							break;
						}
						return true;
					}
				});
				tableRow1.addView(img2);			
	
			    ImageView img3 = new ImageView(mbobo);
			    img3.setImageBitmap(item03);
			    img3.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							removeItemsBox();
							// The third icon needs a vip level of at least 4; lower levels get a
							// dialog instead of the picker.
							if(mbobo.mSN.mVip<4) {
								mbobo.ShowDlg1("非vip会员,无此项权限！");
								break;
							}
							else {
								showWebPad();
							}
							break;
						case MotionEvent.ACTION_UP:
							break;
						}
						return true;
					}
				});
				tableRow1.addView(img3);

			    // The fourth icon is added only for vip levels above 9.
			    if(mbobo.mSN.mVip > 9) {
				    ImageView img4 = new ImageView(mbobo);
				    img4.setImageBitmap(item04);
				    img4.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								removeItemsBox();
								if(mbobo.mSN.mVip<4) {
									mbobo.ShowDlg1("非vip会员,无此项权限！");
									break;
								}
								break;
							case MotionEvent.ACTION_UP:
								break;
							}
							return true;
						}
					});
					tableRow1.addView(img4);
			    }
	
				
				// FP and WC let the row fill the table's width with its own height;
				// setStretchAllColumns spreads the icons across it.
				box1.addView(tableRow1,new TableLayout.LayoutParams(FP, WC));
			}
		}
		catch(Throwable e) {
			
		}
	}
	/**
	 * Once the picker's upload is done, prefixes ossUrl to its tarUrl, posts the result as a
	 * picture item and closes the picker; an empty tarUrl leaves the picker open.
	 */
	public void addPicItem_afterUpload() {
		if (addPicPad != null) {
	        String picUrl = addPicPad.tarUrl;
	        if (!picUrl.equals("")) {
	        	picUrl = mbobo.mLib.ossUrl + picUrl;
	        	php_addPic(picUrl);
	        	removePicPad();
	        }
		}
	}	
	/**
	 * Replaces whatever is in the front container with a full-size view of the picture at inUrl.
	 */
	public void showFullPicDlg(String inUrl) {
		LinearLayout box1 = (LinearLayout)findViewById(R.id.talkFront01Box);
		if(box1 != null) {
			box1.removeAllViews();
			fullPicPad = new picPad_show(mbobo,mbobo,this);
			fullPicPad.init("展示图片", inUrl);
			box1.addView(fullPicPad);
		}
	}	
	/**
	 * Opens the picture picker with the upload path "0tpic/<user id>/<yyyyMMdd_HHmmss>.jpg", so
	 * each picker gets a path built from the current second.
	 */
	public void showPicPad() {
		String u1 = mbobo.mSN.userID;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = formatter.format(curDate);
		LinearLayout box1 = (LinearLayout)findViewById(R.id.talkFront01Box);
		if(box1 != null) {
			box1.removeAllViews();
			addPicPad = new picPad(mbobo,mbobo,this);
			addPicPad.init("选取图片", "0tpic/" + u1 + "/" + timeStr + ".jpg");
			box1.addView(addPicPad);
		}
	}
	/**
	 * Frees the picker and clears the front container; the field is cleared only when the
	 * container is found.
	 */
	public void removePicPad() {
		if(addPicPad != null) {
			addPicPad.clearMemory();
			LinearLayout box1 = (LinearLayout)findViewById(R.id.talkFront01Box);
			if(box1 != null) {
				box1.removeAllViews();
				box1.setBackgroundColor(Color.TRANSPARENT);
				addPicPad = null;
			}
		}
	}
	/**
	 * Opens the same picture picker as showPicPad, with a path built the same way.
	 */
	public void showWebPad() {
		String u1 = mbobo.mSN.userID;
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd_HHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		String timeStr = formatter.format(curDate);
		LinearLayout box1 = (LinearLayout)findViewById(R.id.talkFront01Box);
		if(box1 != null) {
			box1.removeAllViews();
			addPicPad = new picPad(mbobo,mbobo,this);
			addPicPad.init("选取图片", "0tpic/" + u1 + "/" + timeStr + ".jpg");
			box1.addView(addPicPad);
		}
	}
	/**
	 * Frees the picker opened by showWebPad, the same way as removePicPad.
	 */
	public void removeWebPad() {
		if(addPicPad != null) {
			addPicPad.clearMemory();
			LinearLayout box1 = (LinearLayout)findViewById(R.id.talkFront01Box);
			if(box1 != null) {
				box1.removeAllViews();
				box1.setBackgroundColor(Color.TRANSPARENT);
				addPicPad = null;
			}
		}
	}	
	
	/**
	 * Frees the picture viewer and clears the front container; the field is cleared only when the
	 * container is found.
	 */
	public void removePicPad_show() {
		if(fullPicPad != null) {
			fullPicPad.clearMemory();
			LinearLayout box1 = (LinearLayout)findViewById(R.id.talkFront01Box);
			if(box1 != null) {
				box1.removeAllViews();
				box1.setBackgroundColor(Color.TRANSPARENT);
				fullPicPad = null;
			}
		}
	}		
	/**
	 * Walks back from the end for the first time0 longer than 10 characters, skipping local
	 * placeholders. If none matches, the first item's time0 is kept, and an empty list leaves
	 * tempTime as it was.
	 */
	public void getTempTime() {
		if(mList==null) {
			return;
		}
		if(mList.size()>0) {
			tempTime = "0";
			for(int i=mList.size()-1;i>=0;i--) {
				tempTime = mList.get(i).get("time0").toString().trim();
				if(tempTime.length()>10) {
					break;		
				}
			}
		}
	}
	/**
	 * Adds a sound item locally with the placeholder time, then posts it; the reply's item list
	 * replaces the placeholder in recvAddSoundItem.
	 */
	public void php_addSound(String inUrl) {
		String u1 = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
        if (u1.equals("")) {
			mbobo.ShowDlg1("用户名不能为空!");
		}
		// tempTime must be worked out before the new placeholder is added, so the server gets the
		// time of the last confirmed item.
		getTempTime();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tag", "sound");
		map.put("u1", u1);
		map.put("niname", niname);
		map.put("time", "刚才");
		map.put("time0", "刚才");
		map.put("link", inUrl);
		mList.add(map);
		sayEdit.setText("");
		if(mTalkAdapter != null) {
			mTalkAdapter.notifyDataSetChanged();
			moveListBottom(-1);	
		}
		myPostPhp mPostPhp1 = new myPostPhp(this);
		// Group talks use the group script with no u2 or niname2; private talks also send the
		// peer's id and name.
		if(u2.indexOf("[g]")>=0) {
			mPostPhp1.execute("talk1_addSoundItem[post]","http://vip.talkserver.example/show/addTalk1Item_group.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&time0="+tempTime + "&tag=sound&link="+inUrl);	
		}
		else {
			mPostPhp1.execute("talk1_addSoundItem[post]","http://vip.talkserver.example/show/addTalk1Item.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&u2=" + u2 + "&niname2=" + niname2 + "&time0="+tempTime + "&tag=sound&link="+inUrl);	
		}
	}
	/**
	 * A reply containing "*@*" holds items: local placeholders are removed and the server's items
	 * appended; any other reply shows the failure dialog.
	 */
	public void recvAddSoundItem(String result) {
		String msg = result;
		if(msg.indexOf("*@*")>=0) {
			delLastItem();
			recvNextStr(msg);
		}
		else {
			mbobo.ShowDlg1("未成功发布语音!");
		}
	}	
	
	
	/**
	 * Adds a text item locally with the placeholder time, then posts it, URL-encoded.
	 */
	public void php_addText(String incontent,boolean fromCtl) {
		String u1 = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
        if (u1.equals("")) {
			mbobo.ShowDlg1("用户名不能为空!");
		}
		getTempTime();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tag", "text");
		map.put("u1", u1);
		map.put("niname", niname);
		map.put("time", "刚才");
		map.put("time0", "刚才");
		map.put("link", incontent);
		mList.add(map);
		// fromCtl is true when the text came from sayEdit, which is then cleared.
		if(fromCtl) {
			sayEdit.setText("");
		}
		
		if(mTalkAdapter != null) {
			mTalkAdapter.notifyDataSetChanged();
			moveListBottom(-1);	
		}
		myPostPhp mPostPhp1 = new myPostPhp(this);
		if(u2.indexOf("[g]")>=0) {
			mPostPhp1.execute("talk1_addTextItem[post]","http://vip.talkserver.example/show/addTalk1Item_group.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&time0="+tempTime + "&tag=text&link="+Uri.encode(incontent));	
		}
		else {
			mPostPhp1.execute("talk1_addTextItem[post]","http://vip.talkserver.example/show/addTalk1Item.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&u2=" + u2 + "&niname2=" + niname2 + "&time0="+tempTime + "&tag=text&link="+Uri.encode(incontent));	
		}
	}	
	/**
	 * Adds a picture item whose link is the full picture URL and posts it; the send uses the same
	 * request tag as text items.
	 */
	public void php_addPic(String incontent) {
		String u1 = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
        if (u1.equals("")) {
			mbobo.ShowDlg1("用户名不能为空!");
		}
		getTempTime();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tag", "pic");
		map.put("u1", u1);
		map.put("niname", niname);
		map.put("time", "刚才");
		map.put("time0", "刚才");
		map.put("link", incontent);
		mList.add(map);
		
		if(mTalkAdapter != null) {
			mTalkAdapter.notifyDataSetChanged();
			moveListBottom(-1);	
		}
		myPostPhp mPostPhp1 = new myPostPhp(this);
		if(u2.indexOf("[g]")>=0) {
			mPostPhp1.execute("talk1_addTextItem[post]","http://vip.talkserver.example/show/addTalk1Item_group.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&time0="+tempTime + "&tag=pic&link="+incontent);	
		}
		else {
			mPostPhp1.execute("talk1_addTextItem[post]","http://vip.talkserver.example/show/addTalk1Item.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&u2=" + u2 + "&niname2=" + niname2 + "&time0="+tempTime + "&tag=pic&link="+incontent);	
		}
	}	
	/**
	 * Sends a join request for this group with the given vip level; nothing is sent when
	 * getManager returns an empty manager for group.
	 */
	public void php_sendGroup(String vip) {
		String u1 = mbobo.mSN.userID;
		String niname1= mbobo.mSN.niName;
		String manager = mbobo.mLib.getManager(group);
		if(manager.equals("")) {
			return;
		}
		// An empty title is sent as the default group name.
		if(mTitle.equals("")) {
			mTitle = "群聊";
		}
		// This request is built on the activity rather than on this pad.
		myPostPhp mPostPhp1 = new myPostPhp(mbobo);
		mPostPhp1.execute("talk1_joinGroup[post]","http://vip.talkserver.example/show/group_join.php?group=" + group + "&u1=" + u1 + "&manager=" + manager + "&vip=" + vip + "&niname1=" + niname1 +"&gname="+mTitle);	
	}
	/**
	 * Asks for items older than the first one by sending its time0 without the last character,
	 * e.g. "123456" is sent as "12345"; placeholders and times shorter than 3 characters are
	 * skipped.
	 */
	public void getPreData() {
		try {
			if(mList != null) {
				// An empty list makes get(0) throw; the empty catch turns that into no request.
				String time0 = mList.get(0).get("time0").toString().trim();
				if(time0.equals("") || time0.equals("刚才") || time0.length()<3) {
					return;
				}
				time0 = time0.substring(0, time0.length()-1);
				myPostPhp mPostPhp1 = new myPostPhp(this);
				mPostPhp1.execute("talk1_getPre","http://vip.talkserver.example/show/getTalk1Pre.php?&group=" + group + "&time0=" + time0);
			}
		}
		catch(Throwable e) {
			
		}
		
	}
	/**
	 * Asks for items newer than the last one by sending its time0 with "1" appended, e.g. "123456"
	 * becomes "1234561"; a placeholder last item sends nothing.
	 */
	public void getNextData() {
		try {
			if(mList != null) {
				String time0 = mList.get(mList.size()-1).get("time0").toString().trim();
				if(time0.equals("") || time0.equals("刚才")) {
					return;
				}
				time0 = time0 + "1";
				myPostPhp mPostPhp1 = new myPostPhp(this);
				mPostPhp1.execute("talk1_getNext","http://vip.talkserver.example/show/getTalk1Next.php?&group=" + group + "&time0=" + time0);
			}
		}
		catch(Throwable e) {
			
		}
	}

	/**
	 * Same handling as recvAddSoundItem, with the message-failure dialog.
	 */
	public void recvAddTextItem(String result) {
		String msg = result;
		if(msg.indexOf("*@*")>=0) {
			delLastItem();
			recvNextStr(msg);
		}
		else {
			mbobo.ShowDlg1("未成功发布消息!");
		}
	}	
	/**
	 * Adds an lrd item whose tag is "lrd" plus captype (e.g. "lrdcap") and whose link is
	 * "lrd#@#title", then posts it.
	 */
	public void php_addtLrdMsg(String inTitle,String inlrd,String captype) {
		String u1 = mbobo.mSN.userID;
		String niname = mbobo.mSN.niName;
        if (u1.equals("")) {
			mbobo.ShowDlg1("用户名不能为空!");
		}
		getTempTime();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("tag", "lrd" + captype);
		map.put("u1", u1);
		map.put("niname", niname);
		map.put("time", "刚才");
		map.put("time0", "刚才");
		map.put("link", inlrd + "#@#" + inTitle);
		mList.add(map);
		
		if(mTalkAdapter != null) {
			mTalkAdapter.notifyDataSetChanged();
			moveListBottom(-1);	
		}
		myPostPhp mPostPhp1 = new myPostPhp(this);
		if(u2.indexOf("[g]")>=0) {
			// In group talks the posted link starts with an MMddHHmm timestamp and "$$", which
			// shareCurItem strips off again; the local copy has no prefix.
			SimpleDateFormat formatter = new SimpleDateFormat("MMddHHmm");
			Date curDate = new Date(System.currentTimeMillis());
			String timestamp = formatter.format(curDate);
			String lrd1 = timestamp + "$$" + inlrd;
			mPostPhp1.execute("talk1_addTextItem[post]","http://vip.talkserver.example/show/addTalk1Item_group.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&time0="+tempTime + "&tag=lrd"+captype+"&link="+lrd1 + "#@#" + inTitle);	
		}
		else {
			mPostPhp1.execute("talk1_addTextItem[post]","http://vip.talkserver.example/show/addTalk1Item.php?group=" + group + "&u1=" + u1 + "&niname=" + niname + "&u2=" + u2 + "&niname2=" + niname2 + "&time0="+tempTime + "&tag=lrd"+captype+"&link="+inlrd + "#@#" + inTitle);	
		}
	}
	/**
	 * Requests the group's info for the logged-in user; recvGroupInfo reads the answer.
	 */
	public void getGroupInfo() {
		if(mbobo == null) {
			return;
		}
		String u1 = mbobo.mSN.userID;
		if(u1.equals("")) {
			return;
		}
		// The last known name goes along as old.
		String old = gTitle;
		myPostPhp mPostPhp1 = new myPostPhp(this);
		mPostPhp1.execute("talk1_getGroupInfo[post]","http://vip.talkserver.example/show/group_getInfo.php?group=" + group + "&u1=" + u1  + "&old=" + old);	
		
	}
	
	/**
	 * A reply with "[novip]" or "[noitem]" takes posting away: uVip becomes 0, the menu top bar is
	 * shown and the input bar collapsed.
	 */
	public void recvGroupInfo(String reply) {
		try {
			String info = reply.trim();
			if(info.indexOf("[novip]")>=0) {
				// The part left after the marker is read as the group's vip level; if it is not a
				// number the catch ends the method before the bars change.
				String gsVip = info.replace("[[novip]]", "");
				mbobo.mLib.gVip = Integer.parseInt(gsVip);
				mbobo.mLib.uVip = 0;
				addDaoHangBtn_menu();
				removeBBox_bottom();
				return;
			}
			if(info.indexOf("[noitem]")>=0) {
				mbobo.mLib.uVip = 0;
				addDaoHangBtn_menu();
				removeBBox_bottom();
				return;
			}
			
			// A "{qq=...}" part stores its value in mLib.QQGroup, which the menu entry uses; an
			// empty value between "=" and "}" is skipped.
			int q1 = info.indexOf("{qq=");
			if(q1>=0) {
				int q2 = info.indexOf("}", q1);
				if(q2 > q1+4) {
					String qq = info.substring(q1 + 4,q2);
					mbobo.mLib.QQGroup = qq;
				}
			}
			String rest = info;
			// The fields start after the last "}", e.g. "{qq=12345}8|Team|3|" leaves "8|Team|3|",
			// giving group vip 8, name "Team" and user vip 3.
			int bracePos = info.lastIndexOf("}");
			if(bracePos>0) {
				rest = info.substring(bracePos + 1);
			}
			if(rest.indexOf("|")>=0) {
				int sep = rest.indexOf("|");
				if(sep>=0) {
					String vip = rest.substring(0,sep);
					rest = rest.substring(sep+1);
					sep = rest.indexOf("|");
					if(sep>=0) {
						String niname = rest.substring(0,sep);
						rest = rest.substring(rest.indexOf("|") + 1);
						sep = rest.indexOf("|");
						if(sep>=0) {
							String uStrVip = rest.substring(0, sep);
							rest.indexOf("|");
						
							// The title is rewritten only when the name differs from gTitle.
							if(!niname.equals(gTitle)) {
								gTitle = niname;
								if(titleView != null) {
									titleView.setText(gTitle);
								}
								
							}
							// A non-numeric vip field throws into the catch, leaving the bars as
							// they were.
							mbobo.mLib.gVip = Integer.parseInt(vip);
							mbobo.mLib.uVip = Integer.parseInt(uStrVip);
					        // With the new levels the bars are rebuilt: full top bar and text
					        // input when isTalkable is true, otherwise the blank top bar and a
					        // collapsed input bar.
					        if(mbobo.mLib.isTalkable()) {
								addDaoHangBtn_group();
								addBBox_text();
							}
					        else {
					        	addDaoHangBtn_blank();
					        	removeBBox_bottom();
					        }
						}
					}
				}
			}
		}
		catch(Throwable e) {
			
		}
	}
	/**
	 * Stores the new group name and shows it in the title bar if one exists; getGroupInfo then
	 * sends it as the old name.
	 */
	public void setNewGroupName(String n1) {
		gTitle = n1;
		if(titleView != null) {
			titleView.setText(gTitle);
		}
	}
}
