/*
 * Checks the rules under the OTC jobs one at a time. It covers what the order form refuses before
 * sending, how plus, minus and all bound the amount, and that an evaluation needs all three
 * answers. It also covers the order of dialogs for a product riskier than the account,
 * redemption's own fields, and signing steps built from an agreement list.
 */
package obnonia.qlmobile.trade.otc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.minsheng.R;

/** The rules the OTC jobs rest on: amount checks, answer count, risk gate, agreement steps. */
public class OtcRulesTest extends OtcTestBase {
	@Test
	public void orderFormChecksCodeAndAmount() throws Exception {
		TradeTabHost_OTC otc = openOtc();
		otc.findViewById(R.id.btn_commit).performClick();
		assertEquals("产品代码不正确！", ShadowToast.getTextOfLatestToast());
		typeCode(otc, "A00001");
		otc.findViewById(R.id.btn_commit).performClick();
		assertEquals("输入金额不正确！", ShadowToast.getTextOfLatestToast());
		setText(otc, R.id.simple_input_4, "0");
		otc.findViewById(R.id.btn_commit).performClick();
		assertEquals("输入金额为零！", ShadowToast.getTextOfLatestToast());
		setText(otc, R.id.simple_input_4, "99500");
		otc.findViewById(R.id.iv_plus).performClick();
		// 99500 plus one step reads 100000, the available amount that btn_all later fills in.
		assertEquals("100000", text(otc, R.id.simple_input_4));
		setText(otc, R.id.simple_input_4, "600");
		otc.findViewById(R.id.iv_minus).performClick();
		// 600 minus one step reads 0, not a negative amount.
		assertEquals("0", text(otc, R.id.simple_input_4));
		otc.findViewById(R.id.btn_all).performClick();
		// btn_all copies the available amount with its two decimals, unlike plus and minus.
		assertEquals("100000.00", text(otc, R.id.simple_input_4));
	}

	@Test
	public void everyQuestionNeedsAnAnswer() throws Exception {
		openFunction("基金风险测评");
		answer(host.contentViewLayout, 1, 2);
		assertEquals("您还有题目没有选择", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void riskNoticeComesFirstAndRedemptionNeedsNoRiskData() throws Exception {
		TradeTabHost_OTC otc = openOtc();
		typeCode(otc, "A00005");
		setText(otc, R.id.simple_input_4, "1000");
		otc.findViewById(R.id.btn_commit).performClick();
		confirm("您确认委托吗？");
		assertEquals("提示", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		// After the order confirmation, a dialog titled 提示 warns that R4 is above the account's
		// 稳健型. Confirming it still places order 1003.
		confirm("该产品风险等级为R4，高于您的风险承受能力(稳健型)");
		confirm("委托编号: 1003");

		// Sub-tab 2 is redemption: its commit reads 赎回, so typeCode does not wait for risk data.
		// It shows simple_input_3 while hiding simple_input_2.
		otc.subTabBar.setSelectedButtonByIndex(2);
		typeCode(otc, "A00001");
		assertEquals("5000.00", text(otc, R.id.simple_input_3));
		assertTrue(otc.findViewById(R.id.simple_input_3).isShown() && !otc.findViewById(R.id.simple_input_2).isShown());
		otc.findViewById(R.id.btn_all).performClick();
		assertEquals("5000.00", text(otc, R.id.simple_input_4));
		setText(otc, R.id.simple_input_4, "1000");
		otc.findViewById(R.id.btn_commit).performClick();
		confirm("赎回金额：1000");
		confirm("委托编号: 1004");
		// Field 1174 of the holding drops by the 1000 redeemed, from 5000.00 to 4000.00.
		assertEquals("4000.00", server.find("otcholding", "1177", "A00001").get("1174"));
		// a holding whose available share is empty
		server.table("otcholding").add(new HashMap<String, String>(Map.of("fundAccount", "100001", "1177", "A00002", "1174", "")));
		// setText is used here rather than typeCode, which would wait for simple_input_3 to fill.
		setText(otc, R.id.simple_input_0, "A00002");
		TestSupport.waitFor(() -> text(otc, R.id.simple_input_1).equals("成长精选2号") && text(otc, R.id.simple_input_3).isEmpty());
	}

	@Test
	public void stepsFollowTheAgreementList() {
		// Three agreements are separated by |, and their fields by commas. The second entry's last
		// field is empty.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TradeOTCContractActivity.class)
				.putExtra("function_id", 52000).putExtra("selectedPosition", 10)
				.putExtra("protocalListInfo", "P1,甲,1,1,about:blank|P2,乙,1,1,|P3,丙,1,1,about:blank");
		TradeOTCContractActivity sign = Robolectric.buildActivity(TradeOTCContractActivity.class, intent).setup().get();
		assertEquals("第1步(共3步)", text(sign, R.id.title));
		assertTrue(!sign.findViewById(R.id.button_commit).isEnabled());
		((CheckBox) sign.findViewById(R.id.checkbox)).setChecked(true);
		sign.findViewById(R.id.button_commit).performClick();
		assertEquals("第2步(共3步)", text(sign, R.id.title));
		// Step 2 is passed without ticking the box again, and step 3 then starts with commit
		// disabled.
		sign.findViewById(R.id.button_commit).performClick();
		assertEquals("第3步(共3步)", text(sign, R.id.title));
		assertTrue(!sign.findViewById(R.id.button_commit).isEnabled());
		sign.findViewById(R.id.button_reset).performClick();
		assertEquals("第1步(共3步)", text(sign, R.id.title));
	}
}
