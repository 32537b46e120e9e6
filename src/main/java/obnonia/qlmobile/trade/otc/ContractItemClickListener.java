/*
 * Turns a tapped contract row into the owner's signing dialog.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A tapped contract row (1549 agreement type, 1203 org code, 1177 product code, 1139 agreements) asks to sign it. */
class ContractItemClickListener implements AdapterView.OnItemClickListener {
	private final OTCQueryActivity_OTC_Contract owner;

	ContractItemClickListener(OTCQueryActivity_OTC_Contract owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past mapList.size() are ignored.
		if (position < owner.mapList.size()) {
			Map<?, ?> row = (Map<?, ?>) owner.mapList.get(position);
			// The Integer keys are autoboxed, and a missing field is passed on as null. The
			// owner's startDate goes first, and the argument order must match showContractDialog.
			owner.showContractDialog(owner.startDate, (String) row.get(1549), (String) row.get(1203),
					(String) row.get(1177), (String) row.get(1139));
		}
	}
}
