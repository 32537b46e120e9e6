/*
 * Plain holder built by TradeConfigManager.initSetting; its nested modifyInfo carries the two hint
 * texts.
 */
package obnonia.qlmobile.configmgr;

/** The trade settings that the screens read (TradeConfigManager.initSetting). */
public class tag_Trade_Setting {
	/**
	 * Created with the object, so it is never null unless replaced.
	 */
	public tag_ModifyInfo modifyInfo = new tag_ModifyInfo();

	/** 客户资料修改: the hints of the name and id number, which the client retypes. */
	public static class tag_ModifyInfo {
		public String hint_name;
		public String hint_identify;
	}
}
