/*
 * Copies the holder account of the picked spinner entry into the 协议转让 order, reading
 * order.accounts at the same position as the spinner.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.AdapterView;

import obnonia.qlmobile.trade.model.AccountEntry;

/** The shareholder account picked goes into the 协议转让 order. */
class StockAccountSelectListener implements AdapterView.OnItemSelectedListener {
	private final TradeGFBJZRLayout layout;

	StockAccountSelectListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The bound check keeps a position beyond the accounts list from throwing; the order then
		// keeps its earlier account.
		if (position < layout.order.accounts.size()) {
			AccountEntry entry = layout.order.accounts.get(position);
			layout.order.shareholderAccount = entry.holderAccount;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
