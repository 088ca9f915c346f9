/*
 * Edits the regulation mode, the phase setting, the L1 to L3 directions and two ratios from an
 * Inputs view. onViewReady attaches range checks to the ratio fields. onDataUpdate fills the
 * spinners and fields from the items, and doRequestItemValues writes them back in the same
 * pairing.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.Inputs;
import com.sc.wattconfig.ui.WritableDataViewFragment;

/**
 * Fragment to edit values exposed by the Inputs menu of the WATT CONTROL unit
 *
 */
public class InputsFragment extends WritableDataViewFragment {

	public InputsFragment() {
		super();
	}

	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_inputs, container, false);
	}
	
	@Override
	protected Class<? extends DataView> assignDataView() {
		return Inputs.class;
	}
	
	@Override
	protected void onViewReady() {
		// Set numeric edit fields with range checkers
		setNumericEditHelper(R.id.editInputsRatio1, 1, 10000);			// 1-10000
		setNumericEditHelper(R.id.editInputsRatio2, 1, 10000);			// 1-10000
	}

	@Override
	public void onDataUpdate(boolean valid) {
		if (valid) {
			// The spinner position equals the item value, and the base class asserts it is below
			// the item count.
			setSpinner(R.id.spinnerInputsRegulation, Inputs.ITEM_REGULATION);
			setSpinner(R.id.spinnerInputsPhases, Inputs.ITEM_PHASES);
			setSpinner(R.id.spinnerInputsL1Direction, Inputs.ITEM_L1DIR);
			setSpinner(R.id.spinnerInputsL2Direction, Inputs.ITEM_L2DIR);
			setSpinner(R.id.spinnerInputsL3Direction, Inputs.ITEM_L3DIR);
			setIntNumberEdit(R.id.editInputsRatio1, Inputs.ITEM_RATIO1);
			setIntNumberEdit(R.id.editInputsRatio2, Inputs.ITEM_RATIO2);
		}
		else {
			setAllViewsInvalid();
		}
	}

	@Override
	protected void doRequestItemValues() {
		// Write new values back
		setItemFromWidget(R.id.spinnerInputsRegulation, Inputs.ITEM_REGULATION);
		setItemFromWidget(R.id.spinnerInputsPhases, Inputs.ITEM_PHASES);
		setItemFromWidget(R.id.spinnerInputsL1Direction, Inputs.ITEM_L1DIR);
		setItemFromWidget(R.id.spinnerInputsL2Direction, Inputs.ITEM_L2DIR);
		setItemFromWidget(R.id.spinnerInputsL3Direction, Inputs.ITEM_L3DIR);
		
		// Ratios are written without a factor, so the text is stored unscaled. Non-numeric text
		// here throws after the spinner items have already been set, and the base class then
		// reports failure.
		setItemFromWidget(R.id.editInputsRatio1, Inputs.ITEM_RATIO1);
		setItemFromWidget(R.id.editInputsRatio2, Inputs.ITEM_RATIO2);
	}
	
}
