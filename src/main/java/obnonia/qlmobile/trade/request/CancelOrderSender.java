/*
 * Sends the fund-list requests: the order query under tag 63, and a cancel under tag 51 that
 * echoes a listed record's fields back.
 */
package obnonia.qlmobile.trade.request;

import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.trade.model.TradeAccount;

/** Builds the fund order list and cancel requests and sends them. */
public class CancelOrderSender {
	/** Cancels the record 20 / 10 of a fund list [51]. */
	public static void sendFundCancel(TradeNet net, TradeAccount account, String bcid, String fundCom, String fundId,
			String commBcid, String bcBelong) {
		// Every argument goes out as given, in the order of field ids 20, 30, 8, 33 and 10.
		net.request(52051, 51, 1, account.fundAccount, 20, bcid, 30, fundCom, 8, fundId, 33, commBcid, 10, bcBelong);
	}

	/** The fund orders of the account [63]. */
	public static void sendQuery(TradeNet net, TradeAccount account) {
		net.request(52063, 63, 1, account.fundAccount);
	}
}
