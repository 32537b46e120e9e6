/*
 * 确定 on the query list's timeout dialog runs no code of its own; closing the dialog is left to the
 * dialog itself.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the query list's timeout dialog: only closes it. */
class TimeoutConfirmListener implements DialogInterface.OnClickListener {
	TimeoutConfirmListener(OTCQueryActivity_Base owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
