/*
 * Keeps no reference to the OTC_SGLayout it is given, so a click does nothing beyond the dialog's
 * default dismissal.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the order form's disconnect dialog: only closes it. */
class OrderFormDisconnectListener implements DialogInterface.OnClickListener {
	OrderFormDisconnectListener(OTC_SGLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
