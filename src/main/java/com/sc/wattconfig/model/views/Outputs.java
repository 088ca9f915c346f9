/*
 * Keeps live readings for six outputs, each held in an OutputPack registered with the
 * PackDataView. generateReadRequests asks for two blocks per output: a 20-byte common struct at
 * base + 4 and a 2-byte extension struct at base + 82. When a block comes back,
 * onReadRequestReturned maps its address to the owning output and calls update or updateExt. Those
 * copy bytes at fixed offsets into the pack's DataItems, which the getters then expose, with the
 * activity flags turned into booleans.
 */
package com.sc.wattconfig.model.views;

import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.ItemPack;
import com.sc.wattconfig.model.PackDataView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import junit.framework.Assert;

public class Outputs extends PackDataView {

    /**
     * Pack ids handed to each OutputPack, one per output, in the same order as the base addresses
     * below.
     */
    public static final int REC_TRIAC1 = 0;
    public static final int REC_TRIAC2 = 1;
    public static final int REC_RELAY1 = 2;
    public static final int REC_RELAY2 = 3;
    public static final int REC_SSR1   = 4;
    public static final int REC_SSR2   = 5;

    /**
     * Base address of each output's area, with consecutive bases 96 apart; reads never go to a
     * base itself, only to base plus one of the struct offsets.
     */
    private static final int TRIAC1_ADDR =   512;
    private static final int TRIAC2_ADDR =   608;
    private static final int RELAY1_ADDR =   704;
    private static final int RELAY2_ADDR =   800;
    private static final int SSR1_ADDR   =   896;
    private static final int SSR2_ADDR   =   992;

    private static final int OUTPUT_STRUCT_OFFSET = 4;
    private static final int OUTPUT_STRUCT_SIZE   = 20;
    /**
     * The extension block sits 82 bytes past the base, so for TRIAC1 the two reads go to 516 (20
     * bytes) and 594 (2 bytes).
     */
    private static final int EXT_STRUCT_OFFSET    = 82;
    private static final int EXT_STRUCT_SIZE      = 2;

    /**
     * Decoded values of one output: combi, normal, load and supply come from the common block,
     * while restricted and enforced come from the extension block.
     */
    public class OutputPack extends ItemPack {
        private static final int LOAD_OFFSET = 8;
        private static final int SUPPLY_OFFSET = 16;

        private DataItem load;
        private DataItem supply;

        private DataItem combi;
        private DataItem normal;
        private DataItem restricted;
        private DataItem enforced;

        public OutputPack(int id) {
            super(id);
        }

        @Override
        protected void defineDataItems() {
            load       = new DataItem(itemIndex++, DataItem.RawType.SLONG);
            supply     = new DataItem(itemIndex++, DataItem.RawType.SLONG);

            combi      = new DataItem(itemIndex++, DataItem.RawType.UBYTE);
            normal     = new DataItem(itemIndex++, DataItem.RawType.UBYTE);
            restricted = new DataItem(itemIndex++, DataItem.RawType.UBYTE);
            enforced   = new DataItem(itemIndex++, DataItem.RawType.UBYTE);
        }

        /**
         * Offsets are relative to this output's common block: flags in bytes 0 and 1, load at 8
         * and supply at 16, all inside the 20-byte read.
         */
        public void update(Request req) {
            Outputs.this.updateItemFromRequest(req, combi, 0);
            Outputs.this.updateItemFromRequest(req, normal, 1);

            Outputs.this.updateItemFromRequest(req, load,   LOAD_OFFSET);
            Outputs.this.updateItemFromRequest(req, supply, SUPPLY_OFFSET);
        }

        /**
         * Must only receive the 2-byte extension block; its byte 0 is restricted and byte 1 is
         * enforced.
         */
        public void updateExt(Request req) {
            Outputs.this.updateItemFromRequest(req, restricted, 0);
            Outputs.this.updateItemFromRequest(req, enforced,   1);
        }

        public DataItem getLoad() {
            return load;
        }

        public DataItem getSupply() {
            return supply;
        }

        /**
         * Any nonzero value counts as active, not only 1.
         */
        public boolean isCombiWATTActivity() {
            return combi.getLongValue() != 0;
        }

        public boolean isNormalModeActivity() {
            return normal.getLongValue() != 0;
        }

        public boolean isRestrictedActivity() {
            return restricted.getLongValue() != 0;
        }

        public boolean isEnforcedActivity() {
            return enforced.getLongValue() != 0;
        }
    }

    private OutputPack triac1;
    private OutputPack triac2;

    private OutputPack relay1;
    private OutputPack relay2;

    private OutputPack ssr1;
    private OutputPack ssr2;

    private static int itemIndex = 0;

    @Override
    protected void defineDataItems() {
        // Casting back to OutputPack keeps typed references to the registered packs so replies can
        // be routed to them.
        triac1 = (OutputPack)addPack(new OutputPack(REC_TRIAC1));
        triac2 = (OutputPack)addPack(new OutputPack(REC_TRIAC2));

        relay1 = (OutputPack)addPack(new OutputPack(REC_RELAY1));
        relay2 = (OutputPack)addPack(new OutputPack(REC_RELAY2));

        ssr1   = (OutputPack)addPack(new OutputPack(REC_SSR1));
        ssr2   = (OutputPack)addPack(new OutputPack(REC_SSR2));
    }

    @Override
    protected void onReadRequestReturned(Request req) {
        // Common-block replies are matched first by subtracting 4, so 516 - 4 = 512 selects
        // triac1. An extension reply such as 594 gives 590, which matches no base, so it falls to
        // the inner switch, where 594 - 82 = 512 selects triac1.updateExt.
        switch (req.getMemLocation() - OUTPUT_STRUCT_OFFSET) {
        case TRIAC1_ADDR:
            triac1.update(req);
            break;

        case TRIAC2_ADDR:
            triac2.update(req);
            break;

        case RELAY1_ADDR:
            relay1.update(req);
            break;

        case RELAY2_ADDR:
            relay2.update(req);
            break;

        case SSR1_ADDR:
            ssr1.update(req);
            break;

        case SSR2_ADDR:
            ssr2.update(req);
            break;

        default:
            switch (req.getMemLocation() - EXT_STRUCT_OFFSET) {
            case TRIAC1_ADDR:
                triac1.updateExt(req);
                break;

            case TRIAC2_ADDR:
                triac2.updateExt(req);
                break;

            case RELAY1_ADDR:
                relay1.updateExt(req);
                break;

            case RELAY2_ADDR:
                relay2.updateExt(req);
                break;

            case SSR1_ADDR:
                ssr1.updateExt(req);
                break;

            case SSR2_ADDR:
                ssr2.updateExt(req);
                break;

            default:
                // A location matching neither block of any output throws junit's
                // AssertionFailedError.
                Assert.fail();
            }
        }
    }

    @Override
    public Collection<Request> generateReadRequests() {
        final List<Request> requests = new ArrayList<>();

        // Requests come in pairs per output, common block then extension, twelve in total.
        createRequests( TRIAC1_ADDR, requests);
        createRequests( TRIAC2_ADDR, requests);

        createRequests( RELAY1_ADDR, requests);
        createRequests( RELAY2_ADDR, requests);

        createRequests( SSR1_ADDR  , requests);
        createRequests( SSR2_ADDR  , requests);

        return requests;
    }

    private void createRequests(int memAddress, List<Request> list) {
        // Each output has a common struct and an extension struct (restricted/enforced flags)
        list.add(new Request(memAddress + OUTPUT_STRUCT_OFFSET, OUTPUT_STRUCT_SIZE));
        list.add(new Request(memAddress + EXT_STRUCT_OFFSET,    EXT_STRUCT_SIZE));
    }
}
