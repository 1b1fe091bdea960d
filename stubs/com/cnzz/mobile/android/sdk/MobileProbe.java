/*
 * Stand-in for the MobileProbe analytics SDK, which is not rebuilt here: only the calls the app
 * makes, and they record nothing.
 */
package com.cnzz.mobile.android.sdk;

import android.app.Activity;

public class MobileProbe {

	public static void onCreate(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
