/*
 * Ignores the OTC_SGLayout passed in, so pressing the button changes no state in the form.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the order form's lock dialog: only closes it. */
class OrderFormLockListener implements DialogInterface.OnClickListener {
	OrderFormLockListener(OTC_SGLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
