/*
 * OK button of the meeting vote's timeout notice; it only closes the dialog, and the activity
 * argument is not kept.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The OK of the timeout notice: the dialog closes. */
class TimeoutDialogListener implements DialogInterface.OnClickListener {
	TimeoutDialogListener(InternetVoteActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
