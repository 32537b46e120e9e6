/*
 * Pages the 沪港通 list forward from onScroll, with owner.needReload guarding against repeated
 * requests.
 */
package obnonia.qlmobile.view;

import android.widget.AbsListView;

/** Scrolling the 沪港通 list to its end asks for the next page while the board has more stocks. */
public class HuGangTongScrollListener implements AbsListView.OnScrollListener {
	private final Ctrl_StockSort_HuGangTong owner;

	public HuGangTongScrollListener(Ctrl_StockSort_HuGangTong owner) {
		this.owner = owner;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Fires only when the last row is visible and no load is pending. With startPos 0,
		// pageSize 20 and totalCount 45 it asks from 20; at startPos 40 it stops, since 60 is not
		// below 45.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !owner.needReload
				&& owner.startPos + owner.pageSize < owner.totalCount) {
			owner.needReload = true;
			owner.adapter.setLoading(true);
			owner.requestStockSort(owner.marketType, owner.sortColumn, owner.sortFlags, owner.startPos + owner.pageSize,
					owner.pageSize);
		}
	}
}
