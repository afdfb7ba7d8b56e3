/* Stand-in for the Umeng analytics SDK: events are logged. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Nothing is sent or fetched here, unlike Umeng's agent, which exchanges events and online
 * settings with its servers.
 */
public class MobclickAgent {
	public static void updateOnlineConfig(Context context) {
		Log.i("MobclickAgent", "updateOnlineConfig");
	}

	public static void onEvent(Context context, String event) {
		Log.i("MobclickAgent", event);
	}

	public static void onEvent(Context context, String event, String label) {
		Log.i("MobclickAgent", event + " " + label);
	}

	public static void onEvent(Context context, String event, int count) {
		Log.i("MobclickAgent", event + " " + count);
	}
}
