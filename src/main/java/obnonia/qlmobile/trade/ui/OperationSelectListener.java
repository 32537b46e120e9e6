/*
 * Keeps the LOF split/merge form in step with its operation spinner: position 1 means merge, any
 * other position split.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.AdapterView;

/** Split (0) or merge (1) of a fund: the order, the labels and the maximum shown follow the choice. */
class OperationSelectListener implements AdapterView.OnItemSelectedListener {
	private final TradeLOFOrderLayout layout;

	OperationSelectListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		boolean merge = position == 1;
		// Acts only on a real change, so reselecting the same operation leaves everything as it
		// is; e.g. going from 0 to 1 sets both merge flags, relabels to 合并, and shows
		// fundInfo.mergeQuantity.
		if (merge != layout.isMerge) {
			layout.isMerge = merge;
			layout.orderRequest.merge = merge;
			layout.subscribeAmountText.setText(merge ? "合并份额" : "拆分份额");
			layout.commitButton.setText(merge ? "合并" : "拆分");
			// Without fund info the available amount keeps its current text.
			if (layout.fundInfo != null) {
				layout.availableAmountEdit.setText(merge ? layout.fundInfo.mergeQuantity : layout.fundInfo.splitQuantity);
			}
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
