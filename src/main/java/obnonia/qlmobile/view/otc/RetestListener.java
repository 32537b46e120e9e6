/*
 * Carries the evaluation type fixed when the dialog was built and passes it unchanged to
 * notifyBankTest when the button is pressed.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 重新测评 of "风险提示": the host selects the risk evaluation of the type. */
class RetestListener implements DialogInterface.OnClickListener {
	private final OTC_SGLayout owner;
	private final String type;

	RetestListener(OTC_SGLayout owner, String type) {
		this.owner = owner;
		this.type = type;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.notifyBankTest(type);
	}
}
