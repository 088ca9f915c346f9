package com.sc.wattconfig;

import static com.sc.wattconfig.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.sc.wattconfig.ui.Util;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own runner, and no test sees
	 * another's unit or activity.
	 */
	private final AppRunner app = new AppRunner();

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * All writes come before launch, and the method returns only once the object name written at
	 * offset 368 is shown, so callers start from a screen that has already received data.
	 */
	private Activity launchWithData() throws Exception {
		app.startUnit();
		app.unit.write(368, "Garage".getBytes());
		// overview: L1, L2, L3, temperature; sum apart
		app.unit.write(64, AppRunner.le(1234, -250, 0, 215));
		// 984 equals 1234 - 250 + 0, so the shown sum agrees with the three phases whether the app
		// reads it or adds them itself.
		app.unit.write(120, AppRunner.le(984));
		// outputs: triac 1 normal activity, load and supply; its setup's label
		app.unit.write(516, new byte[] { 0, 1 });
		// 250 must show as a 2.50 kW load and 720000 as a 2.00 kWh supply.
		app.unit.write(524, AppRunner.le(250));
		app.unit.write(532, AppRunner.le(720000));
		app.unit.write(0x200 + 0x58, "Boiler".getBytes());
		// relay 2 enforced (extension struct)
		app.unit.write(800 + 83, new byte[] { 1 });
		// states: no L1 (bit 0) and CombiWATT active (bit 17)
		app.unit.write(28, AppRunner.le(1 | 1 << 17));
		// FB 2: energy and power
		app.unit.write(0x1BC, AppRunner.le(12345));
		// The FB screen must show 12345 as 123.45 kWh and 150 as 1.50 kW.
		app.unit.write(0x82c, AppRunner.le(150));
		// misc info
		app.unit.write(7, "A12".getBytes());
		// 40 must show as "40 %" fan power and 90 as "90 s" CombiWATT startup.
		app.unit.write(0x58, AppRunner.le(40));
		app.unit.write(0x11C, AppRunner.le(90));
		// The two bytes give the hour and minute of sunrise, shown as 6:45.
		app.unit.write(0x1DA, new byte[] { 6, 45 });
		// Each word packs three fields, lowest byte first. The first gives the regulator date's
		// day, month and year, with the year from bit 16 up. The second gives hour, minute and
		// second, and minute 5 shows padded as 05.
		app.unit.write(0xF0, AppRunner.le(17 | 12 << 8 | 2026 << 16, 14 | 5 << 8 | 30 << 16));
		AppRunner.setAddress(0, "127.0.0.1", app.unit.getPort());
		Activity a = app.launch();
		assertTrue(AppRunner.waitFor(() -> text(a, R.id.textOverviewConfigObjectName).equals("Garage"), 5000));
		return a;
	}

	@Test
	public void withoutDataScreensShowPlaceholders() throws Exception {
		// With no unit started and no address set, values show "---", and the state flags and the
		// summer time checkbox stay disabled.
		Activity a = app.launch();
		assertEquals("---", text(a, R.id.textOverviewL1));
		assertEquals("---", text(a, R.id.textMiscRegulatorDate));
		assertFalse(((CheckedTextView) AppRunner.find(a, R.id.fragmentStates).findViewWithTag("state1")).isEnabled());
		assertFalse(AppRunner.find(a, R.id.checkSetMiscUseSummerTime).isEnabled());
	}

	@Test
	public void overviewShowsPowersColouredBySignAndTemperature() throws Exception {
		Activity a = launchWithData();
		// Powers are hundredths of a kilowatt, so 1234 gives 12.34 kW and -250 gives -2.50 kW; 215
		// tenths of a degree gives 21.5 °C.
		assertEquals("12.34 kW", text(a, R.id.textOverviewL1));
		assertEquals("-2.50 kW", text(a, R.id.textOverviewL2));
		assertEquals("0.00 kW", text(a, R.id.textOverviewL3));
		assertEquals("9.84 kW", text(a, R.id.textOverviewSum));
		assertEquals("21.5 °C", text(a, R.id.textOverviewTemp));
		// Here colour follows sign: positive L1 gets the production colour, negative L2 important,
		// and zero L3 common.
		assertEquals(Util.COLOR_VALUE_PRODUCTION, ((TextView) AppRunner.find(a, R.id.textOverviewL1)).getCurrentTextColor());
		assertEquals(Util.COLOR_VALUE_IMPORTANT, ((TextView) AppRunner.find(a, R.id.textOverviewL2)).getCurrentTextColor());
		assertEquals(Util.COLOR_VALUE_COMMON, ((TextView) AppRunner.find(a, R.id.textOverviewL3)).getCurrentTextColor());
	}

	@Test
	public void outputsShowLoadSupplyLedsAndLabelAndTapNamesActivities() throws Exception {
		Activity a = launchWithData();
		TableLayout table = AppRunner.find(a, R.id.fragmentOutputs).findViewById(R.id.table);
		// Seven rows: index 0 is not an output, then one row per output, so triac 1 is child 1 and
		// relay 2 is child 4.
		assertEquals(7, table.getChildCount());
		ViewGroup triac1 = (ViewGroup) table.getChildAt(1);
		// The label comes from the output setup, not from the object name that launchWithData
		// waited for, so it is polled here as well.
		assertTrue(AppRunner.waitFor(() -> text(triac1, R.id.textOutputsDevName).equals("Triac 1 (Boiler)"), 5000));
		assertEquals("2.50 kW", text(triac1, R.id.textOutputsLoad));
		assertEquals("2.00 kWh", text(triac1, R.id.textOutputsSupply));
		// LED 1 is blue for the normal activity written at offset 516, and LED 3 stays gray
		// because triac 1 is not enforced; relay 2, enforced through the extension struct, shows
		// LED 3 green.
		assertSame(Util.ICON_LED_BLUE, ((ImageView) triac1.findViewById(R.id.imageOutputLed1)).getDrawable());
		assertSame(Util.ICON_LED_GRAY, ((ImageView) triac1.findViewById(R.id.imageOutputLed3)).getDrawable());
		ViewGroup relay2 = (ViewGroup) table.getChildAt(4);
		assertEquals("Relay 2", text(relay2, R.id.textOutputsDevName));
		assertSame(Util.ICON_LED_GREEN, ((ImageView) relay2.findViewById(R.id.imageOutputLed3)).getDrawable());

		// Tapping the description opens a dialog titled with the same name that lists the four
		// activities; for triac 1 only normal is on.
		triac1.findViewById(R.id.groupOutputDeviceDesc).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Triac 1 (Boiler)", shadowOf(dialog).getTitle().toString());
		assertEquals("normal: on, CombiWATT: off, enforced: off, restricted: off", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void statesShowTheSevenFlags() throws Exception {
		Activity a = launchWithData();
		View states = AppRunner.find(a, R.id.fragmentStates);
		// Only bits 0 and 17 of the state word are set. For that word flags 1 and 5 must be
		// unchecked, the other five checked, and every flag enabled once data exists.
		boolean[] expected = { false, true, true, true, false, true, true };
		for (int i = 0; i < 7; i++) {
			CheckedTextView v = states.findViewWithTag("state" + (i + 1));
			assertTrue(v.isEnabled());
			assertEquals("state" + (i + 1), expected[i], v.isChecked());
		}
	}

	@Test
	public void fbStatesShowPowerAndEnergy() throws Exception {
		Activity a = launchWithData();
		// FB 2 power is positive yet uses the important colour, unlike the overview's sign rule;
		// FB 1 had nothing written and shows zero.
		assertEquals("1.50 kW", text(a, R.id.textFBStatesFB2Power));
		assertEquals("123.45 kWh", text(a, R.id.textFBStatesFB2Energy));
		assertEquals("0.00 kWh", text(a, R.id.textFBStatesFB1Energy));
		assertEquals(Util.COLOR_VALUE_IMPORTANT, ((TextView) AppRunner.find(a, R.id.textFBStatesFB2Power)).getCurrentTextColor());
	}

	@Test
	public void miscInfoShowsFirmwareFanStartupSunriseTimeAndDate() throws Exception {
		Activity a = launchWithData();
		assertEquals("A12", text(a, R.id.textMiscFirmwareVersion));
		assertEquals("40 %", text(a, R.id.textMiscFanPower));
		assertEquals("90 s", text(a, R.id.textMiscCombiWATTStartup));
		assertEquals("6:45", text(a, R.id.textMiscSunriseToday));
		assertEquals("14:05:30", text(a, R.id.textMiscRegulatorTime));
		assertEquals("17.12.2026", text(a, R.id.textMiscRegulatorDate));
	}
}
