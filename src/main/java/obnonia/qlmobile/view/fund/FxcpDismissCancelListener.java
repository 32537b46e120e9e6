/*
 * Dismisses the dialog, whatever the button, without touching the fund order list.
 */
package obnonia.qlmobile.view.fund;

import android.content.DialogInterface;

/** Not confirmed: nothing is sent. */
class FxcpDismissCancelListener implements DialogInterface.OnClickListener {
	private final Fund_QueryFxcp list;

	FxcpDismissCancelListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
