package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the cancel list's lock dialog: only closes it. */
class LockOkListener implements DialogInterface.OnClickListener {
	LockOkListener(OTC_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
