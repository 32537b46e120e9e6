package obnonia.qlmobile.trade.request;

/** Builds the OTC requests from what the caller fills and sends them. */
public class AccountService {
	// == OTC ==

	// == LOF, 协议转让, fund lists ==
}
