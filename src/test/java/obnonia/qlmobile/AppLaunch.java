/*
 * Drives the real launch screens by hand and prints a text dump of the window after each step,
 * instead of asserting anything. launch fills the SMS verification page and then the login page
 * from system properties; each page is only acted on when its activity exists and its first
 * property is set. step clicks a button, pumps the main looper for about two seconds and calls
 * show; show walks the decor view through texts and adds the latest dialog and toast.
 */
package obnonia.qlmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.ui.MainTabHost;

/**
 * Launches the app on the host against the stand-in of the README (default ports) and prints what each step
 * shows. Run only when named: mvn -q test -Dtest=AppLaunch [-Dphone=.. -Dcode=.. -Daccount=.. -Dpassword=..]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {
	private MainTabHost host;

	@Test
	public void launch() throws Exception {
		TestSupport.prepareHost(RuntimeEnvironment.getApplication());
		// The host must already be prepared, because setup starts the embedded activities through
		// LocalActivityManager.
		host = Robolectric.buildActivity(MainTabHost.class).setup().get();
		show("launch");
		Activity sms = host.activityManager.getActivity("交易短信验证");
		// The SMS button is clicked only when a phone was given, and the qualify button only when
		// a code was given as well.
		if (sms != null && type(sms, R.id.edit_sms_1, "phone")) {
			step(sms, R.id.btn_sms_1);
			if (type(sms, R.id.edit_sms_2, "code")) {
				step(sms, R.id.btn_sms_qualify);
			}
		}
		Activity login = host.activityManager.getActivity("委托登录");
		// When no password property is set, the password field is still filled with null and the
		// login button is clicked anyway.
		if (login != null && type(login, R.id.edt_account, "account")) {
			type(login, R.id.edt_password, "password");
			step(login, R.id.btn_login);
		}
	}

	private static boolean type(Activity activity, int id, String property) {
		// An absent property sets the field to null rather than skipping it; the return value
		// tells the caller whether a value was given.
		String value = System.getProperty(property);
		((EditText) activity.findViewById(id)).setText(value);
		return value != null;
	}

	/** Clicks, lets the stand-in's replies arrive and shows the screen. */
	private void step(Activity activity, int button) throws InterruptedException {
		String name = "after " + ((TextView) activity.findViewById(button)).getText();
		activity.findViewById(button).performClick();
		// Forty rounds of idling plus 50 ms sleeps give replies from network threads about two
		// seconds to post back to the main looper before the screen is read.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		show(name);
	}

	private void show(String step) {
		StringBuilder out = new StringBuilder("\n== " + step + " ==\n");
		texts(host.getWindow().getDecorView(), out);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may be one already dismissed, so it is printed only while it is still
		// showing.
		if (dialog != null && dialog.isShowing()) {
			out.append("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + "\n");
		}
		if (ShadowToast.getLatestToast() != null) {
			out.append("toast: " + ShadowToast.getTextOfLatestToast() + "\n");
		}
		// Resetting the toast record keeps the same toast from being printed again after the next
		// step.
		ShadowToast.reset();
		System.out.print(out);
	}

	private static void texts(View view, StringBuilder out) {
		// Hidden views and all their children are skipped.
		if (!view.isShown()) {
			return;
		} else if (view instanceof EditText) {
			EditText edit = (EditText) view;
			out.append("[" + (edit.length() > 0 ? edit.getText() : edit.getHint() + "…") + "]\n");
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			out.append(((TextView) view).getText() + "\n");
		} else if (view instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view;
			out.append("list of " + list.getCount() + " entries\n");
			for (int i = 0; i < list.getCount(); i++) {
				out.append("  " + list.getItemAtPosition(i) + "\n");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
