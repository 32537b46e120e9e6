/*
 * Builds a horizontal bar: a white title cell followed by a scrollable strip of board buttons.
 * setup rebuilds the views from a list of SubTitleItem and colours yellow the button whose code
 * equals selectedCode. A tap recolours the strip by position and reports the index and code to the
 * listener given to setOnButtonChangedListener.
 */
package obnonia.qlmobile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.data.SubTitleItem;

/** The sub-title bar of a list: its title, then a button per item (board); the selected one is yellow. */
public class Ctrl_SubTitle extends LinearLayout {
	/** Told the index and code of the button pressed. */
	public interface OnButtonChangedListener {
		void onButtonChanged(int index, int code);
	}

	private OnButtonChangedListener listener;
	/**
	 * One strip is kept for the life of the view. The click handlers recolour its children by
	 * index.
	 */
	private final LinearLayout buttons;

	public Ctrl_SubTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		buttons = new LinearLayout(context);
	}

	/** Lays out the bar: widthPx wide, heightPx high, the button of selectedCode selected. */
	public void setup(int style, int widthPx, int heightPx, int selectedCode, String title, ArrayList items) {
		removeAllViews();
		buttons.removeAllViews();
		// The title and each button get an equal share: 480 px with 3 items gives 120 px each.
		// With no items, the title gets all of widthPx.
		int cellWidth = widthPx / (items.size() + 1);
		addView(label(title, Color.WHITE), new LayoutParams(cellWidth, heightPx));
		for (int i = 0; i < items.size(); i++) {
			final SubTitleItem item = (SubTitleItem) items.get(i);
			final int index = i;
			// A button starts yellow only if its code equals selectedCode. If no code matches,
			// every button starts grey.
			TextView button = label(item.name, item.code == selectedCode ? Color.YELLOW : Color.GRAY);
			// Buttons are at least cellWidth wide but can grow with their text, which is why they
			// sit in a scroll view.
			button.setMinWidth(cellWidth);
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Child position equals index because the buttons are added in item order.
					for (int b = 0; b < buttons.getChildCount(); b++) {
						((TextView) buttons.getChildAt(b)).setTextColor(b == index ? Color.YELLOW : Color.GRAY);
					}
					// The listener is read at tap time, so it may be set before or after setup.
					if (listener != null) {
						listener.onButtonChanged(index, item.code);
					}
				}
			});
			buttons.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, heightPx));
		}
		HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		scroll.addView(buttons);
		// A width of 0 with weight 1 lets the scroll view take whatever width the title leaves.
		addView(scroll, new LayoutParams(0, heightPx, 1));
	}

	public void setOnButtonChangedListener(OnButtonChangedListener listener) {
		this.listener = listener;
	}

	private TextView label(String text, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		// The padding is 8 pixels on each side, not dp.
		view.setPadding(8, 0, 8, 0);
		return view;
	}
}
