/*
 * Groups the menu lines of the config by menu id into lists of MenuItem, kept in file order.
 * Looking up an unknown id creates and keeps an empty list.
 */
package obnonia.qlmobile.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The menus of the config data: lines "menu <menu id> <title> <action>". Menu 0 is the function list. */
public class MenuConfig {
	private final Map<Integer, List<MenuItem>> menus = new HashMap<Integer, List<MenuItem>>();

	public MenuConfig(List<String[]> lines) {
		for (String[] line : lines) {
			// A menu line needs at least four tokens, otherwise the index throws. A non-numeric id
			// throws NumberFormatException.
			if (line[0].equals("menu")) {
				MenuItem item = new MenuItem();
				item.title = line[2];
				item.action = line[3];
				getMenuItems(Integer.parseInt(line[1])).add(item);
			}
		}
	}

	/**
	 * Never returns null. The list returned is the stored one, so items a caller adds stay in the
	 * menu.
	 */
	public List<MenuItem> getMenuItems(int menuId) {
		List<MenuItem> items = menus.get(menuId);
		if (items == null) {
			items = new ArrayList<MenuItem>();
			menus.put(menuId, items);
		}
		return items;
	}

	/** The function id of an action "name_<id>". */
	public static int functionId(String action) {
		// Parses what follows the last underscore, so "quote_1012" gives 1012. Without an
		// underscore, the whole action is parsed.
		return Integer.parseInt(action.substring(action.lastIndexOf('_') + 1));
	}
}
