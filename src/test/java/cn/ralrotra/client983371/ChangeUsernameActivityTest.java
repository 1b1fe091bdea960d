package cn.ralrotra.client983371;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import cn.ralrotra.client983371.api.URLParam;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeUsernameActivityTest {
	StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer(8080, "stubs/server/data.txt");
		URLParam.LoginStr = "demo-login";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done holds, for at most ten seconds. */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	ChangeUsernameActivity submit(String password, String newName) throws Exception {
		ChangeUsernameActivity activity = Robolectric.buildActivity(ChangeUsernameActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.cpwd)).setText(password);
		((EditText) activity.findViewById(R.id.newname)).setText(newName);
		activity.findViewById(R.id.mnameconfirm).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		return activity;
	}

	@Test
	public void rightPasswordRenames() throws Exception {
		ChangeUsernameActivity activity = submit("secret", "Alice");
		assertEquals("Your name is now Alice", ShadowToast.getTextOfLatestToast());
		await(activity::isFinishing);
		SharedPreferences login = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals("Alice", login.getString("username", null));
		assertEquals(URLParam.LoginStr, login.getString("loginstr", null));
		assertEquals("Alice", server.users.get(URLParam.LoginStr)[1]);
		assertFalse(server.users.containsKey("demo-login"));
	}

	@Test
	public void wrongPasswordChangesNothing() throws Exception {
		ChangeUsernameActivity activity = submit("nope", "Alice");
		assertEquals("The password is wrong", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals("demo-login", URLParam.LoginStr);
		assertFalse(activity.getSharedPreferences("login", Context.MODE_PRIVATE).contains("loginstr"));
		assertEquals("Demo", server.users.get("demo-login")[1]);
	}
}
