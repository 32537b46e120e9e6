/*
 * Finishes whatever Activity it was given, so one class serves several screens.
 */
package obnonia.qlmobile.trade.otc;

import android.app.Activity;
import android.view.View;

/** 返回: closes the screen (query list, contract screen). */
class BackClickListener implements View.OnClickListener {
	private final Activity owner;

	BackClickListener(Activity owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.finish();
	}
}
