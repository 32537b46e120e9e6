package obnonia.qlmobile.trade.request;

/** Builds the OTC requests from what the caller fills and sends them. */
public class AccountService {
	// == OTC ==

	// == LOF, 协议转让, fund lists ==
	/** The funds of the account [2]: 212. */
	public static void queryFunds(obnonia.qlmobile.net.TradeNet net, obnonia.qlmobile.trade.model.TradeAccount account) {
		net.request(2, 2, 1, account.fundAccount);
	}

	/** The query of a list screen: function queryCode, reply tag queryParam. */
	public static void sendQuery(obnonia.qlmobile.net.TradeNet net, obnonia.qlmobile.model.OrderRequest request) {
		net.request(request.queryCode, request.queryParam, 1, request.account, 2, request.password);
	}
}
