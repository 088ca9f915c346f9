/*
 * Reads device information: an identifier, a combi value, a fan value, date and time, a sunrise
 * value and two 16-byte login fields. Six reads are dispatched by start address into items, and
 * two accessors expose the raw bytes of the login fields; no write requests are built.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;

import java.util.Arrays;
import java.util.Collection;

/**
 * Various informative data.
 *
 */
public class MiscInfo extends DataView {
	public static final int ITEM_DATE = 2;
	public static final int ITEM_TIME = 3;
	public static final int ITEM_COMBI = 4;
	public static final int ITEM_FAN = 5;
	public static final int ITEM_SUNRISE = 6;
	public static final int ITEM_ID = 7;
	public static final int ITEM_UID = 8;
	public static final int ITEM_PWD = 9;
	
	private static final int ID_ADDR = 0x07;
	private static final int LOGIN_ADDR = 0x180;
	private static final int DATE_TIME_ADDR = 0xF0;
	private static final int COMBI_ADDR = 0x11C;
	private static final int FAN_ADDR = 0x58;
	private static final int SUNRISE_ADDR = 0x1DA;

	@Override
	protected void defineDataItems() {
		addItem(ITEM_DATE, DataItem.RawType.ULONG);
		addItem(ITEM_TIME, DataItem.RawType.ULONG);
		addItem(ITEM_COMBI, DataItem.RawType.SLONG);
		addItem(ITEM_FAN, DataItem.RawType.SLONG);
		addItem(ITEM_SUNRISE, DataItem.RawType.USHORT);
		addItem(ITEM_ID, DataItem.RawType.CHAR_ARRAY, 3);
		addItem(ITEM_UID, DataItem.RawType.CHAR_ARRAY, 0x10);
		addItem(ITEM_PWD, DataItem.RawType.CHAR_ARRAY, 0x10);
	}

	@Override
	public Collection<Request> generateReadRequests() {
		// The 0x20-byte login block holds both 16-byte fields back to back, and the 8-byte
		// date/time block holds two 4-byte values, so each block is split by offset when it
		// returns.
		return Arrays.asList(new Request(ID_ADDR, 3),
					new Request(COMBI_ADDR, 4),
					new Request(FAN_ADDR, 4),
					new Request(DATE_TIME_ADDR, 8),
					new Request(SUNRISE_ADDR, 2),
					new Request(LOGIN_ADDR, 0x20));
	}

	@Override
	protected void onReadRequestReturned(Request request) {
		switch(request.getMemLocation()) {
		case ID_ADDR:
			updateItemFromRequest(request, ITEM_ID);
			break;
		case COMBI_ADDR:
			updateItemFromRequest(request, ITEM_COMBI);
			break;
		case FAN_ADDR:
			updateItemFromRequest(request, ITEM_FAN);
			break;
		case DATE_TIME_ADDR:
			updateItemFromRequest(request, ITEM_DATE, 0);
			updateItemFromRequest(request, ITEM_TIME, 4);
			break;
		case SUNRISE_ADDR:
			updateItemFromRequest(request, ITEM_SUNRISE);
			break;
		case LOGIN_ADDR:
			updateItemFromRequest(request, ITEM_UID, 0);
			updateItemFromRequest(request, ITEM_PWD, 0x10);
			break;
		default:
			// With assertions disabled, an unknown address passes silently.
			assert false;
		}
	}

	/**
	 * Returns the raw bytes of the UID item, filled from offsets 0x00 to 0x0F of the block at
	 * 0x180.
	 */
	public byte[] getCurrentUidHash() {
		return getItem(ITEM_UID).getByteArray();
	}
	
	/**
	 * Returns the raw bytes of the PWD item, filled from offsets 0x10 to 0x1F of the same block.
	 */
	public byte[] getCurrentPasswordHash() {
		return getItem(ITEM_PWD).getByteArray();
	}
}
