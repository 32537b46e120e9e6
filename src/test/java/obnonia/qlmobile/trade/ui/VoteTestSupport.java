/*
 * Two static helpers that hold no state: login hands back the MainTabHost from TestSupport.logIn,
 * and dialogShowing returns the alert it waited for so tests can press its buttons.
 */
package obnonia.qlmobile.trade.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.ui.MainTabHost;

/** Logs in to the stand-in (account 100001) through the launcher, and reads the dialogs of the vote and client data screens. */
public class VoteTestSupport {
	public static MainTabHost login() throws Exception {
		return TestSupport.logIn();
	}

	/** Waits for a showing alert dialog with the message, and returns it. */
	public static AlertDialog dialogShowing(String message) throws InterruptedException {
		TestSupport.waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest dialog is fetched anew at each check, and a null or hidden dialog counts
			// as not yet shown.
			return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
