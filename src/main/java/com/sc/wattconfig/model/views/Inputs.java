/*
 * Holds the input configuration: two 4-byte signed ratios, three per-line direction bytes, a
 * regulation byte and a phases byte. Reads fetch four blocks, each returned block is split by
 * start address into items, and writes send the same groups back to the same addresses.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.WritableDataView;

import java.util.Arrays;
import java.util.Collection;

/**
 * Inputs data.
 *
 */
public class Inputs extends WritableDataView {
	public static final int ITEM_REGULATION = 1;
	public static final int ITEM_PHASES = 2;
	public static final int ITEM_L1DIR = 3;
	public static final int ITEM_L2DIR = 4;
	public static final int ITEM_L3DIR = 5;
	public static final int ITEM_RATIO1 = 6;
	public static final int ITEM_RATIO2 = 7;

	private static final int RATIO_ADDR = 0x808;
	private static final int DIRS_ADDR = 0xD8;
	private static final int REG_ADDR = 0x63;
	private static final int PHASES_ADDR = 0x6B;

	@Override
	protected void defineDataItems() {
		addItem(ITEM_REGULATION, DataItem.RawType.UBYTE);
		addItem(ITEM_PHASES, DataItem.RawType.UBYTE);
		addItem(ITEM_L1DIR, DataItem.RawType.UBYTE);
		addItem(ITEM_L2DIR, DataItem.RawType.UBYTE);
		addItem(ITEM_L3DIR, DataItem.RawType.UBYTE);
		addItem(ITEM_RATIO1, DataItem.RawType.SLONG);
		addItem(ITEM_RATIO2, DataItem.RawType.SLONG);		
	}

	@Override
	public Collection<Request> generateReadRequests() {
		// Block sizes match the items: 8 bytes for the two ratios at offsets 0 and 4, 3 bytes for
		// the three directions at offsets 0 to 2, and one byte each for regulation and phases.
		return Arrays.asList(new Request(RATIO_ADDR, 8),
					new Request(DIRS_ADDR, 3),
					new Request(REG_ADDR, 1),
					new Request(PHASES_ADDR, 1));
	}

	@Override
	protected void onReadRequestReturned(Request request) {
		switch(request.getMemLocation()) {
		case RATIO_ADDR:
			updateItemFromRequest(request, ITEM_RATIO1, 0);
			updateItemFromRequest(request, ITEM_RATIO2, 4);
			break;
		case DIRS_ADDR:
			updateItemFromRequest(request, ITEM_L1DIR, 0);
			updateItemFromRequest(request, ITEM_L2DIR, 1);
			updateItemFromRequest(request, ITEM_L3DIR, 2);
			break;
		case REG_ADDR:
			updateItemFromRequest(request, ITEM_REGULATION);
			break;
		case PHASES_ADDR:
			updateItemFromRequest(request, ITEM_PHASES);
			break;
		default:
			// assert only fires when the JVM runs with assertions enabled; otherwise an unknown
			// address is ignored and no item changes.
			assert false; // should never happen
		}
	}

	@Override
	public Collection<Request> generateWriteRequests() {
		// Each write group lists its items in the same order as their read offsets within that
		// block.
		return Arrays.asList(
			createWriteRequest(RATIO_ADDR, ITEM_RATIO1, ITEM_RATIO2),
			createWriteRequest(DIRS_ADDR, ITEM_L1DIR, ITEM_L2DIR, ITEM_L3DIR),
			createWriteRequest(REG_ADDR, ITEM_REGULATION),
			createWriteRequest(PHASES_ADDR, ITEM_PHASES));
	}
}
