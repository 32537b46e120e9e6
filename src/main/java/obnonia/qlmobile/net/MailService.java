/*
 * Runs one background thread per start, which keeps a push connection open and turns its message
 * rows into notifications. onStartCommand starts the thread only when none is running; when
 * receive returns, the thread clears running and stops the service. onDestroy closes the socket so
 * that a blocked read ends. Notifications are built on the main thread through mainHandler.
 */
package obnonia.qlmobile.net;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.Logger;

/**
 * Push mail service, started by the receivers with extras mUser, mPassWord and pushServerList ("host:port").
 * Connects to the first reachable push address, logs in (function 100: field 1 user, field 2 password, framing
 * as TradeNet) and shows the text (field 559) of each row the push server sends as a notification. When the
 * connection ends the service stops, and AlarmReceiver starts it again.
 */
public class MailService extends Service {
	private static final String TAG = "MailService";
	private static final int FIELD_MESSAGE = 559;
	/**
	 * Notifications are posted through this handler, so notificationId is only touched on the main
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Volatile because the receive thread sets it and onDestroy, on the main thread, reads it to
	 * close it.
	 */
	private volatile Socket socket;
	private volatile boolean running;
	/**
	 * Raised before each notify, so each message gets its own id and doesn't replace the previous
	 * notification; the first id is 1.
	 */
	private int notificationId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A second start while the thread runs only returns. A null intent, which the system may
		// pass on a restart, starts nothing.
		if (intent != null && !running) {
			running = true;
			final String user = intent.getStringExtra("mUser");
			final String password = intent.getStringExtra("mPassWord");
			final List<String> servers = intent.getStringArrayListExtra("pushServerList");
			new Thread(new Runnable() {
				public void run() {
					receive(user, password, servers);
					running = false;
					stopSelf();
				}
			}, TAG).start();
		}
		// Asks the system to restart the service with the last intent if the process is killed
		// while it runs.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		Socket s = socket;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Logger.error(TAG, e.toString());
			}
		}
		super.onDestroy();
	}

	private void receive(String user, String password, List<String> servers) {
		for (String address : servers) {
			// The port follows the last colon. An address without a colon or with a bad port
			// throws; the error is logged and the next address is tried.
			int colon = address.lastIndexOf(':');
			Socket s = new Socket();
			try {
				s.connect(new InetSocketAddress(address.substring(0, colon).trim(),
						Integer.parseInt(address.substring(colon + 1).trim())), 5000);
			} catch (Exception e) {
				Logger.error(TAG, "connect " + address + ": " + e);
				continue;
			}
			// Published before the login, so onDestroy can also close a connection that is still
			// logging in.
			socket = s;
			try {
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
				// Login frame: function 100, tag 100, then two fields.
				out.writeInt(100);
				out.writeInt(100);
				out.writeInt(2);
				out.writeInt(1);
				out.writeUTF(user);
				out.writeInt(2);
				out.writeUTF(password);
				out.flush();
				DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
				// Each pass reads one whole reply; rows may carry other fields, and only field 559
				// becomes a notification. An end of stream or a closed socket throws out of the
				// loop.
				while (true) {
					in.readInt();
					int status = in.readInt();
					String error = in.readUTF();
					for (int rows = in.readInt(); rows > 0; rows--) {
						for (int n = in.readInt(); n > 0; n--) {
							int field = in.readInt();
							String value = in.readUTF();
							if (field == FIELD_MESSAGE) {
								show(value);
							}
						}
					}
					// The messages of a failed reply are still shown before the loop ends on its
					// status.
					if (status != TradeNet.STATUS_OK) {
						Logger.error(TAG, error);
						break;
					}
				}
				s.close();
			} catch (IOException e) {
				Logger.error(TAG, "push " + address + ": " + e);
			}
			// Returns after the first address that connects, whether its session ended by status
			// or by an error. Later addresses are tried only when connecting fails.
			return;
		}
	}

	private void show(final String text) {
		// Notification.Builder and the id counter are only used on the main thread.
		mainHandler.post(new Runnable() {
			public void run() {
				Notification notification = new Notification.Builder(MailService.this)
						.setSmallIcon(android.R.drawable.stat_notify_chat)
						.setContentTitle(getString(R.string.app_name))
						.setContentText(text)
						.setAutoCancel(true)
						.build();
				((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(++notificationId, notification);
			}
		});
	}
}
