/*
 * Sends a quote query whenever the text's new length is exactly five. Typing the fifth character,
 * pasting five, or deleting from six down to five each send one; other lengths send nothing.
 */
package obnonia.qlmobile.trade.ggt;

import android.text.Editable;
import android.text.TextWatcher;

/** A complete five-character code in the declaration form asks its quote. */
public class DeclareStockCodeWatcher implements TextWatcher {
	private final GGTDeclareLayout owner;

	public DeclareStockCodeWatcher(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 5) {
			owner.queryStock(s.toString());
		}
	}

	public void afterTextChanged(Editable s) {
	}
}
