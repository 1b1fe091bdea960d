package cn.ralrotra.client983371;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/** Opened from the new-content notification: shows NewContent until closed. */
public class AlarmAlert extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.mApp.addActivity(AlarmAlert.this);
		new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getIntent().getStringExtra("NewContent"))
				.setPositiveButton(R.string.close,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						}).show();
	}
}
