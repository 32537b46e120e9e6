/*
 * Checks the trade login reached from the launcher. setUp starts the server and saves a phone
 * under TradeSMSActivity's section before MainTabHost is built. The test then types into the
 * TradeLoginActivity that the host's activityManager holds under 委托登录. It reads tradeLoggedIn and
 * tradeAccount on the QLMobile application, and checks which view fills the host.
 */
package obnonia.qlmobile.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.ui.MainTabHost;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TradeLoginTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		// With a phone already saved, the host holds the login screen from the start;
		// TradeSMSTest, which saves none, finds no 委托登录 screen until a code is checked.
		new SPHelper(RuntimeEnvironment.getApplication(), TradeSMSActivity.SP_SECTION)
				.putValue(TradeSMSActivity.SP_KEY_PHONE, "13800138000");
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** A wrong password shows the server's text; the right one fills the account and shows the function list, which Back returns to. */
	@Test
	public void loginShowsTheFunctionList() throws Exception {
		final MainTabHost host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		final TradeLoginActivity login = (TradeLoginActivity) host.activityManager.getActivity("委托登录");
		QLMobile app = (QLMobile) login.getApplication();
		((EditText) login.findViewById(R.id.edt_account)).setText("100001");
		((EditText) login.findViewById(R.id.edt_password)).setText("654321");
		login.findViewById(R.id.btn_login).performClick();
		// The answer comes asynchronously, so the test waits for the alert's message instead of
		// reading it at once.
		TestSupport.waitFor(() -> "密码错误".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		assertFalse(app.tradeLoggedIn);
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(() -> host.findViewById(R.id.function_list) != null);
		assertTrue(app.tradeLoggedIn);
		assertEquals("C100001", app.tradeAccount.customerId);
		assertTrue(host.findViewById(R.id.function_list) instanceof ListView);
		// a screen in the content area goes back to the function list
		TestSupport.openFunction(host, "新三板");
		// Opening a function replaces the function list in the host's content, and Back then
		// brings the list back rather than leaving the host.
		assertNull(host.findViewById(R.id.function_list));
		host.onBackPressed();
		assertTrue(host.findViewById(R.id.function_list) instanceof ListView);
	}
}
