package com.sc.wattconfig.comm;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class Util {

	/**
	 * The unit keeps the MD5 digest of the user name and of the password; the text's UTF-8 bytes
	 * are hashed and the digest is cut (or padded with zeros) to length bytes.
	 */
	public static byte[] hashLoginData(String text, int length) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return Arrays.copyOf(digest, length);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
