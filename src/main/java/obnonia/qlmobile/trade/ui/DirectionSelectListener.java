/*
 * Position 0 means buy and any other position means sell. The label, the shown cap and maxAmount
 * all switch to the chosen direction.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/** Buy (0) or sell (1): the order's direction, and the cap of that direction known so far. */
class DirectionSelectListener implements AdapterView.OnItemSelectedListener {
	private final TradeGFBJZRLayout layout;

	DirectionSelectListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		layout.order.isBuy = position == 0;
		layout.availableAmountText.setText(layout.order.isBuy ? "可买数量" : "可卖数量");
		// The cap is whatever string the order holds for that direction. For example, choosing
		// sell with sellableAmount "500" shows 可卖数量 and 500.
		String cap = layout.order.isBuy ? layout.order.buyableAmount : layout.order.sellableAmount;
		layout.availableAmountEdit.setText(cap);
		layout.maxAmount = layout.parseDoubleSafe(cap);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
