/*
 * Decodes seven status flags from one 4-byte word read at address 28. Each item is a BIT_FLAG
 * bound to a bit position, and every reply updates all of them.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;

import java.util.Arrays;
import java.util.Collection;

public final class States extends DataView {
    public static final int ITEM_NO_L1 = 1;
    public static final int ITEM_TEMP_ERROR = 2;
    public static final int ITEM_TEMP_OVER = 3;
    public static final int ITEM_LOW_COST = 4;
    public static final int ITEM_COMBI_ACTIVE = 5;
    public static final int ITEM_TEST_MODE = 6;
    public static final int ITEM_SUMMER_TIME = 7;

    public static final int STATE_COUNT = 7;
    private static final int STATES_ADR = 28;

    @Override
    protected void defineDataItems() {
        // The third argument is the bit position; the flags use bits 0 to 2 and 16 to 19 of the
        // word.
        addItem(ITEM_NO_L1, DataItem.RawType.BIT_FLAG, 0);
        addItem(ITEM_TEMP_ERROR, DataItem.RawType.BIT_FLAG, 1);
        addItem(ITEM_TEMP_OVER, DataItem.RawType.BIT_FLAG, 2);
        addItem(ITEM_LOW_COST, DataItem.RawType.BIT_FLAG, 16);
        addItem(ITEM_COMBI_ACTIVE, DataItem.RawType.BIT_FLAG, 17);
        addItem(ITEM_TEST_MODE, DataItem.RawType.BIT_FLAG, 18);
        addItem(ITEM_SUMMER_TIME, DataItem.RawType.BIT_FLAG, 19);
    }

    @Override
    protected void onReadRequestReturned(Request req) {
        assert req.getMemLocation() == STATES_ADR;

        // Relies on item ids running from 1 to STATE_COUNT without gaps, so a new flag needs both
        // a new id and a larger STATE_COUNT.
        for (int i = ITEM_NO_L1; i <= STATE_COUNT; i++) {
            updateItemFromRequest(req, i);
        }
    }

    @Override
    public Collection<Request> generateReadRequests() {
        return Arrays.asList(new Request(STATES_ADR, 4));
    }
}
