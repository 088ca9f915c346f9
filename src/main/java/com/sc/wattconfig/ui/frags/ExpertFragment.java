package com.sc.wattconfig.ui.frags;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.Expert;
import com.sc.wattconfig.ui.WritableDataViewFragment;

/**
 * Fragment to edit values from Expert menu exposed by the WATT CONTROL unit
 *
 */
public class ExpertFragment extends WritableDataViewFragment implements TimePickerDialog.OnTimeSetListener {

	public ExpertFragment() {
		super();
	}

	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_expert, container, false);
	}
	
	@Override
	protected Class<? extends DataView> assignDataView() {
		return Expert.class;
	}
	
	@Override
	protected void onViewReady() {
		// listen to buttons
		final TimePickerDialog.OnTimeSetListener setListener = this;
		// The reset time is changed through the time picker rather than through an edit field.
		views.get(R.id.textExpertResetTime).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Show time picker dialog; the reset time holds the hour in the low byte, the minute above it
				long val = dataView.getItem(Expert.ITEM_RESET_TIME).getLongValue();
				int hour = (int)(val & 0xff);
				// The shift keeps every bit above the low byte as the minute.
				int min = (int)(val >> 8);
				TimePickerDialog dlg = new TimePickerDialog(getActivity(), setListener, hour, min, 
						DateFormat.is24HourFormat(getActivity()));
				dlg.show();
			}
		});

		// Set numeric edit fields with range checkers
		setNumericEditHelper(R.id.editExpertPowerOffset, -80.0, 10.0, 2);		// Netz-Leistungsoffset
		setNumericEditHelper(R.id.editExpertCombiLimit, 0.01, 5.00, 2);		// FB Anteil 0.01 - 5.0 %
		setNumericEditHelper(R.id.editExpertTempFan, 30, 40);				// Gebläse Starttemperatur 30 - 40 C
		setNumericEditHelper(R.id.editExpertTempMax, 31, 55);				// Maximale Abschalttemperatur 31 - 55 C
		setNumericEditHelper(R.id.editExpertCombiDelay, 60, 10800);			// Start WATT_COMBI Fallback 1min - 3h
	}

	@Override
	public void onDataUpdate(boolean valid) {
		if (valid) {
			// The power offset is held in hundredths: 1234 shows as "12.34".
			setFloatNumberEdit(R.id.editExpertPowerOffset, Expert.ITEM_POWER_OFFSET, 2);
			setIntNumberEdit(R.id.editExpertCombiDelay, Expert.ITEM_COMBI_DELAY);
			setFloatNumberEdit(R.id.editExpertCombiLimit, Expert.ITEM_COMBI_LIMIT, 2);
			// The two temperatures are held in tenths. The division drops the fraction, so 355 shows as
			// 35 and is written back as 350.
			setIntNumberEdit(R.id.editExpertTempFan, Expert.ITEM_TEMP_FAN, 10);
			setIntNumberEdit(R.id.editExpertTempMax, Expert.ITEM_TEMP_MAX, 10);
			setSpinner(R.id.spinnerExpertCombiReset, Expert.ITEM_COMBI_RESET);
			updateTimeView();
		}
		else {
			setAllViewsInvalid();
		}
	}

	@Override
	protected void doRequestItemValues() {
		// Write new values back
		setItemsFromWidgets(
				R.id.editExpertCombiDelay, Expert.ITEM_COMBI_DELAY,
				R.id.spinnerExpertCombiReset, Expert.ITEM_COMBI_RESET);
		
		// Values with floating point representations
		setItemFromWidget(R.id.editExpertPowerOffset, Expert.ITEM_POWER_OFFSET, 2);
		// Decimal fields: factor 2 means 10^2, so "0.50" is stored as 50.
		setItemFromWidget(R.id.editExpertCombiLimit, Expert.ITEM_COMBI_LIMIT, 2);
		// Integer fields: factor 10 is a plain multiplier, the inverse of the scale of 10 used
		// when displaying.
		setItemFromWidget(R.id.editExpertTempFan, Expert.ITEM_TEMP_FAN, 10);
		setItemFromWidget(R.id.editExpertTempMax, Expert.ITEM_TEMP_MAX, 10);
	}

	//////////////////////////////////////////////////////////////////////////////////////

	private void updateTimeView() {
		long val = dataView.getItem(Expert.ITEM_RESET_TIME).getLongValue();
		// Hour from the low byte, minute from the bits above, each padded to two digits.
		String text = String.format("%02d:%02d", val & 0xff, val >> 8);
		setTextView(R.id.textExpertResetTime, text);
	}
	
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		DataItem item = dataView.getItem(Expert.ITEM_RESET_TIME);
		// The shift binds tighter than the OR. For example, 14:30 gives 30 * 256 + 14 = 7694. The
		// item is set at once, not in doRequestItemValues.
		long val = minute << 8 | hourOfDay;
		item.setLongValue(val);
		updateTimeView();
	}

}
