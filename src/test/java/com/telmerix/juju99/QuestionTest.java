/*
 * Robolectric tests of question mode, run on a lesson package that writeLesson builds in the
 * emulated Download folder. openQuestionLesson mounts storage, makes every media source report
 * 17000 ms, writes the package, launches as a registered user, lists the card's files and opens
 * the lesson. Each test then drives the question screen (capBox) through LessonTest's swipe and
 * tap helpers and checks the player's loop range, the box4 counter and the screen text. The answer
 * and buy tests depend on whether the stub holds a purchase of book 2001 from WRITER for the user.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Question mode (wybQuestionPad) of a lesson that holds question files. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = LessonTest.DevicePlayer.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionTest {
	/**
	 * Written into the package trailer and passed as writer in the buy stub call, so a recorded
	 * purchase matches this lesson.
	 */
	static final String WRITER = "13800138000";

	/** Writes a lesson package (.wyb: files back to back, their index, a 256-byte trailer) with a question file. */
	static void writeLesson(File wyb) throws Exception {
		// The caption and bookshop entries are GBK while the question files, index and trailer are
		// UTF-8, so each index length counts bytes in that entry's own encoding.
		Charset gbk = Charset.forName("GBK");
		// s_c.mp3 is 100000 zero bytes; its playing length comes from the media info provider, not
		// from decoding. The tests expect the question files f_dq45_566 and f_dq626_1136 to begin
		// at 450 and 6260 ms.
		String[] names = { "s_c.mp3", "f_d3eshare.txt", "f_dbookshop.txt", "f_dq45_566.txt", "f_dq626_1136.txt" };
		byte[][] data = { new byte[100000],
				("45_566|0|0|0|0|Good morning.|早上好。|*@*\r\n626_1136|0|0|0|0|Listen carefully.|仔细听。|*@*\r\n"
						+ "1196_1630|0|0|0|0|Practice every day.|每天练习。|*@*\r\n").getBytes(gbk),
				"2001|听力题目|".getBytes(gbk),
				"<length>2\r\n<1>What does the speaker say first?<answer>Good morning.\r\n<2>What should you do?<answer>Listen.\r\n<text>passage\r\n"
						.getBytes(StandardCharsets.UTF_8),
				"<length>0\r\n<1>How often should you practise?<answer>Every day.\r\n".getBytes(StandardCharsets.UTF_8) };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder index = new StringBuilder();
		// Files go back to back, each indexed as length|name*@* in the same order, so an entry's
		// offset is the sum of the lengths before it: s_c.mp3 at 0, f_d3eshare.txt at 100000.
		for (int i = 0; i < names.length; i++) {
			out.write(data[i]);
			index.append(data[i].length).append('|').append(names[i]).append("*@*");
		}
		byte[] ib = index.toString().getBytes(StandardCharsets.UTF_8);
		out.write(ib);
		// The trailer starts with the index's byte count, WRITER and 0, separated by bars, and the
		// rest stays zero; t longer than 256 bytes would make arraycopy throw.
		byte[] trailer = new byte[256];
		byte[] t = (ib.length + "|" + WRITER + "|0|").getBytes(StandardCharsets.UTF_8);
		System.arraycopy(t, 0, trailer, 0, t.length);
		out.write(trailer);
		// Creates the Download folder on the emulated card; the result of mkdirs is ignored.
		wyb.getParentFile().mkdirs();
		try (FileOutputStream f = new FileOutputStream(wyb)) {
			out.writeTo(f);
		}
	}

	/** Starts the app for the given user, finds the lesson on the card with 自动 and opens it. */
	static AppDriver openQuestionLesson(String user) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every data source reports 17000 ms, the length the playback timings below rely on.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(17000, 0));
		writeLesson(new File(Environment.getExternalStorageDirectory(), "Download/听力题目.wyb"));
		AppDriver app = new AppDriver();
		app.launchRegistered(user, "pw", "考生");
		// The button is reached by fixed child positions (child 0 of btnBoxs, then its child 3),
		// so reordering those views breaks this path.
		app.tap(((ViewGroup) ((ViewGroup) app.activity.findViewById(R.id.btnBoxs)).getChildAt(0)).getChildAt(3));
		app.settle(1000);
		// The label's parent, its row, takes the tap; the test then settles for 500 ms so the
		// lesson opens.
		app.tap((View) app.byText("听力题目.wyb").getParent());
		app.settle(500);
		return app;
	}

	static View screen(AppDriver app) {
		// Throws NullPointerException once questionpad has been closed.
		return app.activity.wybpad.questionpad.findViewById(R.id.capBox);
	}

	static String counter(AppDriver app) {
		ViewGroup b = app.activity.findViewById(R.id.box4);
		// Returns "" unless box4 holds exactly one child, so a missing counter fails the equality
		// checks instead of throwing.
		return b.getChildCount() == 1 ? ((TextView) b.getChildAt(0)).getText().toString() : "";
	}

	static void menu(AppDriver app, String item) {
		// A rightward swipe across the middle (50% to 95% of the width) opens the menu; the named
		// item is then tapped at its centre.
		LessonTest.swipe(app, screen(app), 0.5f, 0.5f, 0.95f, 0.5f);
		LessonTest.tapAt(app, app.byText(item), 0.5f, 0.5f);
	}

	/**
	 * The first question is shown with its count, and after 7000 ms playback must be past 6260 ms,
	 * so it ran beyond the first sentence through the question's whole range.
	 */
	@Test
	public void questionLessonShowsItsQuestionsAndPlaysTheWholeQuestionRange() throws Exception {
		AppDriver app = openQuestionLesson("13900000002");
		String s = app.screenText();
		assertTrue(s, s.contains("第1题  (共2题)") && s.contains("What does the speaker say first?"));
		app.saveScreen(new File("target/question.png"));
		app.settle(7000);
		assertTrue(LessonTest.player(app).isPlaying());
		assertTrue(String.valueOf(LessonTest.position(app)), LessonTest.position(app) > 6260);

		app.tap("下一题");
		assertTrue(app.screenText(), app.screenText().contains("第2题  (共2题)"));
		assertTrue(app.screenText().contains("What should you do?"));
	}

	@Test
	public void tapsAndSwipesLoopAndMoveInsideTheQuestionRange() throws Exception {
		AppDriver app = openQuestionLesson("13900000002");
		// A tap at 80% of the width loops the current question sentence, starting at 450 ms with
		// the counter at 1/2.
		LessonTest.tapAt(app, screen(app), 0.8f, 0.5f);
		assertTrue(LessonTest.player(app).isLoop);
		assertEquals(450, LessonTest.player(app).mBegin);
		assertEquals("1/2", counter(app));
		// An upward swipe (80% to 20% of the height) moves to the next sentence and a downward
		// swipe to the previous one; both wrap, so 2/2 goes up to 1/2 and 1/2 goes down to 2/2.
		LessonTest.swipe(app, screen(app), 0.5f, 0.8f, 0.5f, 0.2f);
		assertEquals(6260, LessonTest.player(app).mBegin);
		assertEquals("2/2", counter(app));
		LessonTest.swipe(app, screen(app), 0.5f, 0.8f, 0.5f, 0.2f);
		assertEquals("1/2", counter(app));
		LessonTest.swipe(app, screen(app), 0.5f, 0.2f, 0.5f, 0.8f);
		assertEquals("2/2", counter(app));

		// A tap at 10% of the width switches between whole-text play (正在全文播放) and pause (正在暂停).
		LessonTest.tapAt(app, screen(app), 0.1f, 0.5f);
		assertFalse(LessonTest.player(app).isLoop);
		assertTrue(LessonTest.player(app).isPlaying());
		assertTrue(app.screenText(), app.screenText().contains("正在全文播放"));
		LessonTest.tapAt(app, screen(app), 0.1f, 0.5f);
		assertFalse(LessonTest.player(app).isPlaying());
		assertTrue(app.screenText(), app.screenText().contains("正在暂停"));
	}

	@Test
	public void leftMenuListsTheQuestionFilesAndOpensOne() throws Exception {
		AppDriver app = openQuestionLesson("13900000002");
		// A leftward swipe opens the menu that lists the question files by their starting second:
		// 450 ms shows as 第0秒 and 6260 ms as 第6秒.
		LessonTest.swipe(app, screen(app), 0.8f, 0.5f, 0.2f, 0.5f);
		assertTrue(app.screenText(), app.screenText().contains("第0秒"));
		LessonTest.tapAt(app, app.byText("第6秒"), 0.5f, 0.5f);
		String s = app.screenText();
		assertTrue(s, s.contains("第1题  (共1题)") && s.contains("How often should you practise?"));
		assertTrue(String.valueOf(LessonTest.position(app)), LessonTest.position(app) >= 6260);
	}

	@Test
	public void rightMenuKeepsTheAnswerForBuyersAndOpensTheBuyPad() throws Exception {
		// This user has no purchase, so both VIP items only raise a toast and no answer appears;
		// 上一题 still works and wraps from question 1 to 2 of 2.
		AppDriver app = openQuestionLesson("13900000003");
		menu(app, "查看答案(vip)");
		assertEquals("VIP专享功能", AppDriver.latestToast());
		assertFalse(app.screenText().contains("答案："));
		menu(app, "字幕精听(vip)");
		assertEquals("VIP专享功能", AppDriver.latestToast());
		menu(app, "上一题");
		assertTrue(app.screenText(), app.screenText().contains("第2题  (共2题)"));

		// 购买电子书 adds userpad as the single child of ffBox, and BACK empties ffBox again.
		LessonTest.tapAt(app, app.byText("购买电子书"), 0.5f, 0.5f);
		app.settle(1000);
		assertTrue(app.activity.wybpad.userpad != null);
		assertEquals(1, ((ViewGroup) app.activity.findViewById(R.id.ffBox)).getChildCount());
		app.back();
		assertEquals(0, ((ViewGroup) app.activity.findViewById(R.id.ffBox)).getChildCount());
	}

	@Test
	public void aBuyerSeesTheAnswerAndCanLeaveForTheCaptions() throws Exception {
		// The purchase is recorded in the stub before launch, so the answer shows and 字幕精听 can
		// close the question pad for the caption view of the third sentence.
		AppDriver.http("http://localhost/stub/buy?userid=13900000004&writer=" + WRITER + "&bookid=2001&end=2099-12-31");
		AppDriver app = openQuestionLesson("13900000004");
		menu(app, "查看答案(vip)");
		assertTrue(app.screenText(), app.screenText().contains("答案：Good morning."));
		menu(app, "字幕精听(vip)");
		assertTrue(app.activity.wybpad.questionpad == null);
		assertTrue(app.screenText(), app.screenText().contains("第3句"));
	}

	@Test
	public void autoRepeatPlaysEachQuestionSentenceThreeTimes() throws Exception {
		AppDriver app = openQuestionLesson("13900000002");
		// The timing brackets the third play of the first sentence: still at 450 ms after 18000
		// ms, then at 6260 ms with counter 2/2 once 25000 ms have passed.
		menu(app, "自动复读");
		assertEquals(450, LessonTest.player(app).mBegin);
		app.settle(18000);
		assertEquals("still the first sentence after two plays", 450, LessonTest.player(app).mBegin);
		app.settle(7000);
		assertEquals(6260, LessonTest.player(app).mBegin);
		assertEquals("2/2", counter(app));
	}
}
