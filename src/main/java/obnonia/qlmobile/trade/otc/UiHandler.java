/*
 * Routes each trade reply for the contract screen to its proc method by msg.what. The main looper
 * makes those calls run on the UI thread, and codes other than the five are dropped.
 */
package obnonia.qlmobile.trade.otc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies to the contract screen. */
class UiHandler extends Handler {
	private final TradeOTCContractActivity owner;

	UiHandler(TradeOTCContractActivity owner) {
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			owner.procMessage(msg);
			break;
		case Constant.RET_ERROR:
			owner.procRetError(msg);
			break;
		case Constant.RET_TIMEOUT:
			owner.procTimeout(msg);
			break;
		case Constant.RET_LOCK:
			owner.procLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			owner.procDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
