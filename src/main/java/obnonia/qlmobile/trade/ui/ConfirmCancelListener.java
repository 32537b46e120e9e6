package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Not confirmed: nothing is sent. */
class ConfirmCancelListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	ConfirmCancelListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
