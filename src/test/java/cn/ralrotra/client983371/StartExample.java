package cn.ralrotra.client983371;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher on the Robolectric phone and prints what the screen shows. Not
 * part of the test run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() {
		new ContentActivityGroupTest().allowEmbedding();
		ContentActivityGroup group = ContentActivityGroupTest.launch();
		GridView topBar = group.findViewById(R.id.TopBar);
		for (int i = 0; i < topBar.getChildCount(); i++) {
			TextView text = topBar.getChildAt(i).findViewById(R.id.tabtext);
			System.out.println("Tab: " + text.getText() + (i == group.DefaultIndex ? "  [selected]" : ""));
		}
		System.out.println("Screen: " + group.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName());
		print(group.container);
	}

	static void print(View view) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
