/*
 * Each 查询 press calls sendQueryRequest with 0, so every press sends the same request again.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;

/** 查询: asks for the list again. */
class QueryClickListener implements View.OnClickListener {
	private final OTCQueryActivity_Base owner;

	QueryClickListener(OTCQueryActivity_Base owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.sendQueryRequest(0);
	}
}
