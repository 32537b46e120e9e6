/*
 * Stores the chosen pay method's id on the owner and, in every mode except 11, asks for account
 * information again.
 */
package obnonia.qlmobile.view.otc;

import android.view.View;
import android.widget.AdapterView;

/** The pay method: its id goes with the order; 申购/认购 then show the available funds. */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
	private final OTC_SGLayout owner;

	SpinnerSelectListener(OTC_SGLayout owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// ids is indexed by spinner position, so it must hold one id per entry, in the same order
		// as the entries.
		owner.payMethodId = owner.payInfo.ids[position];
		if (owner.mode != 11) {
			owner.requestAccountInfo();
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
