package com.alvoria.crazyperson.pay;

import android.content.Context;

import mm.purchase.Purchase;

/** The MM billing SDK of the mm channel. */
public class PayMM {
	private final Context mContext;

	public static PayMM getInstance(Context context) {
		return new PayMM(context);
	}

	private PayMM(Context context) {
		mContext = context;
	}

	public void init() {
		Purchase.getInstance().init(mContext);
	}
}
