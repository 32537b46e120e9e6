/*
 * Empty button listener, so this button only lets the dialog close. The owner argument is dropped.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the confirmation (取消) of GGTDeclareLayout: the dialog just closes. */
public class DeclareConfirmCancelListener implements DialogInterface.OnClickListener {
	public DeclareConfirmCancelListener(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
