package stubs;

import java.util.Map;
import java.util.Random;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/** Part of the stand-in server: SMS code, login, holder accounts, quotes and funds. */
public class TradeFunctions {
	private static final Random RANDOM = new Random();

	/** Copies the columns of a data row whose names are field ids into a reply row. */
	public static void copyFields(Map<String, String> from, Map<Integer, String> to) {
		for (Map.Entry<String, String> e : from.entrySet()) {
			if (e.getKey().matches("\\d+")) {
				to.put(Integer.valueOf(e.getKey()), e.getValue());
			}
		}
	}

	/** The fund account of the request (field 1), else the session's. */
	public static String account(Session session, Map<Integer, String> request) {
		String account = request.get(1);
		if ((account == null || account.length() == 0) && session.account != null) {
			account = session.account.get("fundAccount");
		}
		return account;
	}

	static void register(final StandInServer server) {
		// SMS code (stands in for the SMS gateway: the code is printed on the console; asking again resends it)
		server.register(253, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String phone = request.get(1);
				Map<String, String> sent = server.find("sms", "phone", phone);
				String code = sent != null ? sent.get("code") : String.valueOf(100000 + RANDOM.nextInt(900000));
				server.table("sms").removeIf(row -> row.get("phone").equals(phone));
				Map<String, String> row = new java.util.HashMap<String, String>();
				row.put("phone", phone);
				row.put("code", code);
				server.table("sms").add(row);
				System.out.println("SMS code for " + phone + ": " + code);
				Reply reply = new Reply();
				reply.row().put(21, code);
				return reply;
			}
		});
		// SMS qualify: tag 20 when the code is the one sent, else tag 21 with the reason in field 38
		server.register(254, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> sms = server.find("sms", "phone", request.get(1));
				Reply reply = new Reply();
				if (sms != null && sms.get("code").equals(request.get(2))) {
					reply.tag = 20;
				} else {
					reply.tag = 21;
					reply.row().put(38, sms == null ? "请先获取验证码" : "验证码不正确");
				}
				return reply;
			}
		});
		// login: field 1 account, 2 password; the reply row holds the account's fields
		server.register(100, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> account = server.find("account", "fundAccount", request.get(1));
				if (account == null) {
					return Reply.error("客户号不存在");
				}
				if (!account.get("password").equals(request.get(2))) {
					return Reply.error("密码错误");
				}
				session.account = account;
				Reply reply = new Reply();
				copyFields(account, reply.row());
				return reply;
			}
		});
		// holder accounts of the fund account: 22 market, 24 market name, 190 holder account
		server.register(48, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = account(session, request);
				Reply reply = new Reply();
				for (Map<String, String> holder : server.table("holder")) {
					if (holder.get("fundAccount").equals(account)) {
						copyFields(holder, reply.row());
					}
				}
				return reply;
			}
		});
		// quote of a code (field 183)
		server.register(183, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> stock = server.find("stock", "183", request.get(183));
				if (stock == null) {
					return Reply.error("无此证券");
				}
				Reply reply = new Reply();
				copyFields(stock, reply.row());
				return reply;
			}
		});
		// funds of the fund account
		server.register(2, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> funds = server.find("funds", "fundAccount", account(session, request));
				if (funds == null) {
					return Reply.error("无资金账户");
				}
				Reply reply = new Reply();
				copyFields(funds, reply.row());
				return reply;
			}
		});
	}
}
