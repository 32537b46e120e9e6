package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Confirmed: the 协议转让 order goes out. */
class ConfirmOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	ConfirmOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.submitOrder();
	}
}
