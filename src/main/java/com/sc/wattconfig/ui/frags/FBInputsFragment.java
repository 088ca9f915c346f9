/*
 * Shows and writes back the settings of three FB inputs: start energy, pulses per kWh, source
 * selection, and a one-shot request to zero the registered pulses. onViewReady prepares the
 * widgets once: it fills the spinners, attaches range checks and unchecks the zero boxes.
 * onDataUpdate copies item values into the widgets. doRequestItemValues copies widget contents
 * back into the FBInputs view, then passes on any checked zero requests.
 */
package com.sc.wattconfig.ui.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.FBInputs;
import com.sc.wattconfig.ui.WritableDataViewFragment;

/**
 * A fragment for editing values from the FB inputs menu
 *
 */
public class FBInputsFragment extends WritableDataViewFragment {

	public FBInputsFragment() {
		super();
	}

	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fbinputs, container, false);
	}
	
	@Override
	protected Class<? extends DataView> assignDataView() {
		return FBInputs.class;
	}
	
	@Override
	protected void onViewReady() {
		// Exclude the zero checkboxes from default invalidation
		views.get(R.id.checkFBInputsZero1).setTag(TAG_NO_DEFAULT_INVALID);
		views.get(R.id.checkFBInputsZero2).setTag(TAG_NO_DEFAULT_INVALID);
		views.get(R.id.checkFBInputsZero3).setTag(TAG_NO_DEFAULT_INVALID);
		
		clearCheckBoxes();
		
		String strProd = getString(R.string.diFBInputsSourceProd);
		String strOther = getString(R.string.diFBInputsSourceOther);
		// The selected spinner position is written as the item value and read back the same way,
		// so "other" is value 0 and "L1+L2+L3" is value 7; the order of this array fixes that
		// mapping.
		String[] sourceItems = { strOther,		// "other"
								strProd + " L1",
								strProd + " L2",
								strProd + " L3",
								strProd + " L1+L2",
								strProd + " L2+L3",
								strProd + " L1+L3",
								strProd + " L1+L2+L3"};

		setSpinnerItems(R.id.spinnerFBInputSource1, sourceItems);
		setSpinnerItems(R.id.spinnerFBInputSource2, sourceItems);
		setSpinnerItems(R.id.spinnerFBInputSource3, sourceItems);
		
		// Set numeric edit fields with range checkers
		setNumericEditHelper(R.id.editFBInputsEnergy1, 0, 1000000, 2);		// 0 - 1000000 kWh
		setNumericEditHelper(R.id.editFBInputsEnergy2, 0, 1000000, 2);
		setNumericEditHelper(R.id.editFBInputsEnergy3, 0, 1000000, 2);
		// The integer overload clamps with no decimals, so an entry of 5 becomes "10".
		setNumericEditHelper(R.id.editFBInputsPulses1, 10, 100000);			// 10 - 100000 pulses/kWh
		setNumericEditHelper(R.id.editFBInputsPulses2, 10, 100000);
		setNumericEditHelper(R.id.editFBInputsPulses3, 10, 100000);
	}

	@Override
	public void onDataUpdate(boolean valid) {
		if (valid) {
			// Energy items are held in hundredths: 12345 shows as "123.45".
			setFloatNumberEdit(R.id.editFBInputsEnergy1, FBInputs.ITEM_START1, 2);
			setFloatNumberEdit(R.id.editFBInputsEnergy2, FBInputs.ITEM_START2, 2);
			setFloatNumberEdit(R.id.editFBInputsEnergy3, FBInputs.ITEM_START3, 2);
			setIntNumberEdit(R.id.editFBInputsPulses1, FBInputs.ITEM_PULSES1);
			setIntNumberEdit(R.id.editFBInputsPulses2, FBInputs.ITEM_PULSES2);
			setIntNumberEdit(R.id.editFBInputsPulses3, FBInputs.ITEM_PULSES3);
			setSpinner(R.id.spinnerFBInputSource1, FBInputs.ITEM_SOURCE1);
			setSpinner(R.id.spinnerFBInputSource2, FBInputs.ITEM_SOURCE2);
			setSpinner(R.id.spinnerFBInputSource3, FBInputs.ITEM_SOURCE3);
		}
		else {
			setAllViewsInvalid();
		}
	}

	@Override
	protected void doRequestItemValues() {
        // Write new values back
        setItemFromWidget(R.id.editFBInputsEnergy1, FBInputs.ITEM_START1, 2);
        setItemFromWidget(R.id.editFBInputsEnergy2, FBInputs.ITEM_START2, 2);
        setItemFromWidget(R.id.editFBInputsEnergy3, FBInputs.ITEM_START3, 2);
        setItemFromWidget(R.id.editFBInputsPulses1, FBInputs.ITEM_PULSES1);
        setItemFromWidget(R.id.editFBInputsPulses2, FBInputs.ITEM_PULSES2);
        setItemFromWidget(R.id.editFBInputsPulses3, FBInputs.ITEM_PULSES3);
        setItemFromWidget(R.id.spinnerFBInputSource1, FBInputs.ITEM_SOURCE1);
        setItemFromWidget(R.id.spinnerFBInputSource2, FBInputs.ITEM_SOURCE2);
        setItemFromWidget(R.id.spinnerFBInputSource3, FBInputs.ITEM_SOURCE3);
        
        // Check if any of the 'zero' fields are set. Inform data view if yes
        FBInputs inputs = (FBInputs)dataView;
        // These requests run only after every widget above has been written. A
        // NumberFormatException from any field leaves the method early; no zeroing is requested,
        // and the base class shows a message and returns false.
        if (getCheckBoxState(R.id.checkFBInputsZero1))
        	inputs.zeroRegisteredPulses(0);
        if (getCheckBoxState(R.id.checkFBInputsZero2))
        	inputs.zeroRegisteredPulses(1);
        if (getCheckBoxState(R.id.checkFBInputsZero3))
        	inputs.zeroRegisteredPulses(2);
        
        // Clear auto zero checkboxes
        clearCheckBoxes();
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void clearCheckBoxes() {
		setCheckBox(R.id.checkFBInputsZero1, false);
        setCheckBox(R.id.checkFBInputsZero2, false);
        setCheckBox(R.id.checkFBInputsZero3, false);
	}
}
