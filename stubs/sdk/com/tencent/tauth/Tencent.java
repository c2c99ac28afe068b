// Stand-in for Tencent of QQ's Android SDK (com.tencent.tauth), which no registry serves: only the
// calls qqLib makes. A plain stand-in: there is no QQ app on the device, so no sign-in or share is
// done and no listener is ever answered; the last login scope and the last share Bundle are kept
// here for a run to read.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static String lastLogin = null;
	public static Bundle lastShare = null;

	String mAppId;

	Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		lastLogin = scope;
		return 0;
	}

	public void logout(Context context) {
		lastLogin = null;
	}

	public void handleLoginData(Intent data, IUiListener listener) {
		//没有QQ返回的登录数据
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastShare = params;
	}
}
