/*
 * Binds the device's general settings (device name, latitude, longitude, summer-time and
 * fan-standby flags) to form widgets, filling them from the MiscSetup view when data arrives and
 * copying them back when values are requested. The date-time checkbox has no item behind it: every
 * update clears it, and when it is ticked at write time the phone's current clock is written into
 * the view.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.MiscSetup;
import com.sc.wattconfig.ui.WritableDataViewFragment;

import java.util.Calendar;

public class MiscSetupFragment extends WritableDataViewFragment {

    @Override
    protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_miscsetup, container, false);
    }

    @Override
    protected Class<? extends DataView> assignDataView() {
        return MiscSetup.class;
    }

    @Override
    protected void onViewReady() {
        // set up the checking for the data:
        setNumericEditHelper(R.id.editSetMiscGeoLat, -80, 80);
        setNumericEditHelper(R.id.editSetMiscGeoLong, -180, 180);
    }

    @Override
    public void onDataUpdate(boolean available) {
        if (available) {
            setTextEdit(R.id.editSetMiscDevName, MiscSetup.ITEM_DEV_NAME);
            setIntNumberEdit(R.id.editSetMiscGeoLat, MiscSetup.ITEM_GEO_LAT);
            setIntNumberEdit(R.id.editSetMiscGeoLong, MiscSetup.ITEM_GEO_LONG);
            setCheckBox(R.id.checkSetMiscUseSummerTime, MiscSetup.ITEM_SUMMER_TIME);
            // Cleared on each data update, so a clock write happens only if the user ticks the box
            // after the latest refresh.
            setCheckBox(R.id.checkSetMiscDateTime, false);
            setCheckBox(R.id.checkSetMiscFanStandby, MiscSetup.ITEM_FAN_STANDBY);
        } else {
            setAllViewsInvalid();
        }
	}

    @Override
    protected void doRequestItemValues() {
        // Arguments alternate widget ID and item key. The date-time box is left out of this list
        // because it maps to no item; it is checked separately just below.
        setItemsFromWidgets(
            R.id.editSetMiscDevName, MiscSetup.ITEM_DEV_NAME,
            R.id.editSetMiscGeoLat, MiscSetup.ITEM_GEO_LAT,
            R.id.editSetMiscGeoLong, MiscSetup.ITEM_GEO_LONG,
            R.id.checkSetMiscUseSummerTime, MiscSetup.ITEM_SUMMER_TIME,
            R.id.checkSetMiscFanStandby, MiscSetup.ITEM_FAN_STANDBY
        );
        // write actual date time items:
        if (getCheckBoxState(R.id.checkSetMiscDateTime)) {
            ((MiscSetup)dataView).resetDateTime(Calendar.getInstance());
        }
    }
}
