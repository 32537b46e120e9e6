/*
 * Routes each trade reply for the risk evaluation form to one of the form's methods, chosen by
 * msg.what from Constant; any other code is dropped.
 */
package obnonia.qlmobile.trade.otc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the risk evaluation form. */
class OtcMessageHandler extends Handler {
	private final Layout_OTC_FXCP owner;

	OtcMessageHandler(Layout_OTC_FXCP owner) {
		// The main looper makes every owner call below run on the UI thread, whichever thread
		// posts the reply.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			owner.handleMessage(msg);
			break;
		case Constant.RET_ERROR:
			owner.onErrorMessage(msg);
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
