/* Stand-in for the Umeng update SDK: with no update server, every check answers "no update" (1). */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener sListener;

	public static void update(Context context) {
		if (sListener != null) {
			sListener.onUpdateReturned(1, null);
		}
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sListener = listener;
	}
}
