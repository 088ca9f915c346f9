package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.WritableDataView;

import java.util.Arrays;
import java.util.Collection;

/**
 * Input register pulse counters
 *
 */
public class FBInputs extends WritableDataView {
	public static final int ITEM_START1 = 1;
	public static final int ITEM_PULSES1 = 2;
	public static final int ITEM_START2 = 3;
	public static final int ITEM_PULSES2 = 4;
	public static final int ITEM_START3 = 5;
	public static final int ITEM_PULSES3 = 6;
	/**
	 * zeroRegisteredPulses finds the item as ITEM_REG1 + fbIdx, so REG1 to REG3 must keep
	 * consecutive ids.
	 */
	public static final int ITEM_REG1 = 7;
	public static final int ITEM_REG2 = 8;
	public static final int ITEM_REG3 = 9;
	public static final int ITEM_SOURCE1 = 10;
	/**
	 * Source ids are not consecutive (10, 12, 13), so always refer to them by constant.
	 */
	public static final int ITEM_SOURCE2 = 12;
	public static final int ITEM_SOURCE3 = 13;
	
	/** addresses list for the FB register */
	private static final int ADDR = 0x01A0;
	private static final int ADDR_PROD = 0x0820;
	/** FB entry size at ADDR */
	private static final int FB_SIZE = 16;
	/** FB entry size at ADDR_PROD */
	private static final int FB_SIZE_PROD = 12;
	
	/** set when we have to write zero as a register located pulse count */
	private boolean[] zeroRegPulses = new boolean[Model.FB_INPUT_COUNT];
		
	@Override
	protected void defineDataItems() {
		addItem(ITEM_REG1, DataItem.RawType.ULONG);
		addItem(ITEM_START1, DataItem.RawType.ULONG);
		addItem(ITEM_PULSES1, DataItem.RawType.ULONG);
		addItem(ITEM_REG2, DataItem.RawType.ULONG);
		addItem(ITEM_START2, DataItem.RawType.ULONG);
		addItem(ITEM_PULSES2, DataItem.RawType.ULONG);
		addItem(ITEM_REG3, DataItem.RawType.ULONG);
		addItem(ITEM_START3, DataItem.RawType.ULONG);
		addItem(ITEM_PULSES3, DataItem.RawType.ULONG);
		addItem(ITEM_SOURCE1, DataItem.RawType.UBYTE);
		addItem(ITEM_SOURCE2, DataItem.RawType.UBYTE);
		addItem(ITEM_SOURCE3, DataItem.RawType.UBYTE);
	}	
	
	@Override
	public Collection<Request> generateReadRequests() {
		// Three 16-byte entries at ADDR (48 bytes) and three 12-byte entries at ADDR_PROD (36
		// bytes).
		return Arrays.asList(new Request(ADDR, FB_SIZE*3), new Request(ADDR_PROD, FB_SIZE_PROD*3));
	}

	@Override
	protected void onReadRequestReturned(Request request) {
		// Any location other than ADDR is taken to be the ADDR_PROD block.
		if (request.getMemLocation() == ADDR){
			// Entry n starts at 16*n, with the register count at +0, pulses at +4 and start at +8;
			// entry 2 gives 32, 36 and 40.
			updateItemFromRequest(request, ITEM_REG1, 0);
			updateItemFromRequest(request, ITEM_PULSES1, 4);
			updateItemFromRequest(request, ITEM_START1, 8);
			updateItemFromRequest(request, ITEM_REG2, 16);
			updateItemFromRequest(request, ITEM_PULSES2, 20);
			updateItemFromRequest(request, ITEM_START2, 24);
			updateItemFromRequest(request, ITEM_REG3, 32);
			updateItemFromRequest(request, ITEM_PULSES3, 36);
			updateItemFromRequest(request, ITEM_START3, 40);
		}
		else{
			// The source byte sits at offset 9 of each 12-byte entry: 9, 21 and 33.
			updateItemFromRequest(request, ITEM_SOURCE1, 9);
			updateItemFromRequest(request, ITEM_SOURCE2, 21);
			updateItemFromRequest(request, ITEM_SOURCE3, 33);
		}
	}	
	
	/**
	 * Make a request depending if the register pulse count has to be written too
	 * @param baseAddress Memory location address
	 * @param zeroReg Write the register pulse count as well
	 * @param reg Item of the register pulse count
	 * @param pulses Item of the pulses
	 * @param start Item of the start
	 * @return New request
	 */
	private Request createRequest(int baseAddress, boolean zeroReg, int reg, 
                                    int pulses, int start){
		// Without the zero flag the write starts at +4, so it covers only pulses and start and
		// leaves the register count on the device as it is.
		return (zeroReg ? createWriteRequest(baseAddress, reg, pulses, start) 
                            	: createWriteRequest(baseAddress+4, pulses, start));
	}
		
	@Override
	public Collection<Request> generateWriteRequests() {
		Collection<Request> requests = Arrays.asList(
			createRequest(ADDR, zeroRegPulses[0], ITEM_REG1, ITEM_PULSES1, ITEM_START1),
			createRequest(ADDR+16, zeroRegPulses[1], ITEM_REG2, ITEM_PULSES2, ITEM_START2),
			createRequest(ADDR+32, zeroRegPulses[2], ITEM_REG3, ITEM_PULSES3, ITEM_START3),
			createWriteRequest(ADDR_PROD+9, ITEM_SOURCE1),
			createWriteRequest(ADDR_PROD+21, ITEM_SOURCE2),
			createWriteRequest(ADDR_PROD+33, ITEM_SOURCE3)
		);
		
		// reset flags
		for(int i = 0; i < zeroRegPulses.length; ++i){
			// The flags were read when the list above was built, so clearing them here affects
			// only later writes and each zero request is sent once.
			zeroRegPulses[i] = false;
		}

		return requests;
	}
	
	/**
	 * Request to zero register pulses on next write
	 * @param fbIdx Entry index	
	 */	
	public void zeroRegisteredPulses(int fbIdx){
		// fbIdx must be 0 to 2, or the array access throws. The local item is set to 0 so the next
		// write sends zero.
		zeroRegPulses[fbIdx] = true;
		getItem(ITEM_REG1 + fbIdx).setLongValue(0);		
	}
}
