/*
 * When the connection is lost, OK switches the application's trade tab host to the login view.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The connection is lost: back to the trade login. */
class GfbjzrDisconnectOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	GfbjzrDisconnectOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
