/*
 * Maps the expert settings (power offset, combi delay and limit, fan and maximum temperature,
 * combi reset flag and reset time) to device memory. Reads fetch four blocks. Each returned block
 * is split by its start address into items at fixed byte offsets, and writes send the same items
 * back in matching groups. The item ids tie together defineDataItems, the read dispatch and the
 * write grouping.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.WritableDataView;

import java.util.Arrays;
import java.util.Collection;

import junit.framework.Assert;

/**
 * Expert menu related data
 *
 */
public class Expert extends WritableDataView {
	public final static int ITEM_POWER_OFFSET = 1;
	public final static int ITEM_COMBI_DELAY = 2;
	public final static int ITEM_COMBI_LIMIT = 3;
	public final static int ITEM_TEMP_FAN = 4;
	public final static int ITEM_TEMP_MAX = 5;
	public final static int ITEM_COMBI_RESET = 6;
	public final static int ITEM_RESET_TIME = 7;

	private static final int BASE_ADDR = 0x50;
	private static final int POWER_ADDR = 0x70;
	private static final int TIME_ADDR = 0x1D8;
	private static final int RESET_ADDR = 0x9F;

	@Override
	protected void defineDataItems() {
		// power related values
		addItem(ITEM_POWER_OFFSET, DataItem.RawType.SLONG);
		addItem(ITEM_COMBI_DELAY, DataItem.RawType.SLONG);
		addItem(ITEM_COMBI_LIMIT, DataItem.RawType.SLONG);
		
		// temperature related values
		addItem(ITEM_TEMP_FAN, DataItem.RawType.SLONG);
		addItem(ITEM_TEMP_MAX, DataItem.RawType.SLONG);
		
		addItem(ITEM_COMBI_RESET, DataItem.RawType.UBYTE);
		
		addItem(ITEM_RESET_TIME, DataItem.RawType.USHORT);
	}

	/**
	 * Request for temperature max, temperature fan, combi delay,
	 * combi limit and power offset values
	 * Request for reset time and combi reset flag
	 */
	@Override
	public Collection<Request> generateReadRequests() {
		// The 18-byte block at 0x50 covers offsets 0 to 17, but only offsets 0, 4 and 12 are
		// mapped to items, so the bytes in between are read and never stored.
		return Arrays.asList(new Request(BASE_ADDR, 18),
			new Request(POWER_ADDR, 8),
			new Request(TIME_ADDR, 2),
			new Request(RESET_ADDR, 1));
	}

	@Override
	protected void onReadRequestReturned(Request request) {
		// Dispatch is keyed on the request's start address, so every read request built above
		// needs its own case here; an unmatched address reaches Assert.fail, which throws.
		switch(request.getMemLocation()) {
		case BASE_ADDR:
			updateItemFromRequest(request, ITEM_TEMP_MAX, 0);
			updateItemFromRequest(request, ITEM_TEMP_FAN, 4);
			updateItemFromRequest(request, ITEM_COMBI_DELAY, 12);
			break;
		case POWER_ADDR:
			updateItemFromRequest(request, ITEM_COMBI_LIMIT, 0);
			updateItemFromRequest(request, ITEM_POWER_OFFSET, 4);
			break;
		case TIME_ADDR:
			updateItemFromRequest(request, ITEM_RESET_TIME);
			break;
		case RESET_ADDR:
			updateItemFromRequest(request, ITEM_COMBI_RESET);
			break;
		default:
			Assert.fail();
		}
	}

	@Override
	public Collection<Request> generateWriteRequests() {
		// Temperatures go as one group from 0x50, in the order of their read offsets 0 and 4, and
		// combi delay goes alone to 0x5C, so the unmapped bytes at offsets 8 to 11 are not
		// written.
		return Arrays.asList(
			createWriteRequest(BASE_ADDR, ITEM_TEMP_MAX, ITEM_TEMP_FAN),
			createWriteRequest(BASE_ADDR + 12, ITEM_COMBI_DELAY),
			createWriteRequest(POWER_ADDR, ITEM_COMBI_LIMIT, ITEM_POWER_OFFSET),
			createWriteRequest(TIME_ADDR, ITEM_RESET_TIME),
			createWriteRequest(RESET_ADDR, ITEM_COMBI_RESET));
	}
}
