/*
 * Starts the Weibo SDK authorization in the given activity and stores the returned access token
 * through CGTokenInfo.
 */
package com.alvoria.crazyperson.sns;

import android.app.Activity;
import android.os.Bundle;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;

/** Sina Weibo sign-in, which keeps the token it gets. */
public class SinaWeiBo {
	private static final String APP_KEY = "YOUR_SINA_APP_KEY";
	private static final String REDIRECT_URL = "http://share.example/women";
	private final Activity mActivity;

	public SinaWeiBo(Activity activity) {
		mActivity = activity;
	}

	public void authorize() {
		Weibo.getInstance(APP_KEY, REDIRECT_URL).authorize(mActivity, new WeiboAuthListener() {
			@Override
			public void onComplete(Bundle values) {
				// Reads "access_token" from the result bundle and replaces any token saved before.
				CGTokenInfo.getInstance().setToken(new Oauth2AccessToken(values.getString("access_token")));
			}

			// Cancelling saves nothing, so a token stored earlier stays.
			@Override
			public void onCancel() {
			}
		});
	}
}
