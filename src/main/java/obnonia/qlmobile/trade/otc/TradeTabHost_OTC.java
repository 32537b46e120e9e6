/*
 * Hosts the OTC trading tabs and builds each tab's view on demand from its tab id in
 * createTabView. onCreate publishes the instance as app.otcTabHost, which other screens use to
 * call reloadLayout or refreshContract. For example, the contract activity's refreshTab calls
 * reloadLayout. Those calls reach the purchase layouts held in fields and pick one by the control
 * id 10, 11 or 12 passed to its constructor. selectTabByCode switches to one of two tabs from a
 * returned code.
 */
package obnonia.qlmobile.trade.otc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.model.OrderRequest;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;
import obnonia.qlmobile.view.otc.OTC_CancelOrder;
import obnonia.qlmobile.view.otc.OTC_QueryFxcp;
import obnonia.qlmobile.view.otc.OTC_SGLayout;

public class TradeTabHost_OTC extends TradeTabHost_Base{
	public static final String logTag = TradeTabHost_OTC.class.getSimpleName();
	
	private OTC_SGLayout sgLayout10;
	private OTC_SGLayout sgLayout12;
	private OTC_SGLayout sgLayout11;
	
	private int tabType = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app.otcTabHost = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only while it still points here, so a newer host that
		// registered in the meantime is kept.
		if (app.otcTabHost == this) {
			app.otcTabHost = null;
		}
	}

	@Override
	public View createTabView(int tabId) {
		View view = null;
		// Records the last requested tab; ids not listed below fall to default and return null.
		tabType = tabId;
		switch (tabId) {
		case 52000: 
			// The second argument is the control id that refreshContract and reloadLayout switch
			// on: 52000 uses 10, 52001 uses 12 and 52002 uses 11.
			sgLayout10 = new OTC_SGLayout(context, 10, tabId);
			sgLayout10.setBankTestListener(new PurchaseRetestListener(this));
			view = sgLayout10;
			break;
		case 52001: 
			sgLayout12 = new OTC_SGLayout(context, 12, tabId);
			sgLayout12.setBankTestListener(new SubscribeRetestListener(this));
			view = sgLayout12;
			break;
		case 52002: 
			sgLayout11 = new OTC_SGLayout(context, 11, tabId);
			view = sgLayout11;
			break;
		case 52003: 
			view = LayoutInflater.from(context).inflate(R.layout.otc_cancelorder, null);
			view = (OTC_CancelOrder)(view.findViewById(R.id.Cancel_Order));
			((OTC_CancelOrder)view).clearAndRefresh();
			((OTC_CancelOrder)view).loadTableInfo();
			// Reset right before the order list request; the 52009 tab does the same before
			// sendRequest.
			app.skipNextQuery = false;
			((OTC_CancelOrder)view).requestOrderList();
			break;
		case 52006:
		case 52007:
		case 52008:
			// Three tab ids share one layout class, which receives the tab id.
			view = new Layout_OTC_FXCP(context, tabId);
			break;
		case 52009:			
			view = LayoutInflater.from(context).inflate(R.layout.otc_fxcpcx, null);
			view = (OTC_QueryFxcp)(view.findViewById(R.id.Cancel_Order));
			((OTC_QueryFxcp)view).clearListData();
			((OTC_QueryFxcp)view).loadConfig(tabId);
			app.skipNextQuery = false;
			((OTC_QueryFxcp)view).sendRequest();
			break;
        default:
            break;
        }
		
		return view;
	}
	
	public void refreshContract(int controlId,OrderRequest orderRequest) {
		switch(controlId) {
			case 10:
				// Each field stays null until its tab view has been built, hence the checks;
				// unknown control ids do nothing.
				if(sgLayout10 != null)
					sgLayout10.setCodeFromRQFZ(orderRequest);
				break;
			case 11:
				if(sgLayout11 != null)
					sgLayout11.setCodeFromRQFZ(orderRequest);
				break;
			case 12:
				if(sgLayout12 != null)
					sgLayout12.setCodeFromRQFZ(orderRequest);
				break;
			default:
				break;
		}
	}

	public void reloadLayout(int controlId) { 
		switch(controlId) {
			// Only 10 and 12 resume; 11 and every other id fall to default.
			case 10:
				if(sgLayout10 != null)
					sgLayout10.resume();
				break;
			case 12:
				if(sgLayout12 != null)
					sgLayout12.resume();
				break;
		default:
			break;
		}
	}
	
	/**
	 * 根据传回的code 选中相应的场外页面
	 * @param code
	 */
	public void selectTabByCode(String code)
	{
		// code must not be null. The match is by substring and "29" is tested first, so a code
		// containing both selects 52007.
		if(code.contains("29"))
		{
			// The flag is set before the bars and the tab change. Main bar index 3 with sub index
			// 1 leads to 52007 and sub index 2 to 52008, and codes with neither substring change
			// nothing.
			tabSwitchedByCode = true;
			mainTabBar.setSelectedButtonByIndex(3);
			subTabBar.setSelectedButtonByIndex(1);
			switchToTab(52007);
			
		}else if(code.contains("30"))
		{
			tabSwitchedByCode = true;
			mainTabBar.setSelectedButtonByIndex(3);
			subTabBar.setSelectedButtonByIndex(2);
			switchToTab(52008);
		}
	}
}
