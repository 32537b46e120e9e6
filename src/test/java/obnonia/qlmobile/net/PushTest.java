/*
 * Checks the push path end to end against StandInServer and a push server bound to loopback. setUp
 * starts both and points the settings at them, and tearDown closes them in reverse order. Three
 * tests feed each broadcast receiver an empty intent, before and after a login, and check which
 * MailService start it asks for; the boot receiver must also arm a repeating alarm. The last test
 * starts MailService directly and reads the posted notification.
 */
package obnonia.qlmobile.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

import obnonia.qlmobile.ShadowRunningServicesList;
import obnonia.qlmobile.TestSupport;
import obnonia.qlmobile.custommgr.Custom_Define;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRunningServicesList.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private StandInServer server;
	private ServerSocket push;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.startServer(app);
		push = TestSupport.startPushServer(app, server);
	}

	@After
	public void tearDown() throws Exception {
		push.close();
		server.close();
	}

	@Test
	public void bootStartsMailServiceForTheSavedUserAndArmsTheAlarm() throws Exception {
		assertStartsMailServiceOnlyForASavedUser(new BootBroadcastReceiver());
		// The boot receiver must arm a 60 000 ms repeating alarm whose PendingIntent targets
		// AlarmReceiver.
		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(60 * 1000, alarm.getIntervalMs());
		assertEquals(AlarmReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmStartsMailServiceForTheSavedUser() throws Exception {
		assertStartsMailServiceOnlyForASavedUser(new AlarmReceiver());
	}

	@Test
	public void userPresentStartsMailServiceForTheSavedUser() throws Exception {
		assertStartsMailServiceOnlyForASavedUser(new UserPresentReceiver());
	}

	@Test
	public void mailServiceShowsTheMessagesThePushServerSends() throws Exception {
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		// With a wrong password the service must stop itself and post nothing; only then is a
		// second start made with the right password.
		MailService refused = start("wrong");
		TestSupport.waitFor(() -> shadowOf(refused).isStoppedBySelf());
		assertEquals(0, notifications.size());
		start("123456");
		// The notification arrives from the service's own thread, so the test waits instead of
		// asserting at once.
		TestSupport.waitFor(() -> notifications.size() > 0);
		assertEquals("您的新股申购已中签，请及时缴款。",
				notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	/** Starts MailService for 100001 with an unreachable address before the push stand-in's. */
	private MailService start(String password) throws Exception {
		int closedPort;
		// The socket is opened and closed just to get a free port, so nothing listens there and
		// the first address is refused. This makes the service go on to the push server's address
		// next in the list.
		try (ServerSocket closed = new ServerSocket(0)) {
			closedPort = closed.getLocalPort();
		}
		Intent intent = new Intent(app, MailService.class);
		intent.putExtra("mUser", "100001");
		intent.putExtra("mPassWord", password);
		intent.putStringArrayListExtra("pushServerList",
				new ArrayList<String>(Arrays.asList("127.0.0.1:" + closedPort, "127.0.0.1:" + push.getLocalPort())));
		// startCommand passes flags 0 and start id 1, which runs onStartCommand as a first start
		// would.
		return Robolectric.buildService(MailService.class, intent).create().startCommand(0, 1).get();
	}

	private void assertStartsMailServiceOnlyForASavedUser(BroadcastReceiver receiver) throws Exception {
		// Deleting profile.txt under the package's data directory removes any saved user, so the
		// first broadcast must start nothing.
		new File("/data/data/" + Custom_Define.PACKAGENAME, "profile.txt").delete();
		receiver.onReceive(app, new Intent());
		// getNextStartedService takes the entry off the queue, so the later check sees only the
		// start that follows the login.
		assertNull(shadowOf(app).getNextStartedService());

		TestSupport.logIn(); // the login saves the user for the receivers
		receiver.onReceive(app, new Intent());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MailService.class.getName(), started.getComponent().getClassName());
		assertEquals("100001", started.getStringExtra("mUser"));
		assertEquals("123456", started.getStringExtra("mPassWord"));
		// The list must hold only the push server's address from the settings, with the closed
		// address used in start absent.
		assertEquals(Arrays.asList("127.0.0.1:" + push.getLocalPort()), started.getStringArrayListExtra("pushServerList"));
	}
}
