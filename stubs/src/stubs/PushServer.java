package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/**
 * STAND-IN for the broker's push server (the app's net.MailService talks to it), part of the stand-in
 * server. Same framing as TradeNet: a login (function 100, field 1 account, field 2 password) is checked
 * against the `account` table; then each message of the `push` table for that account (fundAccount, text)
 * is sent once, as a reply with the text in field 559.
 */
public class PushServer {
	public static final int FIELD_MESSAGE = 559;

	/** Serves push on a loopback port (0 takes a free one); close the returned socket to stop. */
	public static ServerSocket serve(final StandInServer state, int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								handle(state, socket);
							}
						}).start();
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	private static void handle(StandInServer state, Socket socket) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			Session session = new Session(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())));
			while (true) {
				int funcNo = in.readInt();
				int tag = in.readInt();
				Map<Integer, String> request = new HashMap<Integer, String>();
				for (int n = in.readInt(); n > 0; n--) {
					request.put(in.readInt(), in.readUTF());
				}
				if (funcNo != 100) {
					session.send(tag, Reply.error("未知功能号" + funcNo));
					continue;
				}
				synchronized (state) {
					Reply login = state.functions.get(100).call(session, request);
					session.send(tag, login);
					Iterator<Map<String, String>> messages = state.table("push").iterator();
					while (login.status == StandInServer.STATUS_OK && messages.hasNext()) {
						Map<String, String> message = messages.next();
						if (message.get("fundAccount").equals(session.account.get("fundAccount"))) {
							Reply reply = new Reply();
							reply.row().put(FIELD_MESSAGE, message.get("text"));
							session.send(FIELD_MESSAGE, reply);
							messages.remove();
						}
					}
				}
			}
		} catch (Exception e) {
			// connection closed by the client
		}
	}
}
