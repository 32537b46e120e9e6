/*
 * Has an empty onClick and keeps no reference to the owner passed in.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 取消 of "委托撤单": only closes the dialog. */
class CancelNegativeListener implements DialogInterface.OnClickListener {
	CancelNegativeListener(OTC_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
