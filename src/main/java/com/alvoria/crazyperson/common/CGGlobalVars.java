/*
 * Holds process-wide player state, built once from the application context: the saved progress
 * with its starting coins, and a SoundPool with the four game sounds loaded. The preferences hold
 * the player id and the sound switch, which are read on each call rather than cached.
 */
package com.alvoria.crazyperson.common;

import android.content.Context;
import android.media.SoundPool;

import com.alvoria.crazyperson.R;
import com.alvoria.crazyperson.activity.CGApplication;
import com.alvoria.sdk.utils.PreferenceUtils;

import java.util.UUID;

/** The player's id, config and sound setting, and the game's sounds. */
public class CGGlobalVars {
	private static CGGlobalVars sInstance;
	// playSound's indexes: 0 game over, 1 success, 2 slot, 3 button
	private static final int[] SOUNDS = { R.raw.sound_gameover, R.raw.sound_success, R.raw.sound_slot,
			R.raw.sound_button };

	private final Context mContext;
	private final CGUserConfig mUserConfig;
	private final SoundPool mSoundPool;
	private final int[] mSoundIds = new int[SOUNDS.length];

	public static synchronized CGGlobalVars getInstance() {
		if (sInstance == null) {
			sInstance = new CGGlobalVars(CGApplication.INSTANCE);
		}
		return sInstance;
	}

	private CGGlobalVars(Context context) {
		mContext = context;
		mUserConfig = new CGUserConfig(context.getResources().getInteger(R.integer.init_coin));
		// Up to four sounds can play at the same time.
		mSoundPool = new SoundPool.Builder().setMaxStreams(4).build();
		// mSoundIds[i] is the pool id of SOUNDS[i], so playSound's index picks the same entry in
		// both arrays.
		for (int i = 0; i < SOUNDS.length; i++) {
			mSoundIds[i] = mSoundPool.load(context, SOUNDS[i], 1);
		}
	}

	/** Made on the first call and kept. */
	public String uid() {
		String uid = PreferenceUtils.getPreferences().getString("uid", null);
		if (uid == null) {
			uid = UUID.randomUUID().toString();
			PreferenceUtils.getPreferences().edit().putString("uid", uid).commit();
		}
		return uid;
	}

	public CGUserConfig userConfig() {
		return mUserConfig;
	}

	public void playSound(int index, int loop) {
		if (soundOn()) {
			// loop goes to SoundPool as is: 0 plays once, -1 repeats until stopped.
			mSoundPool.play(mSoundIds[index], 1, 1, 1, loop, 1);
		}
	}

	public Boolean soundOn() {
		// An unset preference means sound is on.
		return PreferenceUtils.getPreferences().getBoolean("sound_on", true);
	}

	public void setSoundOn(boolean on) {
		PreferenceUtils.getPreferences().edit().putBoolean("sound_on", on).commit();
	}

	/** Whether sharing to Sina Weibo is offered. */
	public boolean sina() {
		return mContext.getResources().getBoolean(R.bool.sina_open);
	}
}
