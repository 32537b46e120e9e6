/*
 * Watches the owner's rows and paging state; when the last loaded row is visible, it moves offset
 * to the row count and requests more.
 */
package obnonia.qlmobile.view.otc;

import android.widget.AbsListView;

/** At the end of the list, after a full page, asks for the next page. */
class ScrollListener implements AbsListView.OnScrollListener {
	private final OTC_QueryFxcp owner;

	ScrollListener(OTC_QueryFxcp owner) {
		this.owner = owner;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int rows = owner.rowItems.size();
		// requesting blocks repeat calls while a page is in flight, and a short last page ends
		// paging; for example, with pageSize 20, offset 20 and 35 rows, no request is sent.
		if (!owner.requesting && rows > 0 && firstVisibleItem + visibleItemCount >= rows
				&& rows >= owner.offset + owner.pageSize) {
			owner.offset = rows;
			owner.sendRequest();
		}
	}
}
