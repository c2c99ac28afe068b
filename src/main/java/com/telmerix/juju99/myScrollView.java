/*
 * A mySeekBar_point made from a context alone, with no activity reference.
 */
package com.telmerix.juju99;

import android.content.Context;

/**
 * 文件下载进度条(放在frontBox中)，与mySeekBar_point相同
 */
public class myScrollView extends mySeekBar_point {

	public myScrollView(Context context) {
		super(context, null);
	}
}
