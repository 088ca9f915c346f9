/*
 * Reads six 4-byte counters (three energy values and three power values), one request per counter,
 * and stores each whole returned buffer in its own item. The view only defines items and reads; it
 * builds no write requests.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;

import java.util.Arrays;
import java.util.Collection;

import junit.framework.Assert;

/**
 * FB read-only states
 *
 */
public class FBStates extends DataView {
	public static final int ITEM_FB1_ENERGY = 1;
	public static final int ITEM_FB2_ENERGY = 2;
	public static final int ITEM_FB3_ENERGY = 3;
	public static final int ITEM_FB1_POWER = 4;
	public static final int ITEM_FB2_POWER = 5;
	public static final int ITEM_FB3_POWER = 6;

	/**
	 * Energy counters sit 0x10 apart, matching the 16-byte entries FBInputs reads from 0x1A0, so
	 * each lies at offset 12 of its entry. Power counters sit 0x0C apart, matching the 12-byte
	 * entries FBInputs reads from 0x820.
	 */
	private static final int FB1_ENERGY_ADDR = 0x01AC;
	private static final int FB2_ENERGY_ADDR = 0x01BC;
	private static final int FB3_ENERGY_ADDR = 0x01CC;
	private static final int FB1_POWER_ADDR = 0x820;
	private static final int FB2_POWER_ADDR = 0x82c;
	private static final int FB3_POWER_ADDR = 0x838;
	
	@Override
	protected void defineDataItems() {
		addItem(ITEM_FB1_ENERGY, DataItem.RawType.ULONG);
		addItem(ITEM_FB2_ENERGY, DataItem.RawType.ULONG);
		addItem(ITEM_FB3_ENERGY, DataItem.RawType.ULONG);
		addItem(ITEM_FB1_POWER, DataItem.RawType.ULONG);
		addItem(ITEM_FB2_POWER, DataItem.RawType.ULONG);
		addItem(ITEM_FB3_POWER, DataItem.RawType.ULONG);
	}

	@Override
	public Collection<Request> generateReadRequests() {
		return Arrays.asList(new Request(FB1_ENERGY_ADDR, 4),
			new Request(FB2_ENERGY_ADDR, 4),
			new Request(FB3_ENERGY_ADDR, 4),
			new Request(FB1_POWER_ADDR, 4),
			new Request(FB2_POWER_ADDR, 4),
			new Request(FB3_POWER_ADDR, 4));
	}

	@Override
	protected void onReadRequestReturned(Request request) {
		// Each request's start address selects exactly one item; any address not listed here
		// reaches Assert.fail, which throws.
		switch(request.getMemLocation()) {
		case FB1_ENERGY_ADDR:
			updateItemFromRequest(request, ITEM_FB1_ENERGY);
			break;
		case FB2_ENERGY_ADDR:
			updateItemFromRequest(request, ITEM_FB2_ENERGY);
			break;
		case FB3_ENERGY_ADDR:
			updateItemFromRequest(request, ITEM_FB3_ENERGY);
			break;
		case FB1_POWER_ADDR:
			updateItemFromRequest(request, ITEM_FB1_POWER);
			break;
		case FB2_POWER_ADDR:
			updateItemFromRequest(request, ITEM_FB2_POWER);
			break;
		case FB3_POWER_ADDR:
			updateItemFromRequest(request, ITEM_FB3_POWER);
			break;
		default:
			Assert.fail();
		}
	}
}
