/*
 * Holds the rows of one connection reply as maps from field id to text and reads them through a
 * single cursor. TradeNet fills it on its reader thread and hands it to a handler.
 */
package obnonia.qlmobile.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rows of one reply of a connection (field id to text), read through a cursor. */
public class QueryResult {
	private final List<Map<Integer, String>> rows = new ArrayList<Map<Integer, String>>();
	/**
	 * Starts at 0, the first row.
	 */
	private int current;

	public void addRow(Map<Integer, String> row) {
		// The row is copied, so later changes to the caller's map don't reach this result.
		rows.add(new HashMap<Integer, String>(row));
	}

	public int getRowCount() {
		return rows.size();
	}

	public void moveTo(int row) {
		// No bounds check: with a row outside the range, every getString returns an empty string.
		current = row;
	}

	public void moveToFirst() {
		current = 0;
	}

	/** The field of the current row; "" when the row or the field is absent. */
	public String getString(int fieldId) {
		if (current < 0 || current >= rows.size()) {
			return "";
		}
		String value = rows.get(current).get(fieldId);
		return value == null ? "" : value;
	}

	public int getInt(int fieldId) {
		// Throws NumberFormatException for an absent or non-numeric field, since it then parses an
		// empty string. " 12 " gives 12.
		return Integer.parseInt(getString(fieldId).trim());
	}
}
