/*
 * Moves through the agreements one click at a time, then submits.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;

/** 提交: the next agreement, or after the last one the signing request. */
class CommitClickListener implements View.OnClickListener {
	private final TradeOTCContractActivity owner;

	CommitClickListener(TradeOTCContractActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		// currentStep goes up to stepCount inclusive. With stepCount 3, a click at step 2 moves to
		// step 3 and shows it, and the next click, at step 3, submits.
		if (owner.currentStep < owner.stepCount) {
			owner.currentStep++;
			owner.showCurrentStep();
		} else {
			owner.submitContract();
		}
	}
}
