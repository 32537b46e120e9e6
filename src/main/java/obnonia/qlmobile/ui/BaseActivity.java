/*
 * Base screen that keeps the application and itself as context from onCreate, and offers one
 * lazily built progress dialog shared by showProgress and closeProgress; subclasses set mHandler
 * themselves.
 */
package obnonia.qlmobile.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import obnonia.qlmobile.app.QLMobile;

/** The base of the old-style screens: the app, the context, a handler and a progress dialog. */
public class BaseActivity extends Activity {
	protected QLMobile mMyApp;
	protected Context mContext;
	protected Handler mHandler;
	private ProgressDialog progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyApp = (QLMobile) getApplication();
		mContext = this;
	}

	protected void showProgress() {
		if (progress == null) {
			// Inside an activity group the dialog is built on the parent activity when there is
			// one.
			progress = new ProgressDialog(getParent() != null ? getParent() : this);
			progress.setMessage("请稍候...");
		}
		progress.show();
	}

	protected void closeProgress() {
		// Before the first showProgress there is no dialog, and nothing happens.
		if (progress != null) {
			progress.dismiss();
		}
	}
}
