/*
 * Asks the fund order list for more records once scrolling stops.
 */
package obnonia.qlmobile.view.fund;

import android.widget.AbsListView;

/** At the end of the list, while more records stand, the list asks again. */
class FxcpScrollListener implements AbsListView.OnScrollListener {
	private final Fund_QueryFxcp list;

	FxcpScrollListener(Fund_QueryFxcp list) {
		this.list = list;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs the idle state, hasMore and the last row in view. With 20 rows, last visible
		// position 19 meets 19 >= 19.
		if (scrollState == SCROLL_STATE_IDLE && list.hasMore && view.getLastVisiblePosition() >= view.getCount() - 1) {
			list.refresh();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
