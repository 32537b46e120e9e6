/*
 * Empty button listener: the dialog closes, and the list stays as it is.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the query list's disconnect dialog: only closes it. */
class DisconnectConfirmListener implements DialogInterface.OnClickListener {
	DisconnectConfirmListener(OTCQueryActivity_Base owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
