/* Stand-in for the Sina Weibo SDK: sign-in gives a token made on the spot, upload reads the file and reports it. */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class Weibo {
	private final String mAppKey;

	private Weibo(String appKey) {
		mAppKey = appKey;
	}

	public static Weibo getInstance(String appKey, String redirectUrl) {
		return new Weibo(appKey);
	}

	public void authorize(Context context, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		Log.i("Weibo", "authorized " + mAppKey);
		listener.onComplete(values);
	}
}
