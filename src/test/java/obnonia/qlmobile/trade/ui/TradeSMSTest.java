/*
 * Tests TradeSMSActivity, the phone check MainTabHost holds under 交易短信验证. A code is asked for a
 * phone, read from the server's sms table and typed back. After that the host shows its 委托登录
 * screen and the phone is saved. Wrong phones and codes end in toasts. The last test points the
 * trade address at a local socket that accepts but never answers, to see the timeout and
 * disconnect dialogs.
 */
package obnonia.qlmobile.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.ui.MainTabHost;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TradeSMSTest {
	private static final String PHONE = "13800138000";
	private StandInServer server;
	private MainTabHost host;
	private TradeSMSActivity sms;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		sms = (TradeSMSActivity) host.activityManager.getActivity("交易短信验证");
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private void type(int id, String text) {
		((EditText) sms.findViewById(id)).setText(text);
	}

	private void click(int id) {
		sms.findViewById(id).performClick();
	}

	/**
	 * String.valueOf turns a missing title into "null", so equals can compare it with no null
	 * check.
	 */
	private String dialogTitle() {
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** The launcher shows the SMS form; the code from the stand-in shows the login and saves the phone. */
	@Test
	public void codeShowsTheLogin() throws Exception {
		type(R.id.edit_sms_1, PHONE);
		click(R.id.btn_sms_1);
		TestSupport.waitFor(() -> server.find("sms", "phone", PHONE) != null);
		type(R.id.edit_sms_2, server.find("sms", "phone", PHONE).get("code"));
		// The click sits inside the wait, so it is repeated at each check until the login screen
		// exists.
		TestSupport.waitFor(() -> {
			click(R.id.btn_sms_qualify);
			return host.activityManager.getActivity("委托登录") != null;
		});
		// The login screen's window is the first child of the host's content area, so it is the
		// one shown.
		assertEquals(host.activityManager.getActivity("委托登录").getWindow().getDecorView(),
				host.contentViewLayout.getChildAt(0));
		assertEquals(PHONE, new SPHelper(sms, TradeSMSActivity.SP_SECTION).getValue(TradeSMSActivity.SP_KEY_PHONE));
	}

	@Test
	public void phoneFormAndCodeCheck() throws Exception {
		click(R.id.btn_sms_1);
		// These toasts are asserted right after the click, with no wait.
		assertEquals("手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_sms_1, "12800138000");
		click(R.id.btn_sms_1);
		assertEquals("手机号码不正确！", ShadowToast.getTextOfLatestToast());
		type(R.id.edit_sms_2, "0"); // no code was sent
		click(R.id.btn_sms_qualify);
		assertEquals("你的短信验证码输入不正确", ShadowToast.getTextOfLatestToast());
		assertNull(host.activityManager.getActivity("委托登录"));
		type(R.id.edit_sms_1, "17700138000"); // any second digit from 3 to 9
		click(R.id.btn_sms_1);
		TestSupport.waitFor(() -> server.find("sms", "phone", "17700138000") != null);
	}

	/** A server that never answers: timeout dialog; a server gone: disconnect dialog, and no timeout after it. */
	@Test
	public void timeoutAndDisconnectReachTheScreen() throws Exception {
		// Port 0 lets the system choose a free port; the socket accepts connections but never
		// writes, so the app's request goes unanswered.
		try (ServerSocket silent = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// Sends trade traffic to that socket through the settings TradeNet reads.
			new SPHelper(sms, TradeNet.SETTINGS).putValue("trade", "127.0.0.1:" + silent.getLocalPort());
			type(R.id.edit_sms_1, PHONE);
			click(R.id.btn_sms_1);
			// accept blocks until the app connects, so the test goes on only once the request is
			// on its way.
			Socket first = silent.accept();
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // connected, code asked
			// Runs 16 seconds of main-looper time at once, enough for the request's timer to fire,
			// without waiting in real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
			assertEquals(sms.getString(R.string.trade_timeout_title), dialogTitle());

			click(R.id.btn_sms_1);
			Socket second = silent.accept();
			TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			// Closing the second connection from this side is the disconnect the screen must
			// report.
			second.close();
			String disconnect = sms.getString(R.string.trade_disconnect_title);
			TestSupport.waitFor(() -> disconnect.equals(dialogTitle()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
			// The disconnect dialog stays on top after the clock runs on, so the ended request
			// left no timer to show a timeout.
			assertEquals(disconnect, dialogTitle());
			// first stays open to the end so it cannot cause a second disconnect during the test.
			first.close();
		}
	}
}
