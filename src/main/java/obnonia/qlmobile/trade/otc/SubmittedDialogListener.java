/*
 * Records on the application that the agreements are signed, refreshes the order tabs only while
 * the OTC tab host exists, and always closes the contract screen.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

import obnonia.qlmobile.app.QLMobile;

/** 确定 of "申请已提交": the agreements are signed, the order form goes on to its confirm, the screen closes. */
class SubmittedDialogListener implements DialogInterface.OnClickListener {
	private final TradeOTCContractActivity owner;

	SubmittedDialogListener(TradeOTCContractActivity owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		QLMobile app = (QLMobile) owner.getApplication();
		app.otcContractFlag = true;
		if (app.otcTabHost != null) {
			owner.refreshTab();
		}
		owner.finish();
	}
}
