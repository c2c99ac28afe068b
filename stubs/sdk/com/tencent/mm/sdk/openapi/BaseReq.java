// Stand-in for the request base type of WeChat's old Android SDK (com.tencent.mm.sdk.openapi),
// which no registry serves: the type that IWXAPI.sendReq takes. Holds only what qqLib sets.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {
	public String transaction;
}
