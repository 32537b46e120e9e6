/*
 * Maps a tapped list position to the owner's parallel maps and items lists, stores both entries on
 * the owner, and then opens the owner's cancel confirmation.
 */
package obnonia.qlmobile.view.otc;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.trade.ui.RowItem;

/** A tapped order asks to cancel it. */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private final OTC_CancelOrder owner;

	OrderItemClickListener(OTC_CancelOrder owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the size of maps is ignored, and maps and items must share indices
		// for the pair to match.
		if (position < owner.maps.size()) {
			owner.orderInfo = (Map) owner.maps.get(position);
			owner.pendingItem = (RowItem) owner.items.get(position);
			owner.showCancelConfirm();
		}
	}
}
