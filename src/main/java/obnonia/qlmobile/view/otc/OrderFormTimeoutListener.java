/*
 * Keeps no reference to the OTC_SGLayout it is given, so a click leaves the form as it was.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the order form's timeout dialog: only closes it. */
class OrderFormTimeoutListener implements DialogInterface.OnClickListener {
	OrderFormTimeoutListener(OTC_SGLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
