/*
 * Branches on the order form's mode when the order is confirmed.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the order confirm: 赎回 is sent, 申购/认购 first pass the product's risk data. */
class ConfirmListener implements DialogInterface.OnClickListener {
	private final OTC_SGLayout owner;

	ConfirmListener(OTC_SGLayout owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Mode 11 submits at once; every other mode goes to handleRiskResult instead.
		if (owner.mode == 11) {
			owner.submitOrder();
		} else {
			owner.handleRiskResult();
		}
	}
}
