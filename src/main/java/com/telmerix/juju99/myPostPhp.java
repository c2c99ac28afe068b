/*
 * Runs one HTTP request off the UI thread and hands the response body to the screen or helper
 * object that created the task. Each constructor stores a single owner reference. execute is
 * passed a style key and a URL, and doInBackground sends a POST when the key holds "[post]" past
 * its first character, otherwise a GET. onPostExecute, on the UI thread, compares the same key
 * against a fixed set of names and calls the matching owner's receive method, falling back to
 * mbobo.receivePhp. Network failures and non-200 replies come back as "", and an empty reply
 * dispatches nothing.
 */
package com.telmerix.juju99;

import android.net.Uri;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class myPostPhp extends AsyncTask<String, Integer, String> {

	/**
	 * Owner references, all null at first; a constructor fills in exactly one. Each dispatch
	 * branch reads only the field its key expects.
	 */
	bobo16Activity mbobo = null;
	myBookPad mBookPad = null;
	mainBookPad mainbookPad = null;
	mainBookPad_youdao mainbook_youdao = null;
	speakPad_teacher speakTeacher = null;
	speakPad_teacher_wyb speak_wyb = null;
	
	talkPad1 talkpad1 = null;
	talkShowLib mLib = null;
	userPad userpad = null;
	listPad listpad = null;
	speakPad speakpad = null;
	inputPad inputpad = null;
	qqgroupPad qqgrouppad = null;
	qqgroupPad_adapter shareAdapter = null;
	shareLib sharelib = null;
	juMainPad jumain = null;
	fuxiPad_adapter fuxi = null;
	fuxiPad fuxipad = null;
	cool_myRegPad0 reg0 = null;
	talkShowLib talklib = null;
	cool_myRegPad reg = null;
	choujiangPad choujiang = null;
	youdaoMainPad youdaoMain = null;
	wybMainPad wybpad = null;
	wybQQPad wybqqpad = null;
	wybShopPad wybshoppad = null;
	buyVipPad buypad = null;
	wyblesson lesson = null;
	myDic dic = null;

	/**
	 * Set by setTag; read only in the "youdaomain_getStr_pre" branch, where it is passed along as
	 * the key for the saved text.
	 */
	String mTag = "";

	recordLib rLib = null;
	
	/**
	 * Both are filled from the execute arguments in doInBackground and read again in
	 * onPostExecute. An AsyncTask can be executed only once, so the key seen at dispatch is the
	 * one that picked GET or POST.
	 */
	String phpPath = "";
	String mStyle = "";
	int pos = -1;
	
	
	

	/**
	 * Each constructor accepts one owner type and stores it in its own field, so the argument's
	 * type decides which receive methods onPostExecute can reach.
	 */
	public myPostPhp(bobo16Activity inbobo) {
		super();
		mbobo = inbobo;
	}
	
	public myPostPhp(buyVipPad inpad) {
		super();
		buypad = inpad;
	}
	
	
	public myPostPhp(choujiangPad inbobo) {
		super();
		choujiang = inbobo;
	}

	public myPostPhp(cool_myRegPad0 inbobo) {
		super();
		reg0 = inbobo;
	}

	public myPostPhp(cool_myRegPad inbobo) {
		super();
		reg = inbobo;
	}
	

	public myPostPhp(fuxiPad inbobo) {
		super();
		fuxipad = inbobo;
	}

	public myPostPhp(fuxiPad_adapter inbobo) {
		super();
		fuxi = inbobo;
	}
	
	public myPostPhp(inputPad inpad) {
		super();
		inputpad = inpad;
	}
	public myPostPhp(juMainPad inbobo) {
		super();
		jumain = inbobo;
	}

	public myPostPhp(listPad inbobo) {
		super();
		listpad = inbobo;
	}

	public myPostPhp(mainBookPad inpad) {
		super();
		mainbookPad = inpad;
	}

	public myPostPhp(mainBookPad_youdao inpad) {
		super();
		mainbook_youdao = inpad;
	}

	public myPostPhp(myBookPad inpad) {
		super();
		mBookPad = inpad;
	}
	
	public myPostPhp(myDic inDic) {
		super();
		dic = inDic;
	}

	
	public myPostPhp(qqgroupPad inbobo) {
		super();
		qqgrouppad = inbobo;
	}

	public myPostPhp(qqgroupPad_adapter inbobo) {
		super();
		shareAdapter = inbobo;
	}

	public myPostPhp(recordLib inbobo) {
		super();
		rLib = inbobo;
	}

	public myPostPhp(shareLib inbobo) {
		super();
		sharelib = inbobo;
	}
        

	public myPostPhp(speakPad inbobo) {
		super();
		speakpad = inbobo;
	}

	public myPostPhp(speakPad_teacher inbobo) {
		super();
		speakTeacher = inbobo;
	}

	public myPostPhp(speakPad_teacher_wyb inbobo) {
		super();
		speak_wyb = inbobo;
	}
	
	public myPostPhp(talkPad1 inbobo) {
		super();
		talkpad1 = inbobo;
	}

	public myPostPhp(talkShowLib inbobo) {
		super();
		talklib = inbobo;
	}

	public myPostPhp(userPad inbobo) {
		super();
		userpad = inbobo;
	}


	public myPostPhp(wybMainPad inbobo) {
		super();
		wybpad = inbobo;
	}

	public myPostPhp(wybQQPad inbobo) {
		super();
		wybqqpad = inbobo;
	}
	public myPostPhp(wybShopPad inpad) {
		super();
		wybshoppad = inpad;
	}

	public myPostPhp(wyblesson inpad) {
		super();
		lesson = inpad;
	}


	public myPostPhp(youdaoMainPad inbobo) {
		super();
		youdaoMain = inbobo;
	}

	public void setPos(int inPos) {
		pos = inPos;
	}

	/**
	 * Must be called before execute to take effect in the dispatch step.
	 */
	public void setTag(String inTag) {
		mTag = inTag;
	}

	@Override
	protected String doInBackground(String... params) {
		// execute needs at least two strings: the style key and then the full URL with its query.
		// With fewer, this indexing throws inside the background thread.
		mStyle = params[0];
		phpPath = params[1];

		// The test is "> 0", not ">= 0", so the marker must come after some text. For example,
		// "teach_addBBS[post]" finds it at 12 and posts, while a bare "[post]" would be sent as a
		// GET.
		return (mStyle.indexOf("[post]") > 0 ? sendPhpPost(phpPath)
				: sendPhpOrder(phpPath));

	}

	@Override
	protected void onPostExecute(String result) {
		try {
			// "" is what both senders return on any failure, so a failed request simply never
			// reaches an owner.
			if (!result.equals("")) {
				
				// The keys are matched with exact equals, so the string given to execute must be
				// spelled the same here, "[post]" suffix included.
				if (mStyle.equals("wybQQList")) {
					if (wybqqpad != null) {
						wybqqpad.parseBoboStr(result);
					}
				} else if (mStyle.equals("wybShopList")) {
					if (wybshoppad != null) {
						wybshoppad.parseBoboStr(result);
					}
				} else if (mStyle.equals("buypad_getIsVip_book")) {
					if (buypad != null) {
						buypad.resvIsVip_book(result);
					}
				} else if (mStyle.equals("lesson_getIsVip_book")) {
					if (lesson != null) {
						lesson.resvIsVip_book(result);
					}
				} 
				else if (mStyle.equals("dic_getMean")) {
					if (dic != null) {
						dic.rescWordMean(result);
					}
				} 
				else if (mStyle.equals("youdao_addShowCang[post]")) {
					if (youdaoMain != null) {
						youdaoMain.resvAddShoucang(result);
					}
				} else if (mStyle.equals("teach_addJu[post]")) {
					if (speakTeacher != null) {
						speakTeacher.resvAddJuOK(result);
					}
				} else if (mStyle.equals("teacherbbs_getStr")) {
					if (speakTeacher != null) {
						speakTeacher.resvBBSList(result);
					}
				} else if (mStyle.equals("teach_addBBS[post]")) {
					if (speakTeacher != null) {
						speakTeacher.resvAddBBSOK(result);
					}
				} else if (mStyle.equals("teach_addSlow")) {
					if (speakTeacher != null) {
						speakTeacher.resvAddBBSOK(result);
					}
				}

				else if (mStyle.equals("choujiang")) {
					if (choujiang != null) {
						choujiang.resvOK(result);
					}
				}

				else if (mStyle.equals("juju_addword[post]")) {
					if (jumain != null) {
						jumain.resvAddWord(result);
					}
				}

				else if (mStyle.equals("regNewUser")) {
					if (reg != null) {
						reg.recvRegStr(result);
					}
				} else if (mStyle.equals("jumain_addItem[post]")) {
					if (jumain != null) {
						jumain.recvAddItem(result);
					}
				} else if (mStyle.equals("reg_ok")) {
					if (reg != null) {
						reg.resvOk(result);
					}
				} else if (mStyle.equals("lib_addOss")) {
					if (talklib != null) {
						talklib.resvAddOssObject(result);
					}
				}

				else if (mStyle.equals("reg0_ok")) {
					if (reg0 != null) {
						reg0.resvOK(result);
					}
				}
				else if (mStyle.equals("reg0_ok2")) {
					if (reg0 != null) {
						reg0.resvOK2(result);
					}
				}
				else if (mStyle.equals("fx_getlist")) {
					if (fuxipad != null) {
						fuxipad.resvListStr(result,true);
					}
				}

				else if (mStyle.equals("jumain_getItemStr[post]")) {
					if (jumain != null) {
						jumain.resvItemStr(result);
					}
				} else if (mStyle.equals("jumain_getRandStr")) {
					if (jumain != null) {
						jumain.recvRandStr(result);
					}
				} else if (mStyle.equals("jumain_getSegStr")) {
					if (jumain != null) {
						jumain.recvSegStr(result);
					}
				}

				else if (mStyle.equals("share_text[post]")) {
					if (sharelib != null) {
						sharelib.rescShareText(result);
					}
				} else if (mStyle.equals("pcm_share[post]")) {
					if (rLib != null) {
						rLib.mp3_resvAddLesson(result);
					}
				}

				else if (mStyle.equals("predo_getid")) {
					if (inputpad != null) {
						inputpad.resevGetID(result);
					}
				}

				else if (mStyle.equals("list_getlist[post]")) {
					if (listpad != null) {
						listpad.resvListStr(result);
					}
				} else if (mStyle.equals("user_info")) {
					if (userpad != null) {
						userpad.recvInfoStr(result);
					}
				} else if (mStyle.equals("user_income")) {
					if (userpad != null) {
						userpad.recvInfoStr_income(result);
					}
				} else if (mStyle.equals("user_income_getcash")) {
					if (userpad != null) {
						userpad.recvInfoStr_income_getmycash(result);
					}
				} else if (mStyle.equals("user_income_admincash")) {
					if (userpad != null) {
						userpad.recvInfoStr_income_admincash(result);
					}
				}

				else if (mStyle.equals("user_bought")) {
					if (userpad != null) {
						userpad.recvInfoStr_bought(result);
					}
				} else if (mStyle.equals("book_info_buypad")) {
					if (buypad != null) {
						buypad.recvInfoStr_writer(result);
					}
				}
				else if (mStyle.equals("user_changename")) {
					if (userpad != null) {
						userpad.recvChangeNameStr(result);
					}
				}
				// talk1-------------------------------
				else if (mStyle.equals("talk1_getNext")) {
					if (talkpad1 != null) {
						talkpad1.recvNextStr(result);
					}
				} else if (mStyle.equals("talk1_getGroupInfo[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvGroupInfo(result);
					}
				}

				else if (mStyle.equals("talk1_getPre")) {
					if (talkpad1 != null) {
						talkpad1.recvPreStr(result);
					}
				} else if (mStyle.equals("talk1_getStr")) {
					if (talkpad1 != null) {
						talkpad1.recvItemStr(result);
					}
				} else if (mStyle.equals("talk1_changetxt_lrd[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvChangeText_lrd_2(result);
					}
				} else if (mStyle.equals("talk1_delitem_lrd[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvDelItem(result);
					}
				} else if (mStyle.equals("talk1_topitem[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvTopItem(result);
					}
				} else if (mStyle.equals("talk1_notopitem[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvNotopItem(result);
					}
				} else if (mStyle.equals("talk1_addSoundItem[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvAddSoundItem(result);
					}
				} else if (mStyle.equals("talk1_addTextItem[post]")) {
					if (talkpad1 != null) {
						talkpad1.recvAddTextItem(result);
					}
				} else if (mStyle.equals("talk1_joinGroup[post]")) {
					if (mbobo != null) {
						mbobo.recvJoinGroup(result);
					}
				}

				else if (mStyle.equals("afriend_sendAsk")) {
					// Success here means the reply contains "[ok]" anywhere, and the two outcomes
					// differ only in the dialog text shown on mbobo.
					if (result.indexOf("[ok]") >= 0) {
						mbobo.ShowDlg1("申请已发送");
					} else {
						mbobo.ShowDlg1("申请未成功发送！");
					}
				}

				else if (mStyle.equals("qqgroup_getlist")) {
					if (qqgrouppad != null) {
						qqgrouppad.resvListStr(result, true);
					}
				}

				// bookpad

				else if (mStyle.equals("mainbook_getBookStr")) {
					if (mainbookPad != null) {
						mainbookPad.recvBookStr(result, true);
					}
				} else if (mStyle.equals("mainbook2_getBookStr")) {
					// These two keys call the same receiver and differ only in the last argument:
					// true for the plain load and false for "_next".
					if (mainbook_youdao != null) {
						mainbook_youdao.recvBookStr(result, true, true);
					}
				} else if (mStyle.equals("mainbook2_getBookStr_next")) {
					if (mainbook_youdao != null) {
						mainbook_youdao.recvBookStr(result, true, false);
					}
				}

				else if (mStyle.equals("mainbook2_getBookStr_pre")) {
					// A preloaded book reply is routed to the activity, not to the book screen,
					// even though the key starts with "mainbook2".
					if (mbobo != null) {
						mbobo.recvPreLoadStr(result);
					}
				}

				else if (mStyle.equals("youdaomain_getStr")) {
					if (youdaoMain != null) {
						youdaoMain.recvBookStr(result, true);
					}
				} else if (mStyle.equals("youdaomain_getStr_pre")) {
					if (mbobo != null) {
						// The reply is stored under the tag given through setTag, so several
						// preloads can be kept apart by their tags.
						mbobo.saveMStr_preBook(mTag, result);
					}
				}

				else if (mStyle.equals("bookPad_getMore")) {
					if (mBookPad != null) {
						mBookPad.recvMore(result);
					}
				}

				else if (mStyle.equals("bookPad_getBookStr")) {
					if (mBookPad != null) {
						mBookPad.recvBookStr(result);
					}
				}

				else if (mStyle.equals("bookPad_getIsPay")) {
					if (mBookPad != null) {
						mBookPad.recvIsPayStr(result);
					}
				}
				

				else if (mStyle.equals("book_getPrice")) {
					if (mBookPad != null) {
						mBookPad.revBookPrice(result);
					}
				}
				

				else if (mStyle.equals("bookPad_mainclass")) {
					if (mBookPad != null) {
						mBookPad.recvMainClass(result);
					}
				} else if (mStyle.equals("wordnew_add[post]")) {
					if (mbobo != null) {
						mbobo.revAddWord_new(result);
					}
				}

				else {
					// Unmatched keys pass to the activity together with the key itself, so it can
					// branch further. A task built for another owner has mbobo null here, and the
					// resulting NullPointerException ends in the catch below.
					mbobo.receivePhp(mStyle, result);
				}
			}
		} catch (Throwable e) {
		}
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}

	/**
	 * Plain GET of the given URL. The body is returned only for status 200. Any other status, or
	 * any exception during connect or read, yields "".
	 */
	public String sendPhpOrder(String url) {
		String outstr = "";

		String urlpath = url;
		try {
			// 1. 生成 HttpGet 对象。
			HttpGet httpGet = new HttpGet(urlpath);

			// The two 3000 values are handed to MyHttpClient, which builds a fresh client for this
			// single request.
			DefaultHttpClient httpClient = new MyHttpClient().getHttpClient(3000, 3000);

			// 3. 执行 GET 请求。
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// 4. 判断响应状态为 200，进行处理。
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// EntityUtils decodes with the charset named in the response's Content-Type and
				// falls back to ISO-8859-1 when none is given.
				outstr = EntityUtils.toString(httpResponse.getEntity());
			}

			// The client is created per call, so its connection manager is shut down once the body
			// has been read.
			httpClient.getConnectionManager().shutdown();

		} catch (Throwable e) {
			outstr = "";
		}

		return outstr;
	}

	public String sendPhpPost(String url) {
		String s = "";

		try {
			// 解析生成新的Url
			int p1 = url.indexOf("?");
			if (p1 > 0) {
				// 下面对送信参数的提取
				Map<String, String> map = new HashMap<String, String>();
				// 网站服务器地址
				String strUrlPath = url.substring(0, p1);
				// 送信参数
				String paras = url.substring(p1 + 1);

				// Splits the query on '&'. An empty segment, as in "a=1&&b=2", has no '=' and is
				// skipped by makeParaItem. A text that may hold '&' comes in Uri.encode'd.
				while (true) {
					// Each pass cuts off one segment before the next "&". The part after the last
					// "&" ends the loop, so a trailing "&" leaves an empty final segment, which
					// adds nothing.
					int p2 = paras.indexOf("&");
					if (p2 < 0) {
						makeParaItem(map, paras);
						break;
					} else {
						String item = paras.substring(0, p2);
						makeParaItem(map, item);
						paras = paras.substring(p2 + 1);
					}
				}

				// The charset name is passed to HttpUtils along with the decoded fields. The reply
				// string becomes the task's result.
				s = HttpUtils.submitPostData(strUrlPath, map, "utf-8");
			}

		} catch (Throwable e) {
			s = "";
		}

		return s;
	}

	/**
	 * Splits at the first '=' only, so "k=a=b" maps k to "a=b" and "k=" maps k to "". A segment
	 * without '=' adds nothing. The value is %-decoded as a GET would be; a '+' stays a '+'.
	 */
	public void makeParaItem(Map<String, String> map, String para) {
		// An exception while splitting or decoding drops only this segment, and the caller's loop
		// goes on with the rest.
		try {
			int p1 = para.indexOf("=");
			if (p1 >= 0) {
				String s1 = para.substring(0, p1);
				String s2 = Uri.decode(para.substring(p1 + 1));
				map.put(s1, s2);
			}
		} catch (Throwable e) {
		}
	}

}
