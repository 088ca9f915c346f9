/*
 * Holds one typed field of device data and converts it to and from a ByteBuffer. Scalar types keep
 * their value in longValue, array types in an int array, and BIT_FLAG keeps one bit of a 32-bit
 * word. The raw type, fixed at construction, picks both how the value is stored and how many bytes
 * it takes. Each read or write moves the buffer's position by that width, and the caller sets the
 * byte order.
 */
package com.sc.wattconfig.model;

import java.math.BigInteger;
import java.nio.ByteBuffer;

import junit.framework.Assert;

public class DataItem extends AbstractItem
{
	public enum RawType
	{
		UBYTE,
		USHORT,
		ULONG,
		SSHORT,
		SLONG,
		CHAR,
		CHAR_ARRAY,
		UBYTE_ARRAY,
		USHORT_ARRAY,
		ULONG_ARRAY,
		BIT_FLAG
	}
	
	private RawType type;
	private int arrayLength;
	private int bitFlagIndex;
	
	private int[] array;
	private long longValue;
	private boolean flag;
	
	public DataItem(int id, RawType type)
	{
		this(id, type, 0);
	}
	
	/**
	 * extra is the element count for array types and the bit index for BIT_FLAG; other types
	 * ignore it. array stays null unless that count is positive.
	 */
	public DataItem(int id, RawType type, int extra)
	{
		super(id);
		this.type = type;
		switch (this.type)
		{
		case CHAR_ARRAY:
		case UBYTE_ARRAY:
		case USHORT_ARRAY:
		case ULONG_ARRAY:
			arrayLength = extra;
			break;
		case BIT_FLAG:
			bitFlagIndex = extra;
			break;
		default:
			break;
		}
		
		if (arrayLength > 0)
		{
			array = new int[arrayLength];
		}
	}
	
	public RawType getRawType()
	{
		return type;
	}
	
	public long getLongValue()
	{
		return longValue;
	}
	
	public void setLongValue(long value)
	{
		longValue = value;
	}
	
	public boolean getFlag()
	{
		return flag;
	}
	
	public int[] getArray()
	{
		return array;
	}
	
	public byte[] getByteArray()
	{
		return Util.convertToByteArray(array);
	}
	
	/**
	 * Copies min(array.length, values.length) elements and zeros the rest, so the stored length
	 * never changes; e.g. length 4 with {7,8} gives {7,8,0,0}.
	 */
	public void setArray(int[] values)
	{
		int copyLen = Math.min(array.length, values.length);
		for (int i = 0; i < array.length; ++i)
		{
			if (i < copyLen)
			{
				array[i] = values[i];
			}
			else
			{
				// If the new value array is smaller, fill the remainder with 0
				array[i] = 0;
			}
		}
	}

	public void setByteArray(byte[] bytes)
	{
		setArray(Util.convertFromByteArray(bytes));
	}
	
	public void readFromBuffer(ByteBuffer buffer)
	{
		switch (type)
		{
		case UBYTE:
			// Masking undoes sign extension: byte 0xF0 reads as -16 and becomes 240.
			longValue = (0x000000FF & buffer.get());
			break;
		case USHORT:
			longValue = (0x0000FFFF & buffer.getShort());
			break;
		case ULONG:
			longValue = (0xFFFFFFFFL & buffer.getInt());
			break;
		case SSHORT:
			longValue = buffer.getShort();
			break;
		case SLONG:
			longValue = buffer.getInt();
			break;
		case CHAR:
			longValue = buffer.get();
			break;
		case CHAR_ARRAY:
		case UBYTE_ARRAY:
			Util.readByteArray(buffer, array);
			break;
		case USHORT_ARRAY:
			Util.readShortArray(buffer, array);
			break;
		case ULONG_ARRAY:
			// The int view starts at the current position and uses the buffer's byte order, but
			// reading through it does not move the buffer's own position.
			buffer.asIntBuffer().get(array);
			break;
		case BIT_FLAG:
			longValue = buffer.getInt();
			// The whole word stays in longValue; e.g. a word of 4 with bitFlagIndex 2 sets flag to
			// true.
			flag = BigInteger.valueOf(longValue).testBit(bitFlagIndex);
			break;
		default:
			Assert.fail();
			break;
		}
	}
	
	public void appendToBuffer(ByteBuffer buffer)
	{
		switch (type)
		{
		case CHAR:
		case UBYTE:
			buffer.put((byte)longValue);
			break;
		case SSHORT:
		case USHORT:
			buffer.putShort((short)longValue);
			break;
		case SLONG:
		case ULONG:
			buffer.putInt((int)longValue);
			break;
		case CHAR_ARRAY:
		case UBYTE_ARRAY:
			Util.writeByteArray(buffer, array);
			break;
		default:
			Assert.fail("Unsupported data item type for writing");
			break;
		}
	}
}
