package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.MiscInfo;
import com.sc.wattconfig.ui.DataViewFragment;
import com.sc.wattconfig.ui.Util;

/**
 * Fragment to display miscellaneous values from the Informations section of the WATT CONTROL unit
 *
 */
public class MiscInfoFragment extends DataViewFragment {

	public MiscInfoFragment() {
		super();
	}

	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_miscinfo, container, false);
	}
	
	@Override
	protected Class<? extends DataView> assignDataView() {
		return MiscInfo.class;
	}
	
	@Override
	public void onDataUpdate(boolean valid) {
		if (valid) {
			setTextView(R.id.textMiscFirmwareVersion, MiscInfo.ITEM_ID);
			setTextView(R.id.textMiscFanPower, MiscInfo.ITEM_FAN, "%");
			setTextView(R.id.textMiscCombiWATTStartup, MiscInfo.ITEM_COMBI, Util.getAppString(R.string.unitSec));

			// Values packed byte-wise, lowest byte first
			long val = dataView.getItem(MiscInfo.ITEM_SUNRISE).getLongValue();
			setTextView(R.id.textMiscSunriseToday,
					String.format("%d:%02d", val & 0xff, val >> 8));

			// The time holds hour, minute and second in bytes 0, 1 and 2.
			val = dataView.getItem(MiscInfo.ITEM_TIME).getLongValue();
			setTextView(R.id.textMiscRegulatorTime,
					String.format("%d:%02d:%02d", val & 0xff, val >> 8 & 0xff, val >> 16 & 0xff));
			
			// The date holds day and month in bytes 0 and 1, and the year in the 16 bits above them.
			val = dataView.getItem(MiscInfo.ITEM_DATE).getLongValue();
			setTextView(R.id.textMiscRegulatorDate,
					String.format("%d.%d.%d", val & 0xff, val >> 8 & 0xff, val >> 16 & 0xffff));

		}
		else {
			setAllViewsInvalid();
		}
	}
}
