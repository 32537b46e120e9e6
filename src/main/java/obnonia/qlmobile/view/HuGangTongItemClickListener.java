/*
 * Accepts row taps of the 沪港通 list and drops them. The owner passed to the constructor is not
 * kept.
 */
package obnonia.qlmobile.view;

import android.view.View;
import android.widget.AdapterView;

/** A row of the 沪港通 list: the stock detail screen it would open is not part of this app, so a tap does nothing. */
public class HuGangTongItemClickListener implements AdapterView.OnItemClickListener {
	public HuGangTongItemClickListener(Ctrl_StockSort_HuGangTong owner) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
