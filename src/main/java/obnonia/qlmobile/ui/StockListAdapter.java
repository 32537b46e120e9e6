/*
 * Adapts market list rows for an HVListView. The base adapter builds each row view, then this
 * class resizes every cell's text and sets the row background from the row's highlight flag.
 */
package obnonia.qlmobile.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.HVListView;
import obnonia.qlmobile.trade.ui.HVListAdapter;

/** The rows (StockRow) of a market list, in cells of textSizeSp; a stock that is up has a tinted row. */
public class StockListAdapter extends HVListAdapter {
	private final int textSize;

	@SuppressWarnings("rawtypes")
	public StockListAdapter(QLMobile app, Context context, HVListView listView, ArrayList items, int textSizeSp) {
		super(app, context, null, listView, items, 32);
		textSize = textSizeSp;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Size and background are applied on every call, so a reused view never keeps the settings
		// of the row it showed before.
		View view = super.getView(position, convertView, parent);
		StockRow row = (StockRow) getItem(position);
		if (row != null) {
			// Both the item row and the head group get the size. One-argument setTextSize reads
			// the value in sp.
			for (int id : new int[] { R.id.item1, R.id.head }) {
				ViewGroup cells = (ViewGroup) view.findViewById(id);
				for (int i = 0; i < cells.getChildCount(); i++) {
					((TextView) cells.getChildAt(i)).setTextSize(textSize);
				}
			}
			// Both branches set a colour, so a reused view that was tinted goes back to black when
			// its new row is not up.
			view.setBackgroundColor(row.highlight ? Color.rgb(0x30, 0x10, 0x10) : Color.BLACK);
		}
		return view;
	}
}
