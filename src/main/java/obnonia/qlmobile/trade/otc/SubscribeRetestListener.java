/*
 * Forwards 重新测评 from the 认购 form to the tab host, passing the evaluation type code unchanged to
 * selectTabByCode.
 */
package obnonia.qlmobile.trade.otc;

import obnonia.qlmobile.view.otc.BankTestListener;

/** 重新测评 on the 认购 form: selects the risk evaluation tab of the evaluation type. */
class SubscribeRetestListener implements BankTestListener {
	private final TradeTabHost_OTC owner;

	SubscribeRetestListener(TradeTabHost_OTC owner) {
		this.owner = owner;
	}

	public void onBankTest(String code) {
		owner.selectTabByCode(code);
	}
}
