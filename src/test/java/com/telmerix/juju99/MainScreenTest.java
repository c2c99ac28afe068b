/*
 * Robolectric tests of a registered user's main screen, on a 360×640 dp configuration with native
 * graphics so that bitmaps and saved screenshots hold real pixels. Before each test, device()
 * starts the backend stub. Each test then builds an AppDriver, launches the activity as a
 * registered user and inspects views by id (frontBox, daohangbar, myPager, listBox02) or by
 * visible screen text. The first test registers by hand through the stub and stores the login line
 * before launch; the other tests use launchRegistered. A tab counts as selected only when its text
 * colour equals RED exactly.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;
import com.telmerix.juju99.stubs.BackendServer;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The main screen of a registered user: splash, the 本地/下载 tabs and pager, and BACK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class MainScreenTest {
	/**
	 * Color.rgb sets alpha to 255, so this is opaque pure red; the tab checks compare colours with
	 * == and accept no near match.
	 */
	static final int RED = Color.rgb(255, 0, 0);

	/** The backend replacement answers the test's own calls before the app starts. */
	@Before
	public void device() {
		BackendServer.start();
	}

	/**
	 * Checks the splash first, then the main screen after settling, then that the wake lock
	 * follows pause and resume.
	 */
	@Test
	public void registeredUserSeesSplashThenLocalAndLinkPages() throws Exception {
		AppDriver app = new AppDriver();
		// The stub learns the user first, so the login call below is made for a userid and sn it
		// already holds.
		AppDriver.http("http://localhost/stub/adduser?userid=13800000001&sn=123456&niname=ann");
		String line = AppDriver.http("http://vip.regserver.example/oss/coolLogin.php?userid=13800000001&sn=123456");
		// commit() writes synchronously, so coolstr is in the user_sn preferences before launch()
		// starts the activity; mode 0 is MODE_PRIVATE.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_sn", 0).edit().putString("coolstr", line).commit();
		app.launch();
		// Saved before any settling, while the splash still covers the screen.
		app.saveScreen(new File("target/main-splash.png"));
		ViewGroup front = (ViewGroup) app.activity.findViewById(R.id.frontBox);
		// The splash is taken as frontBox's first child and must match frontBox's width and height
		// exactly.
		myImageBtn splash = (myImageBtn) front.getChildAt(0);
		assertEquals(front.getWidth(), splash.getWidth());
		assertEquals(front.getHeight(), splash.getHeight());
		// One pixel at (4, 4) is compared with the same pixel decoded from the bookjpg.jpg asset,
		// using assertNear's tolerance rather than exact equality.
		Bitmap shown = ((BitmapDrawable) splash.getDrawable()).getBitmap();
		Bitmap asset = BitmapFactory.decodeStream(app.activity.getAssets().open("bookjpg.jpg"));
		assertNear(asset.getPixel(4, 4), shown.getPixel(4, 4));

		// After 3000 ms of settling, the test expects frontBox to be empty and the 本地 tab to be
		// red.
		app.settle(3000);
		app.saveScreen(new File("target/main-screen.png"));
		assertEquals(0, front.getChildCount());
		assertEquals(RED, tab(app, "本地").getCurrentTextColor());
		assertTrue(page(app, 0).getChildAt(0) instanceof pcPad);
		assertTrue(page(app, 1).getChildAt(0) instanceof wybQQPad);
		assertTrue(app.screenText().contains("示例六级听力考试_2021年6月"));
		assertTrue(app.screenText().contains("句句英语听力群"));

		// The most recently created wake lock is taken as the screen-on lock; it must be released
		// on pause and held again on resume.
		PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
		assertTrue(screenOn.isHeld());
		app.controller.pause();
		assertFalse(screenOn.isHeld());
		app.controller.resume();
		assertTrue(screenOn.isHeld());
	}

	/**
	 * Tapping a tab must move the pager and turn only that tab red; setting the page directly must
	 * repaint the tabs the same way.
	 */
	@Test
	public void tabsAndSwipeTurnThePageAndRedTheTab() throws Exception {
		AppDriver app = new AppDriver();
		app.launchRegistered("13800000002", "123456", "bob");
		ViewPager pager = (ViewPager) app.activity.findViewById(R.id.myPager);
		app.tap(tab(app, "下载"));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(RED, tab(app, "下载").getCurrentTextColor());
		assertFalse(tab(app, "本地").getCurrentTextColor() == RED);
		app.tap(tab(app, "本地"));
		assertEquals(0, pager.getCurrentItem());
		assertEquals(RED, tab(app, "本地").getCurrentTextColor());
		assertFalse(tab(app, "下载").getCurrentTextColor() == RED);
		pager.setCurrentItem(1); // as a swipe ends
		// The colours are read after settling, so they must follow the pager's page even when no
		// tab was tapped.
		app.settle(300);
		assertEquals(RED, tab(app, "下载").getCurrentTextColor());
		assertFalse(tab(app, "本地").getCurrentTextColor() == RED);
	}

	/**
	 * BACK opens a confirmation dialog: the negative button leaves the activity running and the
	 * positive button finishes it.
	 */
	@Test
	public void backOnMainScreenAsksBeforeExit() throws Exception {
		AppDriver app = new AppDriver();
		app.launchRegistered("13800000003", "123456", "cat");
		app.back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle(100);
		assertFalse(app.activity.isFinishing());
		app.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(100);
		assertTrue(app.activity.isFinishing());
	}

	/**
	 * Every child of daohangbar is cast to TextView, and the first whose text equals text exactly
	 * is returned.
	 */
	private static TextView tab(AppDriver app, String text) {
		ViewGroup bar = (ViewGroup) app.activity.findViewById(R.id.daohangbar);
		for (int i = 0; i < bar.getChildCount(); i++)
			if (((TextView) bar.getChildAt(i)).getText().toString().equals(text))
				return (TextView) bar.getChildAt(i);
		// Fails the test, rather than returning null, when no tab carries that text.
		throw new AssertionError("no tab " + text);
	}

	/** The listBox02 of the pager's page at that position. */
	private static ViewGroup page(AppDriver app, int position) {
		// pageView is indexed by pager position, so position 0 is the 本地 page and 1 the 下载 page;
		// an index outside the array throws.
		return (ViewGroup) app.activity.pageView[position].findViewById(R.id.listBox02);
	}

	/**
	 * Sums the absolute red, green and blue differences and ignores alpha; the check passes below
	 * 24. Example: 0xFF102030 against 0xFF182838 gives 8 + 8 + 8 = 24, which fails, while a total
	 * of 23 would pass.
	 */
	private static void assertNear(int want, int got) {
		int d = Math.abs(Color.red(want) - Color.red(got)) + Math.abs(Color.green(want) - Color.green(got))
				+ Math.abs(Color.blue(want) - Color.blue(got));
		assertTrue(Integer.toHexString(want) + " vs " + Integer.toHexString(got), d < 24);
	}
}
