/*
 * Extends a list row with the code and the up flag that the adapter tints by.
 */
package obnonia.qlmobile.ui;

import obnonia.qlmobile.trade.ui.RowItem;

/** One row of a market list: its cells, the stock's code (key) and whether the stock is up (highlight). */
public class StockRow extends RowItem {
	public String key;
	public boolean highlight;
}
