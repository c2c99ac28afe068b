/*
 * Drives the app under Robolectric to 我的信息 and checks what it shows, then renames the user through
 * its 修改呢称 pad. openUserPad registers a user and sets the VIP level through the stub server's
 * /stub/setvip page before the pad is opened, so the pad shows that level. Each rename is checked
 * on screen and again through serverName, so a name that only changed locally fails. nameButton,
 * rename and the X taps reach views by child index, so these tests depend on the layouts' child
 * order.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** 我的信息 (userPad) opened from the link list's 我的 button, and its 修改呢称 pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class UserPadTest {
	static final String ID = "13912345678";

	private AppDriver openUserPad(String vip) throws Exception {
		AppDriver app = new AppDriver();
		app.launchRegistered(ID, "123456", "小明");
		// For vip "0" the end is sent empty, and the stub server stores that as 0000-00-00; any
		// other level gets 2099-12-31, which the server's expire check will not reset to free.
		AppDriver.http("http://localhost/stub/setvip?userid=" + ID + "&vip=" + vip + "&end=" + (vip.equals("0") ? "" : "2099-12-31"));
		app.tap("下载");
		app.settle(1000);
		// btnBoxs holds one ViewGroup, and its child at index 1 is the 我的 button.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) app.activity.qqpad.findViewById(R.id.btnBoxs)).getChildAt(0);
		app.tap(buttons.getChildAt(1)); // 我的
		app.settle(1000);
		return app;
	}

	private static String serverName() {
		String info = AppDriver.http("http://vip.service.example/show/getUserInfo.php?userid=" + ID + "&sn=123456");
		// The reply has the form vip|vipEnd|btnshow|teacher|leafdays|lastdate|niname|, so index 6
		// is the nickname; for "0|0000-00-00|0|0|0|date|小明|" it gives 小明.
		return info.split("\\|")[6];
	}

	/** Types a name into 修改呢称 and taps its OK image. */
	private static void rename(AppDriver app, String name) {
		inputPad pad = app.activity.userpad.changeName;
		pad.input1.setText(name);
		app.tap(((ViewGroup) pad.findViewById(R.id.inputTopBox)).getChildAt(2));
		app.settle(1000);
	}

	private static View nameButton(AppDriver app) {
		return ((ViewGroup) ((ViewGroup) app.activity.userpad.findViewById(R.id.userBtmBox)).getChildAt(0)).getChildAt(0);
	}

	@Test
	public void showsAccountAndRenamesOnTheServer() throws Exception {
		AppDriver app = openUserPad("0");
		app.saveScreen(new File("target/userpad.png"));
		String screen = app.screenText();
		// screenText joins the shown texts with newlines, so this checks the labels and values in
		// order, with the account number masked except its last three digits.
		assertTrue(screen, screen.contains("呢称\n小明\n用户号\n*******678\n会员\n免费会员"));
		// A free member's pad has no 效期 row.
		assertTrue(!screen.contains("效期"));

		app.tap(nameButton(app));
		assertTrue(app.screenText().contains("修改呢称"));
		rename(app, "小红");
		assertEquals("名称更新成功", AppDriver.latestToast());
		// A successful rename closes the pad and clears the changeName field.
		assertNull(app.activity.userpad.changeName);
		assertTrue(app.screenText().contains("呢称\n小红\n用户号"));
		assertEquals("小红", serverName());

		app.tap(nameButton(app));
		// Latin letters and a space are accepted.
		rename(app, "Mary Li");
		assertEquals("Mary Li", serverName());
	}

	@Test
	public void vipFourShowsEndDate() throws Exception {
		AppDriver app = openUserPad("4");
		assertTrue(app.screenText().contains("会员\nVIP会员\n效期\n2099-12-31"));
	}

	@Test
	public void badNamesAreRefusedAndPadsCloseByXAndBack() throws Exception {
		AppDriver app = openUserPad("0");
		app.tap(nameButton(app));
		// Each pair is a name to try and the toast it must bring; 小明 is refused because it is
		// already the current nickname.
		String[][] refused = { { "", "呢称不能为空" }, { "红", "群名称长度过短" }, { "一二三四五六七八九十一二三", "群名称长度过长" },
				{ "小明", "名称不能重复" }, { "群聊小红", "不能包含'群聊'两字" }, { "小红!", "群名称中有非法字符" },
				{ "a.b", "群名称中有非法字符" } };
		for (String[] r : refused) {
			rename(app, r[0]);
			assertEquals(r[0], r[1], AppDriver.latestToast());
			// A refused name leaves the pad open for another try.
			assertNotNull(app.activity.userpad.changeName);
		}
		// No refused name reached the server.
		assertEquals("小明", serverName());
		rename(app, "小红");
		app.tap(nameButton(app));
		// After the rename above, 小红 is the current name, so it is now the duplicate.
		rename(app, "小红"); // the new name is now the one in use
		assertEquals("名称不能重复", AppDriver.latestToast());

		// Child 0 of inputTopBox is the X on both pads.
		app.tap(((ViewGroup) app.activity.userpad.changeName.findViewById(R.id.inputTopBox)).getChildAt(0)); // X
		assertNull(app.activity.userpad.changeName);
		assertTrue(app.screenText().contains("我的信息"));
		app.tap(((ViewGroup) app.activity.userpad.findViewById(R.id.inputTopBox)).getChildAt(0)); // X
		assertNull(app.activity.userpad);

		app.tap(((ViewGroup) ((ViewGroup) app.activity.qqpad.findViewById(R.id.btnBoxs)).getChildAt(0)).getChildAt(1));
		app.settle(1000);
		app.tap(nameButton(app));
		// Back closes the innermost pad first, then 我的信息, and a third back asks whether to quit.
		app.back();
		assertNull(app.activity.userpad.changeName);
		app.back();
		assertNull(app.activity.userpad);
		app.back();
		assertEquals("确定要退出吗?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
