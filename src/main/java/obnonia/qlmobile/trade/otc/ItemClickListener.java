/*
 * Empty item click listener: a tap on the row itself records nothing. The owner is not stored.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a question row: the answer is taken by the row's options (OtcAnswerAdapter). */
class ItemClickListener implements AdapterView.OnItemClickListener {
	ItemClickListener(Layout_OTC_FXCP owner) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
