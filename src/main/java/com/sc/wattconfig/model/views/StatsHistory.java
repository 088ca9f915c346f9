/*
 * Exposes two blocks of device statistics (31 daily and 12 monthly records, four values each) as
 * HistoryRecord views over raw array items. defineDataItems registers both array items and builds
 * one record per slot. generateReadRequests asks for both memory blocks, and onReadRequestReturned
 * routes each reply into the matching item by its start address. Records read the item's array on
 * every call, so they show whatever the last reply stored; the record getters return null until
 * defineDataItems has run.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;

import java.util.Arrays;
import java.util.Collection;

public class StatsHistory extends DataView {

    /**
     * Each record is a window of RECORD_ITEM_COUNT consecutive array elements starting at
     * recordIndex * RECORD_ITEM_COUNT, so record 2 reads elements 8 to 11.
     */
    public class HistoryRecord {
        /**
         * Raw values are scaled by 0.01, so a stored 1234 yields 12.34.
         */
        private static final double DEFAULT_MULT = 0.01;
        private DataItem item;
        private int recordIndex;

        public HistoryRecord(DataItem item, int subItem) {
            this.item = item;
            recordIndex = subItem;
        }

        public double  getSurplusEnergy() {
            return item.getArray()[recordIndex * RECORD_ITEM_COUNT + 0] * DEFAULT_MULT;
        }

        public double  getConsumptionNormalTariff() {
            return item.getArray()[recordIndex * RECORD_ITEM_COUNT + 1] * DEFAULT_MULT;
        }

        public double  getConsumptionLowTariff() {
            return item.getArray()[recordIndex * RECORD_ITEM_COUNT + 2] * DEFAULT_MULT;
        }

        public double  getProduction() {
            return item.getArray()[recordIndex * RECORD_ITEM_COUNT + 3] * DEFAULT_MULT;
        }

        public double  getConsumptionSelf() {
            // Production minus surplus, clamped at zero: production 5.00 with surplus 6.00 gives 0
            // rather than -1.00.
            return Math.max(getProduction() - getSurplusEnergy(), 0);
        }


    }


    private static final int RECORD_ITEM_COUNT = 4;
    private static final int MONTH_STATS_DAY_COUNT = 31;
    private static final int MONTH_STATS_DAY_SIZE = 8;
    private static final int YEAR_STATS_MONTH_COUNT = 12;
    private static final int YEAR_STATS_MONTH_SIZE = 16;
    private static final int MONTH_STATS_START_ADDR = 0x0A20;
    private static final int YEAR_STATS_START_ADDR = 0x0B18;

    public static final int ITEM_MONTH_STATS = 0x01;
    public static final int ITEM_YEAR_STATS = 0x02;

    private HistoryRecord[] monthRecords;
    private HistoryRecord[] yearRecords;

    public HistoryRecord[] getMonthRecords() {
        return monthRecords;
    }

    public HistoryRecord[] getYearRecords() {
        return yearRecords;
    }

    @Override
    protected void defineDataItems() {
        // item sizes are element counts: RECORD_ITEM_COUNT values per record
        DataItem monthItem = addItem(ITEM_MONTH_STATS, DataItem.RawType.USHORT_ARRAY, MONTH_STATS_DAY_COUNT * RECORD_ITEM_COUNT);
        DataItem yearItem = addItem(ITEM_YEAR_STATS, DataItem.RawType.ULONG_ARRAY, YEAR_STATS_MONTH_COUNT * RECORD_ITEM_COUNT);

        monthRecords = new HistoryRecord[MONTH_STATS_DAY_COUNT];
        yearRecords = new HistoryRecord[YEAR_STATS_MONTH_COUNT];

        for (int i = 0; i < MONTH_STATS_DAY_COUNT; ++i) {
            monthRecords[i] = new HistoryRecord(monthItem, i);
        }

        for (int i = 0; i < YEAR_STATS_MONTH_COUNT; ++i) {
            yearRecords[i] = new HistoryRecord(yearItem, i);
        }


    }

    @Override
    public Collection<Request> generateReadRequests() {
        // Each request length is per-record size times record count: 8 × 31 = 248 for the month
        // block and 16 × 12 = 192 for the year block.
        return Arrays.asList(
                new Request(MONTH_STATS_START_ADDR, MONTH_STATS_DAY_SIZE * MONTH_STATS_DAY_COUNT),
                new Request(YEAR_STATS_START_ADDR, YEAR_STATS_MONTH_SIZE * YEAR_STATS_MONTH_COUNT)
        );
    }

    @Override
    protected void onReadRequestReturned(Request r) {
        // Replies are matched by the start address they were requested at; any other address falls
        // through and is ignored.
        switch (r.getMemLocation()) {
            case MONTH_STATS_START_ADDR:
                updateItemFromRequest(r, ITEM_MONTH_STATS);
                break;
            case YEAR_STATS_START_ADDR:
                updateItemFromRequest(r, ITEM_YEAR_STATS);
                break;

        }
    }
}
