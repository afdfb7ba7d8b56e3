/* Stand-in for the YouMi ad SDK: the online config answers failed. */
package com.ygsuiyi;

import android.content.Context;

import com.ygsuiyi.dev.OnlineConfigCallBack;

public class AdManager {
	private static AdManager sInstance;

	public static synchronized AdManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new AdManager();
		}
		return sInstance;
	}

	public void asyncGetOnlineConfig(String key, OnlineConfigCallBack callBack) {
		callBack.onGetOnlineConfigFailed(key);
	}
}
