/*
 * OK button of the vote result dialog: it only closes the dialog, and the activity argument is not
 * kept.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The OK of the vote result: the dialog closes, the rows keep their results. */
class VoteResultDialogListener implements DialogInterface.OnClickListener {
	VoteResultDialogListener(InternetVoteActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
