/*
 * Relays the confirm button of the cancel prompt to the fund order list's sendCancelRequest.
 */
package obnonia.qlmobile.view.fund;

import android.content.DialogInterface;

/** Confirmed: the cancel goes out. */
class FxcpConfirmCancelListener implements DialogInterface.OnClickListener {
	private final Fund_QueryFxcp list;

	FxcpConfirmCancelListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.sendCancelRequest();
	}
}
