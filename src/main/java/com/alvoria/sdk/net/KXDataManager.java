/*
 * Process-wide registry from a category name to the KXData that stores that category's answers,
 * synchronized because request threads read it.
 */
package com.alvoria.sdk.net;

import java.util.HashMap;

/** The data object of each category. */
public class KXDataManager {
	private static KXDataManager sInstance;
	private final HashMap<String, KXData> mDatas = new HashMap<String, KXData>();

	public static synchronized KXDataManager getInstance() {
		if (sInstance == null) {
			sInstance = new KXDataManager();
		}
		return sInstance;
	}

	public synchronized void registerData(String category, KXData data) {
		// A second registration of a category replaces the first.
		mDatas.put(category, data);
	}

	public synchronized KXData getDataForCategory(String category) {
		// Returns null for a category that was never registered.
		return mDatas.get(category);
	}
}
