/*
 * Runs on the main looper and routes each fund reply by its result code to the matching method of
 * the order list. Codes outside the five listed are ignored.
 */
package obnonia.qlmobile.view.fund;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the replies of the fund order list to it; a list reply sets the record total first. */
class FxcpHandler extends Handler {
	private final Fund_QueryFxcp list;

	FxcpHandler(Fund_QueryFxcp list) {
		super(Looper.getMainLooper());
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			// Only a reply with arg1 63 updates the total. For example, offset 20 plus 10 rows
			// gives queryTotal 30, and this is set before the list handles the message.
			if (msg.arg1 == 63) {
				list.app.queryTotal = list.offset + ((QueryResult) msg.obj).getRowCount();
			}
			list.handleMessage(msg);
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
