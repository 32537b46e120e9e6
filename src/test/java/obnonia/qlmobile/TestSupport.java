/*
 * Shared setup for the Robolectric tests, all run on the main looper. startServer prepares the
 * host, loads StandInServer from stubs/data.txt and writes its trade and quote ports into the
 * TradeNet settings, so it must run before any activity is built. logIn then drives the real login
 * screen, openFunction taps a function entry, and startPushServer adds the push port. waitFor is
 * the common loop that lets posted replies arrive.
 */
package obnonia.qlmobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.util.function.BooleanSupplier;

import android.widget.EditText;
import android.widget.ListView;

import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.net.TradeNet;
import obnonia.qlmobile.tools.SPHelper;
import obnonia.qlmobile.trade.ui.TradeLoginActivity;
import obnonia.qlmobile.trade.ui.TradeSMSActivity;
import stubs.StandInServer;

/** Starts the stand-in server on free loopback ports, points the app's settings at it, and waits on the main looper. */
public class TestSupport {
	public static StandInServer startServer(Context context) throws Exception {
		prepareHost(context);
		// The data file path is relative to the working directory, so the tests must run from the
		// module root.
		StandInServer server = new StandInServer(new File("stubs/data.txt"));
		SPHelper settings = new SPHelper(context, TradeNet.SETTINGS);
		// Each serve(0) call binds a new free port and returns it, so trade and quote reach the
		// same server data on separate ports.
		settings.putValue("trade", "127.0.0.1:" + server.serve(0));
		settings.putValue("quote", "127.0.0.1:" + server.serve(0));
		return server;
	}

	/** Logs in as 100001 through the launcher (a trade phone saved) and returns it showing the function list. */
	public static obnonia.qlmobile.ui.MainTabHost logIn() throws InterruptedException {
		// The phone is written before the host is built, so it is already stored when setup reads
		// the settings.
		new SPHelper(org.robolectric.RuntimeEnvironment.getApplication(), TradeSMSActivity.SP_SECTION)
				.putValue(TradeSMSActivity.SP_KEY_PHONE, "13800138000");
		obnonia.qlmobile.ui.MainTabHost host = org.robolectric.Robolectric.buildActivity(obnonia.qlmobile.ui.MainTabHost.class).setup().get();
		TradeLoginActivity login = (TradeLoginActivity) host.activityManager.getActivity("委托登录");
		((EditText) login.findViewById(R.id.edt_account)).setText("100001");
		((EditText) login.findViewById(R.id.edt_password)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// Success is seen by the function list appearing in the host; a wrong account makes this
		// wait fail after its ten seconds.
		waitFor(() -> host.findViewById(R.id.function_list) != null);
		return host;
	}

	/** Taps the entry of the function list with the title. */
	public static void openFunction(obnonia.qlmobile.ui.MainTabHost host, String title) {
		ListView list = (ListView) host.findViewById(R.id.function_list);
		for (int i = 0; i < list.getCount(); i++) {
			// The entries must be Strings equal to the title; the click passes a null view and
			// uses the position as the id.
			if (title.equals(list.getItemAtPosition(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no function " + title);
	}

	/** Starts the push stand-in on a free loopback port and points preferences server/push at it; close it after. */
	public static java.net.ServerSocket startPushServer(Context context, StandInServer server) throws Exception {
		// The push server reads the same StandInServer, so the accounts and messages it knows
		// match the trade data.
		java.net.ServerSocket push = stubs.PushServer.serve(server, 0);
		new SPHelper(context, TradeNet.SETTINGS).putValue("push", "127.0.0.1:" + push.getLocalPort());
		return push;
	}

	/**
	 * The host (Robolectric) leaves the activity thread's system context empty, which
	 * LocalActivityManager.startActivity needs: give it the application's context.
	 */
	public static void prepareHost(Context app) throws Exception {
		// ActivityThread is hidden, so it is reached by reflection; the static
		// currentActivityThread is invoked with a null receiver.
		Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
		java.lang.reflect.Field field = thread.getClass().getDeclaredField("mSystemContext");
		field.setAccessible(true);
		// The field is only filled while it is empty, so calling this again in the same process
		// changes nothing.
		if (field.get(thread) == null) {
			// The cast requires an application that is a ContextWrapper, which every Application
			// is.
			field.set(thread, ((android.content.ContextWrapper) app).getBaseContext());
		}
	}

	/** Runs the main looper until the condition holds (fails after 10 s). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is fixed once at entry, so the total wait is about ten seconds however long
		// each idle takes.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is tested after idling and before the deadline check, so a condition
			// met on the last round still passes.
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// The sleep gives socket threads time to post their replies before the next idle.
			Thread.sleep(20);
		}
	}
}
