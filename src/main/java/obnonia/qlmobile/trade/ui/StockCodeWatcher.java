/*
 * Watches the stock code field of the 协议转让 form and has the layout query the stock whenever the
 * text is exactly six characters.
 */
package obnonia.qlmobile.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** A full code (6 characters) brings its quote. */
class StockCodeWatcher implements TextWatcher {
	private final TradeGFBJZRLayout layout;

	StockCodeWatcher(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Runs on every edit, so deleting one character and typing another into a full code
		// queries again.
		if (s.length() == 6) {
			layout.queryStockInfo(s.toString());
		}
	}
}
