package stubs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/**
 * Part of the stand-in server: LOF fund orders (subscribe, redeem, split and merge), 协议转让 orders,
 * the positions, caps and checks they rest on, and the lists of orders with their cancel.
 * Tables: funds (212), stock (quotes; a fund split into parts names them in partA, partB),
 * position (fundAccount, 183 code, 184 name, 212 available), transferorder (协议转让 orders) and fundorder (LOF
 * orders, in the fields of the fund order list: 20 holder, 10 number, 50 status, 8 code, 9 name, 22 shares,
 * 48 money, 33 business, 21 its name, 30 fund company).
 */
public class FundFunctions {
	private static final String CANCELLED = "cancelled";

	static void register(final StandInServer server) {
		// 10001 the most an order may take: 187 (buy: the funds at the price, in whole units; sell: the position)
		server.register(10001, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> stock = server.find("stock", "183", request.get(183));
				if (stock == null) {
					return Reply.error("无此证券");
				}
				String account = TradeFunctions.account(session, request);
				double cap;
				if ("2".equals(request.get(20))) {
					cap = position(server, account, request.get(183));
				} else {
					double price = number(request.get(361));
					if (price <= 0) {
						price = number(stock.get("307"));
					}
					double unit = number(stock.get("350")) > 0 ? number(stock.get("350")) : 100;
					cap = price > 0 ? Math.floor(funds(server, account) / price / unit) * unit : 0;
				}
				Reply reply = new Reply();
				reply.row().put(187, String.valueOf((long) cap));
				return reply;
			}
		});
		// 10002 the positions of the account, only the code's when 183 is given
		server.register(10002, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				String code = request.get(183);
				Reply reply = new Reply();
				for (Map<String, String> row : server.table("position")) {
					if (row.get("fundAccount").equals(account)
							&& (GgtFunctions.empty(code) || code.equals(row.get("183")))) {
						TradeFunctions.copyFields(row, reply.row());
					}
				}
				return reply;
			}
		});
		// 10003 the most that may be merged (906) and split (907)
		server.register(10003, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				Reply reply = new Reply();
				Map<Integer, String> row = reply.row();
				row.put(906, String.valueOf((long) mergeMax(server, account, request.get(183))));
				row.put(907, String.valueOf((long) splitMax(server, account, request.get(183))));
				return reply;
			}
		});
		// 10010 LOF order: 1100 business 171 subscribe, 173 initial subscribe, 172 redeem, 183 split (1107 0) or merge (1107 1)
		server.register(10010, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				String code = request.get(183);
				Map<String, String> fund = server.find("stock", "183", code);
				if (fund == null) {
					return Reply.error("无此基金");
				}
				double amount = number(request.get(362));
				if (amount <= 0) {
					return Reply.error("委托数量不正确");
				}
				String business = String.valueOf(request.get(1100));
				boolean merge = "1".equals(request.get(1107));
				double cap;
				String refusal;
				if (business.equals("171") || business.equals("173")) {
					cap = funds(server, account);
					refusal = "可用资金不足";
				} else if (business.equals("172")) {
					cap = position(server, account, code);
					refusal = "可赎回份额不足";
				} else if (business.equals("183")) {
					cap = merge ? mergeMax(server, account, code) : splitMax(server, account, code);
					refusal = merge ? "可合并份额不足" : "可拆分份额不足";
				} else {
					return Reply.error("业务类别不正确");
				}
				if (amount > cap) {
					return Reply.error(refusal);
				}
				boolean money = business.equals("171") || business.equals("173");
				String number = String.valueOf(20001 + server.table("fundorder").size());
				Map<String, String> order = new LinkedHashMap<String, String>();
				order.put("fundAccount", account);
				order.put("20", request.get(190));
				order.put("10", number);
				order.put("50", "已报");
				order.put("8", code);
				order.put("9", fund.get("184"));
				order.put("22", money ? "" : request.get(362));
				order.put("48", money ? request.get(362) : "");
				order.put("33", business);
				order.put("21", business.equals("171") ? "申购" : business.equals("173") ? "认购"
						: business.equals("172") ? "赎回" : merge ? "合并" : "拆分");
				order.put("30", fund.get("company"));
				order.put("1336", new SimpleDateFormat("HH:mm:ss").format(new Date()));
				server.table("fundorder").add(order);
				settleFundOrder(server, order, -1);
				return accepted(number);
			}
		});
		// 10011 协议转让 order: 1101 entrust type 3 and 4 need contract number and counter seat, 3 also counter shareholder
		server.register(10011, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				String code = request.get(183);
				Map<String, String> stock = server.find("stock", "183", code);
				if (stock == null) {
					return Reply.error("无此证券");
				}
				double price = number(request.get(361));
				double quantity = number(request.get(360));
				String entrust = String.valueOf(request.get(1101));
				if (price <= 0) {
					return Reply.error("委托价格不正确");
				}
				if (quantity <= 0) {
					return Reply.error("委托数量不正确");
				}
				if ((entrust.equals("3") || entrust.equals("4")) && GgtFunctions.empty(request.get(1103))) {
					return Reply.error("约定号不能为空");
				}
				if ((entrust.equals("3") || entrust.equals("4")) && GgtFunctions.empty(request.get(1104))) {
					return Reply.error("对手席位不能为空");
				}
				if (entrust.equals("3") && GgtFunctions.empty(request.get(1105))) {
					return Reply.error("对手股东号不能为空");
				}
				if ("2".equals(request.get(20))) {
					if (quantity > position(server, account, code)) {
						return Reply.error("可卖数量不足");
					}
				} else if (price * quantity > funds(server, account)) {
					return Reply.error("可用资金不足");
				}
				Map<String, String> order = new LinkedHashMap<String, String>();
				String number = String.valueOf(10001 + server.table("transferorder").size());
				order.put("fundAccount", account);
				order.put("193", number);
				order.put("237", String.format("%08d", Integer.parseInt(number)));
				order.put("1336", new SimpleDateFormat("HH:mm:ss").format(new Date()));
				order.put("183", code);
				order.put("184", stock.get("184"));
				for (int field : new int[] { 190, 20, 361, 360, 1100, 1101, 1102, 1103, 1104, 1105, 1106 }) {
					order.put(String.valueOf(field), request.get(field) == null ? "" : request.get(field));
				}
				server.table("transferorder").add(order);
				settleTransferOrder(server, order, -1);
				return accepted(number);
			}
		});
		// 10012 the 协议转让 orders of the account that stand (not cancelled)
		server.register(10012, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				Reply reply = new Reply();
				for (Map<String, String> order : server.table("transferorder")) {
					if (order.get("fundAccount").equals(account) && !CANCELLED.equals(order.get("status"))) {
						TradeFunctions.copyFields(order, reply.row());
					}
				}
				return reply;
			}
		});
		// 10013 cancels a standing 协议转让 order of the account (193 and its 237)
		server.register(10013, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				for (Map<String, String> order : server.table("transferorder")) {
					if (order.get("fundAccount").equals(account) && order.get("193").equals(request.get(193))
							&& order.get("237").equals(request.get(237)) && !CANCELLED.equals(order.get("status"))) {
						order.put("status", CANCELLED);
						settleTransferOrder(server, order, 1);
						Reply reply = new Reply();
						Map<Integer, String> row = reply.row();
						row.put(193, order.get("193"));
						row.put(559, "撤单已受理");
						return reply;
					}
				}
				return Reply.error("委托不存在或已撤销");
			}
		});
	}

	/** The reply to an order taken: its number (193) and a message (559). */
	static Reply accepted(String number) {
		Reply reply = new Reply();
		Map<Integer, String> row = reply.row();
		row.put(193, number);
		row.put(559, "，委托已受理");
		return reply;
	}

	static double funds(StandInServer server, String account) {
		Map<String, String> funds = server.find("funds", "fundAccount", account);
		return funds == null ? 0 : number(funds.get("212"));
	}

	static Map<String, String> positionRow(StandInServer server, String account, String code) {
		for (Map<String, String> row : server.table("position")) {
			if (row.get("fundAccount").equals(account) && row.get("183").equals(code)) {
				return row;
			}
		}
		return null;
	}

	static double position(StandInServer server, String account, String code) {
		Map<String, String> row = positionRow(server, account, code);
		return row == null ? 0 : number(row.get("212"));
	}

	/**
	 * Takes (sign -1) or gives back (sign 1) what a LOF order holds: a subscription's money (48) from the
	 * funds, else its shares (22) from the position; a merge takes half of them from each part.
	 */
	static void settleFundOrder(StandInServer server, Map<String, String> order, int sign) {
		String account = order.get("fundAccount");
		if (order.get("48").length() > 0) {
			OtcFunctions.add(server.find("funds", "fundAccount", account), "212", sign * number(order.get("48")));
		} else if ("合并".equals(order.get("21"))) {
			Map<String, String> fund = server.find("stock", "183", order.get("8"));
			for (String part : new String[] { fund.get("partA"), fund.get("partB") }) {
				OtcFunctions.add(positionRow(server, account, part), "212", sign * number(order.get("22")) / 2);
			}
		} else {
			OtcFunctions.add(positionRow(server, account, order.get("8")), "212", sign * number(order.get("22")));
		}
	}

	/** Takes (sign -1) or gives back (sign 1) what a 协议转让 order holds: a buy's price × quantity, a sell's shares. */
	static void settleTransferOrder(StandInServer server, Map<String, String> order, int sign) {
		String account = order.get("fundAccount");
		double quantity = number(order.get("360"));
		if ("2".equals(order.get("20"))) {
			OtcFunctions.add(positionRow(server, account, order.get("183")), "212", sign * quantity);
		} else {
			OtcFunctions.add(server.find("funds", "fundAccount", account), "212",
					sign * number(order.get("361")) * quantity);
		}
	}

	/** A fund with parts splits into equal parts: an even number of its shares. */
	static double splitMax(StandInServer server, String account, String code) {
		Map<String, String> fund = server.find("stock", "183", code);
		return fund == null || fund.get("partA") == null ? 0 : Math.floor(position(server, account, code) / 2) * 2;
	}

	/** One share of each part merges into two shares of the fund. */
	static double mergeMax(StandInServer server, String account, String code) {
		Map<String, String> fund = server.find("stock", "183", code);
		if (fund == null || fund.get("partA") == null) {
			return 0;
		}
		return 2 * Math.floor(Math.min(position(server, account, fund.get("partA")),
				position(server, account, fund.get("partB"))));
	}

	static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
