// Stand-in for WXWebpageObject of WeChat's old Android SDK (com.tencent.mm.sdk.openapi), which no
// registry serves: a web page link to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
