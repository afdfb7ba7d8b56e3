/* Stand-in for the WeChat open SDK (no WeChat app here): share requests are logged. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(SendMessageToWX.Req req);
}
