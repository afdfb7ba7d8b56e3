/* Stand-in for the WeChat open SDK (no WeChat app here): share requests are logged. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	/**
	 * Ignores the context and checkSignature; the real SDK uses checkSignature to verify the
	 * installed app's signature.
	 */
	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				Log.i("WXAPI", "sendReq scene=" + req.scene + " title=" + msg.title + " media="
						+ (msg.mediaObject == null ? null : msg.mediaObject.describe())
						+ " thumb=" + (msg.thumbData == null ? 0 : msg.thumbData.length) + " bytes");
				return true;
			}
		};
	}
}
