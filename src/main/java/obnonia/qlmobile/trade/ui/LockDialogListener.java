package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class LockDialogListener implements DialogInterface.OnClickListener {
	private final TradeQueryNotFullScreen list;

	LockDialogListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.app.mTabHost.changeToLoginView();
	}
}
