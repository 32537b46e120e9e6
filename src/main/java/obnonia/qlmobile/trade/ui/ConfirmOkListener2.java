package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Confirmed: the LOF order goes out. */
class ConfirmOkListener2 implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	ConfirmOkListener2(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.submitOrder();
	}
}
