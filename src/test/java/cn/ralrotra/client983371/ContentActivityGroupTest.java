package cn.ralrotra.client983371;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralrotra.client983371.api.Model;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityGroupTest {
	static final int PRESSED = 0xFF99CCFF, UNPRESSED = 0xFFDDDDDD;
	/** The colours of the placeholders toolbar_0 and icon32x32. */
	static final int TOOLBAR_0 = 0xFF1565C0, ICON32 = 0xFFEF6C00;

	/** LocalActivityManager at SDK 35 asks an SDK-sandbox check that Robolectric can't answer. */
	@Before
	public void allowEmbedding() {
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** Starts the launcher and follows it into the tab group. */
	static ContentActivityGroup launch() {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		assertTrue(start.isFinishing());
		return Robolectric.buildActivity(ContentActivityGroup.class, shadowOf(start).getNextStartedActivity()).setup().get();
	}

	static View tab(ContentActivityGroup group, int index) {
		return ((GridView) group.findViewById(R.id.TopBar)).getChildAt(index);
	}

	static int color(View tab) {
		return ((ColorDrawable) tab.getBackground()).getColor();
	}

	static int iconPixel(View tab) {
		ImageView icon = tab.findViewById(R.id.tabicon);
		return ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(0, 0);
	}

	@Test
	public void launcherOpensSettingsTabAndAccountOnItsOwn() {
		ContentActivityGroup group = launch();
		assertEquals(2, ((GridView) group.findViewById(R.id.TopBar)).getChildCount());
		assertEquals("Settings", ((TextView) tab(group, 0).findViewById(R.id.tabtext)).getText().toString());
		assertEquals("Account", ((TextView) tab(group, 1).findViewById(R.id.tabtext)).getText().toString());
		SettingsActivity settings = (SettingsActivity) group.getLocalActivityManager().getCurrentActivity();
		assertSame(settings.getWindow().getDecorView(), group.container.getChildAt(0));
		assertEquals(PRESSED, color(tab(group, 0)));
		assertEquals(UNPRESSED, color(tab(group, 1)));

		tab(group, 1).performClick();
		Intent account = shadowOf(group).getNextStartedActivity();
		assertEquals(ChangeUsernameActivity.class.getName(), account.getComponent().getClassName());
		assertEquals(10239, account.getFlags());
		assertSame(settings, group.getLocalActivityManager().getCurrentActivity());
	}

	static Model.ActionItem action(int id, boolean isDefault, String img) {
		Model.ActionItem action = new Model.ActionItem();
		action.ActionID = id;
		action.DefaultAction = isDefault;
		action.IMG = img;
		return action;
	}

	@Test
	public void zidinfoOpensItsDefaultTabAndSwitchesTabs() throws Exception {
		Model.ZIDInfo zid = new Model.ZIDInfo();
		zid.ActionItems.add(action(0, false, ""));
		zid.ActionItems.add(action(7, true, ""));
		zid.ActionItems.add(action(8, false, new File("res/drawable/icon32x32.png").toURI().toString()));
		ContentActivityGroup group = Robolectric.buildActivity(ContentActivityGroup.class,
				new Intent().putExtra("zidinfo", zid)).setup().get();
		assertEquals("subActivity1", group.getLocalActivityManager().getCurrentId());
		assertEquals(PRESSED, color(tab(group, 1)));
		assertEquals(TOOLBAR_0, iconPixel(tab(group, 1)));
		ChangeUsernameActivityTest.await(() -> iconPixel(tab(group, 2)) == ICON32);

		tab(group, 2).performClick();
		ChangeUsernameActivityTest.idle();
		assertEquals("subActivity2", group.getLocalActivityManager().getCurrentId());
		assertEquals(UNPRESSED, color(tab(group, 1)));
		assertEquals(PRESSED, color(tab(group, 2)));
	}
}
