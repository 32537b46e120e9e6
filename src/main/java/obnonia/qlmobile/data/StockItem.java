/*
 * Turns the current row of a market list reply into a key, a numeric change, and one coloured
 * StockValue per requested column, looked up by column id.
 */
package obnonia.qlmobile.data;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

import obnonia.qlmobile.net.StockRequester;

/** One stock of a market list reply: its code (key), its change and the values of the list's columns. */
public class StockItem {
	public String key;
	public double change;
	private final Map<Integer, StockValue> values = new HashMap<Integer, StockValue>();

	/** Reads the current row of the reply: the fields of columnIds; prices and changes coloured up (red) or down (green). */
	public StockItem(QueryResult row, int[] columnIds) {
		key = row.getString(183);
		String text = row.getString(StockRequester.FIELD_CHANGE);
		// An empty change counts as 0; text that is not a number throws NumberFormatException.
		change = text.length() == 0 ? 0 : Double.parseDouble(text);
		// For example, change 0.35 colours the values red, -0.2 colours them green, and 0 leaves
		// them white.
		int updown = change > 0 ? Color.RED : change < 0 ? Color.GREEN : Color.WHITE;
		for (int id : columnIds) {
			// Code, name and volume stay white whatever the change.
			boolean plain = id == 183 || id == 184 || id == StockRequester.FIELD_VOLUME;
			values.put(id, new StockValue(row.getString(id), plain ? Color.WHITE : updown));
		}
	}

	public StockValue getValue(int columnId) {
		// Null for a column id that was not in columnIds.
		return values.get(columnId);
	}
}
