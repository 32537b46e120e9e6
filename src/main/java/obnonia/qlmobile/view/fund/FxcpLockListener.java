/*
 * Switches to the login tab, whichever button of the lock dialog is pressed.
 */
package obnonia.qlmobile.view.fund;

import android.content.DialogInterface;

/** The session is locked: back to the trade login. */
class FxcpLockListener implements DialogInterface.OnClickListener {
	private final Fund_QueryFxcp list;

	FxcpLockListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.app.mTabHost.changeToLoginView();
	}
}
