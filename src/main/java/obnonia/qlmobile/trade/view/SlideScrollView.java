/*
 * ScrollView that steals touch events from its children only when the scroll view itself wants
 * them and the gesture detector consumes them.
 */
package obnonia.qlmobile.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SlideScrollView extends ScrollView{
	private GestureDetector gestureDetector;
	
	public SlideScrollView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureListener(this));
	}
	
	public SlideScrollView(Context context, AttributeSet attrs) {
	    super(context,attrs);
	    gestureDetector = new GestureDetector(context, new GestureListener(this));
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because of the && the detector only sees events the ScrollView already chose to
		// intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}


}
