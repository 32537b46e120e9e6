package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the cancel list's disconnect dialog: only closes it. */
class DisconnectOkListener implements DialogInterface.OnClickListener {
	DisconnectOkListener(OTC_CancelOrder owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
