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
			setTextView(R.id.textMiscFirmwareVersion, 7);
			setTextView(R.id.textMiscFanPower, 5, "%");
			setTextView(R.id.textMiscCombiWATTStartup, 4, Util.getAppString(R.string.unitSec));

			// Values packed byte-wise, lowest byte first
			long val = dataView.getItem(6).getLongValue();
			setTextView(R.id.textMiscSunriseToday,
					String.format("%d:%02d", val & 0xff, val >> 8));

			// Item 3 holds hour, minute and second in bytes 0, 1 and 2.
			val = dataView.getItem(3).getLongValue();
			setTextView(R.id.textMiscRegulatorTime,
					String.format("%d:%02d:%02d", val & 0xff, val >> 8 & 0xff, val >> 16 & 0xff));
			
			// Item 2 holds day and month in bytes 0 and 1, and the year in the 16 bits above them.
			val = dataView.getItem(2).getLongValue();
			setTextView(R.id.textMiscRegulatorDate,
					String.format("%d.%d.%d", val & 0xff, val >> 8 & 0xff, val >> 16 & 0xffff));

		}
		else {
			setAllViewsInvalid();
		}
	}
}
