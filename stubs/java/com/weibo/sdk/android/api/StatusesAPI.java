/* Stand-in for the Sina Weibo SDK: sign-in gives a token made on the spot, upload reads the file and reports it. */
package com.weibo.sdk.android.api;

import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class StatusesAPI {
	private final Oauth2AccessToken mToken;

	public StatusesAPI(Oauth2AccessToken token) {
		mToken = token;
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		try {
			int size = Files.readAllBytes(new File(file).toPath()).length;
			Log.i("StatusesAPI", "upload " + size + " bytes: " + content);
			listener.onComplete("{\"text\":\"" + content + "\",\"size\":" + size + "}");
		} catch (IOException e) {
			listener.onIOException(e);
		}
	}
}
