// Stand-in for the Metaio SDK (com.metaio.sdk.jni.ETRACKING_STATE): tracking states with their numeric values.
package com.metaio.sdk.jni;

public enum ETRACKING_STATE {
	ETS_NOT_TRACKING(1),
	ETS_TRACKING(2);

	private final int value;

	ETRACKING_STATE(int value) {
		this.value = value;
	}

	public int swigValue() {
		return value;
	}

	/** The state with this value; an unknown value is an error, as a wrong enum value would be. */
	public static ETRACKING_STATE swigToEnum(int value) {
		for (ETRACKING_STATE state : values()) {
			if (state.value == value) {
				return state;
			}
		}
		throw new IllegalArgumentException("No enum " + ETRACKING_STATE.class + " with value " + value);
	}
}
