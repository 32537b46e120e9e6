/*
 * The two arrays run in parallel: names[i] and ids[i] describe the same method.
 */
package obnonia.qlmobile.trade.entity;

/** The pay methods of a form: their names and, at the same index, their ids. */
public class PayInfo {
	public String[] names;
	public String[] ids;
}
