/*
 * Empty button listener on the disconnect notice. The dialog just closes, and the owner is not
 * stored.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the disconnect notice of GGT_CancelOrder: the dialog just closes. */
public class DisconnectOkListener implements DialogInterface.OnClickListener {
	public DisconnectOkListener(GGT_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
