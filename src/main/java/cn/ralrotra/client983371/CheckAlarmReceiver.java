/*
 * Handles the repeating broadcast that CheckNewService schedules. It checks in turn that
 * background notification is enabled, that the intent's AppID extra matches this package, that a
 * usable network is up and that the current hour lies in the configured window. It then starts a
 * thread that asks Content.NewCheck for items newer than the stored lastID. A new nonzero ID is
 * saved back as the next watermark, and a positive count raises a sound notification that opens
 * AlarmAlert with the item's details. onReceive must set _context and mNotificationManager before
 * CheckIsNetworkConnect or the thread use them.
 */
package cn.ralrotra.client983371;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import cn.ralrotra.client983371.api.Content;
import cn.ralrotra.client983371.api.LogPrint;
import cn.ralrotra.client983371.api.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {

		_context = context;

		LogPrint.d("CheckNewService", "CheckAlarmReceiver:onReceive");

		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		SharedPreferences threadSettings = context.getSharedPreferences(
				"cn.ralrotra.client983371_preferences",
				Context.MODE_PRIVATE);

		// The saved "bgnotification" preference wins; only when it was never saved does the
		// BackgroundNotification resource decide, with "1" meaning enabled.
		boolean bgNotification = threadSettings.getBoolean(
				"bgnotification",
				context.getString(R.string.BackgroundNotification).equals("1"));
		if (!bgNotification)
			return;

		String appid = "";
		// A broadcast with no extras throws here and is dropped by the catch, just as one with no
		// AppID or a different AppID returns early.
		try {
			appid = intent.getExtras().getString("AppID");
			if (appid == null) {
				LogPrint.d("CheckNewService",
						"CheckAlarmReceiver:Extras:AppID:null");
				return;
			}

			if (appid != null && !appid.equals("cn.ralrotra.client983371")) {
				LogPrint.d("CheckNewService",
						"CheckAlarmReceiver:Extras:AppID:" + appid);
				return;
			}
		} catch (Exception ex) {
			return;
		}

		// Hours come from stored strings, defaulting to 7 and 20, and are compared against the
		// current hour of day in 24-hour form.
		String vStartTime = threadSettings.getString("starttime", "7");
		String vEndTime = threadSettings.getString("endtime", "20");
		int sTime = Integer.parseInt(vStartTime);
		int eTime = Integer.parseInt(vEndTime);
		LogPrint.d("CheckNewService", "starttime:" + sTime + ",endtime" + eTime);
		SimpleDateFormat simpleDF = new SimpleDateFormat("HH");
		int nowH = Integer.parseInt(simpleDF.format(new Date()));

		if (!CheckIsNetworkConnect()) {
			LogPrint.d("CheckNewService", "Network not connect");
			return;
		}

		// Both ends are inclusive: with the defaults, hours 7 through 20 pass, so a check at 20:45
		// runs but one at 21:00 or 6:59 is skipped.
		if (nowH < sTime || nowH > eTime) {
			LogPrint.d("CheckNewService", "Time error");
			return;
		}

		// The network call runs on its own thread; onReceive returns right after start.
		Thread t = new Thread() {
			public void run() {
				try {

					LogPrint.d("CheckNewService", "Checking new content...");

					SharedPreferences threadSettings = context
							.getSharedPreferences("cn.ralrotra.client983371_preferences",
									Context.MODE_PRIVATE);
					boolean vibrate = threadSettings.getBoolean("vibrate",
							false);
					// "0" is the starting watermark when no check has stored one yet.
					String lastID = threadSettings.getString("lastID", "0");

					Model.NewCheck info = Content.NewCheck(context, lastID);

					Model.Tuisong tuisong = new Model.Tuisong();
					tuisong.NewContent = info.NewContent;
					// A non-numeric NewLastID throws here, before the status check, and the catch
					// skips the rest. An empty one is left to the watermark check below.
					tuisong.NewLastID = info.NewLastID.equals("") ? 0
							: Long.parseLong(info.NewLastID);
					tuisong.ZhuiType = info.ZhuiType;
					tuisong.ZhuiID = info.ZhuiID;

					LogPrint.d("CheckNewService", "OK,LastID:" + info.NewLastID
							+ ",newCount:" + info.NewCount);

					// A failed status stops here, so the watermark is neither advanced nor a
					// notification shown.
					if (!info.Status.Status) {
						return;
					}
					// Only a real ID advances the watermark; "0" or empty keeps the old lastID, so
					// the next check asks from the same point again.
					if (!info.NewLastID.equals("0")
							&& !info.NewLastID.equals("")) {
						lastID = info.NewLastID;

						SharedPreferences.Editor editor = threadSettings
								.edit();
						editor.putString("lastID", lastID);
						editor.commit();
					}
					int newCount = info.NewCount;

					LogPrint.d("CheckNewService", "OK,LastID:" + lastID
							+ ",newCount:" + newCount);

					// Nothing to announce, though the watermark may already have moved above.
					if (newCount == 0) {
						return;
					}

					// Static, so the running total is shared by every receiver instance for as
					// long as the process lives.
					ShowCount += newCount;

					String tickerString = context
							.getString(R.string.app_name);
					long when = System.currentTimeMillis();
					String contentTitle = context.getString(R.string.new_)
							+ context.getString(R.string.app_name)
							+ context.getString(R.string.message); // 通知栏标题
					String contentText = info.NewContent; // 通知栏内容

					Intent intent = new Intent(context, AlarmAlert.class);

					Bundle bundle = new Bundle();
					bundle.putInt("SCID", tuisong.SCID);
					bundle.putInt("SoftID", tuisong.SoftID);
					bundle.putLong("NewLastID", tuisong.NewLastID);
					bundle.putString("NewContent", tuisong.NewContent);
					bundle.putInt("ZhuiType", tuisong.ZhuiType);
					bundle.putInt("ZhuiID", tuisong.ZhuiID);
					intent.putExtras(bundle);

					// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, replacing
					// its extras with those of the latest check.
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					Notification notification = new Notification(
							R.drawable.icon32x32, tickerString, when);
					notification.defaults |= Notification.DEFAULT_SOUND;
					if (vibrate) {
						notification.defaults |= Notification.DEFAULT_VIBRATE;
					}
					notification.flags |= Notification.FLAG_AUTO_CANCEL;
					notification.setLatestEventInfo(context, contentTitle,
							contentText, contentIntent);

					LogPrint.d("CheckNewService", "Ready notify:" + newCount);

					// The fixed NOTIFY_ID makes each new notification replace the previous one
					// instead of stacking.
					mNotificationManager.notify(NOTIFY_ID, notification);

				} catch (Exception ex) {
					LogPrint.d("CheckNewService", "error2:" + ex.getMessage());
				}
			}
		};
		t.start();
	}

	/**
	 * Treats the device as online only when background data is allowed and the active network is
	 * either connected Wi-Fi or a connected, non-roaming mobile network with a subtype above zero.
	 * No active network, roaming or any other network type counts as offline.
	 */
	public boolean CheckIsNetworkConnect() {
		ConnectivityManager cManager = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephonyManager = (TelephonyManager) _context
				.getSystemService(Context.TELEPHONY_SERVICE);

		NetworkInfo info = cManager.getActiveNetworkInfo();
		boolean isConnect = true;
		if (info != null && cManager.getBackgroundDataSetting()) {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			if (netType == ConnectivityManager.TYPE_WIFI) {
				isConnect = info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype > 0
					&& !mTelephonyManager.isNetworkRoaming()) {
				isConnect = info.isConnected();
			} else {
				isConnect = false;
			}
		} else {
			isConnect = false;
		}
		return isConnect;
	}

	Context _context;
	static final int NOTIFY_ID = 0x0001;
	NotificationManager mNotificationManager;

	/**
	 * Total of new items announced since the process started; nothing in this class resets it.
	 */
	public static int ShowCount = 0;
}
