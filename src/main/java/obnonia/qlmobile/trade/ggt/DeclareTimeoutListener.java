/*
 * Empty button listener on the timeout notice. The dialog just closes, and the owner is not kept.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the timeout notice of GGTDeclareLayout: the dialog just closes. */
public class DeclareTimeoutListener implements DialogInterface.OnClickListener {
	public DeclareTimeoutListener(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
