/*
 * Shows the power in kW and the energy in kWh for each of the three FB inputs, read only. The
 * values come from an FBStates view, and nothing is written back. When the data is invalid, every
 * view is marked invalid instead.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.FBStates;
import com.sc.wattconfig.ui.DataViewFragment;
import com.sc.wattconfig.ui.Util;

/**
 * Fragment to display power and energy values of the FB inputs
 *
 */
public class FBStatesFragment extends DataViewFragment {

	public FBStatesFragment() {
		super();
	}

	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fbstates, container, false);
	}
	
	@Override
	protected Class<? extends DataView> assignDataView() {
		return FBStates.class;
	}
	
	@Override
	public void onDataUpdate(boolean valid) {
		// Each row pairs a text view with its item, the unit string from resources and the colour
		// mode, so a new input needs both a power row and an energy row.
		if (valid) {
			// One power and one energy item per FB input.
			// Every row passes 0.01 and the same colour indication.
			setTextViewColored(R.id.textFBStatesFB1Power, FBStates.ITEM_FB1_POWER, 0.01, Util.getAppString(R.string.unitkW), Util.COL_NONZERO);
			setTextViewColored(R.id.textFBStatesFB2Power, FBStates.ITEM_FB2_POWER, 0.01, Util.getAppString(R.string.unitkW), Util.COL_NONZERO);
			setTextViewColored(R.id.textFBStatesFB3Power, FBStates.ITEM_FB3_POWER, 0.01, Util.getAppString(R.string.unitkW), Util.COL_NONZERO);
			
			setTextViewColored(R.id.textFBStatesFB1Energy, FBStates.ITEM_FB1_ENERGY, 0.01, Util.getAppString(R.string.unitkWh), Util.COL_NONZERO);
			setTextViewColored(R.id.textFBStatesFB2Energy, FBStates.ITEM_FB2_ENERGY, 0.01, Util.getAppString(R.string.unitkWh), Util.COL_NONZERO);
			setTextViewColored(R.id.textFBStatesFB3Energy, FBStates.ITEM_FB3_ENERGY, 0.01, Util.getAppString(R.string.unitkWh), Util.COL_NONZERO);
		}
		else {
			// Marks every view at once, so no row keeps a value from an earlier update.
			setAllViewsInvalid();
		}
	}

}
