/*
 * Runs on the main looper and routes each reply by result code to the cancel list's matching
 * method. Codes outside the five listed are dropped without notice.
 */
package obnonia.qlmobile.view.otc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the cancel list. */
class CancelHandler extends Handler {
	private final OTC_CancelOrder owner;

	CancelHandler(OTC_CancelOrder owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			// Only OK replies reach the owner's general handleMessage; every failure code has its
			// own method.
			owner.handleMessage(msg);
			break;
		case Constant.RET_ERROR:
			owner.proc_MSG_RET_ERROR(msg);
			break;
		case Constant.RET_TIMEOUT:
			owner.handleTimeout(msg);
			break;
		case Constant.RET_LOCK:
			owner.handleLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			owner.handleDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
