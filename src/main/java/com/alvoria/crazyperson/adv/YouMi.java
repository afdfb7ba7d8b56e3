/*
 * Forwards the player id, the launch call and the wall display to OffersManager, fetched afresh
 * for the stored context on every call.
 */
package com.alvoria.crazyperson.adv;

import android.content.Context;

import com.ygsuiyi.os.OffersManager;

/** The YouMi offer wall. */
public class YouMi {
	private final Context mContext;

	/**
	 * Makes a new wrapper on each call; only the context is kept.
	 */
	public static YouMi getInstance(Context context) {
		return new YouMi(context);
	}

	private YouMi(Context context) {
		mContext = context;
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
