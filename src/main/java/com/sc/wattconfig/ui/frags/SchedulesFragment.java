/*
 * Edits the time schedules of six outputs, each with four schedule groups made of a mode spinner,
 * from and to times, low-tariff and energy checkboxes and a limit field. defineView builds one
 * Device per output panel and caches the outputs of the Schedules data view. onDataUpdate pushes
 * each output's schedules into its Device's widgets, and doRequestItemValues reads the widgets
 * back into the same Schedule objects. Times are held on the time views as hour and minute tags,
 * which both the displayed text and the recorded value come from.
 */
package com.sc.wattconfig.ui.frags;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sc.wattconfig.R;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.views.Schedules;
import com.sc.wattconfig.ui.Util;
import com.sc.wattconfig.ui.WritableDataViewFragment;
import com.sc.wattconfig.util.Tools;

import java.util.HashMap;
import java.util.Map;

public class SchedulesFragment extends WritableDataViewFragment {
    /**
     * One output's schedule panel, holding its four groups and, for each group, a SparseArray from
     * widget resource ID to view, filled by addItemViewsFromGroups.
     */
    private class Device {
        private ViewGroup layout;
        private String tag;
        private ViewGroup[] groups = new ViewGroup[Schedules.SCHEDULES_GROUP_COUNT];
        // this map maps a SparseArray of resource IDs and views to
        // each schedule group view:
        private Map<ViewGroup, SparseArray<View>> views = new HashMap<ViewGroup, SparseArray<View>>();
        /**
         * The time view whose picker is open. The click listener sets it before show(), so one
         * timeSetListener serves all eight time views of this device.
         */
        private TextView timeSetView = null;

        private View.OnClickListener timeViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens at the time stored in the view's tags and follows the system's
                // 24-hour setting.
                int h = (Integer)view.getTag(R.id.tagHours);
                int m = (Integer)view.getTag(R.id.tagMinutes);
                TimePickerDialog dlg = new TimePickerDialog(getActivity(), timeSetListener, h, m, DateFormat.is24HourFormat(getActivity()));
                timeSetView = (TextView)view;
                dlg.show();
            }
        };

        private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                setTimeView(timeSetView, hourOfDay, minute);
            }
        };

        private AdapterView.OnItemSelectedListener modeSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Finds the spinner's group by searching each group's array; position 0 locks the
                // group and any other position unlocks it.
                ViewGroup group = findGroupForView(parent);
                setGroupLock(group, position == 0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        };


        public Device(int id) { // id: resource id of device group view
            layout = (ViewGroup)mainLayout.findViewById(id);
            // Drops the first ten characters of the resource entry name, so "groupSchedTriac1"
            // yields "Triac1", the tag used to look up title and icon.
            tag = getResources().getResourceEntryName(id).substring(10);
            // set device title and icon accordingly:
            String deviceName = Util.getOutputTitleFromTag(tag);
            int devIcon = Util.getOutputIconResIdFromTag(tag);
            TextView devLabel = (TextView)layout.findViewById(R.id.textScheduleDevName);
            devLabel.setText(deviceName);
            // Arguments are left, top, right, bottom; the icon goes on the right of the label and
            // 0 means no drawable.
            devLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, devIcon, 0);
            // collect schedule groups
            groups[0] = (ViewGroup)layout.findViewById(R.id.groupSchedule1);
            groups[1] = (ViewGroup)layout.findViewById(R.id.groupSchedule2);
            groups[2] = (ViewGroup)layout.findViewById(R.id.groupSchedule3);
            groups[3] = (ViewGroup)layout.findViewById(R.id.groupSchedule4);
            // set grouped views background color correctly:
            int color1 = getActivity().getResources().getColor(R.color.tableBkgZebra1);
            int color2 = getActivity().getResources().getColor(R.color.tableBkgZebra2);
            // Groups 1 and 4 get the first zebra color, groups 2 and 3 the second.
            groups[0].setBackgroundColor(color1);
            groups[1].setBackgroundColor(color2);
            groups[2].setBackgroundColor(color2);
            groups[3].setBackgroundColor(color1);

            // collect views into SparseArrays assigned to each schedule group:
            addItemViewsFromGroups(groups, views);
            // add special views' item listeners:
            for (ViewGroup group : groups) {
                views.get(group).get(R.id.textScheduleTimeFrom).setOnClickListener(timeViewClickListener);
                views.get(group).get(R.id.textScheduleTimeTo).setOnClickListener(timeViewClickListener);
                ((Spinner)views.get(group).get(R.id.spinnerScheduleMode)).setOnItemSelectedListener(modeSelectedListener);
                // The limit field gets the range 0.5 to 10000.0.
                setNumericEditHelper((EditText)views.get(group).get(R.id.editScheduleLimit), 0.5, 10000.0, 2);
            }
        }

        public void setAllInvalid() {
            setViewsInGroupsInvalid(groups, views);
        }

        /**
         * Enables or disables every collected view of the group except the mode spinner, which
         * stays usable so the group can be unlocked again.
         */
        private void setGroupLock(ViewGroup group, boolean lock) {
            SparseArray<View> array = views.get(group);
            for (int i = 0; i < array.size(); i++) {
                int resId = array.keyAt(i);
                View view = array.get(resId);
                if (view.getId() != R.id.spinnerScheduleMode) {
                    view.setEnabled(!lock);
                }
            }
        }

        public void update(Schedules.Output output) {
            for (int i = 0; i < Schedules.SCHEDULES_GROUP_COUNT; i++) {
                // Group i is paired with schedule i, so the array must hold at least
                // SCHEDULES_GROUP_COUNT entries.
                Schedules.Schedule[] schedules = output.getSchedules();
                updateGroup(groups[i], schedules[i]);
            }
        }

        public void record(Schedules.Output output) {
            for (int i = 0; i < Schedules.SCHEDULES_GROUP_COUNT; i++) {
                Schedules.Schedule[] schedules = output.getSchedules();
                recordGroup(groups[i], schedules[i]);
            }
        }

        private void updateGroup(ViewGroup group, Schedules.Schedule schedule) {
            Schedules.Mode mode = schedule.getMode();
            // update spinner selection:
            setSpinnerIndex((Spinner)views.get(group).get(R.id.spinnerScheduleMode), mode.ordinal());
            // set times:
            setTimeView(group, R.id.textScheduleTimeFrom, (int)schedule.getItem(Schedules.ITEM_TIME_ON).getLongValue());
            setTimeView(group, R.id.textScheduleTimeTo, (int)schedule.getItem(Schedules.ITEM_TIME_OFF).getLongValue());
            // set all the other stuff:
            setCheckBox((CheckBox)views.get(group).get(R.id.checkScheduleLT), schedule.isLowTariffCondition());
            setCheckBox((CheckBox)views.get(group).get(R.id.checkScheduleEnergy), schedule.isEnergyCondition());
            // recordGroup stores the entered number times 100, so this raw value is in hundredths,
            // for example 1250 for 12.5.
            setFloatNumberEdit((EditText)views.get(group).get(R.id.editScheduleLimit), schedule.getItem(Schedules.ITEM_LIMIT).getLongValue(), 2);
            // force the group's widget lock state be set by mode:
            setGroupLock(group, mode == Schedules.Mode.OFF);
        }

        private void recordGroup(ViewGroup group, Schedules.Schedule schedule) {
            // Times are read from the view tags, not by parsing the displayed text.
            int timeOn = getTimeFromView(group, R.id.textScheduleTimeFrom);
            int timeOff = getTimeFromView(group, R.id.textScheduleTimeTo);
            int modeIdx = ((Spinner)views.get(group).get(R.id.spinnerScheduleMode)).getSelectedItemPosition();
            // The inverse of the ordinal mapping in updateGroup.
            Schedules.Mode mode = Schedules.Mode.values()[modeIdx];
            boolean ltCond = ((CheckBox)views.get(group).get(R.id.checkScheduleLT)).isChecked();
            boolean energyCond = ((CheckBox)views.get(group).get(R.id.checkScheduleEnergy)).isChecked();
            String text = ((EditText)views.get(group).get(R.id.editScheduleLimit)).getText().toString();
            // Rounded: "12.5" gives 1250 and "12.345" gives 1235.
            long limit = Math.round(Tools.parseDouble(text) * 100.0);
            schedule.set(mode, timeOn, timeOff, ltCond, energyCond, limit);
        }

        private void setTimeView(ViewGroup group, int resId, int timeInMinutes) {
            // For example, 450 minutes gives h = 7 and m = 30.
            int h = timeInMinutes / 60;
            int m = timeInMinutes - h * 60;
            setTimeView(group, resId, h, m);
        }

        private int getTimeFromView(ViewGroup group, int resId) {
            View view = views.get(group).get(resId);
            int h = (Integer)view.getTag(R.id.tagHours);
            int m = (Integer)view.getTag(R.id.tagMinutes);
            // The inverse of the split above: 7 hours and 30 minutes give 450.
            return h * 60 + m;
        }

        private void setTimeView(ViewGroup group, int resId, int h, int m) {
            setTimeView((TextView)views.get(group).get(resId), h, m);
        }

        /**
         * Text and tags are always set together, so the picker and getTimeFromView use the same
         * time that is shown.
         */
        private void setTimeView(TextView view, int hours, int minutes) {
            String timeStr = Util.formatAsTime(hours, minutes);
            view.setText(timeStr);
            view.setTag(R.id.tagHours, hours);
            view.setTag(R.id.tagMinutes, minutes);
        }

        private ViewGroup findGroupForView(View view) {
            for (ViewGroup group : groups) {
                // indexOfValue matches by reference; if the view is in no group, the loop ends and
                // null is returned.
                int i = views.get(group).indexOfValue(view);
                if (i >= 0) {
                    return group;
                }
            }
            return null;
        }
    }

    /**
     * Index i must match outputs[i], since update and record pair them by position.
     */
    private Device[] devices = new Device[Model.OUTPUT_COUNT];
    private Schedules schedules;
    private Schedules.Output[] outputs;
    private ViewGroup mainLayout;

    @Override
    protected Class<? extends DataView> assignDataView() {
        return Schedules.class;
    }

    @Override
    protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainLayout = (ViewGroup) inflater.inflate(R.layout.fragment_schedules, container, false);

        // The construction order here fixes which output each Device is paired with by index.
        devices[0] = new Device(R.id.groupSchedTriac1);
        devices[1] = new Device(R.id.groupSchedTriac2);
        devices[2] = new Device(R.id.groupSchedRelay1);
        devices[3] = new Device(R.id.groupSchedRelay2);
        devices[4] = new Device(R.id.groupSchedSsr1);
        devices[5] = new Device(R.id.groupSchedSsr2);

        // dataView must already be assigned here; the outputs array is cached once and reused by
        // both onDataUpdate and doRequestItemValues.
        schedules = (Schedules) dataView;
        outputs = schedules.getOutputs();

        return mainLayout;
    }

    @Override
    public void onDataUpdate(boolean available) {
        if (available) {
            for (int i = 0; i < Model.OUTPUT_COUNT; i++) {
                devices[i].update(outputs[i]);
            }
        } else {
            for (Device dev : devices) {
                dev.setAllInvalid();
            }
        }
    }

    @Override
    protected void doRequestItemValues() {
        // Writes the widget values into the cached schedules, using the same index pairing as
        // onDataUpdate.
        for (int i = 0; i < Model.OUTPUT_COUNT; i++) {
            devices[i].record(outputs[i]);
        }
    }
}
