/*
 * Has an empty onClick and keeps no owner, so the cancel list is not touched.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the cancel list's disconnect dialog: only closes it. */
class CancelListDisconnectListener implements DialogInterface.OnClickListener {
	CancelListDisconnectListener(OTC_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
