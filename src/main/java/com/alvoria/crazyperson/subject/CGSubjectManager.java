/*
 * Loads every subject from the raw JSON resource once, as maps of String values. It tracks the
 * current subject index and saves it to the preferences whenever it changes, so play resumes at
 * the same subject. It also makes random filler characters and rounds coin awards.
 */
package com.alvoria.crazyperson.subject;

import android.content.res.Resources;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.sdk.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.Scanner;

/**
 * The subjects of res/raw/subjects.json (answer, keys, cn, category, pic, optional title and
 * subtitle), and the current one, kept in the preferences.
 */
public class CGSubjectManager {
	private static CGSubjectManager sInstance;
	private final ArrayList<HashMap<String, Object>> mSubjects = new ArrayList<HashMap<String, Object>>();
	private final Random mRandom = new Random();
	private int mIndex;

	public static synchronized CGSubjectManager getInstance() {
		if (sInstance == null) {
			sInstance = new CGSubjectManager(CGApplication.INSTANCE.getResources());
		}
		return sInstance;
	}

	private CGSubjectManager(Resources res) {
		try {
			Scanner in = new Scanner(res.openRawResource(R.raw.subjects), "UTF-8");
			// The \A delimiter makes next() return the whole stream as one token.
			JSONArray subjects = new JSONArray(in.useDelimiter("\\A").next());
			in.close();
			for (int i = 0; i < subjects.length(); i++) {
				JSONObject subject = subjects.getJSONObject(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				Iterator<String> keys = subject.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// getString turns non-string values into their text, so every value in the map
					// is a String.
					map.put(key, subject.getString(key));
				}
				mSubjects.add(map);
			}
		} catch (Exception e) {
			// Any read or parse failure surfaces as IllegalStateException from getInstance.
			throw new IllegalStateException(e);
		}
		// Defaults to the first subject when no index was saved.
		mIndex = PreferenceUtils.getPreferences().getInt("subject_index", 0);
	}

	public int currentIndex() {
		return mIndex;
	}

	@SuppressWarnings("rawtypes")
	public HashMap fetchSubject() {
		// Valid only for 0 <= mIndex < mSubjects.size(); any other index makes get throw
		// IndexOutOfBoundsException.
		return mSubjects.get(mIndex);
	}

	public void next() {
		// Moves one ahead without checking against the list size.
		setIndex(mIndex + 1);
	}

	public void reset() {
		setIndex(0);
	}

	private void setIndex(int index) {
		mIndex = index;
		PreferenceUtils.getPreferences().edit().putInt("subject_index", index).commit();
	}

	/** True when the current subject is the last. */
	public boolean isComplete() {
		// With 10 subjects this is true only at index 9.
		return mIndex == mSubjects.size() - 1;
	}

	/** n random CJK characters when cn, else n capital letters. */
	public String randomCharacters(int n, Boolean cn) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			// The bound is the range size plus one, so both ends are included: results run from
			// 0x4E00 to 0x9FA5.
			sb.append(cn ? (char) (0x4E00 + mRandom.nextInt(0x9FA5 - 0x4E00 + 1))
					: (char) ('A' + mRandom.nextInt(26)));
		}
		return sb.toString();
	}

	/** The coins that a solved subject earns. */
	public int coinAward(float base) {
		// Math.round on a float rounds halves up: 2.5 gives 3, and 2.4 gives 2.
		return Math.round(base);
	}
}
