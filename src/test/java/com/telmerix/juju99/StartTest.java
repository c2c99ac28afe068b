/*
 * Robolectric test of a launch with nothing written to preferences beforehand: after 3500 ms the
 * privacy notice and 同意 are on screen, and 不同意 raises an exit dialog whose negative button keeps
 * the activity and whose positive button finishes it.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartTest {
	@Test
	public void firstStartShowsPrivacyNoticeAndDecliningAsksToExit() {
		AppDriver app = new AppDriver();
		app.launch();
		app.settle(3500);
		String screen = app.screenText();
		assertTrue(screen, screen.contains("个人信息保护指引"));
		assertTrue(screen.contains("同意"));

		app.tap("不同意");
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗?", shadowOf(exit).getMessage().toString());
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		app.settle(100);
		assertFalse(app.activity.isFinishing());
		// Tapping 不同意 again opens a new dialog, and getLatestAlertDialog returns that one.
		app.tap("不同意");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(100);
		assertTrue(app.activity.isFinishing());
	}
}
