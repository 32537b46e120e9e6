/*
 * Maps the view id of each order form control to an action on the form. The three menu labels open
 * the query activity with index 0, 1 or 2, and ids not listed are ignored.
 */
package obnonia.qlmobile.view.otc;

import android.view.View;

import obnonia.qlmobile.minsheng.R;

/** The buttons of the order form and its three menu labels. */
class FormClickListener implements View.OnClickListener {
	private final OTC_SGLayout owner;

	FormClickListener(OTC_SGLayout owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// One listener serves all these views, so it tells them apart by id.
		int id = v.getId();
		if (id == R.id.iv_minus) {
			owner.decreaseAmount();
		} else if (id == R.id.iv_plus) {
			owner.increaseAmount();
		} else if (id == R.id.btn_all) {
			owner.fillAmountFromAvailable();
		} else if (id == R.id.btn_commit) {
			owner.validateAndCommit();
		} else if (id == R.id.btn_reset) {
			owner.clearInputs();
		} else if (id == R.id.tv_otc_text1) {
			owner.openQueryActivity(0);
		} else if (id == R.id.tv_otc_text2) {
			owner.openQueryActivity(1);
		} else if (id == R.id.tv_otc_text3) {
			owner.openQueryActivity(2);
		}
	}
}
