/*
 * Holds the timed switching schedules, four per output, and supports both reading them from device
 * memory and writing them back. Each output's schedules occupy one 48-byte block starting at
 * ADR_SCHEDULES_START. A read reply is mapped to its output by address and decoded in sequence
 * into the Schedule items. generateWriteRequests serialises each output in the same field order
 * into one write per block. Schedule.set edits a schedule's values in memory ahead of such a
 * write.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.ItemPack;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.WritableDataView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import junit.framework.Assert;

public final class Schedules extends WritableDataView {
    public static final int  ITEM_TIME_ON = 1;
    public static final int  ITEM_TIME_OFF = 2;
    public static final int  ITEM_BITS = 3;
    public static final int  ITEM_LIMIT = 4;

    public static final int SCHEDULES_GROUP_COUNT = 4;
    /**
     * 48 bytes per output equals SCHEDULES_GROUP_COUNT (4) times SCHEDULES_GROUP_SIZE (12).
     */
    private static final int OUTPUT_SIZE = 48;

    private static final int ADR_SCHEDULES_START = 1472;
    private static final int SCHEDULES_GROUP_SIZE = 12;

    public static enum Mode {
        OFF,
        RESTRICTED,
        ENFORCED
    }

    /**
     * Every instance is built with pack id 0, so entries are told apart by their position in
     * Output.schedules, not by id.
     */
    public class Schedule extends ItemPack {
        private DataItem timeOn;
        private DataItem timeOff;
        private DataItem bits;
        private DataItem limit;

        private static final int MASK_MODE_NOT_USED    = 0x00;
        private static final int MASK_MODE_RESTRICTED  = 0x01;
        private static final int MASK_MODE_ENFORCED    = 0x02;

        private static final int MASK_CONDITION_LT     = 0x10;
        private static final int MASK_CONDITION_ENERGY = 0x20;

        public Schedule() {
            super(0);
        }

        @Override
        protected void defineDataItems() {
            timeOn  = addItem(ITEM_TIME_ON,  DataItem.RawType.USHORT);
            timeOff = addItem(ITEM_TIME_OFF, DataItem.RawType.USHORT);
            bits    = addItem(ITEM_BITS,     DataItem.RawType.ULONG);
            limit   = addItem(ITEM_LIMIT,    DataItem.RawType.ULONG);
        }

        /**
         * Fields are consumed from the buffer in the order timeOn, timeOff, bits, limit, and
         * record writes them in the same order, so both methods and the device layout must change
         * together.
         */
        public void update(ByteBuffer buffer) {
            timeOn.readFromBuffer(buffer);
            timeOff.readFromBuffer(buffer);
            bits.readFromBuffer(buffer);
            limit.readFromBuffer(buffer);
        }

        public void record(ByteBuffer buffer) {
            timeOn.appendToBuffer(buffer);
            timeOff.appendToBuffer(buffer);
            bits.appendToBuffer(buffer);
            limit.appendToBuffer(buffer);
        }

        public boolean isLowTariffCondition() {
            return (bits.getLongValue() & MASK_CONDITION_LT) == MASK_CONDITION_LT;
        }

        public boolean isEnergyCondition() {
            return (bits.getLongValue() & MASK_CONDITION_ENERGY) == MASK_CONDITION_ENERGY;
        }

        /**
         * The restricted bit is tested first, so a value with both 0x01 and 0x02 set reports
         * RESTRICTED; for example 0xff03 gives RESTRICTED, 0xff12 gives ENFORCED and 0xff10 gives
         * OFF.
         */
        public Mode getMode() {
            int val = (int)bits.getLongValue();

            return (val & MASK_MODE_RESTRICTED) == MASK_MODE_RESTRICTED ? Mode.RESTRICTED :
                    (val & MASK_MODE_ENFORCED) == MASK_MODE_ENFORCED ? Mode.ENFORCED :
                    Mode.OFF;
        }

        public void set(Mode mode, int timeOn, int timeOff, boolean lt, boolean energy,
                long limit) {
            this.timeOn.setLongValue(timeOn);
            this.timeOff.setLongValue(timeOff);
            this.limit.setLongValue(limit);

            // The high byte 0xff00 is always set. For example, ENFORCED with lt true and energy
            // false yields 0xff00 | 0x02 | 0x10 = 0xff12.
            long bits = 0xff00;

            if (mode == Mode.RESTRICTED) {
                bits |= MASK_MODE_RESTRICTED;
            }
            else if (mode == Mode.ENFORCED) {
                bits |= MASK_MODE_ENFORCED;
            }

            if (lt)     bits |= MASK_CONDITION_LT;
            if (energy) bits |= MASK_CONDITION_ENERGY;

            this.bits.setLongValue(bits);
        }
    }

    public class Output {
        private Schedule[] schedules;

        public Output() {
            schedules = new Schedule[SCHEDULES_GROUP_COUNT];

            for (int i = 0; i < SCHEDULES_GROUP_COUNT; i++) {
                schedules[i] = new Schedule();
            }
        }

        public Schedule[] getSchedules() {
            return schedules;
        }

        /**
         * All four schedules read from one shared buffer in turn, so each takes the next slice of
         * the block.
         */
        public void update(ByteBuffer buffer) {
            for (Schedule schedule : schedules) {
                schedule.update(buffer);
            }
        }

        public void record(ByteBuffer buffer) {
            for (Schedule schedule : schedules) {
                schedule.record(buffer);
            }
        }
    }

    private Output [] outputs;

    public Output[] getOutputs() {
        return outputs;
    }

    @Override
    protected void defineDataItems() {
        // Sized by Model.OUTPUT_COUNT, which also bounds the index check on replies and the loop
        // in generateWriteRequests.
        outputs = new Output[Model.OUTPUT_COUNT];

        for (int i = 0; i < Model.OUTPUT_COUNT; i++) {
            outputs[i] = new Output();
        }
    }

    @Override
    public Collection<Request> generateReadRequests() {
        return Arrays.asList(
                new Request(ADR_SCHEDULES_START + (OUTPUT_SIZE * 0), OUTPUT_SIZE),
                new Request(ADR_SCHEDULES_START + (OUTPUT_SIZE * 1), OUTPUT_SIZE),
                new Request(ADR_SCHEDULES_START + (OUTPUT_SIZE * 2), OUTPUT_SIZE),
                new Request(ADR_SCHEDULES_START + (OUTPUT_SIZE * 3), OUTPUT_SIZE),
                new Request(ADR_SCHEDULES_START + (OUTPUT_SIZE * 4), OUTPUT_SIZE),
                new Request(ADR_SCHEDULES_START + (OUTPUT_SIZE * 5), OUTPUT_SIZE)
        );
    }

    @Override
    protected void onReadRequestReturned(Request req) {
        // The output index is the block number past the start: a reply at 1568 gives (1568 - 1472)
        // / 48 = 2. An out-of-range result throws AssertionFailedError before the array is
        // touched.
        int idx = req.getMemLocation() - ADR_SCHEDULES_START;
        idx /= OUTPUT_SIZE;

        Assert.assertTrue(idx >= 0 && idx < Model.OUTPUT_COUNT);

        final ByteBuffer buffer = getReceivedRequestDataBuffer(req, 0);
        outputs[idx].update(buffer);
    }

    @Override
    public Collection<Request> generateWriteRequests() {
        final List<Request> list = new ArrayList<>();

        for (int i = 0; i < Model.OUTPUT_COUNT; i++) {
            // Each output gets a fresh buffer, filled by record and sent to the same address the
            // read used for that index, 1472 + i * 48.
            final ByteBuffer buffer = createWriteRequestDataBuffer();
            outputs[i].record(buffer);

            final Request req = createWriteRequestFromBuffer(ADR_SCHEDULES_START + (i * OUTPUT_SIZE), buffer);
            list.add(req);
        }

        return list;
    }
}
