package cn.ralrotra.client983371;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.ralrotra.client983371.api.Model;

/** The launcher: opens ContentActivityGroup with the app's tabs, settings first shown. */
public class StartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Model.MItem mitem = new Model.MItem();
		mitem.Title = getString(R.string.app_name);
		String[] names = getResources().getStringArray(R.array.TabNames);
		int[] ids = getResources().getIntArray(R.array.TabActionIDs);
		for (int i = 0; i < names.length; i++) {
			Model.ActionItem action = new Model.ActionItem();
			action.ActionName = names[i];
			action.ActionID = ids[i];
			action.DefaultAction = ids[i] != ActionHandle.CHANGE_USERNAME;
			mitem.ActionItems.add(action);
		}
		startActivity(new Intent(this, ContentActivityGroup.class).putExtra(
				"mitem", mitem));
		finish();
	}
}
