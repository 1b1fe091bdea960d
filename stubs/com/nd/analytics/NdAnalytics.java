/*
 * Stand-in for the NdAnalytics SDK, which is not rebuilt here: only the calls the app makes, and
 * they record nothing.
 */
package com.nd.analytics;

import android.content.Context;

public class NdAnalytics {

	public static void onStartSession(Context context) {
	}

	public static void onStopSession(Context context) {
	}
}
