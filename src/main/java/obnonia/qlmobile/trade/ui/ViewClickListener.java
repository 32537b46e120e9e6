/*
 * One click handler for the 协议转让 form: the view id picks the price and amount steppers, the
 * all-amount button, submit or reset, and views without a matching id are compared with the four
 * quote price views.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.TextView;

import obnonia.qlmobile.minsheng.R;

/** The buttons of the 协议转让 form; a tapped quote price becomes the order price. */
class ViewClickListener implements View.OnClickListener {
	private final TradeGFBJZRLayout layout;

	ViewClickListener(TradeGFBJZRLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_price_minus) {
			layout.decreasePrice();
		} else if (id == R.id.iv_price_plus) {
			layout.increasePrice();
		} else if (id == R.id.iv_amount_minus) {
			layout.decreaseAmount();
		} else if (id == R.id.iv_amount_plus) {
			layout.increaseAmount();
		} else if (id == R.id.btn_all) {
			layout.fillMaxAmount();
		} else if (id == R.id.btn_commit) {
			layout.validateAndSubmit();
		} else if (id == R.id.btn_reset) {
			layout.resetForm();
		} else if (v == layout.buyPriceView || v == layout.sellPriceView || v == layout.yesterdayPriceView
				|| v == layout.nowPriceView) {
			// Quote views are matched by identity, not by id; their displayed text goes unchanged
			// into the price field.
			layout.priceEdit.setText(((TextView) v).getText());
		}
	}
}
