/*
 * Button listener that calls the owner's submitDeclare on any click. The which argument is not
 * read.
 */
package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** 确定 of the declaration's confirmation: sends the declaration. */
public class ConfirmDialogListener implements DialogInterface.OnClickListener {
	private final GGTDeclareLayout owner;

	public ConfirmDialogListener(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.submitDeclare();
	}
}
