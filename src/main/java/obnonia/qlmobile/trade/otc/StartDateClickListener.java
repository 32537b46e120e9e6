/*
 * The start date button asks the query screen for dialog id 1, which is its start date picker.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;

/** The start date button: opens the start date picker. */
class StartDateClickListener implements View.OnClickListener {
	private final OTCQueryActivity_Base owner;

	StartDateClickListener(OTCQueryActivity_Base owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.showDialog(1);
	}
}
