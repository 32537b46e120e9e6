/*
 * Tests SMSActivity against the server started in setUp. A code is asked for a phone and read from
 * the server's sms table. It is sent first with a 9 in front, so the server refuses it, and then
 * sent as stored. The activity then finishes with result 2, QLMobile holds the phone and
 * SMSActivity's section holds the code.
 */
package obnonia.qlmobile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;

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
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SMSActivityTest {
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	/** Phone → code → qualify: a wrong code shows the server's text; the right one saves phone and code, result 2. */
	@Test
	public void qualifiedCodeGivesResult2() throws Exception {
		SMSActivity sms = Robolectric.buildActivity(SMSActivity.class).setup().get();
		String phone = "13900139000";
		((EditText) sms.findViewById(R.id.edit_sms_1)).setText(phone);
		sms.findViewById(R.id.btn_sms_1).performClick();
		TestSupport.waitFor(() -> server.find("sms", "phone", phone) != null);
		String code = server.find("sms", "phone", phone).get("code");
		EditText codeEdit = (EditText) sms.findViewById(R.id.edit_sms_2);
		// A 9 in front always gives a text different from the stored code, so the refusal path is
		// taken.
		codeEdit.setText("9" + code);
		sms.findViewById(R.id.btn_sms_qualify).performClick();
		TestSupport.waitFor(() -> "验证码不正确".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// the refusal comes under another tag (21): it still ends the request's timer
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		// After 16 seconds of looper time the refusal is still the latest dialog, so no timeout
		// dialog came on top of it.
		assertEquals("验证码不正确", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		codeEdit.setText(code);
		sms.findViewById(R.id.btn_sms_qualify).performClick();
		// The answer comes asynchronously, so the test polls isFinishing.
		TestSupport.waitFor(sms::isFinishing);
		assertEquals(2, shadowOf(sms).getResultCode());
		assertEquals(phone, ((QLMobile) sms.getApplication()).mSMSPhone);
		assertEquals(code, new SPHelper(sms, SMSActivity.SP_SECTION).getValue(SMSActivity.SP_KEY_PWD));
	}
}
