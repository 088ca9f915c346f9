/*
 * Checks the app's launch with no unit or address: the main activity and application class, the
 * pager and its indicators, every fragment with a built view, the options menu and the status
 * line, then the About dialog. Each test launches through its own runner and stops it afterwards.
 */
package com.sc.wattconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sc.wattconfig.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.stop();
	}

	@Test
	public void launcherOpensSixScreensWithAllFragmentsAndMenu() throws Exception {
		Activity activity = app.launch();
		assertTrue(activity instanceof MainActivity);
		assertTrue(activity.getApplication() instanceof WATTConfigApplication);

		ViewPager pager = activity.findViewById(R.id.viewPager);
		// The adapter reports Integer.MAX_VALUE pages while only six indicators exist, so the page
		// count and the number of screens are separate numbers.
		assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
		int[] indicators = { R.id.pageIndicator1, R.id.pageIndicator2, R.id.pageIndicator3,
				R.id.pageIndicator4, R.id.pageIndicator5, R.id.pageIndicator6 };
		for (int id : indicators) {
			assertNotNull(activity.findViewById(id));
		}
		FragmentActivity fa = (FragmentActivity) activity;
		int[] fragments = { R.id.fragmentOverview, R.id.fragmentFBStates, R.id.fragmentStates,
				R.id.fragmentOutputs, R.id.fragmentMiscInfo, R.id.fragmentInputs, R.id.fragmentFBInputs,
				R.id.fragmentExpert, R.id.fragmentMiscSetup, R.id.fragmentSchedules, R.id.fragmentStats };
		// Eleven fragments are found by id and the six output fragments by tag below, and each
		// must already have a view right after launch.
		for (int id : fragments) {
			Fragment f = fa.getSupportFragmentManager().findFragmentById(id);
			assertNotNull(f);
			assertNotNull(f.getView());
		}
		for (String tag : new String[] { "Triac1", "Triac2", "Relay1", "Relay2", "Ssr1", "Ssr2" }) {
			assertNotNull(fa.getSupportFragmentManager().findFragmentByTag(tag).getView());
		}

		// The PopupMenu only supplies an empty Menu to inflate the options menu into.
		// onPrepareOptionsMenu then titles the switch item with the current profile's name.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.getMenuInflater().inflate(R.menu.activity_main, menu);
		activity.onPrepareOptionsMenu(menu);
		assertEquals("Profile 1 - Switch profile", menu.findItem(R.id.menuSwitchProfile).getTitle().toString());
		for (int id : new int[] { R.id.menuLoad, R.id.menuSave, R.id.menuSettings, R.id.menuAbout }) {
			assertNotNull(menu.findItem(id));
		}

		// no address set: the timer's tick shows "not configured"
		TextView status = activity.findViewById(R.id.textStatus);
		// The 5000 ms bound covers waiting for that tick after launch, so the text is polled
		// rather than read once.
		assertTrue(AppRunner.waitFor(() -> status.getText().toString().startsWith("Not configured"), 5000));
	}

	@Test
	public void aboutShowsNameVersionAndCopyright() throws Exception {
		Activity activity = app.launch();
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuAbout));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertEquals("WATTconfig Android v" + WATTConfigApplication.APP_VERSION + "\n"
				+ activity.getString(R.string.labCopyrightMsg), message);
		assertEquals("About", shadowOf(dialog).getTitle().toString());
	}
}
