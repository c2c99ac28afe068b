// Stand-in for WXMediaMessage (and its IMediaObject type) of WeChat's old Android SDK
// (com.tencent.mm.sdk.openapi), which no registry serves: the message qqLib fills in.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
