// Stand-in for IWXAPI of WeChat's old Android SDK (com.tencent.mm.sdk.openapi), which no registry
// serves: only the two calls qqLib makes. WXAPIFactory.createWXAPI hands out the plain one.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
