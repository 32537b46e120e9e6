/*
 * Drives InternetVoteActivity's voting form in Robolectric against a server that is started before
 * each test and closed after it. Each test logs in and opens the form from an Intent carrying
 * meetingID, stockCode and exchangeNum. That Intent is either built directly or taken from the tap
 * on the meeting list of GGTQueryActivity_Base. The test then clicks rows got from screen.adapter
 * and the commit and reset buttons, and reads results from the rows' VoteInfo items, the dialogs
 * and toasts, and the server's vote table.
 */
package obnonia.qlmobile.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.ggt.GGTQueryActivity_Base;
import obnonia.qlmobile.trade.model.VoteInfo;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class InternetVoteActivityTest {
	private StandInServer server;
	/**
	 * Set by open or openMeeting; row and item read it, so one of those must run first.
	 */
	private InternetVoteActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		VoteTestSupport.login();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/**
	 * Only the meeting id varies; aRefusedMeetingShowsTheServersText passes one the server
	 * refuses.
	 */
	private void open(String meetingId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternetVoteActivity.class)
				.putExtra("meetingID", meetingId).putExtra("stockCode", "600000").putExtra("exchangeNum", "1");
		screen = Robolectric.buildActivity(InternetVoteActivity.class, intent).setup().get();
	}

	/** Opens the meeting list as the margin vote's 大会查询 does, and taps its meeting. */
	private void openMeeting() throws Exception {
		Intent list = new Intent(RuntimeEnvironment.getApplication(), GGTQueryActivity_Base.class)
				.putExtra("function_id", 70601).putExtra("Type", 2071);
		GGTQueryActivity_Base meetings = Robolectric.buildActivity(GGTQueryActivity_Base.class, list).setup().get();
		ListView rows = (ListView) meetings.findViewById(R.id.listview);
		// The list fills asynchronously from the server, so the tap waits for its single meeting
		// row.
		TestSupport.waitFor(() -> rows.getAdapter().getCount() == 1);
		rows.performItemClick(null, 0, 0);
		// Robolectric records the started Intent instead of launching it, and the form is built
		// from that same Intent so the extras the list put in are the ones under test.
		Intent intent = shadowOf(meetings).getNextStartedActivity();
		assertEquals("2024001", intent.getStringExtra("meetingID"));
		screen = Robolectric.buildActivity(InternetVoteActivity.class, intent).setup().get();
		// Waits for all six vote rows and for the private queryItems field, read by reflection,
		// since the tests index rows 0 to 5 right away.
		TestSupport.waitFor(() -> screen.adapter.getCount() == 6
				&& ReflectionHelpers.getField(screen, "queryItems") != null);
	}

	/**
	 * Passes no convertView, so each call asks the adapter for a view of the item as it now
	 * stands.
	 */
	private View row(int position) {
		return screen.adapter.getView(position, null, (ListView) screen.findViewById(R.id.vote_listview));
	}

	private VoteInfo item(int position) {
		return (VoteInfo) screen.voteItems.get(position);
	}

	@Test
	public void votingEveryRowShowsEachRowsResult() throws Exception {
		openMeeting();
		row(0).findViewById(R.id.rb_vote_agree).performClick();
		row(1).findViewById(R.id.rb_vote_against).performClick();
		// Only rows 0 and 1 are clicked, yet item 2 already holds the against vote, and row 3
		// hides its count box and its radio group, so it takes no input.
		assertEquals("反对", item(2).inputValue);
		assertEquals(View.GONE, row(3).findViewById(R.id.et_vote_count).getVisibility());
		assertEquals(View.GONE, row(3).findViewById(R.id.rg_vote).getVisibility());
		((EditText) row(4).findViewById(R.id.et_vote_count)).setText("100");
		((EditText) row(5).findViewById(R.id.et_vote_count)).setText("50");
		screen.findViewById(R.id.btn_commit).performClick();
		VoteTestSupport.dialogShowing("请在报表中查看投票结果");
		// Every row succeeds except row 3, which had nothing to vote, so five rows reach the vote
		// table.
		String[] results = { "投票成功", "投票成功", "投票成功", "无需投票", "投票成功", "投票成功" };
		for (int i = 0; i < results.length; i++) {
			assertEquals(results[i], item(i).result);
		}
		assertEquals("投票成功", ((TextView) row(5).findViewById(R.id.tv_result)).getText().toString());
		assertEquals(5, server.table("vote").size());
		assertEquals("A123456789", server.table("vote").get(0).get("190"));
	}

	@Test
	public void rowsLeftWithoutAVoteAreNamedAndNothingIsSent() throws Exception {
		openMeeting();
		row(0).findViewById(R.id.rb_vote_agree).performClick();
		screen.findViewById(R.id.btn_commit).performClick();
		// Rows are counted from 1 in this message: row(1) is the second row.
		assertEquals("您还有第 2 行需要操作", ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.rb_vote_abstain).performClick();
		screen.findViewById(R.id.btn_commit).performClick();
		// Once the second row is filled, the third and fourth rows are not named, so the fifth,
		// the first count box, is.
		assertEquals("您还有第5行需要操作", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.btn_reset).performClick();
		assertEquals(null, item(0).inputValue);
		assertTrue(server.table("vote").isEmpty());
	}

	@Test
	public void aRefusedMeetingShowsTheServersText() throws Exception {
		open("2099999");
		VoteTestSupport.dialogShowing("无此股东大会");
		// xhdpi in @Config gives a density of 2, so 200 dp is 400 px.
		assertEquals(400, screen.dpToPx(200));
	}
}
