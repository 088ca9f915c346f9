package com.sc.wattconfig.util;

import java.util.regex.Pattern;

public final class Validators {

	public interface Validator<T> {
		boolean isValid(T value);
	}

	private static final String OCTET = "(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9]?[0-9])";
	private static final Pattern IP4_ADDRESS = Pattern.compile(OCTET + "(\\." + OCTET + "){3}");

	/**
	 * Four dotted decimal numbers from 0 to 255, without leading zeros, for example "192.168.1.20".
	 */
	public static boolean isValidIp4Address(String address) {
		return address != null && IP4_ADDRESS.matcher(address).matches();
	}

	/**
	 * Port 0 cannot be addressed, so valid ports run from 1 to 65535.
	 */
	public static boolean isValidUdpPort(int port) {
		return port > 0 && port <= 0xFFFF;
	}
}
