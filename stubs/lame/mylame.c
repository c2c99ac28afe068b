/*
 * Stand-in for libmylame, the native library that lameLib loads (System.loadLibrary("mylame")):
 * its two natives, written over Debian's libmp3lame.
 *   convertmp3:    headerless 16-bit little-endian mono PCM at 44100 Hz (pcmToMid's ".wav",
 *                  recordLib.frequency), encoded to an MP3 file.
 *   convertmp1600: the same at 16000 Hz (wave2Mp1600 hands it a wav with its 44-byte header
 *                  stripped).
 * Both return mp3Dest when the MP3 is written (lameLib counts "mp3" after position 0 as success)
 * and an "<error>..." text otherwise. With isShowBar 1 they call lameLib.showProgress(bytes read).
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux
 *            -o libmylame.so mylame.c -lmp3lame
 */
#include <jni.h>
#include <stdio.h>
#include <lame/lame.h>

#define PCM_SAMPLES 8192
#define MP3_SIZE (PCM_SAMPLES * 5 / 4 + 7200)

static const char *convert(JNIEnv *env, jobject obj, const char *src, const char *dest, int rate, int isShowBar)
{
	unsigned char in[PCM_SAMPLES * 2];
	short pcm[PCM_SAMPLES];
	unsigned char mp3[MP3_SIZE];
	const char *err = NULL;
	jmethodID progress = NULL;
	long done = 0;
	size_t nread;
	int i, n;
	FILE *fin, *fout;
	lame_t lame;

	fin = fopen(src, "rb");
	if (fin == NULL)
		return "<error>nofile";
	fout = fopen(dest, "w+b");
	if (fout == NULL) {
		fclose(fin);
		return "<error>nodest";
	}
	lame = lame_init();
	lame_set_in_samplerate(lame, rate);
	lame_set_num_channels(lame, 1);
	lame_set_mode(lame, MONO);
	if (lame_init_params(lame) < 0) {
		err = "<error>lame";
	}
	if (err == NULL && isShowBar == 1) {
		jclass cls = (*env)->GetObjectClass(env, obj);
		progress = (*env)->GetMethodID(env, cls, "showProgress", "(I)V");
		if (progress == NULL)
			(*env)->ExceptionClear(env);
	}
	while (err == NULL && (nread = fread(in, 1, sizeof(in), fin)) > 0) {
		for (i = 0; i < (int)(nread / 2); i++)
			pcm[i] = (short)(in[2 * i] | (in[2 * i + 1] << 8));
		n = lame_encode_buffer(lame, pcm, pcm, (int)(nread / 2), mp3, MP3_SIZE);
		if (n < 0 || fwrite(mp3, 1, n, fout) != (size_t)n) {
			err = "<error>encode";
			break;
		}
		done += (long)nread;
		if (progress != NULL) {
			(*env)->CallVoidMethod(env, obj, progress, (jint)done);
			if ((*env)->ExceptionCheck(env))
				err = "<error>progress";
		}
	}
	if (err == NULL) {
		n = lame_encode_flush(lame, mp3, MP3_SIZE);
		if (n < 0 || fwrite(mp3, 1, n, fout) != (size_t)n)
			err = "<error>encode";
		else
			lame_mp3_tags_fid(lame, fout);
	}
	lame_close(lame);
	fclose(fin);
	if (fclose(fout) != 0 && err == NULL)
		err = "<error>write";
	return err;
}

static jstring run(JNIEnv *env, jobject obj, jstring jsrc, jstring jdest, jint isShowBar, int rate)
{
	const char *src = (*env)->GetStringUTFChars(env, jsrc, NULL);
	const char *dest = (*env)->GetStringUTFChars(env, jdest, NULL);
	const char *err = convert(env, obj, src, dest, rate, isShowBar);
	(*env)->ReleaseStringUTFChars(env, jsrc, src);
	(*env)->ReleaseStringUTFChars(env, jdest, dest);
	if ((*env)->ExceptionCheck(env))
		return NULL;
	if (err != NULL)
		return (*env)->NewStringUTF(env, err);
	return jdest;
}

JNIEXPORT jstring JNICALL Java_com_telmerix_juju99_lameLib_convertmp3(JNIEnv *env, jobject obj, jstring wavSrc, jstring mp3Dest, jint isShowBar)
{
	return run(env, obj, wavSrc, mp3Dest, isShowBar, 44100);
}

JNIEXPORT jstring JNICALL Java_com_telmerix_juju99_lameLib_convertmp1600(JNIEnv *env, jobject obj, jstring pcmSrc, jstring mp3Dest, jint isShowBar)
{
	return run(env, obj, pcmSrc, mp3Dest, isShowBar, 16000);
}
