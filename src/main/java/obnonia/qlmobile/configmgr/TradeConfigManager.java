package obnonia.qlmobile.configmgr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The trade settings of the config data: lines "setting KEY VALUE". */
public class TradeConfigManager {
	private final Map<String, String> settings = new HashMap<String, String>();

	public TradeConfigManager(List<String[]> lines) {
		for (String[] line : lines) {
			if (line[0].equals("setting")) {
				settings.put(line[1], line.length > 2 ? line[2] : "");
			}
		}
	}

	public String getSetting(String key) {
		String value = settings.get(key);
		return value == null ? "" : value;
	}
}
