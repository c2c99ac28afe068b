/*
 * Builds a panel that shows a per-user web page in a WebView under a title bar, with three share
 * buttons beneath it. init inflates the layout, starts a myPostPhp request carrying the user id
 * and builds the top and bottom bars. resvOK takes a reply string, builds the WebView body and
 * rewrites the title from the count it holds. Two WebViewClient subclasses decide whether a link
 * loads inside the view, opens a dialog or leaves the app, and a download listener fetches
 * whitelisted file types. mWeb, mUrl, preUrl and isRootUrl tie page loading to goBack, and
 * clearMemory frees what setBmpBlank and showBody create.
 */
package com.telmerix.juju99;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class choujiangPad extends LinearLayout {
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Paired with WC when the button row is added to the TableLayout, so the row spans the full
	 * width and wraps its height.
	 */
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	/**
	 * Set only by the two-argument constructor; init, every bar builder and every client callback
	 * dereference it, so the other constructors leave the panel unusable for init.
	 */
	private bobo16Activity mbobo = null;
	Bitmap bmpBtn1 = null;
	Bitmap bmpBtn2 = null;
	String mTitle = "";
	EditText input1 = null;
	WebView mWeb = null;
	String mUrl = "";
	/**
	 * "auto" marks that no root page has been recorded yet; myWebViewClient replaces it with the
	 * first started URL containing .html, .php or .htm.
	 */
	String preUrl = "auto";
	/**
	 * True while the current page counts as the recorded root page; goBack only navigates when
	 * this is false.
	 */
	boolean isRootUrl = true;
	/**
	 * Holds every file name already queued, joined with no separator; the download listener checks
	 * it by substring search.
	 */
	String downloadFiles = "";
	TextView textTitle = null;
	/**
	 * Base button size in pixels; init replaces the default 60 with getPX(50) before the bottom
	 * buttons are sized.
	 */
	int bwMain = 60;

	public choujiangPad(Context context) {
		super(context);
	}

	public choujiangPad(Context context, bobo16Activity inbobo) {
		super(context);
		mbobo = inbobo;
	}

	public choujiangPad(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must run after construction with a non-null mbobo. With an empty userID it only shows a
	 * dialog, so no bars are built and mUrl stays empty.
	 */
	public void init() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		li.inflate(R.layout.choujiang, this, true);
		bwMain = mbobo.getPX(50);

		mTitle = "中奖";
		String userid = mbobo.mSN.userID;
		if (userid.equals("")) {
			mbobo.ShowDlg1("用户未注册");
		} else {
			mUrl = "http://share.example/gj/link_juju.php?u1=choujiang&sid=juju&u2=10000000000&u3="
					+ userid;
			myPostPhp php1 = new myPostPhp(this);
			php1.execute("choujiang",
					"http://stats.example/gj/getCount_u3.php?u1=choujiang&sid=juju&u3="
							+ userid);

			// Loads the icons first because showTopBtns adds the exit image only when bmpBtn1 is
			// non-null.
			setBmpBlank();
			showTopBtns();
			showBottomBtns();
		}
	}

	/**
	 * Takes effect only if called before showBody, which reads mUrl both to pick the client and to
	 * load the page.
	 */
	public void setUrl(String inurl) {
		mUrl = inurl;
	}

	void showTopBtns() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.inputTopBox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(89, 120, 227));

			if (bmpBtn1 != null) {
				ImageView img = new ImageView(mbobo);
				img.setBackgroundColor(Color.rgb(89, 120, 227));
				img.setImageBitmap(bmpBtn1);
				box1.addView(img);
				// Returning true consumes the touch, so ACTION_UP reaches this listener and
				// restores the background colour. onExit fires on press, not on release.
				img.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							((ImageView) v).setBackgroundColor(Color.rgb(110,
									110, 30));
							onExit();
							break;
						case MotionEvent.ACTION_UP:
							((ImageView) v).setBackgroundColor(Color.rgb(89,
									120, 227));
							break;
						default:
							break;
						}
						return true;
					}
				});
			}

			textTitle = new TextView(mbobo);
			textTitle.setText(mTitle);
			textTitle.setTextSize(14);
			textTitle.setBackgroundColor(Color.rgb(89, 120, 227));
			textTitle.setGravity(Gravity.CENTER_VERTICAL);
			textTitle.setHeight(mbobo.getPX(35));
			// Leaves getPX(50) pixels of the screen width for the exit icon sitting beside the
			// title.
			textTitle.setWidth(mbobo.minScreenWidth - mbobo.getPX(50));
			textTitle.setTextColor(Color.rgb(255, 255, 255));
			textTitle.setPadding(5, 5, 5, 5);
			box1.addView(textTitle);
		}
	}

	public void onOK() {

	}

	public void onExit() {

	}

	public void stopWeb() {
		if (mWeb != null) {
			// Nulling after destroy makes goBack and later stopWeb calls skip the released view.
			mWeb.destroy();
			mWeb = null;
		}
	}

	public void goBack() {
		if (mWeb != null) {
			// Stops back navigation at the recorded root page, so the panel never leaves the first
			// recorded page.
			if (isRootUrl == false) {
				mWeb.goBack();

			}
		}
	}

	public void showBody() {
		LinearLayout box1 = (LinearLayout) findViewById(R.id.inputBodyBox);
		if (box1 != null) {
			box1.removeAllViews();
			box1.setBackgroundColor(Color.rgb(255, 255, 255));
			// An empty listener makes the box clickable, so taps on its blank area stop there.
			box1.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {

				}
			});

			mWeb = new WebView(mbobo);
			mWeb.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			WebSettings webSettings = mWeb.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setBuiltInZoomControls(false);
			// The client is fixed when the view is built: a URL containing ".alipay.com" gets
			// alipayClient, any other URL gets myWebViewClient.
			if (mUrl.indexOf(".alipay.com") < 0)
				mWeb.setWebViewClient(new myWebViewClient());
			else
				mWeb.setWebViewClient(new alipayClient());

			mWeb.setDownloadListener(new MyWebViewDownLoadListener());

			mWeb.loadUrl(mUrl);

			mWeb.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress) {
				}

			});

			box1.addView(mWeb);
		}
	}

	public void resvOK(String r) {
		try {
			// Runs before the reply is parsed, so the body appears even when the reply is empty or
			// not a number.
			showBody();
			// r is either "noitem" or the share count reported by the server
			String r1 = r.toString();
			if (!r1.equals("")) {
				if (r1.indexOf("noitem") >= 0) {
					textTitle.setText("分享本网页,可参加中奖!");
				}

				else {
					// A non-numeric reply throws NumberFormatException, which the catch below
					// absorbs; the title then keeps its earlier text.
					int pss = Integer.parseInt(r1);
					// Ten is the threshold: a count of 12 loads the reward page, while a count of
					// 7 leaves the title showing 10 - 7 = 3 people still needed.
					if (pss >= 10) {
						textTitle.setText("恭喜得奖，请按提示领奖");
						mWeb.loadUrl("https://mp.weixin.qq.com/s/f4n5w7ST9gkCmKWfQroUtg");
					} else {
						textTitle.setText("完成分享，还差" + String.valueOf(10 - pss)
								+ "人打开就可得红包!");
					}
				}
			}
		} catch (Throwable e) {

		}
	}

	public void showBottomBtns() {
		TableLayout pauseBox = (TableLayout) findViewById(R.id.choujiangBtnBoxs);
		if (pauseBox != null) {
			pauseBox.setBackgroundColor(Color.rgb(89, 120, 227));
			pauseBox.removeAllViews();
			pauseBox.setStretchAllColumns(true);
			pauseBox.setOnClickListener(new android.view.View.OnClickListener() {
				public void onClick(View v) {
				}
			});

			TableRow mBtnsRow = new TableRow(mbobo);
			myImageBtn kouyuBtn = new myImageBtn(mbobo);
			// The button side is bwMain * 1.1, cast down to an int; if getPX(50) returns 100, each
			// button is 110 pixels.
			kouyuBtn.setImageAndSize(R.drawable.read_weixin,
					(int) (bwMain * 1.1));
			kouyuBtn.setClickable(true);
			// The pressed image shows on ACTION_DOWN and the normal one returns on ACTION_UP or
			// ACTION_CANCEL; sharing happens only on ACTION_UP, so a cancelled press shares
			// nothing.
			kouyuBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(
								R.drawable.read_weixin_2,
								(int) (bwMain * 1.1));
						break;
					case MotionEvent.ACTION_UP:
						((myImageBtn) v).setImageAndSize(R.drawable.read_weixin,
								(int) (bwMain * 1.1));
						// Shares mUrl with the final argument 0; the second button passes 1 to the
						// same call, and that argument is the only difference between them.
						mbobo.qLib.sendURLToWeiXin("找到一个学外语好软件",
								"时代在变，但外语学习艰苦、枯燥、聋哑等问题从没得到过解决："
										+ "一是没有语境的难题；" + "二是学习单元的难题；",
								mUrl,
								"http://k.sinaimg.cn/n/edu/transform/500/w300h200/20181221/dvsb-hqnkyps2294328.jpg/w150h100f1t0l0q100syf.jpg",
								0);
						break;
					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(R.drawable.read_weixin,
								(int) (bwMain * 1.1));
						break;
					}
					return true;
				}
			});

			mBtnsRow.addView(kouyuBtn);

			myImageBtn Btn2 = new myImageBtn(mbobo);
			Btn2.setImageAndSize(R.drawable.read_friends, (int) (bwMain * 1.1));
			Btn2.setClickable(true);
			Btn2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(
								R.drawable.read_friends_2,
								(int) (bwMain * 1.1));
						break;
					case MotionEvent.ACTION_UP:
						((myImageBtn) v).setImageAndSize(
								R.drawable.read_friends, (int) (bwMain * 1.1));
						mbobo.qLib.sendURLToWeiXin("找到一个学外语好软件",
								"时代在变，但外语学习艰苦、枯燥、聋哑等问题从没得到过解决：一是没有语境的难题；二是学习单元的难题；",
								mUrl,
								"http://k.sinaimg.cn/n/edu/transform/500/w300h200/20181221/dvsb-hqnkyps2294328.jpg/w150h100f1t0l0q100syf.jpg",
								1);
						break;
					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(R.drawable.read_friends,
								(int) (bwMain * 1.1));
						break;
					}
					return true;
				}
			});

			mBtnsRow.addView(Btn2);

			myImageBtn autoBtn = new myImageBtn(mbobo);
			autoBtn.setImageAndSize(R.drawable.read_qq, (int) (bwMain * 1.1));
			autoBtn.setClickable(true);
			autoBtn.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						((myImageBtn) v).setImageAndSize(R.drawable.read_qq_2,
								(int) (bwMain * 1.1));
						break;
					case MotionEvent.ACTION_UP:
						((myImageBtn) v).setImageAndSize(R.drawable.read_qq,
								(int) (bwMain * 1.1));
						// Unlike the first two buttons, this one goes through ShareUrl and passes
						// an app name as its last argument in place of a number.
						mbobo.qLib.ShareUrl("找到一个学外语好软件",
								"时代在变，但外语学习艰苦、枯燥、聋哑等问题从没得到过解决："
										+ "一是没有语境的难题；二是学习单元的难题；",
								mUrl,
								"http://k.sinaimg.cn/n/edu/transform/500/w300h200/20181221/dvsb-hqnkyps2294328.jpg/w150h100f1t0l0q100syf.jpg",
								"句句APP");
						break;
					case MotionEvent.ACTION_CANCEL:
						((myImageBtn) v).setImageAndSize(R.drawable.read_qq,
								(int) (bwMain * 1.1));
						break;
					}
					return true;
				}
			});

			mBtnsRow.addView(autoBtn);

			pauseBox.addView(mBtnsRow,
					new TableLayout.LayoutParams(FP, WC));
		}
	}



	public void setBmpBlank() {
		// Loads the icons only once; clearMemory nulls bmpBtn1 so the next call decodes them
		// again. A throw partway through can leave bmpBtn1 set while bmpBtn2 stays null.
		if (bmpBtn1 == null)
			try {
				Bitmap bmp0 = BitmapFactory.decodeResource(
						mbobo.getResources(), R.drawable.top_exit3_3);
				// Scale factors map each source dimension to getPX(45) pixels; a 90-pixel-wide
				// source with getPX(45) at 45 gives 0.5.
				float scaleWidth = (float) mbobo.getPX(45) / bmp0.getWidth();
				float scaleHeight = (float) mbobo.getPX(45) / bmp0.getHeight();
				Matrix matrix = new Matrix();
				/** resize the icon **/
				matrix.postScale(scaleWidth, scaleHeight);
				bmpBtn1 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(),
						bmp0.getHeight(), matrix, true);
				// createBitmap can hand back the source itself, so the source is recycled only
				// when a new bitmap was made.
				if(bmpBtn1 != bmp0) bmp0.recycle();
				bmp0 = BitmapFactory.decodeResource(mbobo.getResources(),
						R.drawable.top_goback);
				scaleWidth = (float) mbobo.getPX(45) / bmp0.getWidth();
				scaleHeight = (float) mbobo.getPX(45) / bmp0.getHeight();
				Matrix matrix2 = new Matrix();
				/** resize the icon **/
				matrix2.postScale(scaleWidth, scaleHeight);
				bmpBtn2 = Bitmap.createBitmap(bmp0, 0, 0, bmp0.getWidth(),
						bmp0.getHeight(), matrix2, true);
				if(bmpBtn2 != bmp0) bmp0.recycle();
			} catch (Throwable t) {

			}
	}

	public void clearMemory() {
		if (bmpBtn1 != null) {
			bmpBtn1.recycle();
			bmpBtn1 = null;
		}
		if (bmpBtn2 != null) {
			bmpBtn2.recycle();
			bmpBtn2 = null;
		}
		stopWeb();
	}



	private class myWebViewClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Only the first started page whose URL holds .html, .php or .htm becomes the root;
			// later pages never replace it.
			if (preUrl.equals("auto")) {
				if (url.indexOf(".html") != -1 || url.indexOf(".php") != -1
						|| url.indexOf(".htm") != -1) {
					preUrl = url;
				}
			}

			// The test is a substring one: a URL counts as root when the stored root text contains
			// it. While preUrl is still "auto", ordinary URLs make isRootUrl false.
			if (preUrl.indexOf(url) != -1) {
				isRootUrl = true;
			} else {
				isRootUrl = false;
			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean rv = false;
			int t1 = url.indexOf("http");
			int t0 = url.indexOf("alipays");
			// Only URLs starting with "http" or "alipays" are handled here and return true. Other
			// schemes return false and are left to the WebView.
			if (t0 == 0 || t1 == 0) {
				rv = true;
				int t2 = url.indexOf(".mp3");
				if (t2 <= 0)
					t2 = url.indexOf(".mp4");
				if (t2 <= 0)
					t2 = url.indexOf(".3gp");
				int t3 = url.indexOf(".flv");
				if (t3 <= 0)
					t3 = url.indexOf(".f4v");
				if (t3 <= 0)
					t3 = url.indexOf(".rm");

				// A URL containing .flv, .f4v or .rm gets a dialog and is not loaded; one
				// containing .apk goes to UpdateManager; anything else loads in this same view.
				if (t1 >= 0 && t3 > 0) {
					mbobo.ShowDlg1("本版本不支持此文件格式，请升级到最新版本");
				} else {
					int t4 = url.indexOf(".apk");
					if (t1 >= 0 && t4 > 0) {
						UpdateManager m = new UpdateManager(mbobo);
						m.showNoticeDialog_ebooks("下载apk", url);
					} else
						view.loadUrl(url);
				}

			}

			return rv;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Handle the error
			Toast.makeText(mbobo, "对不起，出错了!" + description, Toast.LENGTH_LONG).show();
		}

	}

	private class alipayClient extends WebViewClient {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean rv = false;
			// Ordinary web links return false and stay in the WebView; any other scheme is handed
			// to the system as a browsable VIEW intent.
			if (url.startsWith("http:") || url.startsWith("https:")) {
				rv = false;
			} else {
				rv = true;
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component leaves the choice of target app to intent resolution.
					intent.setComponent(null);
					mbobo.startActivity(intent);
				} catch (Throwable t) {
					mbobo.ShowDlg1("亲！打开支付宝出错了！");
				}
			}
			return rv;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Handle the error
			Toast.makeText(mbobo, "对不起，出错了!" + description, Toast.LENGTH_LONG).show();
		}

	}

	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			// Matches on the URL ending only, so a whitelisted type followed by a query string
			// falls through to the unsupported-format dialog.
			if (url.endsWith(".mp4") || url.endsWith(".3gp")

					|| url.endsWith(".mp3") || url.endsWith(".3e")
					|| url.endsWith(".3ev") || url.endsWith(".3ee")
					|| url.endsWith(".3eb") || url.endsWith(".3ep")
					|| url.endsWith(".lrc") || url.endsWith(".lrd")
					|| url.endsWith(".srt")) {
				String filename = url;
				int t1 = filename.lastIndexOf("/");
				// Keeps the text after the last '/'; with no '/', lastIndexOf gives -1 and the
				// whole URL becomes the name.
				filename = filename.substring(t1 + 1, filename.length());

				// Skips any name already contained in downloadFiles, so a repeated link starts no
				// second download during the panel's life.
				if (downloadFiles.indexOf(filename) == -1) {
					downloadFiles += filename;
					myDownBoboTalk downfile = new myDownBoboTalk(mbobo);
					mbobo.ShowDlg1("开始下载" + filename + ",请稍侯!");
					// The file is saved under the Download/ folder using that name.
					downfile.execute(url, "Download/" + filename);
				}
			} else {
				mbobo.ShowDlg1("本软件不支持你指定的文件格式下载");
			}
		}
	}

}
