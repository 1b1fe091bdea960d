package cn.ralrotra.client983371;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CheckNewServiceTest {
	StubServer server;
	Application app;
	SharedPreferences settings;
	ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		server = new StubServer(8080, "stubs/server/data.txt");
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("cn.ralrotra.client983371_preferences", Context.MODE_PRIVATE);
		settings.edit().putString("starttime", "0").putString("endtime", "23").commit();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setBackgroundDataSetting(true);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Each check that gets an answer logs "OK,LastID" twice. */
	int checksLogged() {
		return (int) ShadowLog.getLogsForTag("CheckNewService").stream().filter(l -> l.msg.startsWith("OK,LastID")).count();
	}

	@Test
	public void alarmPostsNewestContentOnce() throws Exception {
		assertEquals(CheckNewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		Robolectric.buildService(CheckNewService.class).create();
		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(21600000, alarm.interval);
		Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(CheckAlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		assertEquals("cn.ralrotra.client983371", broadcast.getStringExtra("AppID"));

		new CheckAlarmReceiver().onReceive(app, broadcast);
		ChangeUsernameActivityTest.await(() -> notifications.size() == 1);
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("New Client message", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Today's news is out", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("2", settings.getString("lastID", null));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		new CheckAlarmReceiver().onReceive(app, broadcast);
		ChangeUsernameActivityTest.await(() -> checksLogged() == 4);
		assertEquals(0, notifications.size());

		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		Robolectric.buildActivity(AlarmAlert.class, open).setup();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Today's news is out", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void aLaterNotificationOpensItsOwnContent() throws Exception {
		Intent broadcast = new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", "cn.ralrotra.client983371");
		new CheckAlarmReceiver().onReceive(app, broadcast);
		ChangeUsernameActivityTest.await(() -> notifications.size() == 1);
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		server.stop();
		Path data = Files.createTempFile("data", ".txt");
		Files.writeString(data, "content\t3\tMore news\t1\t30\n");
		server = new StubServer(8080, data.toString());
		new CheckAlarmReceiver().onReceive(app, broadcast);
		ChangeUsernameActivityTest.await(() -> notifications.size() == 1);
		Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("More news", open.getStringExtra("NewContent"));
		assertEquals(30, open.getIntExtra("ZhuiID", 0));
	}

	@Test
	public void rulesStopTheCheck() throws Exception {
		Intent broadcast = new Intent(app, CheckAlarmReceiver.class).putExtra("AppID", "cn.ralrotra.client983371");
		settings.edit().putBoolean("bgnotification", false).commit();
		new CheckAlarmReceiver().onReceive(app, broadcast);
		settings.edit().putBoolean("bgnotification", true).commit();
		new CheckAlarmReceiver().onReceive(app, new Intent(broadcast).putExtra("AppID", "other.app"));
		String hour = String.valueOf((Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24);
		settings.edit().putString("starttime", hour).putString("endtime", hour).commit();
		new CheckAlarmReceiver().onReceive(app, broadcast);
		Thread.sleep(300);
		assertEquals(0, notifications.size());
		assertFalse(settings.contains("lastID"));
	}

	@Test
	public void destroyingTheServiceCancelsTheAlarm() {
		ServiceController<CheckNewService> service = Robolectric.buildService(CheckNewService.class).create();
		assertNotNull(alarms().getNextScheduledAlarm());
		service.destroy();
		assertNull(alarms().getNextScheduledAlarm());
	}
}
