/*
 * Sets the commit button's enabled state from the box on every change, so unchecking the box
 * disables the button again.
 */
package obnonia.qlmobile.trade.otc;

import android.widget.CompoundButton;

/** The agree box: 提交 can be pressed only while it is checked. */
class AgreeCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final TradeOTCContractActivity owner;

	AgreeCheckListener(TradeOTCContractActivity owner) {
		this.owner = owner;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		owner.commitButton.setEnabled(isChecked);
	}
}
