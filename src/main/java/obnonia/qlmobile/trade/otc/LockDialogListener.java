/*
 * Empty button listener that accepts any owner as Object and drops it. The dialog just closes.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the lock dialog (risk evaluation and contract screens): only closes it. */
class LockDialogListener implements DialogInterface.OnClickListener {
	LockDialogListener(Object owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
