package stubs;

import java.util.HashMap;
import java.util.Map;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/**
 * Part of the stand-in server: meeting motions, meeting votes, margin-account votes (state: tables meeting, motion,
 * vote) and the client data of the logged-in account (table client).
 */
public class VoteFunctions {
	/** Columns of the client data that a change (201) may set. */
	private static final int[] CLIENT_FIELDS = { 24, 25, 26, 27, 28, 44, 45, 46 };

	static void register(final StandInServer server) {
		// the motions of a meeting: 1162 meeting, 183 code
		server.register(2001, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				if (meeting(server, request.get(1162), request.get(183)) == null) {
					return Reply.error("无此股东大会");
				}
				Reply reply = new Reply();
				for (Map<String, String> motion : server.table("motion")) {
					if (motion.get("1162").equals(request.get(1162))) {
						TradeFunctions.copyFields(motion, reply.row());
					}
				}
				return reply;
			}
		});
		// the votes of a meeting's motions, one per row (fields joined by ','): a result row per vote
		server.register(2002, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				String[] items = split(request, 1185), meetings = split(request, 1162), codes = split(request, 1159),
						values = split(request, 1164), markets = split(request, 22), holders = split(request, 190);
				Reply reply = new Reply();
				for (int i = 0; i < items.length; i++) {
					Map<String, String> motion = motion(server, meetings[i], codes[i]);
					String result;
					if (motion == null) {
						result = "无此议案";
					} else if (!holds(server, account, markets[i], holders[i])) {
						result = "股东账号不正确";
					} else if (motion.get("1426").equals("累计投票") && codes[i].endsWith(".00")) {
						result = "无需投票";
					} else if (!validValue(motion.get("1426"), values[i])) {
						result = "表决意见不正确";
					} else {
						Map<String, String> vote = new HashMap<String, String>();
						vote.put("fundAccount", account);
						vote.put("190", holders[i]);
						vote.put("1162", meetings[i]);
						vote.put("183", motion.get("183"));
						vote.put("1159", codes[i]);
						vote.put("1164", values[i]);
						server.table("vote").add(vote);
						result = "投票成功";
					}
					Map<Integer, String> row = reply.row();
					row.put(1185, items[i]);
					row.put(559, result);
				}
				return reply;
			}
		});
		// a margin account's vote: 190/22 holder account, 183 code, 1162 meeting, 1159 motion, 1164 opinion
		server.register(2003, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				String account = TradeFunctions.account(session, request);
				if (server.find("stock", "183", request.get(183)) == null) {
					return Reply.error("无此证券");
				}
				if (!holds(server, account, request.get(22), request.get(190))) {
					return Reply.error("股东账号不正确");
				}
				if (meeting(server, request.get(1162), request.get(183)) == null) {
					return Reply.error("无此股东大会");
				}
				if (motion(server, request.get(1162), request.get(1159)) == null) {
					return Reply.error("无此议案");
				}
				Map<String, String> vote = new HashMap<String, String>();
				vote.put("fundAccount", account);
				for (int field : new int[] { 190, 183, 1162, 1159, 1164, 1165, 1166 }) {
					vote.put(String.valueOf(field), request.get(field));
				}
				server.table("vote").add(vote);
				Reply reply = new Reply();
				reply.row().put(193, String.valueOf(server.table("vote").size()));
				return reply;
			}
		});
		// the votes of the logged-in account (query 2072)
		server.register(2004, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Reply reply = new Reply();
				for (Map<String, String> vote : server.table("vote")) {
					if (session.account != null && vote.get("fundAccount").equals(session.account.get("fundAccount"))) {
						TradeFunctions.copyFields(vote, reply.row());
					}
				}
				return reply;
			}
		});
		// the meetings open to votes (query 70601): 1162 meeting, 22 market, 183 code, 184 name, 1167 meeting name
		server.register(2005, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Reply reply = new Reply();
				for (Map<String, String> meeting : server.table("meeting")) {
					TradeFunctions.copyFields(meeting, reply.row());
				}
				return reply;
			}
		});
		// the client data of the logged-in account (field 1 is the query type here)
		server.register(200, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> client = client(server, session);
				if (client == null) {
					return Reply.error("请先登录");
				}
				Reply reply = new Reply();
				TradeFunctions.copyFields(client, reply.row());
				return reply;
			}
		});
		// a change of the client data: the name (21) and id number (23) must be the client's
		server.register(201, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				Map<String, String> client = client(server, session);
				if (client == null) {
					return Reply.error("请先登录");
				}
				if (!client.get("21").equals(request.get(21))) {
					return Reply.error("客户姓名不正确");
				}
				if (!client.get("23").equals(request.get(23))) {
					return Reply.error("证件号码不正确");
				}
				for (int field : CLIENT_FIELDS) {
					client.put(String.valueOf(field), request.get(field));
				}
				Reply reply = new Reply();
				reply.row().put(559, "修改成功");
				return reply;
			}
		});
	}

	private static String[] split(Map<Integer, String> request, int field) {
		String value = request.get(field);
		return (value == null ? "" : value).split(",", -1);
	}

	private static Map<String, String> meeting(StandInServer server, String meetingId, String code) {
		Map<String, String> meeting = server.find("meeting", "1162", meetingId);
		return meeting != null && meeting.get("183").equals(code) ? meeting : null;
	}

	private static Map<String, String> motion(StandInServer server, String meetingId, String code) {
		for (Map<String, String> motion : server.table("motion")) {
			if (motion.get("1162").equals(meetingId) && motion.get("1159").equals(code)) {
				return motion;
			}
		}
		return null;
	}

	/** Whether the holder account of the market belongs to the fund account. */
	private static boolean holds(StandInServer server, String account, String market, String holderAccount) {
		for (Map<String, String> holder : server.table("holder")) {
			if (holder.get("fundAccount").equals(account) && holder.get("22").equals(market)
					&& holder.get("190").equals(holderAccount)) {
				return true;
			}
		}
		return false;
	}

	/** 普通投票 takes 同意, 反对 or 弃权; 累计投票 a number of votes. */
	private static boolean validValue(String voteType, String value) {
		return voteType.equals("普通投票") ? value.matches("同意|反对|弃权") : value.matches("\\d+");
	}

	private static Map<String, String> client(StandInServer server, Session session) {
		return session.account == null ? null : server.find("client", "fundAccount", session.account.get("fundAccount"));
	}
}
