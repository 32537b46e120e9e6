/*
 * Plain holder of one sub-title button's code and name, both given to the constructor.
 */
package obnonia.qlmobile.data;

/** One button of a sub-title bar: the code it stands for and its name. */
public class SubTitleItem {
	public int code;
	public String name;

	public SubTitleItem(int code, String name) {
		this.code = code;
		this.name = name;
	}
}
