/*
 * Ignores the OTC_QueryFxcp passed in; pressing the button leaves everything to the dialog's
 * default dismissal.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of the evaluation list's timeout dialog: only closes it. */
class TimeoutListener implements DialogInterface.OnClickListener {
	TimeoutListener(OTC_QueryFxcp owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
