/*
 * Has an empty onClick and keeps no owner, so the evaluation list stays as it is.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the evaluation list's lock dialog: only closes it. */
class LockListener implements DialogInterface.OnClickListener {
	LockListener(OTC_QueryFxcp owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
