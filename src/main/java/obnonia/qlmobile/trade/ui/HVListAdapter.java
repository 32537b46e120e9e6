/*
 * Draws RowItem rows for an HVListView. The first cell of each row goes in a fixed column, and the
 * rest go in the head strip, which is scrolled to the list's current offset so it lines up with
 * the header. setLoading adds or removes one 正在加载 row after the data and refreshes the list.
 */
package obnonia.qlmobile.trade.ui;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.DensityUtil;
import obnonia.qlmobile.tools.HVListView;

/**
 * The rows (RowItem) of an HVListView: the first cell stays, the others scroll with the header.
 * While loading, a last row says so.
 */
public class HVListAdapter extends BaseAdapter {
	private final Context context;
	private final HVListView listView;
	/**
	 * This is the caller's own list, so rows the caller adds appear after notifyDataSetChanged.
	 */
	private final ArrayList<RowItem> items;
	private final int rowHeight;
	private boolean loading;

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public HVListAdapter(QLMobile app, Context context, Handler handler, HVListView listView, ArrayList items,
			int rowHeightDp) {
		this.context = context;
		this.listView = listView;
		this.items = items;
		this.rowHeight = DensityUtil.dip2px(context, rowHeightDp);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		notifyDataSetChanged();
	}

	public int getCount() {
		// Loading adds one position past the data; for example, 10 items give 11 rows.
		return items.size() + (loading ? 1 : 0);
	}

	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Any position past the data is the loading row, and getItem returns null for it.
		if (position >= items.size()) {
			TextView text = new TextView(context);
			text.setText("正在加载...");
			text.setGravity(Gravity.CENTER);
			text.setMinHeight(rowHeight);
			return text;
		}
		LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tradehv_list_item, parent, false);
		LinearLayout first = (LinearLayout) row.findViewById(R.id.item1);
		LinearLayout head = (LinearLayout) row.findViewById(R.id.head);
		RowItem item = items.get(position);
		// colors and widths are read at the same index as texts, so each must have at least as
		// many entries as texts.
		for (int i = 0; i < item.texts.size(); i++) {
			TextView cell = new TextView(context);
			cell.setText(item.texts.get(i));
			cell.setTextColor(item.colors.get(i));
			cell.setGravity(Gravity.CENTER);
			cell.setSingleLine(true);
			(i == 0 ? first : head).addView(cell, new LinearLayout.LayoutParams(item.widths.get(i), rowHeight));
		}
		// New rows start at the header's horizontal offset, so a row drawn after a horizontal
		// scroll still lines up.
		head.scrollTo(listView.getOffset(), 0);
		return row;
	}
}
