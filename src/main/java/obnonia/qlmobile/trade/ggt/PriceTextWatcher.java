/*
 * Each edit of the price text triggers a new query of the available quantity.
 */
package obnonia.qlmobile.trade.ggt;

import android.text.Editable;
import android.text.TextWatcher;

/** The price of the order form changed: the available quantity is asked again at the new price. */
public class PriceTextWatcher implements TextWatcher {
	private final GGTSellOrderLayout owner;

	public PriceTextWatcher(GGTSellOrderLayout owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// An empty field sends nothing, so clearing the price does not query. Every keystroke
		// otherwise sends one query through the static callQueryAvailable.
		if (s.length() > 0) {
			GGTSellOrderLayout.callQueryAvailable(owner);
		}
	}
}
