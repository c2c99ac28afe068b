/*
 * Robolectric tests of the teacher pad opened from a sentence of the sample lesson: notes,
 * voice-over recording, sentence moves, the loop pad and word lookup. device() mounts the card,
 * makes every media source report 20000 ms and feeds the microphone a tone. Each test then calls
 * openTeacherPad, which stores the driver in app for the helpers that follow. The helpers send raw
 * touch events and settle the app, so handlers, background conversion and dialogs finish before
 * the assertions read wybpad, its lesson files and its mpLib players.
 */
package com.telmerix.juju99;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The teacher pad of a lesson (speakPad_teacher_wyb): notes, voice-over, sentence moves, 精听 and word lookup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class TeacherPadTest {
	/**
	 * Set only by openTeacherPad; every helper below reads it, so each test must open the pad
	 * first.
	 */
	AppDriver app;

	@Before
	public void device() {
		// A phone with its storage mounted; its players know the length of any media; its microphone hears a tone.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		// Each read fills the buffer with a 440 Hz sine of amplitude 8000 at 44100 samples per
		// second. The phase is kept across reads, so the wave stays continuous; each sample
		// advances it by 2π·440/44100 ≈ 0.0627 rad.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			double phase;

			@Override
			public int readInShortArray(short[] buf, int off, int len, boolean blocking) {
				for (int i = 0; i < len; i++, phase += 2 * Math.PI * 440 / 44100)
					buf[off + i] = (short) (8000 * Math.sin(phase));
				try {
					// Sleeps as long as the samples last, so a 4410-sample read takes 100 ms and
					// recording runs at about real time; an interrupt only shortens the sleep.
					Thread.sleep(len * 1000L / 44100);
				} catch (InterruptedException e) {
				}
				return len;
			}
		});
	}

	@Test
	public void noteIsEditedSavedToTheSentenceFileAndCleared() throws Exception {
		// The note file is subFold plus the sentence's range name. Saving writes the edited text
		// as UTF-8, and clearing then saving deletes the file.
		openTeacherPad("第1句", false);
		File note = new File(app.activity.wybpad.lesson.subFold + "45_566.txt");
		app.tap("编辑笔记");
		EditText input = (EditText) app.activity.findViewById(R.id.inputEidt);
		assertTrue(input.getText().toString().startsWith("improve"));
		input.setText("重点: improve");
		app.tap("保存");
		assertEquals("笔记成功更新", AppDriver.latestToast());
		assertEquals("重点: improve", new String(Files.readAllBytes(note.toPath()), "UTF-8"));
		assertTrue(app.screenText().contains("[笔记]\r\n重点: improve"));

		app.tap("编辑笔记");
		input = (EditText) app.activity.findViewById(R.id.inputEidt);
		assertEquals("重点: improve", input.getText().toString());
		app.tap("清除");
		assertEquals("", input.getText().toString());
		app.tap("保存");
		assertEquals("笔记成功清除", AppDriver.latestToast());
		assertFalse(note.exists());
	}

	@Test
	public void voiceOverIsRecordedAsMp3AndPlaysFromItsRow() throws Exception {
		// A 1500 ms take must leave a speak0.pcm of more than 88200 bytes, i.e. more than 44100
		// 16-bit samples. The resulting mp3 must begin with an ID3 tag or a frame sync: 0xFF, then
		// a byte with its top three bits set.
		openTeacherPad("第1句", true);
		String teach = app.activity.wybpad.lesson.getTeachMp3Path(1);
		record(1500);
		assertEquals("录音完毕!", AppDriver.latestToast());
		byte[] pcm = Files.readAllBytes(new File(app.activity.rootPath + "/speak0.pcm").toPath());
		assertTrue(pcm.length > 44100 * 2);
		// ORing four middle bytes is non-zero only if the tone, not silence, reached the file.
		assertNotEquals(0, pcm[pcm.length / 2] | pcm[pcm.length / 2 + 1] | pcm[pcm.length / 2 + 2] | pcm[pcm.length / 2 + 3]);
		byte[] mp3 = Files.readAllBytes(new File(teach).toPath());
		assertTrue(mp3.length > 1000);
		assertTrue(new String(mp3, 0, 3, "ISO-8859-1").equals("ID3")
				|| ((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0));

		// The bubble of the 解说 row must load the voice-over file into the teacher pad's player and
		// start it.
		app.tap(row("解说"));
		mpLib player = app.activity.wybpad.teacherpad.mplib;
		assertEquals(DataSource.toDataSource(teach), shadowOf(player.mp).getDataSource());
		assertTrue(player.mp.isPlaying());
	}

	@Test
	public void aShortPressRecordsNothingAndASecondTakeIsKeptAsDraftOrReplacesTheVoiceOver() throws Exception {
		openTeacherPad("第1句", true);
		// A tap with no hold is too short and records nothing. The first real take becomes the
		// voice-over with no 草稿 row, and later takes ask whether to overwrite or keep a draft.
		app.tap("按下录音");
		assertEquals("录音时间短", AppDriver.latestToast());
		String teach = app.activity.wybpad.lesson.getTeachMp3Path(1);
		String draft = app.activity.wybpad.lesson.getBfMp3Path(1);
		record(1500);
		assertFalse(padEnd().contains("草稿"));

		record(2500);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("讲解音频已存在，是否覆盖?还是存为草稿？", shadowOf(ask).getMessage().toString());
		// The neutral button is taken as 存为草稿; the takes differ in length (2500 and 1500 ms), so
		// the two files must differ in size.
		ask.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		app.settle(300);
		assertNotEquals(new File(draft).length(), new File(teach).length());
		app.tap(row("草稿"));
		assertEquals(DataSource.toDataSource(draft), shadowOf(app.activity.wybpad.teacherpad.mplib.mp).getDataSource());

		record(2000);
		// The positive button overwrites: afterwards the two files match in size and the 草稿 row is
		// gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		assertEquals(new File(draft).length(), new File(teach).length());
		assertFalse(padEnd().contains("草稿"));
		assertTrue(app.screenText().contains("解说"));
	}

	@Test
	public void arrowsMoveThePadAndTheLoopToTheNextAndPreviousSentenceAndWrapAtTheEnds() throws Exception {
		openTeacherPad("第1句", false);
		ViewGroup bar = (ViewGroup) app.activity.findViewById(R.id.recBtnBox);
		// The last two children of recBtnBox are taken as previous and next, so adding a button
		// after them breaks this test.
		View previous = bar.getChildAt(bar.getChildCount() - 2), next = bar.getChildAt(bar.getChildCount() - 1);
		app.tap(next);
		// The three sentences play over 450–5660, 6260–11360 and 11960–16300 ms. From sentence 1,
		// next, next, next wraps back to 1, and previous from 1 wraps to 3.
		assertSentence(2, "仔细听每一个句子", 6260, 11360);
		app.tap(next);
		app.tap(next);
		assertSentence(1, "早上好。", 450, 5660);
		app.tap(previous);
		assertSentence(3, "每天练习一点", 11960, 16300);
		app.tap(previous);
		assertSentence(2, "仔细听每一个句子", 6260, 11360);
	}

	@Test
	public void holdingTingOpensTheLoopPadWhoseSwipesAndCornersMoveAndLoop() throws Exception {
		openTeacherPad("第1句", false);
		ViewGroup bar = (ViewGroup) app.activity.findViewById(R.id.recBtnBox);
		// Holding child 1 of recBtnBox must open mAbPad and show it.
		longPress(bar.getChildAt(1));
		speakPad_teacher_wyb pad = app.activity.wybpad.teacherpad;
		mpLib player = app.activity.wybpad.mplib;
		View ab = pad.mAbPad;
		assertTrue(ab != null && ab.isShown());
		// Coordinates are in mAbPad's own pixels: an upward swipe moves to the next sentence and a
		// downward swipe to the previous one.
		swipe(ab, 180, 200, 180, 60);
		assertSentence(2, "仔细听每一个句子", 6260, 11360);
		swipe(ab, 180, 60, 180, 200);
		assertSentence(1, "早上好。", 450, 5660);

		// A tap near the top middle loops the second half of the sentence: 450 + (5660 − 450) / 2
		// = 3055 up to 5660.
		swipe(ab, 180, 30, 180, 30);
		assertTrue(player.isSeg2Loop);
		assertEquals(450 + (5660 - 450) / 2, player.mSeg2Begin);
		assertEquals(5660, player.mSeg2End);
		// A tap at the top-left corner clears both the half loop and the auto loop; one at the
		// bottom-left corner turns the auto loop on and plays.
		swipe(ab, 10, 10, 10, 10);
		assertFalse(player.isSeg2Loop);
		assertFalse(player.isAutoLoop);
		swipe(ab, 10, 260, 10, 260);
		assertTrue(player.isAutoLoop);
		assertTrue(player.mp.isPlaying());
	}

	@Test
	public void tappingAWordShowsItsMeaningWhichCanBeSavedToTheNote() throws Exception {
		// A word missing from the dictionary gives a toast naming it. A found word opens a dialog
		// titled with the word, and its positive button adds the word and meaning to the note
		// after the existing text.
		openTeacherPad("第1句", false);
		TextView en = (TextView) app.byText("Good morning");
		tapWord(en, "skills");
		assertEquals("未查到单词 skills", AppDriver.latestToast());

		tapWord(en, "morning");
		AlertDialog meaning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("morning", shadowOf(meaning).getTitle().toString());
		assertTrue(shadowOf(meaning).getMessage().toString().startsWith("n. 早晨；上午"));
		meaning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		app.settle(300);
		String note = new String(Files.readAllBytes(
				new File(app.activity.wybpad.lesson.subFold + "45_566.txt").toPath()), "UTF-8");
		assertTrue(note, note.startsWith("improve") && note.contains("提高，改进") && note.contains("\r\nmorning\r\nn. 早晨；上午"));
		assertTrue(app.screenText().contains("morning\r\nn. 早晨；上午"));
	}

	/**
	 * From the start: a registered launch, the sample book on the local tab, its 点击观看 button, the lesson; back
	 * closes the listening pad over the list, and the sentence's caption (or its picture, for sound) is held.
	 */
	private void openTeacherPad(String sentence, boolean picture) throws Exception {
		app = new AppDriver();
		app.launchRegistered("13800000001", "pw1234", "老师");
		// The book row is tapped, not its label.
		app.tap((View) app.byText("示例六级听力考试").getParent());
		ListView book = (ListView) ((ViewGroup) app.activity.findViewById(R.id.bookBox)).getChildAt(0);
		// Scrolls the book list to its last entry, where the test expects 点击观看, then settles so
		// the list lays out before the tap by text.
		book.setSelection(book.getCount() - 1);
		app.settle(300);
		app.tap("点击观看");
		app.settle(2000);
		app.back();
		View caption = app.byText(sentence);
		// With picture, the long press goes to img1 in the caption's row and opens the recording
		// pad (按下录音); otherwise it goes to the caption text and opens the note pad (编辑笔记).
		longPress(picture ? ((View) caption.getParent()).findViewById(R.id.img1) : caption);
		assertTrue(app.activity.wybpad.teacherpad.isShown());
		assertTrue(app.screenText().contains(picture ? "按下录音" : "编辑笔记"));
	}

	/** 按下录音 held for about ms, then let go; waits until the take is converted in the background and told. */
	private void record(long ms) throws Exception {
		View button = app.byText("按下录音");
		AppDriver.touch(button, MotionEvent.ACTION_DOWN);
		// The real sleep lets the tone source's real-time reads gather about ms of audio, while
		// settle runs the app for the same span.
		Thread.sleep(ms);
		app.settle(ms);
		int told = ShadowToast.shownToastCount();
		AppDriver.touch(button, MotionEvent.ACTION_UP);
		// Polls up to 50 times, 200 ms each, for a toast newer than the count taken before
		// release, since that toast marks the end of conversion; then settles 300 ms more.
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() == told; i++)
			app.settle(200);
		app.settle(300);
	}

	/** The pad's list scrolled to its end, as a finger would. */
	private String padEnd() {
		ListView list = (ListView) ((ViewGroup) app.activity.findViewById(R.id.capBox)).getChildAt(0);
		// The list is the first child of capBox; after scrolling to its last row, the screen text
		// includes the rows at the end.
		list.setSelection(list.getCount() - 1);
		app.settle(300);
		return app.screenText();
	}

	/** The sound bubble of the pad's row with the given name. */
	private View row(String name) {
		padEnd();
		// The label's grandparent is the row, and popBox inside it is the bubble; padEnd runs
		// first so the row is on screen.
		return ((ViewGroup) app.byText(name).getParent().getParent()).findViewById(R.id.popBox);
	}

	private void assertSentence(int seg, String cn, int begin, int end) {
		// getCurSeg counts sentences from 1; mBegin and mEnd are the player's range in ms.
		assertEquals(seg, app.activity.wybpad.getCurSeg());
		assertTrue(app.screenText(), app.screenText().contains(cn));
		assertEquals(begin, app.activity.wybpad.mplib.mBegin);
		assertEquals(end, app.activity.wybpad.mplib.mEnd);
	}

	/** A finger held on the view past the long-press time, then lifted. */
	private void longPress(View v) {
		AppDriver.touch(v, MotionEvent.ACTION_DOWN);
		// 800 ms of settling between down and up is longer than the platform's default long-press
		// timeout of 500 ms.
		app.settle(800);
		AppDriver.touch(v, MotionEvent.ACTION_UP);
		app.settle(300);
	}

	/** A finger put down at (x1, y1) on the view and lifted at (x2, y2). */
	private void swipe(View v, float x1, float y1, float x2, float y2) {
		long now = SystemClock.uptimeMillis();
		// Both events share the down time, the up event comes 100 ms later and no MOVE is sent;
		// equal points therefore make a tap, and coordinates are in v's own frame.
		MotionEvent e = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x1, y1, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		e = MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x2, y2, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		app.settle(300);
	}

	/** A tap on the given word of a text view, where a finger would put it; then the dictionary's answer. */
	private void tapWord(TextView v, String word) {
		// Aims at the middle of the word's first occurrence: for text starting "Good morning", 5 +
		// 7 / 2 = 8, the second n.
		int off = v.getText().toString().indexOf(word) + word.length() / 2;
		Layout l = v.getLayout();
		int line = l.getLineForOffset(off);
		// The layout position plus the total padding gives view coordinates at the centre of that
		// line; the test then settles 1500 ms for the lookup's answer.
		float x = l.getPrimaryHorizontal(off) + v.getTotalPaddingLeft();
		float y = (l.getLineTop(line) + l.getLineBottom(line)) / 2f + v.getTotalPaddingTop();
		swipe(v, x, y, x, y);
		app.settle(1500);
	}
}
