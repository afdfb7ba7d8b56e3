package com.alvoria.crazyperson.common;

import com.alvoria.crazyperson.activity.CGPlayActivity;
import com.alvoria.sdk.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The player's progress, kept as JSON in the preferences: coins, answered count, whether the game
 * was completed, and per subject its key layout ("keys"), revealed hints ("tips") and deleted keys
 * ("deletes"). Map keys come back as Strings after a reload.
 */
public class CGUserConfig {
	private static final String PREF_KEY = "user_config";

	public int coin;
	private int mAnsIndex;
	private boolean mCompleted;
	private HashMap<String, Object> mAnswers = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	CGUserConfig(int initCoin) {
		coin = initCoin;
		String saved = PreferenceUtils.getPreferences().getString(PREF_KEY, null);
		if (saved != null) {
			try {
				HashMap<String, Object> config = (HashMap<String, Object>) fromJson(new JSONTokener(saved).nextValue());
				coin = Integer.parseInt(String.valueOf(config.get("coin")));
				mAnsIndex = Integer.parseInt(String.valueOf(config.get("ansIndex")));
				mCompleted = Boolean.parseBoolean(String.valueOf(config.get("completed")));
				mAnswers = (HashMap<String, Object>) config.get("answers");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Adds delta coins, saves, and shows the new count on the open play screen. */
	public void operateCoin(int delta) {
		coin += delta;
		save();
		if (CGPlayActivity.INSTANCE != null) {
			CGPlayActivity.INSTANCE.setCoin();
		}
	}

	public void save() {
		HashMap<String, Object> config = new HashMap<String, Object>();
		config.put("coin", coin);
		config.put("ansIndex", mAnsIndex);
		config.put("completed", mCompleted);
		config.put("answers", mAnswers);
		PreferenceUtils.getPreferences().edit().putString(PREF_KEY, toJson(config).toString()).commit();
	}

	/** The subject's keys, tips and deletes; an empty map, kept, for a subject not seen yet. */
	@SuppressWarnings("rawtypes")
	public HashMap fetchAnswerInfo(int index) {
		String key = String.valueOf(index);
		if (!mAnswers.containsKey(key)) {
			mAnswers.put(key, new HashMap<String, Object>());
		}
		return (HashMap) mAnswers.get(key);
	}

	public int ansIndex() {
		return mAnsIndex;
	}

	public void setAnsIndex(int ansIndex) {
		mAnsIndex = ansIndex;
	}

	/** True while the game has not been completed: answers still earn coins. */
	public boolean ansComplete() {
		return !mCompleted;
	}

	public void setGameCompleted() {
		mCompleted = true;
		save();
	}

	public boolean GameComplete() {
		return mCompleted;
	}

	/** Clears the progress; coins and the completed flag stay. */
	public void reset() {
		mAnsIndex = 0;
		mAnswers.clear();
		save();
	}

	private static Object toJson(Object value) {
		if (value instanceof Map) {
			JSONObject object = new JSONObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				try {
					object.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
				} catch (JSONException e) {
					throw new IllegalArgumentException(e);
				}
			}
			return object;
		}
		if (value instanceof List) {
			JSONArray array = new JSONArray();
			for (Object item : (List<?>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		return value;
	}

	private static Object fromJson(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			HashMap<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, fromJson(object.get(key)));
			}
			return map;
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				list.add(fromJson(array.get(i)));
			}
			return list;
		}
		return value;
	}
}
