package obnonia.qlmobile.app;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import java.util.List;
import java.util.Map;

import obnonia.qlmobile.config.ConfigData;
import obnonia.qlmobile.config.MenuConfig;
import obnonia.qlmobile.config.QueryConfigManager;
import obnonia.qlmobile.configmgr.TradeConfigManager;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.trade.model.TradeAccount;
import obnonia.qlmobile.ui.MainTabHost;

/** The application object: the connections, the logged-in account, the config and what the screens share. */
public class QLMobile extends Application {
	/** The trade connection (setting "trade" of preferences TradeNet.SETTINGS). */
	public TradeNet tradeNet;
	/** The main (quote) connection (setting "quote"). */
	public TradeNet mNetClass;
	public TradeAccount mLoginData;
	public TradeAccount tradeAccount = new TradeAccount();
	public boolean tradeLoggedIn;
	public String mTradeVersion;
	public String mSMSPhone;
	public MainTabHost mTabHost;
	public Activity currentActivity;

	public QueryConfigManager queryConfigs;
	public MenuConfig menuConfig;
	public TradeConfigManager tradeConfig;

	/** One-shot: the next query of a list is skipped. */
	public boolean skipNextQuery;
	public boolean tradeDialogsEnabled = true;
	public boolean otcContractFlag;
	/** What the query screen shown now publishes: its columns, fields and options, and the record total. */
	public int queryTotal;
	public CharSequence[] currentHeaders;
	public CharSequence[] currentColumnKeys;
	public int[] currentFieldIds;
	public Map<Integer, String> currentFieldNames;
	public Object currentOptions;

	// == GGT ==

	// == OTC ==
	/** The OTC tab host shown now; the contract screen reloads its order form. */
	public obnonia.qlmobile.trade.otc.TradeTabHost_OTC otcTabHost;

	// == market lists ==

	@Override
	public void onCreate() {
		super.onCreate();
		tradeNet = new TradeNet(this, "trade", "127.0.0.1:9001");
		mNetClass = new TradeNet(this, "quote", "127.0.0.1:9002");
		mLoginData = tradeAccount;
		List<String[]> config = ConfigData.read(this);
		queryConfigs = new QueryConfigManager(config);
		menuConfig = new MenuConfig(config);
		tradeConfig = new TradeConfigManager(config);
	}

	/** Trade replies go to this handler from now on. */
	public void setTradeHandler(Handler handler) {
		tradeNet.setHandler(handler);
	}

	/** Replies of the main (quote) connection go to this handler from now on. */
	public void setMainHandler(Handler handler) {
		mNetClass.setHandler(handler);
	}
}
