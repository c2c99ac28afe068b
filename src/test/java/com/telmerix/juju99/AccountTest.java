/*
 * Runs the app end to end under Robolectric against the backend replacement, driving it through
 * its screens by touch and text. Each test checks both the screen and the account held in the
 * activity's mySN. New users reach the registration or login pad by tapping 同意 and 下一步 after the
 * privacy notice. The stub's control pages add users, set VIP levels and return the SMS that was
 * sent. The helpers find visible views by exact text or by edit-box hint, and tap them by
 * dispatching a touch at the view's centre through the window.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.File;
import com.telmerix.juju99.stubs.BackendServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** First-run registration, login of a known number and the account check at each later start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AccountTest {
	/** The backend replacement answers the test's own calls before the app starts. */
	@Before
	public void device() {
		BackendServer.start();
		AppDriver.http("http://localhost/stub/reset"); // numbers that other test classes registered are new again
	}

	@Test
	public void newUserRegistersWithTheTextedCode() throws Exception {
		AppDriver app = register("13900000001", "123456");
		assertTrue(ShadowToast.showedToast("恭喜小伙伴!成功注册!"));
		app.saveScreen(new File("target/acct-registered.png"));
		assertMainScreen(app);
		assertEquals("13900000001", app.activity.mSN.userID);
		assertEquals("小禾", app.activity.mSN.niName);
		assertEquals(0, app.activity.mSN.mVip);
		// The account check page answers [have] for a registered number; the next test shows it
		// answering [new] for an unknown one.
		assertEquals("[have]", AppDriver.http("http://vip.regserver.example/oss/coolCheckUser.php?userid=13900000001"));
	}

	@Test
	public void registrationRefusesWrongCodeAndShortPassword() throws Exception {
		String phone = "13900000002";
		AppDriver app = toRegPad(phone);
		tap(app, exact(app, "发验证码到手机"));
		// Takes as the code the four digits that follow the message's leading non-digits; the
		// wrong code is whichever of 1000 and 1001 differs from it.
		String code = AppDriver.http("http://localhost/stub/sms?mobile=" + phone).replaceAll("^\\D*(\\d{4})\\D.*$", "$1");
		edit(app, "呢称").setText("小禾");
		edit(app, "自设密码").setText("123456");
		edit(app, "验证码").setText(code.equals("1000") ? "1001" : "1000");
		tap(app, exact(app, "免费注册/登录"));
		// Each refusal is tried with the other field valid, so the toast can come from only one
		// check.
		assertEquals("验证不正确!", AppDriver.latestToast());
		edit(app, "验证码").setText(code);
		edit(app, "自设密码").setText("12345");
		tap(app, exact(app, "免费注册/登录"));
		assertEquals("密码长度不足!", AppDriver.latestToast());
		// After both refusals, neither the server nor the stored account holds the number.
		assertEquals("[new]", AppDriver.http("http://vip.regserver.example/oss/coolCheckUser.php?userid=" + phone));
		assertEquals("", app.activity.mSN.userID);
	}

	@Test
	public void nextStartSkipsRegistrationAndTakesVipFromServer() throws Exception {
		String phone = "13900000003";
		register(phone, "654321");
		// VIP is set on the server only after registering, so only the account check at the next
		// start can bring it into the app.
		AppDriver.http("http://localhost/stub/setvip?userid=" + phone + "&vip=4&end=2999-12-31");
		AppDriver again = start();
		// With a stored account, the start does not show the privacy notice.
		assertFalse(again.screenText().contains("个人信息保护指引"));
		again.settle(3000);
		assertMainScreen(again);
		assertEquals(4, again.activity.mSN.mVip);
		assertEquals("2999-12-31", again.activity.mSN.mVipEnd);
	}

	@Test
	public void accountCheckEndsAnExpiredOrRevokedVip() throws Exception {
		String phone = "13900000004";
		register(phone, "654321");
		AppDriver.http("http://localhost/stub/setvip?userid=" + phone + "&vip=4&end=2999-12-31");
		assertEquals(4, start().activity.mSN.mVip);
		// A past end date makes the check end the VIP with a toast, and level and date go back to
		// the values clearSN sets.
		AppDriver.http("http://localhost/stub/setvip?userid=" + phone + "&vip=4&end=2000-01-01");
		AppDriver expired = start();
		assertTrue(ShadowToast.showedToast("VIP会员已过期，请续期!"));
		assertEquals(0, expired.activity.mSN.mVip);
		assertEquals("0000-00-00", expired.activity.mSN.mVipEnd);
		expired.settle(3500);
		assertMainScreen(expired);

		// the password changed on the server: the check answers [error] and VIP ends, without a toast
		AppDriver.http("http://localhost/stub/setvip?userid=" + phone + "&vip=4&end=2999-12-31");
		assertEquals(4, start().activity.mSN.mVip);
		// Re-adding the user with another password leaves the stored password stale. VIP is set
		// again, so the failed check is the only cause of level 0.
		AppDriver.http("http://localhost/stub/adduser?userid=" + phone + "&sn=999999&niname=x");
		AppDriver.http("http://localhost/stub/setvip?userid=" + phone + "&vip=4&end=2999-12-31");
		assertEquals(0, start().activity.mSN.mVip);
	}

	@Test
	public void knownNumberLogsInWithItsPassword() throws Exception {
		String phone = "13900000005";
		AppDriver.http("http://localhost/stub/adduser?userid=" + phone + "&sn=246810&niname=tom");
		AppDriver app = new AppDriver();
		app.launch();
		app.settle(3500);
		tap(app, exact(app, "同意"));
		edit(app, "手机号").setText(phone);
		tap(app, exact(app, "下一步"));
		// One digit off the stub's password, so the login is refused and no account is kept.
		edit(app, "密码").setText("246811");
		tap(app, exact(app, "登录"));
		assertEquals("手机号或密码不正确!", AppDriver.latestToast());
		assertEquals("", app.activity.mSN.userID);
		edit(app, "密码").setText("246810");
		tap(app, exact(app, "登录"));
		app.settle(3500);
		assertMainScreen(app);
		assertEquals(phone, app.activity.mSN.userID);
		assertEquals("tom", app.activity.mSN.niName);
	}

	/** A later start with the same app data, given time for the account check to come back. */
	private static AppDriver start() {
		AppDriver app = new AppDriver();
		app.launch();
		app.settle(1500);
		return app;
	}

	/** From the start as a new user: privacy notice, 同意, phone, 下一步 (new number) → the registration pad. */
	private static AppDriver toRegPad(String phone) {
		AppDriver app = new AppDriver();
		app.launch();
		app.settle(3500);
		tap(app, exact(app, "同意"));
		edit(app, "手机号").setText(phone);
		tap(app, exact(app, "下一步"));
		// Fails unless the registration pad for this number has opened.
		exact(app, "用户号:" + phone);
		return app;
	}

	/** Registers a new number with the code the SMS gateway received, and waits past the splash. */
	private static AppDriver register(String phone, String password) {
		AppDriver app = toRegPad(phone);
		tap(app, exact(app, "发验证码到手机"));
		String sms = AppDriver.http("http://localhost/stub/sms?mobile=" + phone);
		edit(app, "验证码").setText(sms.replaceAll("^\\D*(\\d{4})\\D.*$", "$1"));
		edit(app, "呢称").setText("小禾");
		edit(app, "自设密码").setText(password);
		tap(app, exact(app, "免费注册/登录"));
		app.settle(3500);
		return app;
	}

	private static void assertMainScreen(AppDriver app) {
		assertNotNull(find(app.root(), "本地", false));
		assertNotNull(find(app.root(), "下载", false));
		// The main screen shows 本地 and 下载 with nothing in frontBox, so no pad is left over it.
		assertEquals(0, ((ViewGroup) app.activity.findViewById(R.id.frontBox)).getChildCount());
	}

	/** A finger down and up at the view's centre, dispatched through the window as a real touch is. */
	private static void tap(AppDriver app, View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Window coordinates of the centre, because the event goes to the root and has to hit-test
		// down to the view.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			// Down and up carry the same position, and settle runs once after both.
			MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
			app.root().dispatchTouchEvent(e);
			e.recycle();
		}
		app.settle(1000);
	}

	/** The shown view whose text is exactly the given text. */
	private static View exact(AppDriver app, String text) {
		View f = find(app.root(), text, false);
		if (f == null)
			throw new AssertionError("no view shows \"" + text + "\" on:\n" + app.screenText());
		return f;
	}

	/** The shown edit box whose hint starts with the given text. */
	private static EditText edit(AppDriver app, String hint) {
		View f = find(app.root(), hint, true);
		if (f == null)
			throw new AssertionError("no edit box \"" + hint + "\" on:\n" + app.screenText());
		return (EditText) f;
	}

	private static View find(View v, String text, boolean hint) {
		// A hidden view hides its whole subtree; the search goes depth first in child order and
		// returns the first match.
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// A hint matches by trimmed prefix, so a longer hint still matches; a text must be equal.
		if (hint ? v instanceof EditText && String.valueOf(((EditText) v).getHint()).trim().startsWith(text)
				: v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text, hint);
				if (f != null)
					return f;
			}
		return null;
	}
}
