/*
 * Tests the lesson screen on the sample book's lesson and holds helpers the full-screen tests
 * share. DevicePlayer replaces Robolectric's MediaPlayer shadow so that starts and seeks made
 * while preparing are dropped and a seek completes at once. openSample mounts the card, gives each
 * media 17 s, launches a registered user and opens the lesson from the book's last row. swipe,
 * tapAt and tapWord send touches through the window root at points given as fractions of a view,
 * and player and position read the lesson's mpLib. The tests cover looping of one sentence,
 * bubbles, the three listening modes, sentence pictures and note word lookup.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The lesson screen (wybMainPad): list, caption bubbles, 精听 / 联听 / 全屏, sentence pictures, notes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = LessonTest.DevicePlayer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LessonTest {
	/**
	 * The player as a device runs it: start and seek while it prepares do nothing (the app's error
	 * listener swallows the error), and a seek lands at once, as a device reports the sought position.
	 * Every data source is 17 s of media.
	 */
	@Implements(MediaPlayer.class)
	public static class DevicePlayer extends ShadowMediaPlayer {
		@Implementation
		protected void start() {
			if (getState() != State.PREPARING)
				super.start();
		}

		@Implementation
		protected void seekTo(long ms, int mode) {
			if (getState() == State.PREPARING)
				return;
			setSeekDelay(-1);
			super.seekTo(ms, mode);
			// Completion is reported inside the same call, so listeners waiting for the seek run
			// before seekTo returns.
			invokeSeekCompleteListener();
		}
	}

	static mpLib player(AppDriver app) {
		return app.activity.wybpad.mplib;
	}

	static int position(AppDriver app) {
		return player(app).mp.getCurrentPosition();
	}

	/** Lets the player run until it pauses (a sentence played to its end), at most for the given time. */
	static void untilPaused(AppDriver app, int ms) {
		// Polls in 100 ms steps. If the player never pauses, the method returns after ms with it
		// still playing, which is why callers assert afterwards.
		for (int t = 0; t < ms && player(app).isPlaying(); t += 100)
			app.settle(100);
	}

	static ListView list(View v) {
		// A depth-first search that returns the first ListView found, or null when the tree holds
		// none.
		if (v instanceof ListView)
			return (ListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				ListView f = list(((ViewGroup) v).getChildAt(i));
				if (f != null)
					return f;
			}
		return null;
	}

	/** Starts the app on a device with a card and opens the sample book's lesson from the local tab. */
	static AppDriver openSample() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every media reports 17000 ms, enough to hold sentences starting at 450, 6260 and 11960
		// ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(17000, 0));
		AppDriver app = new AppDriver();
		app.launchRegistered("13900000001", "pw1", "学生");
		// The parent of the sample's title text is its row, and that row is what opens the book.
		app.tap((View) app.byText("示例六级听力考试").getParent());
		ListView book = list(app.activity.jujupad);
		// The 点击观看 button is on the last row, which must be on screen for tap to find it.
		book.setSelection(book.getCount() - 1);
		app.settle(300);
		app.tap("点击观看");
		app.settle(500);
		return app;
	}

	/** A finger down at one point of the view and up at another (fractions of its size), through the window. */
	static void swipe(AppDriver app, View v, float x1, float y1, float x2, float y2) {
		int[] at = new int[2];
		// Points are window coordinates, so events sent to the root land on v. For example, 0.2 of
		// a 300-px view whose left edge is at 30 gives x 90.
		v.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x1 * v.getWidth(),
				at[1] + y1 * v.getHeight(), 0);
		app.root().dispatchTouchEvent(e);
		e.recycle();
		// Only DOWN and UP are sent, 100 ms apart and with no MOVE between them, so the app sees
		// the swipe through its two end points alone.
		e = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, at[0] + x2 * v.getWidth(),
				at[1] + y2 * v.getHeight(), 0);
		app.root().dispatchTouchEvent(e);
		e.recycle();
		app.settle(300);
	}

	static void tapAt(AppDriver app, View v, float x, float y) {
		// The same start and end point makes the touch a tap.
		swipe(app, v, x, y, x, y);
	}

	/** A tap on a word of a text view, placed through its text layout. */
	static void tapWord(AppDriver app, TextView v, String word) {
		// The +1 places the offset one character inside the word rather than on its leading edge.
		// The pixel point is then turned back into fractions, because tapAt expects them.
		int i = v.getText().toString().indexOf(word) + 1;
		Layout l = v.getLayout();
		int line = l.getLineForOffset(i);
		float x = l.getPrimaryHorizontal(i) + v.getTotalPaddingLeft();
		float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + v.getTotalPaddingTop();
		tapAt(app, v, x / v.getWidth(), y / v.getHeight());
	}

	/** The 精听 (0), 联听 (1) and 全屏 (2) images of the list's button row. */
	static View modeButton(AppDriver app, int i) {
		// The first row of the list holds a table whose first child is the row of mode images.
		ViewGroup table = (ViewGroup) ((ViewGroup) list(app.activity.wybpad).getChildAt(0)).getChildAt(0);
		return ((ViewGroup) table.getChildAt(0)).getChildAt(i);
	}

	static View padArea(AppDriver app) {
		return app.activity.wybpad.findViewById(R.id.fBox);
	}

	@Test
	public void lessonLoopsItsFirstSentenceListsAllAndABubblePlaysItsSentenceOnce() throws Exception {
		AppDriver app = openSample();
		// The lesson pad must be as tall as subListBox, so it covers the page beneath it.
		assertEquals("the lesson covers the page beneath", app.activity.findViewById(R.id.subListBox).getHeight(),
				app.activity.wybpad.getHeight());
		assertTrue(app.screenText(), app.screenText().contains("第1/3句"));
		// The first sentence starts at 450 ms. After one play it pauses with the position back
		// between 450 and 700.
		assertEquals(450, player(app).mBegin);
		untilPaused(app, 8000);
		assertFalse(player(app).isPlaying());
		assertTrue(String.valueOf(position(app)), position(app) >= 450 && position(app) < 700);

		app.back();
		String list = app.screenText();
		assertTrue(list, list.contains("第1句") && list.contains("第2句"));
		assertTrue(list, list.contains("listening skills"));
		app.saveScreen(new File("target/lesson-list.png"));
		// Row 3 is selected so the third bubble is on screen to be tapped.
		list(app.activity.wybpad).setSelection(3);
		app.settle(300);

		app.tap("第3句");
		assertTrue(player(app).isPlaying());
		assertEquals(11960, player(app).mBegin);
		assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.box3)).getChildCount());
		untilPaused(app, 7000);
		assertFalse(player(app).isPlaying());
		assertTrue(String.valueOf(position(app)), position(app) >= 11960 && position(app) < 12200);
	}

	@Test
	public void jingtingShowsTheCaptionOnlyAfterSeveralPlays() throws Exception {
		AppDriver app = openSample();
		// A tap in the upper middle of fBox plays the sentence while the caption stays hidden
		// behind its prompt.
		tapAt(app, padArea(app), 0.5f, 0.3f);
		assertTrue(player(app).isPlaying());
		assertTrue(app.screenText().contains("点击几次能看到我？"));
		// The first tap plus five in the loop make six plays, and the caption appears only on the
		// seventh tap below.
		for (int i = 0; i < 5; i++) {
			untilPaused(app, 8000);
			tapAt(app, padArea(app), 0.5f, 0.3f);
		}
		untilPaused(app, 8000);
		tapAt(app, padArea(app), 0.5f, 0.3f);
		assertTrue(app.screenText(), app.screenText().contains("Good morning. Today we will talk"));
		app.saveScreen(new File("target/jingting.png"));

		// An upward swipe moves to sentence 2 (6260 ms) and hides the caption again.
		swipe(app, padArea(app), 0.5f, 0.8f, 0.5f, 0.2f);
		assertTrue(app.screenText(), app.screenText().contains("第2/3句"));
		assertTrue(app.screenText().contains("点击几次能看到我？"));
		assertEquals(6260, player(app).mBegin);
	}

	@Test
	public void lianTingQuanPingAndJingTingRunOneAfterAnother() throws Exception {
		AppDriver app = openSample();
		app.back();
		app.tap(modeButton(app, 1));
		assertTrue(app.screenText(), app.screenText().contains("自动复读"));
		// After 18 s the first sentence has played twice and is still current. Seven more seconds
		// move play on to 6260.
		app.settle(18000);
		assertEquals("still the first sentence after two plays", 450, player(app).mBegin);
		app.settle(7000);
		assertEquals(6260, player(app).mBegin);
		assertTrue(app.screenText(), app.screenText().contains("第2/3句"));

		app.back();
		app.tap(modeButton(app, 2));
		assertTrue(app.screenText(), app.screenText().contains("播放原文"));
		// In 全屏 play runs on, so the position must advance by more than 2500 ms during a 3000 ms
		// settle.
		int from = position(app);
		app.settle(3000);
		assertFalse(player(app).isLoop);
		assertTrue(player(app).isPlaying());
		assertTrue(from + " " + position(app), position(app) > from + 2500);
		swipe(app, padArea(app), 0.5f, 0.8f, 0.5f, 0.2f);
		// A swipe during 全屏 jumps play to the start of sentence 3.
		assertTrue(String.valueOf(position(app)), position(app) >= 11960 && position(app) < 12500);

		app.back();
		app.tap(modeButton(app, 0));
		assertTrue(app.screenText(), app.screenText().contains("第1/3句"));
		assertTrue(player(app).isLoop);
		assertEquals(450, player(app).mBegin);
	}

	@Test
	public void sentencePictureOpensJingtingAtThatSentence() throws Exception {
		AppDriver app = openSample();
		app.back();
		View row2 = (View) app.byText("第2句").getParent();
		// img1 is the picture on sentence 2's row, and it opens 精听 at that sentence.
		app.tap(row2.findViewById(R.id.img1));
		assertTrue(app.screenText(), app.screenText().contains("第2/3句"));
		assertEquals(6260, player(app).mBegin);
	}

	@Test
	public void noteWordIsLookedUpAndAWordCanBeSavedToTheNote() throws Exception {
		AppDriver app = openSample();
		app.back();
		// Tapping a word in a note shows its dictionary entry as a toast.
		tapWord(app, (TextView) app.byText("improve"), "improve");
		app.settle(1000);
		assertTrue(AppDriver.latestToast(), AppDriver.latestToast().startsWith("improve\r\nv. 改善；提高"));

		View bubble = app.byText("第2句");
		// Holding the bubble for 800 ms and then tapping a word in its sentence offers to save
		// that word. The positive button writes it to the note named after the sentence's span
		// 626_1136.
		AppDriver.touch(bubble, MotionEvent.ACTION_DOWN);
		app.settle(800);
		AppDriver.touch(bubble, MotionEvent.ACTION_UP);
		app.settle(300);
		tapWord(app, (TextView) app.byText("Listen to each"), "Listen");
		app.settle(1000);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		assertEquals("笔记成功更新", AppDriver.latestToast());
		File note = new File(app.activity.getFilesDir(), "听力示例第一课_mp3/626_1136.txt");
		assertTrue(new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8).startsWith("listen\r\nv. 听"));

		app.back();
		String list = app.screenText();
		// The saved entry appears in the list after sentence 2.
		assertTrue(list, list.indexOf("v. 听；倾听") > list.indexOf("第2句"));

		// a lesson whose note begins with a bracket: the word after it is looked up
		LocalTabTest.closeLesson(app);
		app.back();
		// This lesson's note file f_d45_566.txt begins with "(friend)". Its sentence text is GBK,
		// as in wyb.
		LocalTabTest.save(new File(LocalTabTest.sd("tencent/QQfile_recv"), "注课.wyb"), LocalTabTest.container("13800138000", "0",
				"s_c.mp3", new byte[120000], "f_d3eshare.txt", "45_566|0|0|0|0|Good morning.|早上好。|*@*".getBytes("GBK"),
				"f_d45_566.txt", "(friend) 朋友".getBytes(StandardCharsets.UTF_8)), 0);
		LocalTabTest.button(app, 0);
		LocalTabTest.press(app, app.byText("注课.wyb"));
		app.back();
		tapWord(app, (TextView) app.byText("(friend)"), "friend");
		app.settle(1000);
		assertTrue(AppDriver.latestToast(), AppDriver.latestToast().startsWith("friend\r\nn. 朋友"));
	}
}
