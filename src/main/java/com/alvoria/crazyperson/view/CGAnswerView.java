package com.alvoria.crazyperson.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.alvoria.crazyperson.R;

/**
 * One slot of the answer: empty, holding the key from grid position getPos(), or holding a
 * revealed character for good (isCorrect).
 */
public class CGAnswerView extends TextView {
	private int mPos = -1;
	private boolean mCorrect;

	public CGAnswerView(Context context) {
		super(context);
		setBackgroundResource(R.drawable.answer_slot);
		setGravity(Gravity.CENTER);
		setTextSize(22);
		setTextColor(Color.WHITE);
		int size = (int) (40 * getResources().getDisplayMetrics().density);
		setMinimumWidth(size);
		setMinimumHeight(size);
	}

	/** Shows a revealed character, which stays. */
	public void setDefaultWord(String key) {
		mCorrect = true;
		setText(key);
		setTextColor(getResources().getColor(R.color.answer_revealed));
	}

	public boolean isCorrect() {
		return mCorrect;
	}

	public boolean isUsed() {
		return getText().length() > 0;
	}

	public String getKey() {
		return getText().toString();
	}

	public int getPos() {
		return mPos;
	}

	public void setPos(int pos) {
		mPos = pos;
	}

	public int getTextColor() {
		return getCurrentTextColor();
	}
}
