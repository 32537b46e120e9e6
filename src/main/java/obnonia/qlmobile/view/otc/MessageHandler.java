/*
 * Runs on the main looper and routes each reply by result code to the order form. Codes outside
 * the five listed are dropped without notice.
 */
package obnonia.qlmobile.view.otc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the order form. */
class MessageHandler extends Handler {
	private final OTC_SGLayout owner;

	MessageHandler(OTC_SGLayout owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			// An OK reply goes to the form's dispatchMessage; each failure code has its own
			// method.
			owner.dispatchMessage(msg);
			break;
		case Constant.RET_ERROR:
			owner.onError(msg);
			break;
		case Constant.RET_TIMEOUT:
			owner.onTimeout(msg);
			break;
		case Constant.RET_LOCK:
			owner.onLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			owner.onDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
