/*
 * Holds two ad URLs in a lazily created singleton; both stay empty strings until a background
 * config request succeeds. getConfig builds the request from the package name, version name and
 * the UMENG_CHANNEL metadata value, then hands it to AsyncGetConfigTask. That task reads the whole
 * response as JSON and copies "banner" and "spot" into the shared fields. Callers that read the
 * getters before the task finishes see the old values.
 */
package com.alvoria.crazyperson;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class AdManager {
	private static AdManager _manager;
	private String _bannerUrl = "";
	private String _spotUrl = "";

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized AdManager manager() {
		if (_manager == null) {
			_manager = new AdManager();
		}
		return _manager;
	}

	public String getBannerUrl() {
		return _bannerUrl;
	}

	public String getSpotUrl() {
		return _spotUrl;
	}

	/**
	 * Returns at once because the fetch runs on the AsyncTask's background thread. If reading the
	 * package info or building the URL throws, the exception is dropped and no request is sent.
	 */
	public void getConfig(Context cx) {
		try {
			// 获取渠道号
			ApplicationInfo info = cx
					.getPackageManager()
					.getApplicationInfo(cx.getPackageName(),
							PackageManager.GET_META_DATA);

			// 获取App名字、版本号
			PackageInfo pinfo = cx.getPackageManager().getPackageInfo(
					cx.getPackageName(), 0);
			
			String url = "http://adserver.example/ad/ad.php?m=config&app="
					+ pinfo.packageName + "&ver=" + pinfo.versionName
					+ "&ch=" + info.metaData.getString("UMENG_CHANNEL");
			new AsyncGetConfigTask().execute(url);
		} catch (Exception e) {
		}
	}
	
	final class AsyncGetConfigTask extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			HttpClient client = new DefaultHttpClient();
			try {
				HttpGet request = new HttpGet(params[0]);
				HttpResponse response = client.execute(request);
				BufferedReader in = new BufferedReader(
						new InputStreamReader(response.getEntity().getContent()));

				String line, jsonStr = "";
				while ((line = in.readLine()) != null) {
					jsonStr += line;
				}
				JSONObject json = new JSONObject(jsonStr);
				int result = json.getInt("result");
				// Any nonzero result leaves both URLs unchanged. A missing key throws, which is
				// only logged.
				if (0 == result) {
					_bannerUrl = json.getString("banner");
					_spotUrl = json.getString("spot");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs in finally so the connection manager is shut down even when reading or
				// parsing fails.
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}
}
