/*
 * Binds a fragment to a DataView from the application model and fills a layout's views from that
 * view's data items. In onAttach the subclass names the DataView class, which is looked up and
 * bound to this fragment. In onCreateView the subclass inflates the layout, and every leaf view
 * with an id is collected into a SparseArray keyed by that id. onDataUpdate then runs once with
 * false before any data arrives. The formatting helpers need onAttach to have run first, and the
 * view setters need onCreateView.
 */
package com.sc.wattconfig.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.model.DataItem;
import com.sc.wattconfig.model.DataItem.RawType;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.util.Tools;
import com.sc.wattconfig.util.UIHelper;

import java.util.Map;

import junit.framework.Assert;

public abstract class DataViewFragment extends Fragment implements DataView.DataViewListener {

    /**
     * Views carrying this tag keep their state when setViewInvalid is called on them.
     */
    protected final static String TAG_NO_DEFAULT_INVALID = "noDefaultInvalid";
    /**
     * A view carrying this tag is not collected, even if it has an id.
     */
    protected final static String TAG_NO_ITEM = "noitem";

    /**
     * Set and bound in onAttach.
     */
    protected DataView dataView;
    /**
     * Leaf views keyed by id, rebuilt on each onCreateView; setters called before the first build
     * hit a null array.
     */
    protected SparseArray<View> views;
    protected boolean dataReceived;

    public DataViewFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Class<? extends DataView> dataViewClass = assignDataView();
        // Both assertions throw AssertionFailedError: here if the subclass returns null, and below
        // if the model has no DataView for that class.
        Assert.assertNotNull("No data view class assigned to fragment", dataViewClass);
        dataView = WATTConfigApplication.getModel().getDataView(dataViewClass);
        Assert.assertNotNull("Data view not found in model by class name: " + dataViewClass.getName(), dataView);
        dataView.bindToDataView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        views = new SparseArray<View>();

        // The cast requires defineView to return a ViewGroup; any other view throws
        // ClassCastException.
        ViewGroup viewGroup = (ViewGroup)defineView(inflater, container, savedInstanceState);

        /* First make the zebra layer */
        if (viewGroup.findViewById(R.id.table) != null) {
            // Zebra rows are applied only when the layout contains a view with id table.
            UIHelper.applyZebraTableBackground((ViewGroup)viewGroup.findViewById(R.id.table));
        }

        addItemViewsInGroup(viewGroup, views);

        // Subclass hook that runs after views is filled and before the first onDataUpdate.
        onViewReady();

        // Trigger the initial update before any data has been received
        onDataUpdate(false);

        return viewGroup;
    }

    protected abstract View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onViewReady() {
    }

    protected void addItemViewsInGroup(ViewGroup view, SparseArray<View> list) {

        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);

            // A Spinner is a ViewGroup through AdapterView, but it is stored as a leaf, so its
            // item rows are never collected.
            if (child instanceof ViewGroup && !(child instanceof Spinner)) {
                addItemViewsInGroup((ViewGroup)child, list);
            } else {
                int id = child.getId();

                // Only add views which have an id >= 0 (views without an id have -1)
                if ((id >= 0) && (! UIHelper.hasViewTag(child, TAG_NO_ITEM))) {
                    // With duplicate ids the later view in traversal order replaces the earlier
                    // one.
                    list.put(id, child);
                }
            }
        }
    }

    /**
     * Each group gets its own id-keyed array in the map, so the same id can appear in several
     * groups; an existing entry for a group is replaced.
     */
    public void addItemViewsFromGroups(ViewGroup[] groups, Map<ViewGroup, SparseArray<View>> views) {
        for (ViewGroup group : groups) {
            SparseArray<View> list = new SparseArray<View>();
            addItemViewsInGroup(group, list);

            views.put(group, list);
        }
    }

    protected abstract Class<? extends DataView> assignDataView();

    protected boolean getAsBoolean(int itemId) {
        DataItem item = dataView.getItem(itemId);
        // Any nonzero raw value reads as true, e.g. 2 gives true.
        return item.getLongValue() != 0;
    }

    protected String getAsString(int itemId, double multiplier, String unit, int decPlaces) {
        DataItem item = dataView.getItem(itemId);
        // Only scalar types may be formatted with a multiplier; flag and array types fail the
        // assertion.
        Assert.assertTrue((item.getRawType() != RawType.BIT_FLAG) && (item.getRawType() != RawType.UBYTE_ARRAY) && (item.getRawType() != RawType.CHAR_ARRAY));
        return getAsString(item, multiplier, unit, decPlaces);
    }

    protected String getAsString(int itemId, double multiplier, String unit) {
        return getAsString(itemId, multiplier, unit, 2);
    }

    protected String getAsString(DataItem item, double multiplier, String unit, int decPlaces) {
        Assert.assertTrue((item.getRawType() != RawType.BIT_FLAG) && (item.getRawType() != RawType.UBYTE_ARRAY) && (item.getRawType() != RawType.CHAR_ARRAY));
        // The long value is narrowed to int, keeping its low 32 bits, before it is scaled and
        // formatted.
        return Util.formatValueAsString((int)item.getLongValue(), multiplier, unit, decPlaces);
    }

    protected String getAsString(DataItem item, double multiplier, String unit) {
        Assert.assertTrue((item.getRawType() != RawType.BIT_FLAG) && (item.getRawType() != RawType.UBYTE_ARRAY) && (item.getRawType() != RawType.CHAR_ARRAY));
        return getAsString(item, multiplier, unit, 2);
    }

    protected String getAsString(int itemId, String unit) {
        // A plain value with its unit, using multiplier 1.0 and no decimal places.
        return getAsString(itemId, 1.0, unit, 0);
    }

    protected String getAsString(int itemId) {
        DataItem item = dataView.getItem(itemId);
        return getAsString(item);
    }

    protected String getAsString(DataItem item) {
        // Unlike the numeric overloads, CHAR_ARRAY is allowed here and is turned into text.
        Assert.assertTrue((item.getRawType() != RawType.BIT_FLAG) && (item.getRawType() != RawType.UBYTE_ARRAY));

        String value;

        switch (item.getRawType()) {
        case CHAR:
            // The value is shown as one character, e.g. 65 gives "A".
            value = String.valueOf((char)item.getLongValue());
            break;
        case CHAR_ARRAY:
            // Uses the platform default charset; trim strips leading and trailing characters up to
            // space, which includes NUL padding.
            value = new String(item.getByteArray()).trim();
            break;
        default:
            value = String.valueOf(item.getLongValue());
            break;
        }

        return value;
    }

    protected View getView(int viewId) {
        return views.get(viewId);
    }

    protected void setTextView(int viewId, int itemId) {
        // Throws ClassCastException if the id maps to a view that is not a TextView, and
        // NullPointerException if no view was collected for the id.
        TextView view = (TextView)views.get(viewId);
        view.setText(getAsString(itemId));
    }

    protected void setTextView(int viewId, String text) {
        TextView view = (TextView)views.get(viewId);
        view.setText(text);
    }

    protected void setTextView(int viewId, int itemId, String unit) {
        TextView view = (TextView)views.get(viewId);
        view.setText(getAsString(itemId, unit));
    }

    protected void setTextView(int viewId, int itemId, double multiplier, String unit) {
        TextView view = (TextView)views.get(viewId);
        view.setText(getAsString(itemId, multiplier, unit, 2));
    }

    protected void setTextView(int viewId, int itemId, double multiplier, String unit, int prec) {
        TextView view = (TextView)views.get(viewId);
        view.setText(getAsString(itemId, multiplier, unit, prec));
    }

    protected void setTextViewColored(int viewId, int itemId, double multiplier, String unit, int colorIndication) {
        TextView view = (TextView)views.get(viewId);
        DataItem item = dataView.getItem(itemId);
        // Always formats with two decimal places; colorIndication only decides how the colour is
        // adjusted afterwards.
        view.setText(getAsString(item, multiplier, unit));

        // Other values, such as COL_NONE, only set the text and leave the colour as it was.
        switch (colorIndication) {
        case Util.COL_NONZERO:
            Util.checkValueColorIndication(view, Util.COLOR_VALUE_IMPORTANT);
            break;
        case Util.COL_CONS_PROD:
            Util.checkValueColorProduction(view, item, Util.COLOR_VALUE_IMPORTANT, Util.COLOR_VALUE_PRODUCTION);
            break;
        }
    }

    protected void setViewInvalid(View view) {

        // Views tagged with TAG_NO_DEFAULT_INVALID are left untouched
        if (! UIHelper.hasViewTag(view, TAG_NO_DEFAULT_INVALID)) {
            // EditText and Button both extend TextView, so they are tested before the TextView
            // branch; a Button is left as it is.
            if (view instanceof EditText) {
                EditText edit = (EditText)view;
                if (Tools.hasFlag(edit.getInputType(), InputType.TYPE_CLASS_NUMBER)) {
                    // Only numeric fields are reset to "0"; text fields keep their text but are
                    // disabled.
                    edit.setText("0");
                }

                view.setEnabled(false);
            } else if (view instanceof CheckBox) {
                ((CheckBox)view).setChecked(false);
                view.setEnabled(false);
            } else if (view instanceof Button) {
            } else if (view instanceof TextView) {
                ((TextView)view).setText(Consts.VALUE_EMPTY);
                Util.clearColorIndication((TextView)view);
            } else if (view instanceof Spinner) {
                // Spinner is not a TextView, so this test may come after the TextView branch.
                view.setEnabled(false);
            } else {
                // Any other view type fails the assertion, so collected views are limited to these
                // kinds unless they carry the no-default-invalid tag.
                Assert.fail();
            }
        }
    }

    protected void setViewInvalid(int viewId) {
        setViewInvalid(views.get(viewId));
    }

    protected void setAllViewsInvalid() {
        // Covers every view collected in onCreateView, including those tagged to keep their state,
        // which setViewInvalid then skips.
        for (int i = 0; i < views.size(); i++) {
            View view = views.valueAt(i);
            setViewInvalid(view);
        }
    }

    protected void setViewsInGroupsInvalid(ViewGroup[] groups, Map<ViewGroup, SparseArray<View>> views) {
        for (ViewGroup group : groups) {
            // The map must have been filled by addItemViewsFromGroups for every group passed; a
            // missing group gives a null list and NullPointerException.
            SparseArray<View> list = views.get(group);
            for (int i = 0; i < list.size(); i++) {
                setViewInvalid(list.valueAt(i));
            }
        }
    }

    /**
     * connectionChanged is false on the first call, made from onCreateView before any data has
     * arrived.
     */
    @Override
    public abstract void onDataUpdate(boolean connectionChanged);
}
