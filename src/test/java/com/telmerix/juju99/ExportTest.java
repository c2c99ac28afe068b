/*
 * Tests exporting an opened .wyb lesson to a new file and reading that file back. A lesson built
 * by LocalTabTest.wyb is saved in the QQ folder and opened from the local tab. It is exported
 * through the dialog reached by tapping the picture and then the share icon. The first test runs
 * as the lesson's writer and compares the sentences and an added note file before and after
 * export. The second runs as another user, picks another location, and expects a refusal with no
 * file written.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Export of a lesson (wyblesson's dialog, wybOutput) and opening the exported file again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class ExportTest {
	@Test
	public void writerExportsPaidLessonThatOpensAgainWithTheSameSentences() throws Exception {
		File qq = LocalTabTest.sd("tencent/QQfile_recv");
		// The lesson's writer is 13800138000, the same phone the app starts with, so this user may
		// export it.
		LocalTabTest.save(new File(qq, "早读.wyb"), LocalTabTest.wyb("13800138000", "vvip", 120000), 1000);
		AppDriver app = LocalTabTest.start("13800138000");
		LocalTabTest.press(app, app.byText("早读.wyb"));
		List<String> sentences = sentences(app);
		// An extra file is put in the lesson's folder to check that export carries more than the
		// sentences.
		Files.write(new File(app.activity.wybpad.lesson.subFold + "重点.txt").toPath(), "listen".getBytes("UTF-8"));

		String dialog = openExportDialog(app);
		// The default target is 3edata/share, and the name gains an underscore plus the user's
		// last four digits: 13800138000 gives 早读_8000. In the second test, 13900000001 gives
		// 早读_0001.
		assertTrue(dialog, dialog.startsWith("导出课件存储位置") && dialog.contains("当前选择:SD卡/3edata/share/早读_8000.wyb"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		assertEquals("成功生成课件!", AppDriver.latestToast());
		LocalTabTest.closeLesson(app);

		// The exported lesson is reached through the 自动 button's list.
		LocalTabTest.button(app, 3);
		LocalTabTest.press(app, app.byText("早读_8000.wyb"));
		// Opening the exported file extracts its media under the new name in the files dir.
		assertEquals(new File(app.activity.getFilesDir(), "早读_8000.mp3").getCanonicalPath(), app.activity.wybpad.lesson.mpFile);
		assertEquals(sentences, sentences(app));
		assertEquals("listen", new String(Files.readAllBytes(new File(app.activity.wybpad.lesson.subFold + "重点.txt").toPath()), "UTF-8"));
	}

	@Test
	public void otherUserCannotExportAPaidLesson() throws Exception {
		File qq = LocalTabTest.sd("tencent/QQfile_recv");
		LocalTabTest.save(new File(qq, "早读.wyb"), LocalTabTest.wyb("13800138000", "vvip", 120000), 1000);
		AppDriver app = LocalTabTest.start("13900000001");
		LocalTabTest.press(app, app.byText("早读.wyb"));
		openExportDialog(app);
		// dlg_btn2 switches the target to the QQ folder under Android/data, as the dialog text
		// then shows.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dlg_btn2).performClick();
		assertTrue(AppDriver.latestDialogText().contains("当前选择:SD卡/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/早读_0001.wyb"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(1000);
		assertEquals("没有本课件编辑权限", AppDriver.latestToast());
		// A refused export must leave no file behind at the chosen place.
		assertFalse(new File(LocalTabTest.sd("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"), "早读_0001.wyb").exists());
	}

	/** Tap the lesson's picture to show its buttons, then the share icon at its top right. */
	private static String openExportDialog(AppDriver app) {
		// The first child of videoBox is the lesson picture, which shows the buttons. The first
		// child of box2 is the share icon.
		LocalTabTest.press(app, ((ViewGroup) app.activity.wybpad.findViewById(R.id.videoBox)).getChildAt(0));
		LocalTabTest.press(app, ((ViewGroup) app.activity.wybpad.findViewById(R.id.box2)).getChildAt(0));
		return AppDriver.latestDialogText();
	}

	private static List<String> sentences(AppDriver app) {
		List<String> out = new ArrayList<String>();
		for (HashMap<String, Object> m : app.activity.wybpad.lesson.mList)
			out.add(m.get("en") + " " + m.get("cn"));
		// This makes sure the lesson actually loaded its two sentences before the lists are
		// compared.
		assertTrue(out.toString(), out.contains("Good morning. 早上好。") && out.contains("Listen carefully. 仔细听。"));
		return out;
	}
}
