/*
 * Has an empty onClick and keeps no owner, so any closing comes from the dialog itself.
 */
package obnonia.qlmobile.view.otc;

import android.content.DialogInterface;

/** 放弃申购 of "风险提示": only closes the dialog. */
class AbandonListener implements DialogInterface.OnClickListener {
	AbandonListener(OTC_SGLayout owner) {
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
