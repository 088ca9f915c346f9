/*
 * Describes output channels that share one 0x60-byte settings layout, with six subclasses each
 * fixing one base address. OutputSetup reads the whole block on a forced update and only the test
 * byte otherwise, then splits the returned bytes into items by fixed offsets. Writes send every
 * item except the test byte back in offset groups, and the test byte has its own write request.
 * fullUpdateRequested records a forced reload until the caller clears it with fullUpdateDone.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.WritableDataView;

import java.util.Arrays;
import java.util.Collection;

public final class OutputSetups {
	public final static int ITEM_LABEL = 1;
	public final static int ITEM_FUNCTION = 2;
	public final static int ITEM_PRIORITY = 3;
	public final static int ITEM_PHASE = 4;
	public final static int ITEM_POWER = 5;
	public final static int ITEM_MAXPOWER = 6;
	public final static int ITEM_ONDELAY = 7;
	public final static int ITEM_OFFDELAY = 8;
	public final static int ITEM_COMBI_ENERGY = 9;
	public final static int ITEM_COMBI_FULL = 10;
	public final static int ITEM_TEST = 11;
	public final static int ITEM_PWM_I_COMP = 12;
	public final static int ITEM_PREPEND = 13;
	public final static int ITEM_INVERTED = 14;
	public final static int ITEM_MINPOWER = 15;

	/**
	 * Bases step by 0x60, exactly the block length read per channel, so the blocks from 0x200
	 * through 0x43F sit back to back without overlap.
	 */
	private final static int ADR_TRIAC1 = 0x200;
	private final static int ADR_TRIAC2 = 0x260;
	private final static int ADR_RELAY1 = 0x2C0;
	private final static int ADR_RELAY2 = 0x320;
	private final static int ADR_SSR1 = 0x380;
	private final static int ADR_SSR2 = 0x3E0;
	
	public static class OutputSetup extends WritableDataView {
		private final static int OFFSET_TEST = 3; // offset from base addr

		private int startAddress;
		/**
		 * Set by a forced read and cleared only by fullUpdateDone, so it stays true across later
		 * non-forced reads until the caller acknowledges it.
		 */
		private boolean fullUpdateRequested;
		
		public OutputSetup(int startAddress) {
			this.startAddress = startAddress;
		}

		@Override
		protected void defineDataItems() {
			addItem(ITEM_LABEL, DataItem.RawType.CHAR_ARRAY, 8);
			addItem(ITEM_FUNCTION, DataItem.RawType.UBYTE);
			addItem(ITEM_PRIORITY, DataItem.RawType.UBYTE);
			addItem(ITEM_PHASE, DataItem.RawType.UBYTE);
			addItem(ITEM_TEST, DataItem.RawType.UBYTE);
			addItem(ITEM_POWER, DataItem.RawType.SLONG);
			addItem(ITEM_MAXPOWER, DataItem.RawType.SLONG);
			addItem(ITEM_PWM_I_COMP, DataItem.RawType.SLONG);
			addItem(ITEM_ONDELAY, DataItem.RawType.SLONG);
			addItem(ITEM_OFFDELAY, DataItem.RawType.SLONG);
			addItem(ITEM_COMBI_ENERGY, DataItem.RawType.SLONG);
			addItem(ITEM_COMBI_FULL, DataItem.RawType.UBYTE);
			addItem(ITEM_PREPEND, DataItem.RawType.UBYTE);
			addItem(ITEM_INVERTED, DataItem.RawType.UBYTE);
			addItem(ITEM_MINPOWER, DataItem.RawType.SLONG);
		}

		@Override
		public Collection<Request> generateReadRequests(boolean forceUpdate) {
			// Non-forced reads fetch only the one byte at offset 3 (for example 0x2C3 for
			// Relay1Setup) and leave the flag untouched.
			if (forceUpdate) {
				fullUpdateRequested = true;
				return generateReadRequests();
			}
			else {
				// do not reload everything, only the test mode flag
				return Arrays.asList(new Request(startAddress + OFFSET_TEST, 1));
			}
		}
		
		@Override
		public Collection<Request> generateReadRequests() {
			// This overload reads the full block but does not set fullUpdateRequested.
			return Arrays.asList(new Request(startAddress, 0x60));
		}

		@Override
		protected void onReadRequestReturned(Request request) {
			// A request starting at the base address is the full block. The label's 8 characters
			// at 0x58 fill the block's last bytes, up to 0x5F. Among the requests built here, any
			// other start address is the test byte request at base + 3, which fills only the test
			// item.
			if (request.getMemLocation() == startAddress) {
				updateItemFromRequest(request, ITEM_LABEL, 0x58);
				updateItemFromRequest(request, ITEM_FUNCTION, 0);
				updateItemFromRequest(request, ITEM_PRIORITY, 1);
				updateItemFromRequest(request, ITEM_PHASE, 2);
				updateItemFromRequest(request, ITEM_TEST, 3);
				updateItemFromRequest(request, ITEM_POWER, 0x8);
				updateItemFromRequest(request, ITEM_MINPOWER, 0x18);
				updateItemFromRequest(request, ITEM_MAXPOWER, 0x1C);
				updateItemFromRequest(request, ITEM_PWM_I_COMP, 0x28);
				updateItemFromRequest(request, ITEM_ONDELAY, 0x40);
				updateItemFromRequest(request, ITEM_OFFDELAY, 0x44);
				updateItemFromRequest(request, ITEM_COMBI_ENERGY, 0x10);
				updateItemFromRequest(request, ITEM_COMBI_FULL, 0x6);
				updateItemFromRequest(request, ITEM_PREPEND, 0x57);
				updateItemFromRequest(request, ITEM_INVERTED, 0x25);
			}
			else {
				updateItemFromRequest(request, ITEM_TEST);
			}
		}

		@Override
		public Collection<Request> generateWriteRequests() {
			// The test byte at offset 3 is left out, so a settings write never changes test mode;
			// offsets 0 to 2 and 0x40/0x44 are sent as contiguous groups.
			return Arrays.asList(
					createWriteRequest(startAddress, ITEM_FUNCTION, ITEM_PRIORITY, ITEM_PHASE),
					createWriteRequest(startAddress + 0x6, ITEM_COMBI_FULL),
					createWriteRequest(startAddress + 0x8, ITEM_POWER),
					createWriteRequest(startAddress + 0x10, ITEM_COMBI_ENERGY),
					createWriteRequest(startAddress + 0x18, ITEM_MINPOWER),
					createWriteRequest(startAddress + 0x1C, ITEM_MAXPOWER),
					createWriteRequest(startAddress + 0x25, ITEM_INVERTED),
					createWriteRequest(startAddress + 0x28, ITEM_PWM_I_COMP),
					createWriteRequest(startAddress + 0x40, ITEM_ONDELAY, ITEM_OFFDELAY),
					createWriteRequest(startAddress + 0x57, ITEM_PREPEND),
					createWriteRequest(startAddress + 0x58, ITEM_LABEL)
			);
		}
		
		public boolean wasFullUpdateRequested() {
			return fullUpdateRequested;
		}
		
		public void fullUpdateDone() {
			fullUpdateRequested = false;
		}
		
		/**
		 * Writes only the test byte at base + 3, separately from generateWriteRequests.
		 */
		public Request generateTestModeWriteRequest() {
			return createWriteRequest(startAddress + OFFSET_TEST, ITEM_TEST);
		}
	}

	public static class Triac1Setup extends OutputSetup {
		public Triac1Setup() {
			super(ADR_TRIAC1);
		}
	}

	public static class Triac2Setup extends OutputSetup {
		public Triac2Setup() {
			super(ADR_TRIAC2);
		}
	}

	public static class Relay1Setup extends OutputSetup {
		public Relay1Setup() {
			super(ADR_RELAY1);
		}
	}

	public static class Relay2Setup extends OutputSetup {
		public Relay2Setup() {
			super(ADR_RELAY2);
		}
	}

	public static class Ssr1Setup extends OutputSetup {
		public Ssr1Setup() {
			super(ADR_SSR1);
		}
	}

	public static class Ssr2Setup extends OutputSetup {
		public Ssr2Setup() {
			super(ADR_SSR2);
		}
	}
}
