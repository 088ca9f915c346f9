package com.sc.wattconfig;

/**
 * Debug switches. All are off in every build, and none can be set.
 */
public final class AppDebug {

	/** When on, a save writes nothing to the unit. */
	public static boolean ignoresModelWrite() {
		return false;
	}

	/** When on, writes skip the login dialog. */
	public static boolean ignoresLogin() {
		return false;
	}

	/** When on, the widget refreshes itself every 30 seconds from an alarm. */
	public static boolean widgetFastUpdates() {
		return false;
	}
}
