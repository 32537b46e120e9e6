/*
 * Plain pair of a cell's text and its colour, an android.graphics.Color int as StockItem sets it.
 */
package obnonia.qlmobile.data;

/** One cell of a market list: its text and colour. */
public class StockValue {
	public String text;
	public int color;

	public StockValue(String text, int color) {
		this.text = text;
		this.color = color;
	}
}
