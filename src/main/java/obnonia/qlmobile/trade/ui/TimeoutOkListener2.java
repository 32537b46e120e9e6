package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Acknowledges a timeout. */
class TimeoutOkListener2 implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	TimeoutOkListener2(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
