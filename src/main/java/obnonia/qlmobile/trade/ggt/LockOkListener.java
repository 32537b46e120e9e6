/*
 * Empty button listener on the lock notice. The dialog just closes, and the owner is ignored.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the lock notice of GGT_CancelOrder: the dialog just closes. */
public class LockOkListener implements DialogInterface.OnClickListener {
	public LockOkListener(GGT_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
