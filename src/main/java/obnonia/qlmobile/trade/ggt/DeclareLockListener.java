/*
 * Empty button listener on the lock notice. The owner is not stored, and the dialog just closes.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the lock notice of GGTDeclareLayout: the dialog just closes. */
public class DeclareLockListener implements DialogInterface.OnClickListener {
	public DeclareLockListener(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
