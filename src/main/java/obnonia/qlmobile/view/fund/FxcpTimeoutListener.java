/*
 * Dismisses the timeout dialog and changes nothing else.
 */
package obnonia.qlmobile.view.fund;

import android.content.DialogInterface;

/** Acknowledges a timeout. */
class FxcpTimeoutListener implements DialogInterface.OnClickListener {
	private final Fund_QueryFxcp list;

	FxcpTimeoutListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
