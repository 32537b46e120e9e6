/*
 * Acknowledging a timeout only dismisses the dialog; nothing is sent again.
 */
package obnonia.qlmobile.trade.ui;

import android.content.DialogInterface;

/** Acknowledges a timeout. */
class GfbjzrTimeoutOkListener implements DialogInterface.OnClickListener {
	private final TradeGFBJZRLayout layout;

	GfbjzrTimeoutOkListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
