/*
 * Tests TradePersonalInfoActivity, the client data form. setUp logs in, has the host open function
 * 2200 and builds the activity from the Intent that started. It then waits for the first query to
 * fill the mobile field with the server's number. The tests type into the form, press modify or
 * query, and check hints, toasts, dialogs and the server's client row. They also check how the
 * form's SlideScrollView splits drags between itself and its children.
 */
package obnonia.qlmobile.trade.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.minsheng.R;
import obnonia.qlmobile.trade.view.SlideScrollView;
import obnonia.qlmobile.ui.MainTabHost;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TradePersonalInfoActivityTest {
	private StandInServer server;
	private TradePersonalInfoActivity screen;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
		MainTabHost host = VoteTestSupport.login();
		host.openFunction(2200);
		// Robolectric only records the started Intent, so the screen is built from it by hand.
		Intent intent = shadowOf(host).getNextStartedActivity();
		screen = Robolectric.buildActivity(TradePersonalInfoActivity.class, intent).setup().get();
		TestSupport.waitFor(() -> text(R.id.simple_text_mobilephone).equals("13800138000"));
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private EditText edit(int id) {
		return (EditText) screen.findViewById(id);
	}

	private String text(int id) {
		return edit(id).getText().toString();
	}

	@Test
	public void aChangedMobileShowsOnTheNextQuery() throws Exception {
		// The first query fills the address but leaves the name blank with its hint, so it must be
		// typed before modify.
		assertEquals("", text(R.id.simple_text_name));
		assertEquals("请输入客户姓名", edit(R.id.simple_text_name).getHint().toString());
		assertEquals("请输入证件号码", edit(R.id.simple_text_identify).getHint().toString());
		assertEquals("北京市西城区金融大街1号", text(R.id.simple_text_address));
		edit(R.id.simple_text_name).setText("张三");
		edit(R.id.simple_text_identify).setText("110101199001011234");
		edit(R.id.simple_text_mobilephone).setText("13911112222");
		screen.findViewById(R.id.btn_modify).performClick();
		// Confirming the dialog sends the change; the form is then cleared, which the empty name
		// shows.
		VoteTestSupport.dialogShowing("请求已发送").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> text(R.id.simple_text_name).isEmpty());
		// The mobile field is emptied first, so its refilling proves the value came back from the
		// server and not from the typed text.
		edit(R.id.simple_text_mobilephone).setText("");
		screen.findViewById(R.id.btn_query).performClick();
		TestSupport.waitFor(() -> text(R.id.simple_text_mobilephone).equals("13911112222"));
		// The server's client row for account 100001 keeps the number under key 28.
		assertEquals("13911112222", server.find("client", "fundAccount", "100001").get("28"));
	}

	@Test
	public void theNameAndIdNumberMustBeTheClients() throws Exception {
		// The typed name and id number must both match the client's own: a wrong name is refused,
		// then a wrong id number with the right name.
		edit(R.id.simple_text_name).setText("李四");
		edit(R.id.simple_text_identify).setText("110101199001011234");
		screen.findViewById(R.id.btn_modify).performClick();
		assertEquals("客户姓名不正确！", ShadowToast.getTextOfLatestToast());
		edit(R.id.simple_text_name).setText("张三");
		edit(R.id.simple_text_identify).setText("110101199001019999");
		screen.findViewById(R.id.btn_modify).performClick();
		assertEquals("证件号码不正确！", ShadowToast.getTextOfLatestToast());
	}

	/** The form scrolls in a SlideScrollView, which takes vertical drags and leaves sideways ones to its children. */
	@Test
	public void theFormTakesOnlyVerticalDrags() {
		View view = edit(R.id.simple_text_name);
		while (!(view instanceof SlideScrollView)) {
			view = (View) view.getParent();
		}
		SlideScrollView scroll = (SlideScrollView) view;
		// Without measure and layout the view has no size to scroll in; it is given exactly 320 by
		// 100 px.
		scroll.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scroll.layout(0, 0, 320, 100);
		// The first drag moves 70 px down and none across and is taken; the second moves 190 px
		// across and 30 px down and is left to the children.
		assertTrue(drag(scroll, 10, 20, 10, 90));
		assertFalse(drag(scroll, 10, 20, 200, 50));
	}

	/**
	 * Sends down, move and up straight to onInterceptTouchEvent, 10 ms apart, and returns only the
	 * answer to the move; the up ends the gesture so the next drag starts fresh.
	 */
	private static boolean drag(SlideScrollView scroll, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		boolean taken = scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x2, y2, 0));
		scroll.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x2, y2, 0));
		return taken;
	}
}
