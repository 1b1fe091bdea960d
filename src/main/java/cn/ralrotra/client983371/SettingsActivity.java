package cn.ralrotra.client983371;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/** Edits the app's default preferences, which the background check reads. */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.mApp.addActivity(SettingsActivity.this);
		addPreferencesFromResource(R.xml.settings);
	}
}
