/*
 * Horizontal scroll view tied to an InternetVoteActivity (any other context fails the cast). The
 * view the user last touched reports its scroll to the activity through syncScroll.
 */
package obnonia.qlmobile.trade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import obnonia.qlmobile.trade.ui.InternetVoteActivity;

public class LinkHorizontalScrollView extends HorizontalScrollView {
	
	
	InternetVoteActivity activity;
	
	public LinkHorizontalScrollView(Context context) {
		super(context);
		this.activity = (InternetVoteActivity) context;
	}
	
	public LinkHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    this.activity = (InternetVoteActivity) context;
	}

	public LinkHorizontalScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    this.activity = (InternetVoteActivity) context;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
	    // the touched view becomes the scroll source for the linked views
	    activity.touchedScrollView = this;
	    return super.onTouchEvent(ev);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
	    // Only the touched view forwards its scroll. Views moved by syncScroll take the normal
	    // path, so they do not report the move back to the activity.
	    if(activity.touchedScrollView==this) {
	        activity.syncScroll(l, t, oldl, oldt);
	    } else {
	        super.onScrollChanged(l, t, oldl, oldt);
	    }
	}
}
