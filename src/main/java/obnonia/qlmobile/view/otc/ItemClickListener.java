/*
 * Opens the cancel dialog for a tapped evaluation, first storing its record map, extra map and row
 * on the owner.
 */
package obnonia.qlmobile.view.otc;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.trade.ui.RowItem;

/** A tapped evaluation asks to cancel it. */
class ItemClickListener implements AdapterView.OnItemClickListener {
	private final OTC_QueryFxcp owner;

	ItemClickListener(OTC_QueryFxcp owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions at or past the size of recordMaps are ignored. extendMaps and rowItems are
		// read at the same index, so each must be at least as long.
		if (position < owner.recordMaps.size()) {
			owner.selectedRecord = (Map) owner.recordMaps.get(position);
			owner.selectedExtend = (Map) owner.extendMaps.get(position);
			owner.selectedRow = (RowItem) owner.rowItems.get(position);
			owner.showCancelDialog();
		}
	}
}
