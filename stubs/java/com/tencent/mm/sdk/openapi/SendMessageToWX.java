/* Stand-in for the WeChat open SDK (no WeChat app here): share requests are logged. */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public int scene;
		public WXMediaMessage message;
	}
}
