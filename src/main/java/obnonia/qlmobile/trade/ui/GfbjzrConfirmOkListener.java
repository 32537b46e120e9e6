/*
 * Confirming calls the layout's submitOrder, which sends the 协议转让 order from the form's current
 * values.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Confirmed: the 协议转让 order goes out. */
class GfbjzrConfirmOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	GfbjzrConfirmOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.submitOrder();
	}
}
