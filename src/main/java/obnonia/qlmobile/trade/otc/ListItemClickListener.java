/*
 * Hands the tapped product to the OTC tab host and closes the list.
 */
package obnonia.qlmobile.trade.otc;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.model.OrderRequest;

/** A tapped row fills its product (1177 code, 1037 name) into the order form of mode "Type", then the list closes. */
class ListItemClickListener implements AdapterView.OnItemClickListener {
	private final OTCQueryActivity_Base owner;

	ListItemClickListener(OTCQueryActivity_Base owner) {
		this.owner = owner;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QLMobile app = (QLMobile) owner.getApplication();
		// A tap past the rows, or one made while no tab host is set, does nothing and leaves the
		// list open.
		if (position >= owner.mapList.size() || app.otcTabHost == null) {
			return;
		}
		Map<?, ?> row = (Map<?, ?>) owner.mapList.get(position);
		OrderRequest request = new OrderRequest();
		// Only code and name are set on the request, and a field missing from the row goes in as
		// null.
		request.productCode = (String) row.get(1177);
		request.productName = (String) row.get(1037);
		app.otcTabHost.refreshContract(owner.queryType, request);
		// The list closes only after the tab host has been refreshed.
		owner.finish();
	}
}
