/*
 * Copies the holder account of the picked spinner entry into the LOF order request, reading
 * orderRequest.accounts at the spinner position.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/** The shareholder account picked goes into the LOF order. */
class ShareholderSelectListener implements AdapterView.OnItemSelectedListener {
	private final TradeLOFOrderLayout layout;

	ShareholderSelectListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// A position beyond the account list leaves the earlier shareholder account in place.
		if (position < layout.orderRequest.accounts.size()) {
			layout.orderRequest.shareholderAccount = layout.orderRequest.accounts.get(position).holderAccount;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
