/*
 * Empty button listener on the disconnect notice. The click just lets the dialog close, and the
 * owner is not stored.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the disconnect notice of GGTDeclareLayout: the dialog just closes. */
public class DeclareDisconnectListener implements DialogInterface.OnClickListener {
	public DeclareDisconnectListener(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
