/*
 * Routes each trade reply for the 协议转让 form to the matching layout method by msg.what. The main
 * looper makes those calls run on the UI thread, and unknown codes are dropped.
 */
package obnonia.qlmobile.trade.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the 协议转让 form. */
class GfbjzrMessageHandler extends Handler {
	private final TradeGFBJZRLayout layout;

	GfbjzrMessageHandler(TradeGFBJZRLayout layout) {
		super(Looper.getMainLooper());
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			layout.handleMessage(msg);
			break;
		case Constant.RET_ERROR:
			layout.handleError(msg);
			break;
		case Constant.RET_TIMEOUT:
			layout.handleTimeout(msg);
			break;
		case Constant.RET_LOCK:
			layout.handleLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			layout.handleDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
