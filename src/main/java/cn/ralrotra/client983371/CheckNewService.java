/*
 * Schedules the periodic new-content check: when created with background notification enabled, it
 * sets a repeating wake-up alarm that broadcasts to CheckAlarmReceiver with this package's AppID.
 * It cancels that alarm when destroyed, and clients that bind get a LocalBinder returning the
 * service itself.
 */
package cn.ralrotra.client983371;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import cn.ralrotra.client983371.api.LogPrint;

public class CheckNewService extends Service {

	/**
	 * Default period of six hours, 21,600,000 ms; replaced by the "interval" preference, read as
	 * milliseconds, when the service is created.
	 */
	static long interval = 6 * 60 * 60 * 1000;

	AlarmManager am = null;
	PendingIntent pii = null;

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Binder handed to clients that bind to this service.
	 */
	public class LocalBinder extends Binder {
		CheckNewService getService() {
			// Return this instance so clients can call public methods
			return CheckNewService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		LogPrint.d("CheckNewService", "service onBind");
		return mBinder;
	}

	@Override
	public void onCreate() {
		LogPrint.d("CheckNewService", "service create");

		SharedPreferences settings = getSharedPreferences(
				"cn.ralrotra.client983371_preferences",
				Context.MODE_PRIVATE);

		boolean bgNotification = settings.getBoolean("bgnotification",
				getString(R.string.BackgroundNotification).equals("1"));
		if (!bgNotification) {
			LogPrint.d("CheckNewService", "service:bgnotification false");
			return;
		}
		LogPrint.d("CheckNewService", "startING");

		// The preference is a string; if absent, the current interval is turned into a string and
		// parsed back unchanged.
		interval = Long.parseLong(settings.getString("interval",
				String.valueOf(interval)));
		LogPrint.d("CheckNewService", "interval:" + interval);

		Intent i = new Intent(this, CheckAlarmReceiver.class);
		i.putExtra("AppID", "cn.ralrotra.client983371");
		am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		pii = PendingIntent.getBroadcast(this, 0, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The first alarm is due at the current elapsed time, so a check fires at once and then
		// every interval, waking the device if it is asleep.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), interval, pii);
	}

	@Override
	public void onDestroy() {
		LogPrint.d("CheckNewService", "onDestroy");
		// am and pii stay null when background notification was off, and then there is no alarm to
		// cancel.
		if (am != null && pii != null)
			am.cancel(pii);
		super.onDestroy();
	}

}
