/*
 * Routes trade replies for the 报价转让撤单 list on the main looper by result code; failures go to the
 * list's onError, onTimeout, onLock and onDisconnect.
 */
package obnonia.qlmobile.trade.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the replies of the 报价转让撤单 list to it; only the list query's reply is list data, another (the cancel's) ends the progress. */
class ResponseHandler extends Handler {
	private final TradeQueryNotFullScreen list;

	ResponseHandler(TradeQueryNotFullScreen list) {
		super(Looper.getMainLooper());
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			// arg1 tells the replies apart: only one equal to the query's funcChildId is list
			// data; any other good reply just closes the progress dialog.
			if (msg.arg1 == list.queryConfig.header.funcChildId) {
				list.onQueryResult(msg);
			} else {
				list.dismissDialog(list.progressDialog);
			}
			break;
		case Constant.RET_ERROR:
			list.onError(msg);
			break;
		case Constant.RET_TIMEOUT:
			list.onTimeout(msg);
			break;
		case Constant.RET_LOCK:
			list.onLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			list.onDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
