package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the confirmation (取消) of GGTDeclareLayout: the dialog just closes. */
public class CancelDialogListener2 implements DialogInterface.OnClickListener {
	public CancelDialogListener2(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
