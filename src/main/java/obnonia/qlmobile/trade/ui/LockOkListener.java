package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class LockOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	LockOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		layout.app.mTabHost.changeToLoginView();
	}
}
