/*
 * Relays the confirm button of the risk notice straight to the order form's submitOrder.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the risk notice: sends the order. */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final OTC_SGLayout owner;

	ConfirmDialogListener(OTC_SGLayout owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.submitOrder();
	}
}
