package com.inmobi.commons;

import android.content.Context;

/**
 * Stand-in for the InMobi SDK entry point: initialisation does nothing.
 */
public final class InMobi {

	private InMobi() {
	}

	public static void initialize(Context context, String appId) {
	}
}
