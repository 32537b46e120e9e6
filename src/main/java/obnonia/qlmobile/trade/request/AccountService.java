/*
 * Builds the OTC account requests and sends each with a single TradeNet.request call. Each call
 * carries a function number, the reply tag that routes the answer, and then alternating field ids
 * and values taken from OrderRequest, OtcRequest or TradeAccount. Several methods share a function
 * and differ only in the tag, so the tag is what tells their replies apart. Nothing is checked
 * here, and values go out as the caller's strings.
 */
package obnonia.qlmobile.trade.request;

import obnonia.qlmobile.model.OrderRequest;
import obnonia.qlmobile.model.OtcRequest;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.trade.model.TradeAccount;

/** Builds the account-side requests (cancel, OTC products, risk evaluation, agreements) and sends them. */
public class AccountService {
	/** Cancels an order, 港股通 or OTC [13]: 193 order number, 1203 org code, 237 order reference. */
	public static void cancelOrder(TradeNet net, OrderRequest request) {
		net.request(72011, 13, 1, request.account, 2, request.password, 193, request.orderNo, 1203, request.orgCode,
				237, request.orderRef);
	}

	// Fields: 1 account, 2 password, 1177 product code, 1203 org code, 535 variety, 48 amount, 21 action,
	// 1550 pay method, 193 order number, 237 order reference, 1139 agreement list, 1549 agreement type,
	// 1552 submit type, 1006 account code, 1290 business type, 1292/1293 evaluation type/subtype, 1294 answers.

	/** The OTC product of the code [47]. */
	public static void queryProduct(TradeNet net, OrderRequest request) {
		net.request(52101, 47, 1, request.account, 2, request.password, 1177, request.productCode);
	}

	public static void queryWithParam(TradeNet net, OrderRequest request, String extra) {
		// Sends the same request as queryProduct, but field 1177 carries the extra string instead
		// of request.productCode, so a code not yet on the request can be looked up.
		net.request(52101, 47, 1, request.account, 2, request.password, 1177, extra);
	}

	/** The risk data of the product for the account [1]. */
	public static void queryProductDetail(TradeNet net, OrderRequest request) {
		net.request(52102, 1, 1, request.account, 2, request.password, 1177, request.productCode, 1203,
				request.orgCode, 535, request.varietyCode);
	}

	/** The OTC holdings of the account [43]. */
	public static void queryAvailable(TradeNet net, TradeAccount account) {
		// Uses the same function, 52103, as sendQuery(TradeAccount). Only the tag differs, 43 here
		// and 16 there, so each reply reaches the listener for its tag.
		net.request(52103, 43, 1, account.fundAccount);
	}

	/** The OTC holdings as a query list [16]. */
	public static void sendQuery(TradeNet net, TradeAccount account) {
		net.request(52103, 16, 1, account.fundAccount);
	}

	/** The funds of the account [2]. */
	public static void queryFunds(TradeNet net, TradeAccount account) {
		// Delegates, so the reply comes under function 2 and tag 2, exactly as
		// TradeRequests.queryFunds sends it.
		TradeRequests.queryFunds(net, account);
	}

	/** 申购 [4]. */
	public static void submitPurchase(TradeNet net, OrderRequest request, String payMethod) {
		// Sends exactly what submitSubscription sends, tag 4 included, so the fields of the
		// request are what tell a 申购 from a 认购.
		sendOrder(net, request, payMethod, 4);
	}

	/** 认购 [4]. */
	public static void submitSubscription(TradeNet net, OrderRequest request, String payMethod) {
		sendOrder(net, request, payMethod, 4);
	}

	/** 赎回 [5]. */
	public static void submitRedeem(TradeNet net, OrderRequest request) {
		// A redeem has no pay method, so field 1550 goes out as an empty string.
		sendOrder(net, request, "", 5);
	}

	private static void sendOrder(TradeNet net, OrderRequest request, String payMethod, int tag) {
		// Amount 48 and action 21 are sent as the caller's strings, with no range or format check.
		net.request(52104, tag, 1, request.account, 2, request.password, 1177, request.productCode, 1203,
				request.orgCode, 48, request.amount, 21, request.action, 1550, payMethod);
	}

	/** The OTC orders of the account [45]. */
	public static void queryOtcOrders(TradeNet net, OrderRequest request) {
		net.request(52105, 45, 1, request.account, 2, request.password);
	}

	/** The questions of a risk evaluation [36]. */
	public static void queryRiskQuestions(TradeNet net, OtcRequest request) {
		net.request(52107, 36, 1, request.accountId, 1006, request.accountCode, 1290, request.businessType,
				1292, request.evalType, 1293, request.evalSubType);
	}

	/** The answers of a risk evaluation, "question:option;" 1-based [40]. */
	public static void commitRiskAnswers(TradeNet net, OtcRequest request) {
		// For example, answers "1:2;2:1;" choose option 2 for question 1 and option 1 for question
		// 2.
		net.request(52108, 40, 1, request.accountId, 1006, request.accountCode, 1290, request.businessType,
				1292, request.evalType, 1293, request.evalSubType, 1294, request.answers);
	}

	/** Signs the agreements of the list [50]. */
	public static void signProtocol(TradeNet net, OrderRequest request) {
		net.request(52109, 50, 1, request.account, 1139, request.protocolList, 1549, request.protocolType,
				1177, request.productCode, 1203, request.orgCode, 1552, request.submitType);
	}

	/** The query of a list screen: function queryCode, reply tag queryParam. */
	public static void sendQuery(TradeNet net, OrderRequest request) {
		// The function and the tag both come from the request, so one list screen can send any
		// function. Only the account and password go with it.
		net.request(request.queryCode, request.queryParam, 1, request.account, 2, request.password);
	}
}
