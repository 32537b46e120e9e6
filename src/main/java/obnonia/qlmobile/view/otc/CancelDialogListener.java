/*
 * Has an empty onClick and keeps no reference to the owner passed in.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 取消 of the risk notice: only closes the dialog. */
class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(OTC_SGLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
