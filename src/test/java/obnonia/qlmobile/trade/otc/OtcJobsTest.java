/*
 * Drives each OTC job end to end as a user would: it opens the OTC tab host from the function
 * list, fills its forms, answers each dialog through confirm, and then checks both the screen and
 * the rows the server keeps. Each test starts from its own server and login, set up by
 * OtcTestBase. Order numbers such as 1003 and table indexes such as 2 are therefore the ones that
 * test produced.
 */
package obnonia.qlmobile.trade.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.view.otc.OTC_CancelOrder;
import obnonia.qlmobile.view.otc.OTC_QueryFxcp;

/** One test a job, as the app opens it, against the stand-in. */
public class OtcJobsTest extends OtcTestBase {
	/**
	 * Expiry that the evaluation success message must end with: today plus two years, written as
	 * eight digits for year, month and day. It is computed once, when the class loads.
	 */
	static final String DUE = LocalDate.now().plusYears(2).format(DateTimeFormatter.ofPattern("yyyyMMdd"));

	/** The header titles of the list opened last. */
	static CharSequence[] headers() {
		// Rows are compared against this so that each row carries exactly one text per column
		// header.
		return ((QLMobile) RuntimeEnvironment.getApplication()).currentHeaders;
	}

	@Test
	public void subscriptionIsSignedSentAndCancelled() throws Exception {
		TradeTabHost_OTC otc = openOtc();
		typeCode(otc, "A00002");
		assertEquals("100000.00", text(otc, R.id.simple_input_3));
		assertTrue(otc.findViewById(R.id.simple_input_2).isShown());
		setText(otc, R.id.simple_input_4, "10000");
		otc.findViewById(R.id.btn_commit).performClick();
		// For A00002 the commit opens the signing screen before any order dialog, while A00004 and
		// A00005 go straight to the confirmation dialog.
		TradeOTCContractActivity sign = started(otc, TradeOTCContractActivity.class);
		for (int step = 1; step <= 2; step++) {
			assertEquals("第" + step + "步(共2步)", text(sign, R.id.title));
			assertTrue("step " + step, !sign.findViewById(R.id.button_commit).isEnabled());
			((CheckBox) sign.findViewById(R.id.checkbox)).setChecked(true);
			sign.findViewById(R.id.button_commit).performClick();
		}
		// Signing ends with the server's serial number and the signing screen finishes. The order
		// itself is confirmed next, and its reply names order 1003.
		confirm("申请已提交,流水号:HT1001");
		assertTrue(sign.isFinishing());
		confirm("产品代码：A00002\n申购金额：10000");
		confirm("委托编号: 1003，委托已受理");
		// Field 212 of the account row drops by the 10000 subscribed, from 100000.00 to 90000.00.
		// The cancel below restores it.
		assertEquals("90000.00", server.find("funds", "fundAccount", "100001").get("212"));

		otc.mainTabBar.setSelectedButtonByIndex(1);
		// The same id, Cancel_Order, holds a different view on each main tab: the cancel list on
		// tab 1 and OTC_QueryFxcp on tab 2. The cast therefore depends on the selected tab.
		OTC_CancelOrder cancel = (OTC_CancelOrder) otc.findViewById(R.id.Cancel_Order);
		// the list holds the orders still 可撤单: 1001 and 1003, not 1002 (已成交)
		TestSupport.waitFor(() -> cancel.items.size() == 2);
		assertEquals("1003", ((RowItem) cancel.items.get(1)).texts.get(0));
		assertEquals(((RowItem) cancel.items.get(1)).texts.size(), headers().length);
		cancel.listView.performItemClick(null, 1, 1);
		confirm("委托编号：  1003\n机构代码：  J002\n产品代码：  A00002");
		confirm("撤单请求已发送！");
		TestSupport.waitFor(() -> cancel.items.size() == 1);
		assertEquals("100000.00", server.find("funds", "fundAccount", "100001").get("212"));
		// a skipped list request still empties the list shown
		((QLMobile) RuntimeEnvironment.getApplication()).skipNextQuery = true;
		// No wait follows, so the list must already be empty when the call returns.
		cancel.requestOrderList();
		assertEquals(0, cancel.listView.getCount());
	}

	@Test
	public void riskNoticeRetestsInTheEvaluationTab() throws Exception {
		TradeTabHost_OTC otc = openOtc();
		typeCode(otc, "A00004");
		setText(otc, R.id.simple_input_4, "1000");
		otc.findViewById(R.id.btn_commit).performClick();
		confirm("您确认委托吗？");
		confirm("您尚未进行该产品要求的风险测评");
		// The evaluation opens inside the OTC activity's own window, so the questions are looked
		// up from its decor view. Options 2, 1, 0 are expected to give 平衡型 with 50 points.
		answer(otc.getWindow().getDecorView(), 2, 1, 0);
		confirm("是否提交测评结果");
		TestSupport.waitFor(() -> message().equals("风险评测成功，级别为:平衡型。得分为:50\n到期日为:" + DUE));
		assertEquals("30", server.table("riskeval").get(2).get("evalType"));
	}

	@Test
	public void fundEvaluationOpensInTheContentArea() throws Exception {
		openFunction("基金风险测评");
		// Here the questions sit in the host's content area rather than in a new activity. Three
		// first options are expected to give 保守型 with 15 points.
		answer(host.contentViewLayout, 0, 0, 0);
		confirm("是否提交测评结果");
		TestSupport.waitFor(() -> message().startsWith("风险评测成功，级别为:保守型。得分为:15"));
		assertEquals("0", server.table("riskeval").get(2).get("evalType"));
	}

	@Test
	public void evaluationListCancelsARecord() throws Exception {
		TradeTabHost_OTC otc = openOtc();
		otc.mainTabBar.setSelectedButtonByIndex(2);
		OTC_QueryFxcp list = (OTC_QueryFxcp) otc.findViewById(R.id.Cancel_Order);
		TestSupport.waitFor(() -> list.rowItems.size() == 2);
		assertEquals(((RowItem) list.rowItems.get(0)).texts.size(), headers().length);
		list.listView.performItemClick(null, 0, 0);
		confirm("委托编号：  P1");
		confirm("撤单请求已发送！");
		TestSupport.waitFor(() -> list.rowItems.size() == 1);
		assertEquals("已撤销", server.table("riskeval").get(0).get("50"));
		// P1 back and cancelled elsewhere again: each query shows just the records the server has
		server.table("riskeval").get(0).put("50", "有效");
		list.sendRequest();
		TestSupport.waitFor(() -> list.rowItems.size() == 2);
		server.table("riskeval").get(0).put("50", "已撤销");
		list.sendRequest();
		TestSupport.waitFor(() -> list.rowItems.size() == 1);
	}

	@Test
	public void queryListsFillTheFormAndTakeDates() throws Exception {
		TradeTabHost_OTC otc = openOtc();
		otc.findViewById(R.id.tv_otc_text1).performClick();
		OTCQueryActivity_Base products = started(otc, OTCQueryActivity_Base.class);
		assertEquals("产品查询", text(products, R.id.title));
		TestSupport.waitFor(() -> products.mapList.size() == 5);
		products.listView.performItemClick(null, 1, 1);
		// Picking a product closes the picker and fills the code and name back into the form. The
		// name arrives later, hence the wait.
		assertTrue(products.isFinishing());
		TestSupport.waitFor(() -> text(otc, R.id.simple_input_1).equals("成长精选2号"));
		assertEquals("A00002", text(otc, R.id.simple_input_0));

		otc.findViewById(R.id.tv_otc_text3).performClick();
		OTCQueryActivity_Base orders = started(otc, OTCQueryActivity_Base.class);
		// The month argument is zero-based, as in DatePickerDialog's listener, so 0 is January and
		// 11 is December.
		orders.startDateSetListener.onDateSet(null, 2020, 0, 1);
		orders.findViewById(R.id.btn_query).performClick();
		TestSupport.waitFor(() -> orders.mapList.size() == 2);
		// a start after the end: the server's refusal is shown
		orders.endDateSetListener.onDateSet(null, 2019, 11, 31);
		orders.findViewById(R.id.btn_query).performClick();
		confirm("起始日期不能晚于结束日期");
	}

	@Test
	public void contractListOpensTheSigning() throws Exception {
		openFunction("电子合同");
		OTCQueryActivity_OTC_Contract contracts = started(host, OTCQueryActivity_OTC_Contract.class);
		TestSupport.waitFor(() -> contracts.mapList.size() == 2);
		assertEquals(((RowItem) contracts.itemList.get(0)).texts.size(), headers().length);
		contracts.listView.performItemClick(null, 0, 0);
		assertEquals("电子合同签署", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		confirm("1、基金合同\r\n2、风险揭示书");
		Intent sign = shadowOf(contracts).getNextStartedActivity();
		assertEquals(TradeOTCContractActivity.class.getName(), sign.getComponent().getClassName());
		assertEquals("A00002", sign.getStringExtra("cpdm"));
		// The agreement list passed to signing is field 1139 of the product's row, unchanged.
		assertEquals(server.find("otcproduct", "1177", "A00002").get("1139"), sign.getStringExtra("protocallist"));
	}
}
