// Stand-in for WXAPIFactory of WeChat's old Android SDK (com.tencent.mm.sdk.openapi), which no
// registry serves. A plain stand-in: there is no WeChat app on the device, so nothing is sent and
// no reply comes; the last registered app id and the last request are kept here for a run to read.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static String lastAppId = null;
	public static BaseReq lastReq = null;

	/**
	 * The context and checkSignature are ignored here, unlike the SDK.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				lastAppId = appId;
				return false;//没有安装微信
			}

			public boolean sendReq(BaseReq req) {
				lastReq = req;
				return false;//没有安装微信
			}
		};
	}
}
