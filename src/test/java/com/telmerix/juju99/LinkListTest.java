/*
 * Tests the 下载 tab's list of links fetched from the server. It checks the text and icon of each
 * row and which rows start an outside activity, load into the in-app web pad, or do nothing. It
 * also covers the 指南 and 我的 buttons under the list. openTab launches a registered user, taps 下载
 * and waits for the list, and row finds the box holding a title, whose tap handler the tests
 * reach. The last test binds the mail row onto the QQ group row's recycled view to check that the
 * tap handler follows the new data.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The 下载 tab: the link list from the server, what each row opens, and the 指南 / 我的 buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LinkListTest {

	private AppDriver openTab() throws Exception {
		AppDriver app = new AppDriver();
		app.launchRegistered("13912345678", "123456", "小明");
		app.tap("下载");
		// The settle lets the list and its icons arrive from the server.
		app.settle(1500);
		return app;
	}

	/** The row box (myListItem) that holds a title. */
	private static View row(AppDriver app, String title) {
		return (View) app.byText(title).getParent();
	}

	@Test
	public void listShowsLinksWithIconsAndEachKindOpensWhatTheCodeSays() throws Exception {
		AppDriver app = openTab();
		app.saveScreen(new File("target/links.png"));
		String screen = app.screenText();
		assertTrue(screen, screen.contains("句句英语听力群\n群号:100200300\r\n每天一句英语听力，群里交流学习心得"));
		assertTrue(screen.contains("微信中搜公众号:jujutingli"));
		assertTrue(screen.contains("联系我们\n邮箱: service@pad-server.example"));
		ImageView qqIcon = (ImageView) row(app, "句句英语听力群").findViewById(R.id.image1);
		// A BitmapDrawable shows the icon was decoded from downloaded data.
		assertTrue(qqIcon.getDrawable() instanceof BitmapDrawable); // icon1.jpg downloaded from the server

		app.tap(row(app, "句句英语听力群"));
		Intent qq = shadowOf(app.activity).getNextStartedActivity();
		// The QQ group row opens QQ's own URL scheme with the group link URL-encoded inside it,
		// which is why the key ends in %26k%3D form.
		assertTrue(qq.getDataString(), qq.getDataString().startsWith("mqqopensdkapi://bizAgent/qm/qr?url="));
		assertTrue(qq.getDataString().endsWith("%26k%3DstubQQGroupKey0001"));

		app.tap(row(app, "句句学习网站"));
		Intent web = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.pad-server.example/links/index.html", web.getDataString());
		// 网盘课件 opens the same page as 句句学习网站.
		app.tap(row(app, "网盘课件"));
		assertEquals("http://www.pad-server.example/links/index.html",
				shadowOf(app.activity).getNextStartedActivity().getDataString());

		app.tap(row(app, "句句听力公众号"));
		app.tap(row(app, "联系我们"));
		// Neither 公众号 nor 联系我们 starts an activity or opens the web pad. One null check covers both
		// taps, because any activity they started would still be queued.
		assertNull(shadowOf(app.activity).getNextStartedActivity());
		assertNull(app.activity.webpad);

		app.tap(row(app, "听力资料下载"));
		assertNotNull(app.activity.webpad);
		assertEquals("http://www.pad-server.example/links/download.html",
				shadowOf(app.activity.webpad.mWeb).getLastLoadedUrl());
		assertTrue(app.screenText().contains("听力资料下载"));
		// 听力资料下载 loads its page inside the app instead of starting an outside activity.
		assertNull(shadowOf(app.activity).getNextStartedActivity());
	}

	@Test
	public void guideOpensHelpPageAndMineOpensUserPad() throws Exception {
		AppDriver app = openTab();
		// Child 0 of this box is 指南 and child 1 is 我的.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) app.activity.qqpad.findViewById(R.id.btnBoxs)).getChildAt(0);
		app.tap(buttons.getChildAt(0));
		// The guide is a page bundled in the app's assets.
		assertEquals("file:///android_asset/help.html", shadowOf(app.activity.webpad.mWeb).getLastLoadedUrl());
		assertTrue(app.screenText().contains("句句APP操作指南"));
		app.back();
		assertNull(app.activity.webpad);

		app.tap(buttons.getChildAt(1));
		app.settle(1000);
		assertNotNull(app.activity.userpad);
		assertTrue(app.screenText().contains("我的信息"));
	}

	@Test
	public void mailRowBoundOnARecycledRowOpensNothing() throws Exception {
		AppDriver app = openTab();
		wybQQPad pad = app.activity.qqpad;
		View qqRow = (View) row(app, "句句英语听力群").getParent();
		// Position 5 is the mail row, bound here onto the QQ row's view. Tapping it must start
		// nothing, so the QQ row's handler must not carry over.
		View mail = pad.mAdapter.getView(5, qqRow, pad.listView);
		app.tap(mail.findViewById(R.id.myListItem));
		assertNull(shadowOf(app.activity).getNextStartedActivity());
	}
}
