package cn.ralrotra.client983371.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** The data the app exchanges with the server and passes between its screens. */
public class Model {

	/** Whether a request succeeded, and the server's message for the user. */
	public static class Status {
		public boolean Status;
		public String ReturnCode;

		Status(JSONObject reply) throws JSONException {
			Status = reply.getBoolean("Status");
			ReturnCode = reply.optString("ReturnCode");
		}
	}

	public static class LoginStatusInfo {
		public Status Status;
		public String LoginStr;
	}

	/** The server's answer to a check for content newer than a given ID. */
	public static class NewCheck {
		public Status Status;
		/** The newest content ID as text, "0" when nothing is newer. */
		public String NewLastID;
		public int NewCount;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** What a new-content notification carries to AlarmAlert. */
	public static class Tuisong {
		public int SCID;
		public int SoftID;
		public long NewLastID;
		public String NewContent;
		public int ZhuiType;
		public int ZhuiID;
	}

	/** One tab: the screen with this ActionID, its name and an optional icon URL. */
	public static class ActionItem implements Serializable {
		public int ActionID;
		public String ActionName = "";
		public String IMG = "";
		public boolean DefaultAction;
	}

	public static class ZIDInfo implements Serializable {
		public String ZName = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}

	public static class MItem implements Serializable {
		public String Title = "";
		public ArrayList<ActionItem> ActionItems = new ArrayList<ActionItem>();
	}
}
