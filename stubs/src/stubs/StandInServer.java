package stubs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the broker's trade, quote and push servers, which can't be had here. A plain Java
 * program that serves the app's framing (see obnonia.qlmobile.net.TradeNet) on loopback ports and
 * does each function from the request and its state, seeded from stubs/data.txt.
 * Run: java -cp CLASSES stubs.StandInServer TRADE_PORT QUOTE_PORT PUSH_PORT [DATA_FILE]
 */
public class StandInServer {
	public static final int STATUS_OK = 0, STATUS_ERROR = 1, STATUS_LOCK = 2;

	/** One server function: answers a request of a connection. */
	public interface Function {
		Reply call(Session session, Map<Integer, String> request) throws Exception;
	}

	/** A reply: tag (the request's unless set), status, error text and rows of fields. */
	public static class Reply {
		public Integer tag;
		public int status = STATUS_OK;
		public String error = "";
		public final List<Map<Integer, String>> rows = new ArrayList<Map<Integer, String>>();

		public Map<Integer, String> row() {
			Map<Integer, String> row = new LinkedHashMap<Integer, String>();
			rows.add(row);
			return row;
		}

		public static Reply error(String text) {
			Reply reply = new Reply();
			reply.status = STATUS_ERROR;
			reply.error = text;
			return reply;
		}
	}

	/** One client connection; account is the row of the logged-in account. */
	public static class Session {
		public Map<String, String> account;
		final DataOutputStream out;

		Session(DataOutputStream out) {
			this.out = out;
		}

		public synchronized void send(int tag, Reply reply) throws IOException {
			out.writeInt(reply.tag != null ? reply.tag : tag);
			out.writeInt(reply.status);
			out.writeUTF(reply.error);
			out.writeInt(reply.rows.size());
			for (Map<Integer, String> row : reply.rows) {
				out.writeInt(row.size());
				for (Map.Entry<Integer, String> e : row.entrySet()) {
					out.writeInt(e.getKey());
					out.writeUTF(e.getValue() == null ? "" : e.getValue());
				}
			}
			out.flush();
		}
	}

	/** The state: tables of rows (column name to text), seeded from the data file. */
	public final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	final Map<Integer, Function> functions = new HashMap<Integer, Function>();
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();

	public StandInServer(File dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.split("\t");
			if (line.trim().length() == 0 || line.startsWith("#")) {
				continue;
			}
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
			}
			table(parts[0]).add(row);
		}
		TradeFunctions.register(this);
		QuoteFunctions.register(this);
		GgtFunctions.register(this);
		OtcFunctions.register(this);
		VoteFunctions.register(this);
		FundFunctions.register(this);
	}

	public void register(int funcNo, Function function) {
		functions.put(funcNo, function);
	}

	public synchronized List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<Map<String, String>>();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The first row of the table whose column has the value, or null. */
	public synchronized Map<String, String> find(String table, String column, String value) {
		for (Map<String, String> row : table(table)) {
			if (value != null && value.equals(row.get(column))) {
				return row;
			}
		}
		return null;
	}

	/** Serves the trade and quote functions on a loopback port; returns the port (0 takes a free one). */
	public int serve(int port) throws IOException {
		final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		servers.add(server);
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread(new Runnable() {
							public void run() {
								handle(socket);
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
		return server.getLocalPort();
	}

	public void close() throws IOException {
		for (ServerSocket server : servers) {
			server.close();
		}
	}

	private void handle(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			Session session = new Session(new DataOutputStream(new BufferedOutputStream(socket.getOutputStream())));
			while (true) {
				int funcNo = in.readInt();
				int tag = in.readInt();
				Map<Integer, String> request = new HashMap<Integer, String>();
				int n = in.readInt();
				for (int i = 0; i < n; i++) {
					request.put(in.readInt(), in.readUTF());
				}
				Function function = functions.get(funcNo);
				Reply reply;
				try {
					synchronized (this) {
						reply = function == null ? Reply.error("未知功能号" + funcNo) : function.call(session, request);
					}
				} catch (Exception e) {
					reply = Reply.error(e.toString());
				}
				session.send(tag, reply);
			}
		} catch (IOException e) {
			// connection closed by the client
		}
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(new File(args.length > 3 ? args[3] : "stubs/data.txt"));
		System.out.println("trade on " + server.serve(Integer.parseInt(args[0])));
		System.out.println("quote on " + server.serve(Integer.parseInt(args[1])));
		System.out.println("push on " + PushServer.serve(server, Integer.parseInt(args[2])).getLocalPort());
		Thread.currentThread().join();
	}
}
