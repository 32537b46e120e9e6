/*
 * Answers onScroll with true only when the movement step is more vertical than horizontal; e.g.
 * distanceX 3 and distanceY 10 give true.
 */
package obnonia.qlmobile.trade.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Tells SlideScrollView which drags are its own: the vertical ones, so that sideways drags reach its children. Its
 * detector never sees the down event, so e1 may be null and only the distances are read.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	public GestureListener(SlideScrollView view) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// A tie, such as 5 and 5, counts as horizontal and is not claimed.
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
