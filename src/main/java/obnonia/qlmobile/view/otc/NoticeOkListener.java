/*
 * Holds its OTC_CancelOrder and, whichever button index arrives, calls back into it; it keeps no
 * other state.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 确定 of "撤单请求已发送！": lists the orders again. */
class NoticeOkListener implements DialogInterface.OnClickListener {
	private final OTC_CancelOrder owner;

	NoticeOkListener(OTC_CancelOrder owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.requestOrderList();
	}
}
