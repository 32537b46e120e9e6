/*
 * Watches the vote list's scroll state; when a touch drag starts, the focused view loses focus so
 * typing does not carry into a reused row.
 */
package obnonia.qlmobile.trade.ui;

import android.view.View;
import android.widget.AbsListView;

/** When the vote list is dragged, the row being typed in gives up its focus, as its view is reused for other rows. */
class ScrollStateListener implements AbsListView.OnScrollListener {
	private final InternetVoteActivity activity;

	ScrollStateListener(InternetVoteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCurrentFocus returns null when nothing has focus, hence the null check.
		View focus = activity.getCurrentFocus();
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL && focus != null) {
			focus.clearFocus();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
