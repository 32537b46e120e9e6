/*
 * Routes trade replies for the LOF order form by result code: a good reply goes to the form's
 * handleMessage, the rest to onError, onTimeout, onLock or onDisconnect, and unknown codes are
 * dropped.
 */
package obnonia.qlmobile.trade.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the LOF form. */
class LofMessageHandler extends Handler {
	private final TradeLOFOrderLayout layout;

	LofMessageHandler(TradeLOFOrderLayout layout) {
		// Bound to the main looper, so the form's methods run on the UI thread whatever thread
		// posts the reply.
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
			layout.onError(msg);
			break;
		case Constant.RET_TIMEOUT:
			layout.onTimeout(msg);
			break;
		case Constant.RET_LOCK:
			layout.onLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			layout.onDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
