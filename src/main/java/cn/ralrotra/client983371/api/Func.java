package cn.ralrotra.client983371.api;

import android.content.Context;

public class Func {

	/** The id of the app's drawable with this name, 0 when there is none. */
	public static int getDrawableID(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}
}
