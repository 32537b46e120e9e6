/*
 * Forwards 重新测评 from the 申购 form to the tab host, passing the evaluation type code unchanged to
 * selectTabByCode.
 */
package obnonia.qlmobile.trade.otc;

import obnonia.qlmobile.view.otc.BankTestListener;

/** 重新测评 on the 申购 form: selects the risk evaluation tab of the evaluation type. */
class PurchaseRetestListener implements BankTestListener {
	private final TradeTabHost_OTC owner;

	PurchaseRetestListener(TradeTabHost_OTC owner) {
		this.owner = owner;
	}

	public void onBankTest(String code) {
		owner.selectTabByCode(code);
	}
}
