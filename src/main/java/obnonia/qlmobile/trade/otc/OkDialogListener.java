/*
 * Empty button listener: the result dialog closes with no further action.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of the evaluation result: only closes the dialog. */
class OkDialogListener implements DialogInterface.OnClickListener {
	OkDialogListener(Layout_OTC_FXCP owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
