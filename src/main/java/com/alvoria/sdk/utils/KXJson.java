package com.alvoria.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/** A JSON array or object; an empty one where there is none. */
public class KXJson {
	private final Object mValue;

	public KXJson(Object value) {
		mValue = value;
	}

	public static KXJson parse(String text) throws JSONException {
		return new KXJson(new JSONTokener(text).nextValue());
	}

	/** Entries of an array, or keys of an object. */
	public int count() {
		if (mValue instanceof JSONArray) {
			return ((JSONArray) mValue).length();
		}
		if (mValue instanceof JSONObject) {
			return ((JSONObject) mValue).length();
		}
		return 0;
	}

	public KXJson getJsonForIndex(int index) {
		if (mValue instanceof JSONArray) {
			Object value = ((JSONArray) mValue).opt(index);
			if (value instanceof JSONArray || value instanceof JSONObject) {
				return new KXJson(value);
			}
		}
		return null;
	}

	/** -1 where the key holds no number. */
	public int getIntForKey(String key) {
		if (mValue instanceof JSONObject) {
			return ((JSONObject) mValue).optInt(key, -1);
		}
		return -1;
	}

	@Override
	public String toString() {
		return mValue == null ? "" : mValue.toString();
	}
}
