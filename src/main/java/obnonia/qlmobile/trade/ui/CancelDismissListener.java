/*
 * Not confirming only dismisses the dialog; this listener never calls sendCancel, so the list
 * stays as it was.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Not confirmed: nothing is sent. */
class CancelDismissListener implements DialogInterface.OnClickListener {
	private final TradeQueryNotFullScreen list;

	CancelDismissListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
