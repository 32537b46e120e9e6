package obnonia.qlmobile.trade.ggt;

import android.content.DialogInterface;

/** Button of the disconnect notice of GGTDeclareLayout: the dialog just closes. */
public class DisconnectDialogListener2 implements DialogInterface.OnClickListener {
	public DisconnectDialogListener2(GGTDeclareLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
