/*
 * OK button of the notice after a 协议转让 order is sent; it only closes the dialog and does not touch
 * the form.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Acknowledges the order sent (the form is reset already). */
class SubmitSuccessOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	SubmitSuccessOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
