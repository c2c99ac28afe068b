// Stand-in for WXVideoObject of WeChat's old Android SDK (com.tencent.mm.sdk.openapi), which no
// registry serves: a video link to share.
package com.tencent.mm.sdk.openapi;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoUrl;
}
