/*
 * Exercises the 港股通 host through its real forms against StandInServer. setUp logs in, taps the
 * function entry and builds TradeTabHost_GGT from the intent the main host started. buy, enterCode
 * and confirmAndWaitForNumber drive the order form and the dialogs it opens; the tests then read
 * the server's ggtorder and ggtdeclare tables to see what was sent. Tab switches go through
 * selectTab, and query screens are built from the intents the form starts. Every wait goes through
 * TestSupport.waitFor, because replies arrive on network threads.
 */
package obnonia.qlmobile.trade.ggt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.model.StockInfo;
import obnonia.qlmobile.trade.ui.ColorTheme;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.ui.MainTabHost;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TradeTabHostGgtTest {
	private StandInServer server;
	private QLMobile app;
	private TradeTabHost_GGT host;

	@Before
	public void setUp() throws Exception {
		app = (QLMobile) RuntimeEnvironment.getApplication();
		server = TestSupport.startServer(app);
		MainTabHost main = TestSupport.logIn();
		// the function list's 港股通 entry starts the host
		TestSupport.openFunction(main, "港股通");
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The function entry must start the host with function_id 71000; the same intent is then
		// used to build the activity.
		assertEquals(71000, intent.getIntExtra("function_id", 0));
		host = Robolectric.buildActivity(TradeTabHost_GGT.class, intent).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private TextView text(int id) {
		return (TextView) host.findViewById(id);
	}

	private void clickDialogButton(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Idling after the click lets the button's handler and any message it posts run before the
		// caller looks at the next dialog.
		dialog.getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Types the code into the shown form and waits for its quote. */
	private void enterCode(String code, String name) throws Exception {
		// Typing before the account spinner has its three entries would send the code before the
		// accounts are loaded, so the wait comes first.
		TestSupport.waitFor(() -> ((Spinner) host.findViewById(R.id.spinner_zqzh)).getCount() == 3);
		text(R.id.edit_stock_code).setText(code);
		// The name text is the sign that the quote for the code came back.
		TestSupport.waitFor(() -> name.equals(text(R.id.txt_stock_code_name).getText().toString()));
	}

	/** Buys 100 of 00700 at one step above the ask through the buy form; returns the text of the "委托已发送" dialog. */
	private String buy() throws Exception {
		enterCode("00700", "腾讯控股");
		// All four fields must be filled before the price and amount are read, since they come
		// from separate replies.
		TestSupport.waitFor(() -> text(R.id.txt_amount_available).getText().length() > 0
				&& text(R.id.txt_exchange_rate).getText().length() > 0 && text(R.id.txt_credit_available).getText().length() > 0
				&& text(R.id.txt_money_available).getText().length() > 0);
		assertEquals("380.200", text(R.id.edit_stock_price).getText().toString());
		assertEquals("200", text(R.id.txt_amount_available).getText().toString());
		assertEquals("1港元=0.9120元", text(R.id.txt_exchange_rate).getText().toString());
		// Starting from the ask of 380.200, one price step gives 380.400, and one amount step
		// takes the amount from 0 to 100; both values are then checked on the stored row.
		host.findViewById(R.id.button_trade_price_plus).performClick();
		host.findViewById(R.id.button_trade_amount_plus).performClick();
		host.findViewById(R.id.button_commit).performClick();
		return confirmAndWaitForNumber();
	}

	@Test
	public void buyOrderIsStoredAndShowsItsNumber() throws Exception {
		String sent = buy();
		Map<String, String> order = server.table("ggtorder").get(0);
		// The sent dialog's text must include the stored row's 193 value.
		assertTrue(sent.contains(order.get("193")));
		assertEquals("A123456789", order.get("190"));
		assertEquals("380.400", order.get("185"));
		assertEquals("100", order.get("186"));
		assertEquals("可撤单", order.get("1254"));
		// After a sent order, the form clears the code and resets the current price to ----.
		assertEquals("", text(R.id.edit_stock_code).getText().toString());
		assertEquals("----", text(R.id.tv_now_price).getText().toString());
	}

	@Test
	public void cancelTabListsTheOrderAndCancelsIt() throws Exception {
		buy();
		selectTab(0, 2);
		final android.widget.ListView list = (android.widget.ListView) host.findViewById(R.id.listview);
		// The wait asks for a non-null item as well as a count of one, so the check does not stop
		// early on an entry with no data.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 1 && list.getAdapter().getItem(0) != null);
		list.performItemClick(null, 0, 0);
		assertEquals("委托撤单", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The server marks the row as cancelled before this message appears, so the status is read
		// only after the wait.
		TestSupport.waitFor(() -> "撤单请求已发送！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertEquals("已撤单", server.table("ggtorder").get(0).get("1254"));
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// Confirming the sent dialog reloads the list, which comes back empty once the only order
		// is cancelled.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
	}

	private void selectTab(int main, int sub) {
		// The main bar is clicked before the sub bar, so the sub index is taken within the main
		// tab just chosen.
		host.mainTabBar.getChildAt(main).performClick();
		host.subTabBar.getChildAt(sub).performClick();
	}

	/** Confirms the shown confirmation and returns the text of the "委托已发送" dialog that follows. */
	private String confirmAndWaitForNumber() throws Exception {
		clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		// The latest dialog changes while the order is in flight, so the wait goes on until its
		// title is the sent one.
		TestSupport.waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("委托已发送"));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void voteAndActionDeclarationsComeBackWithNumbers() throws Exception {
		selectTab(1, 0);
		enterCode("00700", "腾讯控股");
		text(R.id.edit_action_code).setText("N2024");
		text(R.id.edit_yybh).setText("1");
		host.findViewById(R.id.button_declare_amount_plus).performClick();
		host.findViewById(R.id.button_declare_amount_plus).performClick();
		// Minus on an opposition amount of 0 leaves it at 0 rather than going negative.
		host.findViewById(R.id.button_opposition_amount_minus).performClick();
		host.findViewById(R.id.button_abandon_amount_plus).performClick();
		assertEquals("2", text(R.id.edit_declare_amount).getText().toString());
		assertEquals("0", text(R.id.edit_opposition_amount).getText().toString());
		host.findViewById(R.id.button_commit).performClick();
		assertEquals("投票申报", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(confirmAndWaitForNumber().contains(server.table("ggtdeclare").get(0).get("193")));
		assertEquals("3", server.table("ggtdeclare").get(0).get("186"));

		selectTab(1, 1);
		enterCode("00700", "腾讯控股");
		text(R.id.edit_action_code).setText("A01");
		text(R.id.edit_declare_amount).setText("500");
		host.findViewById(R.id.button_commit).performClick();
		assertEquals("公司行为申报", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(confirmAndWaitForNumber().contains(server.table("ggtdeclare").get(1).get("193")));
		assertEquals("500", server.table("ggtdeclare").get(1).get("186"));
		// A sent declaration clears the code, just as the order form does.
		assertEquals("", text(R.id.edit_stock_code).getText().toString());
		// a new code with no quote (无此证券): the declared stock is not offered again
		text(R.id.edit_stock_code).setText("99999");
		text(R.id.edit_action_code).setText("A01");
		text(R.id.edit_declare_amount).setText("500");
		commitExpectingToast("证券代码不正确！");
	}

	/** Opens the query screen of the buy form's menu label as the form starts it. */
	private GGTQueryActivity_Base openQuery(int labelId) {
		host.findViewById(labelId).performClick();
		// The click only starts an activity in the host, so the screen is built from the intent
		// that was started.
		Intent intent = shadowOf(host).getNextStartedActivity();
		return Robolectric.buildActivity(GGTQueryActivity_Base.class, intent).setup().get();
	}

	private int rows(GGTQueryActivity_Base query) {
		return ((android.widget.ListView) query.findViewById(R.id.listview)).getAdapter().getCount();
	}

	@Test
	public void orderQueryScreensListTheOrderInTheDatesPicked() throws Exception {
		buy();
		GGTQueryActivity_Base today = openQuery(R.id.tv_ggt_text1);
		assertEquals("当日委托", ((TextView) today.findViewById(R.id.title)).getText().toString());
		TestSupport.waitFor(() -> rows(today) == 1);
		RowItem row = (RowItem) ((android.widget.ListView) today.findViewById(R.id.listview)).getAdapter().getItem(0);
		assertEquals(server.table("ggtorder").get(0).get("193"), row.texts.get(0));
		assertEquals(ColorTheme.buyColor, (int) row.colors.get(0));
		obnonia.qlmobile.trade.ui.MessageCenter.getInstance().sendCommand("finish_activity");
		// The finish_activity command sent through MessageCenter must close an open query screen.
		assertTrue(today.isFinishing());

		GGTQueryActivity_Base history = openQuery(R.id.tv_ggt_text2);
		// Only the history screen shows the date buttons; with its default range it already finds
		// today's order.
		assertEquals(android.view.View.VISIBLE, history.findViewById(R.id.btn_date_start).getVisibility());
		TestSupport.waitFor(() -> rows(history) == 1);
		// DatePicker months start at 0, so (2000, 0, 31) is shown as 2000年01月31日; that range holds
		// no order, so the list empties.
		history.startDateListener.onDateSet(null, 2000, 0, 1);
		history.endDateListener.onDateSet(null, 2000, 0, 31);
		assertTrue(((TextView) history.findViewById(R.id.btn_date_end)).getText().toString().endsWith("2000年01月31日"));
		history.findViewById(R.id.btn_query).performClick();
		TestSupport.waitFor(() -> rows(history) == 0);
	}

	@Test
	public void queryErrorAfterTheFirstLoadIsShown() throws Exception {
		GGTQueryActivity_Base funds = openQuery(R.id.tv_ggt_text4);
		TestSupport.waitFor(() -> rows(funds) == 1);
		server.table("ggt").clear(); // the account's 港股通 is closed: the next query is refused
		funds.findViewById(R.id.btn_query).performClick();
		// the latest dialog is the login's progress until the refusal is shown
		TestSupport.waitFor(() -> "未开通港股通".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void applyStockCodeFillsTheMatchingForm() throws Exception {
		StockInfo stock = new StockInfo();
		stock.code = "00700";
		// Kind 1 fills the buy form and starts its quote, while 41 fills the declaration form's
		// code once that tab is shown.
		host.applyStockCode(1, stock);
		TestSupport.waitFor(() -> "腾讯控股".equals(text(R.id.txt_stock_code_name).getText().toString()));
		selectTab(1, 0);
		host.applyStockCode(41, stock);
		assertEquals("00700", text(R.id.edit_stock_code).getText().toString());
	}

	@Test
	public void sellFormOffersTheHoldingAtTheLastPrice() throws Exception {
		selectTab(0, 1);
		assertEquals("卖出", text(R.id.button_commit).getText().toString());
		enterCode("00700", "腾讯控股");
		// The sell form offers the holding of 1000 as available and takes the last price, 380.000,
		// instead of the ask.
		TestSupport.waitFor(() -> "1000".equals(text(R.id.txt_amount_available).getText().toString()));
		assertEquals("380.000", text(R.id.edit_stock_price).getText().toString());
	}

	private void commitExpectingToast(String toast) {
		host.findViewById(R.id.button_commit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void orderFormChecksCodePriceAndAmount() throws Exception {
		text(R.id.edit_stock_code).setText("0070");
		// A four-digit code fails first, before the amount or price is looked at.
		commitExpectingToast("股票代码不正确！");
		enterCode("00700", "腾讯控股");
		text(R.id.edit_trade_amount).setText("0");
		commitExpectingToast("委托数量为零！");
		text(R.id.edit_stock_price).setText("0");
		// With both the amount and the price at 0 the price toast is shown, so the price is
		// checked before the amount.
		commitExpectingToast("委托价格为零！");
		// 增强限价盘 sends no price: the zero price passes and the order takes the best ask
		((Spinner) host.findViewById(R.id.spinner_wtlb)).setSelection(1);
		// Idling lets the selection listener run before the price field is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("0", text(R.id.edit_stock_price).getText().toString());
		text(R.id.edit_trade_amount).setText("100");
		host.findViewById(R.id.button_commit).performClick();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("交易盘别：增强限价盘"));
		confirmAndWaitForNumber();
		// The stored price is the ask, 380.200, although the form held 0.
		assertEquals("380.200", server.table("ggtorder").get(0).get("185"));
	}

	@Test
	public void unknownCodeKeepsTheCodeAndClearsTheRest() throws Exception {
		enterCode("00700", "腾讯控股");
		text(R.id.edit_stock_code).setText("99999");
		// A cleared name is the sign that the reply for 99999 has arrived.
		TestSupport.waitFor(() -> text(R.id.txt_stock_code_name).getText().length() == 0);
		assertEquals("99999", text(R.id.edit_stock_code).getText().toString());
		assertEquals("----", text(R.id.tv_now_price).getText().toString());
		assertEquals("", text(R.id.edit_stock_price).getText().toString());
		// the stock of 00700 went with its quote: no order of it is offered
		text(R.id.edit_stock_price).setText("380.000");
		text(R.id.edit_trade_amount).setText("100");
		commitExpectingToast("股票代码不正确！");
	}

	@Test
	public void priceAndAmountStepByTheUnitsAndStopAtTheAvailable() throws Exception {
		host.findViewById(R.id.button_trade_amount_minus).performClick();
		assertEquals("0", text(R.id.edit_trade_amount).getText().toString());
		enterCode("00700", "腾讯控股");
		TestSupport.waitFor(() -> "200".equals(text(R.id.txt_amount_available).getText().toString()));
		host.findViewById(R.id.button_trade_price_plus).performClick();
		assertEquals("380.400", text(R.id.edit_stock_price).getText().toString());
		host.findViewById(R.id.button_trade_price_minus).performClick();
		host.findViewById(R.id.button_trade_price_minus).performClick();
		assertEquals("380.000", text(R.id.edit_stock_price).getText().toString());
		for (int i = 0; i < 3; i++) {
			host.findViewById(R.id.button_trade_amount_plus).performClick();
		}
		assertEquals("200", text(R.id.edit_trade_amount).getText().toString());
		text(R.id.edit_trade_amount).setText("");
		host.findViewById(R.id.btn_all).performClick();
		assertEquals("200", text(R.id.edit_trade_amount).getText().toString());
	}

	@Test
	public void declarationsRequireTheirFields() throws Exception {
		selectTab(1, 0);
		text(R.id.edit_stock_code).setText("0070");
		// The declaration checks go in a fixed order, code first and then the announcement and
		// proposal numbers. After that come the for amount and finally the quote of the stock;
		// each toast shows only once all the earlier checks pass.
		commitExpectingToast("证券代码不正确！");
		text(R.id.edit_stock_code).setText("99999");
		commitExpectingToast("公告编号为空！");
		text(R.id.edit_action_code).setText("N2024");
		commitExpectingToast("议案编号为空！");
		text(R.id.edit_yybh).setText("1");
		commitExpectingToast("请输入赞成数量！");
		text(R.id.edit_declare_amount).setText("1");
		text(R.id.edit_opposition_amount).setText("0");
		text(R.id.edit_abandon_amount).setText("0");
		// no quote of 99999 (无此证券) has come: no stock to confirm
		commitExpectingToast("证券代码不正确！");
		selectTab(1, 1);
		text(R.id.edit_stock_code).setText("00700");
		// The action form checks its action code before the amount, even for a code whose quote is
		// known.
		commitExpectingToast("行为代码为空！");
		text(R.id.edit_action_code).setText("A01");
		commitExpectingToast("请输入申报数量！");
	}

	@Test
	public void skipNextQueryFlagSkipsOneOrderListOnly() throws Exception {
		buy();
		selectTab(0, 2);
		final GGT_CancelOrder cancel = (GGT_CancelOrder) host.findViewById(R.id.Cancel_Order);
		TestSupport.waitFor(() -> cancel.rowItems.size() == 1);
		// The flag must be used up by a single call, which also empties the list shown.
		app.skipNextQuery = true;
		cancel.requestOrderList();
		assertFalse(app.skipNextQuery);
		assertEquals(0, cancel.listView.getCount()); // the list shown is emptied too
		// replies come in the order of the requests: a list asked by the skipped call would come before this one
		java.util.List<Integer> tags = new java.util.ArrayList<Integer>();
		app.setTradeHandler(new android.os.Handler(android.os.Looper.getMainLooper(), m -> tags.add(m.arg1)));
		// Tag 99 marks a request sent after the skipped call, so a list that was asked for would
		// come back before it in tags.
		app.tradeNet.request(2, 99);
		TestSupport.waitFor(() -> tags.contains(99));
		assertEquals(java.util.Arrays.asList(99), tags);
		assertEquals(0, cancel.rowItems.size());
		// A call made after the flag is cleared asks again, showing one loading row until the
		// single order returns.
		cancel.requestOrderList();
		assertEquals(1, cancel.listView.getCount()); // the loading row while asked
		TestSupport.waitFor(() -> cancel.rowItems.size() == 1);
	}
}
