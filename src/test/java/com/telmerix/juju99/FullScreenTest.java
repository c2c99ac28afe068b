/*
 * Tests the lesson's full-screen pad, using LessonTest's player shadow and touch helpers.
 * openFullScreen opens the sample lesson and returns to its list, then taps the picture and the
 * full-screen icon. After checking the requested orientation, it applies the landscape qualifier
 * and a configuration change, since Robolectric does not turn the device itself. Taps and swipes
 * then switch between looping one sentence and playing on, step through sentences, and toggle the
 * note and caption. The top button or BACK returns the lesson to portrait.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RobolectricTestRunner;

/** The lesson's full-screen pad (fullScreenPad). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = LessonTest.DevicePlayer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenTest {
	/** From the lesson list: tap the picture, then its full-screen icon; the device turns as asked. */
	static AppDriver openFullScreen() throws Exception {
		AppDriver app = LessonTest.openSample();
		// BACK leaves the single-sentence view that openSample ends in and shows the lesson list
		// with its picture.
		app.back();
		app.tap(app.activity.wybpad.mImage);
		app.tap(((ViewGroup) app.activity.findViewById(R.id.box4)).getChildAt(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.activity.getRequestedOrientation());
		// The app only requests landscape. The test turns the emulated device and delivers the
		// configuration change the way a device would.
		RuntimeEnvironment.setQualifiers("+land");
		app.controller.configurationChange();
		app.settle(300);
		return app;
	}

	static View screen(AppDriver app) {
		return app.activity.wybpad.fullPad.mImage;
	}

	@Test
	public void fullScreenLoopsOrPlaysOnMovesBySentenceAndReturns() throws Exception {
		AppDriver app = openFullScreen();
		assertTrue(app.screenText(), app.screenText().contains("循环 第1句"));
		app.saveScreen(new File("target/fullscreen.png"));
		// A tap on the left side switches to 全文: the player keeps playing with looping off.
		LessonTest.tapAt(app, screen(app), 0.2f, 0.5f);
		assertTrue(app.screenText(), app.screenText().contains("全文"));
		assertFalse(LessonTest.player(app).isLoop);
		assertTrue(LessonTest.player(app).isPlaying());
		// In 全文, an upward swipe jumps to the next sentence at 6260 ms. The upper bound allows for
		// the 300 ms the swipe helper settles afterwards.
		LessonTest.swipe(app, screen(app), 0.5f, 0.8f, 0.5f, 0.2f);
		assertTrue(String.valueOf(LessonTest.position(app)), LessonTest.position(app) >= 6260 && LessonTest.position(app) < 6700);
		assertFalse(LessonTest.player(app).isLoop);

		// A tap on the right side returns to looping, at the sentence reached, whose start is
		// 6260.
		LessonTest.tapAt(app, screen(app), 0.8f, 0.5f);
		assertTrue(app.screenText(), app.screenText().contains("循环 第2句"));
		assertEquals(6260, LessonTest.player(app).mBegin);
		// An upward swipe moves on to sentence 3 (11960 ms), and a downward swipe goes back to
		// sentence 2.
		LessonTest.swipe(app, screen(app), 0.5f, 0.8f, 0.5f, 0.2f);
		assertTrue(app.screenText(), app.screenText().contains("循环 第3句"));
		assertEquals(11960, LessonTest.player(app).mBegin);
		LessonTest.swipe(app, screen(app), 0.5f, 0.2f, 0.5f, 0.8f);
		assertTrue(app.screenText(), app.screenText().contains("循环 第2句"));

		// The first child of topBtn leaves full screen. The list then shows the sentence that was
		// last looped.
		app.tap(((ViewGroup) app.activity.wybpad.fullPad.findViewById(R.id.topBtn)).getChildAt(0));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
		assertTrue(app.activity.wybpad.fullPad == null);
		assertTrue(app.screenText(), app.screenText().contains("第2句"));
	}

	@Test
	public void swipesToggleTheNoteAndTheCaptionAndBackRestoresTheList() throws Exception {
		AppDriver app = openFullScreen();
		ViewGroup capBox = app.activity.wybpad.fullPad.findViewById(R.id.leftCapBox);
		// A rightward swipe shows the note and a second one hides it. Leftward swipes toggle the
		// caption in leftCapBox the same way.
		LessonTest.swipe(app, screen(app), 0.2f, 0.5f, 0.8f, 0.5f);
		assertTrue(app.screenText(), app.screenText().contains("listening skills"));
		app.saveScreen(new File("target/fullscreen-note.png"));
		LessonTest.swipe(app, screen(app), 0.2f, 0.5f, 0.8f, 0.5f);
		assertFalse(app.screenText().contains("listening skills"));
		assertEquals(0, capBox.getChildCount());

		LessonTest.swipe(app, screen(app), 0.8f, 0.5f, 0.2f, 0.5f);
		assertEquals(1, capBox.getChildCount());
		LessonTest.swipe(app, screen(app), 0.8f, 0.5f, 0.2f, 0.5f);
		assertEquals(0, capBox.getChildCount());

		// BACK restores portrait and the list just as the top button does, here at sentence 1.
		app.back();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, app.activity.getRequestedOrientation());
		assertTrue(app.activity.wybpad.fullPad == null);
		assertTrue(app.screenText(), app.screenText().contains("第1句"));
	}
}
