/*
 * Not confirming only dismisses the dialog; this listener never calls submitOrder, so no 协议转让
 * order goes out.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Not confirmed: nothing is sent. */
class GfbjzrConfirmCancelListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	GfbjzrConfirmCancelListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
