/*
 * Serves the chat and lesson pads of the activity. It builds the activity's shared OSS client once
 * and starts talk_uploadOss tasks that upload a local file under a key and call back the given pad
 * or library. It records voice clips to timestamped AMR files and plays clips from a full URL or
 * from a key under ossUrl. During playback it sends a 0..1 progress ratio to the talkAdapter01 set
 * by init every 200 ms, and 1 when playback stops. Recording and playback each keep one instance
 * at a time, since starting one first ends the previous one.
 */
package com.telmerix.juju99;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Talk helper of the activity (bobo.mLib): the OSS client and the uploads, the AMR voice
 * recorder of the chat, voice playback with progress to the bound talkAdapter01, and the group
 * state (gVip, uVip, QQGroup) of the chat that is open.
 */
public class talkShowLib {

	// OSS endpoint, a setting: -Djuju.oss.endpoint=... ; objects are read back at <endpoint>/<key>.
	static final String OSS_ENDPOINT = System.getProperty("juju.oss.endpoint", "http://demo-bucket.oss.example");
	static final String OSS_AK = "YOUR_OSS_ACCESS_KEY_ID";
	static final String OSS_SK = "YOUR_OSS_ACCESS_KEY_SECRET";

	bobo16Activity mbobo = null;
	speakPad speakpad = null;
	talkAdapter01 mTalkAdapter = null;

	public int price0 = 0;
	public int price_g = 0;
	public String QQGroup0 = "";
	public String QQGroup = "";
	public int gVip = 3;	// 群要求的VIP级别
	public int uVip = 0;	// 9 群主, 8 对方, 0 无
	public String ossUrl = OSS_ENDPOINT + "/";

	MediaRecorder mRecorder = null;
	String localAmr = "";
	long recBegin = 0;
	int recTime = 0;	// 录音长度, 0.1秒

	MediaPlayer mPlayer = null;
	Handler playHandler = null;
	Runnable playRunnable = null;

	public talkShowLib(bobo16Activity inbobo) {
		mbobo = inbobo;
		try {
			// The client lives on the activity, so later instances reuse it; a failure to build it
			// is swallowed and leaves mOss null.
			if (mbobo.mOss == null) {
				mbobo.mOss = new OSSClient(mbobo.getApplicationContext(), OSS_ENDPOINT,
						new OSSPlainTextAKSKCredentialProvider(OSS_AK, OSS_SK));
			}
		} catch (Throwable e) {
		}
	}

	public void init(speakPad inPad) {
		speakpad = inPad;
	}

	public void init(talkAdapter01 inAdapter) {
		mTalkAdapter = inAdapter;
	}

	// 上传 -------------------------------------------------------------------------------
	public void uploadmp3_seg(juMainPad inPad, String path, String key, String tag) {
		new talk_uploadOss(mbobo, inPad, mbobo.mOss, tag).execute(path, key);
	}

	public void uploadmp3_seg(speakPad_teacher inPad, String path, String key, String tag) {
		new talk_uploadOss(mbobo, inPad, mbobo.mOss, tag).execute(path, key);
	}

	public void uploadmp3_seg(speakPad_teacher_wyb inPad, String path, String key, String tag) {
		new talk_uploadOss(mbobo, inPad, mbobo.mOss, tag).execute(path, key);
	}

	public void uploadmp3_seg(youdaoMainPad inPad, String path, String key, String tag) {
		new talk_uploadOss(mbobo, inPad, mbobo.mOss, tag).execute(path, key);
	}

	// talk_uploadOss has no wybMainPad constructor: the file is uploaded, no pad is called back.
	public void uploadmp3_seg(wybMainPad inPad, String path, String key, String tag) {
		new talk_uploadOss(mbobo, mbobo.mOss, tag).execute(path, key);
	}

	public void uploadmp3_pcm(recordLib inLib, String path, String key, String tag) {
		new talk_uploadOss(mbobo, inLib, mbobo.mOss, tag).execute(path, key);
	}

	// 上传刚录的语音, 成功后 talk1.resvOssOK(key)
	public void uploadObject_talk1(talkPad1 talk1, String tag) {
		File file = new File(localAmr);
		// When the recording file is missing, nothing is uploaded and the pad gets no callback.
		if (!file.exists()) {
			return;
		}
		String key = "0talk/" + mbobo.mSN.userID + "/" + file.getName();
		new talk_uploadOss(mbobo, talk1, mbobo.mOss, tag).execute(localAmr, key);
	}

	public void uploadPic_talk1(talkPad1 talk1, String path, String key) {
		new talk_uploadOss(mbobo, talk1, mbobo.mOss, "talk1_pic").execute(path, key);
	}

	public void uploadIcon(String path, String key) {
		new talk_uploadOss(mbobo, mbobo.mOss, "icon").execute(path, key);
	}

	public void resvAddOssObject(String r) {
		// 回复 lib_addOss, 无需显示
	}

	// 录音 -------------------------------------------------------------------------------
	public void saveRecordFile_time() {
		try {
			// Any recording still running is ended first, so only one recorder holds the
			// microphone; recTime is then reset for the new clip.
			recordOver();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
			// One file per recording, under the activity's rootPath and named by its start time to
			// the second.
			localAmr = mbobo.rootPath + "/talk_" + formatter.format(new Date()) + ".amr";
			recTime = 0;
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(localAmr);
			mRecorder.prepare();
			mRecorder.start();
			recBegin = System.currentTimeMillis();
		} catch (Throwable e) {
			// On any setup failure the recorder is released and cleared, so a later recordOver
			// does nothing; localAmr still names the planned file.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void recordOver() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
			// Length in tenths of a second, so 3450 ms elapsed gives 34; if stop throws, the
			// length is 0.
			recTime = (int) ((System.currentTimeMillis() - recBegin) / 100);
		} catch (Throwable e) {
			recTime = 0;
		}
		mRecorder.release();
		mRecorder = null;
	}

	public int isLocalAmr_Have_time() {
		// Returns 0 when no clip was made or its file is gone, and otherwise the last length
		// recordOver measured, which is still 0 while a recording runs.
		if (localAmr.equals("") || !new File(localAmr).exists()) {
			return 0;
		}
		return recTime;
	}

	// 播放 -------------------------------------------------------------------------------
	public void amrPlay_uuu(String link) {
		stopPlay();
		String url = link;
		// Anything not starting with "http" is taken as a key and prefixed with ossUrl.
		if (url.indexOf("http") != 0) {
			url = ossUrl + link;
		}
		try {
			// Preparation is asynchronous: playback and progress start in onPrepared, while
			// completion, an error or a setup exception all end in stopPlay, which releases the
			// player.
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					sendProgress();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					stopPlay();
					return true;
				}
			});
			mPlayer.prepareAsync();
		} catch (Throwable e) {
			stopPlay();
		}
	}

	// u1 在当前课程本段(segBegin)的跟读录音
	public void amrPlay_speak(String u1, int segBegin) {
		// For example, u1 "abc", a lesson file unit3.mp3 and segBegin 12 give the key
		// 0speak/abc/unit3_12.amr.
		amrPlay_uuu("0speak/" + u1 + "/" + getLessonName() + "_" + segBegin + ".amr");
	}

	void sendProgress() {
		if (playHandler == null) {
			// The handler binds to the looper of the thread that first calls this method, the one
			// that runs onPrepared.
			playHandler = new Handler();
		}
		playRunnable = new Runnable() {
			public void run() {
				try {
					// The tick reschedules itself every 200 ms only while the player is playing,
					// so it stops by itself once playback ends or the player is cleared; at 1500
					// of 6000 ms it reports 0.25.
					if (mPlayer != null && mPlayer.isPlaying()) {
						int dur = mPlayer.getDuration();
						if (dur > 0 && mTalkAdapter != null) {
							mTalkAdapter.setCurX2((float) mPlayer.getCurrentPosition() / dur);
						}
						playHandler.postDelayed(this, 200);
					}
				} catch (Throwable e) {
				}
			}
		};
		playHandler.post(playRunnable);
	}

	void stopPlay() {
		// Cancels the pending progress tick before release, so the tick cannot reach a released
		// player.
		if (playHandler != null && playRunnable != null) {
			playHandler.removeCallbacks(playRunnable);
			playRunnable = null;
		}
		if (mPlayer != null) {
			try {
				mPlayer.stop();
			} catch (Throwable e) {
			}
			mPlayer.release();
			mPlayer = null;
			// The adapter gets 1.0 only when a player existed, which marks the bar as finished.
			if (mTalkAdapter != null) {
				mTalkAdapter.setCurX2(1.0f);
			}
		}
	}

	// 群与时间 ---------------------------------------------------------------------------
	public boolean isTalkable() {
		// Any positive uVip allows talking.
		return uVip > 0;
	}

	// "<群主>[g]<n>" -> 群主
	public String getManager(String group) {
		// For example, "tom[g]5" gives "tom", and a string without the marker gives an empty name.
		int p = group.indexOf("[g]");
		if (p < 0) {
			return "";
		}
		return group.substring(0, p);
	}

	public String getGroup1() {
		String g = mbobo.mSN.getQQgroup();
		// A group saved in preferences wins, and QQGroup0 is the fallback when none is saved.
		if (g.equals("")) {
			g = QQGroup0;
		}
		return g;
	}

	public void joinQQGroup(String key) {
		mbobo.joinQQGroup(key);
	}

	// 与上一条相隔不到5分钟的不显示时间
	public String getTimeShow(String pre, String t) {
		Date d1 = parseTime(pre);
		Date d2 = parseTime(t);
		// Messages under five minutes apart, in either order, show no time; if either time fails
		// to parse, the time is shown.
		if (d1 != null && d2 != null && Math.abs(d2.getTime() - d1.getTime()) < 5 * 60 * 1000) {
			return "";
		}
		return getTimeShow(t);
	}

	public String getTimeShow(String t) {
		Date d = parseTime(t);
		if (d == null) {
			return t;
		}
		// Unparsable text is shown as given; otherwise the time is shown as month-day hour:minute,
		// with seconds dropped.
		return new SimpleDateFormat("MM-dd HH:mm").format(d);
	}

	// yyyyMMddHHmmss 或 yyyyMMdd-HH:mm:ss
	Date parseTime(String t) {
		// Strips every non-digit so both forms reduce to the same digits, then parses only the
		// first 12 digits, down to the minute; fewer than 12 digits give null.
		String s = t.replaceAll("[^0-9]", "");
		if (s.length() < 12) {
			return null;
		}
		try {
			return new SimpleDateFormat("yyyyMMddHHmm").parse(s.substring(0, 12));
		} catch (Throwable e) {
			return null;
		}
	}

	// 分享段落录音的文件名: <课程名>_<yyyyMMdd_HHmmss>.mp3
	public String getSegMp3Name_lrd() {
		return getLessonName() + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".mp3";
	}

	String getLessonName() {
		// Prefers the downloaded file's name and falls back to the local path. It drops the
		// directory and the last extension and removes every "&", so /sd/a&b.mp3 becomes "ab"; a
		// name whose only dot is its first character stays whole.
		String name = mbobo.mWebFileName;
		if (name.equals("")) {
			name = mbobo.mLocalPath;
		}
		name = new File(name).getName();
		int p = name.lastIndexOf(".");
		if (p > 0) {
			name = name.substring(0, p);
		}
		return name.replace("&", "");
	}
}
