package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Not confirmed: nothing is sent. */
class ConfirmCancelListener2 implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	ConfirmCancelListener2(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
