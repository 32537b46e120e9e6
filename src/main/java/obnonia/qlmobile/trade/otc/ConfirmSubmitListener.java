/*
 * Button listener that calls the owner's submitAnswers on any click.
 */
package obnonia.qlmobile.trade.otc;

import android.content.DialogInterface;

/** 确定 of "是否提交测评结果": sends the answers. */
class ConfirmSubmitListener implements DialogInterface.OnClickListener {
	private final Layout_OTC_FXCP owner;

	ConfirmSubmitListener(Layout_OTC_FXCP owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.submitAnswers();
	}
}
