/*
 * Routes each trade reply for the query list to its procMsg method by msg.what. Unlike the other
 * handlers, unknown codes still reach the screen, through procMsgNoop.
 */
package obnonia.qlmobile.trade.otc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the query list. */
class QueryHandler extends Handler {
	private final OTCQueryActivity_Base owner;

	QueryHandler(OTCQueryActivity_Base owner) {
		// The main looper makes every procMsg method run on the UI thread.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			owner.procMsgSuccess(msg);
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
			owner.procMsgNoop(msg);
			break;
		}
	}
}
