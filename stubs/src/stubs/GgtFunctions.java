package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/**
 * Part of the stand-in server: 港股通 (HK Stock Connect). Orders are stored (table ggtorder), listed
 * with their side (20, 21) and status (1254 可撤单 / 已撤单) and cancelled; vote and corporate-action declarations are
 * stored (ggtdeclare) with a number; the exchange rate, HK funds, quota and available quantities are
 * computed from the data (tables ggt, ggthold, funds, stock) and the open orders.
 */
public class GgtFunctions {
	static final String OPEN = "可撤单", CANCELLED = "已撤单";

	static void register(final StandInServer server) {
		// the core funds reply also carries the 港股通 quota left (1145)
		final StandInServer.Function funds = server.functions.get(2);
		server.register(2, (session, request) -> {
			Reply reply = funds.call(session, request);
			Map<String, String> ggt = server.find("ggt", "fundAccount", TradeFunctions.account(session, request));
			if (ggt != null && !reply.rows.isEmpty()) {
				reply.rows.get(0).put(1145, money(quotaLeft(server, ggt)));
			}
			return reply;
		});
		// HK funds: 1142 rate (1 HKD in CNY), 212 CNY balance, 216 HKD available, 1145 quota left
		register(server, 72015, (session, request) -> {
			Map<String, String> ggt = ggt(server, session, request);
			Reply reply = new Reply();
			Map<Integer, String> row = reply.row();
			row.put(1142, ggt.get("1142"));
			row.put(212, server.find("funds", "fundAccount", ggt.get("fundAccount")).get("212"));
			row.put(216, money(hkAvailable(server, ggt)));
			row.put(1145, money(quotaLeft(server, ggt)));
			return reply;
		});
		// available quantity (187) of a buy (20 = 1) at price 185, or of a sell
		register(server, 72013, (session, request) -> {
			Map<String, String> ggt = ggt(server, session, request);
			Map<String, String> stock = stock(server, request.get(183));
			long available;
			if ("1".equals(request.get(20))) {
				double price = price(stock, request);
				long lot = Long.parseLong(stock.get("350"));
				available = price > 0 ? (long) (hkAvailable(server, ggt) / price / lot) * lot : 0;
			} else {
				available = sellable(server, ggt.get("fundAccount"), stock.get("183"));
			}
			Reply reply = new Reply();
			reply.row().put(187, String.valueOf(available));
			return reply;
		});
		// order: 190 holder, 183 code, 185 price, 186 amount, 20 side, 1200 type, 1201 validity
		register(server, 72010, (session, request) -> {
			Map<String, String> ggt = ggt(server, session, request);
			String account = ggt.get("fundAccount");
			checkHolder(server, account, request.get(190));
			Map<String, String> stock = stock(server, request.get(183));
			double price = price(stock, request);
			if (price <= 0) {
				return Reply.error("委托价格不正确");
			}
			long amount = amount(request.get(186));
			long lot = Long.parseLong(stock.get("350"));
			if (!"2".equals(request.get(1200)) && amount % lot != 0) {
				return Reply.error("委托数量须为" + lot + "股的整数倍");
			}
			boolean buy = "1".equals(request.get(20));
			if (buy && price * amount > hkAvailable(server, ggt) + 1e-6) {
				return Reply.error("可用资金不足");
			}
			if (!buy && amount > sellable(server, account, stock.get("183"))) {
				return Reply.error("可卖数量不足");
			}
			Map<String, String> order = record(server, account, stock);
			order.put("1177", stock.get("183"));
			order.put("20", buy ? "1" : "2");
			order.put("21", order.get("20"));
			order.put("185", String.format(Locale.ROOT, "%.3f", price));
			order.put("186", String.valueOf(amount));
			order.put("1254", OPEN);
			order.put("1203", server.find("account", "fundAccount", account).get("1003"));
			order.put("237", new SimpleDateFormat("HHmmss").format(new Date()) + order.get("193"));
			order.put("190", request.get(190));
			order.put("1200", request.get(1200));
			order.put("1201", request.get(1201));
			server.table("ggtorder").add(order);
			return accepted(order, "委托已受理");
		});
		// the orders of the account; with 9005/9006 only those dated (1336) in that range
		register(server, 72012, (session, request) -> list(server, "ggtorder", session, request));
		// cancel: 2 password, 193 order number, 237 order reference
		register(server, 72011, (session, request) -> {
			String account = TradeFunctions.account(session, request);
			Map<String, String> login = server.find("account", "fundAccount", account);
			if (login == null || !login.get("password").equals(request.get(2))) {
				return Reply.error("交易密码错误");
			}
			for (Map<String, String> order : server.table("ggtorder")) {
				if (account.equals(order.get("fundAccount")) && order.get("193").equals(request.get(193))
						&& order.get("237").equals(request.get(237))) {
					if (!OPEN.equals(order.get("1254"))) {
						return Reply.error("该委托不可撤单");
					}
					order.put("1254", CANCELLED);
					return accepted(order, "撤单已受理");
				}
			}
			// one cancel function for every order: the OTC orders are cancelled there
			return server.functions.get(52106).call(session, request);
		});
		// holdings: 183, 184, 1170 balance, 187 sellable, 312 last price
		register(server, 72016, (session, request) -> {
			String account = TradeFunctions.account(session, request);
			Reply reply = new Reply();
			for (Map<String, String> hold : server.table("ggthold")) {
				if (hold.get("fundAccount").equals(account)) {
					Map<Integer, String> row = reply.row();
					TradeFunctions.copyFields(hold, row);
					row.put(187, String.valueOf(sellable(server, account, hold.get("183"))));
					row.put(312, server.find("stock", "183", hold.get("183")).get("312"));
				}
			}
			return reply;
		});
		// vote declaration: 1213 notice, 1214 proposal, 1215/1216/1217 for / against / abstain
		register(server, 71010, (session, request) -> {
			Map<String, String> ggt = ggt(server, session, request);
			String account = ggt.get("fundAccount");
			checkHolder(server, account, request.get(190));
			Map<String, String> stock = stock(server, request.get(183));
			if (empty(request.get(1213)) || empty(request.get(1214))) {
				return Reply.error("公告编号或议案编号为空");
			}
			long votes = amount(request.get(1215), request.get(1216), request.get(1217));
			if (votes > holding(server, account, stock.get("183"))) {
				return Reply.error("投票数量超过持有数量");
			}
			return declare(server, account, stock, request, "投票申报", request.get(1213), votes);
		});
		// corporate-action declaration: 1218 business type, 1219 申报/查询, 1220 action code, 186 amount
		register(server, 71011, (session, request) -> {
			Map<String, String> ggt = ggt(server, session, request);
			String account = ggt.get("fundAccount");
			checkHolder(server, account, request.get(190));
			Map<String, String> stock = stock(server, request.get(183));
			if (empty(request.get(1220))) {
				return Reply.error("行为代码为空");
			}
			long amount = "申报".equals(request.get(1219)) ? amount(request.get(186)) : 0;
			if (amount > holding(server, account, stock.get("183"))) {
				return Reply.error("申报数量超过持有数量");
			}
			return declare(server, account, stock, request, "公司行为申报", request.get(1220), amount);
		});
		register(server, 71012, (session, request) -> list(server, "ggtdeclare", session, request));
	}

	/** Registers a function whose IllegalArgumentException is the error text of its reply. */
	private static void register(StandInServer server, int funcNo, final StandInServer.Function function) {
		server.register(funcNo, (session, request) -> {
			try {
				return function.call(session, request);
			} catch (IllegalArgumentException e) {
				return Reply.error(e.getMessage());
			}
		});
	}

	private static Reply declare(StandInServer server, String account, Map<String, String> stock,
			Map<Integer, String> request, String kind, String code, long amount) {
		Map<String, String> row = record(server, account, stock);
		row.put("190", request.get(190));
		row.put("1255", kind + (empty(request.get(1218)) ? "" : "/" + request.get(1218)));
		row.put("1220", code);
		row.put("186", String.valueOf(amount));
		server.table("ggtdeclare").add(row);
		return accepted(row, "申报已受理");
	}

	/** A new order or declaration row: account, number (193), code, name and date (1336). */
	private static Map<String, String> record(StandInServer server, String account, Map<String, String> stock) {
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("fundAccount", account);
		row.put("193", String.valueOf(1001 + server.table("ggtorder").size() + server.table("ggtdeclare").size()));
		row.put("183", stock.get("183"));
		row.put("184", stock.get("184"));
		row.put("1336", new SimpleDateFormat("yyyyMMdd").format(new Date()));
		return row;
	}

	private static Reply accepted(Map<String, String> row, String message) {
		Reply reply = new Reply();
		reply.row().put(193, row.get("193"));
		reply.rows.get(0).put(559, "\n" + message);
		return reply;
	}

	private static Reply list(StandInServer server, String table, Session session, Map<Integer, String> request) {
		String account = TradeFunctions.account(session, request);
		String from = request.get(9005), to = request.get(9006);
		Reply reply = new Reply();
		for (Map<String, String> row : server.table(table)) {
			String date = row.get("1336");
			if (row.get("fundAccount").equals(account) && (empty(from) || date.compareTo(from) >= 0)
					&& (empty(to) || date.compareTo(to) <= 0)) {
				TradeFunctions.copyFields(row, reply.row());
			}
		}
		return reply;
	}

	private static Map<String, String> ggt(StandInServer server, Session session, Map<Integer, String> request) {
		Map<String, String> ggt = server.find("ggt", "fundAccount", TradeFunctions.account(session, request));
		if (ggt == null) {
			throw new IllegalArgumentException("未开通港股通");
		}
		return ggt;
	}

	private static Map<String, String> stock(StandInServer server, String code) {
		Map<String, String> stock = server.find("stock", "183", code);
		if (stock == null || !"11".equals(stock.get("22"))) {
			throw new IllegalArgumentException("无此证券");
		}
		return stock;
	}

	private static void checkHolder(StandInServer server, String account, String holder) {
		for (Map<String, String> row : server.table("holder")) {
			if (row.get("fundAccount").equals(account) && "11".equals(row.get("22")) && row.get("190").equals(holder)) {
				return;
			}
		}
		throw new IllegalArgumentException("股东账号不正确");
	}

	/** The price of the request; 0 for an 增强限价盘 (type 1) takes the best opposite quote. */
	private static double price(Map<String, String> stock, Map<Integer, String> request) {
		double price;
		try {
			price = Double.parseDouble(request.get(185));
		} catch (RuntimeException e) {
			return 0;
		}
		if (price == 0 && "1".equals(request.get(1200))) {
			price = Double.parseDouble(stock.get("1".equals(request.get(20)) ? "333" : "323"));
		}
		return price;
	}

	/** The sum of whole, non-negative amounts; at least one above zero. */
	private static long amount(String... texts) {
		long sum = 0;
		for (String text : texts) {
			long value;
			try {
				value = Long.parseLong(text.trim());
			} catch (RuntimeException e) {
				value = -1;
			}
			if (value < 0) {
				throw new IllegalArgumentException("数量不正确");
			}
			sum += value;
		}
		if (sum == 0) {
			throw new IllegalArgumentException("数量不正确");
		}
		return sum;
	}

	/** HKD value of the open buy orders. */
	private static double openBuys(StandInServer server, String account) {
		double sum = 0;
		for (Map<String, String> order : server.table("ggtorder")) {
			if (order.get("fundAccount").equals(account) && OPEN.equals(order.get("1254")) && "1".equals(order.get("20"))) {
				sum += Double.parseDouble(order.get("185")) * Long.parseLong(order.get("186"));
			}
		}
		return sum;
	}

	private static double hkAvailable(StandInServer server, Map<String, String> ggt) {
		String account = ggt.get("fundAccount");
		double cny = Double.parseDouble(server.find("funds", "fundAccount", account).get("212"));
		return cny / Double.parseDouble(ggt.get("1142")) - openBuys(server, account);
	}

	private static double quotaLeft(StandInServer server, Map<String, String> ggt) {
		return Double.parseDouble(ggt.get("quota")) - openBuys(server, ggt.get("fundAccount")) * Double.parseDouble(ggt.get("1142"));
	}

	private static long holding(StandInServer server, String account, String code) {
		for (Map<String, String> hold : server.table("ggthold")) {
			if (hold.get("fundAccount").equals(account) && hold.get("183").equals(code)) {
				return Long.parseLong(hold.get("1170"));
			}
		}
		return 0;
	}

	private static long sellable(StandInServer server, String account, String code) {
		long sellable = holding(server, account, code);
		for (Map<String, String> order : server.table("ggtorder")) {
			if (order.get("fundAccount").equals(account) && order.get("1177").equals(code) && OPEN.equals(order.get("1254"))
					&& "2".equals(order.get("20"))) {
				sellable -= Long.parseLong(order.get("186"));
			}
		}
		return sellable;
	}

	private static String money(double value) {
		return String.format(Locale.ROOT, "%.2f", value);
	}

	static boolean empty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
