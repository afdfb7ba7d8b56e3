package com.alvoria.crazyperson.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alvoria.crazyperson.activity.CGApplication;

/** The distribution channel: the manifest's meta-data UMENG_CHANNEL. */
public class Channel {
	private static Channel sInstance;

	public static synchronized Channel getInstance() {
		if (sInstance == null) {
			sInstance = new Channel();
		}
		return sInstance;
	}

	public String channel() {
		Context context = CGApplication.INSTANCE;
		try {
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("UMENG_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** Channels without a billing SDK of their own: all but mm and m360. */
	public boolean isCommonChannel() {
		String channel = channel();
		return !channel.equals("mm") && !channel.equals("m360");
	}
}
