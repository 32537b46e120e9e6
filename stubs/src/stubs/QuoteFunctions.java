package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.StandInServer.Reply;
import stubs.StandInServer.Session;

/**
 * Part of the stand-in server: the market lists (function 5001) of the quote connection, sorted and paged
 * from the table "quote" (market = market type, boards = the boards a stock is listed on).
 */
public class QuoteFunctions {
	static final int FIELD_MARKET_TYPE = 5010, FIELD_SORT_COLUMN = 5011, FIELD_FLAGS = 5012, FIELD_TOTAL = 5013,
			FIELD_CHANGE = 5020, FIELD_CHANGE_RATE = 5021, FIELD_START = 9001, FIELD_COUNT = 9002;
	/** The field each sort option (the low seven bits of the flags) sorts by: code, price, change rate, change, volume. */
	static final int[] SORT_FIELDS = { 183, 312, FIELD_CHANGE_RATE, FIELD_CHANGE, 5022 };

	static void register(final StandInServer server) {
		// one page of a board's stocks: 5010 market type, 5011 board, 5012 sort option (+0x80 descending), 9001 start, 9002 count
		server.register(5001, new StandInServer.Function() {
			public Reply call(Session session, Map<Integer, String> request) {
				List<Map<Integer, String>> stocks = new ArrayList<Map<Integer, String>>();
				for (Map<String, String> quote : server.table("quote")) {
					if (quote.get("market").equals(request.get(FIELD_MARKET_TYPE))
							&& Arrays.asList(quote.get("boards").split(",")).contains(request.get(FIELD_SORT_COLUMN))) {
						Map<Integer, String> stock = new LinkedHashMap<Integer, String>();
						TradeFunctions.copyFields(quote, stock);
						double price = Double.parseDouble(quote.get("312")), last = Double.parseDouble(quote.get("307"));
						stock.put(FIELD_CHANGE, String.format(Locale.ROOT, "%.2f", price - last));
						stock.put(FIELD_CHANGE_RATE, String.format(Locale.ROOT, "%.2f%%", (price - last) * 100 / last));
						stocks.add(stock);
					}
				}
				int flags = Integer.parseInt(request.get(FIELD_FLAGS));
				final int field = SORT_FIELDS[flags & 0x7f];
				Comparator<Map<Integer, String>> order = Comparator.comparing(s -> s.get(183));
				if (field != 183) {
					order = Comparator.<Map<Integer, String>>comparingDouble(s -> Double.parseDouble(s.get(field).replace("%", "")))
							.thenComparing(order);
				}
				stocks.sort((flags & 0x80) != 0 ? order.reversed() : order);
				int start = Integer.parseInt(request.get(FIELD_START));
				int end = Math.min(stocks.size(), start + Integer.parseInt(request.get(FIELD_COUNT)));
				Reply reply = new Reply();
				Map<Integer, String> page = reply.row();
				page.put(FIELD_START, String.valueOf(start));
				page.put(FIELD_TOTAL, String.valueOf(stocks.size()));
				for (int i = start; i < end; i++) {
					reply.rows.add(stocks.get(i));
				}
				return reply;
			}
		});
	}
}
