package com.telmerix.juju99;

import android.media.MediaPlayer;

/**
 * 用一个MediaPlayer播放网络语音，开始和结束时通知调用者
 */
public class AudioMgr {
	private static MediaPlayer mPlayer = null;

	public interface SuccessListener {
		void success();//开始播放
		void playover();//播放结束
	}

	public static void startPlayVoice(String url, final SuccessListener listener) {
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer();
			}
			mPlayer.reset();
			mPlayer.setDataSource(url);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
					if (listener != null) listener.success();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					if (listener != null) listener.playover();
				}
			});
			mPlayer.prepareAsync();
		} catch (Throwable e) {
			if (listener != null) listener.playover();
		}
	}
}
