/*
 * Accepts row taps of the 新三板 list and drops them. The owner passed to the constructor is not
 * kept.
 */
package obnonia.qlmobile.view;

import android.view.View;
import android.widget.AdapterView;

/** A row of the 新三板 list: the stock detail screen it would open is not part of this app, so a tap does nothing. */
public class XinSanBanItemClickListener implements AdapterView.OnItemClickListener {
	public XinSanBanItemClickListener(Ctrl_StockSort_XinSanBan owner) {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
