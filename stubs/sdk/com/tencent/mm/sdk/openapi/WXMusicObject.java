// Stand-in for WXMusicObject of WeChat's old Android SDK (com.tencent.mm.sdk.openapi), which no
// registry serves: a music link to share.
package com.tencent.mm.sdk.openapi;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicUrl;
}
