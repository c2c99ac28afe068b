/*
 * Exercises the pad that the sample lesson opens to sell its writer's e-book. openBuyPad launches
 * a registered user, opens the sample book directly through showJujuBookMain, scrolls to its last
 * row, taps 点击观看 and calls buyWriter, then waits for the pad's server data. The first test checks
 * the book details and cover, the preview intent, the purchase page URL, a refused download before
 * payment, and a download once a stub call has recorded a purchase. The second test checks that X
 * and BACK remove only this pad and leave the lesson open.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 购买电子书 (buyVipPad) of the sample lesson: the book from getWriterInfo.php, preview, purchase and download. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone screen: the pad draws its cover 300x485 px
public class BuyPadTest {
	/**
	 * This id must match both the userid in the purchase URL and the one sent to the stub buy
	 * call.
	 */
	static final String ID = "13912345678";

	/** Opens the sample book as its row in 本地 does, its lesson by 点击观看, then the lesson's buy pad. */
	private AppDriver openBuyPad() throws Exception {
		AppDriver app = new AppDriver();
		app.launchRegistered(ID, "123456", "小明");
		app.activity.showJujuBookMain(-1, app.activity.getFilesDir().getCanonicalPath() + "/示例六级听力考试_2021年6月/");
		app.settle(500);
		ListView book = app.activity.jujupad.mListView;
		// The 点击观看 button is on the book's last row, so selecting that row brings it into view for
		// tap.
		book.setSelection(book.getCount() - 1);
		app.settle(300);
		app.tap("点击观看");
		app.settle(1000);
		// buyWriter is called directly instead of through the lesson's controls. The long settle
		// lets the book details and cover arrive.
		app.activity.wybpad.buyWriter();
		app.settle(1500);
		return app;
	}

	private static View button(AppDriver app, int i) {
		View pad = app.activity.wybpad.userpad;
		// The pad's buttons sit inside the first child of userBtmBox. The tests use 0 for 预览, 1
		// for 购买 and 2 for 下载.
		return ((ViewGroup) ((ViewGroup) pad.findViewById(R.id.userBtmBox)).getChildAt(0)).getChildAt(i);
	}

	@Test
	public void showsBookPreviewsRefusesUnpaidDownloadThenDownloadsAndOpensBoughtBook() throws Exception {
		AppDriver app = openBuyPad();
		app.saveScreen(new File("target/buypad.png"));
		assertTrue(app.screenText().contains("书名:示例六级听力考试（2021年6月）\r\n作者:示例作者\r\n价格:9.90元\r\n\r\n介绍:三句英语听力示例，每句都有中文翻译。"));
		ViewGroup icon = (ViewGroup) app.activity.wybpad.userpad.findViewById(R.id.iconBox);
		assertEquals(1, icon.getChildCount());
		assertNotNull(((ImageView) icon.getChildAt(0)).getDrawable());
		// The cover must also exist at the local path getLocalPath derives from its URL, which
		// shows it was stored and not only drawn.
		assertTrue(new File(app.activity.getLocalPath("http://vip.ebookstore.example/pic/icon1.jpg")).exists());

		app.tap(button(app, 0)); // 预览
		Intent preview = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, preview.getAction());
		assertEquals("http://vip.ebookstore.example/books/preview.html", preview.getDataString());

		app.tap(button(app, 1)); // 购买
		String pay = shadowOf(app.activity.wybpad.webpad.mWeb).getLastLoadedUrl();
		assertTrue(pay, pay.startsWith("http://vip.lessons.example/mphp_writer/m_buyVip.php?userid=" + ID
				+ "&teacherid=13800138000&niname=示例六级听力考试（2021年6月）&r="));
		assertTrue(pay.endsWith("&price=9.90&bookid=0"));
		// BACK closes the purchase web page that 购买 loaded.
		app.back();
		assertNull(app.activity.wybpad.webpad);

		// The pad is opened afresh so its download button can be tapped.
		app.activity.wybpad.buyWriter();
		app.settle(1500);
		app.tap(button(app, 2)); // 下载
		app.settle(1000);
		// Without a recorded purchase the download is refused with this toast, and no book opens.
		assertEquals("请购买后，再下载电子书！", AppDriver.latestToast());
		assertNull(app.activity.jujupad);

		// The stub server records a purchase of book id 0 from this writer for this user. After
		// that, the same 下载 tap succeeds.
		AppDriver.http("http://localhost/stub/buy?userid=" + ID + "&writer=13800138000&bookid=0&end=2099-12-31");
		app.tap(button(app, 2));
		app.settle(2000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the download's progress dialog
		// The downloaded book is expected unpacked in this folder under the files dir, and the
		// book pad must be opened on that path.
		String fold = app.activity.getFilesDir().getCanonicalPath() + "/hvip.ebookstore.examplebookstest1/";
		assertTrue(new File(fold + "index.txt").exists());
		assertEquals(fold, app.activity.jujupad.bookPath);
		assertTrue(app.screenText().contains("这是随软件附带的示例电子书"));
		assertNull(app.activity.wybpad); // the lesson gave way to the book, so BACK closes the book
		app.back();
		assertNull(app.activity.jujupad);
	}

	@Test
	public void xAndBackCloseTheBuyPadOnly() throws Exception {
		AppDriver app = openBuyPad();
		View pad = app.activity.wybpad.userpad;
		// The first child of inputTopBox is the pad's X.
		app.tap(((ViewGroup) pad.findViewById(R.id.inputTopBox)).getChildAt(0)); // X
		assertNull(app.activity.wybpad.userpad);
		// A null parent shows the pad's view was detached from the layout, not merely hidden.
		assertNull(pad.getParent());
		app.activity.wybpad.buyWriter();
		app.settle(1000);
		// With the pad reopened, BACK closes it and leaves the lesson pad in place.
		app.back();
		assertNull(app.activity.wybpad.userpad);
		assertNotNull(app.activity.wybpad);
	}
}
