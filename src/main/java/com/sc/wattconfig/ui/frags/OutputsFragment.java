/*
 * Shows a read-only status table for six switching outputs (two triacs, two relays, two SSRs)
 * taken from the Outputs data view. Each DeviceRow wraps one output pack, inflates and appends its
 * own table row, and on every onDataUpdate refreshes load, supply, label and four activity LEDs.
 * buildDataView needs tableOutputs found and dataView set, since it appends to the one and reads
 * packs from the other. It first clears every row but the header, so a repeated build does not
 * stack rows.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.ItemPack;
import com.sc.wattconfig.model.views.Outputs;
import com.sc.wattconfig.ui.Consts;
import com.sc.wattconfig.ui.DataViewFragment;
import com.sc.wattconfig.ui.Util;
import com.sc.wattconfig.util.UIHelper;

import java.util.Arrays;
import java.util.List;

public class OutputsFragment extends DataViewFragment {

    /**
     * device state table row view class:
     */
    private class DeviceRow {
        /**
         * Factor passed with the raw load to getAsString together with the kW unit; a raw 1234
         * times this factor is 12.34.
         */
        private static final double LOAD_MULT = (1.0/100.0);
        /**
         * Divides by 100 and by 3600, the seconds in an hour, so a raw supply of 360000 times this
         * factor is 1.0, shown with the kWh unit.
         */
        private static final double SUPPLY_MULT = (1.0/(100.0*3600));

        /**
         * One LED per activity flag of the pack, in the order normal, CombiWATT, enforced,
         * restricted.
         */
        private static final int  ACTIVITY_LED_COUNT = 4;

        private TableRow row;
        private ImageView activityLeds[] = new ImageView[ACTIVITY_LED_COUNT];
        private ViewGroup groupOutputDesc;
        private TextView labDevice;
        private TextView textLoad;
        private TextView textSupply;
        /**
         * The constructor casts the given ItemPack to OutputPack, so passing any other pack type
         * throws ClassCastException.
         */
        private Outputs.OutputPack pack;
        private String label;
        /**
         * Base label plus the model's label for this output in parentheses when one exists;
         * rebuilt on each available update and used as the details dialog title.
         */
        private String fullLabel;

        /**
         * Joins the on or off string of each of the four activity flags with commas, in LED order,
         * and shows the result in a dialog titled with fullLabel.
         */
        private View.OnClickListener onDeviceDescClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "";

                msg += getString(pack.isNormalModeActivity() ? R.string.diOutputsActivityNormalOn : R.string.diOutputsActivityNormalOff) + ", ";
                msg += getString(pack.isCombiWATTActivity() ? R.string.diOutputsActivityCombiOn : R.string.diOutputsActivityCombiOff) + ", ";
                msg += getString(pack.isEnforcedActivity() ? R.string.diOutputsActivityEnforcedOn : R.string.diOutputsActivityEnforcedOff) + ", ";
                msg += getString(pack.isRestrictedActivity() ? R.string.diOutputsActivityRestrictedOn : R.string.diOutputsActivityRestrictedOff);

                UIHelper.showMessageDialog(getActivity(), fullLabel, msg);
            }
        };

        public DeviceRow(ItemPack pack, int labelID) {
            this.pack = (Outputs.OutputPack)pack;
            label = Util.getAppString(labelID);
            fullLabel = label;
            pack.setTag(this);
            // buildRow appends to tableOutputs at once, so rows appear in the order the rows are
            // constructed.
            buildRow();
        }

        private void buildRow() {
            // Inflated without a parent; the row is attached to the table afterwards by addView.
            row = (TableRow)getLayoutInflater(null).inflate(R.layout.tr_output_overview, null);
            groupOutputDesc = (ViewGroup) row.findViewById(R.id.groupOutputDeviceDesc);
            labDevice = (TextView) row.findViewById(R.id.textOutputsDevName);
            textLoad = (TextView) row.findViewById(R.id.textOutputsLoad);
            textSupply = (TextView) row.findViewById(R.id.textOutputsSupply);
            activityLeds[0] = (ImageView) row.findViewById(R.id.imageOutputLed1);
            activityLeds[1] = (ImageView) row.findViewById(R.id.imageOutputLed2);
            activityLeds[2] = (ImageView) row.findViewById(R.id.imageOutputLed3);
            activityLeds[3] = (ImageView) row.findViewById(R.id.imageOutputLed4);
            tableOutputs.addView(row);
            // add listener to device desc area for opening activity details dlg:
            groupOutputDesc.setOnClickListener(onDeviceDescClick);
        }

        /**
         * When data is available, fills load and supply, rebuilds fullLabel and lights each LED in
         * its own color or gray. Otherwise it shows the empty placeholder, the bare label and four
         * gray LEDs.
         */
        public void update(boolean available){
            if (available) {
                textLoad.setText(getAsString(pack.getLoad(), LOAD_MULT, Util.getAppString(R.string.unitkW)));
                textSupply.setText(getAsString(pack.getSupply(), SUPPLY_MULT, Util.getAppString(R.string.unitkWh)));

                // set device name item:
                fullLabel = label;
                String devLabel = WATTConfigApplication.getModel().getOutputLabel(pack.getId());
                // A null or empty label keeps the base label; a base "X" with a device label
                // "Pump" becomes "X (Pump)".
                if (!TextUtils.isEmpty(devLabel)) {
                    fullLabel += " (" + devLabel + ")";
                }
                // set activity LEDs accordingly:
                activityLeds[0].setImageDrawable(pack.isNormalModeActivity() ? Util.ICON_LED_BLUE : Util.ICON_LED_GRAY);
                activityLeds[1].setImageDrawable(pack.isCombiWATTActivity() ? Util.ICON_LED_PINK : Util.ICON_LED_GRAY);
                activityLeds[2].setImageDrawable(pack.isEnforcedActivity() ? Util.ICON_LED_GREEN : Util.ICON_LED_GRAY);
                activityLeds[3].setImageDrawable(pack.isRestrictedActivity() ? Util.ICON_LED_RED : Util.ICON_LED_GRAY);
                labDevice.setText(fullLabel);
            } else {
                textLoad.setText(Consts.VALUE_EMPTY);
                textSupply.setText(Consts.VALUE_EMPTY);
                // Only the visible text falls back to the bare label; fullLabel keeps its last
                // value, which the details dialog still uses.
                labDevice.setText(label);
                for (int i = 0; i < ACTIVITY_LED_COUNT; i++) {
                    activityLeds[i].setImageDrawable(Util.ICON_LED_GRAY);
                }
            }
            // Called on both branches, so the color indication also follows the placeholder text.
            Util.checkValueColorIndication(textLoad);
            Util.checkValueColorIndication(textSupply);
        }
    }

    private ViewGroup viewMain;
    private TableLayout tableOutputs;
    /**
     * Created by buildDataView; onDataUpdate iterates it, so the build must come first.
     */
    private List<DeviceRow> deviceRows;

    @Override
    protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewMain = (ViewGroup) inflater.inflate(R.layout.fragment_outputs, container, false);
        tableOutputs = (TableLayout) viewMain.findViewById(R.id.table);
        buildDataView();
        return viewMain;
    }

    @Override
    public void onDataUpdate(boolean available) {
        for (DeviceRow dr : deviceRows) {
            dr.update(available);
        }
    }

    @Override
    protected Class<? extends DataView> assignDataView() {
        return Outputs.class;
    }

    public void buildDataView() {
        // empty old table rows except the first one:
        tableOutputs.removeViews(1, tableOutputs.getChildCount() - 1);
        // add table rows of the new data view:
        Outputs outputs = (Outputs) dataView;
        // Fixed-size list whose order matches the order in which rows were appended to the table.
        deviceRows = Arrays.asList(
            new DeviceRow(outputs.getPack(Outputs.REC_TRIAC1), R.string.diOutputsTriac1),
            new DeviceRow(outputs.getPack(Outputs.REC_TRIAC2), R.string.diOutputsTriac2),
            new DeviceRow(outputs.getPack(Outputs.REC_RELAY1), R.string.diOutputsRelay1),
            new DeviceRow(outputs.getPack(Outputs.REC_RELAY2), R.string.diOutputsRelay2),
            new DeviceRow(outputs.getPack(Outputs.REC_SSR1), R.string.diOutputsSsr1),
            new DeviceRow(outputs.getPack(Outputs.REC_SSR2), R.string.diOutputsSsr2)
        );
    }
}
