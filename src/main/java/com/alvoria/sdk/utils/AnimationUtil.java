package com.alvoria.sdk.utils;

import android.app.Activity;
import android.content.Intent;

/** Activity changes with a transition: type 3 goes forward, type 4 goes back. */
public class AnimationUtil {
	public static void startActivity(Activity activity, Intent intent, int type) {
		activity.startActivity(intent);
		transition(activity, type);
	}

	/** The transition of an activity that is finishing; it does not finish it. */
	public static void finishActivity(Activity activity, int type) {
		transition(activity, type);
	}

	private static void transition(Activity activity, int type) {
		if (type == 3) {
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
		} else if (type == 4) {
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
		}
	}
}
