/*
 * The risk evaluation and contract screens share this 确定 for their timeout dialogs, and its click
 * runs no code of its own.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the timeout dialog (risk evaluation and contract screens): only closes it. */
class TimeoutDialogListener implements DialogInterface.OnClickListener {
	TimeoutDialogListener(Object owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
