/*
 * Scrolls the header and the R.id.head part of each visible row sideways together, while vertical
 * moves still reach the list. Both touch paths pass events through track. Once a move is judged
 * horizontal, dragging stays set until the next down, and each later move shifts offset. The shift
 * is clamped by the width given to setWidth.
 */
package obnonia.qlmobile.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import obnonia.qlmobile.minsheng.R;

/**
 * A list whose rows scroll sideways together with its header: a horizontal drag moves the
 * header view and the scrolling part (R.id.head) of every row.
 */
public class HVListView extends ListView {
	public LinearLayout headerView;
	/**
	 * Full width of the scrolling columns. It stays 0 until setWidth is called, and then every
	 * offset clamps to 0.
	 */
	private int totalWidth;
	private int offset;
	private float lastX, lastY;
	private boolean dragging;

	public HVListView(Context context) {
		super(context);
	}

	public HVListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The width of the scrolling columns. */
	public void setWidth(int width) {
		totalWidth = width;
	}

	/** The horizontal offset of the scrolling columns. */
	public int getOffset() {
		return offset;
	}

	public void reset() {
		scrollColumns(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		// Once a drag starts, the list takes the gesture, so the touched row stops getting it and
		// later events come to onTouchEvent.
		return dragging || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (track(ev) && ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		}
		// && binds before ||. After a drag, the up is consumed without super, so the list sees no
		// tap on the row under the finger.
		return dragging && ev.getAction() == MotionEvent.ACTION_UP || super.onTouchEvent(ev);
	}

	private boolean track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - lastX;
			// lastX only moves while dragging, and lastY never moves after the down, so both sides
			// compare the total motion since the down. For example, a down at (100,50) and a move
			// to (85,53) give |dx|=15 > 3 and > 10, so dragging starts.
			if (!dragging && Math.abs(dx) > Math.abs(ev.getY() - lastY) && Math.abs(dx) > 10) {
				dragging = true;
			}
			if (dragging) {
				// A finger moving left (dx negative) raises offset. Continuing the example, -15
				// moves the columns 15 px further right.
				scrollColumns(offset - (int) dx);
				lastX = ev.getX();
			}
			break;
		default:
			break;
		}
		return dragging;
	}

	private void scrollColumns(int x) {
		int visible = headerView != null && headerView.getWidth() > 0 ? headerView.getWidth() : getWidth();
		// Clamps to [0, total - visible]. With total 600 and visible 400, x=250 gives 200 and x=-5
		// gives 0. If total is at most visible, the offset is always 0.
		offset = Math.max(0, Math.min(x, Math.max(0, totalWidth - visible)));
		if (headerView != null) {
			headerView.scrollTo(offset, 0);
		}
		// Only rows attached now are scrolled. Rows built later must read getOffset themselves.
		for (int i = 0; i < getChildCount(); i++) {
			View head = getChildAt(i).findViewById(R.id.head);
			if (head != null) {
				head.scrollTo(offset, 0);
			}
		}
	}
}
