/*
 * The app's start here, under Robolectric as its host: starts the replacement server, starts the
 * launcher activity that the manifest names, does the part of the TabHost that Robolectric's
 * shadow skips (starts the selected tab's activity from its intent) and prints what the screen
 * shows. Run: mvn -q test -Dtest=StartApp
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import uk.co.sylalor.R;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		TabActivity tabs = (TabActivity) start(launch);
		System.out.println("Screen: " + tabs.getTitle() + ", title bar \""
				+ ((TextView) tabs.findViewById(R.id.title)).getText() + "\"");
		List<TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabs.getTabHost()), "tabSpecs");
		for (TabSpec spec : specs) {
			System.out.println("Tab: " + ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(R.id.tab_label)).getText()
					+ (spec == shadowOf(tabs.getTabHost()).getCurrentTabSpec() ? " (selected)" : ""));
		}
		ListActivity tab = (ListActivity) start(shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		ListView list = tab.getListView();
		for (int i = 0; i < 500 && list.getCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		System.out.println(list.getCount() + " rows:");
		for (int i = 0; i < list.getCount(); i++) {
			android.view.View row = list.getAdapter().getView(i, null, list);
			System.out.println("  " + text(row, R.id.title) + " | " + text(row, R.id.desc) + " | "
					+ text(row, R.id.author) + " | " + text(row, R.id.date));
		}
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	private static CharSequence text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText();
	}
}
