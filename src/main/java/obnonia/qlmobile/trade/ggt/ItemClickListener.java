/*
 * Records the tapped order on GGT_CancelOrder, then asks to confirm its cancel.
 */
package obnonia.qlmobile.trade.ggt;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.trade.ui.RowItem;

/** A tap on an order of the cancel list: asks to confirm its cancel. */
public class ItemClickListener implements AdapterView.OnItemClickListener {
	private final GGT_CancelOrder owner;

	public ItemClickListener(GGT_CancelOrder owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rawRows is bounds-checked, yet rowItems is read at the same position, so both lists
		// must keep the same length and order.
		if (position < owner.rawRows.size()) {
			owner.detailValues = (Map) owner.rawRows.get(position);
			owner.pendingItem = (RowItem) owner.rowItems.get(position);
			// detailValues and pendingItem are set first, so the confirmation and the cancel sent
			// from it act on this row.
			owner.showCancelConfirm();
		}
	}
}
