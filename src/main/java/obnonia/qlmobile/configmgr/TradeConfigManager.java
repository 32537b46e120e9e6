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

	/** The settings the screens read, from the keys "modifyInfo.hint_name" and "modifyInfo.hint_identify". */
	public tag_Trade_Setting initSetting() {
		tag_Trade_Setting setting = new tag_Trade_Setting();
		setting.modifyInfo.hint_name = getSetting("modifyInfo.hint_name");
		setting.modifyInfo.hint_identify = getSetting("modifyInfo.hint_identify");
		return setting;
	}
}
