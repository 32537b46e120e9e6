/*
 * Tests the margin account vote screen reached by function 2071. The form looks up the typed
 * security, picks a shareholder account and checks its inputs in a fixed order. It then sends the
 * vote after a confirmation dialog, and the vote shows up in the report reached from the screen's
 * own menu. Each test starts a server, logs in through VoteTestSupport and builds the screen from
 * the intent the host started.
 */
package obnonia.qlmobile.trade.rzrq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.ggt.GGTQueryActivity_Base;
import obnonia.qlmobile.trade.ui.RowItem;
import obnonia.qlmobile.trade.ui.VoteTestSupport;
import obnonia.qlmobile.ui.MainTabHost;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RR_Vote_ActivityTest {
	private StandInServer server;
	private RR_Vote_Activity screen;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		MainTabHost host = VoteTestSupport.login();
		host.openFunction(2071);
		screen = Robolectric.buildActivity(RR_Vote_Activity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		// Tests begin only once the account spinner holds its three entries.
		TestSupport.waitFor(() -> spinner(R.id.sp_gzdh).getCount() == 3);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private Spinner spinner(int id) {
		return (Spinner) screen.findViewById(id);
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String codeName() {
		return ((TextView) screen.findViewById(R.id.edit_code_name)).getText().toString();
	}

	@Test
	public void aMarginVoteIsReported() throws Exception {
		LinearLayout menu = (LinearLayout) screen.findViewById(R.id.ll_content);
		assertEquals(2, menu.getChildCount());
		menu.getChildAt(0).performClick();
		// The first menu entry's intent is kept and built only at the end, once the vote exists.
		Intent votes = shadowOf(screen).getNextStartedActivity();
		menu.getChildAt(1).performClick();
		Intent query = shadowOf(screen).getNextStartedActivity();
		assertEquals(GGTQueryActivity_Base.class.getName(), query.getComponent().getClassName());
		assertEquals(70601, query.getIntExtra("function_id", 0));
		assertEquals(2071, query.getIntExtra("Type", 0));
		type(R.id.et_code, "600000");
		TestSupport.waitFor(() -> codeName().equals("浦发银行"));
		// For 600000 the account spinner moves to position 1; for 000001 it stays at 0.
		assertEquals(1, spinner(R.id.sp_gzdh).getSelectedItemPosition());
		type(R.id.et_vote_motion, "1.00");
		type(R.id.et_metting_code, "2024001");
		spinner(R.id.sp_opinion).setSelection(1);
		// Spinner reports a selection through a posted callback. Idling lets it reach the screen
		// before commit, so the dialog shows 反对.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		screen.findViewById(R.id.btn_commit).performClick();
		// The confirmation lists, in this order: account, shareholder number, code with name,
		// motion, meeting, vote type, opinion and relation.
		VoteTestSupport.dialogShowing("资金账号：100001\n股东账号：A123456789\n投票代码：600000(浦发银行)\n投票议案：1.00\n"
				+ "大会代码：2024001\n投票类型：非累积投票\n表决意见：反对\n存在关系：不存在关联关系\n\n确认委托吗？")
				.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		VoteTestSupport.dialogShowing("委托请求已申报").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> screen.isFinishing());
		Map<String, String> vote = server.table("vote").get(0);
		// The server row keeps the shareholder number and the chosen opinion, under fields 190 and
		// 1164.
		assertEquals("A123456789", vote.get("190"));
		assertEquals("反对", vote.get("1164"));
		GGTQueryActivity_Base report = Robolectric.buildActivity(GGTQueryActivity_Base.class, votes).setup().get();
		ListView rows = (ListView) report.findViewById(R.id.listview);
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		// The meeting code is the second text of the report row.
		assertEquals("2024001", ((RowItem) rows.getAdapter().getItem(0)).texts.get(1));
	}

	@Test
	public void theFormChecksCodeMotionAndMeeting() throws Exception {
		// Missing inputs are reported one at a time as toasts: first the code, then the motion,
		// then the meeting.
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入证券代码！", ShadowToast.getTextOfLatestToast());
		type(R.id.et_code, "000001");
		TestSupport.waitFor(() -> codeName().equals("平安银行"));
		assertEquals(0, spinner(R.id.sp_gzdh).getSelectedItemPosition());
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入投票议案！", ShadowToast.getTextOfLatestToast());
		type(R.id.et_vote_motion, "1.00");
		screen.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入大会代码！", ShadowToast.getTextOfLatestToast());
		type(R.id.et_metting_code, "2024001");
		// Five digits clear the looked-up name.
		type(R.id.et_code, "00000");
		assertEquals("", codeName());
		screen.findViewById(R.id.btn_reset).performClick();
		assertEquals("", ((EditText) screen.findViewById(R.id.et_code)).getText().toString());
		type(R.id.et_code, "999999");
		type(R.id.et_vote_motion, "1.00");
		// An unknown code shows a dialog, and the motion typed after the code is cleared again.
		VoteTestSupport.dialogShowing("无此证券");
		assertEquals("", ((EditText) screen.findViewById(R.id.et_vote_motion)).getText().toString());
		// None of these attempts reaches the vote table.
		assertTrue(server.table("vote").isEmpty());
	}
}
