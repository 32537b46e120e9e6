/*
 * Wraps one private preferences file, opened once in the constructor. getValue gives null for a
 * missing key. putValue writes with commit, synchronously on the calling thread, and drops its
 * boolean result.
 */
package obnonia.qlmobile.tools;

import android.content.Context;
import android.content.SharedPreferences;

/** Reads and writes text values in the shared preferences of the given name. */
public class SPHelper {
	private final SharedPreferences prefs;

	public SPHelper(Context context, String name) {
		prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getValue(String key) {
		return prefs.getString(key, null);
	}

	public void putValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
}
