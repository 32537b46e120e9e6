package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the lock notice of GGTDeclareLayout: the dialog just closes. */
public class LockDialogListener2 implements DialogInterface.OnClickListener {
	public LockDialogListener2(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
