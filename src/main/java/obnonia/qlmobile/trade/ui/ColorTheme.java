/*
 * These fields are static and not final, so assigning one recolours every row drawn afterwards.
 */
package obnonia.qlmobile.trade.ui;

import android.graphics.Color;

/** The colours of buy and sell rows. */
public class ColorTheme {
	public static int buyColor = Color.rgb(0xD3, 0x2F, 0x2F);
	public static int sellColor = Color.rgb(0x1E, 0x88, 0x3C);
}
