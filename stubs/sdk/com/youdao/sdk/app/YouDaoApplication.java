// Stand-in for YouDaoApplication of Youdao's Android SDK (com.youdao.sdk.app), which no registry
// serves: the one call bobo16Activity makes at start. Nothing else of that SDK is used, so there
// is nothing to set up.
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {

	public static void init(Context context, String appKey) {
	}
}
