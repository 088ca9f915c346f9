/*
 * Checks that what a user enters on each screen reaches the unit's memory, at the expected
 * addresses and with the expected scaling, and that invalid or unauthorised saves write nothing.
 * launch seeds the unit and waits until the screens show its values. The helpers type into fields,
 * pick spinner entries and times, and read the memory back as little-endian integers. saveAndWait
 * keeps the link stopped across the Save so the writing indicator can be checked, then restarts it
 * and waits for the write session and the reload. save answers the login dialog when one opens and
 * returns null when none does, which the refusal tests rely on.
 */
package com.sc.wattconfig;

import static org.junit.Assert.assertArrayEquals;
import static com.sc.wattconfig.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;

import standin.RegulatorStandIn;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {
	private final AppRunner app = new AppRunner();
	/**
	 * The activity under test. It is reassigned after recreate so that the helpers look up views
	 * in the new activity.
	 */
	private Activity a;

	@After
	public void tearDown() {
		app.stop();
	}

	private void launch() throws Exception {
		app.startUnit();
		// le(250, 300) puts 250 at 0x808 and 300 at 0x80C; the tests compare their writes against
		// these values.
		app.unit.write(0x808, AppRunner.le(250, 300));
		// Eight four-byte values from 0x1A0: 777 at 0x1A0, 1000 at 0x1A4, 500 at 0x1A8, 0 at
		// 0x1AC, 888 at 0x1B0, and so on.
		app.unit.write(0x1A0, AppRunner.le(777, 1000, 500, 0, 888, 2000, 600, 0));
		// The 0x58 label offset is the same one the Ssr1 test reads its label from, at 0x380 +
		// 0x58.
		app.unit.write(0x3E0 + 0x58, "Pump".getBytes());
		AppRunner.setAddress(0, "127.0.0.1", app.unit.getPort());
		a = app.launch();
		// Each test starts only once Ssr2's label shows the seeded text and the schedule mode
		// spinner and device name field are enabled, so its edits go into screens that already
		// hold the unit's values.
		assertTrue(AppRunner.waitFor(() -> text(setup("Ssr2"), R.id.editSetOutLabel).equals("Pump")
				&& AppRunner.find(a, R.id.spinnerScheduleMode).isEnabled()
				&& AppRunner.find(a, R.id.editSetMiscDevName).isEnabled(), 8000));
	}

	private View setup(String tag) {
		// Output setup screens are looked up by fragment tag, such as "Ssr1" or "Triac2".
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private View screen(int fragmentId) {
		return AppRunner.find(a, fragmentId);
	}

	private static void type(View root, int id, String value) {
		((EditText) root.findViewById(id)).setText(value);
	}

	private static void select(View root, int id, int position) {
		Spinner spinner = root.findViewById(id);
		spinner.setSelection(position);
		// The helper also calls the listener itself, so whatever the screen does on a new choice
		// has run before the test's next step.
		if (spinner.getOnItemSelectedListener() != null) {
			spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
		}
	}

	private static void pickTime(View timeView, int hour, int minute) {
		// The click opens a TimePickerDialog, which is then the latest dialog.
		timeView.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int int32(int address) {
		return ByteBuffer.wrap(app.unit.read(address, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
	}

	/**
	 * getShort keeps the sign, so -16 stored as 0xFFF0 reads back as -16. int8, by contrast, masks
	 * to 0 through 255.
	 */
	private int int16(int address) {
		return ByteBuffer.wrap(app.unit.read(address, 2)).order(ByteOrder.LITTLE_ENDIAN).getShort();
	}

	private int int8(int address) {
		return app.unit.read(address, 1)[0] & 0xFF;
	}

	/** Menu Save; answers the login dialog when one opens. Returns the dialog, or null. */
	private AlertDialog save(String user, String password) {
		// Comparing the latest dialog before and after Save tells a new login dialog apart from an
		// older dialog or from a validation dialog, which has no user name field.
		Dialog before = ShadowDialog.getLatestDialog();
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menuSave));
		Dialog latest = ShadowDialog.getLatestDialog();
		if (latest == before || latest.findViewById(R.id.editLoginUserName) == null) {
			return null;
		}
		AlertDialog login = (AlertDialog) latest;
		((EditText) login.findViewById(R.id.editLoginUserName)).setText(user);
		((EditText) login.findViewById(R.id.editLoginPassword)).setText(password);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** Save with the unit's login; waits until the write session and the reload have finished. */
	private void saveAndWait() {
		// the link waits while the writing icon is checked
		WATTConfigApplication.getCommManager().stop();
		// With the worker stopped, the write session queued by Save stays waiting, so the writing
		// icon must be visible at this point.
		save(AppRunner.USER, AppRunner.PASSWORD);
		assertEquals(View.VISIBLE, a.findViewById(R.id.iconWriting).getVisibility());
		WATTConfigApplication.getCommManager().start();
		assertTrue(AppRunner.waitFor(() -> a.findViewById(R.id.iconWriting).getVisibility() == View.GONE
				&& !WATTConfigApplication.getCommManager().isInWriteSession(), 5000));
		// The extra 300 ms lets the reads that follow the write session reach the views.
		AppRunner.run(300);
	}

	@Test
	public void inputsAreRangeCheckedAndWritten() throws Exception {
		launch();
		View inputs = screen(R.id.fragmentInputs);
		select(inputs, R.id.spinnerInputsRegulation, 1);
		select(inputs, R.id.spinnerInputsPhases, 2);
		select(inputs, R.id.spinnerInputsL2Direction, 1);
		EditText ratio = inputs.findViewById(R.id.editInputsRatio1);
		// 20000 is expected to be replaced by 10000 when the field loses focus, which the direct
		// onFocusChange call simulates.
		ratio.setText("20000");
		ratio.getOnFocusChangeListener().onFocusChange(ratio, false);
		assertEquals("10000", ratio.getText().toString());
		type(inputs, R.id.editInputsRatio2, "42");
		saveAndWait();
		assertEquals(1, int8(0x63));
		assertEquals(2, int8(0x6B));
		// The three bytes from 0xD8; the middle byte is the one set by the L2 direction choice.
		assertArrayEquals(new byte[] { 0, 1, 0 }, app.unit.read(0xD8, 3));
		assertEquals(10000, int32(0x808));
		assertEquals(42, int32(0x80C));
	}

	@Test
	public void fbInputsAreWrittenAndTheZeroBoxZeroesTheRegisterOnce() throws Exception {
		launch();
		View fb = screen(R.id.fragmentFBInputs);
		// The seeded 500 shows as "5.00". Typing 12.5 is therefore expected to store 1250 at
		// 0x1A8.
		assertEquals("5.00", text(fb, R.id.editFBInputsEnergy1));
		type(fb, R.id.editFBInputsEnergy1, "12.5");
		type(fb, R.id.editFBInputsPulses1, "1200");
		select(fb, R.id.spinnerFBInputSource3, 7);
		((CheckBox) fb.findViewById(R.id.checkFBInputsZero1)).setChecked(true);
		saveAndWait();
		// The zero box replaced 777 at 0x1A0 with 0, the pulse field wrote 1200 at 0x1A4, and 888
		// at 0x1B0 stays as read.
		assertEquals(0, int32(0x1A0));
		assertEquals(1200, int32(0x1A4));
		assertEquals(1250, int32(0x1A8));
		assertEquals(888, int32(0x1B0));
		assertEquals(7, int8(0x820 + 33));
		// The box clears itself after the save, so the second save below must leave the 555 in
		// place.
		assertFalse(((CheckBox) fb.findViewById(R.id.checkFBInputsZero1)).isChecked());

		// the next save leaves the register alone
		app.unit.write(0x1A0, AppRunner.le(555));
		saveAndWait();
		assertEquals(555, int32(0x1A0));
	}

	@Test
	public void expertValuesAreScaledAndTheResetTimeComesFromThePicker() throws Exception {
		launch();
		View expert = screen(R.id.fragmentExpert);
		type(expert, R.id.editExpertPowerOffset, "-1.5");
		type(expert, R.id.editExpertCombiDelay, "120");
		type(expert, R.id.editExpertCombiLimit, "0.5");
		type(expert, R.id.editExpertTempFan, "35");
		type(expert, R.id.editExpertTempMax, "50");
		select(expert, R.id.spinnerExpertCombiReset, 1);
		pickTime(expert.findViewById(R.id.textExpertResetTime), 14, 30);
		assertEquals("14:30", text(expert, R.id.textExpertResetTime));
		saveAndWait();
		// These fields are scaled by 100: -1.5 gives -150, 0.5 gives 50, 35 gives 350 and 50 gives
		// 500. The delay of 120 is stored as typed.
		assertEquals(-150, int32(0x74));
		assertEquals(120, int32(0x5C));
		assertEquals(50, int32(0x70));
		assertEquals(350, int32(0x54));
		assertEquals(500, int32(0x50));
		assertEquals(1, int8(0x9F));
		// The time holds the minute in the high byte and the hour in the low byte: 30 × 256 + 14 =
		// 7694.
		assertEquals(30 << 8 | 14, int16(0x1D8));
		// After the reload the field shows "-1.50", read back from -150.
		assertEquals("-1.50", text(expert, R.id.editExpertPowerOffset));
	}

	@Test
	public void miscSetupIsWrittenAndTheDateTimeBoxSendsThePhoneClockOnce() throws Exception {
		launch();
		View misc = screen(R.id.fragmentMiscSetup);
		type(misc, R.id.editSetMiscDevName, "Loft");
		type(misc, R.id.editSetMiscGeoLat, "48");
		type(misc, R.id.editSetMiscGeoLong, "-16");
		((CheckBox) misc.findViewById(R.id.checkSetMiscUseSummerTime)).setChecked(true);
		((CheckBox) misc.findViewById(R.id.checkSetMiscFanStandby)).setChecked(true);
		((CheckBox) misc.findViewById(R.id.checkSetMiscDateTime)).setChecked(true);
		saveAndWait();
		// The four name bytes are followed by a NUL at 0x174.
		assertEquals("Loft", new String(app.unit.read(0x170, 4)));
		assertEquals(0, app.unit.read(0x174, 1)[0]);
		assertEquals(48, int16(0x1DC));
		assertEquals(-16, int16(0x1DE));
		assertEquals(1, int8(0x62));
		Calendar now = Calendar.getInstance();
		// The date word keeps the year in its upper 16 bits and the month, counted from 1, in bits
		// 8 to 15. Calendar counts months from 0, hence the + 1.
		assertEquals(now.get(Calendar.YEAR), int32(0xF8) >>> 16);
		assertEquals(now.get(Calendar.MONTH) + 1, int32(0xF8) >> 8 & 0xFF);
		assertEquals(1, int8(0xFF));
		assertEquals(1, int8(0xDB));
		// The overview shows the new name once the reload has read it back.
		assertEquals("Loft", text(AppRunner.find(a, R.id.fragmentOverview), R.id.textOverviewConfigObjectName));

		// a later save writes only the summer-time byte
		app.unit.write(0xDB, new byte[] { 0 });
		app.unit.write(0xF8, AppRunner.le(0));
		saveAndWait();
		assertEquals(0, int8(0xDB));
		// The date word zeroed above stays 0, so the phone clock went out only with the save made
		// while the box was set.
		assertEquals(0, int32(0xF8));
		assertEquals(1, int8(0xFF));
	}

	@Test
	public void ssrOutputSetupShowsThePwmRowsAndWritesEveryField() throws Exception {
		launch();
		View ssr = setup("Ssr1");
		// Ssr1's function spinner offers three entries and Triac1's two; position 2 is the choice
		// that brings up the PWM rows.
		assertEquals(3, ((Spinner) ssr.findViewById(R.id.spinnerSetOutFunction)).getCount());
		assertEquals(2, ((Spinner) setup("Triac1").findViewById(R.id.spinnerSetOutFunction)).getCount());
		select(ssr, R.id.spinnerSetOutFunction, 2);
		assertEquals(View.VISIBLE, ssr.findViewById(R.id.rowSetOutMinPower).getVisibility());
		assertEquals(View.VISIBLE, ssr.findViewById(R.id.rowSetOutPWMIComp).getVisibility());
		assertEquals(View.GONE, ssr.findViewById(R.id.rowSetOutDelayOn).getVisibility());
		type(ssr, R.id.editSetOutLabel, "Heater");
		select(ssr, R.id.spinnerSetOutPriority, 1);
		select(ssr, R.id.spinnerSetOutPhase, 1);
		type(ssr, R.id.editSetOutPower, "2.5");
		type(ssr, R.id.editSetOutMaxPower, "2");
		type(ssr, R.id.editSetOutMinPower, "0.5");
		type(ssr, R.id.editSetOutPWMIComp, "3");
		type(ssr, R.id.editSetOutPWMDelay, "20");
		((CheckBox) ssr.findViewById(R.id.checkSetOutCombiWatt)).setChecked(true);
		// Checking the box fills the field with "0.50" before the test overwrites it.
		assertEquals("0.50", text(ssr, R.id.editSetOutCombiWatt));
		type(ssr, R.id.editSetOutCombiWatt, "1.25");
		((CheckBox) ssr.findViewById(R.id.checkSetOutCombiFull)).setChecked(true);
		saveAndWait();
		int base = 0x380;
		// Function 2, priority 1 and phase 1 land in the three bytes from 0x380, in the order they
		// were chosen.
		assertArrayEquals(new byte[] { 2, 1, 1 }, app.unit.read(base, 3));
		// Power fields are stored times 100: 2.5 as 250, max 2 as 200, min 0.5 as 50 and combi
		// 1.25 as 125. The PWM values 3 and 20 are stored as typed.
		assertEquals(250, int32(base + 0x8));
		assertEquals(200, int32(base + 0x1C));
		assertEquals(50, int32(base + 0x18));
		assertEquals(3, int32(base + 0x28));
		assertEquals(20, int32(base + 0x44));
		assertEquals(125, int32(base + 0x10));
		assertEquals(1, int8(base + 0x6));
		assertEquals("Heater", new String(app.unit.read(base + 0x58, 6)));
		// After the reload the delay field shows the stored 20.
		assertTrue(AppRunner.waitFor(() -> text(setup("Ssr1"), R.id.editSetOutPWMDelay).equals("20"), 3000));
	}

	@Test
	public void relayOutputSetupKeepsItsFunctionAndItsInvertedFlagReadsBack() throws Exception {
		launch();
		View relay = setup("Relay1");
		// The relay's function spinner is disabled, and the relay shows the delay rows rather than
		// the power rows.
		assertFalse(relay.findViewById(R.id.spinnerSetOutFunction).isEnabled());
		assertEquals(View.VISIBLE, relay.findViewById(R.id.rowSetOutDelayOn).getVisibility());
		assertEquals(View.GONE, relay.findViewById(R.id.rowSetOutMaxPower).getVisibility());
		type(relay, R.id.editSetOutDelayOn, "30");
		type(relay, R.id.editSetOutDelayOff, "60");
		type(relay, R.id.editSetOutPrepend, "2");
		((CheckBox) relay.findViewById(R.id.checkSetOutInverted)).setChecked(true);
		saveAndWait();
		int base = 0x2C0;
		assertEquals(0, int8(base));
		assertEquals(30, int32(base + 0x40));
		assertEquals(60, int32(base + 0x44));
		assertEquals(2, int8(base + 0x57));
		// The inverted flag is the byte at 0x2C0 + 0x25.
		assertEquals(1, int8(base + 0x25));

		// Load reads the flag back into a fresh screen state
		((CheckBox) relay.findViewById(R.id.checkSetOutInverted)).setChecked(false);
		// The box was cleared on screen, so Load must bring back the 1 stored above. The fragment
		// is looked up again on every check.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.menuLoad));
		assertTrue(AppRunner.waitFor(() -> ((CheckBox) setup("Relay1").findViewById(R.id.checkSetOutInverted)).isChecked(), 5000));
	}

	@Test
	public void outputTestToggleWritesTheTestFlagAfterLogin() throws Exception {
		launch();
		ToggleButton test = setup("Triac2").findViewById(R.id.btnSetOutTest);
		assertFalse(test.isChecked());
		test.performClick();
		AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
		// The toggle stays off while the login dialog is open; only a successful login turns it on
		// and writes 1 to 0x263.
		assertFalse(test.isChecked());
		((EditText) login.findViewById(R.id.editLoginUserName)).setText(AppRunner.USER);
		((EditText) login.findViewById(R.id.editLoginPassword)).setText(AppRunner.PASSWORD);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(test.isChecked());
		assertTrue(AppRunner.waitFor(() -> int8(0x260 + 3) == 1, 3000));

		// logged in: the next click writes at once, without a dialog
		test.performClick();
		assertFalse(test.isChecked());
		assertTrue(AppRunner.waitFor(() -> int8(0x260 + 3) == 0, 3000));
		// The latest dialog is still the login dialog, so the second click opened none.
		assertEquals(login, ShadowDialog.getLatestDialog());
	}

	@Test
	public void schedulesAreWrittenAndModeOffLocksTheGroup() throws Exception {
		launch();
		View triac1 = AppRunner.find(a, R.id.groupSchedTriac1);
		View group = triac1.findViewById(R.id.groupSchedule1);
		assertEquals("Triac 1", text(triac1, R.id.textScheduleDevName));
		// With mode 0 the group's fields are disabled, and choosing mode 1 enables them.
		assertFalse(group.findViewById(R.id.checkScheduleLT).isEnabled());
		select(group, R.id.spinnerScheduleMode, 1);
		assertTrue(group.findViewById(R.id.checkScheduleLT).isEnabled());
		pickTime(group.findViewById(R.id.textScheduleTimeFrom), 6, 0);
		pickTime(group.findViewById(R.id.textScheduleTimeTo), 8, 30);
		// The hour is padded to two places with a leading space.
		assertEquals(" 8:30", text(group, R.id.textScheduleTimeTo));
		((CheckBox) group.findViewById(R.id.checkScheduleLT)).setChecked(true);
		type(group, R.id.editScheduleLimit, "2.5");
		saveAndWait();
		// Times are minutes since midnight, so 6:00 gives 360 and 8:30 gives 510. The limit 2.5
		// gives 250. Schedules lie 12 bytes apart, so 1472 + 12 + 4 is the same word in the next
		// schedule.
		assertEquals(360, int16(1472));
		assertEquals(510, int16(1474));
		assertEquals(0xff11, int32(1476));
		assertEquals(250, int32(1480));
		// the other schedules are written as off
		assertEquals(0xff00, int32(1472 + 12 + 4));

		select(group, R.id.spinnerScheduleMode, 0);
		assertFalse(group.findViewById(R.id.editScheduleLimit).isEnabled());
		// Mode off disables the fields but not the mode spinner, so the group can be switched back
		// on.
		assertTrue(group.findViewById(R.id.spinnerScheduleMode).isEnabled());
	}

	@Test
	public void typedDecimalsAreStoredExactlyAndASaveWithoutEditsChangesNothing() throws Exception {
		launch();
		type(setup("Triac2"), R.id.editSetOutPower, "2.3");
		type(screen(R.id.fragmentExpert), R.id.editExpertCombiLimit, "1.15");
		type(AppRunner.find(a, R.id.groupSchedTriac1).findViewById(R.id.groupSchedule1), R.id.editScheduleLimit, "4.1");
		saveAndWait();
		// In double arithmetic, 2.3 × 100 is 229.99999999999997, 1.15 × 100 is 114.99999999999999
		// and 4.1 × 100 is 409.99999999999994. Dropping the fraction would store 229, 114 and 409,
		// so these values show whether the typed text is converted exactly.
		assertEquals(230, int32(0x260 + 0x8));
		assertEquals(115, int32(0x70));
		assertEquals(410, int32(1480));

		// This snapshot of the whole memory must still match after a second save with no edits.
		byte[] memory = app.unit.read(0, RegulatorStandIn.MEMORY_SIZE);
		saveAndWait();
		assertArrayEquals(memory, app.unit.read(0, RegulatorStandIn.MEMORY_SIZE));
	}

	@Test
	public void aNumberThatDoesNotParseWritesNothing() throws Exception {
		launch();
		type(screen(R.id.fragmentInputs), R.id.editInputsRatio1, "12a");
		type(screen(R.id.fragmentExpert), R.id.editExpertCombiDelay, "99");
		// "12a" does not parse, so Save opens no login dialog and save returns null.
		assertEquals(null, save(AppRunner.USER, AppRunner.PASSWORD));
		assertEquals("The values could not be taken over; nothing was written.", ShadowToast.getTextOfLatestToast());
		AppRunner.run(500);
		assertEquals(250, int32(0x808));
		// The valid 99 typed on another screen was not written either, since 0x5C keeps its 0.
		assertEquals(0, int32(0x5C));
	}

	@Test
	public void prioritiesMustBeUniqueAndGaplessPerPhaseAndOnePhaseInSumMode() throws Exception {
		launch();
		String rule = a.getString(R.string.msgOutputsValidationError);
		// a gap: priority 2 alone
		select(setup("Triac1"), R.id.spinnerSetOutPriority, 2);
		// Priority 2 with no priority 1 in its phase is refused with the rule message.
		assertEquals(null, save(AppRunner.USER, AppRunner.PASSWORD));
		assertEquals(rule, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// priority 1 twice in phase L1
		select(setup("Triac1"), R.id.spinnerSetOutPriority, 1);
		select(setup("Relay2"), R.id.spinnerSetOutPriority, 1);
		Dialog validation = ShadowDialog.getLatestDialog();
		assertEquals(null, save(AppRunner.USER, AppRunner.PASSWORD));
		// A new validation dialog must have opened; the earlier dialog alone would already pass
		// the message check.
		assertNotSame(validation, ShadowDialog.getLatestDialog());
		assertEquals(rule, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// the same priority in two phases is fine ...
		select(setup("Relay2"), R.id.spinnerSetOutPhase, 2);
		// The priorities are valid now, so the login dialog opens, and the wrong login keeps
		// anything from being written.
		AlertDialog login = save("nobody", "wrong");
		assertTrue(login != null);
		// ... unless the regulation runs on the sum of the phases
		select(screen(R.id.fragmentInputs), R.id.spinnerInputsRegulation, 1);
		assertEquals(null, save(AppRunner.USER, AppRunner.PASSWORD));
		assertEquals(rule, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		AppRunner.run(300);
		// The memory at 0x201 still reads 0 after the refused saves and the failed login.
		assertEquals(0, int8(0x200 + 1));
	}

	@Test
	public void wrongLoginWritesNothingAndTheRightOneIsRememberedAcrossRecreation() throws Exception {
		launch();
		type(screen(R.id.fragmentInputs), R.id.editInputsRatio2, "77");
		// A wrong password brings the "Login failed" toast, and 0x80C keeps its 300.
		save(AppRunner.USER, "wrong");
		assertEquals("Login failed", ShadowToast.getTextOfLatestToast());
		AppRunner.run(500);
		assertEquals(300, int32(0x80C));

		saveAndWait();
		assertEquals(77, int32(0x80C));

		TextView oldStatus = a.findViewById(R.id.textStatus);
		// recreate replaces the activity, so a is fetched again; the login entered earlier is
		// expected to carry over.
		app.controller.recreate();
		a = app.controller.get();
		assertTrue(AppRunner.waitFor(() -> AppRunner.find(a, R.id.editInputsRatio2).isEnabled(), 5000));
		// the destroyed screen gets no more timer ticks
		oldStatus.setText("");
		AppRunner.run(1500);
		assertEquals("", oldStatus.getText().toString());
		type(screen(R.id.fragmentInputs), R.id.editInputsRatio2, "78");
		// No dialog opens because the login is remembered, so the null user name and password are
		// never typed.
		assertEquals(null, save(null, null));
		assertTrue(AppRunner.waitFor(() -> int32(0x80C) == 78, 5000));
	}
}
