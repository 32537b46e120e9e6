/*
 * Turns a tap on a row into a cancel prompt: the row's data map and RowItem become the list's
 * selection, then the list shows its confirmation.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** A tapped order of the 报价转让撤单 list asks whether to cancel it. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final TradeQueryNotFullScreen list;

	ItemClickListener(TradeQueryNotFullScreen list) {
		this.list = list;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position beyond dataList is ignored; rowList is read at the same index, so both lists
		// must stay the same length.
		if (position < list.dataList.size()) {
			list.rowDetail = (Map) list.dataList.get(position);
			list.selectedRow = (RowItem) list.rowList.get(position);
			list.showCancelConfirm();
		}
	}
}
