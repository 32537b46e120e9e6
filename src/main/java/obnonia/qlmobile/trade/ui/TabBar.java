/*
 * A horizontal bar of equally weighted buttons, one per title; a click and
 * setSelectedButtonByIndex take the same path, restyling every button and then reporting the
 * index.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/** A row of tab buttons; selecting one marks it and tells the listener its index. */
public class TabBar extends LinearLayout {
	public interface OnTabSelected {
		void onTabSelected(int index);
	}

	private OnTabSelected listener;

	public TabBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Replaces any earlier buttons and listener; each click handler captures its own index, and an
	 * empty title list hides the bar.
	 */
	public void setTabs(List<String> titles, OnTabSelected listener) {
		this.listener = listener;
		removeAllViews();
		for (int i = 0; i < titles.size(); i++) {
			final int index = i;
			Button button = new Button(getContext());
			button.setText(titles.get(i));
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setSelectedButtonByIndex(index);
				}
			});
			addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		setVisibility(titles.isEmpty() ? GONE : VISIBLE);
	}

	/**
	 * The chosen button turns red with white text and the rest light grey with black; an
	 * out-of-range index such as -1 unmarks all of them and calls no listener.
	 */
	public void setSelectedButtonByIndex(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
			getChildAt(i).setBackgroundColor(i == index ? Color.rgb(0xB7, 0x1C, 0x1C) : Color.LTGRAY);
			((Button) getChildAt(i)).setTextColor(i == index ? Color.WHITE : Color.BLACK);
		}
		if (listener != null && index >= 0 && index < getChildCount()) {
			listener.onTabSelected(index);
		}
	}
}
