/*
 * Reads energy statistics for the current day and seven earlier day records from device memory and
 * presents them as scaled doubles. defineDataItems creates one array item per record and wraps
 * each in a DayInfo, which offers four PhaseInfo views over fixed slots of the same array.
 * onReadRequestReturned fills the items by matching reply addresses. The views compute their
 * values on each call, so getters reflect the latest reply. Today's record uses ULONG elements
 * instead of USHORT, plus its own input offset and scale.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.PackDataView;

import java.util.Arrays;
import java.util.Collection;

import junit.framework.Assert;

public class StatsDaily extends PackDataView {

    public static final int PHASE_INFO_COUNT = 4;
    public static final int DAY_STATS_COUNT = 8;
    public static final int COMBINED_PHASES_INDEX = 3;

    public interface PhaseInfoInterface {
        double getSurplusEnergy();
        double getProduction();
        double getConsumptionNormalTariff();
        double getConsumptionLowTariff();
        double getConsumptionSelf();
    }

    /**
     * Reads four consecutive slots starting at index * 4: surplus, normal tariff, low tariff and
     * production. For phase 2 these are array entries 8 to 11.
     */
    public class PhaseInfo implements PhaseInfoInterface {
        private int baseIdx;
        private DataItem item;
        private boolean isCurrentDay;

        public PhaseInfo(DataItem item, int index, boolean isCurrentDay) {
            this.item = item;
            baseIdx = index * PHASE_PACK_VALUES;
            this.isCurrentDay = isCurrentDay;
        }

        @Override
        public double getSurplusEnergy() {
            // Surplus and both consumption values use the day-dependent multiplier, while
            // production always uses 0.01.
            return item.getArray()[baseIdx] * getMultiplierForkWsValues(isCurrentDay);
        }

        @Override
        public double getConsumptionNormalTariff() {
            return item.getArray()[baseIdx + 1] * getMultiplierForkWsValues(isCurrentDay);
        }

        @Override
        public double getConsumptionLowTariff() {
            return item.getArray()[baseIdx + 2] * getMultiplierForkWsValues(isCurrentDay);
        }

        @Override
        public double getProduction() {
            return item.getArray()[baseIdx + 3] * DEFAULT_MULT;
        }

        @Override
        public double getConsumptionSelf() {
            // Clamped at zero: production 5.0 with surplus 7.0 returns 0, not -2.0.
            return Math.max(getProduction() - getSurplusEnergy(), 0);
        }

    }

    public class DayInfo {
        private PhaseInfo [] phases;
        private DataItem item;
        private boolean isCurrentDay;
        /**
         * Stays at the int default 0 for past days and is 3 for today, which shifts the FB input
         * slots.
         */
        private int fbInputsOffset;

        public DayInfo(DataItem item, boolean isCurrentDay) {
            phases = new PhaseInfo[PHASE_INFO_COUNT];
            this.item = item;
            this.isCurrentDay = isCurrentDay;

            if (isCurrentDay) {
                fbInputsOffset = TODAY_FB_OFFSET;
            }

            for (int i = 0; i < PHASE_INFO_COUNT; i++) {
                phases[i] = new PhaseInfo(item, i, isCurrentDay);
            }
        }

        public DayInfo(DataItem item) {
            this(item, false);
        }

        public PhaseInfo getPhase(int index) {
            // Only the upper bound is asserted, so a negative index fails at the array access
            // instead.
            Assert.assertTrue(index < PHASE_INFO_COUNT);
            return phases[index];
        }

        public double getOutput(int index) {
            Assert.assertTrue(index < Model.OUTPUT_COUNT);
            // Output values follow the 16 phase slots, so output 0 is array entry 16.
            return item.getArray()[index + 16] * getMultiplierForkWsValues(isCurrentDay);
        }

        public double getFbInput(int index) {
            Assert.assertTrue(index < Model.FB_INPUT_COUNT);
            // For a past day, input 0 is entry 22 and the 25-item array ends at 24; for today it
            // is entry 25 of 28. The scale is 0.01 in both cases, with no extra division for
            // today.
            return item.getArray()[fbInputsOffset + 22 + index] * DEFAULT_MULT;
        }
    }

    public static final int ITEM_DATE_STAMP = 1;
    public static final int ITEM_TODAY_STATS = 2;
    public static final int ITEM_TODAY_M1_STATS = 3;
    public static final int ITEM_TODAY_M2_STATS = 4;
    public static final int ITEM_TODAY_M3_STATS = 5;
    public static final int ITEM_TODAY_M4_STATS = 6;
    public static final int ITEM_TODAY_M5_STATS = 7;
    public static final int ITEM_TODAY_M6_STATS = 8;
    public static final int ITEM_TODAY_M7_STATS = 9;

    /**
     * 112 is 28 × 4 and 50 is 25 × 2. Today's block at 2128 ends exactly where M1 begins (2128 +
     * 112 = 2240), and M1 to M7 follow at steps of 50, up to 2540.
     */
    private static final int TODAY_REC_SIZE = 112;
    private static final int WEEK_DAY_REC_SIZE = 50;
    private static final int TODAY_M1_STATS_ADDR = 2240;
    private static final int TODAY_M2_STATS_ADDR = TODAY_M1_STATS_ADDR + WEEK_DAY_REC_SIZE;
    private static final int TODAY_M3_STATS_ADDR = TODAY_M2_STATS_ADDR + WEEK_DAY_REC_SIZE;
    private static final int TODAY_M4_STATS_ADDR = TODAY_M3_STATS_ADDR + WEEK_DAY_REC_SIZE;
    private static final int TODAY_M5_STATS_ADDR = TODAY_M4_STATS_ADDR + WEEK_DAY_REC_SIZE;
    private static final int TODAY_M6_STATS_ADDR = TODAY_M5_STATS_ADDR + WEEK_DAY_REC_SIZE;
    private static final int TODAY_M7_STATS_ADDR = TODAY_M6_STATS_ADDR + WEEK_DAY_REC_SIZE;
    private static final int TODAY_STATS_ADDR = 2128;
    private static final int DATE_STAMP_ADDR = 3224;

    private static final int DAY_ARRAY_ITEM_COUNT = 25;
    private static final int TODAY_ARRAY_ITEM_COUNT = 28;

    private static final int PHASE_PACK_VALUES = 4;
    private static final int TODAY_FB_OFFSET = 3;

    private static final double DEFAULT_MULT = 0.01;

    /**
     * Index 0 is today, and indices 1 to 7 hold the M1 to M7 records in that order.
     */
    private DayInfo dayStats[];

    public DayInfo getDayStats(int index) {
        // Only the upper bound is asserted; indices above 7 throw AssertionFailedError.
        Assert.assertTrue(index < DAY_STATS_COUNT);
        return dayStats[index];
    }

    @Override
    protected void defineDataItems() {
        addItem(ITEM_DATE_STAMP, DataItem.RawType.ULONG);

        dayStats = new DayInfo[DAY_STATS_COUNT];
        // Each DayInfo wraps the DataItem returned by addItem, so later updates to the item show
        // through it without re-wrapping.
        dayStats[0] = new DayInfo(addItem(ITEM_TODAY_STATS,
                DataItem.RawType.ULONG_ARRAY, TODAY_ARRAY_ITEM_COUNT), true);
        dayStats[1] = new DayInfo(addItem(ITEM_TODAY_M1_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
        dayStats[2] = new DayInfo(addItem(ITEM_TODAY_M2_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
        dayStats[3] = new DayInfo(addItem(ITEM_TODAY_M3_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
        dayStats[4] = new DayInfo(addItem(ITEM_TODAY_M4_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
        dayStats[5] = new DayInfo(addItem(ITEM_TODAY_M5_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
        dayStats[6] = new DayInfo(addItem(ITEM_TODAY_M6_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
        dayStats[7] = new DayInfo(addItem(ITEM_TODAY_M7_STATS,
                DataItem.RawType.USHORT_ARRAY, DAY_ARRAY_ITEM_COUNT));
    }

    @Override
    protected void onReadRequestReturned(Request req) {
        // Unknown addresses fall through silently here, whereas Outputs and Schedules fail on
        // them.
        switch (req.getMemLocation()) {
        case DATE_STAMP_ADDR:
            updateItemFromRequest(req, ITEM_DATE_STAMP);
            break;

        case TODAY_M1_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M1_STATS);
            break;

        case TODAY_M2_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M2_STATS);
            break;

        case TODAY_M3_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M3_STATS);
            break;

        case TODAY_M4_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M4_STATS);
            break;

        case TODAY_M5_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M5_STATS);
            break;

        case TODAY_M6_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M6_STATS);
            break;

        case TODAY_M7_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_M7_STATS);
            break;

        case TODAY_STATS_ADDR:
            updateItemFromRequest(req, ITEM_TODAY_STATS);
            break;

        default:
            break;
        }
    }

    @Override
    public Collection<Request> generateReadRequests() {
        // Nine reads: the 4-byte date stamp, today's record, then the seven day records.
        return Arrays.asList(
            new Request(DATE_STAMP_ADDR, 4),
            new Request(TODAY_STATS_ADDR, TODAY_REC_SIZE),
            new Request(TODAY_M1_STATS_ADDR, WEEK_DAY_REC_SIZE),
            new Request(TODAY_M2_STATS_ADDR, WEEK_DAY_REC_SIZE),
            new Request(TODAY_M3_STATS_ADDR, WEEK_DAY_REC_SIZE),
            new Request(TODAY_M4_STATS_ADDR, WEEK_DAY_REC_SIZE),
            new Request(TODAY_M5_STATS_ADDR, WEEK_DAY_REC_SIZE),
            new Request(TODAY_M6_STATS_ADDR, WEEK_DAY_REC_SIZE),
            new Request(TODAY_M7_STATS_ADDR, WEEK_DAY_REC_SIZE)
        );
    }

    /**
     * Today's raw values are divided by an extra 3600: raw 360000 gives 360000 × 0.01 / 3600 =
     * 1.0, while a past-day raw 100 gives 1.0 at 0.01.
     */
    private double getMultiplierForkWsValues(boolean isCurrentDay) {
        double mult = DEFAULT_MULT;

        if (isCurrentDay) {
            mult /= 3600;
        }

        return mult;
    }
}
