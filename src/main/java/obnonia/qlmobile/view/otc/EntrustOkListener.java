/*
 * Resets the order form's inputs once the sent-order notice is acknowledged.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of "委托已发送": clears the form. */
class EntrustOkListener implements DialogInterface.OnClickListener {
	private final OTC_SGLayout owner;

	EntrustOkListener(OTC_SGLayout owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.clearInputs();
	}
}
