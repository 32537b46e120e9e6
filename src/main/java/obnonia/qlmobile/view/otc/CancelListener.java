/*
 * Has an empty onClick and keeps no reference to the owner passed in.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 取消 of the order confirm: only closes the dialog. */
class CancelListener implements DialogInterface.OnClickListener {
	CancelListener(OTC_SGLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
