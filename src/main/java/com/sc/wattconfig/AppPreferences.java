package com.sc.wattconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in the default shared preferences that SettingsActivity edits: the
 * current profile under "connectionProfile" ("0" or "1") and, per profile, its name, IP address and
 * port under keys that start with getProfilePrefix(id). EditTextPreference stores strings, so every
 * value is kept as a string.
 */
@SuppressWarnings("deprecation")
public class AppPreferences {

	public static final int PROFILE_COUNT = 2;

	private static final String KEY_PROFILE = "connectionProfile";
	private static final String KEY_PROFILE_NAME = "profileName";
	private static final String KEY_IP_ADDRESS = "connectionIpAddress";
	private static final String KEY_PORT = "connectionPort";

	/** No address is preset: an empty address means the connection is not configured. */
	private static final String DEFAULT_IP_ADDRESS = "";
	private static final String DEFAULT_PORT = "5000";

	private Context context;
	private SharedPreferences prefs;

	public AppPreferences(Context context) {
		this.context = context;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getProfilePrefix(int profileId) {
		return "profile" + profileId + ".";
	}

	public int getCurrentProfileId() {
		return Integer.parseInt(prefs.getString(KEY_PROFILE, "0"));
	}

	public void changeConnectionProfile(int profileId) {
		prefs.edit().putString(KEY_PROFILE, String.valueOf(profileId)).commit();
	}

	public String getConnectionProfileName() {
		return getProfileName(getCurrentProfileId());
	}

	public String[] getConnectionProfiles() {
		String[] names = new String[PROFILE_COUNT];
		for (int i = 0; i < PROFILE_COUNT; i++) {
			names[i] = getProfileName(i);
		}
		return names;
	}

	public String getConnectionIpAddress() {
		return prefs.getString(currentKey(KEY_IP_ADDRESS), DEFAULT_IP_ADDRESS);
	}

	public int getConnectionPort() {
		return Integer.parseInt(prefs.getString(currentKey(KEY_PORT), DEFAULT_PORT));
	}

	/**
	 * Stores the default of the preference named by key; only address and port keys have one.
	 */
	public void setDefaultValue(String key) {
		String value = key.endsWith(KEY_PORT) ? DEFAULT_PORT : DEFAULT_IP_ADDRESS;
		prefs.edit().putString(key, value).commit();
	}

	public String getRawStringPref(String key) {
		return prefs.getString(key, null);
	}

	private String getProfileName(int profileId) {
		String defaultName = context.getString(R.string.labProfile) + " " + (profileId + 1);
		return prefs.getString(getProfilePrefix(profileId) + KEY_PROFILE_NAME, defaultName);
	}

	private String currentKey(String key) {
		return getProfilePrefix(getCurrentProfileId()) + key;
	}
}
