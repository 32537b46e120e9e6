/*
 * Relays the confirm button of the order cancel prompt to the cancel list's sendCancelRequest.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of "委托撤单": sends the cancel. */
class CancelPositiveListener implements DialogInterface.OnClickListener {
	private final OTC_CancelOrder owner;

	CancelPositiveListener(OTC_CancelOrder owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.sendCancelRequest();
	}
}
