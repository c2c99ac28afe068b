// Stand-in for SendMessageToWX of WeChat's old Android SDK (com.tencent.mm.sdk.openapi), which no
// registry serves: the share request qqLib hands to IWXAPI.sendReq (scene 0 chat, 1 timeline).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public WXMediaMessage message;
		public int scene;
	}
}
