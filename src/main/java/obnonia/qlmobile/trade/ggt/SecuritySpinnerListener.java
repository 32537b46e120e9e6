/*
 * Copies the holder account of the picked entry into declareRequest.shareholderAccount.
 */
package obnonia.qlmobile.trade.ggt;

import android.view.View;
import android.widget.AdapterView;

import obnonia.qlmobile.trade.model.AccountEntry;

/** The holder account picked in the declaration form goes into its request. */
public class SecuritySpinnerListener implements AdapterView.OnItemSelectedListener {
	private final GGTDeclareLayout owner;

	public SecuritySpinnerListener(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// An out-of-range position leaves shareholderAccount as it was. Spinner items must follow
		// the order of accounts.
		if (position >= 0 && position < owner.declareRequest.accounts.size()) {
			AccountEntry entry = owner.declareRequest.accounts.get(position);
			owner.declareRequest.shareholderAccount = entry.holderAccount;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
