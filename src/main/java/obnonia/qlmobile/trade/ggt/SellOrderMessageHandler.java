/*
 * Routes each order-form reply by its what code to a GGTSellOrderLayout method. Success goes to
 * its dispatchMessage, and the other four results go to the handle methods. Unknown codes are
 * ignored, and handling runs on the creating thread's looper.
 */
package obnonia.qlmobile.trade.ggt;

import android.os.Handler;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies of the order form to GGTSellOrderLayout. */
public class SellOrderMessageHandler extends Handler {
	private final GGTSellOrderLayout owner;

	public SellOrderMessageHandler(GGTSellOrderLayout owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			owner.dispatchMessage(msg);
			break;
		case Constant.RET_ERROR:
			owner.handleError(msg);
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
