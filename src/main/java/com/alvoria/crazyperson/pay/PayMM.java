package com.alvoria.crazyperson.pay;

import android.content.Context;

import mm.purchase.Purchase;

/** The MM billing SDK of the mm channel. */
public class PayMM {
	private static PayMM sInstance;
	private Context mContext;

	public static synchronized PayMM getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PayMM();
		}
		sInstance.mContext = context;
		return sInstance;
	}

	public void init() {
		Purchase.getInstance().init(mContext);
	}
}
