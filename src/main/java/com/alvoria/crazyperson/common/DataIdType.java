package com.alvoria.crazyperson.common;

/** The ids of the data that the game server serves. */
public enum DataIdType {
	PayCheck(1);

	private final int mValue;

	DataIdType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
