/*
 * Negative button of the LOF order confirmation: it only closes the dialog and leaves the form
 * untouched.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Not confirmed: nothing is sent. */
class LofConfirmCancelListener implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	LofConfirmCancelListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
