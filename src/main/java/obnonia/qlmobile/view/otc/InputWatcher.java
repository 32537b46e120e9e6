/*
 * Watches the product code field after every edit.
 */
package obnonia.qlmobile.view.otc;

import android.text.Editable;
import android.text.TextWatcher;

/** The product code: six characters look the product up; any other length clears its name. */
class InputWatcher implements TextWatcher {
	private final OTC_SGLayout owner;

	InputWatcher(OTC_SGLayout owner) {
		this.owner = owner;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		// Any edit that leaves exactly six characters, a paste included, sends a lookup. At five
		// or seven characters the name field is emptied instead.
		if (s.length() == 6) {
			owner.requestByCode(s.toString());
		} else {
			owner.nameInput.setText("");
		}
	}
}
