/*
 * Empty button listener: the dialog just closes, and the owner is ignored.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the query list's lock dialog: only closes it. */
class LockConfirmListener implements DialogInterface.OnClickListener {
	LockConfirmListener(OTCQueryActivity_Base owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
