/*
 * OK button of the 报价转让撤单 list's lock notice; it returns to the trade login through the main tab
 * host, as a disconnect does.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class QueryListLockListener implements DialogInterface.OnClickListener {
	private final TradeQueryNotFullScreen list;

	QueryListLockListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.app.mTabHost.changeToLoginView();
	}
}
