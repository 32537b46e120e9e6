/*
 * Routes trade replies for the meeting-vote screen by result code: a good reply to the activity's
 * handleMessage, failures to handleError, handleTimeout, handleLock or handleDisconnect, and
 * unknown codes are ignored.
 */
package obnonia.qlmobile.trade.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import obnonia.qlmobile.trade.rzrq.Constant;

/** Hands the trade replies of the meeting vote to its screen: a good reply by its tag, the others to their handlers. */
class ProtocolHandler extends Handler {
	private final InternetVoteActivity activity;

	ProtocolHandler(InternetVoteActivity activity) {
		// The main looper makes every handler method run on the UI thread, where it may touch the
		// vote views.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case Constant.RET_OK:
			activity.handleMessage(msg);
			break;
		case Constant.RET_ERROR:
			activity.handleError(msg);
			break;
		case Constant.RET_TIMEOUT:
			activity.handleTimeout(msg);
			break;
		case Constant.RET_LOCK:
			activity.handleLock(msg);
			break;
		case Constant.RET_DISCONNECT:
			activity.handleDisconnect(msg);
			break;
		default:
			break;
		}
	}
}
