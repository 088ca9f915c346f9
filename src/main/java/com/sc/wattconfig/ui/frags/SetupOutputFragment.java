/*
 * Shows and edits the setup of one output device, chosen by the fragment tag: the tag picks a
 * nested OutputSetups data view class by reflection and decides which function choices and rows
 * appear. onViewReady wires the combi checkbox, the function spinner and the test toggle, then
 * keeps the data view as setup. onDataUpdate fills the widgets from data items, and
 * doRequestItemValues copies widget values back into items before a write. The inDataUpdate flag
 * is shared between onDataUpdate and the combi checkbox listener. A test toggle builds a single
 * write request and sends it only after the login callback reports success.
 */
package com.sc.wattconfig.ui.frags;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.comm.Request;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.views.OutputSetups;
import com.sc.wattconfig.ui.MainActivity;
import com.sc.wattconfig.ui.Util;
import com.sc.wattconfig.ui.WritableDataViewFragment;
import com.sc.wattconfig.util.Listener;
import com.sc.wattconfig.util.UIHelper;

import junit.framework.Assert;

public class SetupOutputFragment extends WritableDataViewFragment {
	/**
	 * True only while onDataUpdate runs; the combi checkbox listener reads it to ignore changes
	 * made by code.
	 */
	private boolean inDataUpdate;

	private View mainView;
	/**
	 * Set in assignDataView and read by onViewReady, onDataUpdate and setupFunctionUI, so
	 * assignDataView has to run before them.
	 */
	private String deviceTag;
	private String deviceLabel;
	/**
	 * Same object as dataView, cast to OutputSetup at the end of onViewReady; it stays null until
	 * then.
	 */
	private OutputSetups.OutputSetup setup;

	/**
	 * These values are spinner positions and also indices into diSetOutFunctionItems; FUNC_PWM is
	 * only offered for tags containing "Ssr".
	 */
	private static final int FUNC_RELAY = 0;
	private static final int FUNC_PROPORTIONAL = 1;
	private static final int FUNC_PWM = 2;

	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.fragment_setupoutput, container, false);
		return mainView;
	}

	@Override
	protected Class<? extends DataView> assignDataView() {
		// The data view class is the nested class named tag + "Setup", so a tag T resolves to
		// OutputSetups$TSetup.
		deviceTag = getTag();
		String className = deviceTag + "Setup";
		Class<?> clazz = null;
		try {
			String fullName = "com.sc.wattconfig.model.views.OutputSetups$" + className;
			clazz = Class.forName( fullName );
		} catch( ClassNotFoundException e ) {
			// Assert.fail throws, so a missing class stops here and the null clazz is never
			// returned.
			Assert.fail("No data view class found for SetupOutput fragment: " + className);
		}
		deviceLabel = Util.getOutputTitleFromTag(deviceTag);
		return (Class<? extends DataView>) clazz;
	}

	@Override
	protected void onViewReady() {
		CheckBox combiCheck = (CheckBox) getView(R.id.checkSetOutCombiWatt);
		combiCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged( CompoundButton buttonView, boolean isChecked ) {
				// Changes made by onDataUpdate or setupCombiWattUI land here too. Without this
				// guard, every refresh would overwrite the combi energy with 50 or 0.
				if( inDataUpdate )
					return;
				DataItem item = dataView.getItem( OutputSetups.ITEM_COMBI_ENERGY );
				// Checking the box starts the combi energy at 50 and unchecking sets it to 0.
				// onDataUpdate treats any value above 0 as enabled.
				if( isChecked ) {
					item.setLongValue( 50 );
				} else {
					item.setLongValue( 0 );
				}
				setupCombiWattUI( isChecked );
			}
		});
		Spinner funcSpinner = (Spinner) getView(R.id.spinnerSetOutFunction);
		String[] funcItems = Util.getResourceStringArray(R.array.diSetOutFunctionItems);
		// Three entries are required so that indices FUNC_RELAY to FUNC_PWM are all valid.
		Assert.assertEquals( 3, funcItems.length );
		// Ssr outputs offer all three functions, and other outputs offer relay and proportional
		// only, so position 2 can only be chosen for Ssr outputs.
		if( deviceTag.contains("Ssr") ) {
			setSpinnerItems(funcSpinner.getId(), new String[] { funcItems[FUNC_RELAY], funcItems[FUNC_PROPORTIONAL], funcItems[FUNC_PWM] });
		} else {
			setSpinnerItems(funcSpinner.getId(), new String[] { funcItems[FUNC_RELAY], funcItems[FUNC_PROPORTIONAL] });
		}

		funcSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
				// The spinner position is used directly as a FUNC_* value because the entries are
				// listed in constant order.
				setupFunctionUI(position);
			}
			@Override
			public void onNothingSelected( AdapterView<?> parent ) {}
		});
		// Starting layout before any data arrives: combi off, relay rows for relay tags and
		// proportional rows for every other tag.
		setupCombiWattUI(false);
		setupFunctionUI(deviceTag.contains("Relay") ? FUNC_RELAY : FUNC_PROPORTIONAL);

		final TextView deviceView = (TextView) views.get(R.id.textSetOutDevice);
		deviceView.setText(deviceLabel);
		int iconId = Util.getOutputIconResIdFromTag(deviceTag);
		deviceView.setCompoundDrawablesWithIntrinsicBounds( 0, 0, iconId, 0 );
		// Relay outputs cannot change their function, so the spinner is disabled and the full
		// power box is hidden; other outputs hide the inverted box instead.
		if( deviceTag.contains("Relay") ) {
			views.get(R.id.spinnerSetOutFunction).setEnabled( false );
			views.get(R.id.checkSetOutCombiFull).setVisibility( View.GONE );
		} else {
			views.get(R.id.checkSetOutInverted).setVisibility( View.GONE );
		}

		setNumericEditHelper(R.id.editSetOutPower, 0.04, 20, 2);
		setNumericEditHelper(R.id.editSetOutMaxPower, 0.01, 20, 2);
		setNumericEditHelper(R.id.editSetOutDelayOn, 2, 7200);
		setNumericEditHelper(R.id.editSetOutDelayOff, 2, 28800);
		setNumericEditHelper(R.id.editSetOutCombiWatt, 0.5, 120, 2);

		//
		// Test Button
		//
		final ToggleButton btnTest = (ToggleButton) getView(R.id.btnSetOutTest);
		btnTest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick( View v ) {
				// The new state is the inverse of what the button shows when the listener runs;
				// the button is only set explicitly in the lines below.
				final boolean newState = !btnTest.isChecked();
				// The test item must be set before generateTestModeWriteRequest so that the request
				// carries the new state.
				setFromBoolean(OutputSetups.ITEM_TEST, newState);
				MainActivity main = (MainActivity) getActivity();
				final boolean credentialsArePresent = main.checkStoredWriteAccessCredentials();
				if( credentialsArePresent ) {
					// if credentials for authentication are present, there will be no user prompt and the model-side message will be sent right away; correct the visible toggle button state
					btnTest.setChecked( newState );
				}
				final Request r = setup.generateTestModeWriteRequest();
				// The callback receives the login result; on success the prebuilt request r is
				// sent and the button is set to newState again, and on failure only a toast is
				// shown.
				main.tryLoginForWriteAccess(new Listener<Boolean>() {
					@Override
					public void notify( Boolean success ) {
						if( success ) {
							WATTConfigApplication.getModel().sendSingleWriteRequest( r );
							btnTest.setChecked( newState );
						} else {
							UIHelper.longToast( R.string.msgLoginFailed );
						}
					}
				});
			}
		});

		// Assigned last; onDataUpdate and the test click both use setup and rely on this step
		// having run.
		setup = (OutputSetups.OutputSetup) dataView;
	}

	@Override
	public void onDataUpdate( boolean isAvailable ) {
		// Keeps the combi checkbox listener from writing the combi energy while the fields below are
		// filled in code. It must be set before any setCheckBox call and cleared only at the end.
		inDataUpdate = true;
		// When no data is available, every view is marked invalid instead of being filled.
		if( isAvailable ) {
			// Only a requested full update refreshes the editable fields; other updates refresh
			// just the test toggle, so the user's edits in other fields are kept.
			if( setup.wasFullUpdateRequested() ) {
				setTextEdit( R.id.editSetOutLabel, OutputSetups.ITEM_LABEL );
				if( !deviceTag.contains("Relay") ) {
					// Relay outputs keep a disabled function spinner, so the function is not shown.
					setSpinner( R.id.spinnerSetOutFunction, OutputSetups.ITEM_FUNCTION );
				}
				setSpinner( R.id.spinnerSetOutPriority, OutputSetups.ITEM_PRIORITY );
				setSpinner( R.id.spinnerSetOutPhase, OutputSetups.ITEM_PHASE );
				setFloatNumberEdit( R.id.editSetOutPower, OutputSetups.ITEM_POWER, 2 );
				setFloatNumberEdit( R.id.editSetOutMaxPower, OutputSetups.ITEM_MAXPOWER, 2 );
				setFloatNumberEdit(R.id.editSetOutMinPower, OutputSetups.ITEM_MINPOWER, 2);
				setIntNumberEdit(R.id.editSetOutPWMIComp, OutputSetups.ITEM_PWM_I_COMP);
				setIntNumberEdit( R.id.editSetOutDelayOn, OutputSetups.ITEM_ONDELAY );
				setIntNumberEdit( R.id.editSetOutDelayOff, OutputSetups.ITEM_OFFDELAY );
				// The off delay fills both edits because only one of them is visible for a given
				// function.
				setIntNumberEdit( R.id.editSetOutPWMDelay, OutputSetups.ITEM_OFFDELAY );
				setIntNumberEdit( R.id.editSetOutPrepend, OutputSetups.ITEM_PREPEND );
				setToggleButton( R.id.btnSetOutTest, OutputSetups.ITEM_TEST );
				// A combi energy above 0 counts as enabled: for example 50 shows the box checked
				// with its value, while 0 unchecks it and marks the combi widgets invalid.
				int combiPower = (int) dataView.getItem( OutputSetups.ITEM_COMBI_ENERGY ).getLongValue();
				setupCombiWattUI( combiPower > 0 );
				setCheckBox( R.id.checkSetOutInverted, OutputSetups.ITEM_INVERTED );
				// Marks the requested full update as handled once every field has been filled.
				setup.fullUpdateDone();
			} else {
				setToggleButton( R.id.btnSetOutTest, OutputSetups.ITEM_TEST );
			}
		} else {
			setAllViewsInvalid();
		}
		inDataUpdate = false;
	}

	@Override
	protected void doRequestItemValues() {
		// Each widget id is followed by the data item it writes. ITEM_FUNCTION has to be written
		// here, before the off delay choice below reads it.
		setItemsFromWidgets(R.id.editSetOutLabel, OutputSetups.ITEM_LABEL,
				R.id.spinnerSetOutFunction, OutputSetups.ITEM_FUNCTION,
				R.id.spinnerSetOutPriority, OutputSetups.ITEM_PRIORITY,
				R.id.spinnerSetOutPhase, OutputSetups.ITEM_PHASE,
				R.id.editSetOutDelayOn, OutputSetups.ITEM_ONDELAY,
				R.id.checkSetOutCombiFull, OutputSetups.ITEM_COMBI_FULL,
				R.id.editSetOutPWMIComp, OutputSetups.ITEM_PWM_I_COMP,
				R.id.editSetOutPrepend, OutputSetups.ITEM_PREPEND,
				R.id.checkSetOutInverted, OutputSetups.ITEM_INVERTED);
		// setItemsFromWidgets has just written the function from the spinner, so this reads the
		// function the user selected. The off delay is shared by the Delay Off and PWM Delay fields,
		// and only the visible one is used.
		DataItem item = dataView.getItem( OutputSetups.ITEM_FUNCTION ); // determine if Delay Off or PWM Delay view is selected from current function state
		// For example function 2 (PWM) takes the off delay from the PWM Delay field, while 0 or 1
		// take it from Delay Off.
		if( item.getLongValue() == FUNC_PWM )
			setItemFromWidget( R.id.editSetOutPWMDelay, OutputSetups.ITEM_OFFDELAY );
		else
			setItemFromWidget( R.id.editSetOutDelayOff, OutputSetups.ITEM_OFFDELAY );
		// The power values use the same trailing argument 2 as the matching setFloatNumberEdit
		// calls in onDataUpdate.
		setItemFromWidget( R.id.editSetOutPower, OutputSetups.ITEM_POWER, 2 );
		setItemFromWidget( R.id.editSetOutMaxPower, OutputSetups.ITEM_MAXPOWER, 2 );
		setItemFromWidget(R.id.editSetOutMinPower, OutputSetups.ITEM_MINPOWER, 2);
		setItemFromWidget( R.id.editSetOutCombiWatt, OutputSetups.ITEM_COMBI_ENERGY, 2 );
	}

	@SuppressWarnings( "boxing" )
	private void setupCombiWattUI( boolean enabled ) {
		if( enabled ) {
			setCheckBox( R.id.checkSetOutCombiWatt, true );
			setFloatNumberEdit( R.id.editSetOutCombiWatt, OutputSetups.ITEM_COMBI_ENERGY, 2 );
			setCheckBox( R.id.checkSetOutCombiFull, OutputSetups.ITEM_COMBI_FULL );
		} else {
			setCheckBox( R.id.checkSetOutCombiWatt, false );
			setViewInvalid( R.id.editSetOutCombiWatt );
			setViewInvalid( R.id.checkSetOutCombiFull );
		}
	}

	private void setupFunctionUI( int position ) {
		// show correct UI for selected function
		View rowMaxPower = mainView.findViewById(R.id.rowSetOutMaxPower);
		View rowMinPower = mainView.findViewById(R.id.rowSetOutMinPower);
		View rowPWMIComp = mainView.findViewById(R.id.rowSetOutPWMIComp);
		View rowDelayOn = mainView.findViewById(R.id.rowSetOutDelayOn);
		View rowDelayOff = mainView.findViewById(R.id.rowSetOutDelayOff);
		View rowPrepend = mainView.findViewById(R.id.rowSetOutPrepend);
		View checkFullPower = views.get(R.id.checkSetOutCombiFull);
		View checkInverted = views.get(R.id.checkSetOutInverted);
		switch( position ) {
			case FUNC_RELAY: {
				rowMaxPower.setVisibility(View.GONE);
				rowMinPower.setVisibility(View.GONE);
				rowPWMIComp.setVisibility(View.GONE);
				rowDelayOn.setVisibility(View.VISIBLE);
				rowDelayOff.setVisibility(View.VISIBLE);
				rowPrepend.setVisibility(View.VISIBLE);
				checkFullPower.setVisibility(View.GONE);
				checkInverted.setVisibility(View.VISIBLE);
				break;
			}
			case FUNC_PROPORTIONAL: {
				rowMaxPower.setVisibility(View.VISIBLE);
				rowMinPower.setVisibility(View.GONE);
				rowPWMIComp.setVisibility(View.GONE);
				rowDelayOn.setVisibility(View.GONE);
				rowDelayOff.setVisibility(View.GONE);
				rowPrepend.setVisibility(View.GONE);
				checkFullPower.setVisibility(View.VISIBLE);
				checkInverted.setVisibility(View.GONE);
				break;
			}
			case FUNC_PWM: {
				rowMaxPower.setVisibility(View.VISIBLE);
				rowMinPower.setVisibility(View.VISIBLE);
				rowPWMIComp.setVisibility(View.VISIBLE);
				rowDelayOn.setVisibility(View.GONE);
				rowDelayOff.setVisibility(View.GONE);
				rowPrepend.setVisibility(View.GONE);
				checkFullPower.setVisibility(View.VISIBLE);
				checkInverted.setVisibility(View.GONE);
				break;
			}
			// Any position other than the three functions fails the assertion.
			default:
				Assert.fail();
				break;
		}

	}

	/**
	 * toggle() does nothing, so a click does not flip the checked state; only setChecked, as
	 * called from the test listener and data updates, changes it.
	 */
	public static class ManualToggleButton extends ToggleButton {
		public ManualToggleButton( Context context, AttributeSet attrs, int defStyle ) {
			super( context, attrs, defStyle );
		}

		public ManualToggleButton( Context context, AttributeSet attrs ) {
			super( context, attrs );
		}

		public ManualToggleButton( Context context ) {
			super( context );
		}

		@SuppressWarnings( "synthetic-access" )
		@Override
		public void toggle() {
			// DO NOT call super method; supposed to be changed by user only!
		}
	}
}
