/*
 * Relays a board button press to the 新三板 list.
 */
package obnonia.qlmobile.view;

/** A board button of the 新三板 list: selects the board and asks for its first page. */
public class XinSanBanSubTitleListener implements Ctrl_SubTitle.OnButtonChangedListener {
	private final Ctrl_StockSort_XinSanBan owner;

	public XinSanBanSubTitleListener(Ctrl_StockSort_XinSanBan owner) {
		this.owner = owner;
	}

	public void onButtonChanged(int index, int code) {
		// The index is stored before onMarketChanged runs, so the list already sees the new
		// selection.
		owner.selectedIndex = index;
		owner.onMarketChanged(code);
	}
}
