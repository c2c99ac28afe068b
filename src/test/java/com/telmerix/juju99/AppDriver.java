package com.telmerix.juju99;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.telmerix.juju99.stubs.BackendServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the app as a user would under Robolectric: start, wait, read the screen, touch. */
public class AppDriver {
	public ActivityController<bobo16Activity> controller;
	public bobo16Activity activity;

	/** Starts the backend replacement and the activity as the launcher does, with the app's permissions granted. */
	public bobo16Activity launch() {
		BackendServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// as on a device: background data on and external storage mounted (both off in the shadows)
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Granted before the activity is built, so its first lifecycle calls already see them.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET, Manifest.permission.WAKE_LOCK,
				Manifest.permission.ACCESS_NETWORK_STATE);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, bobo16Activity.class.getName());
		// setup() runs create, start, postCreate, resume and visible.
		controller = Robolectric.buildActivity(bobo16Activity.class, intent).setup();
		activity = controller.get();
		settle(500);
		return activity;
	}

	/**
	 * Starts the app for a user the backend already knows, with the account that the app's login
	 * (cool_myRegPad0 → mySN.parseSnStr) keeps: the server's account line, stored where mySN reads it.
	 */
	public bobo16Activity launchRegistered(String phone, String password, String nick) throws Exception {
		BackendServer.start();
		http("http://localhost/stub/adduser?userid=" + phone + "&sn=" + password + "&niname="
				+ java.net.URLEncoder.encode(nick, "UTF-8"));
		// The server's account line, the same text parseSnStr receives at login.
		String line = http("http://vip.regserver.example/oss/coolLogin.php?userid=" + phone + "&sn=" + password);
		// Stored before launch, so the activity's first read of the account finds it.
		RuntimeEnvironment.getApplication().getSharedPreferences("user_sn", 0).edit().putString("coolstr", line)
				.commit();
		launch();
		settle(3500);
		return activity;
	}

	/** Lets background work (server calls, downloads) finish and runs the main looper, advancing its clock by ms. */
	public void settle(long ms) {
		// Each 50 ms of looper time costs 15 ms of real sleep so background threads can finish:
		// settle(500) loops 11 times, sleeps about 165 ms and advances the clock 550 ms.
		long step = 50;
		for (long t = 0; t <= ms; t += step) {
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
		// The final idle runs what is due now without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public View root() {
		return activity.getWindow().getDecorView();
	}

	/** Texts of the shown text views, in view order. */
	public List<String> texts() {
		List<String> out = new ArrayList<String>();
		collect(root(), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Empty texts are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	public String screenText() {
		return String.join("\n", texts());
	}

	/** The first shown view whose text contains the given text. */
	public View byText(String text) {
		View v = find(root(), text);
		if (v == null)
			throw new AssertionError("no view shows \"" + text + "\" on:\n" + screenText());
		return v;
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// Matches on contains, not equals, so a short text also finds a longer label.
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** A finger down and up on the view's centre, as the touch listeners of the app expect. */
	public void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		touch(v, MotionEvent.ACTION_UP);
		settle(300);
	}

	public void tap(String text) {
		tap(byText(text));
	}

	public static void touch(View v, int action) {
		long now = SystemClock.uptimeMillis();
		// Local coordinates, dispatched straight to the view, so the parents' touch interception
		// is bypassed.
		MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	public void back() {
		// Calls onKeyDown directly; no key-up is sent.
		activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		settle(300);
	}

	public static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String latestDialogText() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Empty when no dialog has been shown.
		if (d == null)
			return "";
		List<String> out = new ArrayList<String>();
		collect(d.getWindow().getDecorView(), out);
		return String.join("\n", out);
	}

	/** A test's own call to the backend replacement (control pages). */
	public static String http(String url) {
		// Any failure, including an HTTP error status, becomes a RuntimeException.
		try (InputStream in = new URL(url).openStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Renders the window into a PNG. */
	public void saveScreen(File png) throws Exception {
		View r = root();
		// At least 1x1, since createBitmap rejects zero sizes before layout.
		Bitmap b = Bitmap.createBitmap(Math.max(1, r.getWidth()), Math.max(1, r.getHeight()), Bitmap.Config.ARGB_8888);
		r.draw(new Canvas(b));
		// Creates missing parent folders such as target/.
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
