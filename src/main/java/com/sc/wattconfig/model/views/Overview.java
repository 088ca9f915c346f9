/*
 * Reads a device name, three per-line values, a temperature and a sum from three fixed memory
 * blocks and stores them as items of the DataView. generateReadRequests lists the blocks, and each
 * reply is routed by its start address in onReadRequestReturned.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;

import java.util.Arrays;
import java.util.Collection;

public final class Overview extends DataView {
    public final static int ITEM_L1 = 1;
    public final static int ITEM_L2 = 2;
    public final static int ITEM_L3 = 3;
    public final static int ITEM_SUM = 4;
    public final static int ITEM_TEMP = 5;
    public final static int ITEM_NAME = 6;

    private static final int NAME_ADDR = 368;
    private static final int PACK_ADDR = 64;
    private static final int SUM_ADDR = 120;

    @Override
    protected void defineDataItems() {
        addItem(ITEM_L1, DataItem.RawType.SLONG);
        addItem(ITEM_L2, DataItem.RawType.SLONG);
        addItem(ITEM_L3, DataItem.RawType.SLONG);
        addItem(ITEM_SUM, DataItem.RawType.SLONG);
        addItem(ITEM_TEMP, DataItem.RawType.SLONG);

        addItem(ITEM_NAME, DataItem.RawType.CHAR_ARRAY, 16);
    }

    @Override
    public Collection<Request> generateReadRequests() {
        // The 16-byte block at PACK_ADDR carries four values read at offsets 0, 4, 8 and 12, and
        // the 16-byte name read matches the 16-character item.
        return Arrays.asList(
            new Request(NAME_ADDR, 16),
            new Request(PACK_ADDR, 16),
            new Request(SUM_ADDR, 4));
    }

    @Override
    protected void onReadRequestReturned(Request req) {
        switch (req.getMemLocation()) {
        case NAME_ADDR:
            updateItemFromRequest(req, ITEM_NAME);
            break;

        case PACK_ADDR:
            updateItemFromRequest(req, ITEM_L1, 0);
            updateItemFromRequest(req, ITEM_L2, 4);
            updateItemFromRequest(req, ITEM_L3, 8);
            updateItemFromRequest(req, ITEM_TEMP, 12);
            break;

        case SUM_ADDR:
            updateItemFromRequest(req, ITEM_SUM);
            break;

        default:
            // Checked only when the JVM runs with assertions enabled; otherwise an unknown address
            // is silently ignored.
            assert(false);
            break;
        }
    }
}
