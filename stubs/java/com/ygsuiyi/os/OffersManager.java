/* Stand-in for the YouMi offer wall: the user's id, the launch and showing the wall are logged. */
package com.ygsuiyi.os;

import android.content.Context;
import android.util.Log;

public class OffersManager {
	private static OffersManager sInstance;

	public static synchronized OffersManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new OffersManager();
		}
		return sInstance;
	}

	public void setCustomUserId(String uid) {
		Log.i("OffersManager", "user " + uid);
	}

	public void onAppLaunch() {
		Log.i("OffersManager", "launch");
	}

	public void showOffersWall() {
		Log.i("OffersManager", "show offers wall");
	}
}
