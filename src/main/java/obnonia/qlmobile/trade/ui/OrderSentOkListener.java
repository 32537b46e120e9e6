/*
 * OK button of the notice after an LOF order is sent; it only closes the dialog and does not touch
 * the form.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Acknowledges the order sent (the form is cleared already). */
class OrderSentOkListener implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	OrderSentOkListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
