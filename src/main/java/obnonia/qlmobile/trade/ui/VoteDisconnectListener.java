/*
 * OK button of the meeting vote's disconnect notice: it finishes the vote activity instead of
 * going to the login.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The OK of the disconnect notice: the meeting vote closes. */
class VoteDisconnectListener implements DialogInterface.OnClickListener {
	private final InternetVoteActivity activity;

	VoteDisconnectListener(InternetVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
