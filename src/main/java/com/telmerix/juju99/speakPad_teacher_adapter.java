/*
 * Binds a list of HashMap rows to eight kinds of list rows: plain or tap-to-look-up title text, a
 * picture, left and right sound bubbles, a word with its meaning, a scored "gendu" entry, and left
 * and right text posts. getItemViewType maps each row's "tag" string to a type number. getView
 * then inflates a layout for that type or recycles one, using a holder cached in the view's tag,
 * and binds fields from the map. Touch, long-click and dialog handlers share isLongClicked,
 * curBBS_tag (the "isLeft|isTop|pos|text" tag of the long-pressed view, parsed by the dialog
 * actions) and curSound (the row whose play button setCurX2 updates). Most actions end in calls on
 * the owning pad, mPad.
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

public class speakPad_teacher_adapter extends BaseAdapter 
{
	private Context context;
	/**
	 * Row data, one map per row; a row needs a "tag" entry, and the other keys that are read
	 * depend on the type getItemViewType derives from that tag.
	 */
	private List<HashMap<String, Object>> mList;
	private LayoutInflater inflator;
	/**
	 * Activity used as the Context for dialogs and created views and for getPX pixel sizes;
	 * several binders dereference it without a null check.
	 */
	bobo16Activity mbobo=null;
	/**
	 * Owning pad that receives the actions chosen in the long-press dialogs and sound taps; its
	 * IsTeacher() result decides which long-press listener a post or bubble gets.
	 */
	speakPad_teacher mPad=null;
	int curSeg = -1;
	/**
	 * Shared by every row: long-click listeners set it, ACTION_DOWN and ACTION_CANCEL handlers
	 * clear it, and ACTION_UP handlers skip their tap action while it is true, so a long press
	 * does not also play or look up.
	 */
	boolean isLongClicked = false;
	
	/**
	 * Loads user icons and pictures into ImageViews; its bitmaps are released in clearMemory.
	 */
	myBmpLib bmpLib=null;
	/**
	 * One play button per row position, keyed by the position as a string, so a button and its
	 * state survive view recycling; see sound_addPlayBtn and setCurX2.
	 */
	HashMap<String, cool_PlayBtn> btnMap=null;
	int segNum = 0;
	/**
	 * Position of the sound bubble touched last, -1 until then; set by the sound touch handlers
	 * and read by setCurX2.
	 */
	int curSound=-1;
	/**
	 * Styled text shown as the body of every "gendu" row; set through setGDResult and skipped
	 * while null.
	 */
	SpannableStringBuilder mGdResult=null;
	/**
	 * Box of the most recently bound "item_en" row; addEnText overwrites it on each call, and its
	 * touch highlight is applied to that box.
	 */
	RelativeLayout enBox = null;
	/**
	 * Tag of the long-pressed view, "isLeft|isTop|pos|text". The dialog actions cut fields off it
	 * while parsing, so one stored tag supports a single parse.
	 */
	private String curBBS_tag="";
	/**
	 * Lets anonymous listeners hand the adapter itself to other objects, because this inside them
	 * refers to the listener.
	 */
	speakPad_teacher_adapter me = null;
	public final int COLOR1 = Color.rgb(255, 255, 255);

	/**
	 * Leaves mList, mbobo and mPad null, so getCount and getView cannot run until those are set;
	 * the four-argument constructor is the one that yields a working adapter.
	 */
	public speakPad_teacher_adapter()
	{
		
	}
	/**
	 * Keeps the caller's list object itself rather than a copy, so later changes to mylist1 appear
	 * once the list view is told to refresh.
	 */
	public speakPad_teacher_adapter(Context context, List<HashMap<String, Object>> mylist1, 
			bobo16Activity bobo, speakPad_teacher bookpad )
	{
		this.context = context;
		mList = mylist1;
		mbobo = bobo;
		mPad = bookpad;
		me = this;
		segNum = 3;
		btnMap = new HashMap<String, cool_PlayBtn>();
		bmpLib = new myBmpLib(mbobo,this);
	}
	/**
	 * Releases bitmaps, empties and drops the row list, and forgets the play buttons. After it
	 * runs getCount dereferences a null mList, so the adapter must already be detached from its
	 * list view.
	 */
	public void clearMemory()
	{
		if(bmpLib!=null)
		{
			bmpLib.FreeBitmap_strMap();
		}
		if(mList!=null)
		{
			mList.clear();
			mList = null;
		}
		FreeBtnMap();
	}
	/**
	 * Emptying btnMap makes the next bind of each sound row create a new play button.
	 */
	public void FreeBtnMap()
	{
		if(btnMap!=null&&btnMap.isEmpty()==false)
		{
			for(cool_PlayBtn cc:btnMap.values())
			{
				if(cc!=null)
				{
					cc=null;
				}
			}
			btnMap.clear();
		}
	}
	
	
	

	/**
	 * View type ids. They must stay distinct and within 0 to 7, because getViewTypeCount returns 8
	 * and getItemViewType returns these same numbers as literals.
	 */
	final int TYPE_item = 0;
	final int TYPE_pic = 1;
	final int TYPE_soundLeft = 2;
	final int TYPE_soundRight = 3;
	final int TYPE_word = 4;
	final int TYPE_gendu = 5;
	final int TYPE_bbsLeft = 6;
	final int TYPE_bbsRight = 7;

	

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	@Override
	public boolean isEnabled(int position) 
	{
	   // No row is enabled, so the list's own item click and selection never fire; all interaction
	   // comes from the touch and long-click listeners attached in getView.
	   return false;
	}
	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public int getViewTypeCount() 
	{
		// Must cover every value getItemViewType can return (0 to 7), since the list view keeps a
		// separate recycle pool for each type.
		return 8;
	}

	@Override
	public int getItemViewType(int position) 
	{
		
		// Unknown tags, a missing tag or any exception leave this at 0, the title type.
		int re=0;
		try
		{
			final String sPic = "pic";
			final String sSound = "teachsound";
			final String sSoundLeft="leftsound";
			final String sSoundRight="rightsound";
			
			final String stage = "item";
			final String stageen = "item_en";
			final String swordRight="word";
			final String sgdRight="gendu";
			
			// A null row or a missing "tag" throws here; the catch below turns that into type 0.
			String ss = mList.get(position).get("tag").toString();
			
			// Both title tags share type 0; getView checks for "item_en" again to choose the
			// tap-to-look-up binding.
			if(ss.equals(stage)||ss.equals(stageen))
			{
				 re = 0;
			}
			
			else if(ss.equals("bbsLeft"))
			{
				re=6;
			}
			else if(ss.equals("bbsRight"))
			{
				re=7;
			}
			else if(ss.equals(sPic))
			{
				re = 1;
			}
			else if(ss.equals(sSound)||ss.equals(sSoundLeft))
			{
				// "teachsound" and "leftsound" share the left sound layout; getView tells them
				// apart by reading the tag again.
				re = 2;
			}
			else if(ss.equals(sSoundRight))
			{
				re = 3;
			}
			
			
			else if(ss.equals(swordRight))
			{
				re = 4;
			}

			else if(ss.equals(sgdRight))
			{
				re = 5;
			}
			
			
		}
		catch(Throwable t)
		{
			
		}
		return re;
	}
	
	
	
	
	/**
	 * Binds a title row: four leading spaces indent the text, which is drawn dark red at 16sp,
	 * with padding scaled through getPX.
	 */
	public void addTitleText(RelativeLayout inbox, TextView inview, String intext)
	{
		inbox.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				try
				{
				
				}
				catch(Throwable t)
				{
					
				}
			}
		});
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setText("    "+intext);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));		
		inview.setTextColor(Color.rgb(153, 0, 0));
	}
	/**
	 * Sets the resting look of a text post. isTop of 1 uses the box3 bubble with white text; any
	 * other value uses box1 on the left or box5 on the right with black text. The touch handler
	 * calls this again on release to undo the pressed look.
	 */
	public void setBBSBackground_0(TextView inview, int isLeft, int isTop)
	{
		if(isTop==1)
		{
			if(isLeft==1)
			{
				inview.setBackgroundResource(R.drawable.box3_left);
			}
			else
			{
				inview.setBackgroundResource(R.drawable.box3_right);
			}
			inview.setTextColor(Color.rgb(255, 255, 255));
		}
		else
		{
			if(isLeft==1)
			{
				inview.setBackgroundResource(R.drawable.box1_left);
			}
			else
			{
				inview.setBackgroundResource(R.drawable.box5_right);
			}
			inview.setTextColor(Color.rgb(0, 0, 0));
		}
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(20), mbobo.getPX(8), mbobo.getPX(16), mbobo.getPX(8));	
	}
	/**
	 * Pressed look of a text post, chosen by the isLeft field as a string ("1" means left); the
	 * text color stays as setBBSBackground_0 left it.
	 */
	public void setBBSBackground_1(TextView inview, String isLeft)
	{
		if(isLeft.equals("1"))
		{
			inview.setBackgroundResource(R.drawable.box4_left);
		}
		else
		{
			inview.setBackgroundResource(R.drawable.box4_right);
		}
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(20), mbobo.getPX(8), mbobo.getPX(16), mbobo.getPX(8));	
	}
	/**
	 * Binds a text post. The view tag carries isLeft, isTop, the row position and the text, so the
	 * touch handler and the long-press dialogs can recover them. Only the first three '|' are
	 * split, so text that contains '|' stays whole.
	 */
	public void addBBSText(TextView inview, String intext, int isLeft, int isTop, int pos)
	{
		setBBSBackground_0(inview,isLeft,isTop);
		// tag format: isLeft|isTop|pos|text
		inview.setTag(""+isLeft+"|"+isTop+"|"+pos+"|"+intext);		
		
		inview.setText(intext);
		
		
		// Non-teachers get the zuan confirmation on long press; teachers get the pin, delete and
		// caption menu.
		if(mPad.IsTeacher()==false)
		{
			inview.setLongClickable(true);
			inview.setOnLongClickListener(new OnLongAddZuan());
			
		}
		else
		{
			inview.setLongClickable(true);
			inview.setOnLongClickListener(new OnLongBBS());
		}
		
		// Switches to the pressed background on down and restores it on up or cancel. Returning
		// false lets the TextView's own touch handling continue, which is what allows the
		// long-click listener to fire.
		inview.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				// Read on every event because a recycled view gets a new tag each time it is
				// rebound.
				String tag = v.getTag().toString();
				try
				{
					int p1;
					String ssLeft,ssTop;
					switch (event.getAction()) 
					{
					case MotionEvent.ACTION_DOWN:
					
						// Only the isLeft field is needed to pick the pressed art.
						p1 = tag.indexOf("|");
						if(p1>=0)
						{
							ssLeft = tag.substring(0, p1);
							setBBSBackground_1((TextView)v,ssLeft);
							isLongClicked=false;
						}
						break;
						
			        case MotionEvent.ACTION_UP:
			        
			        	// Example: tag "1|0|4|hi" gives ssLeft 1, ssTop 0, position 4 and text hi,
			        	// so the view returns to box1_left with black text.
			        	p1 = tag.indexOf("|");
						if(p1>=0)
						{
							ssLeft = tag.substring(0, p1);
							tag = tag.substring(p1+1);
							p1 = tag.indexOf("|");
							if(p1>=0)
							{
								ssTop = tag.substring(0, p1);
								tag = tag.substring(p1+1);
								p1 = tag.indexOf("|");
								if(p1>=0)
								{
									String ssPos = tag.substring(0, p1);
									String link = tag.substring(p1+1);
									
									// Integer.parseInt throws on a non-numeric field; the catch
									// below swallows it and the view keeps the pressed look.
									setBBSBackground_0((TextView)v,
											Integer.parseInt(ssLeft,10),Integer.parseInt(ssTop,10));
									
									if(isLongClicked)
									{
				            		}
								}
							}
						}
			        	
			        	
			        	
			        	break;
			        // Cancel restores the resting look and clears the long-press flag, because no
			        // up event follows a cancel.
			        case MotionEvent.ACTION_CANCEL:
			        	
			        	p1 = tag.indexOf("|");
						if(p1>=0)
						{
							ssLeft = tag.substring(0, p1);
							tag = tag.substring(p1+1);
							p1 = tag.indexOf("|");
							if(p1>=0)
							{
								ssTop = tag.substring(0, p1);
								tag = tag.substring(p1+1);
								p1 = tag.indexOf("|");
								if(p1>=0)
								{
									String ssPos = tag.substring(0, p1);
									String link = tag.substring(p1+1);
									
									setBBSBackground_0((TextView)v,
											Integer.parseInt(ssLeft,10),Integer.parseInt(ssTop,10));
									
									
									isLongClicked=false;
									
								}
							}
						}
			        		
			        	
			        	break;
					}
					
				}
				catch(Throwable t)
				{
					
				}
				

				return false;
			}
		});
	}

	
	/**
	 * Teacher long-press menu. It stores intag for the button actions, which parse it later.
	 * isSpeak is checked before isText for the third button: save as a teaching sound, use the
	 * text as a caption, or a plain cancel. OnLongBBS passes (tag, true, false) for text posts and
	 * OnLongBBS_speak passes (tag, false, true) for sound bubbles.
	 */
	public void dlg_longBBS(String intag,boolean isText,boolean isSpeak)
	{
		curBBS_tag = intag;
		AlertDialog.Builder builder = 
				new AlertDialog.Builder(mbobo);
		
		
		
		builder.setTitle("设置");
		builder.setMessage("请选择下列选项");
		builder.setIcon(R.drawable.ic_launcher);
		
		// Pin and delete are offered in every variant of this menu.
		builder.setPositiveButton("置顶", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				bbs_topMe();
				dialog.dismiss();
			}
		});		
		
		
		builder.setNeutralButton("删除", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				bbs_delMe();
				dialog.dismiss();
			}
		});
		
		if(isSpeak)
		{
			builder.setNegativeButton("存为教学", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					
					bbs_dlgSaveTeach();
					dialog.dismiss();
				}
			});
		}
		else if(isText)
		{
			builder.setNegativeButton("当作字幕", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					
					bbs_capMe();
					dialog.dismiss();
				}
			});
		}
		else
		{
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					
					dialog.dismiss();
				}
			});
			
		}
		

		builder.create().show();
	}
	
	/**
	 * Second-level menu for a sound bubble. Both save buttons parse curBBS_tag the same way and
	 * differ only in the tag they pass on: "slow" for the positive button and "teach" for the
	 * neutral one.
	 */
	public void bbs_dlgSaveTeach()
	{
		AlertDialog.Builder builder = 
				new AlertDialog.Builder(mbobo);
		
		builder.setTitle("教学");
		builder.setMessage("请选择下列选项");
		
		builder.setPositiveButton("存为慢速", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				// The parse leaves curBBS_tag holding "pos|text", so the <test> check below still
				// sees the original text.
				int p1 = curBBS_tag.indexOf("|");
				if(p1>=0)
				{
					String ssleft = curBBS_tag.substring(0, p1);
					curBBS_tag = curBBS_tag.substring(p1+1);
					p1 = curBBS_tag.indexOf("|");
					if(p1>=0)
					{
						String sstop = curBBS_tag.substring(0, p1);
						curBBS_tag=curBBS_tag.substring(p1+1);
						p1 = curBBS_tag.indexOf("|");
						if(p1>=0)
						{
							String ssPos = curBBS_tag.substring(0, p1);
							String textttt = curBBS_tag.substring(p1+1);
							
							textttt=textttt.replace("<mp3>","");
							textttt=textttt.replace("<test>","");

							if(curBBS_tag.indexOf("<test>")>=0)
							{
								textttt=textttt.substring(textttt.indexOf("@")+1);
							}
							bbs_saveTeachSound(textttt,"slow",Integer.parseInt(ssPos));
							dialog.dismiss();
						}
					}
				}
			}
		});
		builder.setNeutralButton("存为'慢速'", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				int p1 = curBBS_tag.indexOf("|");
				if(p1>=0)
				{
					String ssleft = curBBS_tag.substring(0, p1);
					curBBS_tag = curBBS_tag.substring(p1+1);
					p1 = curBBS_tag.indexOf("|");
					if(p1>=0)
					{
						String sstop = curBBS_tag.substring(0, p1);
						curBBS_tag=curBBS_tag.substring(p1+1);
						p1 = curBBS_tag.indexOf("|");
						if(p1>=0)
						{
							String ssPos = curBBS_tag.substring(0, p1);
							String textttt = curBBS_tag.substring(p1+1);
							
							textttt=textttt.replace("<mp3>","");
							textttt=textttt.replace("<test>","");

							if(curBBS_tag.indexOf("<test>")>=0)
							{
								textttt=textttt.substring(textttt.indexOf("@")+1);
							}
							bbs_saveTeachSound(textttt,"teach",Integer.parseInt(ssPos));
							dialog.dismiss();
						}
					}
				}
				
			
				
				
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				
				
				dialog.dismiss();
			}
		});
				
		builder.create().show();
	}
	
	/**
	 * Passes a teaching sound to the pad. A link without "http" gets the media base prefix, and
	 * the activity maps the full URL to a local path. If that file exists, the path goes straight
	 * to mPad.bbs_uploadTeachSound; otherwise a download is started.
	 */
	public void bbs_saveTeachSound(String link, String inTag, int Pos)
	{
		if(link.indexOf("http")<0)
		{
			link="http://media.example/"+link;
		}

		String tag = link;
		String localpath = this.mbobo.getLocalPath(tag);
		File aFile = new File(localpath);
		
		if(aFile.exists())
		{
			mPad.bbs_uploadTeachSound(localpath, inTag, Pos);
		}
		else
		{
			myDownImage downImage_slow = new myDownImage(mbobo,this);
			// The third argument packs the tag and position as "teachSound#tag#pos", the format
			// that resc_DownloadMp3 parses.
			downImage_slow.execute(new String[] {tag, localpath, "teachSound#"+inTag+"#"+String.valueOf(Pos)});
		}
		
	}
	/**
	 * Unpacks "teachSound#tag#pos" and hands the path to the pad; "teachSound#slow#7" gives tag
	 * slow and position 7. When s1 has no '#', p1 is -1 and substring(p1+1) keeps all of s1. A
	 * non-numeric position throws out of this method.
	 */
	public void resc_DownloadMp3(String inPath, String inTag)
	{
		int p1 = inTag.indexOf("#");
		if(p1>=0)
		{
			String s = inTag.substring(p1+1);
			p1 = s.indexOf("#");
			if(p1>=0)
			{
				String tag1 = s.substring(0, p1);
				String s1 = s.substring(p1+1);
				p1 = s1.indexOf("#");
				// An empty position field skips the call.
				if(s1.length()>0)
				{
					String ssPos =  s1.substring(p1+1);
					
					mPad.bbs_uploadTeachSound(inPath, tag1, Integer.parseInt(ssPos));
				}
			}
		}
		
		
	}
	/**
	 * Long-press dialog for non-teachers. It appears only when intag has all three '|' separators.
	 * Text containing <mp3> gets a fixed question; any other text is quoted in the message.
	 */
	public void dlg_longAddZuan(String intag)
	{
		curBBS_tag = intag;
		int p1 = intag.indexOf("|");
		
		if(p1>=0)
		{
			String left = intag.substring(0, p1);
			String s1 = intag.substring(p1+1);
			p1 = s1.indexOf("|");
			if(p1>=0)
			{
				String top = s1.substring(0, p1);
				String s2 = s1.substring(p1+1);
				p1 = s2.indexOf("|");
				if(p1>=0)
				{
					String pos = s2.substring(0, p1);
					String ssText = s2.substring(p1+1);
					AlertDialog.Builder builder = 
							new AlertDialog.Builder(mbobo);
					builder.setTitle("投票");
					
					if(ssText.indexOf("<mp3>")>=0)
					{
						builder.setMessage("确定给这条音频投票?");
					}
					else
					{
						builder.setMessage("请确定投票:\r\n"+ssText);
					}
					
					builder.setIcon(R.drawable.praise2);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							
							// Parses curBBS_tag, stored at the top of this method, for the row
							// position; a result of -1 sends nothing to the pad.
							int p = getCurPos_beforedlg();
							if(p>=0)
							{
								if(mPad!=null)
								{
									mPad.addBBS_text_zuan(p);
								}
								dialog.dismiss();
							}
						}
					});
					
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface dialog, int which) 
						{
							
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
	 * not a number. It removes the first two fields: "0|1|12|hi" returns 12 and leaves curBBS_tag
	 * as "12|hi", so a second call on the same tag returns -1.
	 */
	public int getCurPos_beforedlg()
	{
		int p=-1;
		try
		{
			

			int p1 = curBBS_tag.indexOf("|");
			if(p1>=0)
			{
				String ssleft = curBBS_tag.substring(0, p1);
				curBBS_tag = curBBS_tag.substring(p1+1);
				p1 = curBBS_tag.indexOf("|");
				if(p1>=0)
				{
					String sstop = curBBS_tag.substring(0, p1);
					curBBS_tag=curBBS_tag.substring(p1+1);
					p1 = curBBS_tag.indexOf("|");
					if(p1>=0)
					{
						String ssPos = curBBS_tag.substring(0, p1);
						
						p = Integer.parseInt(ssPos);
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		return p;
	}
	/**
	 * Pin action from the teacher menu; it needs curBBS_tag as dlg_longBBS stored it, not yet
	 * parsed.
	 */
	public void bbs_topMe()
	{
		
		try
		{
			int p = getCurPos_beforedlg();
			if(p>=0)
			{
				if(mPad!=null)
				{
					mPad.addBBS_text_top(p);
				}
				
			}
		}
		catch(Throwable t)
		{
			
		}
		
		
	}
	/**
	 * Delete action: runs the same parse as getCurPos_beforedlg inline, then calls
	 * mPad.addBBS_text_del with the position; a malformed tag does nothing.
	 */
	public void bbs_delMe()
	{
		try
		{
			int p = -1;

			int p1 = curBBS_tag.indexOf("|");
			if(p1>=0)
			{
				String ssleft = curBBS_tag.substring(0, p1);
				curBBS_tag = curBBS_tag.substring(p1+1);
				p1 = curBBS_tag.indexOf("|");
				if(p1>=0)
				{
					String sstop = curBBS_tag.substring(0, p1);
					curBBS_tag=curBBS_tag.substring(p1+1);
					p1 = curBBS_tag.indexOf("|");
					if(p1>=0)
					{
						String ssPos = curBBS_tag.substring(0, p1);
						
						p = Integer.parseInt(ssPos);
						if(mPad!=null)
						{
							mPad.addBBS_text_del(p);
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
		
		
	}
		
	
	/**
	 * Caption action: passes everything after the position field, markers included, to
	 * mPad.dlg_bbs_capMe.
	 */
	public void bbs_capMe()
	{
		try
		{
			int p1 = curBBS_tag.indexOf("|");
			if(p1>=0)
			{
				String ssleft = curBBS_tag.substring(0, p1);
				curBBS_tag = curBBS_tag.substring(p1+1);
				p1 = curBBS_tag.indexOf("|");
				if(p1>=0)
				{
					String sstop = curBBS_tag.substring(0, p1);
					curBBS_tag=curBBS_tag.substring(p1+1);
					p1 = curBBS_tag.indexOf("|");
					if(p1>=0)
					{
						String ssPos = curBBS_tag.substring(0, p1);
						
						String ssText = curBBS_tag.substring(p1+1);
						
						if(mPad!=null)
						{
							mPad.dlg_bbs_capMe(ssText);
						}
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
	}
	
	/**
	 * Binds an English title row whose words can be tapped. The listener returns true and so
	 * consumes every event, which means the TextView's own click and long-click handling never
	 * runs for it.
	 */
	public void addEnText(RelativeLayout inbox, TextView inview, String intext)
	{
		
		inview.setTag(intext);
		enBox = inbox;
		
		
		inview.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
                	if(enBox!=null)
                	{
                		enBox.setBackgroundColor(Color.rgb(221, 221, 221));
                	}
                	isLongClicked=false;
			    	break;
		        case MotionEvent.ACTION_UP:
		        	if(enBox!=null)
                	{
                		enBox.setBackgroundColor(Color.rgb(255, 255, 255));
                	}
		        	
		        	// Lookup runs only when the pad's en flag is not "0".
		        	if (mPad!=null && !mPad.en.equals("0")) 
		        	{
		        		if(isLongClicked==false)
		        		{
		        			TextView mCaption = (TextView)v;
		        			
		                	// character offset under the touch point
		                	int line = mCaption.getLayout().
		                			getLineForVertical((int)event.getY() + mCaption.getScrollY() - mCaption.getTotalPaddingTop());

		                	int st =  mCaption.getLayout().getOffsetForHorizontal(
		                			line, event.getX() + mCaption.getScrollX() - mCaption.getTotalPaddingLeft());

		                	// Example: tapping the 'o' in "world" of "    hello world" returns
		                	// "world"; tapping a space returns an empty string.
		                	String word = getWordByLocation(st,mCaption);

		       
		                	// An empty result toggles the pad's word list: it is shown when
		                	// isShowItems is not 1 and removed otherwise.
		                	if(word.equals(""))
		                	{
		                		if(mPad.isShowItems!=1)
		                			{mPad.ShowWordsList();}
		                		else
		                		{mPad.removeItemsBox();}
		                		
		                	}
		                	else
		                	{
		                		// The dictionary helper receives the adapter through me, because
		                		// this here is the touch listener.
		                		myDic dic = new myDic(mbobo,me);
		                		dic.askWord(word);
		                	}
		                	
		                	
		        		}
		        	}
		        	
		            break;
		        case MotionEvent.ACTION_CANCEL:
		        	if(enBox!=null)
                	{
		        		v.setBackgroundColor(Color.rgb(255, 255, 255));
                	}
		        	
			        	isLongClicked=false;
		            break;
			    }
		        return true;
			}
				
		});
		
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setText("    "+intext);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));	
		
		inview.setTextColor(Color.rgb(153, 0, 0));
		

	}
	
	/**
	 * Forwards a word and its meaning to the pad's save dialog when a pad is set.
	 */
	public void showWordMean(String inWord, String inMean)
	{
		if(mPad!=null)
		{
			mPad.dialog_saveWord(inWord, inMean);
		}
	}
	// returns the lower-case a-z run around the given character offset
	public String getWordByLocation(final int location, final TextView mCaption) 
	{
		String re = "";
		String str;
		if(mCaption==null)
		{
			return re;
		}
		else
		{
			str = mCaption.getText().toString();
			
		}
		int leng = str.length();
		if(leng==0)
		{
			return re;
		}
		
		// Letters are tested after lower-casing, so capitals count as word characters and the
		// returned word is always lower case.
		final String str_lower = str.toLowerCase();
		int leftPos = 0;
		int nowPos = location;
		// Clamps the offset into the text, because the layout can report an offset at or past the
		// end.
		if(nowPos>=leng){nowPos=leng-1;}
		if(nowPos<0){nowPos=0;}
		int rightPos = leng;
		// Scans right from the offset to the first non-letter; rightPos stays at the length when
		// the word runs to the end of the text.
		for(int i=nowPos;i<leng;i++)
		{
			char c0 = str_lower.charAt(i);
			if(c0>='a'&&c0<='z')
			{
			}
			else
			{
				rightPos = i;
				break;
			}
		}
		// Scans left to the first non-letter and marks it in leftPos; if letters reach index 0,
		// leftPos stays 0.
		for(int i=nowPos;i>=0;i--)
		{
			char c0 = str_lower.charAt(i);
			if(c0>='a'&&c0<='z')
			{
			}
			else
			{
				leftPos = i;
				break;
			}
		}
		try
		{
			// Worked cases on "hello world": offset 2 gives leftPos 0 and rightPos 5, so "hello";
			// offset 7 gives leftPos 5 (the space), so the word starts at 6 and is "world"; offset
			// 5 is the space itself, leftPos equals rightPos and the result is empty.
			if(leftPos==0)
			{
				re = str_lower.substring(leftPos,rightPos);
			}
			else if(leftPos>=rightPos)
			{
				re = str_lower.substring(leftPos,rightPos);
			}
			else
			{
				re = str_lower.substring(leftPos+1,rightPos);
			}
        	return re;
		}
		catch(Throwable t)
		{
			return "";
		}
        
    }

	/**
	 * Word cell: white text on the listitem08 background, with no indent.
	 */
	public void addWordText(TextView inview, String intext)
	{	
		
		
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setBackgroundResource(R.drawable.listitem08);
		inview.setText(intext);
		inview.setTextSize(16);
		inview.setPadding(mbobo.getPX(5), mbobo.getPX(8), mbobo.getPX(5), mbobo.getPX(8));	
		
		inview.setTextColor(Color.rgb(255, 255, 255));
		
		

	}
	/**
	 * Meaning cell: smaller grey text with a four-space indent and wider left padding.
	 */
	public void addMeanText(TextView inview, String intext)
	{	
		
		
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setText("    "+intext);
		inview.setTextSize(14);
		inview.setPadding(mbobo.getPX(15), mbobo.getPX(4), mbobo.getPX(5), mbobo.getPX(4));
		
		inview.setTextColor(Color.rgb(51, 51, 51));
		

	}
	/**
	 * Builds or recycles the view for one row. A new view is inflated per type and its child views
	 * are cached in a holder stored as the view's tag; a recycled view's tag is cast back to that
	 * type's holder class. The list view only reuses a view for a row of the type it was built
	 * for, so the casts match.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		
		if(position>mList.size())
		{
			return null;
		}
		
		int type = getItemViewType(position);
		
		vItem hItem = null;
		vPic hPic = null;
		sound_left hSoundLeft = null;
		sound_right hSoundRight = null;
		vWord hWord = null;
		vGenDu hGd = null;
		text_left hBbsLeft = null;
		text_right hBbsRight = null;
		
		
		
		
		
		
		
		if (convertView == null) 
		{
			
			switch(type)
			{
			case TYPE_item:
				// Each case inflates with a null parent, so the layout parameters on the row
				// layout's root element are not applied.
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.youdaomain_item, null);
			
				hItem = new vItem();
			
				hItem.box = (RelativeLayout)convertView.findViewById(R.id.box1);
				hItem.txt = (TextView)convertView.findViewById(R.id.txt1);
			
				convertView.setTag(hItem);
			
				break;
			case TYPE_pic:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.teacher_pic, null);
			
				hPic = new vPic();
			
				hPic.img = (ImageView)convertView.findViewById(R.id.img1);
				hPic.txt1 = (TextView)convertView.findViewById(R.id.txt1);
				hPic.txt4 = (TextView)convertView.findViewById(R.id.txt4);
			
				hPic.box3 = (LinearLayout)convertView.findViewById(R.id.box3);
			
				convertView.setTag(hPic);
			
				break;
			case TYPE_soundLeft:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.talk_soundleft2, null);
			
				hSoundLeft = new sound_left();
				
				hSoundLeft.timeshow = (LinearLayout)convertView.findViewById(R.id.timeshow);
				hSoundLeft.Box0 = (RelativeLayout)convertView.findViewById(R.id.popBox);
				hSoundLeft.imgItem = (ImageView)convertView.findViewById(R.id.talkIcon);
				hSoundLeft.textShow = (TextView)convertView.findViewById(R.id.popText);
				hSoundLeft.ninameShow = (TextView)convertView.findViewById(R.id.niname);
				hSoundLeft.playBox = (RelativeLayout)convertView.findViewById(R.id.talkPlayBox);
				
				convertView.setTag(hSoundLeft);
			
				break;
			case TYPE_soundRight:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.talk_soundright2, null);
			
				hSoundRight = new sound_right();
				
				hSoundRight.timeshow = (LinearLayout)convertView.findViewById(R.id.timeshow);
				hSoundRight.Box0 = (RelativeLayout)convertView.findViewById(R.id.popBox);
				hSoundRight.imgItem = (ImageView)convertView.findViewById(R.id.talkIcon);
				hSoundRight.textShow = (TextView)convertView.findViewById(R.id.popText);
				hSoundRight.ninameShow = (TextView)convertView.findViewById(R.id.niname);
				hSoundRight.playBox = (RelativeLayout)convertView.findViewById(R.id.talkPlayBox);
				
				convertView.setTag(hSoundRight);
			
				break;
			case TYPE_word:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
						R.layout.youdaomain_word, null);
				
				hWord = new vWord();
			
				hWord.box0 = (RelativeLayout)convertView.findViewById(R.id.box1);
				hWord.wordView = (TextView)convertView.findViewById(R.id.txt1);
				hWord.meanView = (TextView)convertView.findViewById(R.id.txt2);
				
				convertView.setTag(hWord);
				
				break;
			case TYPE_gendu:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.talk_soundleft, null);
				hGd = new vGenDu();
				
				hGd.timeshow = (LinearLayout)convertView.findViewById(R.id.timeshow);
				hGd.Box0 = (RelativeLayout)convertView.findViewById(R.id.popBox);
				hGd.imgItem = (ImageView)convertView.findViewById(R.id.talkIcon);
				hGd.textShow = (TextView)convertView.findViewById(R.id.popText);
				hGd.ninameShow = (TextView)convertView.findViewById(R.id.niname);
				hGd.playBox = (RelativeLayout)convertView.findViewById(R.id.talkPlayBox);
				
				convertView.setTag(hGd);
				
				break;
				
				
			case TYPE_bbsLeft:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.talk_txtleft, null);
			
				hBbsLeft = new text_left();
				
				hBbsLeft.timeshow = (LinearLayout)convertView.findViewById(R.id.timeshow);
				hBbsLeft.imgItem = (ImageView)convertView.findViewById(R.id.talkIcon);
				hBbsLeft.textShow = (TextView)convertView.findViewById(R.id.popText);
				hBbsLeft.ninameShow = (TextView)convertView.findViewById(R.id.niname);
				convertView.setTag(hBbsLeft);
			
				break;
			case TYPE_bbsRight:
				inflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(
					R.layout.talk_txtright, null);
			
				hBbsRight = new text_right();
				
				hBbsRight.timeshow = (LinearLayout)convertView.findViewById(R.id.timeshow);
				hBbsRight.imgItem = (ImageView)convertView.findViewById(R.id.talkIcon);
				hBbsRight.textShow = (TextView)convertView.findViewById(R.id.popText);
				hBbsRight.ninameShow = (TextView)convertView.findViewById(R.id.niname);
				convertView.setTag(hBbsRight);
			
				break;
				
			}
		}
		else 
		{
			switch(type)
			{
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
			
		// Every case except the title one wraps its binding in a try, so a missing or malformed
		// key there leaves the row partly bound; in the title case the exception propagates.
		HashMap<String, Object> map = mList.get(position);
			
		switch(type)
		{
		case TYPE_item:
			
			if(mbobo!=null)
			{
				final String text1 = map.get("text0").toString();
				final String tag0 = map.get("tag").toString();


				// "item_en" rows get word lookup on tap; other title rows are plain.
				if(tag0.equals("item_en"))
				{
					addEnText(hItem.box,hItem.txt, text1);
				}
				else
				{
					addTitleText(hItem.box,hItem.txt, text1);
				}


			}
			
			break;
		case TYPE_pic:
			try
			{
				if(mbobo!=null)
				{
					final String picUrl = map.get("pic0").toString();
					addPic(hPic.img, picUrl,"");
					hPic.txt4.setBackgroundResource(R.drawable.listitem04);
					hPic.txt4.setText(String.valueOf(""));
					hPic.txt4.setTextSize(12);
					hPic.txt4.setTextColor(Color.rgb(120, 120, 120));

					hPic.txt1.setBackgroundResource(R.drawable.listitem04);
					hPic.txt1.setText("句句教你读");
					hPic.txt1.setTextSize(12);
					hPic.txt1.setTextColor(Color.rgb(150, 150, 150));

				}
			}
			catch(Throwable t)
			{

			}
			
			break;
			
		case TYPE_soundLeft:
			try
			{
				final String tag0 = map.get("tag").toString().trim();
				// "teachsound" rows use their own keys (u1, txt1, link) through showTeachSound;
				// "leftsound" rows read the post keys below.
				if(tag0.equals("teachsound"))
				{
					showTeachSound(hSoundLeft,map,position);
				}
				else
				{
					final String u0 = map.get("u0").toString().trim();
					final String niname = map.get("niname").toString().trim();
					final String text = map.get("text").toString().trim();
					final String zuan = map.get("zuan").toString().trim();
					final String ttt = map.get("ttt").toString().trim();
					final String qqg = map.get("qqg").toString().trim();
					
					
					String niname2 = niname;
					// In ttt, '-' becomes a space, and a "[top]" marker sets istop and adds the
					// pin label to the name line and caption before the marker is removed. For
					// example, "ab-cd[top]" is shown as "ab cd" with istop 1.
					String ttt2 = ttt.replace("-", " ");
					int istop=0;
					String sTop = "";
					if(ttt2.indexOf("[top]")>=0)
					{istop=1;niname2+=" (置顶) ";sTop="置顶";}
					
					// Group suffix from qqg: "0" or empty gives " [游子]"; a value that has 群 after
					// its first character is bracketed as it is; any other value gets 群 appended,
					// so "12" shows as " [12群]".
					if(qqg.equals("0")||qqg.equals(""))
					{niname2+=" [游子]";}
					else
					{
						if(qqg.indexOf("群")>0)
						{
							niname2+=" ["+qqg+"]";
						}
						else
						{
							niname2+=" ["+qqg+"群"+"]";
						}
						
					}
					
					
					// Integer.parseInt throws on a non-numeric zuan, and the catch then skips the
					// rest of this row's binding.
					if(Integer.parseInt(zuan,10)>0)
					{
					}
					
					ttt2=ttt2.replace("[top]", "");
					
					
					addUserIcon(hSoundLeft.imgItem, u0);
					addNiName(hSoundLeft.ninameShow, niname2);
					addTimeShow(hSoundLeft.timeshow, ttt2);
					
					sound_addPlayBtn(hSoundLeft.playBox,position,0);
					String link = "http://media.example/"+
					text.replace("<mp3>", "");
					
					// "<test>" entries carry "score@path"
					String fen = "";
					if(link.indexOf("<test>")>=0)
					{
						link = text.replace("<test>", "");
						// fen is everything before the first '@'; with no '@', indexOf gives -1,
						// substring throws, and the catch leaves the row partly bound.
						int p1 = link.indexOf("@");
						fen = link.substring(0, p1);
						link = "http://media.example/" + link.substring(p1+1);
					}
					if(fen.equals(""))
					{
						// isLeft 1 selects the left bubble art and the left-side touch handler.
						box0Add_Sound(hSoundLeft.Box0,text,1,istop,position);
						// A vote count of "0" shows only the pin label in the caption.
						if(zuan.equals("0"))
						{
							addText_sound(hSoundLeft.textShow,sTop,12,0,0,0);
						}
						else
						{
							// Example: with no pin and zuan "3", the caption reads " 3票".
							addText_sound(hSoundLeft.textShow,sTop+" "+zuan+"票",12,0,0,0);
						}
					}
					else
					{
						box0Add_Sound(hSoundLeft.Box0,text,1,istop,position);
						addText_sound(hSoundLeft.textShow,sTop+" "+fen+"分",12,0,0,0);
					}
			
				}
			}
			catch(Throwable t)
			{
				
			}
			
			
			break;
			
		case TYPE_soundRight:
			try
			{
				final String tag0 = map.get("tag").toString().trim();
				final String u0 = map.get("u0").toString().trim();
				final String niname = map.get("niname").toString().trim();
				final String text = map.get("text").toString().trim();
				final String zuan = map.get("zuan").toString().trim();
				final String ttt = map.get("ttt").toString().trim();
				
				final String qqg = map.get("qqg").toString().trim();
				
				
				
				String niname2 = niname;
				String ttt2 = ttt.replace("-", " ");
				int istop=0;
				String sTop = "";
				if(ttt2.indexOf("[top]")>=0)
				{istop=1;niname2+=" (置顶) ";sTop="置顶";}
				
				if(qqg.equals("0")||qqg.equals(""))
				{niname2+=" [游子]";}
				else
				{
					if(qqg.indexOf("群")>0)
					{
						niname2+=" ["+qqg+"]";
					}
					else
					{
						niname2+=" ["+qqg+"群]";
					}
					
				}

				
				if(Integer.parseInt(zuan,10)>0)
				{
				}
				
				ttt2=ttt2.replace("[top]", "");
				
				
				addUserIcon(hSoundRight.imgItem, u0);
				addNiName(hSoundRight.ninameShow, niname2);
				addTimeShow(hSoundRight.timeshow, ttt2);
				
				sound_addPlayBtn(hSoundRight.playBox,position,0);
				String link = "http://media.example/"+
				text.replace("<mp3>", "");
				
				String fen = "";
				if(link.indexOf("<test>")>=0)
				{
					link = text.replace("<test>", "");
					int p1 = link.indexOf("@");
					fen = link.substring(0, p1);
					link = "http://media.example/" + link.substring(p1+1);
				}
				if(fen.equals(""))
				{
					// isLeft 0 selects the right bubble art and the right-side touch handler.
					box0Add_Sound(hSoundRight.Box0,text,0,istop,position);
					if(zuan.equals("0"))
					{
					}
					else
					{
						// Vote captions on right bubbles are dark blue, rgb(0, 0, 0x66).
						addText_sound(hSoundRight.textShow,sTop+" "+zuan+"票",12,0,0,0x66);
					}
				}
				else
				{
					box0Add_Sound(hSoundRight.Box0,text,0,istop,position);
					addText_sound(hSoundRight.textShow,sTop+" "+fen+"分",12,0,0,0);
				}
			}
			catch(Throwable t)
			{
				
			}
			
			break;
			
		
		case TYPE_word:
			try
			{
				if(mbobo!=null)
				{
					final String wordtext = map.get("wordtxt").toString();
					final String meantext = map.get("meantxt").toString();
					
					
					// The word is kept in the box tag so that the touch handler can speak it.
					hWord.box0.setBackgroundColor(Color.rgb(244, 244, 228));
					hWord.box0.setTag(wordtext);
					hWord.box0.setOnTouchListener(new View.OnTouchListener()
					{
						public boolean onTouch(View v, MotionEvent event) 
						{
							// Speech starts on touch down rather than release, and returning true
							// consumes the whole gesture.
							switch (event.getAction()) 
							{
					        case MotionEvent.ACTION_DOWN:
					        	v.setBackgroundColor(Color.rgb(228, 228, 228));
					        	
					        	
					        	try
					        	{
					        		String word = v.getTag().toString();
					        		if(mbobo!=null)
					        		{
					        			mbobo.tts_play(word);
					        		}
					        	}
					        	catch(Throwable t)
					        	{
					        		
					        	}
					        	
					    		
					        	break;
					        case MotionEvent.ACTION_UP:
					        	v.setBackgroundColor(Color.rgb(244, 244, 228));
					        	
					        	break;
					        case MotionEvent.ACTION_CANCEL:
					        	v.setBackgroundColor(Color.rgb(244, 244, 228));
					        	break;
					    	}
							return true;
						}
					});
					addWordText(hWord.wordView, wordtext);
					addMeanText(hWord.meanView, meantext);
				}
				
			}
			catch(Throwable t)
			{
				
			}
			
			break;
		case TYPE_gendu:
			try
			{
				final String tag0 = map.get("tag").toString().trim();
				final String u1 = map.get("u1").toString().trim();
				final String niname = map.get("niname").toString().trim();
				final String link = map.get("link").toString().trim();
				
				
				final String fen = map.get("fen").toString().trim();
				final String txt2 = map.get("txt2").toString().trim();
				
				// fen is shown large through addGenduFen, txt2 rather than niname fills the name
				// line, and the shared mGdResult supplies the body text when it is set.
				addGenduFen(hGd.timeshow, "评测"+fen+"分");
				addUserIcon(hGd.imgItem, u1);
				addNiName(hGd.ninameShow, txt2);
				sound_addPlayBtn(hGd.playBox,position,0);
				if(mGdResult!=null)
				{
					hGd.textShow.setTextSize(16f);
					hGd.textShow.setLineSpacing(3.4f, 1.1f);
					hGd.textShow.setText(mGdResult);
				}
			}
			catch(Throwable t)
			{
				
			}
			
			break;
		case TYPE_bbsLeft:
			try
			{
				final String tag0 = map.get("tag").toString().trim();
				final String u0 = map.get("u0").toString().trim();
				final String niname = map.get("niname").toString().trim();
				final String text = map.get("text").toString().trim();
				final String zuan = map.get("zuan").toString().trim();
				final String ttt = map.get("ttt").toString().trim();
				
				final String qqg = map.get("qqg").toString().trim();
				
						
				String niname2 = niname;
				String ttt2 = ttt.replace("-", " ");
				int istop=0;
				if(ttt2.indexOf("[top]")>=0)
				{istop=1;niname2+=" (置顶) ";}
				
				// Text posts treat only "0" as having no group, so an empty qqg shows " [群]".
				if(qqg.equals("0"))
				{niname2+=" [游子]";}
				else
				{
					if(qqg.indexOf("群")>0)
					{
						niname2+=" ["+qqg+"]";
					}
					else
					{
						niname2+=" ["+qqg+"群]";
					}
					
				}

				
				// A positive zuan adds " +N票" to the name line; for example 5 gives " +5票".
				if(Integer.parseInt(zuan,10)>0)
				{
					niname2+=" +"+zuan+"票";
				}
				
				ttt2=ttt2.replace("[top]", "");
				
				
				addUserIcon(hBbsLeft.imgItem, u0);
				addNiName(hBbsLeft.ninameShow, niname2);
				addTimeShow(hBbsLeft.timeshow, ttt2);
				
				// isLeft 1 and the row position go into the view tag for the long-press dialogs.
				addBBSText(hBbsLeft.textShow,text,1,istop,position);
			}
			catch(Throwable t)
			{
				
			}
			
			break;
		case TYPE_bbsRight:
			try
			{
				final String tag0 = map.get("tag").toString().trim();
				final String u0 = map.get("u0").toString().trim();
				final String niname = map.get("niname").toString().trim();
				final String text = map.get("text").toString().trim();
				final String zuan = map.get("zuan").toString().trim();
				final String ttt = map.get("ttt").toString().trim();
				
				final String qqg = map.get("qqg").toString().trim();
				
						
				String niname2 = niname;
				String ttt2 = ttt.replace("-", " ");
				int istop=0;
				if(ttt2.indexOf("[top]")>=0)
				{istop=1;niname2+=" (置顶) ";}
				
				if(qqg.equals("0"))
				{niname2+=" [游子]";}
				else
				{
					if(qqg.indexOf("群")>0)
					{
						niname2+=" ["+qqg+"]";
					}
					else
					{
						niname2+=" ["+qqg+"群]";
					}
					
				}

				
				if(Integer.parseInt(zuan,10)>0)
				{
					niname2+=" +"+zuan+"票";
				}
				
				ttt2=ttt2.replace("[top]", "");
				
				
				addUserIcon(hBbsRight.imgItem, u0);
				addNiName(hBbsRight.ninameShow, niname2);
				addTimeShow(hBbsRight.timeshow, ttt2);
				
				// isLeft 0 marks the post as right-side in both its tag and its art.
				addBBSText(hBbsRight.textShow,text,0,istop,position);
			}
			catch(Throwable t)
			{
				
			}
			
			break;
			
		}
		

		return convertView;
	}
	
	/**
	 * Replaces the time label. The container is emptied first, because a recycled row would
	 * otherwise gain another label on every bind. An empty time keeps a slim row; a non-empty one
	 * gets larger padding.
	 */
	public void addTimeShow(LinearLayout inView, String time1)
	{
		inView.removeAllViews();
		
		if(time1.equals(""))
		{
			inView.setPadding(mbobo.getPX(20), mbobo.getPX(10), mbobo.getPX(20), mbobo.getPX(5));
		}
		else
		{
			inView.setPadding(mbobo.getPX(20), mbobo.getPX(30), mbobo.getPX(20), mbobo.getPX(20));
		}
		inView.setGravity(Gravity.CENTER);
		
		
			TextView btn1 = new TextView(mbobo);
			btn1.setText(time1);
			if(time1.equals(""))
			{
				btn1.setPadding(mbobo.getPX(40), mbobo.getPX(0), mbobo.getPX(40), mbobo.getPX(0));		
				btn1.setTextSize(12);
			}
			else
			{
				btn1.setPadding(mbobo.getPX(40), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));		
				btn1.setTextSize(12);
			}
			
			btn1.setGravity(Gravity.CENTER);
			
			btn1.setTextColor(Color.rgb(120, 120, 120));
			
			inView.addView(btn1);
			
	}
	/**
	 * Uses the same empty-then-add pattern as addTimeShow, with large left-aligned dark text.
	 */
	public void addGenduFen(LinearLayout inView, String time1)
	{
		inView.removeAllViews();
	
		inView.setPadding(mbobo.getPX(10), mbobo.getPX(5), mbobo.getPX(20), mbobo.getPX(5));
		inView.setGravity(Gravity.LEFT);
	
	
		TextView btn1 = new TextView(mbobo);
		btn1.setText(time1);
		btn1.setPadding(mbobo.getPX(5), mbobo.getPX(15), mbobo.getPX(40), mbobo.getPX(15));		
		btn1.setTextSize(36);
	
		btn1.setTextColor(Color.rgb(51, 51, 51));
	
		inView.addView(btn1);
	
	}
	/**
	 * Attaches the play button for row iS, creating it on first use and reusing it afterwards. The
	 * box is emptied first so a recycled box does not keep another row's button. Any exception
	 * while attaching is swallowed.
	 */
	public void sound_addPlayBtn(RelativeLayout inBox,int iS,int inStyle)
	{
		try
		{
			if(btnMap!=null)
			{
				if(inBox!=null)
				{
					inBox.removeAllViews();
					
					String key = String.valueOf(iS);
					
					if(btnMap.containsKey(key))
					{
						inBox.addView(btnMap.get(key));
					}
					else
					{
						
						cool_PlayBtn btn1 = new cool_PlayBtn(mbobo);
						// Both button dimensions come from 20 passed through px2dip; inStyle is
						// passed on unchanged.
						btn1.init(mbobo, mbobo.px2dip(mbobo, 20), mbobo.px2dip(mbobo, 20),inStyle);
						btnMap.put(key, btn1);
						inBox.addView(btn1);
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
	}
	/**
	 * Passes a progress value to the button of the sound touched last (curSound). Nothing happens
	 * before any sound is touched, for values under 0.01, or when that row has no button yet.
	 */
	public void setCurX2(float inF)										//链接play按钮到pad里面
	{
		
		try
		{
			if(curSound>=0)
			{
				if(!(inF<0.01))
				{
					String key = String.valueOf(curSound);
					if(btnMap.containsKey(key))
					{
						btnMap.get(key).setCurX(inF);
					}
				}
			}
		}
		catch(Throwable t)
		{
			
		}
		
		
	}
	public void addNiName(TextView inView, String user)
	{
		inView.setTextColor(Color.rgb(102, 102, 102));
		inView.setTextSize(10);
		inView.setText(user);
		
	}
	/**
	 * Builds the icon URL by using the user id as the file name.
	 */
	public void addUserIcon(ImageView view, String user)
	{
		if(bmpLib!=null)
		{
			bmpLib.addBmp_user(view, user, "http://media.example/1icon/"+user+".jpg");
		}
	}

	
	/**
	 * Styles and wires a sound bubble. A pinned bubble uses box3; otherwise the left side uses
	 * box4 and the right side box5. The tag "isLeft|isTop|pos|text" feeds both the touch handler
	 * and the long-press dialogs.
	 */
	public void box0Add_Sound(RelativeLayout inBox, String intext,int isLeft,int isTop,int pos)
	{
		if(isLeft==1)
		{
			if(isTop==1)
			{inBox.setBackgroundResource(R.drawable.box3_left);}
			else
			{inBox.setBackgroundResource(R.drawable.box4_left);}
		}
		else
		{
			if(isTop==1)
			{inBox.setBackgroundResource(R.drawable.box3_right);}
			else
			{inBox.setBackgroundResource(R.drawable.box5_right);}
		}
		
		inBox.setClickable(true);
		// tag format: isLeft|isTop|pos|text
		inBox.setTag(""+isLeft+"|"+isTop+"|"+pos+"|"+intext);		
		
		inBox.setLongClickable(true);
		// Non-teachers get the zuan dialog, except on <test> entries, which get no long-click
		// listener; teachers get the sound menu with the save-as-teaching option.
		if(mPad.IsTeacher()==false)
		{
			if(intext.indexOf("<test>")<0)
			{
				inBox.setOnLongClickListener(new OnLongAddZuan());
			}
			
		}
		else
		{
			inBox.setOnLongClickListener(new OnLongBBS_speak());
		}
		
		
		
		if(isLeft==1)
		{
			inBox.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event) 
				{
					try
					{
						// Every event parses the tag again, sets curSound to the row position and
						// rebuilds the play URL, including touch down.
						String tag = v.getTag().toString().trim();

						int p1,p2;
						String ssLeft,ssTop,ssPos,link;
						p1 = tag.indexOf("|");
						if(p1>=0)
						{
							ssLeft = tag.substring(0, p1);
							tag = tag.substring(p1+1);
							p1 = tag.indexOf("|");
							if(p1>=0)
							{
								ssTop = tag.substring(0, p1);
								tag = tag.substring(p1+1);
								p1 = tag.indexOf("|");
								if(p1>=0)
								{
									ssPos = tag.substring(0, p1);
									link = tag.substring(p1+1);
									
									curSound=Integer.parseInt(ssPos);
									
									link = "http://media.example/"+
											link.replace("<mp3>", "");
									if(link.indexOf("<test>")>=0)
									{
										link = link.replace("<test>", "");
										p2 = link.indexOf("@");
										link = "http://media.example/" + link.substring(p2+1);
									}
									
									switch (event.getAction()) 
									{
									case MotionEvent.ACTION_DOWN:
									
										// box2 is the pressed art; up and cancel restore the
										// resting art chosen by the isTop field.
										v.setBackgroundResource(R.drawable.box2_left);
										isLongClicked=false;
										break;
										
							        case MotionEvent.ACTION_UP:
							        
							        	if(ssTop.equals("1"))
							        	{
							        		v.setBackgroundResource(R.drawable.box3_left);
							        	}
							        	else
							        	{
							        		v.setBackgroundResource(R.drawable.box4_left);
							        	}
							        	
							        	if(isLongClicked)
							        	{

									
							        	}
							        	else
							        	{
							        		// A tap plays only if no long press has happened since
							        		// touch down.
							        		onClickSound(v,link);
							        	}
							        	
							        	break;
							        case MotionEvent.ACTION_CANCEL:
							        	
							        	if(ssTop.equals("1"))
							        	{
							        		v.setBackgroundResource(R.drawable.box3_left);
							        	}
							        	else
							        	{
							        		v.setBackgroundResource(R.drawable.box4_left);
							        	}
							        	isLongClicked=false;
							        	
							        	break;
							        	
									}
								}
							}
						}
						
					}
					catch(Throwable t)
					{
						
					}
					
	
					// Returning false lets the view's own handling run, and the long-click
					// listener depends on that.
					return false;
				}
			});
		}
		else
		{
			inBox.setLongClickable(true);
			// Right-side variant with the same parsing and flow and right-side art. It has no
			// outer try, so a non-numeric position throws out of onTouch.
			inBox.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event) 
				{
					
					String tag = v.getTag().toString().trim();

					int p1,p2;
					String ssLeft,ssTop,ssPos,link;
					p1 = tag.indexOf("|");
					if(p1>=0)
					{
						ssLeft = tag.substring(0, p1);
						tag = tag.substring(p1+1);
						p1 = tag.indexOf("|");
						if(p1>=0)
						{
							ssTop = tag.substring(0, p1);
							tag = tag.substring(p1+1);
							p1 = tag.indexOf("|");
							if(p1>=0)
							{
								ssPos = tag.substring(0, p1);
								link = tag.substring(p1+1);
								
								curSound=Integer.parseInt(ssPos);
								
								link = "http://media.example/"+
										link.replace("<mp3>", "");
								if(link.indexOf("<test>")>=0)
								{
									link = link.replace("<test>", "");
									p2 = link.indexOf("@");
									link = "http://media.example/" + link.substring(p2+1);
								}
								
								switch (event.getAction()) 
								{
								case MotionEvent.ACTION_DOWN:
									
									v.setBackgroundResource(R.drawable.box2_right);
									isLongClicked=false;
									
									
									break;
						        case MotionEvent.ACTION_UP:
						        	
						        	if(ssTop.equals("1"))
						        	{
						        		v.setBackgroundResource(R.drawable.box3_right);
						        	}
						        	else
						        	{
						        		v.setBackgroundResource(R.drawable.box5_right);
						        	}
						        	
								
						        	if(isLongClicked)
						        	{

								
						        	}
						        	else
						        	{
						        		try
						        		{
						        			onClickSound(v,link);
						        		}
						        		catch(Throwable t)
						        		{
						        			
						        		}
						        		
						        	}
						        	break;
						        case MotionEvent.ACTION_CANCEL:
						        	if(ssTop.equals("1"))
						        	{
						        		v.setBackgroundResource(R.drawable.box3_right);
						        	}
						        	else
						        	{
						        		v.setBackgroundResource(R.drawable.box5_right);
						        	}
						        	isLongClicked=false;
						        	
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
	 * Bubble for a teaching sound: left, pinned art and no long-click listener. The tag is
	 * "pos|link", and the link is used as given, without the media base prefix.
	 */
	public void box0Add_Sound_teach(RelativeLayout inBox, String intext,String link,int pos)
	{
		inBox.setBackgroundResource(R.drawable.box3_left);
		inBox.setClickable(true);
		// tag format: pos|link
		inBox.setTag(""+pos+"|"+link);		
		
		
		inBox.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				try
				{
					switch (event.getAction()) 
					{
					case MotionEvent.ACTION_DOWN:
					
						v.setBackgroundResource(R.drawable.box2_left);
						isLongClicked=false;
						break;
				        case MotionEvent.ACTION_UP:
				        
				       
				        	v.setBackgroundResource(R.drawable.box3_left);
				        	
				        	if(isLongClicked)
				        	{

						
				        	}
				        	else
				        	{
				        		// Only the first '|' splits the tag, so the link itself may
				        		// contain '|'.
				        		String tag = v.getTag().toString().trim();

				        		int p1;
				        		String ssPos,link;
				        		p1 = tag.indexOf("|");
				        		if(p1>=0)
				        		{
				        			ssPos = tag.substring(0, p1);
				        			link = tag.substring(p1+1);

				        			curSound=Integer.parseInt(ssPos);
				        			onClickSound(v,link);
				        		}
				        		
				        		
				        	}
				        	
				        	break;
				        case MotionEvent.ACTION_CANCEL:
				        	
				        	v.setBackgroundResource(R.drawable.box3_left);
				        	
				        	isLongClicked=false;
				        	
				        	break;
				        	
					}
				}
				catch(Throwable t)
				{
					
				}
				

				return false;
			}
		});
			
		
	}
	/**
	 * Pauses the pad's main player when it exists. The literal "sound0" replays the main video and
	 * turns off auto loop; any other URL is passed to the pad to play. Exceptions are swallowed,
	 * including a missing mainPad on the "sound0" path.
	 */
	public void onClickSound(View v,String url1)
	{
		try
		{
			if(mPad!=null)
			{
				if(mPad.mainPad!=null)
				{
					if(mPad.mainPad.mplib!=null)
					{
						mPad.mainPad.mplib.puase();

					}
				}
				
				if(url1.equals("sound0"))
				{
					mPad.mainPad.loopVideoAgain();
					mPad.mainPad.setAutoLoop(false);
				}
				else
				{
					mPad.playMp3(url1,false);
				}
				
			}
		}
		catch(Throwable t)
		{
			
		}
	}
	/**
	 * Binds a "teachsound" row: it is always labelled pinned and has an empty time line; the map's
	 * link becomes the tap target and txt1 the black caption.
	 */
	public void showTeachSound(sound_left hLeft,HashMap<String, Object> map, int pos)
	{
		final String u1 = map.get("u1").toString().trim();
		final String niname = map.get("niname").toString().trim();
		final String text = map.get("txt1").toString().trim();
		final String link = map.get("link").toString().trim();
		
		String niname2 = niname;
		niname2+=" (置顶) ";
		
		String ttt2="";
		
		
		
		addUserIcon(hLeft.imgItem, u1);
		addNiName(hLeft.ninameShow, niname2);
		addTimeShow(hLeft.timeshow, ttt2);
		
		sound_addPlayBtn(hLeft.playBox,pos,0);
		box0Add_Sound_teach(hLeft.Box0,text,link,pos);
		addText_sound(hLeft.textShow,text,12,0,0,0);
	}
	/**
	 * The color comes from the three components, each expected in the range 0 to 255; inlink is
	 * shown as plain text.
	 */
	public void addText_sound(TextView inview, String inlink,int inSize,int R1,int G1, int B1)
	{
		String title = inlink;
		inview.setText(title);
		inview.setTextSize(inSize);
		inview.setLineSpacing(3.4f, 1.1f);
		inview.setTextColor(Color.rgb(R1, G1, B1));
		
	}
	/**
	 * Loads the picture scaled to mbobo.minScreenWidth and consumes its touches; the handler
	 * changes only the long-press flag and, on cancel, the background.
	 */
	public void addPic(ImageView inView, String inUrl,String inTag)
	{
		
		try
		{
			if(bmpLib!=null)
			{
				
				bmpLib.addBmp_banner_bookpad2(inView, inUrl, inUrl, 
						mbobo.minScreenWidth, 0);
				inView.setTag(inTag);
				inView.setOnTouchListener(new View.OnTouchListener()
				{
					public boolean onTouch(View v, MotionEvent event) 
					{
						try
						{
							switch (event.getAction()) 
							{
							case MotionEvent.ACTION_DOWN:
								isLongClicked=false;
					        	break;
					        case MotionEvent.ACTION_UP:
					        	if(isLongClicked)
					        	{
            				
					        	}
					        	else
					        	{
					        		if(mPad!=null)
					        		{
					        		}
					        	}
					        	break;
					        case MotionEvent.ACTION_CANCEL:
					        	isLongClicked=false;
					        	v.setBackgroundColor(Color.rgb(255, 255, 255));
					        	break;
					    	}
						}
						catch(Throwable t)
						{
							
						}
						
						return true;
					}
				});
				
				
				
				
			}
		
		}
		catch(Throwable t)
		{
			
		}
		
		
		
	}
	
	/**
	 * Long-press handler for non-teacher rows: sets the long-press flag so the pending touch-up
	 * skips its tap, then opens the confirmation dialog with the view's tag.
	 */
	private class OnLongAddZuan implements View.OnLongClickListener 
	{
		public boolean onLongClick(View v) 
		{
			isLongClicked=true;
			String tag = v.getTag().toString();
			dlg_longAddZuan(tag);
			return false;
		}
	}
	/**
	 * Teacher menu for text posts, whose third button is the caption option.
	 */
	private class OnLongBBS implements View.OnLongClickListener 
	{
		public boolean onLongClick(View v) 
		{
			
			isLongClicked=true;
			String tag = v.getTag().toString();
			dlg_longBBS(tag,true,false);
			return false;
		}
	}
	/**
	 * Teacher menu for sound bubbles, whose third button is the save-as-teaching option.
	 */
	private class OnLongBBS_speak implements View.OnLongClickListener 
	{
		public boolean onLongClick(View v) 
		{
			
			isLongClicked=true;
			String tag = v.getTag().toString();
			dlg_longBBS(tag,false,true);
			return false;
		}
	}
	
	/**
	 * Sets the body shown by every "gendu" row; rows already on screen change only after they are
	 * bound again.
	 */
	public void setGDResult(SpannableStringBuilder text1)
	{
		mGdResult = text1;
	}
	
	/**
	 * Holders cache a row's child views and are stored as the row view's tag; each view type has
	 * its own holder class, so the casts in getView line up.
	 */
	private class vItem
	{
		public RelativeLayout box;
		public TextView txt;
		
		
	}
	
	private class text_left
	{
		public LinearLayout timeshow;
		public ImageView imgItem;
		public TextView ninameShow;
		public TextView textShow;
	}
	private class text_right
	{
		public LinearLayout timeshow;
		public ImageView imgItem;
		public TextView ninameShow;
		public TextView textShow;
	}
	
	private class vWord
	{
		public RelativeLayout box0;
		public TextView wordView;
		public TextView meanView;
	}
	private class vPic
	{
		public LinearLayout box3;
		public ImageView img;
		public TextView txt1;
		public TextView txt4;
	}
	/**
	 * The sound holders and the "gendu" holder have the same fields and are filled from the same
	 * ids in their layouts.
	 */
	private class sound_left
	{
		public LinearLayout timeshow;
		public RelativeLayout Box0;
		public ImageView imgItem;
		public TextView textShow;
		public TextView ninameShow;
		public RelativeLayout playBox;
		
	}
	private class sound_right
	{
		public LinearLayout timeshow;
		public RelativeLayout Box0;
		public ImageView imgItem;
		public TextView textShow;
		public TextView ninameShow;
		public RelativeLayout playBox;
	}
	private class vGenDu
	{
		public LinearLayout timeshow;
		public RelativeLayout Box0;
		public ImageView imgItem;
		public TextView textShow;
		public TextView ninameShow;
		public RelativeLayout playBox;
	}
	
}
