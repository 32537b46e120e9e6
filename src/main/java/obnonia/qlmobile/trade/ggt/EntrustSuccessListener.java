/*
 * Empty button listener for the result dialog. The owner argument is ignored, and the dialog just
 * closes.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the entrust result of GGTDeclareLayout: the dialog just closes. */
public class EntrustSuccessListener implements DialogInterface.OnClickListener {
	public EntrustSuccessListener(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
