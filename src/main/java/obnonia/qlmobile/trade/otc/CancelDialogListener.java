/*
 * Empty button listener: the dialog closes and nothing is sent.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 取消 of "是否提交测评结果": only closes the dialog. */
class CancelDialogListener implements DialogInterface.OnClickListener {
	CancelDialogListener(Layout_OTC_FXCP owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
