/*
 * Positive button of the LOF order confirmation: the layout's submitOrder runs from here, after
 * the user confirms.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Confirmed: the LOF order goes out. */
class LofConfirmOkListener implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	LofConfirmOkListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.submitOrder();
	}
}
