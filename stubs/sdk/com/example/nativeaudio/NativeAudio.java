// Stand-in for com.example.nativeaudio.NativeAudio, the native audio player (a device) that
// bobo16Activity uses. A plain stand-in with no native player: OpenAudioFile reports that it could
// not open the file, so the caller falls back to its other player; the rest do nothing.
package com.example.nativeaudio;

public class NativeAudio {

	public boolean OpenAudioFile(String path) {
		return false;
	}

	public int getPos() {
		return 0;
	}

	public void pause() {
	}

	public void start() {
	}

	public void seekTo(int pos) {
	}

	public boolean isPlaying() {
		return false;
	}

	public static void shutdown() {
	}
}
