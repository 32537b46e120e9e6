/*
 * After a cancel, reloads the list with removePending raised.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** After the cancel: the list again, without the cancelled row. */
class CancelSentListener implements DialogInterface.OnClickListener {
	private final TradeQueryNotFullScreen list;

	CancelSentListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The flag is raised before requestData, so it is already set when that reload, or its
		// reply, reads it.
		list.removePending = true;
		list.requestData();
	}
}
