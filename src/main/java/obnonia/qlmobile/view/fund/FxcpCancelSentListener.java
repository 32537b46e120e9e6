/*
 * Refreshes the fund order list after a cancel. cancelPending is set first, so the refresh can
 * already see it.
 */
package obnonia.qlmobile.view.fund;

import android.content.DialogInterface;

/** After the cancel: the list again, without the cancelled order. */
class FxcpCancelSentListener implements DialogInterface.OnClickListener {
	private final Fund_QueryFxcp list;

	FxcpCancelSentListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.cancelPending = true;
		list.refresh();
	}
}
