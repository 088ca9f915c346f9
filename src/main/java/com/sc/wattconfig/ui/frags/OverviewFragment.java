/*
 * Shows the Overview data view as a read-only page: the configured object name, the power of
 * phases L1 to L3 and their sum in kW with a coloring mode, and a temperature. When data is
 * unavailable, all views are marked invalid instead.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.Overview;
import com.sc.wattconfig.ui.Consts;
import com.sc.wattconfig.ui.DataViewFragment;
import com.sc.wattconfig.ui.Util;

public class OverviewFragment extends DataViewFragment {

	@Override
    protected Class<? extends DataView> assignDataView() {
        return Overview.class;
    }

    @Override
    protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overview, container, false);
    }

	@Override
    public void onDataUpdate(boolean available) {
        if (available) {
            setTextView(R.id.textOverviewConfigObjectName, Overview.ITEM_NAME);
            // Raw phase values are scaled by 0.01, so a raw 250 reads as 2.5 in kW; the same
            // factor, unit and coloring mode are used for all three phases and the sum.
            setTextViewColored(R.id.textOverviewL1, Overview.ITEM_L1, 0.01, Util.getAppString(R.string.unitkW), Util.COL_CONS_PROD);
            setTextViewColored(R.id.textOverviewL2, Overview.ITEM_L2, 0.01, Util.getAppString(R.string.unitkW), Util.COL_CONS_PROD);
            setTextViewColored(R.id.textOverviewL3, Overview.ITEM_L3, 0.01, Util.getAppString(R.string.unitkW), Util.COL_CONS_PROD);
            setTextViewColored(R.id.textOverviewSum, Overview.ITEM_SUM, 0.01, Util.getAppString(R.string.unitkW), Util.COL_CONS_PROD);
            // Temperature uses a 0.1 factor, so a raw 215 reads as 21.5, with the temperature unit
            // from Consts.
            setTextView(R.id.textOverviewTemp, Overview.ITEM_TEMP, 0.1, Consts.UNIT_TEMP, 1);
        } else {
            setAllViewsInvalid();
        }
    }
}
