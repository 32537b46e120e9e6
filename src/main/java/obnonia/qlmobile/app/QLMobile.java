/*
 * Holds, for the whole process, the two server connections, the account and the parsed config data
 * that the screens share. onCreate builds the trade and quote TradeNet connections, then reads the
 * config once and hands the same lines to the query, menu and trade-setting parsers. Screens route
 * replies by setting a handler on a connection. They also publish the columns and results of what
 * they show into the public fields, where other screens read them. Market list requests go through
 * StockRequester, which reaches mNetClass through the static app reference set when this object is
 * constructed.
 */
package obnonia.qlmobile.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obnonia.qlmobile.config.ConfigData;
import obnonia.qlmobile.config.MenuConfig;
import obnonia.qlmobile.config.QueryConfigManager;
import obnonia.qlmobile.configmgr.TradeConfigManager;
import obnonia.qlmobile.data.StockItem;
import obnonia.qlmobile.net.StockRequester;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.trade.ggt.TradeTabHost_GGT;
import obnonia.qlmobile.trade.model.TradeAccount;
import obnonia.qlmobile.trade.otc.TradeTabHost_OTC;
import obnonia.qlmobile.ui.MainTabHost;

/** The application object: the connections, the logged-in account, the config and what the screens share. */
public class QLMobile extends Application {
	/** The trade connection (setting "trade" of preferences TradeNet.SETTINGS). */
	public TradeNet tradeNet;
	/** The main (quote) connection (setting "quote"). */
	public TradeNet mNetClass;
	/**
	 * Set in onCreate to the same object as tradeAccount, so a change made through either field is
	 * seen through both.
	 */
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

	public TradeTabHost_GGT ggtTabHost;

	/** The OTC tab host shown now; the contract screen reloads its order form. */
	public TradeTabHost_OTC otcTabHost;

	/** Reply tag of the market list requests (net.StockRequester) on the quote connection mNetClass. */
	public int requestId = StockRequester.FUNC_STOCK_SORT;
	/** The columns of the market list shown now (setMarketType): titles, sort options, field ids. */
	public CharSequence[] headTitles;
	public CharSequence[] headOptions;
	public int[] columnIds;
	/** Widths in px of a list's fixed column, of the first scrolling column and of the others. */
	public int itemWidth = 80, headWidth = 80, columnWidth = 80;
	/**
	 * Taken from the system resources when this object is built and not refreshed afterwards.
	 */
	public DisplayMetrics displayMetrics =
			Resources.getSystem().getDisplayMetrics();
	/** The page of the last market list reply (ui.RequestHandler fills it and the stock items). */
	public final PageInfo pageInfo = new PageInfo();
	/**
	 * Returned as is by getStockItems, so callers fill and clear this one list and not a copy.
	 */
	private final ArrayList<StockItem> stockItems =
			new ArrayList<StockItem>();

	{
		// Runs at construction, before onCreate, so StockRequester.app is set early. mNetClass
		// stays null until onCreate, so a market request sent before then fails with a
		// NullPointerException.
		StockRequester.app = this;
	}

	/**
	 * Plain mutable holder shared through pageInfo; both values start at 0.
	 */
	public static class PageInfo {
		public int totalCount;
		public int startPos;
	}

	/** Publishes the columns of market list 1013 (沪港通) or 1012 (新三板). */
	public void setMarketType(int marketId) {
		Resources res = getResources();
		// Any id other than 1012 falls back to the 1013 arrays; for example, 1001 gets the hgt
		// titles, options and ids.
		boolean xsb = marketId == 1012;
		// The three arrays come from the same resource set, so title i, option i and column id i
		// describe one column only if the resource arrays have equal lengths.
		headTitles = res.getTextArray(xsb ? obnonia.qlmobile.minsheng.R.array.xsb_head_titles
				: obnonia.qlmobile.minsheng.R.array.hgt_head_titles);
		headOptions = res.getTextArray(xsb ? obnonia.qlmobile.minsheng.R.array.xsb_head_options
				: obnonia.qlmobile.minsheng.R.array.hgt_head_options);
		columnIds = res.getIntArray(xsb ? obnonia.qlmobile.minsheng.R.array.xsb_column_ids
				: obnonia.qlmobile.minsheng.R.array.hgt_column_ids);
	}

	public ArrayList<StockItem> getStockItems() {
		return stockItems;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Only creates the connections; nothing connects until initSocketThread or the first
		// request. The second argument is the preference key under which each address is looked
		// up.
		tradeNet = new TradeNet(this, "trade", "127.0.0.1:9001");
		mNetClass = new TradeNet(this, "quote", "127.0.0.1:9002");
		mLoginData = tradeAccount;
		// The config resource is read once, and the same list of lines is parsed by all three
		// managers. A read failure throws IllegalStateException out of onCreate.
		List<String[]> config = ConfigData.read(this);
		queryConfigs = new QueryConfigManager(config);
		menuConfig = new MenuConfig(config);
		tradeConfig = new TradeConfigManager(config);
	}

	/** Trade replies go to this handler from now on. */
	public void setTradeHandler(Handler handler) {
		// Valid only after onCreate, since tradeNet is null before it. A reply goes to the handler
		// that is set at the moment the reply is posted.
		tradeNet.setHandler(handler);
	}

	/** Replies of the main (quote) connection go to this handler from now on. */
	public void setMainHandler(Handler handler) {
		mNetClass.setHandler(handler);
	}
}
