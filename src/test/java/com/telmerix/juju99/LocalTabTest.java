/*
 * Tests the local tab and provides the shared toolkit the other test classes use. start mounts the
 * emulated card and gives each media 17 s before a registered launch. sd, save, wyb, book and
 * container write .wyb lessons and .book e-books, with set modification times, into the folders
 * the tab scans. button, press and longPress send touches through the window root, and shown
 * flattens a view's visible texts for assertions. The tests check unpacking of the bundled sample,
 * what each folder button lists and in what order, Baidu folder navigation, and opening and
 * deleting lessons.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The local tab (pcPad): the sample book, the folder buttons, opening and deleting lessons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class LocalTabTest {
	/**
	 * This is the sample's folder name and row text. Its displayed title elsewhere uses full-width
	 * brackets instead.
	 */
	static final String SAMPLE = "示例六级听力考试_2021年6月";

	@Test
	public void firstStartUnpacksTheSampleBookAndListsIt() throws Exception {
		AppDriver app = start("13800138000");
		File files = app.activity.getFilesDir();
		assertTrue(new File(files, SAMPLE + "/index.txt").exists());
		// The packed .book is gone once it has been unpacked.
		assertFalse(new File(files, SAMPLE + ".book").exists());
		// SAMPLE.length() + 5 covers the name, the newline and "电子书 " (four characters).
		assertEquals(SAMPLE + "\n电子书 ", shown(app.activity.pcpad).substring(0, SAMPLE.length() + 5));
	}

	@Test
	public void chatAndAutoButtonsListTheirLargeLessonsNewestFirstAndUnpackBooks() throws Exception {
		File qq = sd("Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"), qq2 = sd("tencent/QQfile_recv");
		save(new File(qq, "旧课.wyb"), wyb("13800138000", "0", 120000), 1000);
		save(new File(qq2, "新课.wyb"), wyb("13800138000", "0", 120000), 3000);
		// 小课 has only 1000 bytes of media and 微信课 lies outside the QQ folders, so the QQ list must
		// leave both out.
		save(new File(qq2, "小课.wyb"), wyb("13800138000", "0", 1000), 5000);
		save(new File(sd("Download/WeiXin"), "微信课.wyb"), wyb("13800138000", "0", 120000), 4000);
		AppDriver app = start("13800138000");
		// This book is saved after launch, so the button tap is what unpacks it and removes it
		// from the QQ folder.
		save(new File(qq, "外书.book"), book(), 2000);

		button(app, 0);
		String list = shown(app.activity.pcpad);
		assertFalse(new File(qq, "外书.book").exists());
		assertTrue(new File(app.activity.getFilesDir(), "外书/index.txt").exists());
		// split with limit -1 counts occurrences, so the sample must be listed exactly once.
		assertEquals(list, 1, list.split(SAMPLE, -1).length - 1);
		// 外书, modified at 2000 s, still precedes 新课 at 3000 s, so the book is placed ahead of the
		// lessons. Lessons then run newest first.
		assertTrue(list, list.contains("外书\n电子书 ") && list.indexOf("外书") < list.indexOf("新课.wyb"));
		assertTrue(list, list.indexOf("新课.wyb") < list.indexOf("旧课.wyb"));
		assertFalse(list, list.contains("小课") || list.contains("微信课"));

		button(app, 1);
		list = shown(app.activity.pcpad);
		assertTrue(list, list.contains("微信课.wyb") && !list.contains("新课"));

		button(app, 3);
		list = shown(app.activity.pcpad);
		// 自动 merges the folders newest first, 微信课 (4000 s) then 新课 (3000 s), each followed by its
		// path on the card. 小课 (5000 s) stays out because of its size.
		assertTrue(list, list.startsWith("微信课.wyb\n/Download/WeiXin/微信课.wyb\n新课.wyb\n/tencent/QQfile_recv/新课.wyb"));
	}

	@Test
	public void baiduFolderRowOpensItsLessonsAndReturnRowGoesBack() throws Exception {
		File course = sd("BaiduNetdisk/英语听力");
		save(new File(course, "第一课.wyb"), wyb("13800138000", "0", 120000), 1000);
		save(new File(course, "第二课.wyb"), wyb("13800138000", "0", 120000), 2000);
		save(new File(sd("BaiduNetdisk"), "根课.wyb"), wyb("13800138000", "0", 120000), 3000);
		AppDriver app = start("13800138000");

		button(app, 2);
		String folders = shown(app.activity.pcpad);
		// The root row's time, 00:50:00, is 3000 s after midnight, the time of 根课.wyb.
		assertTrue(folders, folders.startsWith("百度网盘根目录\n百度网盘下载 20240101 00:50:00\n英语听力\n百度网盘下载 "));
		press(app, app.byText("英语听力"));
		String lessons = shown(app.activity.pcpad);
		// Inside a folder, a 返回 row comes first, then lessons newest first: 第二课 (2000 s) before
		// 第一课 (1000 s).
		assertTrue(lessons, lessons.startsWith("返回\n返回百度网盘本地文件夹"));
		assertTrue(lessons, lessons.indexOf("第二课.wyb") < lessons.indexOf("第一课.wyb"));
		press(app, app.byText("返回"));
		// 返回 must restore exactly the folder list shown before.
		assertEquals(folders, shown(app.activity.pcpad));
	}

	@Test
	public void tappedLessonOpensAndLongPressDeletesItWithItsMedia() throws Exception {
		File qq = sd("tencent/QQfile_recv");
		save(new File(qq, "新课.wyb"), wyb("13800138000", "0", 120000), 3000);
		AppDriver app = start("13800138000");
		button(app, 0);
		press(app, app.byText("新课.wyb"));
		assertNotNull(app.activity.wybpad);
		File media = new File(app.activity.getFilesDir(), "新课.mp3");
		// Opening a lesson extracts its whole media into the files dir under the lesson's name.
		assertEquals(120000, media.length());
		closeLesson(app);

		longPress(app, app.byText("新课.wyb"));
		assertNull("a long press does not open the lesson", app.activity.wybpad);
		assertTrue(AppDriver.latestDialogText().startsWith("删除课件\n确定删除本课件吗?"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		assertFalse(new File(qq, "新课.wyb").exists());
		// Deleting a lesson also removes its extracted media.
		assertFalse(media.exists());
		assertFalse(shown(app.activity.pcpad).contains("新课"));

		// an e-book goes with its unpacked folder, so a rescan does not list it again
		longPress(app, app.byText(SAMPLE));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		button(app, 0);
		assertFalse(new File(app.activity.getFilesDir(), SAMPLE).exists());
		assertFalse(shown(app.activity.pcpad).contains(SAMPLE));
	}

	/** A registered start with the memory card mounted, as on a device (Robolectric reports it removed). */
	static AppDriver start(String phone) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(17000, 0));
		AppDriver app = new AppDriver();
		app.launchRegistered(phone, "123456", "小明");
		return app;
	}

	/** BACK until the lesson player has closed its own layers and itself. */
	static void closeLesson(AppDriver app) {
		// Up to five BACKs close the lesson's own layers and then the lesson. The assertion fails
		// if it is still open.
		for (int i = 0; i < 5 && app.activity.wybpad != null; i++)
			app.back();
		assertNull(app.activity.wybpad);
	}

	static File sd(String dir) {
		File f = new File(Environment.getExternalStorageDirectory(), dir);
		// The folders are created so that save can write into them. An existing folder is left as
		// it is.
		f.mkdirs();
		return f;
	}

	/** The local tab's buttons: 0 QQ, 1 微信, 2 百度, 3 自动. */
	static void button(AppDriver app, int i) {
		// The buttons sit in the first child of btnBoxs, and the 700 ms settle lets the scan
		// finish.
		press(app, ((ViewGroup) ((ViewGroup) app.activity.pcpad.findViewById(R.id.btnBoxs)).getChildAt(0)).getChildAt(i));
		app.settle(700);
	}

	/** The texts shown inside a view, in view order. */
	static String shown(View v) {
		StringBuilder out = new StringBuilder();
		collect(v, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden view is skipped together with all its children.
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(out.length() > 0 ? "\n" : "").append(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	/** A lesson of two sentences with its picture, its media mp3Size bytes long. */
	static byte[] wyb(String writer, String vipTag, int mp3Size) throws Exception {
		// Each sentence record is a span "start_end", four zero fields, English and Chinese,
		// ending with *@*.
		String share = "45_566|0|0|0|0|Good morning.|早上好。|*@*626_1136|0|0|0|0|Listen carefully.|仔细听。|*@*";
		// A 64x36 bitmap compressed to JPEG serves as the lesson's picture entry.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpg = new ByteArrayOutputStream();
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, jpg);
		return container(writer, vipTag, "s_c.mp3", new byte[mp3Size], "f_t.mp3.jpg", jpg.toByteArray(), "f_d3eshare.txt",
				share.getBytes(Charset.forName("GBK")));
	}

	/** An e-book holding one lesson. */
	static byte[] book() throws Exception {
		// The index marks the title, a bold heading, plain text and a lesson link with tags closed
		// by </>.
		String index = "<title>外书</>\n<bold>第一单元</>\n说明文字\n<wyb>第二课.wyb</>\n";
		return container("13800138000", "0", "f_dindex.txt", index.getBytes(StandardCharsets.UTF_8),
				"f_d" + URLEncoder.encode("第二课.wyb", "UTF-8"), wyb("13800138000", "0", 120000));
	}

	/** The .wyb/.book container: files back to back, their index "len|name*@*", a 256-byte trailer "ilen|writer|vipTag|". */
	static byte[] container(String writer, String vipTag, Object... namesAndBytes) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder index = new StringBuilder();
		// Arguments come in name and bytes pairs. An odd count fails with an index error on the
		// missing bytes.
		for (int i = 0; i < namesAndBytes.length; i += 2) {
			byte[] b = (byte[]) namesAndBytes[i + 1];
			out.write(b);
			index.append(b.length).append('|').append(namesAndBytes[i]).append("*@*");
		}
		byte[] ib = index.toString().getBytes(StandardCharsets.UTF_8);
		out.write(ib);
		// copyOf pads the trailer with zero bytes to 256 and would cut a longer one short. For
		// example, a 120-byte index gives "120|13800138000|0|".
		out.write(Arrays.copyOf((ib.length + "|" + writer + "|" + vipTag + "|").getBytes(StandardCharsets.UTF_8), 256));
		return out.toByteArray();
	}

	/** Writes the file, modified the given seconds after 2024-01-01 00:00 (local time). */
	static void save(File f, byte[] b, int seconds) throws Exception {
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(b);
		}
		// Local time is used so the tab's displayed times match: 3000 s shows as 00:50:00.
		f.setLastModified(java.time.LocalDateTime.of(2024, 1, 1, 0, 0).atZone(java.time.ZoneId.systemDefault())
				.toInstant().toEpochMilli() + seconds * 1000L);
	}

	/** A finger down and up where the view shows, sent through the window as a real touch. */
	static void press(AppDriver app, View v) {
		float[] p = centre(v);
		long now = SystemClock.uptimeMillis();
		// DOWN and UP share one timestamp, so the app sees a quick tap at the view's centre.
		app.root().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		app.root().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p[0], p[1], 0));
		app.settle(300);
	}

	/** A finger held on the view past the long-press time, then lifted. */
	static void longPress(AppDriver app, View v) {
		float[] p = centre(v);
		long now = SystemClock.uptimeMillis();
		app.root().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
		app.settle(800);
		// UP carries the time after the 800 ms settle, so the press lasts past the long-press
		// timeout.
		app.root().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p[0], p[1], 0));
		app.settle(300);
	}

	private static float[] centre(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The centre is given in window coordinates, to match events sent through the root.
		return new float[] { at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f };
	}
}
