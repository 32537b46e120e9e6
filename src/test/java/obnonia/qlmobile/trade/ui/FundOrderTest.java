/*
 * Runs the LOF fund forms and the 协议转让 agreement forms in the host's content area, together with
 * the two cancel lists that go with them. Each form is opened by title from the function list. A
 * test waits for the form's account spinner and for the quote or fund data of the typed code
 * before acting. Commits pass through a confirmation dialog and a result dialog, both handled by
 * confirm. The tests then check the server's order tables, the funds row of account 100001, and
 * what the lists show after a cancel or refresh.
 */
package obnonia.qlmobile.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.config.MenuItem;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.otc.OTCQueryActivity_Base;
import obnonia.qlmobile.ui.MainTabHost;
import obnonia.qlmobile.view.fund.Fund_QueryFxcp;
import stubs.StandInServer;

/** The LOF and 协议转让 forms and the two order lists, opened from the function list, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundOrderTest {
	private StandInServer server;
	private MainTabHost host;

	@Before
	public void logIn() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		host = TestSupport.logIn();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Taps the entry of the function list with the title. */
	private View open(String title) throws Exception {
		// The function list is shown first, so a title can be opened even while another form fills
		// the content area.
		host.showFunctionList();
		TestSupport.openFunction(host, title);
		TestSupport.waitFor(() -> true);
		// The opened form is taken as the first child of the content area.
		return host.contentViewLayout.getChildAt(0);
	}

	private static void type(View form, int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private static String text(View form, int id) {
		return ((TextView) form.findViewById(id)).getText().toString();
	}

	private static AlertDialog dialog() {
		// Returns the latest dialog of any kind, or null before any dialog. A ProgressDialog is an
		// AlertDialog too, so the cast holds for it.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message(Dialog dialog) {
		return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
	}

	/** Confirms the latest dialog and waits for the next one. */
	private static AlertDialog confirm() throws Exception {
		final Dialog asked = dialog();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog shown before the click is kept, so the wait cannot end on that same dialog.
		// It ends on the next one once that one shows.
		TestSupport.waitFor(() -> dialog() != asked && dialog().isShowing());
		return dialog();
	}

	/** The 协议转让 form with the quote of 430002 and its caps loaded. */
	private View gfFormWithQuote(String title) throws Exception {
		final View form = open(title);
		// The code is typed only once the account spinner has entries.
		TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.trade_sp_gddm)).getCount() > 0);
		type(form, R.id.trade_edit_zqdm, "430002");
		// More than one character is required, so a one-character value such as 0 does not count
		// as loaded.
		TestSupport.waitFor(() -> text(form, R.id.trade_edit_kmsl).length() > 1);
		return form;
	}

	private List<Map<String, String>> orders() {
		return server.table("transferorder");
	}

	private String funds() {
		return server.find("funds", "fundAccount", "100001").get("212");
	}

	@Test
	public void agreementFormShowsQuoteAndCapsTheQuantity() throws Exception {
		View form = gfFormWithQuote("协议定价委托");
		assertEquals("示范科技", text(form, R.id.trade_edit_zqdm_text));
		assertEquals("8.00", text(form, R.id.trade_edit_sbjg));
		assertEquals("100000.00", text(form, R.id.trade_edit_kyzj));
		// 12500 matches 100000.00 divided by the price 8.00.
		assertEquals("12500", text(form, R.id.trade_edit_kmsl));
		form.findViewById(R.id.btn_all).performClick();
		assertEquals("12500", text(form, R.id.trade_edit_sbsl));
		type(form, R.id.trade_edit_sbsl, "12450");
		form.findViewById(R.id.iv_amount_plus).performClick();
		// 12450 plus one step stops at the cap of 12500.
		assertEquals("12500", text(form, R.id.trade_edit_sbsl));
		form.findViewById(R.id.iv_price_plus).performClick();
		// The price step is 0.01, so 8.00 becomes 8.01.
		assertEquals("8.01", text(form, R.id.trade_edit_sbjg));
	}

	@Test
	public void agreementBuyComesBackWithItsNumberAndItsCancelLeavesTheList() throws Exception {
		View form = gfFormWithQuote("协议定价委托");
		type(form, R.id.trade_edit_sbsl, "1000");
		form.findViewById(R.id.btn_commit).performClick();
		assertTrue(message(dialog()).contains("示范科技"));
		// confirm accepts the summary and returns the result dialog, titled 委托已发送.
		assertEquals("委托已发送", String.valueOf(shadowOf(confirm()).getTitle()));
		assertEquals("委托编号: 10001，委托已受理", message(dialog()));
		assertEquals("0123456789", orders().get(0).get("190"));
		assertEquals("1000", orders().get(0).get("360"));
		// The code field is cleared after a successful order.
		assertEquals("", text(form, R.id.trade_edit_zqdm));
		// 1000 at 8.00 costs 8000, so the funds fall from 100000.00 to 92000.00. The cancel below
		// brings them back.
		assertEquals("92000.00", funds());
		final View list = open("报价转让撤单");
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// A non-null item means the loading row has been replaced by the order.
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getAdapter().getItem(0) != null);
		rows.performItemClick(null, 0, 0);
		assertEquals("委托撤单", String.valueOf(shadowOf(dialog()).getTitle()));
		assertTrue(message(dialog()).contains("委托编号：  10001"));
		assertEquals("委托撤单已发送", message(confirm()));
		// The result dialog is also dismissed, and the wait then needs both the server status and
		// the emptied list.
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> "cancelled".equals(orders().get(0).get("status")) && rows.getAdapter().getCount() == 0);
		assertEquals("100000.00", funds());
	}

	/** The LOF form of the title with the fund 160105 and its available amount loaded. */
	private View lofFormWithFund(String title) throws Exception {
		final View form = open(title);
		TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.trade_sp_gddm)).getCount() > 0);
		type(form, R.id.trade_edit_jjdm, "160105");
		// 赎回 shows "0" until its query answers: wait for the answer
		TestSupport.waitFor(() -> !text(form, R.id.trade_edit_ksje).matches("0?"));
		return form;
	}

	@Test
	public void lofFormShowsTheFundAndCapsTheAmount() throws Exception {
		View form = lofFormWithFund("LOF申购");
		assertEquals("稳健LOF", text(form, R.id.trade_edit_jjmc));
		assertEquals("1.2400", text(form, R.id.trade_edit_zrjz));
		assertEquals("1.0000", text(form, R.id.trade_edit_dtjz));
		assertEquals("100000.00", text(form, R.id.trade_edit_ksje));
		type(form, R.id.trade_edit_sgje, "99950");
		form.findViewById(R.id.iv_plus).performClick();
		// 99950 plus one step stops at the available 100000.
		assertEquals("100000", text(form, R.id.trade_edit_sgje));
		type(form, R.id.trade_edit_sgje, "200000");
		form.findViewById(R.id.btn_commit).performClick();
		// An amount over the available funds passes the form and is refused only after the
		// confirmation, and no order is recorded.
		assertEquals("可用资金不足", message(confirm()));
		assertTrue(server.table("fundorder").isEmpty());
		type(form, R.id.trade_edit_jjdm, "16010");
		type(form, R.id.trade_edit_sgje, "100");
		form.findViewById(R.id.btn_commit).performClick();
		// A five-digit code is rejected by the form itself, with a toast.
		assertEquals("基金代码不正确！", ShadowToast.getTextOfLatestToast());
		// a menu of one item for the 赎回 form
		List<MenuItem> menu = ((QLMobile) host.getApplication()).menuConfig.getMenuItems(15011);
		// subList().clear() removes items from the list menuConfig holds. The 赎回 form built next
		// therefore sees one item, and its first link reads 委托查询.
		menu.subList(1, menu.size()).clear();
		View redeem = lofFormWithFund("LOF赎回");
		assertEquals("20001", text(redeem, R.id.trade_edit_ksje));
		assertEquals("委托查询", text(redeem, R.id.tv_otc_text1));
	}

	/** A commit before the quote (fund) of the typed code has come is refused, also after a reset. */
	@Test
	public void formsWaitForTheQuoteOfTheTypedCode() throws Exception {
		final View lof = lofFormWithFund("LOF申购");
		// After the reset the form holds no fund, and 430002 is the code the agreement forms
		// quote. The commit made right after typing is refused without a dialog.
		lof.findViewById(R.id.btn_reset).performClick();
		type(lof, R.id.trade_edit_jjdm, "430002");
		type(lof, R.id.trade_edit_sgje, "100");
		lof.findViewById(R.id.btn_commit).performClick();
		assertEquals("基金代码不正确！", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog() == null || !dialog().isShowing());
		TestSupport.waitFor(() -> text(lof, R.id.trade_edit_ksje).length() > 0); // its replies land before the next form
		final View form = open("协议定价委托");
		TestSupport.waitFor(() -> ((Spinner) form.findViewById(R.id.trade_sp_gddm)).getCount() > 0);
		type(form, R.id.trade_edit_zqdm, "430002");
		type(form, R.id.trade_edit_sbjg, "8.00");
		type(form, R.id.trade_edit_sbsl, "100");
		form.findViewById(R.id.btn_commit).performClick();
		// Two toasts in all: the LOF refusal and this one, because the quote for 430002 has not
		// arrived when commit is pressed.
		assertEquals(2, ShadowToast.shownToastCount());
		assertTrue(dialog() == null || !dialog().isShowing());
	}

	@Test
	public void mergeShowsItsMaximumAndGoesOutAsMerge() throws Exception {
		final View form = lofFormWithFund("基金盘后拆分合并");
		assertEquals("20000", text(form, R.id.trade_edit_ksje));
		((Spinner) form.findViewById(R.id.trade_sp_czlx)).setSelection(1);
		// Position 1 of the operation spinner switches the form to merge, which changes the button
		// text, the label and the maximum.
		TestSupport.waitFor(() -> "合并".equals(text(form, R.id.btn_commit)));
		// The maximum drops from 20000 at position 0 to 4000 for merge.
		assertEquals("4000", text(form, R.id.trade_edit_ksje));
		assertEquals("合并份额", text(form, R.id.trade_sgje_text));
		type(form, R.id.trade_edit_sgje, "4000");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("基金盘后合并", String.valueOf(shadowOf(dialog()).getTitle()));
		assertEquals("委托已发送", String.valueOf(shadowOf(confirm()).getTitle()));
		// The order is recorded with 合并 in field 21, and the position rows 150100 and 150101 are
		// both updated.
		assertEquals("合并", server.table("fundorder").get(0).get("21"));
		assertEquals("1000.00", server.find("position", "183", "150100").get("212"));
		assertEquals("0.00", server.find("position", "183", "150101").get("212"));
	}

	@Test
	public void lofSubscriptionComesBackWithItsNumberAndItsCancelLeavesTheList() throws Exception {
		View form = lofFormWithFund("LOF申购");
		type(form, R.id.trade_edit_sgje, "5000");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("LOF申购", String.valueOf(shadowOf(dialog()).getTitle()));
		assertTrue(message(dialog()).contains("稳健LOF"));
		assertEquals("委托已发送", String.valueOf(shadowOf(confirm()).getTitle()));
		// The first LOF order of a test is numbered 20001.
		assertEquals("委托编号: 20001，委托已受理", message(dialog()));
		Map<String, String> order = server.table("fundorder").get(0);
		assertEquals("160105", order.get("8"));
		assertEquals("0123456789", order.get("20"));
		assertEquals("5000", order.get("48"));
		assertEquals("申购", order.get("21"));
		assertEquals("95000.00", funds());
		// The fund code is cleared after the order.
		assertEquals("", text(form, R.id.trade_edit_jjdm));
		assertEquals("委托查询", text(form, R.id.tv_otc_text1));
		form.findViewById(R.id.tv_otc_text1).performClick();
		Intent query = shadowOf(host).getNextStartedActivity();
		assertEquals(OTCQueryActivity_Base.class.getName(), query.getComponent().getClassName());
		assertEquals(15003, query.getIntExtra("function_id", 0));
		// The form's query link starts OTCQueryActivity_Base from the host, with function 15003
		// and type 10.
		assertEquals(10, query.getIntExtra("Type", 0));
		final View list = open("基金撤单");
		final ListView rows = (ListView) list.findViewById(R.id.listview);
		// while it loads, the list shows one "loading" row that holds no order
		TestSupport.waitFor(() -> rows.getAdapter().getItem(0) != null);
		rows.performItemClick(null, 0, 0);
		assertEquals("撤单确认", String.valueOf(shadowOf(dialog()).getTitle()));
		assertTrue(message(dialog()).contains("委托编号：  20001"));
		assertTrue(message(dialog()).contains("基金名称：  稳健LOF"));
		// confirm accepts the cancel dialog and returns the reply. The reply is then dismissed
		// before waiting for the empty list.
		assertEquals("撤单请求已发送！", message(confirm()));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals("已撤销", server.table("fundorder").get(0).get("50"));
		// Cancelling returns the 5000 to the funds, taking them from 95000.00 back to 100000.00.
		assertEquals("100000.00", funds());
	}

	@Test
	public void agreementTypesAskForTheirFields() throws Exception {
		View form = gfFormWithQuote("协议互报成交确认");
		// Only 互报 asks for the counterpart's shareholder number; 成交确认 hides that row.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_trade_dsgdh).getVisibility());
		type(form, R.id.trade_edit_sbsl, "100");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("约定序号为空", ShadowToast.getTextOfLatestToast());
		type(form, R.id.trade_edit_ydxu, "1234567");
		form.findViewById(R.id.btn_commit).performClick();
		// For 互报 the number must stay below one million, and for 成交确认 above it, so 123 and 1234567
		// swap roles between the two forms.
		assertEquals("约定序号必须小于一百万", ShadowToast.getTextOfLatestToast());
		type(form, R.id.trade_edit_ydxu, "123");
		type(form, R.id.trade_edit_dsxw, "000123");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("对手股东号为空", ShadowToast.getTextOfLatestToast());
		host.showFunctionList();
		form = gfFormWithQuote("协议成交确认");
		assertEquals(View.GONE, form.findViewById(R.id.ll_trade_dsgdh).getVisibility());
		type(form, R.id.trade_edit_sbsl, "100");
		type(form, R.id.trade_edit_ydxu, "123");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("约定序号必须大于一百万", ShadowToast.getTextOfLatestToast());
		type(form, R.id.trade_edit_ydxu, "1234567");
		type(form, R.id.trade_edit_dsxw, "000123");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("委托已发送", String.valueOf(shadowOf(confirm()).getTitle()));
		// The accepted number is stored in field 1103.
		assertEquals("1234567", orders().get(0).get("1103"));
	}

	/** A refresh that finds fewer orders (one cancelled elsewhere) shows only those. */
	@Test
	public void fundListRefreshDropsOrdersGoneElsewhere() throws Exception {
		// Two subscriptions, of 1000 and 2000, each confirmed through its dialog.
		for (String amount : new String[] { "1000", "2000" }) {
			View form = lofFormWithFund("LOF申购");
			type(form, R.id.trade_edit_sgje, amount);
			form.findViewById(R.id.btn_commit).performClick();
			confirm();
		}
		final Fund_QueryFxcp list = (Fund_QueryFxcp) open("基金撤单");
		final ListAdapter rows = list.listView.getAdapter();
		// The two orders are 20001 and 20002. The wait also needs the second item to be non-null,
		// so the loading row is past.
		TestSupport.waitFor(() -> rows.getCount() == 2 && rows.getItem(1) != null);
		server.table("fundorder").get(0).put("50", "已撤销"); // cancelled elsewhere
		list.refresh();
		// The last item being non-null marks the end of the reload.
		TestSupport.waitFor(() -> rows.getItem(rows.getCount() - 1) != null);
		assertEquals(1, rows.getCount());
		assertTrue(((RowItem) rows.getItem(0)).texts.contains("20002"));
	}

	/** The 报价转让撤单 list: a skipped query empties the list view too; the cancel's result ends its progress. */
	@Test
	public void agreementListSkipsAQueryAndEndsTheCancelProgress() throws Exception {
		View form = gfFormWithQuote("协议定价委托");
		type(form, R.id.trade_edit_sbsl, "1000");
		form.findViewById(R.id.btn_commit).performClick();
		confirm();
		final TradeQueryNotFullScreen list = (TradeQueryNotFullScreen) open("报价转让撤单");
		// Waits for the real order row rather than the loading row.
		TestSupport.waitFor(() -> list.listView.getCount() == 1 && list.listView.getItemAtPosition(0) != null);
		QLMobile app = (QLMobile) host.getApplication();
		app.skipNextQuery = true;
		list.requestData();
		assertEquals(0, list.listView.getCount());
		list.requestData();
		assertEquals(1, list.listView.getCount()); // the loading row while asked
		TestSupport.waitFor(() -> list.listView.getCount() == 1 && list.listView.getItemAtPosition(0) != null);
		app.currentActivity = host; // as once the margin vote screen has opened: the cancel shows a progress
		list.listView.performItemClick(null, 0, 0);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The cancel shows a ProgressDialog. The wait ends only once the server has the cancel and
		// that progress dialog is gone.
		TestSupport.waitFor(() -> dialog() instanceof ProgressDialog);
		final Dialog progress = dialog();
		TestSupport.waitFor(() -> "cancelled".equals(orders().get(0).get("status")) && !progress.isShowing());
	}

	@Test
	public void refusedFundListIsNotAskedAgain() throws Exception {
		final AtomicInteger calls = new AtomicInteger();
		// Every request with function 52063 is counted and answered with an error, and opening the
		// list is what sends it.
		server.register(52063, (session, request) -> {
			calls.incrementAndGet();
			return StandInServer.Reply.error("查询失败");
		});
		open("基金撤单");
		TestSupport.waitFor(() -> dialog() != null && "查询失败".equals(message(dialog())));
		// The pause gives a repeated request time to arrive; the count must still be one
		// afterwards.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals(1, calls.get());
	}
}
