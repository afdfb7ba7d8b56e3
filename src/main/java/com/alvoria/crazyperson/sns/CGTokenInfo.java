/*
 * Saves and loads the Weibo access token string under "sina_token" through a singleton that is
 * made on first use.
 */
package com.alvoria.crazyperson.sns;

import com.alvoria.sdk.utils.PreferenceUtils;
import com.weibo.sdk.android.Oauth2AccessToken;

/** The Sina Weibo token, kept in the preferences. */
public class CGTokenInfo {
	private static CGTokenInfo sInstance;

	public static synchronized CGTokenInfo getInstance() {
		if (sInstance == null) {
			sInstance = new CGTokenInfo();
		}
		return sInstance;
	}

	/** null before the first sign-in. */
	public Oauth2AccessToken getToken() {
		String token = PreferenceUtils.getPreferences().getString("sina_token", null);
		// Only the token string is kept, so each call builds a new Oauth2AccessToken from it.
		return token == null ? null : new Oauth2AccessToken(token);
	}

	public void setToken(Oauth2AccessToken token) {
		// Overwrites any earlier token, and commit writes it at once.
		PreferenceUtils.getPreferences().edit().putString("sina_token", token.getToken()).commit();
	}
}
