package cn.ralrotra.client983371.api;

import android.content.Context;

import cn.ralrotra.client983371.R;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The login string of this session, and the one place that sends requests to the server named by
 * R.string.ServerURL.
 */
public class URLParam {

	/** Empty until the user's login string is known. */
	public static String LoginStr = "";

	/**
	 * Posts the login string and the name/value pairs, URL-encoded, to ServerURL + action and
	 * returns the JSON object of the reply.
	 */
	static JSONObject Post(Context context, String action, String... nameValues)
			throws Exception {
		StringBuilder body = new StringBuilder("LoginStr=").append(
				URLEncoder.encode(LoginStr, "UTF-8"));
		for (int i = 0; i < nameValues.length; i += 2) {
			body.append('&').append(nameValues[i]).append('=')
					.append(URLEncoder.encode(nameValues[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(
				context.getString(R.string.ServerURL) + action).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A")
					.next());
		} finally {
			conn.disconnect();
		}
	}
}
