/*
 * Sends market list requests through the static app reference instead of a connection passed in.
 * Replies come back tagged with requestId on the handler of mNetClass.
 */
package obnonia.qlmobile.net;

import obnonia.qlmobile.app.QLMobile;

/**
 * Market list requests on the quote connection (app.mNetClass): one page of a board's stocks, sorted.
 * The reply's first row holds the page (FIELD_TOTAL, TradeNet.FIELD_START); each further row is a stock
 * with its fields (183 code, 184 name, 312 price, 307 last close, FIELD_CHANGE, FIELD_CHANGE_RATE, FIELD_VOLUME).
 */
public class StockRequester {
	public static final int FUNC_STOCK_SORT = 5001;
	public static final int FIELD_MARKET_TYPE = 5010, FIELD_SORT_COLUMN = 5011, FIELD_FLAGS = 5012,
			FIELD_TOTAL = 5013, FIELD_CHANGE = 5020, FIELD_CHANGE_RATE = 5021, FIELD_VOLUME = 5022;
	/** The application whose quote connection carries the requests (set by QLMobile). */
	public static QLMobile app;

	/**
	 * Asks for count stocks from startPos of the board (sortColumn) of the market type. The low seven
	 * bits of flags are the sort option (app.headOptions), bit 0x80 asks for descending order.
	 */
	public static void request(int requestId, int marketType, int sortColumn, int flags, int startPos, int count) {
		// The fields go out in this order. For example, sort option 3 in descending order is flags
		// 0x80 | 3 = 131.
		app.mNetClass.request(FUNC_STOCK_SORT, requestId, FIELD_MARKET_TYPE, marketType, FIELD_SORT_COLUMN,
				sortColumn, FIELD_FLAGS, flags, TradeNet.FIELD_START, startPos, TradeNet.FIELD_COUNT, count);
	}
}
