package cn.ralrotra.client983371.api;

import android.util.Log;

public class LogPrint {

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}
}
