package obnonia.qlmobile.trade.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.app.QLMobile;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.ui.MainTabHost;

/** Logs in to the stand-in (account 100001) through the launcher, and reads the dialogs of the vote and client data screens. */
public class VoteTestSupport {
	public static MainTabHost login() throws Exception {
		QLMobile app = (QLMobile) RuntimeEnvironment.getApplication();
		new SPHelper(app, TradeSMSActivity.SP_SECTION).putValue(TradeSMSActivity.SP_KEY_PHONE, "13800138000");
		MainTabHost host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		TradeLoginActivity login = (TradeLoginActivity) host.activityManager.getActivity("委托登录");
		((EditText) login.findViewById(R.id.edt_account)).setText("100001");
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		TestSupport.waitFor(() -> app.tradeLoggedIn);
		assertTrue(app.tradeLoggedIn);
		return host;
	}

	/** Waits for a showing alert dialog with the message, and returns it. */
	public static AlertDialog dialogShowing(String message) throws InterruptedException {
		TestSupport.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
