/*
 * Scroll listener whose callbacks are empty. Scrolling starts no request and changes no state, and
 * the owner passed in is not kept.
 */
package obnonia.qlmobile.trade.otc;

import android.widget.AbsListView;

/** Scrolling of the query list: one request brings the whole list, so nothing to load. */
class ListScrollListener implements AbsListView.OnScrollListener {
	ListScrollListener(OTCQueryActivity_Base owner) {
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
