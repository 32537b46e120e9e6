/*
 * Turns what a form fills in into TradeNet.request calls for shareholder, quote and fund lookups,
 * 港股通 orders, declarations, votes, LOF and 协议转让 orders, and generic query screens. Each call sends
 * a function number, a reply tag and then pairs of field id and value. The tag is how a reply
 * finds its handler, so methods that share a tag, such as queryRedeemInfo and queryPriceCheck,
 * cannot be told apart by their replies. sendOrder is the single order entry, and which request it
 * sends depends on which DeclareRequest fields the form left null.
 */
package obnonia.qlmobile.trade.request;

import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.trade.model.DeclareRequest;
import obnonia.qlmobile.trade.model.TradeAccount;

/** Builds the requests of the trade forms from what the caller fills and sends them (reply tag in brackets). */
public class TradeRequests {
	/** The shareholder accounts of the fund account [48]: rows of 22 market, 24 market name, 190 holder account. */
	public static void queryShareholders(TradeNet net, TradeAccount account) {
		// The function and the tag are both 48; the overload below sends the same request using a
		// DeclareRequest's fundAccount.
		net.request(48, 48, 1, account.fundAccount);
	}

	public static void queryShareholders(TradeNet net, DeclareRequest request) {
		net.request(48, 48, 1, request.fundAccount);
	}

	/** The quote of a code [0]; prefix is the market prefix of the form. */
	public static void queryStockQuote(TradeNet net, TradeAccount account, String code, String prefix) {
		// The quote comes back under tag 0, the same tag used by 港股通 availability and orders.
		net.request(183, 0, 1, account.fundAccount, 183, code, 22, prefix);
	}

	public static void queryStockQuote(TradeNet net, DeclareRequest request, String code, String prefix) {
		net.request(183, 0, 1, request.fundAccount, 183, code, 22, prefix);
	}

	/** The funds of the account [2]. */
	public static void queryFunds(TradeNet net, TradeAccount account) {
		net.request(2, 2, 1, account.fundAccount);
	}

	// == GGT ==
	// 港股通 fields: 185 price, 186 amount, 20 buy (1) / sell (2), 1200 order type, 1201 validity, 187 available.

	/** The available quantity at the form's price [0: 187]; the HK funds row for the exchange rate [3: 1142] and the funds [5: 216]. */
	public static void queryAvailable(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		// Three requests go out back to back. The two 72015 calls differ only in their tag (3 for
		// the rate row, 5 for the funds), and the tag is what separates their answers.
		net.request(72013, 0, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code, 185,
				stock.orderPrice, 20, request.direction, 1200, request.orderTypeCode);
		net.request(72015, 3, 1, request.fundAccount);
		net.request(72015, 5, 1, request.fundAccount);
	}

	/** A 港股通 order [0]: the reply row holds 193 order number and 559 message. */
	public static void sendOrder(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		// If either field is set, the LOF or 协议转让 order is sent instead, so a 港股通 form must leave
		// both entrustType and businessType null.
		if (request.entrustType != null || request.businessType != null) {
			sendFundOrder(net, request, stock);
			return;
		}
		net.request(72010, 0, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code, 185,
				stock.orderPrice, 186, stock.orderAmount, 20, request.direction, 1200, request.orderTypeCode, 1201,
				request.validityType);
	}

	/** The orders of the fund account [9]: 193, 1177 code, 184, 20, 185, 186, 1254 status, 1203, 237, 1336 date. */
	public static void queryOrders(TradeNet net, DeclareRequest request) {
		net.request(72012, 9, 1, request.fundAccount);
	}

	public static void queryOrders(TradeNet net, obnonia.qlmobile.model.OrderRequest request) {
		// Uses the same function and tag as the DeclareRequest overload, but also sends field 2
		// with request.password.
		net.request(72012, 9, 1, request.account, 2, request.password);
	}

	/** A vote declaration [16]: 193 and 559 in the reply. */
	public static void sendVoteDeclare(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(71010, 16, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code, 1210,
				request.tradeFlag, 1211, request.tradeCode, 1212, request.isinCode, 1213, request.noticeNumber, 1214,
				request.proposalNumber, 1215, request.approveAmount, 1216, request.opposeAmount, 1217,
				request.abstainAmount);
	}

	/** A corporate-action declaration [17]: 193 and 559 in the reply. */
	public static void sendActionDeclare(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(71011, 17, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code, 1210,
				request.tradeFlag, 1218, request.businessType, 1219, request.declareType, 1220, request.actionCode, 186,
				request.declareAmount);
	}

	/** The query of a query screen: function funcCode, reply tag msgId; the dates under their configured field ids. */
	public static void sendQuery(TradeNet net, TradeRequest request) {
		// Starts with six fixed pairs: 1 account, 2 token, then start position, count, and the
		// extra flag and value under TradeNet's named field ids.
		java.util.List<Object> fields = new java.util.ArrayList<Object>(java.util.Arrays.<Object>asList(1,
				request.account, 2, request.token, TradeNet.FIELD_START, request.startPos, TradeNet.FIELD_COUNT,
				request.count, TradeNet.FIELD_EXTRA_FLAG, request.extraFlag, TradeNet.FIELD_EXTRA_TYPE,
				request.extraValue));
		// Only the exact string "1" adds the dates; null or any other value leaves them out.
		if ("1".equals(request.hasDate)) {
			// The field ids are held as strings, and Integer.valueOf turns "1000" into 1000. A
			// null or non-numeric id throws NumberFormatException before anything is sent.
			fields.addAll(java.util.Arrays.<Object>asList(Integer.valueOf(request.startDateField), request.startDate,
					Integer.valueOf(request.endDateField), request.endDate));
		}
		// The list becomes the varargs array, so the date pairs, when present, follow the extra
		// pair.
		net.request(request.funcCode, request.msgId, fields.toArray());
	}

	// == votes ==
	/** The motions of a meeting [132]: rows of 1159 code, 1160 name, 1161 proposal, 183, 1162, 1163 ballot, 1426 type. */
	public static void requestVoteItems(TradeNet net, obnonia.qlmobile.trade.model.VoteInfo vote) {
		net.request(2001, 132, 1, vote.account, 1162, vote.meetingId, 183, vote.stockCode, 22, vote.exchangeNum);
	}

	/** The votes of a meeting's motions [89], one per row, each field joined by ','; reply rows: 1185 row, 559 result. */
	public static void submitVotes(TradeNet net, TradeAccount account, java.util.List<obnonia.qlmobile.trade.model.VoteInfo> votes) {
		// Transposes the votes so that fields[f][i] holds field f of vote i. Each of the seven
		// fields then becomes one comma list with one entry per vote, in list order.
		String[][] fields = new String[7][votes.size()];
		for (int i = 0; i < votes.size(); i++) {
			obnonia.qlmobile.trade.model.VoteInfo v = votes.get(i);
			// The order here fixes which list each value joins: itemNo goes under 1185, voteCode
			// under 1159, voteValue under 1164 and holderAccount under 190.
			String[] row = { v.itemNo, v.meetingId, v.stockCode, v.voteCode, v.voteValue, v.exchangeNum, v.holderAccount };
			for (int f = 0; f < row.length; f++) {
				// Nulls become empty strings so the positions stay aligned; for example, two votes
				// with itemNo "1" and null give 1185 "1,".
				fields[f][i] = row[f] == null ? "" : row[f];
			}
		}
		// With no votes, each String.join gets an empty array, and every field goes out as "".
		net.request(2002, 89, 1, account.fundAccount, 1185, String.join(",", fields[0]), 1162, String.join(",", fields[1]),
				183, String.join(",", fields[2]), 1159, String.join(",", fields[3]), 1164, String.join(",", fields[4]),
				22, String.join(",", fields[5]), 190, String.join(",", fields[6]));
	}

	/** A margin account's vote [40]. */
	public static void commitVote(TradeNet net, TradeAccount account, obnonia.qlmobile.trade.model.VoteInfo vote) {
		// Unlike submitVotes, this sends one vote per request, with the market, motion, opinion
		// and two plan fields under their own ids.
		net.request(2003, 40, 1, account.fundAccount, 190, vote.holderAccount, 22, vote.holderMarket, 183, vote.stockCode,
				1159, vote.motion, 1162, vote.meetingId, 1164, vote.opinion, 1165, vote.planType, 1166, vote.relation);
	}


	// == LOF, 协议转让 ==
	// Fields of these orders: 20 direction (1 buy, 2 sell), 360 quantity, 361 price, 362 money amount,
	// 1100 business type, 1101 entrust type, 1102 agreement type, 1103 contract no, 1104 counter seat,
	// 1105 counter shareholder, 1106 transfer type, 1107 merge (1) or split (0); 237 and 1336 of an order.

	/** The most a 协议转让 order may take at its price [0]: 187. */
	public static void queryOrderCheck(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		// When isBuy is true, field 20 is sent as "1", otherwise as "2"; the price is the stock's
		// order price.
		net.request(10001, 0, 1, request.fundAccount, 183, stock.code, 20, request.isBuy ? "1" : "2", 361,
				stock.orderPrice);
	}

	/** The positions of the account in the code [1]: rows of 183 code, 212 available. */
	public static void queryPriceCheck(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10002, 1, 1, request.fundAccount, 183, stock.code);
	}

	public static void queryRedeemInfo(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		// Sends queryPriceCheck unchanged, so its reply also arrives under tag 1.
		queryPriceCheck(net, request, stock);
	}

	/** The funds a subscription may use [2]: 212. */
	public static void queryBuyInfo(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		// Uses the same function and tag as queryFunds, taking the fund account from a
		// DeclareRequest.
		net.request(2, 2, 1, request.fundAccount);
	}

	/** The most that may be merged and split [24]: 906 merge, 907 split. */
	public static void querySplitMergeInfo(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10003, 24, 1, request.fundAccount, 183, stock.code);
	}

	/** Of sendOrder: a 协议转让 order [32] (the form sets entrustType), else a LOF order [20]: 193, 559. */
	private static void sendFundOrder(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		// entrustType decides the path, so businessType alone gives a LOF order carrying money
		// amount 362.
		if (request.entrustType != null) {
			// The 协议转让 order carries price 361, quantity 360, and the counterparty fields 1103 to
			// 1106 as the form set them.
			net.request(10011, 32, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code,
					20, request.isBuy ? "1" : "2", 361, request.price, 360, request.quantity, 1100, request.businessType,
					1101, request.entrustType, 1102, request.agreementType, 1103, request.contractNo,
					1104, request.counterSeat, 1105, request.counterShareholder, 1106, request.transferType);
		} else {
			net.request(10010, 20, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code,
					1100, request.businessType, 362, request.amount);
		}
	}

	public static void sendSplitMergeOrder(TradeNet net, DeclareRequest request,
			obnonia.qlmobile.trade.model.StockInfo stock) {
		// Uses the same function and tag as the LOF order, plus field 1107, which is "1" when
		// merge is true and "0" otherwise. Split and merge replies therefore share tag 20 with LOF
		// orders.
		net.request(10010, 20, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code,
				1100, request.businessType, 362, request.amount, 1107, request.merge ? "1" : "0");
	}

	/** Cancels a 协议转让 order [13]. */
	public static void sendCancel(TradeNet net, obnonia.qlmobile.model.OrderRequest request) {
		// Besides the order number and reference, the cancel names the stock (183) and the order
		// time (1336).
		net.request(10013, 13, 1, request.account, 2, request.password, 183, request.stockCode, 193, request.orderNo,
				237, request.orderRef, 1336, request.orderTime);
	}
}
