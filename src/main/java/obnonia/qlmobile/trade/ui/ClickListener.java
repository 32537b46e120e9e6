/*
 * Maps the LOF form's button ids to layout actions: minus and plus step the amount, 全部 fills in
 * the available amount, 提交 validates before confirming, and 重置 clears the inputs. The four menu
 * labels open query screens 0 to 3 in label order.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;

import obnonia.qlmobile.minsheng.R;

/** The buttons of the LOF form; the menu labels open their query screens. */
class ClickListener implements View.OnClickListener {
	private final TradeLOFOrderLayout layout;

	ClickListener(TradeLOFOrderLayout layout) {
		this.layout = layout;
	}

	public void onClick(View v) {
		// An id that matches none of the branches does nothing.
		int id = v.getId();
		if (id == R.id.iv_minus) {
			layout.decreaseAmount();
		} else if (id == R.id.iv_plus) {
			layout.increaseAmount();
		} else if (id == R.id.btn_all) {
			layout.fillAmountWithAvailable();
		} else if (id == R.id.btn_commit) {
			layout.validateAndConfirm();
		} else if (id == R.id.btn_reset) {
			layout.clearInputs();
		} else if (id == R.id.tv_otc_text1) {
			layout.openOtcQuery(0);
		} else if (id == R.id.tv_otc_text2) {
			layout.openOtcQuery(1);
		} else if (id == R.id.tv_otc_text3) {
			layout.openOtcQuery(2);
		} else if (id == R.id.tv_otc_text4) {
			layout.openOtcQuery(3);
		}
	}
}
