/*
 * Routes each trade reply by msg.what to the matching proc method of OTC_QueryFxcp, and drops
 * unknown codes.
 */
package obnonia.qlmobile.view.otc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the risk evaluation list. */
class QueryHandler extends Handler {
	private final OTC_QueryFxcp owner;

	QueryHandler(OTC_QueryFxcp owner) {
		// Binding to the main looper makes the owner's callbacks run on the UI thread, whatever
		// thread posts the reply.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			// Only replies with arg1 17 update queryTotal, and they do so before procMsgRet runs;
			// for example, offset 40 plus a reply of 15 rows gives 55.
			if (msg.arg1 == 17) {
				// the server holds the rows before this page and those of this page
				owner.app.queryTotal = owner.offset + ((QueryResult) msg.obj).getRowCount();
			}
			owner.procMsgRet(msg);
			break;
		case Constant.RET_ERROR:
			owner.procMsgRetError(msg);
			break;
		case Constant.RET_TIMEOUT:
			owner.procMsgTimeout(msg);
			break;
		case Constant.RET_LOCK:
			owner.procMsgLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			owner.procMsgDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
