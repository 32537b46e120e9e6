/*
 * OK button of the LOF form's disconnect notice: the main tab host, reached through the app, shows
 * the trade login again.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The connection is lost: back to the trade login. */
class LofDisconnectOkListener implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	LofDisconnectOkListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
