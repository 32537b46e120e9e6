package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** The OK of the lock notice: the meeting vote closes. */
class LockDialogListener2 implements DialogInterface.OnClickListener {
	private final InternetVoteActivity activity;

	LockDialogListener2(InternetVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
