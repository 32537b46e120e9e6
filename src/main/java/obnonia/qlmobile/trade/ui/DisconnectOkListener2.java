package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The connection is lost: back to the trade login. */
class DisconnectOkListener2 implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	DisconnectOkListener2(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
