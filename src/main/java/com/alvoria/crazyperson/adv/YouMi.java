package com.alvoria.crazyperson.adv;

import android.content.Context;

import com.ygsuiyi.os.OffersManager;

/** The YouMi offer wall. */
public class YouMi {
	private static YouMi sInstance;
	private Context mContext;

	public static synchronized YouMi getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new YouMi();
		}
		sInstance.mContext = context;
		return sInstance;
	}

	public void setUserUnique(String uid) {
		OffersManager.getInstance(mContext).setCustomUserId(uid);
	}

	public void register() {
		OffersManager.getInstance(mContext).onAppLaunch();
	}

	public void show() {
		OffersManager.getInstance(mContext).showOffersWall();
	}
}
