/* Stand-in for the 360 (Qihoo) billing SDK: init is logged, nothing is ever paid. */
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

public class Matrix {
	public static void init(Activity activity, boolean landscape, IDispatcherCallback callback) {
		Log.i("Matrix", "init");
	}

	public static void destroy(Context context) {
		Log.i("Matrix", "destroy");
	}
}
