/*
 * Asks the owner for its managed dialog 2 through Activity.showDialog, which builds it with
 * onCreateDialog the first time.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;

/** The end date button: opens the end date picker. */
class EndDateClickListener implements View.OnClickListener {
	private final OTCQueryActivity_Base owner;

	EndDateClickListener(OTCQueryActivity_Base owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.showDialog(2);
	}
}
