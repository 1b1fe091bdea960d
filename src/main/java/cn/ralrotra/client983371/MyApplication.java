package cn.ralrotra.client983371;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;

/** The app: keeps its activities and starts the background check for new content. */
public class MyApplication extends Application {

	public static MyApplication mApp;

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mApp = this;
		startService(new Intent(this, CheckNewService.class));
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
