/*
 * Routes each reply by its what code to a GGTDeclareLayout callback. A success goes to the owner's
 * dispatchMessage, and the other four results go to their own handlers. Unknown codes are dropped,
 * and handling runs on the creating thread's looper.
 */
package obnonia.qlmobile.trade.ggt;

import android.os.Handler;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies of the declaration form to GGTDeclareLayout. */
public class DeclareMessageHandler extends Handler {
	private final GGTDeclareLayout owner;

	public DeclareMessageHandler(GGTDeclareLayout owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			owner.dispatchMessage(msg);
			break;
		case Constant.RET_ERROR:
			owner.onErrorMessage(msg);
			break;
		case Constant.RET_TIMEOUT:
			owner.onTimeoutMessage(msg);
			break;
		case Constant.RET_LOCK:
			owner.onLockMessage(msg);
			break;
		case Constant.RET_DISCONNECT:
			owner.onDisconnectMessage(msg);
			break;
		default:
			break;
		}
	}
}
