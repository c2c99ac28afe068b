/*
 * Records microphone audio into raw 16-bit PCM files, with each sample written high byte first. It
 * can also play back a time window of such a file, turn a file into a string of waveform bars, and
 * pass files on to MP3 conversion and upload helpers. Public methods first stop any current
 * recording or playback. They then set shared fields such as pcmPath, mT1, mT2 and mBegin, and
 * start a worker Runnable that reads those fields. While a track plays, a Timer calls OnTimer1
 * every 20 ms to follow the position, and mHandler carries messages back to restart a loop or show
 * a message. The mp3Making flag stops a second conversion from starting while one is under way.
 */
package com.telmerix.juju99;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class recordLib {
	/**
	 * Static, so one recorder is shared by every instance. AudioRecordThread1 compares it with its
	 * own recorder to learn whether a newer recording has replaced it.
	 */
	private static AudioRecord audioRecord1 = null;
	private static int bufferSizeInBytes = 0;
	public static short waveheight = 0;
	private static int mBufferSize1 = 0;
	/**
	 * Above zero while a recording should go on. The saveRecordFile_pcm methods set it and
	 * stopRecord clears it.
	 */
	public int isRecord = 0;

	bobo16Activity mbobo = null;
	speakPad speakpad = null;
	juMainPad jumain = null;
	String pointStr = "";
	speakPad_youdao speakpad2 = null;
	speakPad_youdao2 speakpad_youdao2 = null;
	speakPad_teacher speakpad_teacher = null;
	speakPad_teacher_wyb speak_wyb = null;
	youdaoMainPad youdaomain = null;
	wybMainPad wybpad = null;
	public Timer mTimer = null;
	private TimerTask mTimerTask = null;
	public int recordVoice = 3000;
	/**
	 * Samples of the clip being played. stopPlay drops it, and OnTimer1 reports nothing while it
	 * is null.
	 */
	short[] audio = null;
	private int fileDuration = 0;
	/**
	 * One bar per 25 ms of audio, each 0..250, or 255 where reSignData marks a dip.
	 */
	private char[] waveData = null;
	private int dataLen = 0;
	private OutputStream os = null;
	private BufferedOutputStream bos = null;
	private DataOutputStream dos = null;
	private String pcmPath = "";
	public int frequency = 44100;
	private short channel = 1;
	private int encoding = 2; // 16-bit PCM
	int audioLength = 0;
	private AudioTrack audioTrack = null;
	public String timeStr = "";

	/**
	 * mT1 and mT2 bound the playback window in milliseconds. mBegin is where AudioPlay_play starts
	 * reading.
	 */
	private int mT1 = 0;
	private int mT2 = 0;
	private int mBegin = 0;
	/**
	 * Current playback position in samples. The timer thread writes it and getCurMs reads it.
	 */
	private int curT = 0;
	public segs[] mSegs = null;
	/**
	 * True while an MP3 conversion is under way. The Pcm2Mp3 methods refuse to start another until
	 * it is cleared.
	 */
	boolean mp3Making = false;
	boolean isLooping = false;
	private String curMsg = "";
	/**
	 * Minimum width, in bars, of a dip that reSignData marks. At 25 ms per bar, the default of 20
	 * is 500 ms.
	 */
	public int mSpan = 20;
	/**
	 * A segment bounded by t1 and t2. getPointStr sums t2 - t1 over the segments; segid stays -1
	 * until set.
	 */
	public class segs {
		public int t1 = 0;
		public int t2 = 0;
		public int segid = -1;
	}
	
	public recordLib() {
	}

	/**
	 * Each constructor binds the activity plus one pad. Which pad field is set decides the
	 * callback in saveRecordFile_pcm and the target path in rescMidOk_seg_mp3.
	 */
	public recordLib(bobo16Activity inbobo) {
		mbobo = inbobo;
	}
	public recordLib(bobo16Activity inbobo,speakPad inpad,juMainPad jupad) {
		mbobo = inbobo;
		speakpad = inpad;
		jumain = jupad;
	}
	public recordLib(bobo16Activity inbobo,speakPad_teacher inpad) {
		mbobo = inbobo;
		speakpad_teacher = inpad;
	}
	public recordLib(bobo16Activity inbobo,speakPad_teacher_wyb inpad) {
		mbobo = inbobo;
		speak_wyb = inpad;
	}
	public recordLib(bobo16Activity inbobo,speakPad_youdao2 inpad,juMainPad jupad) {
		mbobo = inbobo;
		speakpad_youdao2 = inpad;
		jumain = jupad;
	}
	public recordLib(bobo16Activity inbobo,speakPad_youdao inpad,juMainPad jupad) {
		mbobo = inbobo;
		speakpad2 = inpad;
		jumain = jupad;
	}
	public recordLib(bobo16Activity inbobo,wybMainPad inpad) {
		mbobo = inbobo;
		wybpad = inpad;
	}
	public recordLib(bobo16Activity inbobo,youdaoMainPad inpad) {
		mbobo = inbobo;
		youdaomain = inpad;
	}
	public void setSpan(int span) {
		mSpan = span;
	}
	public void saveRecordFile_pcm(int t1) {
		try {
			timeStr = "speak1";
			pcmPath = getPCMPath(timeStr);
			File file = new File(mbobo.rootPath + "/speak0.pcm");
			// The path from getPCMPath is replaced by the canonical path of speak0.pcm. The audio
			// therefore goes to speak0.pcm, while timeStr "speak1" is the key writeData would use.
			pcmPath = file.getCanonicalPath();
			if (file.exists()) {
				file.delete();
			}
			stopRecord();
			// isRecord must be set after stopRecord, which clears it. If a recording was running,
			// its thread leaves its loop once the new thread replaces audioRecord1.
			isRecord = 1;
			new Thread(new AudioRecordThread1()).start();
			if (speakpad != null) {
				try {
					// Sleeping 500 ms on the caller's thread gives the worker time to open the
					// file and start the recorder before speakpad is told.
					Thread.sleep(500);
				} catch (Exception ex) {
				}
				;
				speakpad.resvRecOK_mp3();
			}
		} catch (Throwable t) {

		}
	}
	
	public void saveRecordFile_pcm(String inTimeStr) {
		timeStr = inTimeStr;
		// Records into rootPath/inTimeStr.pcm. Any running recording is ended the same way as in
		// the other overload.
		pcmPath = getPCMPath(inTimeStr);
		stopRecord();
		isRecord = 1;
		new Thread(new AudioRecordThread1()).start();
	}

	public void writeData(String data) {
		try {
			if (mbobo != null) {
				SharedPreferences user = mbobo.getSharedPreferences("user0_info",
						0);
				SharedPreferences.Editor editor = user.edit();
				// Stored in the user0_info preferences under "[rec]" plus timeStr. commit writes
				// synchronously, so a later read sees the value.
				editor.putString("[rec]" + timeStr, data);
				editor.commit();
			}

		} catch (Throwable ex) {

		}
	}

	public void setLooping(boolean isLoop) {
		isLooping = isLoop;
	}

	/**
	 * t1 and t2 bound the window in ms. The loop thread reads mT1, mT2 and pcmPath after this
	 * returns, so they are set before the thread starts.
	 */
	public void loopRecordWave(String timestr, int t1, int t2) {
		try {
			stopRecord();
			stopPlay();
			mT1 = t1;
			mT2 = t2;
			mbobo.mpPause();
			pcmPath = getPCMPath(timestr);
			File file = new File(pcmPath);
			if (file.exists()) {
				new Thread(new AudioPlay_loop()).start();
			} else {
				mbobo.ShowDlg("未发现录音3，请重试!");
			}
		} catch (Throwable ex) {

		}
	}

	/**
	 * t0 and t1 are kept as the window, but reading starts at t3 (mBegin). OnTimer1 compares the
	 * position against t1.
	 */
	public void playRecordWave(String timestr, int t0, int t1, int t3) {
		try {
			stopRecord();
			stopPlay();
			mT1 = t0;
			mT2 = t1;
			mBegin = t3;
			mbobo.mpPause();
			pcmPath = getPCMPath(timestr);
			File file = new File(pcmPath);
			if (file.exists()) {
				new Thread(new AudioPlay_play()).start();
			} else {
				mbobo.ShowDlg("未发现录音4，请重试!");
			}
		} catch (Throwable ex) {

		}
	}

	/**
	 * While looping, a new window reaches the timer at once. It reaches the samples on the next
	 * restart through reLoop, which reads mT1 and mT2 again.
	 */
	public void setNewView(int t0, int t1) {
		try {
			mT1 = t0;
			mT2 = t1;
		} catch (Throwable ex) {

		}
	}

	/**
	 * Runs on the handler's thread when a looped clip ends. It replays pcmPath with the current
	 * window and does nothing if that file is gone.
	 */
	public void reLoop() {
		try {
			stopRecord();
			stopPlay();
			if (mbobo != null) {
				mbobo.mpPause();
			}
			File file = new File(pcmPath);
			if (file.exists()) {
				new Thread(new AudioPlay_loop()).start();
			}
		} catch (Throwable ex) {

		}
	}

	/**
	 * Builds the waveform for timestr on a worker thread. The result reaches preferences through
	 * writeData.
	 */
	public void makePCM(String timestr) {
		try {
			stopRecord();
			mbobo.mpPause();
			timeStr = timestr;
			pcmPath = getPCMPath(timestr);
			File file = new File(pcmPath);
			if (file.exists()) {
				new Thread(new makePCMData()).start();
			} else {
				mbobo.ShowDlg("未发现录音5，请重试!");
			}
		} catch (Throwable ex) {

		}
	}

	/**
	 * Marks each wide dip below the average, in place. The average comes from at most the first
	 * 12000 bars. A dip starts where a bar at or above the average is followed by one below, and
	 * ends where the level rises back. If the dip is wider than mSpan, its middle bar becomes 255,
	 * a value that bars capped at 250 never reach. Example with an average of 100 and mSpan 20: a
	 * fall at bar 10 and a rise at bar 40 give 40 > 30, so bar 25 becomes 255. An empty array
	 * divides by zero, which is caught and gives "".
	 */
	public String reSignData(char[] arr) {
		String s = "";
		try {
			if (mbobo == null)
				return s;
			if (arr == null)
				return s;
			int len = arr.length;
			if (len > 12000) {
				len = 12000;
			}
			long sum = 0;
			int minChar = 250;
			int maxChar = 0;
			char ch;
			for (int i = 0; i < len; i++) {
				ch = arr[i];
				sum += ch;
				if (minChar > ch)
					minChar = ch;
				if (maxChar < ch)
					maxChar = ch;
			}
			int ave=(int)(sum/len);
			int base = ave;
			int count = 0;
			int start = -1;
			// Stopping at length - 1 keeps arr[i + 1] in bounds.
			for (int i = 0; i < arr.length - 1; i++) {
				if (arr[i] >= base && arr[i + 1] < base) // falls below the average
				{
					start = i;

				} else {
					if (start != -1 && arr[i] < base && arr[i + 1] >= base) // rises back to the average
					{
						if (i > (start + mSpan)) {
							int mid = (i + start) / 2;
							arr[mid] = 255;
							count++;
							start = -1;

						} else {
							start = -1;
						}
					}
				}

			}
			return  new String(arr);

		} catch (Throwable ex) {
		}
		return s;
	}

	class makePCMData implements Runnable {
		@Override
		public void run() {
			try {
				stopPlay();
				File file = new File(pcmPath);
				// Two bytes per sample. Files of 10 samples or fewer send message 3.
				int audioLength = (int) (file.length() / 2);
				if (audioLength <= 10) {
					mHandler.sendEmptyMessage(3);
				} else {
					audio = new short[audioLength];
					// The cast to int comes before multiplying by 1000, so only whole seconds
					// count. For example, 100000 samples at 44100 Hz give 2000 ms and a dataLen of
					// 80.
					fileDuration = (int) ((float) audioLength / frequency) * 1000;
					dataLen = fileDuration / 25;
					// At least 40 bars, about one second, are needed. Shorter files put the
					// duration in curMsg and send message 3 to show it.
					if (dataLen >= 40) {
						waveData = new char[dataLen + 2];
						// 44100 * 2 / 40 = 2205 bytes, rounded up to 2206 so each read holds whole
						// samples. One read covers about 25 ms, which matches one bar.
						int bufferSize = frequency * 2 / 40;
						if (bufferSize % 2 == 1) {
							bufferSize = bufferSize + 1;
						}
						FileInputStream in = new FileInputStream(file);
						byte[] buffer = new byte[bufferSize];
						int count = 0;
						while (in.read(buffer) != -1) {
							// Only the first sample of each read is used, rebuilt high byte first
							// to match writeShort in AudioRecordThread1. Its magnitude is scaled
							// to 0..250; for example, 16384 gives 125.
							short hi = (short) (buffer[0] & 255);
							short lo = (short) (buffer[1] & 255);
							short sample = (short) (hi << 8 | lo);
							short magnitude = (short) java.lang.Math.abs(sample);
							char bar = (char) (magnitude * 250 / 32768);
							if (bar > 250)
								bar = 250;
							waveData[count] = bar;
							count++;
							// Stops after filling index dataLen, which fits because the array has
							// dataLen + 2 slots.
							if (count > dataLen)
								break;
						}
						in.close();
						writeData(reSignData(waveData));
						mHandler.sendEmptyMessage(4);
					} else {
						curMsg = String.valueOf(fileDuration);
						mHandler.sendEmptyMessage(3);
					}
				}
			} catch (Throwable ex) {
			}
		}
	}

	
	public void stopPlay() {
		try {
			// Set first so that AudioPlay_play's write loop ends and the handler does not restart
			// a loop.
			isStop_play = true;
			RemoveTimer();
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
			if (audio != null) {
				audioLength = 0;
				audio = null;
			}
		} catch (Throwable ex) {

		}
	}
	class AudioPlay_loop implements Runnable {

		@Override
		public void run() {
			stopPlay();
			try {
				File file = new File(pcmPath);
				audioLength = (int) (file.length() / 2);
				if (audioLength <= 10) {
					mbobo.ShowDlg("未发现录音6，请重试");
					return;
				} else {
					fileDuration = audioLength * 1000 / frequency;
					FileInputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int sum = 0;
					boolean isEnd = false;
					// Converts ms to a byte offset: 1000 ms at 44100 Hz is 88200 bytes. Odd
					// offsets are rounded up to keep sample alignment.
					int startByte = (int) (mT1 * 0.001 * frequency * 2);
					int endByte = (int) (mT2 * 0.001 * frequency * 2);
					if (startByte % 2 == 1)
						startByte++;
					in.skip(startByte);
					if (endByte % 2 == 1)
						endByte++;
					// Windows under 10 bytes are not played.
					if (endByte - startByte < 10) {
						in.close();
						return;
					}
					// For example, mT1 1000 and mT2 1500 give 132300 - 88200 = 44100 bytes, or
					// 22050 samples.
					audioLength = (endByte - startByte) / 2;
					audio = null;
					audio = new short[audioLength + 2];
					int readLen;
					while ((readLen = in.read(buffer)) != -1) {
						for (int i = 0; i < readLen; i += 2) {
							// sum counts bytes already read past startByte, so pos indexes within
							// the window. Filling stops at the first sample beyond the window or
							// at end of file; slots never reached stay zero.
							int pos = sum + i;
							short hi = (short) (buffer[i] & 255);
							short lo = (short) (buffer[i + 1] & 255);
							short sample = (short) (hi << 8 | lo);
							if (pos < audioLength * 2)
								audio[pos / 2] = sample;
							if (pos >= audioLength * 2) {
								isEnd = true;
								break;
							}
						}
						if (isEnd) {
							break;
						}
						sum += readLen;
					}
					in.close();
					if (audio == null)
						return;
					int minSize = AudioRecord.getMinBufferSize(frequency,
							channel, encoding);
					addTimer();
					isStop_play = false;
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							frequency, channel, encoding, (int) (minSize), 1);
					audioTrack.play();
					// The whole window goes to the track in one write call.
					audioTrack.write(audio, 0, audioLength);
					// When not looping, the thread ends here once the write returns. When looping,
					// message 5 is always sent, and the handler restarts playback only if
					// isStop_play is still false.
					if (!isLooping) //=false 播放
						return;
					mHandler.sendEmptyMessage(5);
				}
			} catch (Throwable ex) {

			}
		}
	}

	class AudioPlay_play implements Runnable {

		@Override
		public void run() {
			stopPlay();
			try {
				File file = new File(pcmPath);
				audioLength = (int) (file.length() / 2);
				if (audioLength <= 10) {
					mbobo.ShowDlg("未发现录音7，请重试");
					return;
				} else {
					fileDuration = audioLength * 1000 / frequency;
					FileInputStream in = new FileInputStream(file);
					byte[] buffer = new byte[4096];
					int sum = 0;
					// mBegin becomes a byte offset the same way as in AudioPlay_loop.
					int startByte = (int) (mBegin * 0.001 * frequency * 2);
					if (startByte % 2 == 1)
						startByte++;
					in.skip(startByte);
					// 40 * 1024 samples exceeds the 2048 samples in each 4096-byte read, so one
					// buffer always holds a full read.
					int buffersize = 40 * 1024;
					if (audio == null) {
						audio = new short[buffersize];
					}
					int minSize = AudioRecord.getMinBufferSize(frequency,
							channel, encoding);
					audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
							frequency, channel, encoding, (int) (minSize), 1);
					audioTrack.play();
					addTimer();
					isStop_play = false;
					int havaLen = 0;
					// Each read's samples go to the track before the next read. The loop ends at
					// end of file or once stopPlay sets isStop_play.
					while ((havaLen = in.read(buffer)) != -1) {
						int havaSnum = havaLen / 2;
						if (havaSnum > buffersize)
							havaSnum = buffersize;
						for (int i = 0; i < havaSnum * 2; i += 2) {
							short hi = (short) (buffer[i] & 255);
							short lo = (short) (buffer[i + 1] & 255);
							short sample = (short) (hi << 8 | lo);
							audio[i / 2] = sample;
						}
						if (audio != null)
							audioTrack.write(audio, 0, havaSnum);
						sum += havaLen;
						if (isStop_play)
							break;
					}
					in.close();
					RemoveTimer();
					stopPlay();
				}
			} catch (Throwable ex) {

			}
		}
	}

	/**
	 * Clearing isRecord ends the read loop in AudioRecordThread1, which then releases its recorder.
	 * When not recording, this releases the static recorder shared by every instance.
	 */
	public void stopRecord() {
		if (isRecord > 0) {
			isRecord = 0;
		} else if (audioRecord1 != null) {
			audioRecord1.release();
			audioRecord1 = null;
			mBufferSize1 = 0;
		}
	}

	boolean isStop_play = false;
	/**
	 * A Handler built with no Looper binds to the thread that constructs this object, so ShowDlg1
	 * and reLoop run there. Only messages 3 and 5 lead to action.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				mbobo.ShowDlg1(curMsg);
			} else if (msg.what == 5) {

				if (!isStop_play) {
					reLoop();
				}

			}
		}
	};

	class AudioRecordThread1 implements Runnable {

		@Override
		public void run() {
			File file = new File(pcmPath);
			audio = null;
			try {
				file.createNewFile();
			} catch (IOException e) {

			}
			try {
				os = new FileOutputStream(file);
				bos = new BufferedOutputStream(os);
				dos = new DataOutputStream(bos);
				mBufferSize1 = AudioRecord.getMinBufferSize(frequency, channel,
						encoding);
				// getMinBufferSize counts bytes, and the same number is used here as a count of
				// shorts.
				short[] buffer = new short[mBufferSize1];
				audioRecord1 = new AudioRecord(MediaRecorder.AudioSource.MIC,
						frequency, channel, encoding, mBufferSize1);
				AudioRecord rec = audioRecord1;
				rec.startRecording();
				int r = 0;
				// Runs until stopRecord clears isRecord or a newer recording replaces the recorder.
				// Reads of two samples or fewer are dropped.
				while (isRecord > 0 && audioRecord1 == rec) {
					int readsize = rec.read(buffer, 0, buffer.length);
					if (readsize > 2) {
						r += readsize;
						for (int i = 0; i < readsize; i++) {
							// writeShort writes the high byte first, the order the readers
							// rebuild.
							dos.writeShort(buffer[i]);
						}
					}
				}
				rec.stop();
				rec.release();
				// Leaves the static field alone if a newer recording already holds it.
				if (audioRecord1 == rec)
					audioRecord1 = null;

				dos.flush();
				dos.close();
			} catch (Throwable ex) {

			}
		}
	}

	/**
	 * Hands timestr and its PCM path to pcmToMid. mp3Making stays set after this returns; this
	 * method clears it only when starting the conversion throws.
	 */
	public void Pcm2Mp3_onlymp3(String timestr) {
		try {
			if (mp3Making) {
				mbobo.ShowDlg1("音频处理中，请稍侯再试。");
				return;
			} else {
				mp3Making = true;
			}
			stopPlay();
			pcmPath = getPCMPath(timestr);
			pcmToMid pcm2mid = new pcmToMid(mbobo, this, "onlymp3", 0, null);
			pcm2mid.execute(new String[] { timestr, pcmPath });
		} catch (Throwable ex) {
			mp3Making = false;
		}
	}

	public void Pcm2Mp3_seg() {
		try {
			if (mp3Making) {
				mbobo.ShowDlg1("音频处理中，请稍侯再试。");
				return;
			} else {
				mp3Making = true;
			}
			stopPlay();
			pcmPath = getPCMPath("speak0");
			// Always converts speak0.pcm.
			pcmToMid pcm2mid = new pcmToMid(mbobo, this, "seg_mp3", 0, null);
			pcm2mid.execute(new String[] { "speak0", pcmPath });
		}
		catch (Throwable ex) {
			mp3Making = false;
		}
	}
	public void Pcm2Mp3_youdao2(String inPcmPath,String inMp3Path) {
		try {
			if (mp3Making) {
				mbobo.ShowDlg1("音频处理中，请稍侯再试。");
				return;
			} else {
				mp3Making = true;
			}
			stopPlay();
			File inputFile = new File(inPcmPath);
			if(inputFile.exists()) {
				lameLib conv = new lameLib(mbobo, this, "youdaoMp3");
				// mp3Making is cleared once wave2Mp1600 returns, or at once when the input file is
				// missing.
				conv.wave2Mp1600(inPcmPath, inMp3Path, 0);
				mp3Making=false;
			}else {
				mp3Making=false;
			}
		}
		catch (Throwable ex) {
			mp3Making = false;
		}
	}
	public void Pcm2Mp3_tag(String inPcmPath,String inMp3Path,String intag) {
		try {
			if (mp3Making) {
				mbobo.ShowDlg1("音频处理中，请稍侯再试。");
				return;
			} else {
				mp3Making = true;
			}
			stopPlay();
			File inputFile = new File(inPcmPath);
			if(inputFile.exists()) {
				// intag is passed on as the tag given to lameLib.
				lameLib conv = new lameLib(mbobo, this, intag);
				conv.wave2Mp1600(inPcmPath, inMp3Path, 0);
				mp3Making=false;
			}else {
				mp3Making=false;
			}
		}
		catch (Throwable ex) {
			mp3Making = false;
		}
	}

	/**
	 * Converts the intermediate file to MP3. The target path comes from the bound pad: speak_wyb
	 * first, then speakpad_teacher, then youdaomain.
	 */
	public void rescMidOk_seg_mp3(String midfile) {
		try {
			if (speakpad_teacher == null && youdaomain==null && speak_wyb==null)
				return;
			File file = new File(midfile);
			if (file.exists()) {
				String mp3file="";
				if(speak_wyb!=null) {
					mp3file=speak_wyb.mainPad.getCurBfMp3();
				}
				else if(speakpad_teacher != null) {
					mp3file=speakpad_teacher.getJuMp3Path();
				}
				else if(youdaomain != null) {
					mp3file=youdaomain.getTeachMp3Path();
				}
				if(mp3file.equals(""))
					return;
				lameLib conv = new lameLib(mbobo, this, "segMp3");
				conv.wave2Mp3(midfile, mp3file, 0);
				mp3Making=false;
			} else {
				mp3Making = false;
			}
		} catch (Throwable ex) {

		}
	}

	public void mp3_recvConvertOk(String inMp3) {
		File file = new File(inMp3);
		String fileTitle = file.getName();
		String userid = mbobo.mSN.getTempUserId();
		// Uploads under "0pcm/", then the temporary user id, then the file name, with tag
		// "pcmshare".
		mbobo.mLib.uploadmp3_pcm(this, inMp3, "0pcm/" + userid + "/" + fileTitle,"pcmshare");
	}
	
	

	

	String seg_mp3_share = "";

	String seg_mp3_title = "";
	int mShareItem = -1;

	
    public void segMp3_uploadMp3(int shareItem) {
		mShareItem = shareItem;
		seg_mp3_share = "";
		seg_mp3_title = "";
		// The MP3 sits beside speak0.pcm, with the same name and an .mp3 extension.
		String mp3Path = getPCMPath("speak0").replace(".pcm", ".mp3");
		File file = new File(mp3Path);
		if (!file.exists()) {
			mbobo.ShowDlg1("未找到录音文件！");
		}
		String mp3url=mbobo.mLib.getSegMp3Name_lrd();
		String userid = mbobo.mSN.getTempUserId();
		mbobo.mLib.uploadmp3_pcm(this, mp3Path, "0pcm/" + userid + "/" + mp3url,"seg_mp3");
	}
    public void mp3_resvOssOK(String objectkey) {
	}
    public void seg_mp3_resvOssOK(String objectkey) {
		try {
			// Clears the conversion flag and builds the share address from the uploaded object
			// key.
			mp3Making = false;
			seg_mp3_share = "http://media-bucket.example/" + objectkey;
		} catch (Throwable ex) {
			return;
		}
		try {
			String picUrl=mbobo.mWebFileName;
			// For example, "lesson.lrd" becomes "lesson.jpg", and any '&' is removed.
			int dotPos=picUrl.indexOf(".lrd");
			if(dotPos>0) {
				picUrl=picUrl.replace(".lrd","");
			}
			picUrl+=".jpg";
			picUrl=picUrl.replace("&","");
			String cap="";
			if(cap.equals(""))
				return;
			String userid = mbobo.mSN.getTempUserId();			
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
			Date curDate = new Date(System.currentTimeMillis());
			seg_mp3_title = formatter.format(curDate);
			myPostPhp mPostPhp = new myPostPhp(this);
			mPostPhp.execute(new String[] { "pcm_shareSeg[post]",
					"http://vip.lessons.example/show/pcm_addLesson.php?u1="
							+ userid + "&lesson=" + seg_mp3_title
							+ "&tag=seg_mp3&pic=" + picUrl + "&url="
							+ seg_mp3_share + "&points=0" + "&title=" + cap });
		} catch (Throwable ex) {

		}
	}

	public void mp3_resvAddLesson(String r) {

	}

	/**
	 * Builds cumulative segment ends. For example, two segments of lengths 300 and 500 give
	 * "0-300-800". If segNum runs past insegs, the exception is caught and false is returned with
	 * pointStr only partly built.
	 */
	public boolean getPointStr(String timestr, int segNum, segs[] insegs) {
		try {
			pointStr = "";
			pointStr = String.valueOf(0);
			int sum = 0;
			for (int i = 0; i < segNum; i++) {
				int segleng = insegs[i].t2 - insegs[i].t1;
				sum += segleng;
				pointStr = pointStr + "-" + String.valueOf(sum);
			}
			return true;
		} catch (Throwable ex) {

		}
		return false;
	}
	public int getLength(String str) {
		File file = new File(getPCMPath(str));
		if (file.exists()) {
			int audioLength = (int) (file.length() / 2);
			if (audioLength > 10) {

				// Whole seconds in ms, as in makePCMData. Files of 10 samples or fewer give 0.
				fileDuration = (int) ((float) audioLength / frequency) * 1000;
				return fileDuration;
			}
		}
		return 0;
	}
	public String getPCMPath(String timestr) {
		String s = "";
		try {
			// If mbobo is null, the exception is caught and "" is returned.
			s = mbobo.rootPath + "/" + timestr + ".pcm";
		} catch (Throwable ex) {
		}
		return s;
	}

	public String getWaveUrl(String timestr) {
		if (mbobo == null)
			return "";
		if (mbobo.mSN.userID.equals(""))
			return "";
		// A relative storage key. "" is returned when there is no activity or the user id is
		// empty.
		return "1record/" + mbobo.mSN.userID + "/" + timestr + ".pcm";
	}

	/**
	 * Runs on the Timer thread every 20 ms. curT is the start offset in samples plus the track's
	 * head position; for example, mT1 of 1000 gives 44100 plus the head. In play mode, passing mT2
	 * sends message 6 instead of 100.
	 */
	public void OnTimer1() {
		try {
			if (audioTrack == null)
				return;
			if (audio == null)
				return;
			if (isLooping)
				curT = (int) (mT1 * 0.001 * frequency)
						+ audioTrack.getPlaybackHeadPosition();
			else {
				curT = (int) (mBegin * 0.001 * frequency)
						+ audioTrack.getPlaybackHeadPosition();
				if (curT >= (int) (mT2 * 0.001 * frequency)) {
					mHandler.sendEmptyMessage(6);
					return;
				}
			}
			mHandler.sendEmptyMessage(100);
		} catch (Throwable ex) {

		}
	}

	public int getCurMs() {
		// For example, 66150 samples at 44100 Hz give 1500 ms.
		return ((int) (curT / (float) frequency * 1000.0f));
	}

	public void addTimer() {
		{
			// Removing the previous timer first keeps only one running. The task starts with no
			// delay.
			RemoveTimer();
			mTimer = new Timer();
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					OnTimer1();
				}
			};
			mTimer.schedule(mTimerTask, 0, 20); // every 20 ms
		}
	}

	public void RemoveTimer() {
		if (mTimer != null) {

			while (!mTimerTask.cancel())
				;
			mTimer.cancel();
			mTimer.purge();
			mTimerTask = null;
			// Both are nulled, so a second call does nothing and addTimer starts fresh.
			mTimer = null;
		}
	}

}
