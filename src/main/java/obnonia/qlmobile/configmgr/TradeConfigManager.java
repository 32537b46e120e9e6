/*
 * Keeps the setting lines of the config as a map from key to value. From it, builds the setting
 * objects the trade screens read: the modify-info hints and the pay methods of a form. A missing
 * key reads as an empty string throughout.
 */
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
				// A key with no value is stored as an empty string. Only the first word of a value
				// is kept, and a repeated key keeps the later line.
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
		// A new object each call, filled from the settings as they are now.
		tag_Trade_Setting setting = new tag_Trade_Setting();
		setting.modifyInfo.hint_name = getSetting("modifyInfo.hint_name");
		setting.modifyInfo.hint_identify = getSetting("modifyInfo.hint_identify");
		return setting;
	}

	/** The pay methods of a form: setting "<function id>_<name>" as "id:name,id:name". */
	public obnonia.qlmobile.trade.entity.PayInfo getPayInfo(int functionId, String name) {
		String value = getSetting(functionId + "_" + name);
		// An empty value gives no pay methods, because splitting it would give one empty item
		// instead. For function 501 and name "pay", key "501_pay" is read; "1:Cash,2:Card" gives
		// two items, each parted at ':' into id and name.
		String[] items = value.length() == 0 ? new String[0] : value.split(",");
		obnonia.qlmobile.trade.entity.PayInfo info = new obnonia.qlmobile.trade.entity.PayInfo();
		info.ids = new String[items.length];
		info.names = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			info.ids[i] = obnonia.qlmobile.tools.StringUtils.getField(items[i], 0, ':');
			info.names[i] = obnonia.qlmobile.tools.StringUtils.getField(items[i], 1, ':');
		}
		return info;
	}
}
