/*
 * Any click on this button asks the owner for the order list again, which refreshes it after a
 * cancel.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** 确定 of "撤单请求已发送！": lists the cancellable orders again. */
public class NoticeOkListener implements DialogInterface.OnClickListener {
	private final GGT_CancelOrder owner;

	public NoticeOkListener(GGT_CancelOrder owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.requestOrderList();
	}
}
