/*
 * Keeps a row as three parallel lists; addCell appends to all three at once, so index i of each
 * describes the same cell.
 */
package obnonia.qlmobile.trade.ui;

import java.util.ArrayList;
import java.util.List;

/** One row of a list: its cells, each with a width in px and a text colour. */
public class RowItem {
	public final List<String> texts = new ArrayList<String>();
	public final List<Integer> widths = new ArrayList<Integer>();
	public final List<Integer> colors = new ArrayList<Integer>();

	public void addCell(String text, int widthPx, int color) {
		texts.add(text);
		widths.add(widthPx);
		colors.add(color);
	}
}
