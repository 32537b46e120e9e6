/*
 * A single-method interface, so a lambda can implement it.
 */
package obnonia.qlmobile.view;

/** Told the name of the board that the 沪港通 list shows. */
public interface HuGangTongTitleChangedListener {
	void onTitleChanged(String title);
}
