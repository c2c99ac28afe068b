/*
 * Keeps a per-instance cache of scaled bitmaps and fills ImageViews from it, from app resources,
 * or from image files on disk. Each load method first looks up its key in strMap; on a miss it
 * decodes and scales a local file (for URLs, the path comes from mbobo.getLocalPath) or a
 * drawable, stores the result under that key and shows it. When the file is absent, most methods
 * start a myDownImage task bound to whichever adapter field this instance holds, and show a
 * placeholder drawable meanwhile. FreeBitmap_strMap and clearBmpCache recycle cached bitmaps, and
 * every public method swallows any Throwable, so failures leave the view unchanged.
 */
package com.telmerix.juju99;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Every constructor sets mbobo and exactly one of the adapter fields below, leaving the rest null;
 * the load methods branch on which field is non-null to choose the download target, the default
 * sizes and whether to act at all.
 */
public class myBmpLib {
	bobo16Activity mbobo=null;
	talkAdapter01 talkPad=null;
	userPad userpad=null;
	listPad_adapter listpad=null;
	picPad_show showpad=null;
	pcPad pcpad=null;
	mainBookPad_adapter mainbook=null;
	qqgroupPad_adapter qqgrouppad=null;
	juMain_adapter jumain=null;//ju主页
	fuxiPad_adapter fuxi=null;//复习
	youdaoMain_adapter youdaoMain=null;//有道主页
	mainBookPad_youdao_adapter youdao=null;//有道单词复习
	speakPad_teacher_adapter speakTeacher=null;//老师口语
	speakPad_teacher_wyb_adapter speak_wyb_adapter=null;//老师口语
	speakPad_word_adapter wordTeacher=null;//老师单词
	mainBookPad_youdao mainbookpad=null;//有道听力口语写作论坛
	youdao_speakInput speakinput=null;//调用说话输入
	youdao_speakInput_wyb speakinput_wyb=null;//调用说话输入
	wybMainPad wybpad=null;
	liantingPad lianting=null;//ju联听
	buyVipPad buyvippad=null;
	wybShopPad_adapter shopadapter=null;
	wybBookPad jujubook=null;
	bookMain_adapter book_adapter=null;
	pcPad_adapter pcpad_a=null;
	wybQQPad_adapter wybfree=null;
	/**
	 * Keys are caller tags, raw URLs, or "[res]" plus a drawable id; values are the scaled
	 * bitmaps, which this cache recycles on clearing.
	 */
	HashMap<String, Bitmap> strMap=null;//图片缓存
	
	/**
	 * mbobo supplies local paths, pixel conversion, resources and screen width to the methods
	 * below; the cache map is created here so lookups can run right away.
	 */
	public myBmpLib(bobo16Activity target,talkAdapter01 mAdapter)
	{
		mbobo=target;
		talkPad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,mainBookPad_adapter mAdapter)
	{
		mbobo=target;
		mainbook=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,qqgroupPad_adapter mAdapter)
	{
		mbobo=target;
		qqgrouppad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,juMain_adapter mAdapter)
	{
		mbobo=target;
		jumain=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,fuxiPad_adapter mAdapter)
	{
		mbobo=target;
		fuxi=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	
	public myBmpLib(bobo16Activity target,youdaoMain_adapter mAdapter)
	{
		mbobo=target;
		youdaoMain=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	
	public myBmpLib(bobo16Activity target,mainBookPad_youdao_adapter mAdapter)
	{
		mbobo=target;
		youdao=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,speakPad_teacher_adapter mAdapter)
	{
		mbobo=target;
		speakTeacher=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,speakPad_teacher_wyb_adapter mAdapter)
	{
		mbobo=target;
		speak_wyb_adapter=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,speakPad_word_adapter mAdapter)
	{
		mbobo=target;
		wordTeacher=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,mainBookPad_youdao mAdapter)
	{
		mbobo=target;
		mainbookpad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,youdao_speakInput mAdapter)
	{
		mbobo=target;
		speakinput=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,youdao_speakInput_wyb mAdapter)
	{
		mbobo=target;
		speakinput_wyb=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,picPad_show mAdapter)
	{
		mbobo=target;
		showpad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,listPad_adapter mAdapter)
	{
		mbobo=target;
		listpad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,userPad mAdapter)
	{
		mbobo=target;
		userpad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,pcPad mAdapter)
	{
		mbobo=target;
		pcpad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,buyVipPad mAdapter)
	{
		mbobo=target;
		buyvippad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,liantingPad mAdapter)
	{
		mbobo=target;
		lianting=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,wybMainPad mAdapter)
	{
		mbobo=target;
		wybpad=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,wybShopPad_adapter mAdapter)
	{
		mbobo=target;
		shopadapter=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,wybBookPad mAdapter)
	{
		mbobo=target;
		jujubook=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,bookMain_adapter mAdapter)
	{
		mbobo=target;
		book_adapter=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,pcPad_adapter mAdapter)
	{
		mbobo=target;
		pcpad_a=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	public myBmpLib(bobo16Activity target,wybQQPad_adapter mAdapter)
	{
		mbobo=target;
		wybfree=mAdapter;
		strMap=new HashMap<String, Bitmap>();
	}
	//----------------------------------------------------------
	public void FreeBitmap_strMap()//清除全局的Map的bmp
	{
		// A null or empty map has nothing to release, so the method returns before building an
		// iterator.
		if(strMap==null) return;
		if(strMap.isEmpty()) return;
		Collection<Bitmap> cc=strMap.values();
		Iterator<Bitmap> itr=cc.iterator();
		// Recycling each bitmap frees its pixel memory now; bitmaps already recycled, for example
		// by clearBmpCache, are skipped because recycling twice is not needed.
		while (itr.hasNext())
		{
			Bitmap ibmp=itr.next();
			if(ibmp!=null)//释放空间
			{
				if (!ibmp.isRecycled()) 
				{
					ibmp.recycle();
				}
			}
		}
		// The map is emptied only after the loop so the iterator over its values stays valid while
		// bitmaps are recycled.
		strMap.clear();
	}

	//---------------------------------------------
	public void addBmp_user(ImageView inView,String intag,String url)
	{
		// The source file is decoded at mbobo.getPX(60) per side when the instance is bound to
		// speakinput, otherwise at mbobo.getPX(40); when the file is missing, the download goes to
		// the first bound of speakinput, speakTeacher and talkPad, and with none of them bound
		// nothing happens.
		try
		{
			if(strMap!=null&&strMap.containsKey(intag))//有图
			{
				inView.setImageBitmap(strMap.get(intag));
			}
			else//无图，就去找
			{
				String picpath =mbobo.getLocalPath(url);
				File file1=new File(picpath);
				if(file1.exists())//本地有
				{
					if(speakinput!=null)
					{
						addFoldBmpToCache(inView,intag,picpath,mbobo.getPX(60),mbobo.getPX(60));
					}
					else
					{
						addFoldBmpToCache(inView,intag,picpath,mbobo.getPX(40),mbobo.getPX(40));
					}
				}
				else//本地没有
				{
					if(speakinput!=null)//调用说话输入
					{
						myDownImage downImage=new myDownImage(mbobo,speakinput);
						// The third argument is a tag string handed to the download task; this
						// branch passes "speakinput_user" where the others pass "0".
						downImage.execute(url,file1.getCanonicalPath(),"speakinput_user");
						addBmp_res(inView,R.drawable.talk_man);
					}
					else if(speakTeacher!=null)//老师
					{
						myDownImage downImage=new myDownImage(mbobo,speakTeacher);
						downImage.execute(url,file1.getCanonicalPath(),"0");
						addBmp_res(inView,R.drawable.talk_man);
					}
					else if(talkPad!=null)//对话界面
					{
						myDownImage downImage=new myDownImage(mbobo,talkPad);
						downImage.execute(url,file1.getCanonicalPath(),"0");
						// Tags containing "[g]" get the group placeholder; all other tags get the
						// single-person placeholder.
						if(intag.indexOf("[g]")>=0)
						{
							addBmp_res(inView,R.drawable.talk_group2);
						}
						else
						{
							addBmp_res(inView,R.drawable.talk_man);
						}
					}
				}
			}
		}
		catch (Throwable t){}
	}
	
	/**
	 * Removing the entry as well as recycling it makes the next load for this key miss the cache
	 * and decode from disk again; the key must match whatever key the load used, such as the URL
	 * in addBmp_item.
	 */
	public void clearBmpCache(String picUrl)//清除对应url的图
	{
		try
		{
			if(strMap!=null&&strMap.containsKey(picUrl))//有图
			{
				Bitmap bmp=strMap.get(picUrl);
				bmp.recycle();
				strMap.remove(picUrl);
			}
		}
		catch (Throwable t){}
	}
	
	//----------------------------------------------------------
	public void addBmp_user(ImageView inView,String intag,String url,int x,int y,boolean isDownload)
	{
		// Unlike the first overload, x and y are used as pixel sizes without getPX, and a download
		// starts only when isDownload is true and buyvippad or userpad is bound; only the userpad
		// branch sets a placeholder.
		try
		{
			if(strMap!=null&&strMap.containsKey(intag))//有图
			{
				inView.setImageBitmap(strMap.get(intag));
			}
			else//无图，就去找
			{
				String picpath =mbobo.getLocalPath(url);
				File file1=new File(picpath);
				if(file1.exists())//本地有
				{
					addFoldBmpToCache(inView,intag,picpath,x,y);
				}
				else//本地没有
				{
					if(buyvippad!=null&&isDownload)//用户界面
					{
						myDownImage downImage=new myDownImage(mbobo,buyvippad);
						downImage.execute(url,file1.getCanonicalPath(),"0");
					}
					else if(userpad!=null&&isDownload)//用户界面
					{
						myDownImage downImage=new myDownImage(mbobo,userpad);
						downImage.execute(url,file1.getCanonicalPath(),"0");
						inView.setBackgroundResource(R.drawable.talk_man3);
					}
				}
			}
		}
		catch (Throwable t){}
	}
	
	public void addBmp_item(String tag,ImageView inView,String url,int x,int y)
	{
		// This method keys the cache by url, not by tag; tag only picks the download target,
		// "share_item" for qqgrouppad and "pc_item" for wybfree, and x and y go through getPX.
		try
		{
			if(strMap!=null&&strMap.containsKey(url))//有图
			{
				inView.setImageBitmap(strMap.get(url));
			}
			else//无图，就去找
			{
				String picpath =mbobo.getLocalPath(url);
				File file1=new File(picpath);
				if(file1.exists())//本地有
				{
					addFoldBmpToCache(inView,url,picpath,mbobo.getPX(x),mbobo.getPX(y));
				}
				else//本地没有
				{
					if(tag.equals("share_item"))//q群共享
					{
						if(qqgrouppad!=null)//q群页
						{
							myDownImage downImage=new myDownImage(mbobo,qqgrouppad);
							downImage.execute(url,file1.getCanonicalPath(),tag);
						}
					}
					else if(tag.equals("pc_item"))
					{
						if(wybfree!=null)
						{
							myDownImage downImage=new myDownImage(mbobo,wybfree);
							downImage.execute(url,file1.getCanonicalPath(),tag);
						}
					}
					
					// The blank background is set on every cache miss with no file, whether or not
					// a download was started.
					inView.setBackgroundResource(R.drawable.blank);
				}
			}
		}
		catch (Throwable t){}
	}
	
	public void addBmp_free(ImageView inView,String key,String url,int x,int y)
	{
		try
		{
			if(strMap!=null&&strMap.containsKey(key))//有图
			{
				inView.setImageBitmap(strMap.get(key));
			}
			else//无图，就去找
			{
				String picpath =url;
				if(url.indexOf("http://")>=0||url.indexOf("https://")>=0)//网络图
				{
					picpath =mbobo.getLocalPath(url);
				}
				File file1=new File(picpath);
				if(file1.exists())//本地有
				{
					addFoldBmpToCache(inView,key,picpath,x,y);
				}
				else//本地没有
				{
					// A missing plain file path starts no download and leaves the view as it was.
					if(url.indexOf("http://")>=0||url.indexOf("https://")>=0)//网络图
					{
						myDownImage downImage=new myDownImage(mbobo,talkPad);
						downImage.execute(url,file1.getCanonicalPath(),"0");
						// indexOf must be greater than 0, so "0icon" at the very start of the key
						// does not count, and that key gets the launcher icon.
						if(key.indexOf("0icon")>0){
							addBmp_res(inView,R.drawable.talk_man);
						}else{
							addBmp_res(inView,R.drawable.ic_launcher);
						}
					}
				}
			}
		}
		catch (Throwable t){}
	}
	//---------------------------------------------------------
	public void addBmp_lrd(ImageView inView,String key,String url,int x,int y,int res)
	{
		// On a miss with no local file, this always downloads through talkPad and shows the
		// caller's res drawable scaled to x by y.
		try
		{
			if(strMap!=null&&strMap.containsKey(key))//有图
			{
				inView.setImageBitmap(strMap.get(key));
			}
			else//无图，就去找
			{
				String picpath =mbobo.getLocalPath(url);
				File file1=new File(picpath);
				if(file1.exists())//本地有
				{
					addFoldBmpToCache(inView,key,picpath,x,y);
				}
				else//本地没有
				{
					{
						myDownImage downImage=new myDownImage(mbobo,talkPad);
						downImage.execute(url,file1.getCanonicalPath(),"0");
						addBmp_res(inView,res,x,y);
					}
				}
			}
		}
		catch (Throwable t){}
	}
	//---------------------------------------------------------
	
	public void addBmp_left_mainbook2(ImageView inView,String key,String url,int x,int y,int res)
	{
		try
		{
			// The whole method does nothing unless the instance is bound to fuxi.
			if(fuxi!=null)//主页
			{
				if(strMap!=null&&strMap.containsKey(key))//有图
				{
					inView.setImageBitmap(strMap.get(key));
				}
				else//无图，就去找
				{
					String picpath =mbobo.getLocalPath(url);
					File file1=new File(picpath);
					if(file1.exists())//本地有
					{
						addFoldBmpToCache(inView,key,picpath,x,y);
					}
					else//本地没有
					{
						if(fuxi!=null)//主页
						{
							myDownImage downImage=new myDownImage(mbobo,fuxi);
							downImage.execute(url,file1.getCanonicalPath(),"0");
						}
						addBmp_res(inView,res,x,y);
					}
				}
			}
		}
		catch (Throwable t){}
	}
	
	    
	//--------------------------------------------
	public void addBmp_banner(ImageView inView,String key,String url,int x)
	{
		try
		{
			if(strMap!=null&&strMap.containsKey(key))//有图
			{
				inView.setImageBitmap(strMap.get(key));
			}
			else//无图，就去找
			{
				// islocal is decided once here and used twice: for choosing the path and for
				// allowing a download.
				boolean islocal=true;
				if(url.indexOf("http://")>=0||url.indexOf("https://")>=0)//网络图
				{
					islocal=false;
				}
				
				String picpath;
				if(islocal)//本地
				{
					picpath =url;
				}
				else//网络
				{
					picpath =mbobo.getLocalPath(url);
				}
				File file1=new File(picpath);
				if(file1.exists())//本地有
				{
					// The banner variant scales by width only, so the source's aspect ratio is
					// kept.
					addFoldBmpToCache_banner(inView,key,picpath,x);
				}
				else//本地没有
				{
					if(!islocal)
					{
						myDownImage downImage=null;
						// Only a talkPad binding yields a downloader; with any other binding a
						// missing network image leaves the view untouched.
						if(talkPad!=null)//长对话界面
						{
							downImage=new myDownImage(mbobo,talkPad);
						}
						if(downImage!=null)//下载
						{
							downImage.execute(url,file1.getCanonicalPath(),"0");
							//download logo
							inView.setMaxWidth(x);
							inView.setBackgroundResource(R.drawable.qq3_1);
						}
					}
				}
			}
		}
		catch (Throwable t){}
	}
	
	public void addBmp_banner_bookpad2(ImageView inView,String key,String url,int x,float ratio)
	{
		try
		{
			// The method acts only when one of these thirteen adapter fields is bound; the other
			// bindings make it a no-op.
			if(mainbook!=null||jumain!=null||qqgrouppad!=null||lianting!=null||youdao!=null||youdaoMain!=null||speakTeacher!=null||mainbookpad!=null||
					wybpad!=null||shopadapter!=null||pcpad_a!=null||jujubook!=null||book_adapter!=null)
			{
				if(strMap!=null&&strMap.containsKey(key))//有图
				{
					inView.setImageBitmap(strMap.get(key));
				}
				else//无图，就去找
				{
					String picpath = url;
					if(picpath.indexOf("http://")>=0||picpath.indexOf("https://")>=0)//网络图
					{
						picpath =mbobo.getLocalPath(url);
					}
					File file1=new File(picpath);
					
					if(file1.exists())//本地有
					{
						// ratio is the target height divided by width; above 0.01 it is taken as
						// given, otherwise a default is picked by binding. Example: x=720 with the
						// 0.626 default gives a target height of 720*0.626 = 450.72 px.
						if(ratio>0.01)
						{
							addFoldBmpToCache_banner_fix(inView,key,picpath,x,ratio);
						}
						else if(qqgrouppad!=null||mainbookpad!=null)
						{
							addFoldBmpToCache_banner_fix(inView,key,picpath,x,0.3f);
						}
						else if(book_adapter!=null)
						{
							addFoldBmpToCache_banner_fix(inView,key,picpath,x,1.405f);
						}
						else if(shopadapter!=null)
						{
							addFoldBmpToCache_banner_fix(inView,key,picpath,x,1.405f);
						}
						else
						{
							addFoldBmpToCache_banner_fix(inView,key,picpath,x,0.626f);
						}
					}
					else//本地没有
					{
						myDownImage downImage=null;
						// Download targets are tried in this order: lianting, mainbookpad,
						// qqgrouppad, mainbook, jumain, youdao, youdaoMain, shopadapter,
						// speakTeacher. Bindings such as wybpad, pcpad_a, jujubook or book_adapter
						// pass the gate above but reach the speakTeacher test and return without
						// downloading.
						if(lianting!=null)//联听
						{
							
							downImage=new myDownImage(mbobo,lianting);
							downImage.execute(url,file1.getCanonicalPath(),"liantingPic");
						}
						else if(mainbookpad!=null)
						{
							downImage=new myDownImage(mbobo,mainbookpad);
							downImage.execute(url,file1.getCanonicalPath(),"mainbookpad");
						}
						else if(qqgrouppad!=null)//q群banner
						{
							
							//检测重复下载
							if(qqgrouppad.picsMap.isPicHave(url))//存在
							{
								// A URL already recorded in the adapter's picsMap was requested
								// before, so no second task is started and the view keeps its
								// current content.
								return;
							}
							else
							{
								// The URL is recorded before the task starts, so a repeat call
								// made while the download is pending hits the check above.
								qqgrouppad.picsMap.addPic(url);
							}
							
							downImage=new myDownImage(mbobo,qqgrouppad);
							downImage.execute(url,file1.getCanonicalPath(),"qqgroup");
							// These early returns skip the max width and placeholder below, which
							// only the other download branches apply.
							return;
						}
						else if(mainbook!=null)
						{
							downImage=new myDownImage(mbobo,mainbook);
							downImage.execute(url,file1.getCanonicalPath(),"0");
						}
						else if(jumain!=null)//ju
						{
							downImage=new myDownImage(mbobo,jumain);
							downImage.execute(url,file1.getCanonicalPath(),"0");
						}
						else if(youdao!=null)//有道
						{
							//检测重复下载
							if(youdao.picsMap.isPicHave(url))//存在
							{
								return ;
							}
							else
							{
								youdao.picsMap.addPic(url);
							}
							downImage=new myDownImage(mbobo,youdao);
							downImage.execute(url,file1.getCanonicalPath(),"youdao");
							return;
						}
						else if(youdaoMain!=null)//有道
						{
							//检测重复下载
							if(youdaoMain.picsMap.isPicHave(url))//存在
							{
								return ;
							}
							else
							{
								youdaoMain.picsMap.addPic(url);
							}
							downImage=new myDownImage(mbobo,youdaoMain);
							downImage.execute(url,file1.getCanonicalPath(),"youdaoMain");
							return;
						}
						else if(shopadapter!=null)//wyb quan
						{
							downImage=new myDownImage(mbobo,shopadapter);
							downImage.execute(url,file1.getCanonicalPath(),"shopadapter");
						}
						else if(speakTeacher==null)
						{
							// With no adapter left to receive the download, the method stops
							// before touching the view.
							return;
						}
						else
						{
							downImage=new myDownImage(mbobo,speakTeacher);
							downImage.execute(url,file1.getCanonicalPath(),"speakTeacher");
						}
						// Both branches below set the same placeholder drawable.
						inView.setMaxWidth(x);
						//download logo
						if(lianting!=null)//联听
						{
							inView.setBackgroundResource(R.drawable.qq3_1);
						}
						else
						{
							inView.setBackgroundResource(R.drawable.qq3_1);
						}
					}
				}
			}
		}
		catch (Throwable t){}
	}
	
	//res
	public void addBmp_banner_res(ImageView inView,int id)
	{
		try
		{
			// The "[res]" prefix keeps drawable keys apart from the URL and tag keys used by the
			// file-based methods.
			String strID="[res]"+String.valueOf(id);
			if(strMap!=null&&strMap.containsKey(strID))
			{
				inView.setImageBitmap(strMap.get(strID));
			}
			else
			{										
				// Drawable banners are scaled to mbobo.minScreenWidth with the aspect ratio kept.
				addResBmpToCache_banner(inView,strID,id,mbobo.minScreenWidth);
			}
		}
		catch (Throwable t){}
	}
	
	//--------------------------------------------
	public void addBmp_res(ImageView inView,int id)
	{
		try
		{
			String strID="[res]"+String.valueOf(id);
			if(strMap!=null&&strMap.containsKey(strID))
			{
				inView.setImageBitmap(strMap.get(strID));
			}
			else
			{
				
				// On a miss the drawable is scaled to a square of mbobo.getPX(40) per side.
				addResBmpToCache(inView,strID,id,mbobo.getPX(40),mbobo.getPX(40));
				
			}
		}
		catch (Throwable t){}
	}
	
	/**
	 * Same as the overload above, but w and h are used directly as pixel sizes; the cache key
	 * holds only the id, so a second call with another size gets the bitmap cached at the first
	 * size.
	 */
	public void addBmp_res(ImageView inView,int id,int w,int h)
	{
		try
		{
			String strID="[res]"+String.valueOf(id);
			if(strMap!=null&&strMap.containsKey(strID))
			{
				inView.setImageBitmap(strMap.get(strID));
			}
			else
			{
				addResBmpToCache(inView,strID,id,w,h);
			}
		}
		catch (Throwable t){}
	}
	//---------------------------------------------------------
	//共用
	public void addResBmpToCache(ImageView inView,String tag,int id,int x,int y) {
		
		try
		{
			// Width and height are scaled independently, so the result is x by y whatever the
			// source shape; for example, an 80x120 drawable with x=60, y=60 gives sx=0.75 and
			// sy=0.5.
			Bitmap bmp0=BitmapFactory.decodeResource(mbobo.getResources(),id);
			float w0 = (float)bmp0.getWidth();
			float h0 = (float)bmp0.getHeight();
			float sx = (float) x/w0;
			float sy = (float) y/h0;
			Matrix mmx=new Matrix();
			mmx.postScale(sx,sy);
			// The new bitmap is built from the scaled source, so the source can be recycled right
			// after this call unless the same object was returned.
			Bitmap bmp1=Bitmap.createBitmap(bmp0,0,0,(int)w0,(int)h0,mmx,true);
			if(bmp1!=bmp0) bmp0.recycle();
			//strMap加入图 bmp
			if(strMap.isEmpty()||(!(strMap.containsKey(tag))))
			{
				// Only the first bitmap stored for a tag stays in the map; a later one for the
				// same tag is shown but not cached.
				strMap.put(tag,bmp1);
			}
			
			inView.setImageBitmap(bmp1);
		}
		catch (Throwable t){}
	}
	/**
	 * Both axes use the width factor, so the result is x wide and keeps the source shape; for
	 * example, 200x100 with x=1080 gives sx=5.4 and a 1080x540 bitmap.
	 */
	public void addResBmpToCache_banner(ImageView inView,String tag,int id,int x) {
		
		try
		{
			Bitmap bmp0=BitmapFactory.decodeResource(mbobo.getResources(),id);
			float w0 = (float)bmp0.getWidth();//实际宽度
			float h0 = (float)bmp0.getHeight();//实际高
			float sx = (float) x/w0;//宽度缩放比例
			Matrix mmx=new Matrix();
			mmx.postScale(sx,sx);//按宽度缩放,所有宽度变为需要宽度
			Bitmap bmp1=Bitmap.createBitmap(bmp0,0,0,(int)w0,(int)h0,mmx,true);
			if(bmp1 != bmp0) bmp0.recycle();
			//strMap加入图 bmp
			if(strMap.isEmpty()||(!(strMap.containsKey(tag))))
			{
				strMap.put(tag,bmp1);
			}
			inView.setImageBitmap(bmp1);
		}
		catch (Throwable t){}
	}
	//-----------------------------------------
	
	public void addFoldBmpToCache(ImageView inView,String tag,String filePath,int x,int y) {
		
		try
		{
			// The first decode with inJustDecodeBounds set fills only outWidth and outHeight
			// without allocating pixels; the flag must be reset before the second decode, or that
			// decode would return no bitmap.
			FileInputStream fw=new FileInputStream(filePath);
			BitmapFactory.Options opt0=new BitmapFactory.Options();
			opt0.inJustDecodeBounds=true;
			BitmapFactory.decodeFileDescriptor(fw.getFD(),null,opt0);
			float w0 = (float)opt0.outWidth;
			float h0 = (float)opt0.outHeight;
			opt0.inJustDecodeBounds=false;
			
			// Independent factors stretch the file to exactly x by y; for example, a 400x300 image
			// with x=y=120 gives sx=0.3 and sy=0.4.
			float sx = (float) x/w0;
			float sy = (float) y/h0;
			
			Matrix mmx=new Matrix();
			mmx.postScale(sx,sy);
			
			Bitmap bmp0=BitmapFactory.decodeFileDescriptor(fw.getFD(),null,opt0);
			// createBitmap applies the matrix to the full decoded area, giving a new bitmap near x
			// by y; the unscaled source is recycled unless the same object was returned.
			Bitmap bmp1=Bitmap.createBitmap(bmp0,0,0,(int)w0,(int)h0,mmx,true);
			if(bmp1!=bmp0) bmp0.recycle();
			//strMap加入图 bmp
			if(strMap.isEmpty()||(!(strMap.containsKey(tag))))
			{
				strMap.put(tag,bmp1);
			}
			// The stream is closed only after decoding and caching have finished.
			fw.close();
			
			inView.setImageBitmap(bmp1);
		}
		catch (Throwable t){}
    
	}
	/**
	 * Same two-pass decode as addFoldBmpToCache, but one factor is used for both axes, so the
	 * width becomes x and the height follows the source ratio.
	 */
	public void addFoldBmpToCache_banner(ImageView inView,String tag,String filePath,int x) {
		
		try
		{
			FileInputStream fw=new FileInputStream(filePath);
			BitmapFactory.Options opt0=new BitmapFactory.Options();
			opt0.inJustDecodeBounds=true;
			BitmapFactory.decodeFileDescriptor(fw.getFD(),null,opt0);
			float w0 = (float)opt0.outWidth;
			float h0 = (float)opt0.outHeight;
			opt0.inJustDecodeBounds=false;
			
			float sx = (float) x/w0;
			
			Matrix mmx=new Matrix();
			mmx.postScale(sx,sx);
			
			Bitmap bmp0=BitmapFactory.decodeFileDescriptor(fw.getFD(),null,opt0);
			Bitmap bmp1=Bitmap.createBitmap(bmp0,0,0,(int)w0,(int)h0,mmx,true);
			if(bmp1 != bmp0) bmp0.recycle();
			//strMap加入图 bmp
			if(strMap.isEmpty()||(!(strMap.containsKey(tag))))
			{
				strMap.put(tag,bmp1);
			}
			fw.close();
			
			inView.setImageBitmap(bmp1);
		}
		catch (Throwable t){}
    
	}
	
	/**
	 * The height is set to x times ratio regardless of the source shape; for example, x=600 with
	 * ratio 0.3 gives a 600x180 bitmap from any file.
	 */
	public void addFoldBmpToCache_banner_fix(ImageView inView,String tag,String filePath,int x,float ratio) {
		
		try
		{
			FileInputStream fw=new FileInputStream(filePath);
			BitmapFactory.Options opt0=new BitmapFactory.Options();
			opt0.inJustDecodeBounds=true;
			BitmapFactory.decodeFileDescriptor(fw.getFD(),null,opt0);
			float w0 = (float)opt0.outWidth;
			float h0 = (float)opt0.outHeight;
			opt0.inJustDecodeBounds=false;
			
			float sx = (float) x/w0;
			// sy is computed from the target height x*ratio, so a tall source is squeezed and a
			// wide one stretched vertically.
			float sy = (float) x*ratio/h0;
			
			Matrix mmx=new Matrix();
			mmx.postScale(sx,sy);
			Bitmap bmp0=BitmapFactory.decodeFileDescriptor(fw.getFD(),null,opt0);
			Bitmap bmp1=Bitmap.createBitmap(bmp0,0,0,(int)w0,(int)h0,mmx,true);
			if(bmp1 != bmp0) bmp0.recycle();
			//strMap加入图 bmp
			if(strMap.isEmpty()||(!(strMap.containsKey(tag))))
			{
				strMap.put(tag,bmp1);
			}
			// As in the other file methods, the stream is closed after the bitmap has been cached.
			fw.close();
			inView.setImageBitmap(bmp1);
		}
		catch (Throwable t){}
    
	}
}
