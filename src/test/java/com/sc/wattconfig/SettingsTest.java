package com.sc.wattconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.view.ContextMenu;
import android.widget.AdapterView;

import com.sc.wattconfig.ui.SettingsActivity;
import com.sc.wattconfig.util.Validators;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import standin.RegulatorStandIn;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsTest {
	private final AppRunner app = new AppRunner();
	/**
	 * Only the profile-switch test sets this; it stays null otherwise, which tearDown checks
	 * before closing.
	 */
	private RegulatorStandIn second;

	@After
	public void tearDown() {
		app.stop();
		if (second != null) {
			second.close();
		}
	}

	/** Types the value into the preference's dialog and presses OK, as a user does. */
	private static void type(EditTextPreference pref, String value) throws Exception {
		// onClick is protected on Preference, so reflection calls it to open the same dialog a tap
		// opens; getLatestDialog then returns that dialog.
		Method onClick = Preference.class.getDeclaredMethod("onClick");
		onClick.setAccessible(true);
		onClick.invoke(pref);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The value must be in the preference's EditText before OK is pressed, because the dialog
		// takes its result from there when it closes.
		pref.getEditText().setText(value);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRunner.run(50);
	}

	/**
	 * Fakes a long press: the menu item's info carries the row as both position and id, so the
	 * activity sees a context-menu choice for that list row.
	 */
	private static void longPressSetDefault(SettingsActivity settings, int row) {
		settings.onContextItemSelected(new RoboMenuItem(0) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, row, row);
			}
		});
	}

	@Test
	public void settingsRefuseInvalidValuesOfferDefaultsAndReconnectMain() throws Exception {
		app.startUnit();
		app.unit.write(368, "Garage".getBytes());
		Activity main = app.launch();
		// With only the object name written and no address set, main reports "Not configured"
		// within 3000 ms.
		assertTrue(AppRunner.waitFor(() -> AppRunner.text(main, R.id.textStatus).startsWith("Not configured"), 3000));

		main.onOptionsItemSelected(new RoboMenuItem(R.id.menuSettings));
		// Settings is opened for a result, and the same intent is reused below to build the screen
		// and to deliver the result back.
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class, started).setup();
		SettingsActivity settings = screen.get();
		EditTextPreference name = (EditTextPreference) settings.findPreference("profile0.profileName");
		EditTextPreference ip = (EditTextPreference) settings.findPreference("profile0.connectionIpAddress");
		EditTextPreference port = (EditTextPreference) settings.findPreference("profile0.connectionPort");
		// Untouched values show defaults as summaries: the profile name is "Profile 1" and an
		// empty address shows "not set".
		assertEquals("Profile 1", name.getSummary().toString());
		assertEquals("not set", ip.getSummary().toString());
		assertEquals("Profile 1", settings.findPreference("connectionProfile").getSummary().toString());

		// The last octet 256 is out of range, so the value is refused with a toast and the summary
		// stays "not set"; port 70000 is above 65535 and is refused the same way.
		type(ip, "127.0.0.256");
		assertEquals("Invalid value", ShadowToast.getTextOfLatestToast());
		assertEquals("not set", ip.getSummary().toString());
		type(port, "70000");
		assertEquals("not set", port.getSummary().toString());

		type(ip, "127.0.0.1");
		type(port, String.valueOf(app.unit.getPort()));
		assertEquals("127.0.0.1", ip.getSummary().toString());

		// long press on the port row (row 4): set default, then back to the unit's port
		longPressSetDefault(settings, 4);
		assertEquals("5000", port.getSummary().toString());
		assertEquals("5000", port.getText());
		type(port, String.valueOf(app.unit.getPort()));

		// leaving the app briefly, or turning the phone, pauses or recreates the screen
		screen.pause().stop().restart().start().resume();
		settings = screen.recreate().get();
		settings.onBackPressed();
		Intent result = shadowOf(settings).getResultIntent();
		assertTrue(result.getBooleanExtra(SettingsActivity.RECONNECT_NEEDED, false));
		shadowOf(main).receiveResult(started, Activity.RESULT_OK, result);
		assertTrue(AppRunner.waitFor(() -> AppRunner.text(main, R.id.textStatus)
				.equals("OK (IP: 127.0.0.1, port: " + app.unit.getPort() + ")"), 5000));
		assertTrue(AppRunner.waitFor(() -> AppRunner.text(main, R.id.textOverviewConfigObjectName).equals("Garage"), 5000));
	}

	@Test
	public void switchProfileConnectsToTheOtherProfilesUnit() throws Exception {
		app.startUnit();
		app.unit.write(368, "First".getBytes());
		second = new RegulatorStandIn(0, AppRunner.USER, AppRunner.PASSWORD).start();
		second.write(368, "Second".getBytes());
		AppRunner.setAddress(0, "127.0.0.1", app.unit.getPort());
		AppRunner.setAddress(1, "127.0.0.1", second.getPort());
		Activity main = app.launch();
		assertTrue(AppRunner.waitFor(() -> AppRunner.text(main, R.id.textOverviewConfigObjectName).equals("First"), 5000));

		main.onOptionsItemSelected(new RoboMenuItem(R.id.menuSwitchProfile));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Switch profile", shadowOf(dialog).getTitle().toString());
		// Item 1 of the dialog is the second profile, named "Profile 2" by default. Clicking it
		// must load the other unit's name, report its port and store profile id 1.
		assertEquals("Profile 2", dialog.getListView().getAdapter().getItem(1).toString());
		shadowOf(dialog).clickOnItem(1);
		assertTrue(AppRunner.waitFor(() -> AppRunner.text(main, R.id.textOverviewConfigObjectName).equals("Second"), 5000));
		assertTrue(AppRunner.waitFor(() -> AppRunner.text(main, R.id.textStatus).endsWith("port: " + second.getPort() + ")"), 3000));
		assertEquals(1, WATTConfigApplication.getPreferences().getCurrentProfileId());
	}

	@Test
	public void validatorsAcceptOnlyDottedIpv4AndUdpPorts() {
		assertTrue(Validators.isValidIp4Address("192.168.1.20"));
		assertTrue(Validators.isValidIp4Address("0.0.0.0"));
		assertTrue(Validators.isValidIp4Address("255.255.255.255"));
		// Rejected: empty, three or five parts, an octet above 255, a leading zero, letters, a
		// trailing space and a host name.
		for (String bad : new String[] { "", "1.2.3", "1.2.3.4.5", "256.1.1.1", "01.2.3.4", "a.b.c.d", "1.2.3.4 ", "host" }) {
			assertFalse(bad, Validators.isValidIp4Address(bad));
		}
		// Ports are valid from 1 through 65535; 0, -1 and 65536 are refused.
		assertFalse(Validators.isValidUdpPort(0));
		assertTrue(Validators.isValidUdpPort(1));
		assertTrue(Validators.isValidUdpPort(65535));
		assertFalse(Validators.isValidUdpPort(65536));
		assertFalse(Validators.isValidUdpPort(-1));
	}
}
