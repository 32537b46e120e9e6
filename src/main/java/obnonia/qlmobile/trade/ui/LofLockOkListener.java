/*
 * OK button of the LOF form's lock notice; like the disconnect notice, it returns to the trade
 * login through the main tab host.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class LofLockOkListener implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	LofLockOkListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
