/*
 * When the session is locked, OK switches the application's trade tab host to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class GfbjzrLockOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	GfbjzrLockOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
