package com.sc.wattconfig.ui;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.WritableDataView;
import com.sc.wattconfig.util.Tools;
import com.sc.wattconfig.util.UIHelper;

import junit.framework.Assert;

/**
 * Abstract base class for fragments with <b>changeable</b> data from the WATT CONTROL unit
 *
 * The fragment is associated with a WritableDataView
 *
 */
public abstract class WritableDataViewFragment extends DataViewFragment implements WritableDataView.WritableDataViewListener {

	/**
	 * Edit event listener
	 */
	protected EditEvents editEvents = new EditEvents();
	
	/**
	 * Subclasses only need the default constructor; the edit listener is created with the
	 * instance.
	 */
	public WritableDataViewFragment() {
		super();
	}
	
	@Override
	public boolean onRequestItemValues() {
		// A malformed number stops the write-back at the failing field. Items set before it keep
		// their new values, and false is returned.
		boolean ok;
		try {
			doRequestItemValues();
			ok = true;
		}
		catch (NumberFormatException e) {
			UIHelper.shortToast(R.string.msgNumberFormatError);
			ok = false;
		}
		return ok;
	}
	
	/**
	 * Sets the corresponding widget item validator for the edit field {@code viewID}
	 * @param viewID the resource ID of the view
	 * @param minValue the minimum value permitted
	 * @param maxValue the maximum value permitted
	 * @param decPlaces the number of decimal places permitted
	 */
	protected void setNumericEditHelper(int viewID, double minValue, double maxValue, int decPlaces) {
		// NumEditHelper takes the decimal places first, so the argument order differs from this
		// method.
		addNumEditHelper(viewID, new NumEditHelper(decPlaces,minValue, maxValue));
	}
	
	/**
	 * Overload for edit fields that are not looked up by resource ID.
	 */
	protected void setNumericEditHelper(EditText edit, double minValue, double maxValue, int decPlaces) {
		addNumEditHelper(edit, new NumEditHelper(decPlaces,minValue, maxValue));
	}
	
	/**
	 * Sets the corresponding widget item validator for the edit field {@code viewID}
	 * @param viewID the resource ID of the view
	 * @param decPlaces the number of decimal places permitted
	 */
	protected void setNumericEditHelper(int viewID, int decPlaces) {
		// No range limit: the helper keeps the ±Double.MAX_VALUE bounds of its default
		// constructor.
		addNumEditHelper(viewID, new NumEditHelper(decPlaces));
	}
	
	/**
	 * Sets the corresponding widget item validator for the edit field {@code viewID} to
	 * permit only integer input.
	 * @param viewID the resource ID of the view
	 * @param minValue the minimum value permitted
	 * @param maxValue the maximum value permitted
	 */
	protected void setNumericEditHelper(int viewID, int minValue, int maxValue) {
		// Integer bounds leave decPlaces at 0, so a corrected value is written back without
		// decimals. This does not restrict the keyboard; the input type does.
		addNumEditHelper(viewID, new NumEditHelper(minValue, maxValue));
	}
	
	protected void addNumEditHelper(int viewID, NumEditHelper helper) {
		View view = views.get(viewID);
		// junit Assert fails even when Java assertions are disabled, so a wrong view type is
		// always reported here.
		Assert.assertTrue(view instanceof EditText);
		EditText edit = (EditText)view;
		addNumEditHelper(edit, helper);
	}
	
	protected void addNumEditHelper(EditText edit, NumEditHelper helper) {
		// This replaces any focus or editor listener set earlier on this field. EditEvents finds
		// the limits through the tag stored under R.id.tagEditHelper.
		edit.setOnFocusChangeListener(editEvents);
		edit.setOnEditorActionListener(editEvents);
		edit.setTag(R.id.tagEditHelper, helper);
	}

	/**
	 * Updates item {@code itemID} with numeric value from {@code viewID}, applying the factor
	 * @param viewID
	 * @param itemID
	 * @param factor multiplication factor before inserting value into data item. If value is floating point, the function multiplies
	 * by 10^{@code factor} before setting the value.
	 */
	protected void setItemFromWidget(int viewID, int itemID, int factor) {
		View view = views.get(viewID);
		DataItem item = dataView.getItem(itemID);
		setItemFromWidget(view, item, factor);
	}
	
	protected void setItemFromWidget(View view, DataItem item, int factor) {
		// These assert statements run only when Java assertions are enabled.
		assert view != null && item != null;
		assert view.isEnabled();
		
		if (view instanceof EditText) {
			EditText edit = (EditText)view;
			int inputType = edit.getInputType();
			String input = edit.getText().toString().trim();
			// The parsing path is chosen from the field's input type flags, not from any
			// NumEditHelper.
			if (Tools.hasFlag(inputType, EditorInfo.TYPE_CLASS_NUMBER)) {
				if (Tools.hasFlag(inputType, EditorInfo.TYPE_NUMBER_FLAG_DECIMAL)) {
					// floating point input
					// Factor indicates 10^factor
					double dValue = Tools.parseDouble(input);
					// For decimal fields, factor is a power of ten. For example, factor 2 and
					// "12.345" give 1234.5, which is rounded to 1235.
					double f = Math.pow(10.0, factor);
					item.setLongValue(Math.round(dValue * f));
				}
				else {
					// integer input
					long value = Long.parseLong(input);
					// For integer fields, factor is a plain multiplier, not an exponent: factor 10
					// and "35" give 350. Zero or negative leaves the value unchanged.
					// Long.parseLong rejects empty or decimal text with NumberFormatException.
					if (factor > 0)
						value *= factor;
					item.setLongValue(value);
				}
			}
			else if (Tools.hasFlag(inputType, EditorInfo.TYPE_CLASS_TEXT)) {
				// Text input
				item.setByteArray(input.getBytes());
			}
			else
				Assert.fail();		// not supported
		}
		else if (view instanceof CheckBox) {
			// Checkbox state is stored as 1 or 0.
			long value = ((CheckBox)view).isChecked() ? 1 : 0;
			item.setLongValue(value);
		}
		else if (view instanceof Spinner) {
			// The stored value is the selected position, or -1 when nothing is selected.
			int idx = ((Spinner)view).getSelectedItemPosition();
			item.setLongValue(idx);
		}
		else
			Assert.fail();
	}
	
	/**
	 * Updates item {@code itemID} with numeric value from {@code viewID}
	 * @param viewID
	 * @param itemID
	 */
	protected void setItemFromWidget(int viewID, int itemID) {
		// With factor 0, integers stay unchanged and decimals are multiplied by 10^0 = 1.
		setItemFromWidget(viewID, itemID, 0);
	}
	
	/**
	 * Updates items using a set of parameter pairs.
	 *
	 * <p><b>Example:</b></p>
	 * {@code setItemsFromWidgets(R.id.editItem1, ITEM1, R.id.editItem2, ITEM2)}
	 * 
	 * @param params
	 */
	protected void setItemsFromWidgets(int ... params) {
		// Arguments must come as (view ID, item ID) pairs; an odd count fails.
		Assert.assertTrue(params.length % 2 == 0);
		for (int i=0; i<params.length; i+=2) {
			setItemFromWidget(params[i], params[i+1]);
		}
	}

	/**
	 * Updates the content of a spinner with items from an array
	 * @param viewID resource ID of the spinner
	 * @param items content
	 */
	protected void setSpinnerItems(int viewID, String ... items) {
		Spinner spinner = (Spinner)views.get(viewID);
		// A new adapter replaces all previous entries, and positions are re-numbered from 0.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}
	
	/**
	 * Updates the content of a spinner with items from an array of resource-ids
	 * @param viewID resource ID of the spinner
	 * @param itemResIds content, from resource string IDs
	 */
	protected void setSpinnerItems(int viewID, int ... itemResIds) {
		String[] items = new String[itemResIds.length];
		for (int i=0; i<itemResIds.length; i++) {
			items[i] = Util.getAppString(itemResIds[i]);
		}
		setSpinnerItems(viewID, items);
	}
	
	protected void setSpinnerIndex(Spinner spinner, int index) {
		// Re-enables the spinner in case it was disabled before.
		spinner.setEnabled(true);
		// Only the upper bound is asserted; a negative index is not checked here.
		assert index < spinner.getCount();
		spinner.setSelection(index);
	}
	/**
	 * Sets the selection index of a spinner
	 * @param viewID resource ID of the spinner
	 * @param index index of selection. Must be within the count span of the items
	 */
	protected void setSpinnerIndex(int viewID, int index) {
		Spinner spinner = (Spinner)views.get(viewID);
		setSpinnerIndex(spinner, index);
	}

	/**
	 * Sets a spinner to an index taken from a data item
	 * @param viewID spinner resource ID
	 * @param itemID item resource ID
	 */
	protected void setSpinner(int viewID, int itemID) {
		DataItem item = dataView.getItem(itemID);
		// The item's long value is cast to int and used directly as the position.
		setSpinnerIndex(viewID, (int)item.getLongValue());
	}
	
	protected void setTextEdit(EditText edit, String text) {
		edit.setEnabled(true);		// may have been disabled before
		edit.setText(text);
	}

	protected void setTextEdit(int viewID, String text) {
		setTextEdit((EditText)views.get(viewID), text);
	}
	
	/**
	 * Sets an edit field to the content of a data item converted into a string
	 * @param viewID edit view resource ID
	 * @param itemID resource ID of the item
	 */
	protected void setTextEdit(int viewID, int itemID) {
		setTextEdit(viewID, this.getAsString(itemID));
	}

	/**
	 * Formats item value as decimal number and inserts the result into an edit view
	 * @param viewID resource ID of the view
	 * @param itemID item resource ID
	 * @param scale divisor applied to the item value
	 */
	protected void setIntNumberEdit(int viewID, int itemID, int scale) {
		DataItem item = dataView.getItem(itemID);
		// Integer division truncates, so 355 with scale 10 shows 35. A scale of 0 throws
		// ArithmeticException.
		long value = item.getLongValue() / scale;
		setIntNumberEdit(viewID, value);
	}
	/**
	 * Formats an value as decimal integer number and inserts the result into an edit view
	 * @param viewID resource ID of the view
	 * @param itemID item resource ID
	 */
	protected void setIntNumberEdit(int viewID, int itemID) {
		setIntNumberEdit(viewID, itemID, 1);
	}
	
	/**
	 * Formats an value as decimal integer number and inserts the result into an edit view
	 * @param viewID resource ID of the view
	 * @param value value to convert into decimal string representation
	 */
	protected void setIntNumberEdit(int viewID, long value) {
		setTextEdit(viewID, String.valueOf(value));
	}
	
	/**
	 * Sets the textual edit field to the floating point value provided
	 * @param edit the edit GUI field
	 * @param value
	 * @param decPlaces the number of decimal places. The input value gets divided by 10^decPlaces for floating point representation
	 */
	protected void setFloatNumberEdit(EditText edit, long value, int decPlaces) {
		// For example, value 1234 with 2 places gives 1234 * 0.01 and the text "12.34".
		// String.format uses the default locale, so the decimal separator follows the device
		// language.
		double f = Math.pow(10.0, -decPlaces);
		String formatter = "%." + decPlaces + "f";
		String text = String.format(formatter, value * f);
		setTextEdit(edit, text);
	}
	
	/**
	 * Retrieves an item and formats the floating point value as number string for an edit field
	 * @param edit the edit GUI field
	 * @param itemID numeric source item resource ID
	 * @param decPlaces number of decimal places
	 */
	protected void setFloatNumberEdit(EditText edit, int itemID, int decPlaces) {
		DataItem item = dataView.getItem(itemID);
		setFloatNumberEdit(edit, item.getLongValue(), decPlaces);
	}
	
	/**
	 * Retrieves a field from item {@code itemID}, formats the floating point value
	 * and inserts it in the view {@code viewID}.
	 * @param viewID view resource ID
	 * @param itemID item resource ID
	 * @param decPlaces number of decimal places
	 */
	protected void setFloatNumberEdit(int viewID, int itemID, int decPlaces) {
		setFloatNumberEdit((EditText)views.get(viewID), itemID, decPlaces);
	}
	
	/**
	 * Updates a checkbox
	 * @param cb the checkbox widget
	 * @param value check-state
	 */
	protected void setCheckBox(CheckBox cb, boolean value) {
		// Re-enables the checkbox in case it was disabled before.
		cb.setEnabled(true);
		cb.setChecked(value);
	}
	
	/**
	 * Updates a checkbox
	 * @param viewID the resource ID of the checkbox from the current view set
	 * @param value check-state
	 */
	protected void setCheckBox(int viewID, boolean value) {
		setCheckBox((CheckBox)views.get(viewID), value);
	}
	
	protected void setCheckBox(int viewID, int itemID) {
		setCheckBox(viewID, getAsBoolean(itemID));
	}
	
	/**
	 * Retrieves the state of a checkbox
	 * @param viewID the resource ID of the checkbox widget from the current view set
	 * @return the state of the checkbox
	 */
	protected boolean getCheckBoxState(int viewID) {
		CheckBox cb = (CheckBox)views.get(viewID);
		return cb.isChecked();
	}
	
	/**
	 * Sets the state of a ToggleButton from a related data item
	 * @param viewID the ToggleButton widget resource ID
	 * @param itemID the data item resource ID to copy the state from
	 */
	protected void setToggleButton(int viewID, int itemID) {
		// Re-enables the button before setting its state from the item.
		ToggleButton btn = (ToggleButton)views.get(viewID);
		btn.setEnabled(true);
		btn.setChecked(getAsBoolean(itemID));
	}
	
	/**
	 * Sets a long value of a data item to 1 for true, and to 0 for false
	 * @param itemID
	 * @param value
	 */
	protected void setFromBoolean(int itemID, boolean value) {
		DataItem item = dataView.getItem(itemID);
		item.setLongValue(value ? 1 : 0);
	}
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Abstract methods 
	
	protected abstract void doRequestItemValues();
	
	/////////////////////////////////////////////////////////////////////////////////////////////////
	// Inner class(es)
	
	/**
	 * Base class for edit events of derived fragments. It receives focus-changed and editor action events and
	 * corrects a numeric entry that is out of range.
	 */
	@SuppressLint("DefaultLocale")
	protected class EditEvents implements View.OnFocusChangeListener, TextView.OnEditorActionListener {
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			
			// Only the Done action is consumed; other actions return false and keep their default
			// handling.
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				checkInput((EditText)v);
				handled = true;
			}
			
			return handled;
		}

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			if (!hasFocus) {
				// The cast holds because this listener is only attached through addNumEditHelper,
				// which takes an EditText.
				checkInput((EditText)view);
			}
		}

		protected void checkInput(EditText edit) {
			// Check if it's a numeric input
			NumEditHelper helper = (NumEditHelper) edit.getTag(R.id.tagEditHelper);
			checkInput(edit, helper);
		}
		
		/**
		 * Checks the input of an EditText field and corrects the entry if it is out of range. A non-numeric input
		 * shows a message and is treated as 0.
		 * <p>If {@code helper} is null, nothing is checked.</p>
		 * @param edit the edit view to check
		 * @param helper the helper object specifying domain limits for the input. 
		 */
		protected void checkInput(EditText edit, NumEditHelper helper) {
			if (helper != null) {
				double origValue;
				try {
					origValue = Tools.parseDouble(edit.getText().toString());
				}
				catch (NumberFormatException e) {
					// Non-numeric text is treated as 0 and then clamped.
					origValue = 0.0;
					UIHelper.shortToast(R.string.msgNumberFormatError);
				}
				double value = origValue;
				// Check value for limits
				if (value < helper.min)
					value = helper.min;
				// Min is applied before max, so if min exceeds max the result is max.
				if (value > helper.max)
					value = helper.max;
				// correct input?
				if (value != origValue) {
					// For example, limits 30 to 40 with 0 places turn "45" into "40".
					String formatString = "%." + helper.decPlaces + "f";
					String newVal = String.format(formatString, value);
					edit.setText(newVal);
				}
			}
		}
	}
	
	/**
	 * Helper class for validation of entered data
	 * 
	 */
	protected static class NumEditHelper {
		
		/** minimum numeric value */
		double min;
		/** maximum numeric value */
		double max;
		/** maximum number of decimal places, 0 for integer */
		int decPlaces;
		
		/**
		 * Effectively unbounded, integer formatting.
		 */
		public NumEditHelper() {
			min = -Double.MAX_VALUE;
			max = Double.MAX_VALUE;
			decPlaces = 0;
		}
		
		public NumEditHelper(int decPlaces) {
			this();
			this.decPlaces = decPlaces;
		}
		/**
		 * Sets every field itself, so it does not call this().
		 */
		public NumEditHelper(int decPlaces, double min, double max) {
			this.min = min;
			this.max = max;
			this.decPlaces = decPlaces;
		}
		/**
		 * Integer limits widen to double; decPlaces stays 0.
		 */
		public NumEditHelper(int min, int max) {
			this();
			this.min = min;
			this.max = max;
		}
	}

}
