package com.alvoria.crazyperson.view;

import android.view.View;

import com.alvoria.crazyperson.common.CGGlobalVars;

/** One key of the grid: its character and its view, which hides while the key is used. */
public class CGAnswerButton {
	private final View mView;
	private final String mTitle;

	public CGAnswerButton(View view, String title) {
		mView = view;
		mTitle = title;
	}

	public String title() {
		return mTitle;
	}

	public void Visible(boolean visible) {
		mView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isVisible() {
		return mView.getVisibility() == View.VISIBLE;
	}

	/** A tap on the key: a visible key is used up, with the slot's sound. */
	public void clickHandler() {
		if (isVisible()) {
			playSound();
			Visible(false);
		}
	}

	public void playSound() {
		CGGlobalVars.getInstance().playSound(2, 0);
	}
}
