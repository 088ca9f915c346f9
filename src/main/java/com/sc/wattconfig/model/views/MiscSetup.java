/*
 * Holds setup values for the device: name, latitude and longitude, fan standby, the summer-time
 * byte and an optional date/time preset. Reads fill everything except the preset, and writes send
 * these values back. After resetDateTime, the next generateWriteRequests packs the stored calendar
 * into the date and time items, sets the preset flag, writes all three and then drops the
 * calendar.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.WritableDataView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import junit.framework.Assert;

/**
 * Miscellaneous setup data.
 *
 */
public class MiscSetup extends WritableDataView {
	public static final int ITEM_GEO_LAT = 1;
	public static final int ITEM_GEO_LONG = 2;
	public static final int ITEM_DEV_NAME = 3;
	public static final int ITEM_FAN_STANDBY = 4;
	public static final int ITEM_SUMMER_TIME = 5;
	public static final int ITEM_PRESET_TIME = 6;
	public static final int ITEM_PRESET_DATE = 7;
	public static final int ITEM_PRESET_FLAG = 8;

	private static final int PF_ADDR = 0xDB;
	private static final int DEV_NAME_ADDR = 0x170;
	private static final int DEV_GEO_LOC_ADDR = 0x1DC;
	private static final int FAN_ADDR = 0x62;
	private static final int TIME_DATE_ADDR = 0xF8;
	
	/**
	 * Pending date and time for the next write; while null, only the summer-time byte is written
	 * at TIME_DATE_ADDR.
	 */
	private Calendar resetDateTime;

	@Override
	protected void defineDataItems() {
		addItem(ITEM_GEO_LAT, DataItem.RawType.SSHORT);
		addItem(ITEM_GEO_LONG, DataItem.RawType.SSHORT);
		addItem(ITEM_DEV_NAME, DataItem.RawType.CHAR_ARRAY, 0x10);
		addItem(ITEM_SUMMER_TIME, DataItem.RawType.UBYTE);
		addItem(ITEM_PRESET_TIME, DataItem.RawType.ULONG);
		addItem(ITEM_PRESET_DATE, DataItem.RawType.ULONG);
		addItem(ITEM_FAN_STANDBY, DataItem.RawType.UBYTE);
		addItem(ITEM_PRESET_FLAG, DataItem.RawType.UBYTE);
	}

	@Override
	public Collection<Request> generateReadRequests() {
		return Arrays.asList(new Request(TIME_DATE_ADDR, 8),
					new Request(DEV_NAME_ADDR, 0x10),
					new Request(DEV_GEO_LOC_ADDR, 4),
					new Request(FAN_ADDR, 1));
	}

	@Override
	protected void onReadRequestReturned(Request request) {
		switch(request.getMemLocation()) {
		case TIME_DATE_ADDR:
			// Of the 8-byte block only offset 7, the summer-time byte, is kept; the preset date
			// and time items are never filled from reads.
			updateItemFromRequest(request, ITEM_SUMMER_TIME, 0x7);
			break;
		case DEV_NAME_ADDR:
			updateItemFromRequest(request, ITEM_DEV_NAME);
			break;
		case DEV_GEO_LOC_ADDR:
			updateItemFromRequest(request, ITEM_GEO_LAT, 0);
			updateItemFromRequest(request, ITEM_GEO_LONG, 2);
			break;
		case FAN_ADDR:
			updateItemFromRequest(request, ITEM_FAN_STANDBY);
			break;
		default:
			Assert.fail();
		}
	}

	@Override
	public Collection<Request> generateWriteRequests() {
		// Copied into an ArrayList because the list from Arrays.asList is fixed-size, and the add
		// calls below would throw UnsupportedOperationException on it.
		List<Request> requests = new ArrayList<Request>(Arrays.asList(
				createWriteRequest(DEV_NAME_ADDR, ITEM_DEV_NAME),
				createWriteRequest(DEV_GEO_LOC_ADDR, ITEM_GEO_LAT, ITEM_GEO_LONG),
				createWriteRequest(FAN_ADDR, ITEM_FAN_STANDBY)));
		
		// The date is built in int arithmetic: year in bits 16 and up, month 1 to 12 in bits 8 to
		// 15 (Calendar.MONTH is zero-based, hence the + 1) and day in bits 0 to 7. The time puts
		// the current summer-time value in bits 24 to 31, then seconds, minutes and hour; for
		// example summer 1, 30 s, 5 min and hour 13 give 0x011E050D.
		if (resetDateTime != null) {
			// date has been changed
			// items must be updated before creating the write requests
			long date = (resetDateTime.get(Calendar.YEAR) << 16) | ((resetDateTime.get(Calendar.MONTH) + 1) << 8) | resetDateTime.get(Calendar.DAY_OF_MONTH);
			items.get(ITEM_PRESET_DATE).setLongValue(date);

			long time = (items.get(ITEM_SUMMER_TIME).getLongValue() << 24) | (resetDateTime.get(Calendar.SECOND) << 16) | (resetDateTime.get(Calendar.MINUTE) << 8) | resetDateTime.get(Calendar.HOUR_OF_DAY);
			items.get(ITEM_PRESET_TIME).setLongValue(time);
			
			items.get(ITEM_PRESET_FLAG).setLongValue(1);
	
			// Date and time go as one group starting at offset 0; the summer-time byte travels
			// inside the time value, so this branch adds no separate write at offset 7.
			requests.add(createWriteRequest(TIME_DATE_ADDR, ITEM_PRESET_DATE, ITEM_PRESET_TIME));
			requests.add(createWriteRequest(PF_ADDR, ITEM_PRESET_FLAG));
			
			// Clearing the calendar makes the preset one-shot, so later writes fall back to
			// writing only the summer-time byte.
			resetDateTime = null;
		}
		else {
			requests.add(createWriteRequest(TIME_DATE_ADDR + 7, ITEM_SUMMER_TIME));
		}
		
		return requests;
	}
	
	/**
	 * Set the date and time which should be written to the device on the next write.
	 * @param date
	 */	
	public void resetDateTime(Calendar date) {
		// Stores the reference, so any change to the Calendar before the next write is what gets
		// sent; passing null cancels a pending preset.
		resetDateTime = date;
	}
}
