/*
 * Shared display strings: the temperature unit suffix and a dash placeholder.
 */
package com.sc.wattconfig.ui;

public final class Consts {

	public static final String UNIT_TEMP = "°C";
	public static final String VALUE_EMPTY = "---";

}
