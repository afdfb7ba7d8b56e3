package com.alvoria.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/** The app's preferences, once init has been given the application. */
public class PreferenceUtils {
	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharedPreferences getPreferences() {
		return sPreferences;
	}
}
