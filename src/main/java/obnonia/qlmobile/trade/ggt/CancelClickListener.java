/*
 * Dialog button listener with an empty onClick. The dialog's own dismissal is the only effect, and
 * the owner is ignored.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the cancel confirmation (取消) of GGT_CancelOrder: the dialog just closes. */
public class CancelClickListener implements DialogInterface.OnClickListener {
	public CancelClickListener(GGT_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
