/*
 * Requests are serialised on one sender thread, which connects lazily and writes the frames. A
 * reader thread per socket parses replies into QueryResult and posts them to the current handler.
 * Each request gets a timeout queued on the main looper, and each reply cancels the oldest one, so
 * all timer state lives on the main thread. Losing the current socket closes it, cancels every
 * pending timeout and posts one RET_DISCONNECT. The address is read from preferences at every
 * connect, so a changed server setting applies at the next connect.
 */
package obnonia.qlmobile.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import obnonia.qlmobile.data.QueryResult;
import obnonia.qlmobile.tools.Logger;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.trade.rzrq.Constant;

/**
 * One TCP connection to a server of the broker (trade or quote side).
 * A request is: int function number, int reply tag, int field count, then (int field id, UTF text) per field.
 * A reply is: int tag, int status (0 ok, 1 error, 2 session locked), UTF error text, int row count,
 * then per row an int field count and (int field id, UTF text) per field.
 * Replies reach the handler set last as Message(what = Constant.RET_*, arg1 = tag, obj = QueryResult or error text).
 */
public class TradeNet {
	public static final String SETTINGS = "server";
	public static final int STATUS_OK = 0;
	public static final int STATUS_ERROR = 1;
	public static final int STATUS_LOCK = 2;
	/** Fields of the general query (sendQueryRequest). */
	public static final int FIELD_START = 9001, FIELD_COUNT = 9002, FIELD_EXTRA_TYPE = 9003,
			FIELD_EXTRA_FLAG = 9004, FIELD_START_DATE = 9005, FIELD_END_DATE = 9006;
	private static final String TAG = "TradeNet";
	/**
	 * Milliseconds from sending a request until RET_TIMEOUT is posted for it, unless a reply
	 * arrives first.
	 */
	private static final long TIMEOUT = 15000;

	private final Context context;
	private final String settingKey;
	private final String defaultAddress;
	/**
	 * One thread runs the connects and writes in call order, so frames never interleave and out is
	 * only used there.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	/**
	 * Timer handler on the main looper. The timeouts queue is only read or changed in runnables
	 * posted to it, so it needs no lock.
	 */
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final ArrayDeque<Runnable> timeouts = new ArrayDeque<Runnable>();
	/**
	 * Volatile: set from the UI and read by the sender and reader threads.
	 */
	private volatile Handler handler;
	private volatile Socket socket;
	private DataOutputStream out;

	/** The address is read at each connect from preferences SETTINGS/settingKey ("host:port"). */
	public TradeNet(Context context, String settingKey, String defaultAddress) {
		this.context = context;
		this.settingKey = settingKey;
		this.defaultAddress = defaultAddress;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * A socket keeps reporting connected after it is closed, so isClosed is checked too. There is
	 * no socket before the first connect or after closeConnect.
	 */
	public boolean IsConnected() {
		Socket s = socket;
		return s != null && s.isConnected() && !s.isClosed();
	}

	public void closeConnect() {
		Socket s = socket;
		// Cleared first, so a reader that then fails on this socket finds it is no longer current
		// and posts no disconnect.
		socket = null;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				Logger.error(TAG, e.toString());
			}
		}
	}

	/** Connects in the background; a finished connect posts RET_OK with arg1 0. */
	public void initSocketThread() {
		sender.execute(new Runnable() {
			public void run() {
				if (connect()) {
					// Tag 0 marks the connect; a failed connect has already posted RET_DISCONNECT
					// inside connect.
					post(Constant.RET_OK, 0, null);
				}
			}
		});
	}

	/** Sends a request: fields are pairs of (Integer field id, value); connects first when needed. */
	public void request(final int funcNo, final int tag, Object... fields) {
		final Map<Integer, String> map = new LinkedHashMap<Integer, String>();
		// Pairs are read in order. An odd last element is ignored and a null value goes out as an
		// empty string. A non-Integer id throws ClassCastException in the caller. A repeated id
		// keeps its first position and takes the later value.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			map.put((Integer) fields[i], fields[i + 1] == null ? "" : String.valueOf(fields[i + 1]));
		}
		// Posted before the send is queued, so the stopTimers of a failing connect, posted later
		// to the same looper, also cancels this timer.
		startTimer(tag);
		sender.execute(new Runnable() {
			public void run() {
				// A failed connect has already reported the disconnect, so the request is dropped
				// and gets no reply.
				if (!IsConnected() && !connect()) {
					return;
				}
				try {
					out.writeInt(funcNo);
					out.writeInt(tag);
					out.writeInt(map.size());
					for (Map.Entry<Integer, String> e : map.entrySet()) {
						out.writeInt(e.getKey());
						out.writeUTF(e.getValue());
					}
					out.flush();
				} catch (IOException e) {
					// A write failure, including a text longer than writeUTF allows, is handled as
					// a lost connection.
					lost(socket);
				}
			}
		});
	}

	public void sendQueryRequest(int funcId, int funcChildId, int start, int count, int extraType, int extraFlag,
			String startDate, String endDate) {
		// The child id goes out as the reply tag.
		request(funcId, funcChildId, FIELD_START, start, FIELD_COUNT, count, FIELD_EXTRA_TYPE, extraType,
				FIELD_EXTRA_FLAG, extraFlag, FIELD_START_DATE, startDate, FIELD_END_DATE, endDate);
	}

	/** Asks for an SMS code for the phone; the reply (tag 253) holds it in field 21. */
	public void Request_253(String phone) {
		request(253, 253, 1, phone);
	}

	public void Request_SMS_Register(String phone) {
		request(253, 253, 1, phone);
	}

	/** Checks phone and code: tag 20 when right, tag 21 with the reason in field 38 otherwise. */
	public void Request_SMS_Qualify(String phone, String code) {
		request(254, 20, 1, phone, 2, code);
	}

	public void Request_Trade_Query_200(int type) {
		request(200, 200, 1, type);
	}

	public void Request_Trade_201(String name, String identifyNo, String address, String zip, String email,
			String phone, String mobilephone, String zy, String lastDlzt, String notice) {
		// Fields 21 to 28 go out first, then 44, 46 and 45 in that order, which the LinkedHashMap
		// keeps on the wire.
		request(201, 201, 21, name, 23, identifyNo, 24, address, 25, zip, 26, email, 27, phone, 28, mobilephone,
				44, zy, 46, lastDlzt, 45, notice);
	}

	private boolean connect() {
		// Any previous socket is closed first; its reader then fails and, being no longer current,
		// stays silent.
		closeConnect();
		String address = new SPHelper(context, SETTINGS).getValue(settingKey);
		if (address == null || address.length() == 0) {
			address = defaultAddress;
		}
		// The port follows the last colon. A missing colon or a bad port throws inside the try and
		// is reported like a refused connect.
		int colon = address.lastIndexOf(':');
		try {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 5000);
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			socket = s;
			// One reader thread is started per socket and runs until that socket fails or is
			// closed.
			startReader(s);
			return true;
		} catch (Exception e) {
			Logger.error(TAG, "connect " + address + ": " + e);
			stopTimers();
			post(Constant.RET_DISCONNECT, 0, "无法连接服务器");
			return false;
		}
	}

	private void startReader(final Socket s) {
		new Thread(new Runnable() {
			public void run() {
				try {
					DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
					while (true) {
						// A reply is read whole before it is posted, so a handler never sees part
						// of a reply.
						int tag = in.readInt();
						int status = in.readInt();
						String error = in.readUTF();
						QueryResult result = new QueryResult();
						int rows = in.readInt();
						for (int r = 0; r < rows; r++) {
							Map<Integer, String> row = new HashMap<Integer, String>();
							int n = in.readInt();
							for (int f = 0; f < n; f++) {
								row.put(in.readInt(), in.readUTF());
							}
							result.addRow(row);
						}
						// Every reply, ok or not, cancels the oldest pending timeout.
						stopTimer();
						if (status == STATUS_OK) {
							post(Constant.RET_OK, tag, result);
						} else {
							// Any status other than 0 and 2 is posted as RET_ERROR with the
							// server's text.
							post(status == STATUS_LOCK ? Constant.RET_LOCK : Constant.RET_ERROR, tag, error);
						}
					}
				} catch (IOException e) {
					lost(s);
				}
			}
		}, "TradeNet-reader").start();
	}

	private void lost(Socket s) {
		// Only the current socket counts. The failure of a replaced socket, or of one already
		// dropped by closeConnect, posts nothing, so one loss posts one disconnect.
		if (s != null && s == socket) {
			closeConnect();
			stopTimers();
			post(Constant.RET_DISCONNECT, 0, "连接已断开");
		}
	}

	/** Replies come in the order of the requests (their tag may differ): each reply stops the oldest timer. */
	private void startTimer(final int tag) {
		timer.post(new Runnable() {
			public void run() {
				// When it fires, it leaves the queue and posts RET_TIMEOUT with the request's tag.
				Runnable timeout = new Runnable() {
					public void run() {
						timeouts.remove(this);
						post(Constant.RET_TIMEOUT, tag, "请求超时");
					}
				};
				timeouts.add(timeout);
				timer.postDelayed(timeout, TIMEOUT);
			}
		});
	}

	private void stopTimer() {
		timer.post(new Runnable() {
			public void run() {
				// Null when no timeout is queued; the reply is still posted.
				Runnable timeout = timeouts.poll();
				if (timeout != null) {
					timer.removeCallbacks(timeout);
				}
			}
		});
	}

	/** No reply comes once the connection is gone: the disconnect is told instead of the timeouts. */
	private void stopTimers() {
		timer.post(new Runnable() {
			public void run() {
				// Runs on the main looper after any startTimer posted earlier, so those timers are
				// cleared too.
				for (Runnable timeout : timeouts) {
					timer.removeCallbacks(timeout);
				}
				timeouts.clear();
			}
		});
	}

	private void post(int what, int tag, Object obj) {
		// Read once, so the null check and the send use the same handler; with no handler set, the
		// message is dropped.
		Handler h = handler;
		if (h != null) {
			h.obtainMessage(what, tag, 0, obj).sendToTarget();
		}
	}
}
