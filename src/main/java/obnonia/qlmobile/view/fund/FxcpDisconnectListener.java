/*
 * Switches to the login tab through the app's tab host, whichever dialog button was pressed.
 */
package obnonia.qlmobile.view.fund;

import android.content.DialogInterface;

/** The connection is lost: back to the trade login. */
class FxcpDisconnectListener implements DialogInterface.OnClickListener {
	private final Fund_QueryFxcp list;

	FxcpDisconnectListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		list.app.mTabHost.changeToLoginView();
	}
}
