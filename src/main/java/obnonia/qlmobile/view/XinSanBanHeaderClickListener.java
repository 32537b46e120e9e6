/*
 * Re-sorts the 新三板 list when a column title is tapped. It clears the list's data, marks a load as
 * pending and asks for a page with the new sort flags.
 */
package obnonia.qlmobile.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import obnonia.qlmobile.minsheng.R;

/**
 * A column title of the 新三板 list: sorts by its option (app.headOptions), ascending first, and flips
 * the order when tapped again; asks for the first page.
 */
public class XinSanBanHeaderClickListener implements View.OnClickListener {
	private final Ctrl_StockSort_XinSanBan owner;

	public XinSanBanHeaderClickListener(Ctrl_StockSort_XinSanBan owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
		ViewGroup parent = (ViewGroup) v.getParent();
		// Children of the head group count from 1, so its first child maps to headOptions[1].
		// Children of other parents count from 0.
		int index = parent.indexOfChild(v) + (parent.getId() == R.id.head ? 1 : 0);
		// A different column starts ascending. The same column again flips the current order.
		owner.ascending = index != owner.headerIndex || !owner.ascending;
		int option = Integer.parseInt(owner.app.headOptions[index].toString());
		// The low 7 bits carry the option and bit 0x80 marks descending: option 5 descending gives
		// 0x85.
		owner.sortFlags = (option & 0x7f) | (owner.ascending ? 0 : 0x80);
		// This runs before headerIndex is updated, so headerIndex still holds the previously
		// sorted column.
		owner.setHeaderText((TextView) v);
		owner.headerIndex = index;
		owner.clearData();
		// While needReload is true, the scroll listener asks for no further page.
		owner.needReload = true;
		owner.adapter.setLoading(true);
		owner.requestStockSort(owner.marketType, owner.sortColumn, owner.sortFlags, owner.startPos, owner.pageSize);
	}
}
