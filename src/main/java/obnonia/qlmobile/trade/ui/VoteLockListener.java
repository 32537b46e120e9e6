/*
 * OK button of the meeting vote's lock notice; like the disconnect notice, it finishes the vote
 * activity.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The OK of the lock notice: the meeting vote closes. */
class VoteLockListener implements DialogInterface.OnClickListener {
	private final InternetVoteActivity activity;

	VoteLockListener(InternetVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
