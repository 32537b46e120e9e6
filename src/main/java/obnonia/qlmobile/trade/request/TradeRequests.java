package obnonia.qlmobile.trade.request;

import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.trade.model.DeclareRequest;
import obnonia.qlmobile.trade.model.TradeAccount;

/** Builds the requests of the trade forms from what the caller fills and sends them (reply tag in brackets). */
public class TradeRequests {
	/** The shareholder accounts of the fund account [48]: rows of 22 market, 24 market name, 190 holder account. */
	public static void queryShareholders(TradeNet net, TradeAccount account) {
		net.request(48, 48, 1, account.fundAccount);
	}

	public static void queryShareholders(TradeNet net, DeclareRequest request) {
		net.request(48, 48, 1, request.fundAccount);
	}

	/** The quote of a code [0]; prefix is the market prefix of the form. */
	public static void queryStockQuote(TradeNet net, TradeAccount account, String code, String prefix) {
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

	// == votes ==

	// == LOF, 协议转让 ==
	// Fields of these orders: 20 direction (1 buy, 2 sell), 360 quantity, 361 price, 362 money amount,
	// 1100 business type, 1101 entrust type, 1102 agreement type, 1103 contract no, 1104 counter seat,
	// 1105 counter shareholder, 1106 transfer type, 1107 merge (1) or split (0); 237 and 1336 of an order.

	/** The most a 协议转让 order may take at its price [0]: 187. */
	public static void queryOrderCheck(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10001, 0, 1, request.fundAccount, 183, stock.code, 20, request.isBuy ? "1" : "2", 361, stock.orderPrice);
	}

	/** The positions of the account in the code [1]: rows of 183 code, 212 available. */
	public static void queryPriceCheck(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10002, 1, 1, request.fundAccount, 183, stock.code);
	}

	public static void queryRedeemInfo(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10002, 1, 1, request.fundAccount, 183, stock.code);
	}

	/** The funds a subscription may use [2]: 212. */
	public static void queryBuyInfo(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(2, 2, 1, request.fundAccount);
	}

	/** The most that may be merged and split [24]: 906 merge, 907 split. */
	public static void querySplitMergeInfo(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10003, 24, 1, request.fundAccount, 183, stock.code);
	}

	/** A 协议转让 order [32] (the form sets entrustType), else a LOF order [20]: 193 order number, 559 message. */
	public static void sendOrder(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		if (request.entrustType != null) {
			net.request(10011, 32, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code,
					20, request.isBuy ? "1" : "2", 361, request.price, 360, request.quantity, 1100, request.businessType,
					1101, request.entrustType, 1102, request.agreementType, 1103, request.contractNo,
					1104, request.counterSeat, 1105, request.counterShareholder, 1106, request.transferType);
		} else {
			net.request(10010, 20, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code,
					1100, request.businessType, 362, request.amount);
		}
	}

	public static void sendSplitMergeOrder(TradeNet net, DeclareRequest request, obnonia.qlmobile.trade.model.StockInfo stock) {
		net.request(10010, 20, 1, request.fundAccount, 190, request.shareholderAccount, 183, stock.code,
				1100, request.businessType, 362, request.amount, 1107, request.merge ? "1" : "0");
	}

	/** Cancels a 协议转让 order [13]. */
	public static void sendCancel(TradeNet net, obnonia.qlmobile.model.OrderRequest request) {
		net.request(10013, 13, 1, request.account, 2, request.password, 183, request.stockCode, 193, request.orderNo,
				237, request.orderRef, 1336, request.orderTime);
	}
}
