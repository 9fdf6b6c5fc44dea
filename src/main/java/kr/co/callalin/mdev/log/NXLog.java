/*
 * Writes debug and error lines to Logcat under one tag; String.valueOf makes a null message print
 * as "null".
 */
package kr.co.callalin.mdev.log;

import android.util.Log;

/** The SDK's log, under one tag. */
public class NXLog {
	public static final int DEBUG = Log.DEBUG;
	private static final String TAG = "NXLog";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void error(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static boolean isLoggable(int level) {
		return Log.isLoggable(TAG, level);
	}
}
