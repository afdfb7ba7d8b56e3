/* Stand-in for the YouMi ad SDK's smart banner: init is logged. */
package com.ygsuiyi.smart;

import android.content.Context;
import android.util.Log;

public class SmartBannerManager {
	public static void init(Context context) {
		Log.i("SmartBannerManager", "init");
	}
}
