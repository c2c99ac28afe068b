/*
 * Backs a list of mixed rows: headings, enlarged English lines, a picture, word cards, voice
 * clips, a read-along score and text posts, each chosen by the row map's "tag" value.
 * getItemViewType maps that tag to one of eight layouts, and getView inflates or reuses a holder
 * for it, then fills the row from named map keys. Voice boxes and text posts carry a
 * "left|top|position|text" view tag. Their touch listeners restyle the bubble and play audio
 * through mPad, while long-clicks store the tag in curBBS_tag and open dialogs that pass the
 * parsed row position back to mPad. The playBtn array is indexed by row and must be sized by renew
 * before rows bind; curSound links setCurX2 progress to the last touched row's button.
 */
package com.telmerix.juju99;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * A BaseAdapter whose rows are never list-selectable (isEnabled is false), so all interaction goes
 * through per-view listeners attached while binding.
 */
public class speakPad_teacher_wyb_adapter extends BaseAdapter {

	/**
	 * Row data owned by the caller; each entry needs at least a "tag" key plus the keys its row
	 * type reads in getView. clearMemory empties this same list object, so the caller's list is
	 * emptied too.
	 */
	private List<HashMap<String, Object>> mList;
	private LayoutInflater inflator;
	private Context context;
	/**
	 * Host activity, used for dialogs, dp-to-pixel sizes, text-to-speech and local media paths;
	 * most text helpers dereference it without a null check.
	 */
	bobo16Activity mbobo = null;
	/**
	 * Pad that owns the list, receiving pin, delete, vote, caption, upload and playback requests;
	 * every call to it is guarded by a null check or a catch.
	 */
	speakPad_teacher_wyb mPad = null;
	int curSeg = -1;
	/**
	 * Shared across all rows: reset on ACTION_DOWN, set by any long-click listener, and read on
	 * ACTION_UP so that a press which opened a dialog does not also play its audio.
	 */
	boolean isLongClicked = false;
	myBmpLib bmpLib = null;
	/**
	 * One play button per row position, replaced each time that row binds; its length is fixed at
	 * the list size when renewPlayBtnList last ran.
	 */
	cool_PlayBtn[] playBtn = null;
	int segNum = 0;
	/**
	 * Row position of the last touched voice box, set from the box tag on every touch event;
	 * setCurX2 uses it to pick which play button receives progress.
	 */
	int curSound = -1;
	/**
	 * Styled read-along result shared by every "gendu" row; until setGDResult supplies it, those
	 * rows keep whatever text their recycled view already had.
	 */
	SpannableStringBuilder mGdResult = null;
	/**
	 * Holds the box of the most recently bound "item_en" row.
	 */
	RelativeLayout enBox = null;
	public final int COLOR1 = Color.rgb(255, 255, 255);

	/**
	 * The eight view-type values 0 to 7 must stay below getViewTypeCount, because the list uses
	 * them as indexes into its per-type recycle pools.
	 */
	final int TYPE_item = 0;
	final int TYPE_pic = 1;
	final int TYPE_soundLeft = 2;
	final int TYPE_soundRight = 3;
	final int TYPE_word = 4;
	final int TYPE_gendu = 5;
	final int TYPE_bbsLeft = 6;
	final int TYPE_bbsRight = 7;
	/**
	 * Tag of the bubble whose dialog is open. The parsers below overwrite it with the part after
	 * its second '|', so each dialog action expects to read it once, straight after dlg_longBBS or
	 * dlg_longAddZuan stored it.
	 */
	private String curBBS_tag = "";

	/**
	 * Reference to this adapter for anonymous listeners, where "this" would mean the listener; the
	 * dictionary lookup in addEnText passes it to myDic.
	 */
	speakPad_teacher_wyb_adapter me = null;

	public speakPad_teacher_wyb_adapter() {
	}

	/**
	 * The list must be non-null here because renewPlayBtnList reads its size at once; the bitmap
	 * loader is created last and receives this adapter.
	 */
	public speakPad_teacher_wyb_adapter(Context context,
			List<HashMap<String, Object>> mylist1, bobo16Activity bobo,
			speakPad_teacher_wyb bookpad) {
		this.context = context;
		this.mList = mylist1;
		this.mbobo = bobo;
		this.mPad = bookpad;
		me = this;
		this.segNum = 3;
		// Sizes playBtn to the rows present now; rows added later get no button until renew runs
		// again.
		this.renewPlayBtnList();
		this.bmpLib = new myBmpLib(mbobo, this);
	}

	/**
	 * Releases cached bitmaps, empties the row list and drops the play buttons. Afterwards
	 * addUserIcon and addPic draw nothing because bmpLib is null, and renew is needed before rows
	 * are bound again.
	 */
	public void clearMemory() {
		if (bmpLib != null) {
			bmpLib.FreeBitmap_strMap();
			bmpLib = null;
		}
		if (mList != null) {
			mList.clear();
		}
		this.clearPlayBtnList();
	}

	/**
	 * Allocates a fresh, all-null button array matching the current row count; for example, 5 rows
	 * give slots 0 to 4.
	 */
	public void renewPlayBtnList() {
		int c1 = mList.size();
		playBtn = new cool_PlayBtn[c1];
		for (int i = 0; i < c1; i++) {
			playBtn[i] = null;
		}
	}

	/**
	 * Nulls each slot, then the array itself, so playBtn is null once this returns.
	 */
	public void clearPlayBtnList() {
		int c1 = playBtn.length;
		for (int i = 0; i < c1; i++) {
			playBtn[i] = null;
		}
		playBtn = null;
	}

	/**
	 * Restores the state clearMemory removes: a play-button array sized to the current list and a
	 * new bitmap loader. It should follow any change in the list's length.
	 */
	public void renew() {
		this.renewPlayBtnList();
		this.bmpLib = new myBmpLib(mbobo, this);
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

	/**
	 * Returning false for every position keeps the list from treating rows as selectable; clicks
	 * reach only the listeners set on inner views.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Maps the row's "tag" string to a layout type. Unknown tags fall to TYPE_item, and so does a
	 * missing "tag" key, because the resulting null dereference is caught. For example, "bfsound"
	 * gives TYPE_soundLeft (2) and "bbsRight" gives TYPE_bbsRight (7).
	 */
	public int getItemViewType(int position) {
		int ac = TYPE_item;
		try {
			String tag1 = mList.get(position).get("tag").toString();
			if (tag1.equals("item") || tag1.equals("item_en")
					|| tag1.equals("item_info")) {
				ac = TYPE_item;
			} else if (tag1.equals("bbsLeft")) {
				ac = TYPE_bbsLeft;
			} else if (tag1.equals("bbsRight")) {
				ac = TYPE_bbsRight;
			} else if (tag1.equals("pic")) {
				ac = TYPE_pic;
			} else if (tag1.equals("teachsound") || tag1.equals("bfsound")
					|| tag1.equals("leftsound")) {
				ac = TYPE_soundLeft;
			} else if (tag1.equals("rightsound")) {
				ac = TYPE_soundRight;
			} else if (tag1.equals("word")) {
				ac = TYPE_word;
			} else if (tag1.equals("gendu")) {
				ac = TYPE_gendu;
			}
		} catch (Throwable ex) {
		}
		return ac;
	}

	/**
	 * Must equal the number of distinct values getItemViewType can return (0 through 7), or
	 * convert views of one layout could be handed to another.
	 */
	public int getViewTypeCount() {
		return 8;
	}

	/**
	 * View holders, one per row layout, stored with setTag on the row's root view so a recycled
	 * row skips findViewById; getView casts the tag back according to the row's type.
	 */
	private class vItem {
		public TextView txt;
		public RelativeLayout box;
	}

	private class vWord {
		public TextView wordView;
		public TextView meanView;
		public RelativeLayout box0;
	}

	private class vGenDu {
		public ImageView imgItem;
		public TextView ninameShow;
		public LinearLayout timeshow;
		public RelativeLayout Box0;
		public TextView textShow;
		public RelativeLayout playBox;
	}

	private class vPic {
		public ImageView img;
		public TextView txt1;
		public TextView txt4;
		public LinearLayout box3;
	}

	/**
	 * The left voice holder, shared by user clips, teaching clips and draft clips; Box0 is the
	 * tappable bubble and playBox hosts the play button.
	 */
	private class sound_left {
		public ImageView imgItem;
		public TextView ninameShow;
		public LinearLayout timeshow;
		public RelativeLayout Box0;
		public TextView textShow;
		public RelativeLayout playBox;
	}

	private class text_left {
		public ImageView imgItem;
		public TextView ninameShow;
		public LinearLayout timeshow;
		public TextView textShow;
	}

	private class text_right {
		public ImageView imgItem;
		public TextView ninameShow;
		public LinearLayout timeshow;
		public TextView textShow;
	}

	private class sound_right {
		public ImageView imgItem;
		public TextView ninameShow;
		public LinearLayout timeshow;
		public RelativeLayout Box0;
		public TextView textShow;
		public RelativeLayout playBox;
	}

	/**
	 * Styles a plain heading row: transparent, dark-red 16sp text indented by four spaces.
	 */
	public void addTitleText(RelativeLayout inbox, TextView inview,
			String intext) {
		// 1.title
		inbox.setBackgroundColor(Color.TRANSPARENT);
		inview.setBackgroundColor(Color.TRANSPARENT);
		// Registering a no-op listener makes the box clickable, so taps on it are absorbed and do
		// nothing.
		inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 2.text
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setText("    " + intext);
		inview.setTextSize(16f);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5),
				mbobo.getPX(8));
		inview.setTextColor(Color.rgb(0x99, 0x00, 0x00));
	}

	public void addInfoText(RelativeLayout inbox, TextView inview,
			String intext) {
		// 1.title
		inbox.setBackgroundColor(Color.TRANSPARENT);
		inview.setBackgroundColor(Color.TRANSPARENT);
		inbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// 2.text
		inview.setLineSpacing(3.4f, (float) 1.1);
		// A blank or whitespace-only note shows nothing; otherwise the text gets a label on its
		// own line, and the wider left padding of 50 indents the note.
		if (intext.trim().equals(""))
			inview.setText("");
		else
			inview.setText("[笔记]\r\n" + intext);
		inview.setTextSize(16f);
		inview.setPadding(mbobo.getPX(50), mbobo.getPX(8), mbobo.getPX(5),
				mbobo.getPX(8));
		inview.setTextColor(Color.rgb(0x99, 0x00, 0x00));
	}

	/**
	 * Resting bubble style. A pinned post (isTop 1) uses the box3 bubble for its side with white
	 * text; otherwise the left side uses box1 and the right side box5, both with black text.
	 */
	public void setBBSBackground_0(TextView inview, int isLeft, int isTop) {
		if (isTop == 1) {
			if (isLeft == 1) {
				inview.setBackgroundResource(R.drawable.box3_left);
			} else {
				inview.setBackgroundResource(R.drawable.box3_right);
			}
			inview.setTextColor(Color.rgb(0xff, 0xff, 0xff));
		} else {
			if (isLeft == 1) {
				inview.setBackgroundResource(R.drawable.box1_left);
			} else {
				inview.setBackgroundResource(R.drawable.box5_right);
			}
			inview.setTextColor(Color.rgb(0x00, 0x00, 0x00));
		}
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setTextSize(16f);
		inview.setPadding(mbobo.getPX(20), mbobo.getPX(8), mbobo.getPX(16),
				mbobo.getPX(8));
	}

	/**
	 * Pressed bubble style, picked by comparing the side field to the string "1", as parsed from
	 * the view tag; text colour is kept from the resting style.
	 */
	public void setBBSBackground_1(TextView inview, String isLeft) {
		if (isLeft.equals("1")) {
			inview.setBackgroundResource(R.drawable.box4_left);
		} else {
			inview.setBackgroundResource(R.drawable.box4_right);
		}
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setTextSize(16f);
		inview.setPadding(mbobo.getPX(20), mbobo.getPX(8), mbobo.getPX(16),
				mbobo.getPX(8));
	}

	/**
	 * Fills a text-post bubble and wires the press feedback and long-press menu that read their
	 * state back from the view tag.
	 */
	public void addBBSText(TextView inview, String intext, int isLeft,
			int isTop, int pos) {
		setBBSBackground_0(inview, isLeft, isTop);
		// Tag format is side|top|position|text; for example, a left, unpinned post at row 4 saying
		// "hi" gives "1|0|4|hi". Only the first three '|' are used as separators, so text
		// containing '|' survives intact in the last field.
		inview.setTag(String.valueOf(isLeft) + "|" + String.valueOf(isTop)
				+ "|" + String.valueOf(pos) + "|" + intext);
		inview.setText(intext);
		inview.setLongClickable(true);
		// A long press opens the text-post menu with pin, delete and use-as-caption options.
		inview.setOnLongClickListener(new OnLongBBS());

		// The tag is re-parsed on every event instead of captured, because the same TextView is
		// recycled for other rows and gets a new tag each time it binds.
		inview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				String tag = v.getTag().toString();
				try {
					int p1;
					switch (event.getAction()) {
					// On press, only the side field is needed to switch to the pressed bubble, and
					// the long-press flag is reset for the new gesture.
					case MotionEvent.ACTION_DOWN:
						p1 = tag.indexOf("|");
						if (p1 >= 0) {
							String ssLeft = tag.substring(0, p1);
							setBBSBackground_1((TextView) v, ssLeft);
							isLongClicked = false;
						}
						break;
					// On release, the side and top fields restore the resting style; a malformed
					// tag makes parseInt throw, which the catch below absorbs, leaving the pressed
					// style shown.
					case MotionEvent.ACTION_UP:
						p1 = tag.indexOf("|");
						if (p1 >= 0) {
							String ssLeft = tag.substring(0, p1);
							tag = tag.substring(p1 + 1);
							p1 = tag.indexOf("|");
							if (p1 >= 0) {
								String ssTop = tag.substring(0, p1);
								tag = tag.substring(p1 + 1);
								p1 = tag.indexOf("|");
								if (p1 >= 0) {
									String ssPos = tag.substring(0, p1);
									String ssText = tag.substring(p1 + 1);

									setBBSBackground_0((TextView) v,
											Integer.parseInt(ssLeft), Integer
													.parseInt(ssTop));
									if (isLongClicked) {
									}
								}
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						p1 = tag.indexOf("|");
						if (p1 >= 0) {
							String ssLeft = tag.substring(0, p1);
							tag = tag.substring(p1 + 1);
							p1 = tag.indexOf("|");
							if (p1 >= 0) {
								String ssTop = tag.substring(0, p1);
								tag = tag.substring(p1 + 1);
								p1 = tag.indexOf("|");
								if (p1 >= 0) {
									String ssPos = tag.substring(0, p1);
									String ssText = tag.substring(p1 + 1);

									setBBSBackground_0((TextView) v,
											Integer.parseInt(ssLeft), Integer
													.parseInt(ssTop));
									isLongClicked = false;
								}
							}
						}
						break;
					default:
						break;
					}
				} catch (Throwable ex) {
				}
				// Returning false leaves the event unconsumed, so the view's own long-click
				// detection still runs and can fire OnLongBBS.
				return false;
			}
		});
	}

	/**
	 * Stores the bubble tag for the chosen action, then shows pin and delete buttons. The third
	 * button depends on the flags: isSpeak wins over isText and offers saving the clip as teaching
	 * audio, isText offers using the text as a caption, and neither just cancels.
	 */
	public void dlg_longBBS(String bbsTag, boolean isText, boolean isSpeak) {
		curBBS_tag = bbsTag;
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		builder.setTitle("设置");
		builder.setMessage("请选择下列选项");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("置顶", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bbs_topMe();
				dialog.dismiss();
			}
		});
		builder.setNeutralButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				bbs_delMe();
				dialog.dismiss();
			}
		});
		if (isSpeak) {
			builder.setNegativeButton("存为教学",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bbs_dlgSaveTeach();
							dialog.dismiss();
						}
					});
		} else if (isText) {
			builder.setNegativeButton("当作字幕",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							bbs_capMe();
							dialog.dismiss();
						}
					});
		} else {
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Offers saving the stored voice clip in one of two modes: the positive button passes "slow"
	 * and the neutral button passes "teach" to bbs_saveTeachSound.
	 */
	public void bbs_dlgSaveTeach() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
		builder.setTitle("教学");
		builder.setMessage("请选择下列选项");
		builder.setPositiveButton("存为慢速",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Skips the side and top fields of curBBS_tag; the dialog closes only when
						// a position field was found.
						int p1 = curBBS_tag.indexOf("|");
						if (p1 >= 0) {
							curBBS_tag = curBBS_tag.substring(p1 + 1);
							p1 = curBBS_tag.indexOf("|");
							if (p1 >= 0) {
								curBBS_tag = curBBS_tag.substring(p1 + 1);
								p1 = curBBS_tag.indexOf("|");
								if (p1 >= 0) {
									String ssPos = curBBS_tag.substring(0, p1);
									// Strips the audio markers from the text field to get the
									// media path; for example, "1|0|3|<mp3>a.mp3" yields position
									// 3 and link "a.mp3".
									String link = curBBS_tag.substring(p1 + 1)
											.replace("<mp3>", "").replace(
													"<test>", "");
									bbs_saveTeachSound(link, "slow", Integer
											.parseInt(ssPos));
									dialog.dismiss();
								}
							}
						}
					}
				});
		// Same parsing as the positive button, differing only in the mode string it passes.
		builder.setNeutralButton("存为'慢速'",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						int p1 = curBBS_tag.indexOf("|");
						if (p1 >= 0) {
							curBBS_tag = curBBS_tag.substring(p1 + 1);
							p1 = curBBS_tag.indexOf("|");
							if (p1 >= 0) {
								curBBS_tag = curBBS_tag.substring(p1 + 1);
								p1 = curBBS_tag.indexOf("|");
								if (p1 >= 0) {
									String ssPos = curBBS_tag.substring(0, p1);
									String link = curBBS_tag.substring(p1 + 1)
											.replace("<mp3>", "").replace(
													"<test>", "");
									bbs_saveTeachSound(link, "teach", Integer
											.parseInt(ssPos));
									dialog.dismiss();
								}
							}
						}
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Uploads the clip for row pos under the given mode, downloading it first when the local copy
	 * is missing.
	 */
	public void bbs_saveTeachSound(String link, String tag, int pos) {
		// A link containing "http" anywhere is taken as absolute; any other link is joined to the
		// media base URL.
		if (link.indexOf("http") < 0) {
			link = "http://media.example/" + link;
		}
		String path = this.mbobo.getLocalPath(link);
		File file = new File(path);
		// A cached file is uploaded at once; otherwise the download task gets a
		// "teachSound#mode#pos" tag, the shape resc_DownloadMp3 parses, so the mode and row
		// survive until the download completes.
		if (file.exists()) {
			mPad.bbs_uploadTeachSound(path, tag, pos);
		} else {
			myDownImage downImage = new myDownImage(mbobo, this);
			downImage.execute(link, path, "teachSound#" + tag
					+ "#" + String.valueOf(pos));
		}
	}

	/**
	 * Acts only when the tag holds at least two '#' separators. Everything after the third one, or
	 * after the second when there is no third, is parsed as the row position; a non-number throws
	 * out of this method.
	 */
	public void resc_DownloadMp3(String path, String tag) {
		// Worked case: tag "teachSound#slow#5" gives mode "slow" and position 5, so the file at
		// path is uploaded for row 5.
		int p1 = tag.indexOf("#");
		if (p1 >= 0) {
			String s = tag.substring(p1 + 1);
			p1 = s.indexOf("#");
			if (p1 >= 0) {
				String tag1 = s.substring(0, p1);
				String s1 = s.substring(p1 + 1);
				p1 = s1.indexOf("#");
				String ssPos = s1.substring(p1 + 1);
				mPad.bbs_uploadTeachSound(path, tag1, Integer
						.parseInt(ssPos));
			}
		}
	}

	/**
	 * Long-press listener for text posts; setting isLongClicked first makes the release that
	 * follows skip its click behaviour.
	 */
	private class OnLongBBS implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			isLongClicked = true;
			String tag = v.getTag().toString();
			dlg_longBBS(tag, true, false);
			// Returning false does not consume the long press, so the touch listener still
			// receives the later release.
			return false;
		}
	}

	/**
	 * Long-press listener for voice bubbles; it opens the same menu with the save-as-teaching
	 * option in place of the caption option.
	 */
	private class OnLongBBS_speak implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			isLongClicked = true;
			String tag = v.getTag().toString();
			dlg_longBBS(tag, false, true);
			return false;
		}
	}

	/**
	 * Long-press listener that opens the vote dialog for the tagged bubble.
	 */
	private class OnLongAddZuan implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			isLongClicked = true;
			String tag = v.getTag().toString();
			dlg_longAddZuan(tag);
			return false;
		}
	}

	/**
	 * Builds a vote confirmation for a side|top|position|text tag; a tag with fewer than three '|'
	 * shows no dialog. Audio posts (text containing "<mp3>") get a fixed question, and text posts
	 * quote their text.
	 */
	public void dlg_longAddZuan(String bbsTag) {
		curBBS_tag = bbsTag;
		int p1 = bbsTag.indexOf("|");
		if (p1 >= 0) {
			String s1 = bbsTag.substring(0, p1);
			s1 = bbsTag.substring(p1 + 1);
			p1 = s1.indexOf("|");
			if (p1 >= 0) {
				String s2 = s1.substring(0, p1);
				s2 = s1.substring(p1 + 1);
				p1 = s2.indexOf("|");
				if (p1 >= 0) {
					String s3 = s2.substring(0, p1);
					String ssText = s2.substring(p1 + 1);

					AlertDialog.Builder builder = new AlertDialog.Builder(mbobo);
					builder.setTitle("投票");
					if (ssText.indexOf("<mp3>") >= 0) {
						builder.setMessage("确定给这条音频投票?");
					} else {
						builder.setMessage("请确定投票:\r\n" + ssText);
					}
					builder.setIcon(R.drawable.praise2);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming parses the position from curBBS_tag; the dialog
									// stays open when no position can be parsed.
									int p = getCurPos_beforedlg();
									if (p >= 0) {
										if (mPad != null)
											mPad.addBBS_text_zuan(p);
										dialog.dismiss();
									}
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			}
		}
	}

	/**
	 * Returns the position field of curBBS_tag, or -1 when a separator is missing or the field is
	 * not a number. It overwrites curBBS_tag with the remainder after the second '|', so a second
	 * call on the same tag reads from the wrong field.
	 */
	public int getCurPos_beforedlg() {
		int ac = -1;
		try {
			int p1 = curBBS_tag.indexOf("|");
			if (p1 >= 0) {
				curBBS_tag = curBBS_tag.substring(p1 + 1);
				p1 = curBBS_tag.indexOf("|");
				if (p1 >= 0) {
					curBBS_tag = curBBS_tag.substring(p1 + 1);
					p1 = curBBS_tag.indexOf("|");
					if (p1 >= 0) {
						String ssPos = curBBS_tag.substring(0, p1);
						ac = Integer.parseInt(ssPos);
					}
				}
			}
		} catch (Throwable ex) {
		}
		return ac;
	}

	/**
	 * Asks the pad to pin the row whose position the stored tag holds; nothing happens when no
	 * position can be parsed.
	 */
	public void bbs_topMe() {
		try {
			int p = getCurPos_beforedlg();
			if (p >= 0 && mPad != null)
				mPad.addBBS_text_top(p);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Parses the position the same way as getCurPos_beforedlg and asks the pad to delete that row;
	 * a non-numeric position is swallowed by the catch.
	 */
	public void bbs_delMe() {
		try {
			int p1 = curBBS_tag.indexOf("|");
			if (p1 >= 0) {
				curBBS_tag = curBBS_tag.substring(p1 + 1);
				p1 = curBBS_tag.indexOf("|");
				if (p1 >= 0) {
					curBBS_tag = curBBS_tag.substring(p1 + 1);
					p1 = curBBS_tag.indexOf("|");
					if (p1 >= 0) {
						String ssPos = curBBS_tag.substring(0, p1);
						if (mPad != null)
							mPad.addBBS_text_del(Integer.parseInt(ssPos));
					}
				}
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Hands the pad everything after the third '|', the post's full text, to offer it as a
	 * caption.
	 */
	public void bbs_capMe() {
		try {
			int p1 = curBBS_tag.indexOf("|");
			if (p1 >= 0) {
				curBBS_tag = curBBS_tag.substring(p1 + 1);
				p1 = curBBS_tag.indexOf("|");
				if (p1 >= 0) {
					curBBS_tag = curBBS_tag.substring(p1 + 1);
					p1 = curBBS_tag.indexOf("|");
					if (p1 >= 0) {
						String ssText = curBBS_tag.substring(p1 + 1);
						if (mPad != null)
							mPad.dlg_bbs_capMe(ssText);
					}
				}
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Shows an English line in large white text on grey, where tapping a word looks it up.
	 */
	public void addEnText(RelativeLayout inbox, TextView inview, String intext) {
		// 1.title
		inbox.setBackgroundColor(Color.rgb(0xaa, 0xaa, 0xaa));
		inview.setBackgroundColor(Color.rgb(0xaa, 0xaa, 0xaa));
		inview.setTag(intext);

		// Remembers the box of the latest English row bound; with several such rows, only the last
		// one is held.
		enBox = inbox;

		// tapping a word looks it up in the dictionary
		inview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the release runs a lookup; the listener returns true for every event, so
				// this view never produces clicks or long-clicks.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					TextView mCaption = (TextView) v;
					// Turns the touch point into a character offset: y, corrected for scroll and
					// top padding, picks the line, then x, corrected the same way, picks the
					// offset within it. The offset indexes the shown text, including the four
					// leading spaces, which is the same text getWordByLocation reads.
					int line = mCaption.getLayout().getLineForVertical(
							(int) event.getY() + mCaption.getScrollY()
									- mCaption.getTotalPaddingTop());
					int st = mCaption.getLayout().getOffsetForHorizontal(line,
							event.getX() + mCaption.getScrollX()
									- mCaption.getTotalPaddingLeft());
					String word = getWordByLocation(st, mCaption);
					if (!word.equals("")) {
						myDic dic = new myDic(mbobo, me);
						dic.askWord(word);
					}
					break;
				}
				return true;
			}
		});

		// 2.text
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setText("    " + intext);
		inview.setTextSize(30f);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5),
				mbobo.getPX(8));
		inview.setTextColor(Color.rgb(0xff, 0xff, 0xff));
	}

	/**
	 * Returns the lower-cased run of ASCII letters around offset pos; digits, apostrophes and
	 * non-ASCII letters end a word. Worked case: text "    hello world" with pos 6 scans forward
	 * to the space at 9 and back to the space at 3, giving "hello". An out-of-range pos is clamped
	 * into the text first.
	 */
	public String getWordByLocation(int pos, TextView inView) {
		String ac = "";
		if (inView == null)
			return ac;
		String str = inView.getText().toString();
		int len = str.length();
		if (len == 0)
			return ac;
		str = str.toLowerCase();

		int pos1 = -1;
		int pos2 = len;
		int i;

		if (pos >= len)
			pos = len - 1;
		if (pos < 0)
			pos = 0;
		// Forward scan: pos2 becomes the first non-letter at or after pos, and stays at len when
		// the word runs to the end.
		for (i = pos; i < len; i++) {
			char cha = str.charAt(i);
			if (!(cha >= 'a' && cha <= 'z')) {
				pos2 = i;
				break;
			}
		}
		// Backward scan: pos1 becomes the first non-letter at or before pos.
		for (i = pos; i >= 0; i--) {
			char cha = str.charAt(i);
			if (!(cha >= 'a' && cha <= 'z')) {
				pos1 = i;
				break;
			}
		}
		try {
			// pos1 stays -1 when the backward scan reaches the start without meeting a non-letter,
			// so the word begins at 0. When pos itself is a non-letter, pos1 == pos2 and the
			// result is empty.
			if (pos1 == -1) {
				ac = str.substring(0, pos2);
			} else if (pos1 >= pos2) {
				ac = str.substring(pos1, pos2);
			} else {
				ac = str.substring(pos1 + 1, pos2);
			}
		} catch (Throwable ex) {
		}
		return ac;
	}

	/**
	 * Styles the word line of a word card: white 16sp text on the listitem08 drawable.
	 */
	public void addWordText(TextView inview, String intext) {
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setBackgroundResource(R.drawable.listitem08);
		inview.setText(intext);
		inview.setTextSize(16f);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5),
				mbobo.getPX(8));
		inview.setTextColor(Color.rgb(0xff, 0xff, 0xff));
	}

	/**
	 * Styles the meaning line: indented, smaller and dark grey under the word.
	 */
	public void addMeanText(TextView inview, String intext) {
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setText("    " + intext);
		inview.setTextSize(14f);
		inview.setPadding(mbobo.getPX(15), mbobo.getPX(4), mbobo.getPX(5),
				mbobo.getPX(4));
		inview.setTextColor(Color.rgb(0x33, 0x33, 0x33));
	}

	/**
	 * Binds one row in two stages: get a holder, by inflating the type's layout or reading the
	 * recycled view's tag, then fill it from the row map. Every branch except the heading one
	 * wraps its filling in a catch, so a missing key leaves that row partly filled instead of
	 * failing the whole list.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		vItem hItem = null;
		vPic hPic = null;
		sound_left hSoundLeft = null;
		sound_right hSoundRight = null;
		vWord hWord = null;
		vGenDu hGd = null;
		text_left hBbsLeft = null;
		text_right hBbsRight = null;

		// Only positions greater than the list size return null here; the lookup further down
		// still needs position to be below the size.
		if (position > mList.size()) {
			return null;
		}
		int type = this.getItemViewType(position);
		// Fresh views get their holder stored as the tag; the list only hands back convert views
		// of the same type, so the casts in the else branch match.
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
				convertView = inflator.inflate(R.layout.teacher_pic, null);
				hPic = new vPic();
				hPic.img = (ImageView) convertView.findViewById(R.id.img1);
				hPic.txt1 = (TextView) convertView.findViewById(R.id.txt1);
				hPic.txt4 = (TextView) convertView.findViewById(R.id.txt4);
				hPic.box3 = (LinearLayout) convertView.findViewById(R.id.box3);
				convertView.setTag(hPic);
				break;
			case TYPE_soundLeft:
				inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.talk_soundleft2, null);
				hSoundLeft = new sound_left();
				hSoundLeft.timeshow = (LinearLayout) convertView
						.findViewById(R.id.timeshow);
				hSoundLeft.Box0 = (RelativeLayout) convertView
						.findViewById(R.id.popBox);
				hSoundLeft.imgItem = (ImageView) convertView
						.findViewById(R.id.talkIcon);
				hSoundLeft.textShow = (TextView) convertView
						.findViewById(R.id.popText);
				hSoundLeft.ninameShow = (TextView) convertView
						.findViewById(R.id.niname);
				hSoundLeft.playBox = (RelativeLayout) convertView
						.findViewById(R.id.talkPlayBox);
				convertView.setTag(hSoundLeft);
				break;
			case TYPE_soundRight:
				inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.talk_soundright2, null);
				hSoundRight = new sound_right();
				hSoundRight.timeshow = (LinearLayout) convertView
						.findViewById(R.id.timeshow);
				hSoundRight.Box0 = (RelativeLayout) convertView
						.findViewById(R.id.popBox);
				hSoundRight.imgItem = (ImageView) convertView
						.findViewById(R.id.talkIcon);
				hSoundRight.textShow = (TextView) convertView
						.findViewById(R.id.popText);
				hSoundRight.ninameShow = (TextView) convertView
						.findViewById(R.id.niname);
				hSoundRight.playBox = (RelativeLayout) convertView
						.findViewById(R.id.talkPlayBox);
				convertView.setTag(hSoundRight);
				break;
			case TYPE_word:
				inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.youdaomain_word, null);
				hWord = new vWord();
				hWord.box0 = (RelativeLayout) convertView.findViewById(R.id.box1);
				hWord.wordView = (TextView) convertView.findViewById(R.id.txt1);
				hWord.meanView = (TextView) convertView.findViewById(R.id.txt2);
				convertView.setTag(hWord);
				break;
			case TYPE_gendu:
				inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.talk_soundleft, null);
				hGd = new vGenDu();
				hGd.timeshow = (LinearLayout) convertView
						.findViewById(R.id.timeshow);
				hGd.Box0 = (RelativeLayout) convertView
						.findViewById(R.id.popBox);
				hGd.imgItem = (ImageView) convertView
						.findViewById(R.id.talkIcon);
				hGd.textShow = (TextView) convertView.findViewById(R.id.popText);
				hGd.ninameShow = (TextView) convertView
						.findViewById(R.id.niname);
				hGd.playBox = (RelativeLayout) convertView
						.findViewById(R.id.talkPlayBox);
				convertView.setTag(hGd);
				break;
			case TYPE_bbsLeft:
				inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.talk_txtleft, null);
				hBbsLeft = new text_left();
				hBbsLeft.timeshow = (LinearLayout) convertView
						.findViewById(R.id.timeshow);
				hBbsLeft.imgItem = (ImageView) convertView
						.findViewById(R.id.talkIcon);
				hBbsLeft.textShow = (TextView) convertView
						.findViewById(R.id.popText);
				hBbsLeft.ninameShow = (TextView) convertView
						.findViewById(R.id.niname);
				convertView.setTag(hBbsLeft);
				break;
			case TYPE_bbsRight:
				inflator = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.talk_txtright, null);
				hBbsRight = new text_right();
				hBbsRight.timeshow = (LinearLayout) convertView
						.findViewById(R.id.timeshow);
				hBbsRight.imgItem = (ImageView) convertView
						.findViewById(R.id.talkIcon);
				hBbsRight.textShow = (TextView) convertView
						.findViewById(R.id.popText);
				hBbsRight.ninameShow = (TextView) convertView
						.findViewById(R.id.niname);
				convertView.setTag(hBbsRight);
				break;
			}
		} else {
			// Reused view: the holder saved when it was inflated is cast back by type, and only
			// the matching holder variable is non-null below.
			switch (type) {
			case TYPE_item:
				hItem = (vItem) convertView.getTag();
				break;
			case TYPE_pic:
				hPic = (vPic) convertView.getTag();
				break;
			case TYPE_soundLeft:
				hSoundLeft = (sound_left) convertView.getTag();
				break;
			case TYPE_soundRight:
				hSoundRight = (sound_right) convertView.getTag();
				break;
			case TYPE_word:
				hWord = (vWord) convertView.getTag();
				break;
			case TYPE_gendu:
				hGd = (vGenDu) convertView.getTag();
				break;
			case TYPE_bbsLeft:
				hBbsLeft = (text_left) convertView.getTag();
				break;
			case TYPE_bbsRight:
				hBbsRight = (text_right) convertView.getTag();
				break;
			}
		}
		HashMap<String, Object> map = this.mList.get(position);
		switch (type) {
		case TYPE_item:
			if (mbobo != null) {
				// String.valueOf yields "null" instead of throwing when "tag" is absent, but the
				// "text0" read on the next line still requires that key.
				String tag0 = String.valueOf(map.get("tag"));
				String text0 = map.get("text0").toString();
				if (tag0.equals("item_en")) {
					// "item_en" rows get the tappable English style, "item_info" the note style,
					// and every other heading tag the title style.
					this.addEnText(hItem.box, hItem.txt, text0);
				} else if (tag0.equals("item_info")) {
					this.addInfoText(hItem.box, hItem.txt, text0);
				} else {
					this.addTitleText(hItem.box, hItem.txt, text0);
				}
			}
			break;
		case TYPE_pic:
			try {
				if (mbobo != null) {
					// The picture row shows only the image from "pic0" plus fixed captions; txt4
					// is cleared because a recycled view may still hold earlier text.
					String picUrl = map.get("pic0").toString();
					this.addPic(hPic.img, picUrl, "");
					hPic.txt4.setBackgroundResource(R.drawable.listitem04);
					hPic.txt4.setText(String.valueOf(""));
					hPic.txt4.setTextSize(12);
					hPic.txt4.setTextColor(Color.rgb(0x78, 0x78, 0x78));
					hPic.txt1.setBackgroundResource(R.drawable.listitem04);
					hPic.txt1.setText("句句教你读");
					hPic.txt1.setTextSize(12);
					hPic.txt1.setTextColor(Color.rgb(0x96, 0x96, 0x96));
				}
			} catch (Throwable ex) {

			}
			break;
		case TYPE_soundLeft:
			try {
				// Teaching and draft clips take their own binders and need only "link"; other
				// left-side clips read the user keys u0, niname, text, zuan, ttt and qqg.
				String tag = map.get("tag").toString().trim();
				if (tag.equals("teachsound")) {
					showTeachSound(hSoundLeft, map, position);
				} else if (tag.equals("bfsound")) {
					showBfSound(hSoundLeft, map, position);
				} else {
					String u0 = map.get("u0").toString().trim();
					String niname = map.get("niname").toString().trim();
					String text = map.get("text").toString().trim();
					String zuan = map.get("zuan").toString().trim();
					String ttt = map.get("ttt").toString().trim();
					String qqg = map.get("qqg").toString().trim();

					// In ttt, dashes become spaces, and a "[top]" marker flags the post as pinned,
					// appends a pinned label to the name and is stripped before the time is shown.
					ttt = ttt.replace("-", " ");
					String sTop = "";
					boolean istop = false;
					if (ttt.indexOf("[top]") >= 0) {
						istop = true;
						niname = niname + " (置顶) ";
						sTop = "置顶";
					}

					// Group suffix: "0" or empty shows a fixed label, a value that already
					// contains the group character after its first position is shown as given, and
					// any other value gets that character appended, so "12" becomes " [12群]".
					if ((qqg.equals("0") || qqg.equals(""))) {
						niname = niname + " [游子]";
					} else if (qqg.indexOf("群") > 0) {
						niname = niname + " [" + qqg + "]";
					} else {
						niname = niname + " [" + qqg + "群]";
					}

					// parseInt makes a non-numeric zuan throw here, which ends binding for this
					// row through the catch below.
					if (Integer.parseInt(zuan) > 0) {
					}
					ttt = ttt.replace("[top]", "");
					this.addUserIcon(hSoundLeft.imgItem, u0);
					this.addNiName(hSoundLeft.ninameShow, niname);
					this.addTimeShow(hSoundLeft.timeshow, ttt);
					this.sound_addPlayBtn(hSoundLeft.playBox, position, 0);
					String link = "http://media.example/" + text.replace("<mp3>", "");
					String fen = "";
					String link0 = "";
					if (link.indexOf("<test>") >= 0) {
						link = text.replace("<test>", "");
						int p1 = link.indexOf("@");
						fen = link.substring(0, p1);
						link0 = link.substring(p1 + 1);
						link0 = "http://media.example/" + link0;
					}
					// Without a score, the bubble's label shows the vote count only when zuan is
					// not "0"; with a score, it shows the score instead.
					if (fen.equals("")) {
						box0Add_Sound(hSoundLeft.Box0, text, 1, istop ? 1 : 0,
								position);
						if (!zuan.equals("0")) {
							addText_sound(hSoundLeft.textShow, sTop + " " + zuan
									+ "票", 12, 0, 0, 0);
						}
					} else {
						box0Add_Sound(hSoundLeft.Box0, text, 1, istop ? 1 : 0,
								position);
						addText_sound(hSoundLeft.textShow, sTop + " " + fen
								+ "分", 12, 0, 0, 0);
					}
				}

			} catch (Throwable ex) {
			}
			break;
		// Right-side user clips: the same parsing as the left branch, but with side 0 in the
		// bubble tag and a dark-blue vote label.
		case TYPE_soundRight:
			try {
				String tag = map.get("tag").toString().trim();
				String u0 = map.get("u0").toString().trim();
				String niname = map.get("niname").toString().trim();
				String text = map.get("text").toString().trim();
				String zuan = map.get("zuan").toString().trim();
				String ttt = map.get("ttt").toString().trim();
				String qqg = map.get("qqg").toString().trim();

				ttt = ttt.replace("-", " ");
				String sTop = "";
				boolean istop = false;
				if (ttt.indexOf("[top]") >= 0) {
					istop = true;
					niname = niname + " (置顶) ";
					sTop = "置顶";
				}
				if ((qqg.equals("0") || qqg.equals(""))) {
					niname = niname + " [游子]";
				} else if (qqg.indexOf("群") > 0) {
					niname = niname + " [" + qqg + "]";
				} else {
					niname = niname + " [" + qqg + "群]";
				}
				if (Integer.parseInt(zuan) > 0) {
				}
				ttt = ttt.replace("[top]", "");
				this.addUserIcon(hSoundRight.imgItem, u0);
				this.addNiName(hSoundRight.ninameShow, niname);
				this.addTimeShow(hSoundRight.timeshow, ttt);
				this.sound_addPlayBtn(hSoundRight.playBox, position, 0);
				String link = "http://media.example/" + text.replace("<mp3>", "");
				String fen = "";
				String link0 = "";
				if (link.indexOf("<test>") >= 0) {
					link = text.replace("<test>", "");
					int p1 = link.indexOf("@");
					fen = link.substring(0, p1);
					link0 = link.substring(p1 + 1);
					link0 = "http://media.example/" + link0;
				}
				if (fen.equals("")) {
					box0Add_Sound(hSoundRight.Box0, text, 0, istop ? 1 : 0,
							position);
					if (!zuan.equals("0")) {
						addText_sound(hSoundRight.textShow, sTop + " " + zuan
								+ "票", 12, 0x00, 0x00, 0x66);
					}
				} else {
					box0Add_Sound(hSoundRight.Box0, text, 0, istop ? 1 : 0,
							position);
					addText_sound(hSoundRight.textShow, sTop + " " + fen + "分",
							12, 0, 0, 0);
				}

			} catch (Throwable ex) {
			}
			break;
		case TYPE_word:
			try {
				if (mbobo != null) {
					// Word cards need "wordtxt" and "meantxt"; the word is also stored as the box
					// tag so the touch listener can speak it.
					String wordtext = map.get("wordtxt").toString();
					String meantext = map.get("meantxt").toString();
					hWord.box0.setBackgroundColor(Color.rgb(0xf4, 0xf4, 0xe4));
					hWord.box0.setTag(wordtext);
					hWord.box0
							.setOnTouchListener(new View.OnTouchListener() {
								public boolean onTouch(View v, MotionEvent event) {
									switch (event.getAction()) {
									// Pressing darkens the card and speaks the word at once, on
									// press rather than release; release or cancel restores the
									// colour.
									case MotionEvent.ACTION_DOWN:
										((RelativeLayout) v)
												.setBackgroundColor(Color.rgb(
														0xe4, 0xe4, 0xe4));
										try {
											String tag = v.getTag().toString();
											if (mbobo != null)
												mbobo.tts_play(tag);
										} catch (Throwable ex) {
										}
										break;
									case MotionEvent.ACTION_UP:
										((RelativeLayout) v)
												.setBackgroundColor(Color.rgb(
														0xf4, 0xf4, 0xe4));
										break;
									case MotionEvent.ACTION_CANCEL:
										((RelativeLayout) v)
												.setBackgroundColor(Color.rgb(
														0xf4, 0xf4, 0xe4));
										break;
									default:
										break;
									}
									// Consuming every event keeps the press from reaching other
									// listeners, so the card acts only through this listener.
									return true;
								}
							});
					this.addWordText(hWord.wordView, wordtext);
					this.addMeanText(hWord.meanView, meantext);
				}
			} catch (Throwable ex) {
			}
			break;
		case TYPE_gendu:
			try {
				String tag = map.get("tag").toString().trim();
				// Read-along rows show the score from "fen" in large text, the icon for user u1,
				// and the label from "txt2" rather than "niname".
				String u1 = map.get("u1").toString().trim();
				String niname = map.get("niname").toString().trim();
				String link = map.get("link").toString().trim();
				String fen = map.get("fen").toString().trim();
				String txt2 = map.get("txt2").toString().trim();

				this.addGenduFen(hGd.timeshow, "评测" + fen + "分");
				this.addUserIcon(hGd.imgItem, u1);
				this.addNiName(hGd.ninameShow, txt2);
				this.sound_addPlayBtn(hGd.playBox, position, 0);
				// The shared result is applied only once it exists, so every read-along row shows
				// the same styled text.
				if (mGdResult != null) {
					hGd.textShow.setTextSize(16);
					hGd.textShow.setLineSpacing(3.4f, (float) 1.1);
					hGd.textShow.setText(mGdResult);
				}
			} catch (Throwable ex) {
			}
			break;
		// Left text posts: unlike voice rows, an empty qqg gets the group character appended, and
		// a positive vote count is added to the name line instead of a label.
		case TYPE_bbsLeft:
			try {
				String tag = map.get("tag").toString().trim();
				String u0 = map.get("u0").toString().trim();
				String niname = map.get("niname").toString().trim();
				String text = map.get("text").toString().trim();
				String zuan = map.get("zuan").toString().trim();
				String ttt = map.get("ttt").toString().trim();
				String qqg = map.get("qqg").toString().trim();
				ttt = ttt.replace("-", " ");
				boolean istop = false;
				if (ttt.indexOf("[top]") >= 0) {
					istop = true;
					niname = niname + " (置顶) ";
				}
				if (qqg.equals("0")) {
					niname = niname + " [游子]";
				} else if (qqg.indexOf("群") > 0) {
					niname = niname + " [" + qqg + "]";
				} else {
					niname = niname + " [" + qqg + "群]";
				}
				if (Integer.parseInt(zuan) > 0) {
					niname = niname + " +" + zuan + "票";
				}
				ttt = ttt.replace("[top]", "");
				this.addUserIcon(hBbsLeft.imgItem, u0);
				this.addNiName(hBbsLeft.ninameShow, niname);
				this.addTimeShow(hBbsLeft.timeshow, ttt);
				// Side 1 and the pinned flag choose the bubble drawable, and position is embedded
				// in the tag for the long-press menu.
				this.addBBSText(hBbsLeft.textShow, text, 1, istop ? 1 : 0,
						position);
			} catch (Throwable ex) {
			}
			break;
		// Right text posts: identical parsing to the left branch, with side 0 for the bubble tag
		// and drawables.
		case TYPE_bbsRight:
			try {
				String tag = map.get("tag").toString().trim();
				String u0 = map.get("u0").toString().trim();
				String niname = map.get("niname").toString().trim();
				String text = map.get("text").toString().trim();
				String zuan = map.get("zuan").toString().trim();
				String ttt = map.get("ttt").toString().trim();
				String qqg = map.get("qqg").toString().trim();
				ttt = ttt.replace("-", " ");
				boolean istop = false;
				if (ttt.indexOf("[top]") >= 0) {
					istop = true;
					niname = niname + " (置顶) ";
				}
				if (qqg.equals("0")) {
					niname = niname + " [游子]";
				} else if (qqg.indexOf("群") > 0) {
					niname = niname + " [" + qqg + "]";
				} else {
					niname = niname + " [" + qqg + "群]";
				}
				if (Integer.parseInt(zuan) > 0) {
					niname = niname + " +" + zuan + "票";
				}
				ttt = ttt.replace("[top]", "");
				this.addUserIcon(hBbsRight.imgItem, u0);
				this.addNiName(hBbsRight.ninameShow, niname);
				this.addTimeShow(hBbsRight.timeshow, ttt);
				this.addBBSText(hBbsRight.textShow, text, 0, istop ? 1 : 0,
						position);
			} catch (Throwable ex) {
			}
			break;
		}
		return convertView;
	}

	/**
	 * Rebuilds the time strip with one grey centred label; an empty time uses tighter padding so
	 * the strip takes little space.
	 */
	public void addTimeShow(LinearLayout inView, String time1) {
		inView.removeAllViews();
		if (time1.equals("")) {
			inView.setPadding(mbobo.getPX(20), mbobo.getPX(10),
					mbobo.getPX(20), mbobo.getPX(5));
		} else {
			inView.setPadding(mbobo.getPX(20), mbobo.getPX(30),
					mbobo.getPX(20), mbobo.getPX(20));
		}
		inView.setGravity(Gravity.CENTER);
		TextView btn1 = new TextView(mbobo);
		btn1.setText(time1);
		if (time1.equals("")) {
			btn1.setPadding(mbobo.getPX(40), mbobo.getPX(0), mbobo.getPX(40),
					mbobo.getPX(0));
			btn1.setTextSize(12);
		} else {
			btn1.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40),
					mbobo.getPX(15));
			btn1.setTextSize(12);
		}
		btn1.setGravity(Gravity.CENTER);
		btn1.setTextColor(Color.rgb(0x78, 0x78, 0x78));
		inView.addView(btn1);
	}

	/**
	 * Rebuilds the strip as a single left-aligned 36sp label showing the read-along score.
	 */
	public void addGenduFen(LinearLayout inView, String time1) {
		inView.removeAllViews();
		inView.setPadding(mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(20),
				mbobo.getPX(5));
		inView.setGravity(Gravity.LEFT);
		TextView btn1 = new TextView(mbobo);
		btn1.setText(time1);
		btn1.setPadding(mbobo.getPX(5), mbobo.getPX(15), mbobo.getPX(40),
				mbobo.getPX(15));
		btn1.setTextSize(36);
		btn1.setTextColor(Color.rgb(0x33, 0x33, 0x33));
		inView.addView(btn1);
	}

	/**
	 * Forwards playback progress to the play button of curSound. Values below 0.01 and the no-row
	 * state (-1) are ignored, and a missing or out-of-range slot is swallowed.
	 */
	public void setCurX2(float inF) {
		try {
			if (curSound >= 0 && !(inF < 0.01)) {
				if (playBtn[curSound] != null) {
					playBtn[curSound].setCurX(inF);
				}
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Styles the name line: small grey text.
	 */
	public void addNiName(TextView inView, String user) {
		inView.setTextColor(Color.rgb(0x66, 0x66, 0x66));
		inView.setTextSize(10);
		inView.setText(user);
	}

	/**
	 * Loads the round user icon from the media base URL under "1icon/" using the user id plus
	 * ".jpg"; with no bitmap loader, nothing is drawn.
	 */
	public void addUserIcon(ImageView view, String user) {
		if (bmpLib != null) {
			bmpLib.addBmp_user(view, user, "http://media.example/" + "1icon/" + user + ".jpg");
		}
	}

	/**
	 * Sets the resting bubble for a voice clip: box3 when pinned and otherwise box4 on the left or
	 * box5 on the right, then wires tap-to-play and the long-press menu.
	 */
	public void box0Add_Sound(RelativeLayout inBox, String intext, int isLeft,
			int isTop, int pos) {
		if (isLeft == 1) {
			if (isTop == 1) {
				inBox.setBackgroundResource(R.drawable.box3_left);
			} else {
				inBox.setBackgroundResource(R.drawable.box4_left);
			}
		} else {
			if (isTop == 1) {
				inBox.setBackgroundResource(R.drawable.box3_right);
			} else {
				inBox.setBackgroundResource(R.drawable.box5_right);
			}
		}
		inBox.setClickable(true);
		// Same side|top|position|text tag as text posts; the text field holds the raw clip
		// reference with its "<mp3>" or "<test>" marker.
		inBox.setTag(String.valueOf(isLeft) + "|" + String.valueOf(isTop) + "|"
				+ String.valueOf(pos) + "|" + intext);
		inBox.setLongClickable(true);
		inBox.setOnLongClickListener(new OnLongBBS_speak());
		// The two sides differ only in their drawables and in how parse failures are caught.
		if (isLeft == 1) {
			inBox.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					try {

						// The tag is re-read per event because the box is recycled across rows.
						String tag = v.getTag().toString().trim();
						int p1 = tag.indexOf("|");
						if (p1 >= 0) {
							String ssLeft = tag.substring(0, p1);
							tag = tag.substring(p1 + 1);
							p1 = tag.indexOf("|");
							if (p1 >= 0) {
								String ssTop = tag.substring(0, p1);
								tag = tag.substring(p1 + 1);
								p1 = tag.indexOf("|");
								if (p1 >= 0) {
									String ssPos = tag.substring(0, p1);
									String ssText = tag.substring(p1 + 1);

									// curSound is set on every event, including plain presses, so
									// progress goes to this row as soon as it is touched.
									curSound = Integer.parseInt(ssPos);
									String link = ssText;
									link = "http://media.example/"
											+ link.replace("<mp3>", "");
									if (link.indexOf("<test>") >= 0) {
										link = link.replace("<test>", "");
										int p2 = link.indexOf("@");
										link = "http://media.example/" + link.substring(p2 + 1);
									}
									// Press switches to box2; release and cancel restore the
									// resting drawable, picked by the top field.
									switch (event.getAction()) {
									case MotionEvent.ACTION_DOWN:
										((RelativeLayout) v)
												.setBackgroundResource(R.drawable.box2_left);
										isLongClicked = false;
										break;
									case MotionEvent.ACTION_UP:
										if (ssTop.equals("1")) {
											((RelativeLayout) v)
													.setBackgroundResource(R.drawable.box3_left);
										} else {
											((RelativeLayout) v)
													.setBackgroundResource(R.drawable.box4_left);
										}
										// Plays only when no long press happened during this
										// gesture, so opening the menu does not also start the
										// clip.
										if (!isLongClicked) {
											onClickSound(v, link);
										}
										break;
									case MotionEvent.ACTION_CANCEL:
										if (ssTop.equals("1")) {
											((RelativeLayout) v)
													.setBackgroundResource(R.drawable.box3_left);
										} else {
											((RelativeLayout) v)
													.setBackgroundResource(R.drawable.box4_left);
										}
										isLongClicked = false;
										break;
									default:
										break;
									}
								}
							}
						}
					} catch (Throwable ex) {
					}
					// Returning false lets the view's own long-click detection keep running, so
					// OnLongBBS_speak can fire.
					return false;
				}
			});
		} else {
			inBox.setLongClickable(true);
			// Right-side version of the same listener; its drawables are box2_right for pressed,
			// then box3_right or box5_right at rest.
			inBox.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					String tag = v.getTag().toString().trim();
					int p1 = tag.indexOf("|");
					if (p1 >= 0) {
						String ssLeft = tag.substring(0, p1);
						tag = tag.substring(p1 + 1);
						p1 = tag.indexOf("|");
						if (p1 >= 0) {
							String ssTop = tag.substring(0, p1);
							tag = tag.substring(p1 + 1);
							p1 = tag.indexOf("|");
							if (p1 >= 0) {
								String ssPos = tag.substring(0, p1);
								String ssText = tag.substring(p1 + 1);

								curSound = Integer.parseInt(ssPos);
								String link = ssText;
								link = "http://media.example/" + link.replace("<mp3>", "");
								if (link.indexOf("<test>") >= 0) {
									link = link.replace("<test>", "");
									int p2 = link.indexOf("@");
									link = "http://media.example/" + link.substring(p2 + 1);
								}
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									((RelativeLayout) v)
											.setBackgroundResource(R.drawable.box2_right);
									isLongClicked = false;
									break;
								case MotionEvent.ACTION_UP:
									if (ssTop.equals("1")) {
										((RelativeLayout) v)
												.setBackgroundResource(R.drawable.box3_right);
									} else {
										((RelativeLayout) v)
												.setBackgroundResource(R.drawable.box5_right);
									}

									if (!isLongClicked) {
										try {
											onClickSound(v, link);
										} catch (Throwable ex) {
										}
									}
									break;
								case MotionEvent.ACTION_CANCEL:
									if (ssTop.equals("1")) {
										((RelativeLayout) v)
												.setBackgroundResource(R.drawable.box3_right);
									} else {
										((RelativeLayout) v)
												.setBackgroundResource(R.drawable.box5_right);
									}
									isLongClicked = false;
									break;
								default:
									break;
								}
							}
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Teaching and draft clip bubble: always the left box4 drawable, tagged "position|link" with
	 * the link used as given, and no long-press menu is attached here.
	 */
	public void box0Add_Sound_teach(RelativeLayout inBox, String intext,
			String link, int pos) {
		inBox.setBackgroundResource(R.drawable.box4_left);
		inBox.setClickable(true);
		inBox.setTag(String.valueOf(pos) + "|" + link);
		inBox.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				try {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((RelativeLayout) v)
								.setBackgroundResource(R.drawable.box4_left);
						isLongClicked = false;
						break;
					case MotionEvent.ACTION_UP:
						((RelativeLayout) v)
								.setBackgroundResource(R.drawable.box4_left);
						// Plays only on a release without a long press; the position is parsed
						// first so setCurX2 targets this row.
						if (!isLongClicked) {
							String tag = v.getTag().toString().trim();
							int p1 = tag.indexOf("|");
							if (p1 >= 0) {
								String ssPos = tag.substring(0, p1);
								String link1 = tag.substring(p1 + 1);
								curSound = Integer.parseInt(ssPos);
								onClickSound(v, link1);
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
						((RelativeLayout) v)
								.setBackgroundResource(R.drawable.box4_left);
						isLongClicked = false;
						break;
					default:
						break;
					}
				} catch (Throwable ex) {
				}
				return false;
			}
		});
	}

	/**
	 * Pauses the main player, if present, before starting anything new. The link "sound0" replays
	 * the main video once with auto-loop turned off; any other link is played as audio through the
	 * pad.
	 */
	public void onClickSound(View v, final String url1) {
		try {

			if (mPad != null) {
				if (mPad.mainPad != null) {
					if (mPad.mainPad.mplib != null)
						mPad.mainPad.mplib.puase();
				}
				if (url1.equals("sound0")) {
					mPad.mainPad.loopVideoAgain();
					mPad.mainPad.setAutoLoop(false);
				} else {
					mPad.playMp3(url1, false);
				}
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Binds a teaching clip row: fixed icon, fixed name label, no time, empty label and the "link"
	 * key as the audio source.
	 */
	public void showTeachSound(sound_left hLeft,
			HashMap<String, Object> map, int pos) {
		String link = map.get("link").toString().trim();
		hLeft.imgItem.setBackgroundResource(R.drawable.read_price);
		this.addNiName(hLeft.ninameShow, "解说");
		this.addTimeShow(hLeft.timeshow, "");
		this.sound_addPlayBtn(hLeft.playBox, pos, 0);
		box0Add_Sound_teach(hLeft.Box0, "解说", link, pos);
		addText_sound(hLeft.textShow, "", 12, 0, 0, 0);
	}

	/**
	 * Same as showTeachSound except for the name label.
	 */
	public void showBfSound(sound_left hLeft, HashMap<String, Object> map,
			int pos) {
		String link = map.get("link").toString().trim();
		hLeft.imgItem.setBackgroundResource(R.drawable.read_price);
		this.addNiName(hLeft.ninameShow, "草稿");
		this.addTimeShow(hLeft.timeshow, "");
		this.sound_addPlayBtn(hLeft.playBox, pos, 0);
		box0Add_Sound_teach(hLeft.Box0, "草稿", link, pos);
		addText_sound(hLeft.textShow, "", 12, 0, 0, 0);
	}

	/**
	 * Sets a label's text, size in sp and RGB colour, with the list's shared line spacing.
	 */
	public void addText_sound(TextView inview, String inlink, int inSize,
			int red, int green, int blue) {
		String title = inlink;
		inview.setText(title);
		inview.setTextSize(inSize);
		inview.setLineSpacing(3.4f, (float) 1.1);
		inview.setTextColor(Color.rgb(red, green, blue));
	}

	/**
	 * Loads the picture at screen width from inUrl, which also serves as the cache key, and
	 * attaches a listener that consumes every touch; cancelling paints the view white.
	 */
	public void addPic(ImageView inView, final String inUrl,
			final String inTag) {
		try {
			if (bmpLib != null) {
				bmpLib.addBmp_banner_bookpad2(inView, inUrl, inUrl,
						mbobo.minScreenWidth, 0);
				inView.setTag(inTag);
				inView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						try {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								isLongClicked = false;
								break;
							case MotionEvent.ACTION_UP:
								if (!isLongClicked && mPad == null) {
								}
								break;
							case MotionEvent.ACTION_CANCEL:
								isLongClicked = false;
								v.setBackgroundColor(Color.rgb(0xff, 0xff, 0xff));
								break;
							default:
								break;
							}
						} catch (Throwable ex) {
						}
						return true;
					}
				});
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * Supplies the shared result shown by read-along rows; rows already on screen change only when
	 * they next bind.
	 */
	public void setGDResult(SpannableStringBuilder text1) {
		mGdResult = text1;
	}

	/**
	 * Saves a looked-up word to the lesson for the main pad's current segment and sentence id;
	 * with no segment (below 0) or an empty sid nothing is saved.
	 */
	public void showWordMean(String inWord, String inMean) {
		if (mPad != null) {
			if (mPad.mainPad != null) {
				int pos = mPad.mainPad.getCurSeg();
				String sid = mPad.mainPad.getCurSid();
				if (pos >= 0 && !sid.equals("")) {
					mPad.mainPad.lesson
							.dialog_saveWord(pos, sid, inWord, inMean);
				}
			}
		}
	}

	/**
	 * Puts a fresh play button in the row's box each time the row binds, replacing the array entry
	 * so progress updates reach the visible button.
	 */
	public void sound_addPlayBtn(RelativeLayout inBox, int pos, int inStyle) {
		if (inBox != null) {
			try {
				// Clears the previous button, which a recycled box may still hold from another
				// row.
				inBox.removeAllViews();
				// A position beyond the array, or a null array after clearMemory, throws here and
				// is swallowed, leaving the box empty.
				playBtn[pos] = new cool_PlayBtn(mbobo);
				playBtn[pos].init(mbobo, mbobo.px2dip(mbobo, 20),
						mbobo.px2dip(mbobo, 20), inStyle);
				inBox.addView(playBtn[pos]);
			} catch (Throwable ex) {
			}
		}
	}
}
