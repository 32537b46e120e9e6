/*
 * Runs on the main looper and turns the quote connection's replies into shared app state. An
 * accepted list reply refills app.pageInfo and the app's stock items, then passes the same message
 * to the list consumer.
 */
package obnonia.qlmobile.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.function.Consumer;

import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.data.StockItem;
import obnonia.qlmobile.net.StockRequester;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.tools.ToastUtil;
import obnonia.qlmobile.trade.rzrq.Constant;

/**
 * Handler of the quote connection for a market list: a list reply becomes the app's page and stock items,
 * then the list is told (its handleMessage). Other outcomes are shown as a toast.
 */
public class RequestHandler extends Handler {
	private final QLMobile app;
	private final Consumer<Message> list;

	public RequestHandler(QLMobile app, Consumer<Message> list) {
		super(Looper.getMainLooper());
		this.app = app;
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		// A reply counts only if it answers the latest request, app.requestId. An OK reply to an
		// older request matches neither branch and is dropped without notice.
		if (msg.what == Constant.RET_OK && msg.arg1 == app.requestId) {
			QueryResult result = (QueryResult) msg.obj;
			// Row 0 supplies the total and start position read here. Stock rows begin at row 1,
			// which is why the loop starts there.
			result.moveToFirst();
			app.pageInfo.totalCount = result.getInt(StockRequester.FIELD_TOTAL);
			app.pageInfo.startPos = result.getInt(TradeNet.FIELD_START);
			// Items are cleared first so the app holds only this page. For example, a reply of 21
			// rows yields 20 stock items.
			app.getStockItems().clear();
			for (int i = 1; i < result.getRowCount(); i++) {
				result.moveTo(i);
				app.getStockItems().add(new StockItem(result, app.columnIds));
			}
			list.accept(msg);
		} else if (msg.what != Constant.RET_OK) {
			ToastUtil.show(app, String.valueOf(msg.obj));
		}
	}
}
