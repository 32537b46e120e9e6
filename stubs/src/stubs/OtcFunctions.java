package stubs;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/**
 * Part of the stand-in server: the OTC products (risk data, holdings, orders, cancel), the risk
 * questionnaire and its scoring, the signing of agreements, their lists, and the cancel of a fund
 * list's record. Tables: otcproduct (risk = product level, eval = evaluation type it needs, status
 * 0 认购期 / 1 开放期), otcholding, otcorder, riskq (1291 "1" question / option with score), riskeval,
 * otcsigned, and fundorder (the fund orders of the fund list, numbered fields, 50 = status).
 */
public class OtcFunctions {
	static final String[] LEVELS = { "保守型", "稳健型", "平衡型", "成长型", "进取型" };
	static final String CANCELLED = "已撤销";

	static String today(String pattern) {
		return LocalDate.now().format(DateTimeFormatter.ofPattern(pattern));
	}

	/** The rows of the account in the table, without cancelled records. */
	static List<Map<String, String>> rowsOf(StandInServer server, String table, String account) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : server.table(table)) {
			if ((account == null || account.equals(row.get("fundAccount"))) && !CANCELLED.equals(row.get("50"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The page of rows asked for by the request's start and count fields (9001, 9002). */
	static Reply page(List<Map<String, String>> rows, Map<Integer, String> request) {
		int start = number(request.get(9001), 0);
		int count = number(request.get(9002), rows.size());
		Reply reply = new Reply();
		for (int i = start; i < rows.size() && i - start < count; i++) {
			TradeFunctions.copyFields(rows.get(i), reply.row());
		}
		return reply;
	}

	static int number(String text, int otherwise) {
		return text == null || text.length() == 0 ? otherwise : Integer.parseInt(text);
	}

	/** The latest valid evaluation of the type for the account, or null. */
	static Map<String, String> evaluation(StandInServer server, String account, String type) {
		Map<String, String> found = null;
		for (Map<String, String> row : rowsOf(server, "riskeval", account)) {
			if (row.get("evalType").equals(type) && row.get("48").compareTo(today("yyyyMMdd")) >= 0) {
				found = row;
			}
		}
		return found;
	}

	static Map<String, String> holding(StandInServer server, String account, String code) {
		for (Map<String, String> row : rowsOf(server, "otcholding", account)) {
			if (row.get("1177").equals(code)) {
				return row;
			}
		}
		return null;
	}

	static void add(Map<String, String> row, String column, double amount) {
		row.put(column, String.format("%.2f", Double.parseDouble(row.get(column)) + amount));
	}

	static void register(final StandInServer server) {
		// the product of the code, with the account's share of it in 1174
		server.register(52101, (Session session, Map<Integer, String> request) -> {
			Map<String, String> product = server.find("otcproduct", "1177", request.get(1177));
			if (product == null) {
				return Reply.error("无此产品");
			}
			Map<String, String> held = holding(server, TradeFunctions.account(session, request), product.get("1177"));
			Reply reply = new Reply();
			TradeFunctions.copyFields(product, reply.row());
			reply.rows.get(0).put(1174, held == null ? "" : held.get("1174"));
			return reply;
		});
		// the risk data: "8" when the account lacks a valid evaluation of the product's type, "1" when
		// the product's level is above the account's, "0" else
		server.register(52102, (Session session, Map<Integer, String> request) -> {
			Map<String, String> product = server.find("otcproduct", "1177", request.get(1177));
			if (product == null) {
				return Reply.error("无此产品");
			}
			Map<String, String> eval = evaluation(server, TradeFunctions.account(session, request), product.get("eval"));
			Reply reply = new Reply();
			Map<Integer, String> row = reply.row();
			row.put(1548, product.get("eval"));
			if (eval == null) {
				row.put(1546, "8");
				row.put(1124, "您尚未进行该产品要求的风险测评，或测评已过期。");
			} else if (Integer.parseInt(eval.get("level")) < Integer.parseInt(product.get("risk"))) {
				row.put(1546, "1");
				row.put(1124, "该产品风险等级为R" + product.get("risk") + "，高于您的风险承受能力(" + eval.get("9") + ")，是否继续？");
			} else {
				row.put(1546, "0");
			}
			return reply;
		});
		// the holdings of the account
		server.register(52103, (Session session, Map<Integer, String> request) -> page(
				rowsOf(server, "otcholding", TradeFunctions.account(session, request)), request));
		// an order: 020 认购, 022 申购 (paid from the funds), 024 赎回 (from the holding)
		server.register(52104, (Session session, Map<Integer, String> request) -> {
			String account = TradeFunctions.account(session, request);
			Map<String, String> product = server.find("otcproduct", "1177", request.get(1177));
			if (product == null) {
				return Reply.error("无此产品");
			}
			String action = request.get(21);
			double amount = Double.parseDouble(request.get(48));
			if (amount <= 0) {
				return Reply.error("委托金额不正确");
			}
			if (!product.get("status").equals(action.equals("020") ? "0" : "1")) {
				return Reply.error(action.equals("020") ? "该产品不在认购期" : "该产品未开放申购赎回");
			}
			Map<String, String> from = action.equals("024") ? holding(server, account, product.get("1177"))
					: server.find("funds", "fundAccount", account);
			String column = action.equals("024") ? "1174" : "212";
			if (from == null || Double.parseDouble(from.get(column)) < amount) {
				return Reply.error(action.equals("024") ? "可赎份额不足" : "可用资金不足");
			}
			add(from, column, -amount);
			String orderNo = String.valueOf(1001 + server.table("otcorder").size());
			Map<String, String> order = new java.util.LinkedHashMap<String, String>();
			order.put("fundAccount", account);
			order.put("193", orderNo);
			for (String key : new String[] { "1177", "1037", "1203" }) {
				order.put(key, product.get(key));
			}
			order.put("48", request.get(48));
			order.put("21", action);
			order.put("1550", request.get(1550));
			order.put("237", "SQ" + orderNo);
			order.put("1254", "可撤单");
			order.put("1336", today("yyyy/MM/dd"));
			server.table("otcorder").add(order);
			Reply reply = new Reply();
			reply.row().put(193, orderNo);
			reply.rows.get(0).put(559, "，委托已受理");
			return reply;
		});
		// the orders of the account, within the dates when given (9005, 9006; a start after the end is refused)
		server.register(52105, (Session session, Map<Integer, String> request) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			String from = request.get(9005), to = request.get(9006);
			if (from != null && from.length() > 0 && from.compareTo(to) > 0) {
				return Reply.error("起始日期不能晚于结束日期");
			}
			for (Map<String, String> order : rowsOf(server, "otcorder", TradeFunctions.account(session, request))) {
				String date = order.get("1336");
				if (from == null || from.length() == 0 || date.compareTo(from) >= 0 && date.compareTo(to) <= 0) {
					rows.add(order);
				}
			}
			return page(rows, request);
		});
		// cancel of an order still 可撤单: the amount goes back
		server.register(52106, (Session session, Map<Integer, String> request) -> {
			String account = TradeFunctions.account(session, request);
			for (Map<String, String> order : rowsOf(server, "otcorder", account)) {
				if (order.get("193").equals(request.get(193)) && order.get("1203").equals(request.get(1203))
						&& order.get("237").equals(request.get(237))) {
					if (!order.get("1254").equals("可撤单")) {
						return Reply.error("该委托不可撤单");
					}
					order.put("1254", "已撤单");
					double amount = Double.parseDouble(order.get("48"));
					if (order.get("21").equals("024")) {
						add(holding(server, account, order.get("1177")), "1174", amount);
					} else {
						add(server.find("funds", "fundAccount", account), "212", amount);
					}
					return new Reply();
				}
			}
			return Reply.error("无此委托");
		});
		// the questionnaire
		server.register(52107, (Session session, Map<Integer, String> request) -> page(server.table("riskq"), request));
		// the answers "question:option;" (1-based), each question once: the score is the sum of the
		// options' scores, the level follows from it (20 points a level)
		server.register(52108, (Session session, Map<Integer, String> request) -> {
			List<List<Integer>> questions = new ArrayList<List<Integer>>();
			for (Map<String, String> row : server.table("riskq")) {
				if (row.get("1291").equals("1")) {
					questions.add(new ArrayList<Integer>());
				} else {
					questions.get(questions.size() - 1).add(Integer.valueOf(row.get("score")));
				}
			}
			Set<Integer> answered = new HashSet<Integer>();
			int score = 0;
			for (String pair : request.get(1294).split(";")) {
				int q = Integer.parseInt(pair.split(":")[0]) - 1, a = Integer.parseInt(pair.split(":")[1]) - 1;
				if (q < 0 || q >= questions.size() || a < 0 || a >= questions.get(q).size() || !answered.add(q)) {
					return Reply.error("答案不正确");
				}
				score += questions.get(q).get(a);
			}
			if (answered.size() != questions.size()) {
				return Reply.error("还有题目未作答");
			}
			int level = Math.min(5, 1 + score / 20);
			String id = String.valueOf(server.table("riskeval").size() + 1);
			Map<String, String> eval = new java.util.LinkedHashMap<String, String>();
			eval.put("fundAccount", TradeFunctions.account(session, request));
			eval.put("evalType", request.get(1292));
			eval.put("level", String.valueOf(level));
			String[] fields = { "20", id, "8", request.get(1292), "9", LEVELS[level - 1], "22", String.valueOf(score),
					"48", LocalDate.now().plusYears(2).format(DateTimeFormatter.ofPattern("yyyyMMdd")), "50", "有效",
					"10", "P" + id, "33", request.get(1290), "30", "" };
			for (int i = 0; i < fields.length; i += 2) {
				eval.put(fields[i], fields[i + 1]);
			}
			server.table("riskeval").add(eval);
			Reply reply = new Reply();
			Map<Integer, String> row = reply.row();
			row.put(696, LEVELS[level - 1]);
			row.put(1165, String.valueOf(score));
			row.put(246, eval.get("48"));
			return reply;
		});
		// signing of the agreements of the list "id,title,type,version,address|...": one serial number
		server.register(52109, (Session session, Map<Integer, String> request) -> {
			String list = request.get(1139);
			if (list == null || list.length() == 0) {
				return Reply.error("无可签署的协议");
			}
			String serial = "HT" + (1001 + server.table("otcsigned").size());
			Reply reply = new Reply();
			for (String entry : list.split("\\|")) {
				Map<String, String> signed = new java.util.LinkedHashMap<String, String>();
				signed.put("fundAccount", TradeFunctions.account(session, request));
				signed.put("id", entry.split(",")[0]);
				signed.put("653", serial);
				signed.put("656", entry.split(",")[1]);
				server.table("otcsigned").add(signed);
				TradeFunctions.copyFields(signed, reply.row());
			}
			return reply;
		});
		// the product list
		server.register(52110,
				(Session session, Map<Integer, String> request) -> page(server.table("otcproduct"), request));
		// the risk evaluations of the account
		server.register(52111, (Session session, Map<Integer, String> request) -> page(
				rowsOf(server, "riskeval", TradeFunctions.account(session, request)), request));
		// the products that have agreements
		server.register(52112, (Session session, Map<Integer, String> request) -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> product : server.table("otcproduct")) {
				if (product.get("1139") != null) {
					rows.add(product);
				}
			}
			return page(rows, request);
		});
		// the fund orders of the account
		server.register(52063, (Session session, Map<Integer, String> request) -> page(
				rowsOf(server, "fundorder", TradeFunctions.account(session, request)), request));
		// cancel of a record of a fund list (fund order, risk evaluation) by its 20 and 10
		server.register(52051, (Session session, Map<Integer, String> request) -> {
			for (String table : new String[] { "fundorder", "riskeval" }) {
				for (Map<String, String> row : rowsOf(server, table, TradeFunctions.account(session, request))) {
					if (row.get("20").equals(request.get(20)) && row.get("10").equals(request.get(10))) {
						row.put("50", CANCELLED);
						if (table.equals("fundorder")) {
							FundFunctions.settleFundOrder(server, row, 1);
						}
						return new Reply();
					}
				}
			}
			return Reply.error("无此记录");
		});
	}
}
