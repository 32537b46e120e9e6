/*
 * Sets cancelPending on the owner before calling sendRequest, so the refresh it starts is already
 * marked when the request goes out.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of "撤单请求已发送！": the list again, without the cancelled row. */
class SentConfirmListener implements DialogInterface.OnClickListener {
	private final OTC_QueryFxcp owner;

	SentConfirmListener(OTC_QueryFxcp owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.cancelPending = true;
		owner.sendRequest();
	}
}
