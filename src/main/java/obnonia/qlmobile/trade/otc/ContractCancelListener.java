/*
 * Empty button listener: the dialog closes and no signing screen opens.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 取消 of "电子合同签署": only closes the dialog. */
class ContractCancelListener implements DialogInterface.OnClickListener {
	ContractCancelListener(OTCQueryActivity_OTC_Contract owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
