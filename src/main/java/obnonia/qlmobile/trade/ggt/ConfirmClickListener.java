/*
 * Button listener that calls the owner's sendCancelRequest, whichever button it is set on. The
 * which argument is ignored.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** 确定 of the cancel confirmation: sends the cancel. */
public class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final GGT_CancelOrder owner;

	public ConfirmClickListener(GGT_CancelOrder owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.sendCancelRequest();
	}
}
