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
}
