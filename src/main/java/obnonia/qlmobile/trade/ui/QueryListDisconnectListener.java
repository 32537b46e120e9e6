/*
 * OK button of the 报价转让撤单 list's disconnect notice: the main tab host, reached through the app,
 * shows the trade login again.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The connection is lost: back to the trade login. */
class QueryListDisconnectListener implements DialogInterface.OnClickListener {
	private final TradeQueryNotFullScreen list;

	QueryListDisconnectListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.app.mTabHost.changeToLoginView();
	}
}
