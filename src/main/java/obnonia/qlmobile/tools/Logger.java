/*
 * Thin wrappers over android.util.Log, one per level. String.valueOf turns a null message into the
 * text "null" before it is logged. print logs at info level under the fixed tag QLMobile.
 */
package obnonia.qlmobile.tools;

import android.util.Log;

/** The app's log helper: every screen logs through it. */
public class Logger {
	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void warn(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void print(String msg) {
		Log.i("QLMobile", String.valueOf(msg));
	}
}
