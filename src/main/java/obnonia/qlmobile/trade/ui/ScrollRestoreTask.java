/*
 * When run, scrolls one horizontal scroll view to x with y fixed at 0; the activity argument is
 * accepted but not kept.
 */
package obnonia.qlmobile.trade.ui;

import obnonia.qlmobile.trade.view.LinkHorizontalScrollView;

/** Scrolls a new row of the vote list to the offset of the others, once it is laid out. */
class ScrollRestoreTask implements Runnable {
	private final LinkHorizontalScrollView scrollView;
	private final int x;

	ScrollRestoreTask(InternetVoteActivity activity, LinkHorizontalScrollView scrollView, int x) {
		this.scrollView = scrollView;
		this.x = x;
	}

	@Override
	public void run() {
		scrollView.scrollTo(x, 0);
	}
}
