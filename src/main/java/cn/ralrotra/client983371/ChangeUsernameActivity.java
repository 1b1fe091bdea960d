/*
 * Lets the user change their account name: a confirm button sends the password and new name from
 * two text fields through User.UserNameEdit on a worker thread. The server's return code is then
 * shown as a toast via a handler on the UI thread. On success the returned login string replaces
 * URLParam.LoginStr and is saved with the new name in the "login" preferences, and the screen
 * closes. ContentActivityGroup reads those preferences back when LoginStr is empty. Analytics
 * hooks run in onCreate, onResume and onPause depending on the AnalyticsType resource.
 */
package cn.ralrotra.client983371;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralrotra.client983371.api.Model;
import cn.ralrotra.client983371.api.URLParam;
import cn.ralrotra.client983371.api.User;

import com.cnzz.mobile.android.sdk.MobileProbe;
import com.nd.analytics.NdAnalytics;

public class ChangeUsernameActivity extends Activity {

	/**
	 * Created with the activity on the main thread, so runnables posted to it from the worker
	 * thread run where toasts may be shown.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onCreate(this);
		}
		MyApplication.mApp.addActivity(ChangeUsernameActivity.this);
		setContentView(R.layout.cname);

		final EditText cpwd = (EditText) findViewById(R.id.cpwd);
		final EditText newname = (EditText) findViewById(R.id.newname);

		Button mnameconfirm = (Button) findViewById(R.id.mnameconfirm);
		mnameconfirm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new Thread(new Runnable() {
					public void run() {
						try {
							String _cpwd = cpwd.getText().toString();
							String _newname = newname.getText().toString();

							final Model.LoginStatusInfo info = User.UserNameEdit(
									ChangeUsernameActivity.this, _cpwd,
									_newname);
							final String rtnString = info.Status.ReturnCode;

							// The toast is posted whether or not the change succeeded, so the user
							// sees the server's return code in both cases.
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(
											ChangeUsernameActivity.this,
											rtnString, Toast.LENGTH_LONG)
											.show();
								}
							});

							// Only a successful status updates the session; on failure the screen
							// stays open so the user can try again.
							if (info.Status.Status) {
								URLParam.LoginStr = info.LoginStr;
								SharedPreferences settings = getSharedPreferences(
										"login", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = settings.edit();
								editor.putString("loginstr", info.LoginStr);
								editor.putString("username", _newname);
								// commit writes synchronously, so the new login string is stored
								// before finish returns to the previous screen.
								editor.commit();
								ChangeUsernameActivity.this.finish();
							}
						} catch (final Exception ex) {
							handler.post(new Runnable() {
								public void run() {
									Toast.makeText(ChangeUsernameActivity.this,
											ex.getMessage(), Toast.LENGTH_LONG)
											.show();
								}
							});
						}
					}
				}).start();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// AnalyticsType "1" selects NdAnalytics sessions and "2" MobileProbe; any other value
		// records nothing.
		if(getString(R.string.AnalyticsType).equals("1"))
		{
	        NdAnalytics.onStartSession(this);
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if(getString(R.string.AnalyticsType).equals("1"))
		{
			NdAnalytics.onStopSession(this);
		}else if(getString(R.string.AnalyticsType).equals("2"))
		{
			MobileProbe.onPause(this);
		}
	}
}
