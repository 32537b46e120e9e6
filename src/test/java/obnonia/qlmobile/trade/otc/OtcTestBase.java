/*
 * Shared setup for the OTC tests: each test gets its own server and login. The helpers wrap the
 * moves the tests repeat: following a started intent into the next activity, typing a product code
 * and waiting for its data, reading and answering dialogs, and filling in the evaluation
 * questions. All waits go through TestSupport.waitFor.
 */
package obnonia.qlmobile.trade.otc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.ui.MainTabHost;
import stubs.StandInServer;

/** Starts the stand-in, logs in as 100001 through the launcher, and opens the OTC screens as the app does. */
@RunWith(RobolectricTestRunner.class)
public abstract class OtcTestBase {
	StandInServer server;
	MainTabHost host;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		host = TestSupport.logIn();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Taps the entry of the function list. */
	void openFunction(String title) {
		TestSupport.openFunction(host, title);
	}

	<T extends Activity> T started(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so consecutive calls follow the
		// activities in the order they were started.
		return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	TradeTabHost_OTC openOtc() {
		openFunction("场外交易");
		return started(host, TradeTabHost_OTC.class);
	}

	/** Types the product code into the order form and waits for the product (and its risk data, but for 赎回). */
	static void typeCode(Activity a, String code) throws Exception {
		View input = a.findViewById(R.id.simple_input_0);
		((EditText) input).setText(code);
		// Climbs from the code field to the enclosing OTC_SGLayout, whose private riskInfo is read
		// by reflection. getDeclaredField finds it only if that exact class declares it.
		while (!(input instanceof obnonia.qlmobile.view.otc.OTC_SGLayout)) {
			input = (View) input.getParent();
		}
		final Object form = input;
		final java.lang.reflect.Field risk = form.getClass().getDeclaredField("riskInfo");
		risk.setAccessible(true);
		TestSupport.waitFor(() -> text(a, R.id.simple_input_1).length() > 0 && text(a, R.id.simple_input_3).length() > 0);
		// Redemption, recognised by the text of its commit button, is not waited on for risk data.
		if (!text(a, R.id.btn_commit).equals("赎回")) {
			TestSupport.waitFor(() -> get(risk, form) != null);
		}
	}

	static Object get(java.lang.reflect.Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			// Turns the checked exception into a test failure.
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returning an empty string before any dialog lets waits call contains or equals without a
		// null check.
		return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
	}

	/** Waits for the latest dialog to say the text, and presses its positive button. */
	static void confirm(String text) throws Exception {
		TestSupport.waitFor(() -> message().contains(text));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the click posted before the next step begins.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for the questions under root, picks the options (0-based) and presses 提交. */
	static void answer(View root, int... options) throws Exception {
		ListView list = (ListView) root.findViewById(R.id.fund_fxcp_listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		for (int i = 0; i < options.length; i++) {
			// Each row is asked from the adapter with getView and no convertView. options[i] is
			// the child index inside that row's RadioGroup, and passing fewer than three options
			// leaves the later questions unanswered.
			RadioGroup group = (RadioGroup) list.getAdapter().getView(i, null, list).findViewById(R.id.rg_options);
			((RadioButton) group.getChildAt(options[i])).performClick();
		}
		root.findViewById(R.id.tv_fund_commit).performClick();
	}
}
