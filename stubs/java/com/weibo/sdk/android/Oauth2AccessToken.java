/* Stand-in for the Sina Weibo SDK: sign-in gives a token made on the spot, upload reads the file and reports it. */
package com.weibo.sdk.android;

public class Oauth2AccessToken {
	private final String mToken;

	public Oauth2AccessToken(String token) {
		mToken = token;
	}

	public String getToken() {
		return mToken;
	}
}
