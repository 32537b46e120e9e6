/*
 * Has an empty onClick and keeps no owner, so the cancel list stays as it is.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the cancel list's timeout dialog: only closes it. */
class CancelListTimeoutListener implements DialogInterface.OnClickListener {
	CancelListTimeoutListener(OTC_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
