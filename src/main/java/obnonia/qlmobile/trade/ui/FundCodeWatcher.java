/*
 * Asks the LOF form for the fund whenever the code field holds exactly six characters.
 */
package obnonia.qlmobile.trade.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** A full fund code (6 characters) brings the fund. */
class FundCodeWatcher implements TextWatcher {
	private final TradeLOFOrderLayout layout;

	FundCodeWatcher(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Only a length of 6 triggers a request: five or seven characters send nothing, and
		// editing one digit of a full code sends again.
		if (s.length() == 6) {
			layout.requestFundQuote(s.toString());
		}
	}
}
