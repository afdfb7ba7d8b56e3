/*
 * Keeps the latest JSON per data id in memory, falling back once to a preference copy under
 * "data_<id>" and then to an empty KXJson.
 */
package com.alvoria.crazyperson.datamodel;

import com.alvoria.sdk.net.KXData;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;

import org.json.JSONException;

import java.util.HashMap;

/** The JSON kept per data id, with a cache in the preferences. */
public class CGBaseData implements KXData {
	private final HashMap<Integer, KXJson> mJsons = new HashMap<Integer, KXJson>();

	@Override
	public synchronized void setJsonForDataId(int dataId, KXJson json) {
		mJsons.put(dataId, json);
	}

	public synchronized KXJson getKXJsonObjectForDataId(int dataId) {
		KXJson json = mJsons.get(dataId);
		if (json == null) {
			json = new KXJson(null);
			// Data id 1 reads "data_1"; an unset or empty value leaves the empty KXJson.
			String cached = PreferenceUtils.getPreferences().getString(cacheKey(dataId), "");
			if (cached.length() > 0) {
				try {
					json = KXJson.parse(cached);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Stored even when empty, so the preferences are read at most once per id.
			mJsons.put(dataId, json);
		}
		return json;
	}

	public synchronized void clearCacheForDataId(int dataId) {
		// Resets only the memory copy; the saved copy stays, and it is not reread because an entry
		// now exists.
		mJsons.put(dataId, new KXJson(null));
	}

	public synchronized void saveCacheForDataId(int dataId) {
		// Writes what getKXJsonObjectForDataId returns, which loads from the preferences first if
		// nothing is in memory.
		PreferenceUtils.getPreferences().edit()
				.putString(cacheKey(dataId), getKXJsonObjectForDataId(dataId).toString()).commit();
	}

	private static String cacheKey(int dataId) {
		return "data_" + dataId;
	}
}
