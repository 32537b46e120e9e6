/*
 * 重置 sets the step to 1 before calling showCurrentStep, because showCurrentStep reads currentStep
 * to show the first agreement.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;

/** 重置: back to the first agreement. */
class ResetClickListener implements View.OnClickListener {
	private final TradeOTCContractActivity owner;

	ResetClickListener(TradeOTCContractActivity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.currentStep = 1;
		owner.showCurrentStep();
	}
}
