package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the timeout notice of GGTDeclareLayout: the dialog just closes. */
public class TimeoutDialogListener2 implements DialogInterface.OnClickListener {
	public TimeoutDialogListener2(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
