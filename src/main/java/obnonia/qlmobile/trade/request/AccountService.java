package obnonia.qlmobile.trade.request;

/** Builds the OTC requests from what the caller fills and sends them. */
public class AccountService {
	// == GGT ==

	/** Cancels an order [13]: 193 order number, 1203 org code, 237 order reference. */
	public static void cancelOrder(obnonia.qlmobile.net.TradeNet net, obnonia.qlmobile.model.OrderRequest request) {
		net.request(72011, 13, 1, request.account, 2, request.password, 193, request.orderNo, 1203, request.orgCode,
				237, request.orderRef);
	}

	// == OTC ==

	// == LOF, 协议转让, fund lists ==
}
