/*
 * Relays the confirm button of the cancel prompt to the evaluation list's sendCancelRequest.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of "撤单确认": sends the cancel. */
class CancelConfirmListener implements DialogInterface.OnClickListener {
	private final OTC_QueryFxcp owner;

	CancelConfirmListener(OTC_QueryFxcp owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.sendCancelRequest();
	}
}
