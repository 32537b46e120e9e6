/*
 * Confirming calls the list's sendCancel, which cancels the row the list currently holds.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Confirmed: the cancel goes out. */
class CancelConfirmListener implements DialogInterface.OnClickListener {
	private final TradeQueryNotFullScreen list;

	CancelConfirmListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.sendCancel();
	}
}
