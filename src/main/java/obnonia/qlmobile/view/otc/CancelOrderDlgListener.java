/*
 * Has an empty onClick and keeps no reference to the owner passed in.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 取消 of "撤单确认": only closes the dialog. */
class CancelOrderDlgListener implements DialogInterface.OnClickListener {
	CancelOrderDlgListener(OTC_QueryFxcp owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
