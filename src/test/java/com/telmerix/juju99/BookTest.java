/*
 * Drives the app under Robolectric to check the bundled sample e-book. It opens the book from the
 * local tab, reads its contents list, opens a lesson from a row's button and backs out. AppDriver
 * supplies launch, lookup by text, settling and BACK, while LocalTabTest supplies start, press and
 * shown. The second test checks that the book still opens at its heading after a newer lesson row
 * has been placed above it.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** E-books (wybBookPad): contents from index.txt, a lesson opened from its button, BACK. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BookTest {
	@Test
	public void sampleBookShowsItsContentsAndOpensItsLessonAndBackReturns() throws Exception {
		AppDriver app = LocalTabTest.start("13900000001");
		LocalTabTest.press(app, app.byText(LocalTabTest.SAMPLE));
		assertNotNull(app.activity.jujupad);
		String book = LocalTabTest.shown(app.activity.jujupad);
		assertTrue(book, book.startsWith("示例六级听力考试（2021年6月）\n    听力示例：三句英语\n    这是随软件附带的示例电子书"));
		ListView rows = (ListView) ((android.view.ViewGroup) app.activity.jujupad.findViewById(R.id.bookBox)).getChildAt(0);
		// The sample book gives seven rows. Its picture row is further down than the first screen
		// shows, which is why the list is scrolled before the picture is looked up.
		assertEquals(7, rows.getCount());

		// A ListView only holds views for the rows on screen, so pic1 can be found only after the
		// picture row has been scrolled into view.
		swipeUp(app);
		ImageView picture = (ImageView) rows.findViewById(R.id.pic1);
		assertNotNull("the picture row shows book.jpg", picture.getDrawable());
		LocalTabTest.press(app, app.byText("点击观看: 听力示例第一课"));
		assertNotNull(app.activity.wybpad);
		assertNull(app.activity.jujupad);
		File dir = app.activity.getFilesDir();
		// The lesson stores a canonical path, so the expected value is made canonical too.
		assertEquals(new File(dir, "听力示例第一课.mp3").getCanonicalPath(), app.activity.wybpad.lesson.mpFile);
		assertEquals("Practice a little every day, and you will soon hear the difference.",
				app.activity.wybpad.lesson.mList.get(app.activity.wybpad.lesson.mList.size() - 1).get("en"));

		LocalTabTest.closeLesson(app);
		assertNotNull("BACK from the lesson returns to its book", app.activity.jujupad);
		// The lesson button is looked up again on the book that BACK returned to, before the
		// second BACK closes the book itself.
		app.byText("点击观看: 听力示例第一课");
		app.back();
		assertNull(app.activity.jujupad);
		assertEquals(0, ((android.view.ViewGroup) app.activity.findViewById(R.id.subListBox)).getChildCount());
	}

	@Test
	public void bookBelowOtherRowsOpensAtItsTop() throws Exception {
		AppDriver app = LocalTabTest.start("13900000001");
		LocalTabTest.save(new File(LocalTabTest.sd("tencent/QQfile_recv"), "新课.wyb"),
				LocalTabTest.wyb("13800138000", "0", 120000), 2000000000);
		LocalTabTest.button(app, 0);
		assertTrue(LocalTabTest.shown(app.activity.pcpad).startsWith("新课.wyb"));
		LocalTabTest.press(app, app.byText(LocalTabTest.SAMPLE));
		assertTrue(LocalTabTest.shown(app.activity.jujupad).startsWith("示例六级听力考试（2021年6月）"));
	}

	/** A finger drawn up the screen, as a user scrolls a list on. */
	private static void swipeUp(AppDriver app) {
		View r = app.root();
		// DOWN is at 80% of the root's height, followed by ten MOVEs each 6% higher at 20 ms
		// steps, with UP at 400 ms. On a 640-px root the finger travels from y 512 to y 128, and
		// the 500 ms settle lets the fling end.
		float x = r.getWidth() / 2f, y = r.getHeight() * 0.8f, step = r.getHeight() * 0.06f;
		long t = SystemClock.uptimeMillis();
		r.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			r.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * step, 0));
		r.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y - 10 * step, 0));
		app.settle(500);
	}
}
