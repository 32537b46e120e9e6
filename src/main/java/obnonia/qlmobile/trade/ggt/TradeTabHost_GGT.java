/*
 * Builds the view for each trading tab from its tab index and passes a chosen stock to the
 * matching order layout. onCreate registers the activity on the application object as ggtTabHost.
 * createTabView keeps the first sell layout and refreshes it on later calls, rebuilds the other
 * three layouts each time, and inflates a new cancel-order view that it clears, configures and
 * queries. applyStockCode reaches layouts through the fields that createTabView filled, picking
 * one by the type number it was built with (1, 2, 41 or 42).
 */
package obnonia.qlmobile.trade.ggt;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.model.StockInfo;
import obnonia.qlmobile.trade.ui.TradeTabHost_Base;

public class TradeTabHost_GGT extends TradeTabHost_Base 
{
	public static final String TAG = TradeTabHost_GGT.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		app.ggtTabHost = this;
	}

	@Override
	public View createTabView(int aTabIndex) 
	{
		View sView = null;
		
		switch (aTabIndex) 
		{
		// Only this tab reuses its layout; an index that matches no case returns null.
		case 72000:
			if (sellOrderLayout == null) {
				sellOrderLayout = new GGTSellOrderLayout(context, 1, aTabIndex);
				sellOrderLayout.setBackgroundType(1);
				sView = sellOrderLayout;
			} else {
				sellOrderLayout.refresh();
				sView = sellOrderLayout;
			}
			break;
		case 72001:
			sellOrderLayoutB = new GGTSellOrderLayout(context, 2, aTabIndex);
			sellOrderLayoutB.setBackgroundType(2);
			sView = sellOrderLayoutB;
			break;
		case 71006:
			declareLayout = new GGTDeclareLayout(context, 41, aTabIndex);
			declareLayout.setBackgroundType(41);
			sView = declareLayout;
			break;
		case 71007:
			declareLayoutB = new GGTDeclareLayout(context, 42, aTabIndex);
			declareLayoutB.setBackgroundType(42);
			sView = declareLayoutB;
			break;
		// The calls run in this order: clear old rows, reload the column config, then reset
		// skipNextQuery so that requestOrderList actually sends the query.
		case 72002:
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater
					.inflate(R.layout.ggt_cancelorder, null);
			GGT_CancelOrder cancelOrder = (GGT_CancelOrder) v
					.findViewById(R.id.Cancel_Order);
			sView = cancelOrder;
			cancelOrder.clearList();
			cancelOrder.loadConfig();
			app.skipNextQuery = false;
			cancelOrder.requestOrderList();
			break;
		}		
		
		return sView;
	}
	
	private GGTDeclareLayout declareLayout;
	private GGTDeclareLayout declareLayoutB;
	private GGTSellOrderLayout sellOrderLayout;
	private GGTSellOrderLayout sellOrderLayoutB;
	
	/**
	 * Does nothing for a null stock, a type outside 1, 2, 41 and 42, or a layout that
	 * createTabView has not built yet.
	 */
	public void applyStockCode(int tabIndex, StockInfo aStockInfo) 
	{
		if(aStockInfo == null)
		{
			return;
		}
		
		switch(tabIndex)
		{
		case 1:
		{
			if(sellOrderLayout != null)
			{
				sellOrderLayout.setCodeFromRQFZ(aStockInfo);
			}
		}
		break;
		case 2:
		{
			if(sellOrderLayoutB != null)
			{
				sellOrderLayoutB.setCodeFromRQFZ(aStockInfo);
			}
		}
		break;
		case 41:
		{
			if(declareLayout != null)
			{
				declareLayout.setCodeFromRQFZ(aStockInfo);
			}
		}
		break;
		case 42:
		{
			if(declareLayoutB != null)
			{
				declareLayoutB.setCodeFromRQFZ(aStockInfo);
			}
		}
		break;
		}
	}
	
}
