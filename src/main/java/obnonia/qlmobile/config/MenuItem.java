/*
 * Plain holder of one menu line, filled by MenuConfig from the line's third and fourth tokens.
 */
package obnonia.qlmobile.config;

/** One entry of a menu: its title and its action, "name_<function id>". */
public class MenuItem {
	public String title;
	public String action;
}
