package cn.ralrotra.client983371.api;

import android.content.Context;

import org.json.JSONObject;

public class User {

	/**
	 * Asks the server to rename the logged-in user. On success the reply carries a new login
	 * string. Throws on a network or reply failure.
	 */
	public static Model.LoginStatusInfo UserNameEdit(Context context,
			String password, String newName) throws Exception {
		JSONObject reply = URLParam.Post(context, "UserNameEdit", "Password",
				password, "NewName", newName);
		Model.LoginStatusInfo info = new Model.LoginStatusInfo();
		info.Status = new Model.Status(reply);
		info.LoginStr = reply.optString("LoginStr");
		return info;
	}
}
