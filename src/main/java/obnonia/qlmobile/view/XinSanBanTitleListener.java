/*
 * A single-method interface, so a lambda can implement it.
 */
package obnonia.qlmobile.view;

/** Told the name of the board that the 新三板 list shows. */
public interface XinSanBanTitleListener {
	void onTitleChanged(String title);
}
