/*
 * Shows and edits the connection settings: the active profile, plus a name, IP address and port
 * for each profile. onCreate loads the XML screen and then buildViews adds the rows. While the
 * screen is visible, a shared-preference listener keeps each row's summary equal to its stored
 * value. A long press on a row can reset it to its default, using itemPrefs to map list positions
 * to preferences. When the user presses back, the result intent says whether the IP or port
 * changed since the screen opened, so the caller can reconnect.
 */
package com.sc.wattconfig.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceGroup;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sc.wattconfig.AppPreferences;
import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.util.UIHelper;
import com.sc.wattconfig.util.Validators;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Boolean extra key on the result intent; it is true when the IP or port read in onBackPressed
	 * differs from the snapshot in initialIp/initialPort.
	 */
	public static final String RECONNECT_NEEDED = "reconnectNeeded";

	/**
	 * The activity itself, passed by ProfilePreferencePack as the Context for the
	 * EditTextPreference rows it creates.
	 */
	private final Activity context = this;
	
	private AppPreferences preferences;
	
	private ListPreference profilePref;
	/**
	 * All three arrays hold one entry per profile, as do the loops in buildViews.
	 */
	private ProfilePreferencePack[] packs = new ProfilePreferencePack[AppPreferences.PROFILE_COUNT];
	private String[] profileIds = new String[AppPreferences.PROFILE_COUNT];
	private String[] profileValues = new String[AppPreferences.PROFILE_COUNT];

	/**
	 * One entry per row added in buildViews, in the order the rows are added, read by list
	 * position in the context-menu handlers; null marks rows that offer no reset menu (profile
	 * list, category headers, profile names).
	 */
	private List<Preference> itemPrefs = new ArrayList<Preference>();

	private static final String INITIAL_IP = "initialIp";
	private static final String INITIAL_PORT = "initialPort";

	/**
	 * Snapshot of the connection address taken when the screen first opened, kept across
	 * recreation through onSaveInstanceState.
	 */
	private String initialIp;
	private int initialPort;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		preferences = WATTConfigApplication.getPreferences();

		addPreferencesFromResource(R.xml.pref_settings);
		buildViews();
		initAllSummaries();

		// The back handler compares against this snapshot, taken when the screen opened, to decide
		// whether a reconnect is needed. A screen that was destroyed meanwhile takes it back.
		if (savedInstanceState != null) {
			initialIp = savedInstanceState.getString(INITIAL_IP);
			initialPort = savedInstanceState.getInt(INITIAL_PORT);
		} else {
			initialIp = preferences.getConnectionIpAddress();
			initialPort = preferences.getConnectionPort();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putString(INITIAL_IP, initialIp);
		outState.putInt(INITIAL_PORT, initialPort);
	}

	private void buildViews() {
		// Cleared first so positions start from zero and match the rows added below.
		itemPrefs.clear();

		String profileStr = getString(R.string.labProfile);
		int i;
		for (i = 0; i < AppPreferences.PROFILE_COUNT; i++) {
			// Stored values are zero-based indexes and labels are one-based, e.g. index 0 is
			// stored as "0" and shown as the profile label followed by " 1".
			profileValues[i] = String.valueOf(i);
			profileIds[i] = profileStr + " " + String.valueOf(i + 1);
		}

		profilePref = new ListPreference(this);
		profilePref.setTitle(R.string.prefActiveProfile);
		// The ListPreference saves the chosen entry value under this key in shared preferences.
		profilePref.setKey("connectionProfile");
		profilePref.setEntries(profileIds);
		profilePref.setEntryValues(profileValues);
		profilePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is always one of profileValues, so parseInt yields the profile index;
				// returning true lets the list save it.
				return onProfileChanged(Integer.parseInt((String)newValue));
			}
		});
		getPreferenceScreen().addPreference(profilePref);
		// Placeholder for the profile list row, so the next itemPrefs index matches the next row.
		itemPrefs.add(null);

		for (i = 0; i < AppPreferences.PROFILE_COUNT; i++) {
			PreferenceCategory cat = new PreferenceCategory(this);
			cat.setTitle(profileIds[i]);
			getPreferenceScreen().addPreference(cat);
			// The category header is also a list row, so its null goes in before the pack adds its
			// three rows (name, IP, port) in order.
			itemPrefs.add(null);

			packs[i] = new ProfilePreferencePack(i, cat);
		}

		ListView list = getListView();
		// Without this, a long press would not reach onCreateContextMenu.
		registerForContextMenu(list);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Registered only while visible and removed in onPause, so summaries update only for this
		// screen.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		boolean reconnect = false;
		// Any change to either the IP or the port since the snapshot counts as needing a
		// reconnect.
		if (!initialIp.equals(preferences.getConnectionIpAddress()) || initialPort != preferences.getConnectionPort())
			reconnect = true;

		Intent resultIntent = new Intent();
		resultIntent.putExtra(RECONNECT_NEEDED, reconnect);
		// The result is set before super.onBackPressed, which finishes the activity.
		setResult(Activity.RESULT_OK, resultIntent);
		super.onBackPressed();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
	    Assert.assertEquals(getListView().getId(), v.getId());
	    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    Preference pref = itemPrefs.get(info.position);
		// Only rows with a preference in itemPrefs get a menu; its single item has id 0.
		if (pref != null) {
			menu.setHeaderTitle(pref.getTitle());
			menu.add(0, 0, 0, R.string.labDefaultSet);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Rows mapped to null never got a menu item, so a non-null preference is expected here.
		Preference pref = itemPrefs.get(menuInfo.position);
	    Assert.assertNotNull(pref);

		// Resets the stored value. The EditTextPreference holds its own text, so that text is
		// reloaded from the stored value before the summary is refreshed.
		preferences.setDefaultValue(pref.getKey());

		if (pref instanceof EditTextPreference) {
			EditTextPreference edit = (EditTextPreference)pref;
			edit.setText(preferences.getRawStringPref(pref.getKey()));
		}
		updatePrefSummary(pref);

	    return true;
	}

	
	private boolean onProfileChanged(int profileId) {
		preferences.changeConnectionProfile(profileId);
		return true;
	}

	private void initAllSummaries() {
		// Walks only the top level of the screen; initSummary goes down into categories.
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			Preference preference = getPreferenceScreen().getPreference(i);
			initSummary(preference);
		}
	}

	private void initSummary(Preference pref) {
		if (pref instanceof PreferenceCategory) {
			PreferenceCategory cat = (PreferenceCategory) pref;
			for (int i = 0; i < cat.getPreferenceCount(); i++) {
				initSummary(cat.getPreference(i));
			}
		} else {
			updatePrefSummary(pref);
		}
	}

	private void updatePrefSummary(Preference pref) {
		if (pref == profilePref) {
			// The summary is the label for the current profile index, e.g. index 1 shows the label
			// ending in " 2".
			profilePref.setSummary(profileIds[preferences.getCurrentProfileId()]);
		} else if (pref instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) pref;
			String text = editTextPref.getText();
			// Null or empty text shows the "not set" string instead of a blank summary.
			if (!TextUtils.isEmpty(text)) {
				pref.setSummary(text);
			} else {
				pref.setSummary(R.string.prefNotSet);
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// findPreference gives null for keys not on this screen; updatePrefSummary then changes
		// nothing, because null is neither profilePref nor an EditTextPreference.
		Preference pref = findPreference(key);
		updatePrefSummary(pref);
	}

	
	/**
	 * Rejects invalid edits: returning false stops the new value from being saved, and a toast
	 * tells the user why.
	 */
	private class TextPrefChangeListener implements Preference.OnPreferenceChangeListener {
		private Validators.Validator<String> validator;

		public TextPrefChangeListener(Validators.Validator<String> validator) {
			this.validator = validator;
		}

		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean valueValid = validator.isValid(newValue.toString());
			if (!valueValid) {
				UIHelper.longToast(R.string.prefInvalid);
			}

			return valueValid;
		}
	}

	/**
	 * Builds the name, IP and port rows for one profile under its category and adds their entries
	 * to itemPrefs in row order.
	 */
	private class ProfilePreferencePack {
		EditTextPreference namePref;
		EditTextPreference ipPref;
		EditTextPreference portPref;

		public ProfilePreferencePack(int id, PreferenceGroup parent) {
			// Each profile's keys start with its own prefix, so the three rows of every profile
			// are stored separately.
			final String prefix = preferences.getProfilePrefix(id);
			final int profileId = id;

			namePref = new EditTextPreference(context);
			namePref.setKey(prefix + "profileName");
			namePref.setTitle(R.string.prefProfileName);
			namePref.setDialogTitle(namePref.getTitle());
			// A name never set defaults to the profile's label.
			namePref.setDefaultValue(profileIds[profileId]);			
			parent.addPreference(namePref);
			// The name row is mapped to null, so it offers no reset menu.
			itemPrefs.add(null);

			ipPref = new EditTextPreference(context);
			ipPref.setKey(prefix + "connectionIpAddress");
			ipPref.setTitle(R.string.prefConnIpAddress);
			ipPref.setDialogTitle(ipPref.getTitle());
			ipPref.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			// Only text that Validators accepts as an IPv4 address is saved.
			ipPref.setOnPreferenceChangeListener(new TextPrefChangeListener(new Validators.Validator<String>() {
				@Override
				public boolean isValid(String value) {
					return Validators.isValidIp4Address(value);
				}
			}));
			itemPrefs.add(ipPref);
			parent.addPreference(ipPref);

			portPref = new EditTextPreference(context);
			portPref.setKey(prefix + "connectionPort");
			portPref.setTitle(R.string.prefConnPort);
			portPref.setDialogTitle(portPref.getTitle());
			portPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			portPref.setOnPreferenceChangeListener(new TextPrefChangeListener(new Validators.Validator<String>() {
				@Override
				public boolean isValid(String value) {
					// empty or out-of-range numbers are rejected instead of crashing
					try {
						return Validators.isValidUdpPort(Integer.parseInt(value));
					} catch (NumberFormatException e) {
						return false;
					}
				}
			}));
			itemPrefs.add(portPref);
			parent.addPreference(portPref);
		}
	}

}
