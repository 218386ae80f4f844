/*
 * Pairs each close behaviour with an int; getTypeFromValue searches the constants in order, so 1
 * gives STOP and 0 gives RESUME.
 */
package com.king.kvast;

/**
 * What closing the web dialog does with the player it paused: resume the video, or stop it for
 * the call to action.
 */
public enum ViewCloseType {
	RESUME(0),
	STOP(1);

	private final int mValue;

	ViewCloseType(int value) {
		mValue = value;
	}

	/**
	 * Unknown values resume.
	 */
	public static ViewCloseType getTypeFromValue(int value) {
		for(ViewCloseType type : values()) {
			if(type.mValue == value) {
				return type;
			}
		}
		return RESUME;
	}
}
