package com.alvoria.sdk.base;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/** The screen's size, and sizes of the 320 dp wide design scaled to this screen's width. */
public class KXLocalDisplay {
	private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();
	public static final int SCREEN_WIDTH_PIXELS = METRICS.widthPixels;
	public static final int SCREEN_WIDTH_DP = (int) (METRICS.widthPixels / METRICS.density);
	public static final int SCREEN_HEIGHT_DP = (int) (METRICS.heightPixels / METRICS.density);

	/** dp of the design, in pixels of this screen. */
	public static int getScaledWidthPixelsByDP(int dp) {
		return dp * SCREEN_WIDTH_PIXELS / 320;
	}

	/** dp of the design, in dp of this screen. */
	public static int getScaledWidthDPByDP(int dp) {
		return dp * SCREEN_WIDTH_DP / 320;
	}

	public static int getScaledWidthPixelsByDesignDP(int dp) {
		return getScaledWidthPixelsByDP(dp);
	}
}
