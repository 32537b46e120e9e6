/*
 * Has an empty onClick and keeps no owner, so the evaluation list stays as it is.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the evaluation list's disconnect dialog: only closes it. */
class DisconnectListener implements DialogInterface.OnClickListener {
	DisconnectListener(OTC_QueryFxcp owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
