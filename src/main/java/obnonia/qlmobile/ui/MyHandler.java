/*
 * Ties a handler to the main looper, so its messages are handled on the UI thread, and keeps the
 * screen's activity for subclasses to use.
 */
package obnonia.qlmobile.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** The handler of an old-style screen; the screens override handleMessage. */
public class MyHandler extends Handler {
	protected final Activity activity;

	public MyHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
