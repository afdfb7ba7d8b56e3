/* Stand-in for the Umeng exchange (house ads) SDK: showing the ads is logged. */
package com.umeng.newxp.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.umeng.newxp.controller.ExchangeDataService;

public class ExchangeViewManager {
	private final ExchangeDataService mService;

	public ExchangeViewManager(Context context, ExchangeDataService service) {
		mService = service;
	}

	public void addView(int type, View parent, Drawable... drawables) {
		Log.i("ExchangeViewManager", "show ads type=" + type + " slot=" + mService.slotId + " autofill=" + mService.autofill);
	}
}
