package cn.ralrotra.client983371.api;

import android.content.Context;

import org.json.JSONObject;

public class Content {

	/** Asks the server for content newer than lastID. Throws on a network or reply failure. */
	public static Model.NewCheck NewCheck(Context context, String lastID)
			throws Exception {
		JSONObject reply = URLParam.Post(context, "NewCheck", "lastID", lastID);
		Model.NewCheck info = new Model.NewCheck();
		info.Status = new Model.Status(reply);
		info.NewLastID = reply.optString("NewLastID");
		info.NewCount = reply.optInt("NewCount");
		info.NewContent = reply.optString("NewContent");
		info.ZhuiType = reply.optInt("ZhuiType");
		info.ZhuiID = reply.optInt("ZhuiID");
		return info;
	}
}
