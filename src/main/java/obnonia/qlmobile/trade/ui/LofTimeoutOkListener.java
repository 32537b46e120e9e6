/*
 * OK button of the LOF form's timeout notice: it only closes the dialog and leaves the form
 * untouched.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Acknowledges a timeout. */
class LofTimeoutOkListener implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	LofTimeoutOkListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
