/*
 * Launcher activity group holding the app's one content area. onCreate registers itself as
 * app.mTabHost and embeds either the SMS check, when no phone is stored, or the trade login. After
 * login, showFunctionList lists menu 0, and openFunction maps a function id either to an activity
 * started with the id or to a view put into the content area; back returns from such a view to the
 * list.
 */
package obnonia.qlmobile.ui;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.MenuConfig;
import obnonia.qlmobile.config.MenuItem;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.trade.ggt.TradeTabHost_GGT;
import obnonia.qlmobile.trade.otc.Layout_OTC_FXCP;
import obnonia.qlmobile.trade.otc.OTCQueryActivity_OTC_Contract;
import obnonia.qlmobile.trade.otc.TradeTabHost_OTC;
import obnonia.qlmobile.trade.rzrq.RR_Vote_Activity;
import obnonia.qlmobile.trade.ui.TradeGFBJZRLayout;
import obnonia.qlmobile.trade.ui.TradeLOFOrderLayout;
import obnonia.qlmobile.trade.ui.TradeLoginActivity;
import obnonia.qlmobile.trade.ui.TradePersonalInfoActivity;
import obnonia.qlmobile.trade.ui.TradeQueryNotFullScreen;
import obnonia.qlmobile.trade.ui.TradeSMSActivity;
import obnonia.qlmobile.view.Ctrl_StockSort_HuGangTong;
import obnonia.qlmobile.view.Ctrl_StockSort_XinSanBan;
import obnonia.qlmobile.view.fund.Fund_QueryFxcp;

/** The launcher: the main tab host. Its content area shows the SMS check, the trade login, then the function list. */
public class MainTabHost extends ActivityGroup {
	public LinearLayout contentViewLayout;
	public ViewGroup.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public LocalActivityManager activityManager;
	private QLMobile app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_tabhost);
		app = (QLMobile) getApplication();
		// Other screens reach this host through app.mTabHost, e.g. to return to the login, so it
		// is set before any of them is shown.
		app.mTabHost = this;
		contentViewLayout = (LinearLayout) findViewById(R.id.content);
		activityManager = getLocalActivityManager();
		String phone = new SPHelper(this, TradeSMSActivity.SP_SECTION).getValue(TradeSMSActivity.SP_KEY_PHONE);
		// An empty stored phone counts as missing, the same as null.
		if (phone == null || phone.length() == 0) {
			showActivity("交易短信验证", new Intent(this, TradeSMSActivity.class));
		} else {
			changeToLoginView();
		}
	}

	public void changeToLoginView() {
		// The id string names the embedded activity in the LocalActivityManager.
		showActivity("委托登录", new Intent(this, TradeLoginActivity.class));
	}

	/** Shows the function list (menu 0); an entry opens its screen. */
	public void showFunctionList() {
		final List<MenuItem> items = app.menuConfig.getMenuItems(0);
		List<String> titles = new ArrayList<String>();
		for (MenuItem item : items) {
			titles.add(item.title);
		}
		ListView list = new ListView(this);
		// The id lets onBackPressed tell whether the list is currently shown.
		list.setId(R.id.function_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap turns the entry's action into a function id through MenuConfig and opens
				// it.
				openFunction(MenuConfig.functionId(items.get(position).action));
			}
		});
		contentViewLayout.removeAllViews();
		contentViewLayout.addView(list, contentViewLayoutParams);
	}

	/** Opens the screen of a function id of the function list. */
	public void openFunction(int functionId) {
		// Unknown ids do nothing; tab hosts and activities start on top of this host with the id
		// as extra, while forms and lists replace the content area.
		switch (functionId) {
		case 71000:
			startFunction(TradeTabHost_GGT.class, functionId);
			break;

		case 52050:
			startFunction(TradeTabHost_OTC.class, functionId);
			break;
		case 52030:
			startFunction(OTCQueryActivity_OTC_Contract.class, functionId);
			break;
		case 381:
			showView(new Layout_OTC_FXCP(this, functionId));
			break;

		case 2071:
			startFunction(RR_Vote_Activity.class, functionId);
			break;
		case 2200:
			startFunction(TradePersonalInfoActivity.class, functionId);
			break;

		case 70610: // 协议转让: 定价委托, 协议互报, 协议成交确认, 两网退市或做市限价 (types 10-13)
		case 70611:
		case 70612:
		case 70613: {
			// The form type is the id minus 70600, e.g. 70612 gives 12, passed both to the
			// constructor and to setUIType.
			TradeGFBJZRLayout form = new TradeGFBJZRLayout(this,
					functionId - 70600, functionId);
			form.setUIType(functionId - 70600);
			showView(form);
			break;
		}
		case 70607: { // 报价转让撤单
			// The list is the root view of its layout, hence the cast of the inflated view.
			TradeQueryNotFullScreen list = (TradeQueryNotFullScreen)
					getLayoutInflater().inflate(R.layout.trade_query_not_full_screen, null);
			list.setFunctionId(functionId);
			list.requestData();
			showView(list);
			break;
		}
		case 15010: // LOF: 申购, 赎回, 认购, 基金盘后拆分合并 (types 10-13); the form's menu is its function id
		case 15011:
		case 15012:
		case 15013: {
			// The type is the id minus 15000, e.g. 15013 gives 13.
			TradeLOFOrderLayout form = new TradeLOFOrderLayout(this,
					functionId - 15000, functionId);
			form.setUIType(functionId - 15000);
			showView(form);
			break;
		}
		case 11106: { // 基金撤单
			Fund_QueryFxcp list = (Fund_QueryFxcp)
					getLayoutInflater().inflate(R.layout.fund_query_fxcp, null);
			list.refresh();
			showView(list);
			break;
		}

		case 1013: {
			Ctrl_StockSort_HuGangTong list = new Ctrl_StockSort_HuGangTong(this);
			// The list is shown, then given a RequestHandler that passes replies to its
			// handleMessage, and only then sends its request, so the reply finds a handler.
			showView(list);
			list.setHandler(new RequestHandler(app, list::handleMessage));
			list.sendRequest();
			break;
		}
		case 1012: {
			Ctrl_StockSort_XinSanBan list = new Ctrl_StockSort_XinSanBan(this);
			showView(list);
			list.setHandler(new RequestHandler(app, list::handleMessage));
			list.sendRequest();
			break;
		}

		default:
			break;
		}
	}

	/** Back from a screen in the content area goes to the function list. */
	@Override
	public void onBackPressed() {
		// While logged in and away from the list, back rebuilds the function list; on the list or
		// before login, the default back handling runs.
		if (app.tradeLoggedIn && findViewById(R.id.function_list) == null) {
			showFunctionList();
		} else {
			super.onBackPressed();
		}
	}

	/** Starts an activity with the function id, on top of this host. */
	void startFunction(Class<?> activity, int functionId) {
		// The extra uses the key function_id, the key TradeTabHost_Base reads its menu id from.
		startActivity(new Intent(this, activity).putExtra("function_id", functionId));
	}

	/** Puts a view into the content area. */
	void showView(View view) {
		// Any earlier view, an embedded activity's window included, is removed, so one screen is
		// shown at a time.
		contentViewLayout.removeAllViews();
		contentViewLayout.addView(view, contentViewLayoutParams);
	}

	private void showActivity(String id, Intent intent) {
		// The embedded activity's decor view becomes the content, so it is drawn inside this host
		// rather than in a window of its own.
		Window window = activityManager.startActivity(id, intent);
		showView(window.getDecorView());
	}
}
