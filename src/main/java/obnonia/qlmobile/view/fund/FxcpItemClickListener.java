/*
 * Opens the cancel prompt for a tapped fund order, first storing its detail map, extra map and row
 * on the list.
 */
package obnonia.qlmobile.view.fund;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.trade.ui.RowItem;

/** A tapped fund order asks whether to cancel it. */
class FxcpItemClickListener implements AdapterView.OnItemClickListener {
	private final Fund_QueryFxcp list;

	FxcpItemClickListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the size of detailMaps are ignored. extendMaps and rowItems are
		// read at the same index, so each must be at least as long.
		if (position < list.detailMaps.size()) {
			list.selectedRecord = (Map) list.detailMaps.get(position);
			list.extendRecord = (Map) list.extendMaps.get(position);
			list.selectedRow = (RowItem) list.rowItems.get(position);
			list.showCancelConfirm();
		}
	}
}
