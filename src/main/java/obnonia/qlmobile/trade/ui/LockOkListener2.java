package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class LockOkListener2 implements DialogInterface.OnClickListener {
	private final TradeLOFOrderLayout layout;

	LockOkListener2(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
