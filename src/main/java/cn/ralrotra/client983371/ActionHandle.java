package cn.ralrotra.client983371;

import android.content.Context;
import android.content.Intent;

import cn.ralrotra.client983371.api.Model;

/** Turns a tab's ActionItem into the intent of its screen. */
public class ActionHandle {

	/** The ActionID of the account-name screen. Any other ActionID opens the settings. */
	public static final int CHANGE_USERNAME = 1;

	/**
	 * ChangeUsernameActivity finishes itself on success, so its intent carries the flags 10239,
	 * which ContentActivityGroup starts on their own instead of embedding. param is not used.
	 */
	public static Intent GetIntent(Context context, Model.ActionItem action,
			String param) {
		if (action.ActionID == CHANGE_USERNAME) {
			return new Intent(context, ChangeUsernameActivity.class)
					.setFlags(10239);
		}
		return new Intent(context, SettingsActivity.class);
	}
}
