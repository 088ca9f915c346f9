package com.sc.wattconfig.model;

import java.nio.ByteBuffer;

/**
 * Conversions between the unit's raw bytes and the int arrays that DataItem holds. Bytes are read
 * unsigned, so 0xFF becomes 255.
 */
public final class Util
{
	public static byte[] convertToByteArray(int[] values)
	{
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++)
		{
			bytes[i] = (byte) values[i];
		}
		return bytes;
	}

	public static int[] convertFromByteArray(byte[] bytes)
	{
		int[] values = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++)
		{
			values[i] = bytes[i] & 0xFF;
		}
		return values;
	}

	public static void readByteArray(ByteBuffer buffer, int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = buffer.get() & 0xFF;
		}
	}

	public static void readShortArray(ByteBuffer buffer, int[] array)
	{
		for (int i = 0; i < array.length; i++)
		{
			array[i] = buffer.getShort() & 0xFFFF;
		}
	}

	public static void writeByteArray(ByteBuffer buffer, int[] array)
	{
		for (int value : array)
		{
			buffer.put((byte) value);
		}
	}

	/**
	 * The text ends at the first NUL byte; surrounding blanks are dropped.
	 */
	public static String byteArrayToString(byte[] bytes)
	{
		int length = 0;
		while (length < bytes.length && bytes[length] != 0)
		{
			length++;
		}
		return new String(bytes, 0, length).trim();
	}
}
