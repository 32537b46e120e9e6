/*
 * Tests the market lists opened from the function list after logging in. Each test sets column
 * widths on QLMobile and opens a list by its title. It compares the StockRow items of the list's
 * ListView with the codes that board picks from the server's quote table. It then taps board and
 * sort headers found by their text. The list loads in pages, so keys waits for a row count before
 * reading.
 */
package obnonia.qlmobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.ui.MainTabHost;
import obnonia.qlmobile.ui.StockRow;
import stubs.StandInServer;

/** The market lists as the function list opens them, against the stand-in's quote data (stubs/data.txt). */
@RunWith(RobolectricTestRunner.class)
public class MarketListTest {
	private StandInServer server;
	private MainTabHost host;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		host = TestSupport.logIn();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	@Test
	public void huGangTongPagesSwitchesBoardAndFlipsSort() throws Exception {
		// Set before opening, so the rows built afterwards carry these widths.
		setWidths();
		open("沪港通");
		assertEquals("沪港通", ((TextView) ((ViewGroup) host.findViewById(R.id.sub_title)).getChildAt(0)).getText());
		List<String> codes = board("17", "10");
		// The first ten rows are compared before the end of the list asks for more.
		assertEquals(codes.subList(0, 10), keys(10).subList(0, 10));
		StockRow first = rows().get(0);
		// Column 3 is green when its text starts with a minus and red otherwise.
		assertEquals(first.texts.get(3).startsWith("-") ? Color.GREEN : Color.RED, (int) first.colors.get(3));
		assertEquals(List.of(100, 120, 90), first.widths.subList(0, 3));
		// the whole list is on screen, so its end asks for the next page
		assertEquals(codes, keys(12));
		QLMobile app = (QLMobile) host.getApplication();
		// After the second page, pageInfo starts at 10 of a total of 12, so the whole board is in.
		assertEquals(10, app.pageInfo.startPos);
		assertEquals(12, app.pageInfo.totalCount);

		click("香港创业");
		assertEquals(board("17", "11"), keys(12));
		// The first tap sorts ascending and the header then reads 涨幅↓; tapping that sorts
		// descending.
		click("涨幅");
		assertSorted(3, false, 12);
		click("涨幅↓");
		assertSorted(3, true, 12);
		assertEquals(board("17", "11").size(), rows().size());
	}

	@Test
	public void xinSanBanPagesSwitchesBoardAndFlipsSort() throws Exception {
		setWidths();
		open("新三板");
		assertEquals("新三板", ((TextView) ((ViewGroup) host.findViewById(R.id.sub_title)).getChildAt(0)).getText());
		assertEquals(board("20", "1").subList(0, 10), keys(10).subList(0, 10));
		assertEquals(List.of(100, 120, 90), rows().get(0).widths.subList(0, 3));
		assertEquals(board("20", "1"), keys(12));

		click("创新层");
		assertEquals(board("20", "65"), keys(18));
		click("最新");
		assertSorted(2, false, 18);
		click("最新↓");
		assertSorted(2, true, 18);
		// After the descending sort the header reads 最新↑.
		assertTrue(find(host.contentViewLayout, "最新↑") != null);
	}

	/** Column widths of a device other than 80 px: fixed column, first scrolling column, the others. */
	private void setWidths() {
		QLMobile app = (QLMobile) host.getApplication();
		app.itemWidth = 100;
		app.headWidth = 120;
		app.columnWidth = 90;
	}

	private void open(String title) {
		TestSupport.openFunction(host, title);
	}

	private void click(String text) {
		find(host.contentViewLayout, text).performClick();
	}

	/**
	 * Depth-first search for the first TextView whose whole text equals text; non-groups end the
	 * loop at once, and null means none was found.
	 */
	private View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private List<StockRow> rows() {
		ListAdapter adapter = ((ListView) host.findViewById(R.id.listview)).getAdapter();
		List<StockRow> rows = new ArrayList<StockRow>();
		// Stops at the first null item, so only the items filled in from the start are counted.
		for (int i = 0; i < adapter.getCount() && adapter.getItem(i) != null; i++) {
			rows.add((StockRow) adapter.getItem(i));
		}
		return rows;
	}

	/** The codes of the rows, once there are count rows. */
	private List<String> keys(int count) throws Exception {
		TestSupport.waitFor(() -> rows().size() >= count);
		List<String> keys = new ArrayList<String>();
		for (StockRow row : rows()) {
			keys.add(row.key);
		}
		return keys;
	}

	/** Once all count rows are there, the values of the column follow each other in the order asked. */
	private void assertSorted(int column, boolean descending, int count) throws Exception {
		keys(count);
		List<StockRow> rows = rows();
		for (int i = 1; i < rows.size(); i++) {
			// Percent signs are dropped so 1.5 and 1.5% both parse.
			double before = Double.parseDouble(rows.get(i - 1).texts.get(column).replace("%", ""));
			double value = Double.parseDouble(rows.get(i).texts.get(column).replace("%", ""));
			// The failing row's code is the message; equal neighbours pass either way.
			assertTrue(rows.get(i).key, descending ? before >= value : before <= value);
		}
	}

	/** The codes of a board's stocks in the stand-in's data, in code order. */
	private List<String> board(String market, String board) {
		List<String> codes = new ArrayList<String>();
		for (Map<String, String> quote : server.table("quote")) {
			// boards is comma-separated and matched by whole entries, so board 1 does not pick a
			// stock listed only in 11.
			if (quote.get("market").equals(market) && List.of(quote.get("boards").split(",")).contains(board)) {
				codes.add(quote.get("183"));
			}
		}
		// A null comparator sorts the codes in natural String order.
		codes.sort(null);
		return codes;
	}
}
