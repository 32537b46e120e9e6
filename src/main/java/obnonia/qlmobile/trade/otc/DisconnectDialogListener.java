/*
 * Empty button listener that takes any owner as Object and ignores it. The dialog just closes.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the disconnect dialog (risk evaluation and contract screens): only closes it. */
class DisconnectDialogListener implements DialogInterface.OnClickListener {
	DisconnectDialogListener(Object owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
