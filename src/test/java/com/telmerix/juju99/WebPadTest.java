/*
 * Tests the in-app web pad, opened from the 听力资料下载 row of the 下载 list. The WebView's part is
 * played by calling the clients the pad set through ShadowWebView. Those clients are its chrome
 * client for progress, its view client for link choices and its download listener. The stub server
 * serves SITE from stubs/www/download, so downloaded files can be checked against the served ones
 * by length. The tests cover the progress text, back and close navigation, media downloads into
 * the Download folder, refusal of other types, and the install prompt for apk links.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The in-app web pad, opened from the link list's net row. Robolectric's WebView loads nothing, so the
 * tests call the clients the pad sets as the WebView would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WebPadTest {
	/**
	 * The stub server serves any host by path from stubs/www, so files here come from
	 * stubs/www/download.
	 */
	static final String SITE = "http://www.pad-server.example/download/";

	private AppDriver openDownloadPage() throws Exception {
		AppDriver app = new AppDriver();
		app.launchRegistered("13912345678", "123456", "小明");
		// The downloads checked below are written under this folder, so it is created first.
		new File(Environment.getExternalStorageDirectory(), "Download").mkdirs(); // as on every device
		app.tap("下载");
		app.settle(1500);
		// The text view sits inside the tappable row, so its parent is tapped.
		app.tap((View) app.byText("听力资料下载").getParent());
		return app;
	}

	private static View topButton(AppDriver app, int i) {
		// On the web pad's top bar, child 0 is X and child 3 is the back image.
		return ((ViewGroup) app.activity.webpad.findViewById(R.id.inputTopBox)).getChildAt(i);
	}

	@Test
	public void pageShowsProgressGoesBackAndCloses() throws Exception {
		AppDriver app = openDownloadPage();
		WebView web = app.activity.webpad.mWeb;
		ShadowWebView sw = shadowOf(web);
		assertEquals("http://www.pad-server.example/links/download.html", sw.getLastLoadedUrl());
		// The pad shows the percentage while loading and removes the line at 100.
		sw.getWebChromeClient().onProgressChanged(web, 40);
		assertTrue(app.screenText().contains("页面加载...40%"));
		sw.getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(app.screenText().contains("页面加载"));
		app.saveScreen(new File("target/webpad.png"));

		// Going back needs history, so two entries are pushed and goBack lands on download.html,
		// the earlier one.
		sw.pushEntryToHistory("http://www.pad-server.example/links/download.html"); // pages the WebView has shown
		sw.pushEntryToHistory("http://www.pad-server.example/links/index.html");
		app.tap(topButton(app, 3)); // the back image
		assertEquals(1, sw.getGoBackInvocations());
		assertEquals("http://www.pad-server.example/links/download.html", web.getOriginalUrl());
		app.tap(topButton(app, 0)); // X
		assertNull(app.activity.webpad);
		// Closing the pad also leaves subListBox empty.
		assertEquals(0, ((LinearLayout) app.activity.findViewById(R.id.subListBox)).getChildCount());

		app.tap((View) app.byText("听力资料下载").getParent());
		// The first back closes the web pad, and the second asks whether to quit.
		app.back();
		assertNull(app.activity.webpad);
		app.back();
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void mediaLinkDownloadsToDownloadFolder() throws Exception {
		AppDriver app = openDownloadPage();
		WebView web = app.activity.webpad.mWeb;
		ShadowWebView sw = shadowOf(web);
		// The client claims the mp3 link but loads it itself, which the shadow records as the last
		// URL.
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, SITE + "sample.mp3"));
		assertEquals(SITE + "sample.mp3", sw.getLastLoadedUrl());
		// This is the call a WebView makes for an attachment response; the stub server marks mp3
		// files as attachments.
		sw.getDownloadListener().onDownloadStart(SITE + "sample.mp3", "", "attachment", "audio/mpeg", 2304);
		assertEquals("开始下载sample.mp3,请稍侯!", AppDriver.latestToast());
		// Gives the download time to finish before the file is checked.
		app.settle(1500);
		File mp3 = new File(Environment.getExternalStorageDirectory(), "Download/sample.mp3");
		// Equal lengths mean the whole served file was written.
		assertEquals(new File("stubs/www/download/sample.mp3").length(), mp3.length());
		assertEquals("下载成功完成!(sample.mp3)", AppDriver.latestToast());
		// Text2 shows the download progress, which ends at 100%.
		assertEquals("文件下载:100%", ((TextView) app.activity.findViewById(R.id.Text2)).getText().toString());
	}

	@Test
	public void apkLinkAsksToInstallAndOtherTypesAreRefused() throws Exception {
		AppDriver app = openDownloadPage();
		WebView web = app.activity.webpad.mWeb;
		ShadowWebView sw = shadowOf(web);
		// An unsupported type is refused by the download listener, whereas flv is refused at the
		// link stage with a different toast.
		sw.getDownloadListener().onDownloadStart(SITE + "sample.zip", "", "attachment", "application/zip", 158);
		assertEquals("本软件不支持你指定的文件格式下载", AppDriver.latestToast());
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, SITE + "film.flv"));
		assertEquals("本版本不支持此文件格式，请升级到最新版本", AppDriver.latestToast());
		// Nothing is written for a refused type.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/sample.zip").exists());

		// An apk link asks first; confirming downloads the file and then starts an install intent.
		assertTrue(sw.getWebViewClient().shouldOverrideUrlLoading(web, SITE + "sample.apk"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载并安装？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1500);
		Intent install = shadowOf(app.activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data path points at the downloaded apk, which matches the served file in
		// length.
		assertEquals(new File("stubs/www/download/sample.apk").length(), new File(install.getData().getPath()).length());
	}
}
