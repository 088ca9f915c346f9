/*
 * Shows the statistics of one selected day: energy values for each phase group, output and FB
 * input readings, and a pie chart and a bar chart for each phase group. defineView inflates the
 * layout, collects the value views, wires up the day selector and the chart buttons, then builds
 * the charts. onDataUpdate fills the views from the StatsDaily data view for currentDay, or marks
 * them invalid when no data is available. Charts are redrawn at most once every
 * CHART_UPDATE_PERIOD, unless the day changed or data has just come back. Clicking a chart or the
 * week/month/year buttons opens ChartsActivity with a mode and the selected day index.
 */
package com.sc.wattconfig.ui.frags;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.model.DataView;
import com.sc.wattconfig.model.Model;
import com.sc.wattconfig.model.views.StatsDaily;
import com.sc.wattconfig.model.views.StatsHistory;
import com.sc.wattconfig.ui.ChartsActivity;
import com.sc.wattconfig.ui.ChartsUtils;
import com.sc.wattconfig.ui.DataViewFragment;
import com.sc.wattconfig.ui.Util;
import com.sc.wattconfig.util.UIHelper;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import junit.framework.Assert;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * This is the Statistics fragment implementation. It displays information
 * about daily statistics - it is a "read-only" fragment.
 * 
 */
public class StatisticsFragment extends DataViewFragment {
	/** Chart update period (in milliseconds) */
	private static final long CHART_UPDATE_PERIOD = 5000;
	
	/** Predefined ID for the chart views */
	private static final int CHART_VIEW_ID = 999;
	
	/** This instance */
	private StatisticsFragment instance = this;
	
	/** Phase groups */
	private ViewGroup[] phaseGroups = new ViewGroup[StatsDaily.PHASE_INFO_COUNT];
	
	/** Values of output readings */
	private TextView[] outputValueViews = new TextView[Model.OUTPUT_COUNT];
	
	/** Output labels */
	private TextView[] outputLabelViews = new TextView[Model.OUTPUT_COUNT];

	/** Default value of output labels */
	private String[] baseOutputLabels = new String[Model.OUTPUT_COUNT];
	
	/** Values of FB readings */
	private TextView[] fbValueViews = new TextView[Model.FB_INPUT_COUNT];
	
	/** Outputs table */
	private ViewGroup groupOutputs;

	/** FB ports table */
	private ViewGroup groupFb;
	
	/** List of names of the days */
	private String[] daysList = new String[StatsDaily.DAY_STATS_COUNT];
	
	/** Current day */
	private int currentDay;
	
	/** Current day label */
	private TextView textCurrentDay;
	
	/** Data sets for the charts */
	private ChartsUtils.PhaseDataPoint [] datasets = new ChartsUtils.PhaseDataPoint [StatsDaily.PHASE_INFO_COUNT];

	/** Overview pie charts */
	private GraphicalView [] pieCharts = new GraphicalView [StatsDaily.PHASE_INFO_COUNT];
	
	/** Production bar charts */
	private GraphicalView [] barCharts = new GraphicalView [StatsDaily.PHASE_INFO_COUNT];
	
	/** Renderer for the bar chart */
	private XYMultipleSeriesRenderer barRenderer;
	
	/** Last chart update time (uninitialized) */
	private long lastChartUpdateTime = 0;
	
	/** Whether data was available at the last data update */
	private boolean hadData = false;
	
	/** All views for this view */
	private Map<ViewGroup, SparseArray<View>> views = new HashMap<ViewGroup, SparseArray<View>>();

	/** Proper statistics view */
	private StatsDaily statsDaily;
	
	/** Locale-specific date format */
	private DateFormat dateFormat;

	/** Buttons actions */
	private View.OnClickListener buttonClickListener = new View.OnClickListener() {
		// All pie and bar charts share CHART_VIEW_ID, so a click on any chart maps to DAY mode.
		// Any other id fails the assertion.
		public void onClick(View v) {
			ChartsActivity.Mode mode = null;
			switch(v.getId()) {
				case R.id.btnStatsWeek: mode = ChartsActivity.Mode.WEEK; break;
				case R.id.btnStatsMonth: mode = ChartsActivity.Mode.MONTH; break;
				case R.id.btnStatsYear: mode = ChartsActivity.Mode.YEAR; break;
				case CHART_VIEW_ID: mode = ChartsActivity.Mode.DAY; break;
				default: Assert.fail();
			}
			// Week, month and year charts always open, but the day chart opens only if the last
			// data update had data. The "day" extra is the index into daysList, where 0 is today.
			if(mode != ChartsActivity.Mode.DAY || hadData) {
				Intent i = new Intent(instance.getActivity(), ChartsActivity.class);
				i.putExtra("mode", mode);
				i.putExtra("day", currentDay);
				startActivity(i);
			}
		}
	};
	
	/**
	 * Bound to the StatsHistory data view in assignDataView; it ignores every update.
	 */
	private DataView.DataViewListener historyStatsListener = new DataView.DataViewListener() {
		public void onDataUpdate(boolean newDataAvailable) {
			//Currently there is nothing to do with history info ...
		}
	};

	
	@Override
	protected View defineView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is not attached to the container here; the returned view is attached by the
		// caller.
		ViewGroup main = (ViewGroup) inflater.inflate(R.layout.fragment_stats, container, false);
		
		// The group order matters: indexes 0 to 2 are L1 to L3 and 3 is the sum, matching
		// day.getPhase(i) in onDataUpdate. The views map filled here is later read by
		// setTextView(group, id, ...), keyed by group and view id.
		phaseGroups[0] = (ViewGroup) main.findViewById(R.id.groupStatsPhaseL1);
		phaseGroups[1] = (ViewGroup) main.findViewById(R.id.groupStatsPhaseL2);
		phaseGroups[2] = (ViewGroup) main.findViewById(R.id.groupStatsPhaseL3);
		phaseGroups[3] = (ViewGroup) main.findViewById(R.id.groupStatsPhaseSum);
		addItemViewsFromGroups(phaseGroups, views);

		groupOutputs = (ViewGroup) main.findViewById(R.id.groupStatsOutputs);
		UIHelper.applyZebraTableBackground(groupOutputs);
		groupFb = (ViewGroup) main.findViewById(R.id.groupStatsFB);

		//Outputs table
		for(int i = 0; i < Model.OUTPUT_COUNT; i++) {
			// Tags are 1-based, so index 0 looks up "labelOutput1". The label's text from the
			// layout is kept as the base label, to which a device label may be appended later.
			outputLabelViews[i] = (TextView)Util.findViewWithTagRecursively(groupOutputs, "labelOutput" + Integer.toString(i + 1));
			baseOutputLabels[i] = outputLabelViews[i].getText().toString();
			
			outputValueViews[i] = (TextView)Util.findViewWithTagRecursively(groupOutputs, "valueOutput" + Integer.toString(i + 1));
		}
		
		//FB ports table
		for(int i = 0; i < Model.FB_INPUT_COUNT; i++) {
			// Same 1-based tag scheme as the outputs, for example "valueFb1" for index 0.
			fbValueViews[i] = (TextView)Util.findViewWithTagRecursively(groupFb, "valueFb" + Integer.toString(i + 1));
		}
		
		//Current day selector
		textCurrentDay = (TextView) main.findViewById(R.id.textStatsCurrentDay);
		textCurrentDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The list is rebuilt before each dialog so the day names follow the current date.
				// The chosen row index becomes currentDay.
				updateDaysList();
				UIHelper.showListDialog(instance.getActivity(), R.string.diStatsCurrentDay, daysList, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						setCurrentDay(which);
					}
				});
			}
		});
		
		//Buttons for "week", "month", "year" graphs
		main.findViewById(R.id.btnStatsWeek).setOnClickListener(buttonClickListener);
		main.findViewById(R.id.btnStatsMonth).setOnClickListener(buttonClickListener);
		main.findViewById(R.id.btnStatsYear).setOnClickListener(buttonClickListener);
		
		// dateFormat must be set before updateDaysList, which formats with it. setCurrentDay(0) in
		// turn needs daysList and textCurrentDay, so this order is required.
		dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
		statsDaily = (StatsDaily) dataView;
		updateDaysList();
		setCurrentDay(0);

		// Needs phaseGroups to be filled already, since the charts are added into those groups.
		buildCharts();	
		
		return main;
	}
	
	/**
	 * All four bar charts share one renderer, so the Y maximum set in updateCharts applies to all
	 * of them. Each phase group must be a LinearLayout and gets a pie chart with weight 0.3 and a
	 * bar chart with weight 0.15 appended. Both charts get CHART_VIEW_ID, so the click listener
	 * treats them as the day chart.
	 */
	private void buildCharts() {
		barRenderer = ChartsUtils.createDailyBarChartRenderer(false, null, 15);
		for(int i = 0; i < StatsDaily.PHASE_INFO_COUNT; i++) {
			LinearLayout layout = (LinearLayout)phaseGroups[i];
			datasets[i] = new ChartsUtils.PhaseDataPoint();
			
			//Overview pie chart
			pieCharts[i] = ChartFactory.getPieChartView(getActivity(), datasets[i].getConsumptionDataset(), ChartsUtils.createOverviewPieChartRenderer(1.1f));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.3f);
			lp.setMargins(0,  0,  0, 0);
			layout.addView(pieCharts[i], lp);
			pieCharts[i].setOnClickListener(buttonClickListener);
			pieCharts[i].setId(CHART_VIEW_ID);
			pieCharts[i].repaint();
			
			//Production bar chart
			barCharts[i] = ChartFactory.getBarChartView(getActivity(), datasets[i].getProductionDataset(), barRenderer, BarChart.Type.DEFAULT);
			lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.15f);
			lp.setMargins(0,  8, 0, 8);
			layout.addView(barCharts[i], lp);
			barCharts[i].setOnClickListener(buttonClickListener);
			barCharts[i].setId(CHART_VIEW_ID);
			barCharts[i].repaint();
		}
	}

	/**
	 * newDay must be in the range 0 to DAY_STATS_COUNT - 1, since it indexes daysList. The shown
	 * values change only on the next onDataUpdate. Setting lastChartUpdateTime to 0 makes that
	 * update redraw the charts at once.
	 */
	private void setCurrentDay(int newDay) {
		currentDay = newDay;
		textCurrentDay.setText(daysList[currentDay]);
		
		//Force chart update
		lastChartUpdateTime = 0;
	}
	
	@Override
	protected Class<? extends DataView> assignDataView() {
		// Binding the history listener happens as a side effect of choosing the data view.
		WATTConfigApplication.getModel().getDataView(StatsHistory.class).bindToDataView(historyStatsListener);
		
		return StatsDaily.class;
	}

	@Override
	public void onDataUpdate(boolean newDataAvailable) {
		// The charts are redrawn at once when data comes back after an update without it.
		boolean hadDataBefore = hadData;
		// Stored before the branches so that updateCharts, through hadData, sees the current
		// availability.
		hadData = newDataAvailable;
		if(newDataAvailable) {
			StatsDaily stats = (StatsDaily) dataView;
			StatsDaily.DayInfo day = stats.getDayStats(currentDay);

			for(int i = 0; i < phaseGroups.length; i++) {
				ViewGroup group = phaseGroups[i];
				StatsDaily.PhaseInfo phase = day.getPhase(i);
				
				// Each value is shown with the matching chart colour as its indication colour, so
				// the table and the charts use the same colours.
				setTextView(group, R.id.textStatsPhaseSurplus, prepareValueStr(phase.getSurplusEnergy()), ChartsUtils.SURPLUS_COLOR);
				setTextView(group, R.id.textStatsPhaseConsumptionNT, prepareValueStr(phase.getConsumptionNormalTariff()), ChartsUtils.CONS_NT_COLOR);
				setTextView(group, R.id.textStatsPhaseConsumptionLT, prepareValueStr(phase.getConsumptionLowTariff()), ChartsUtils.CONS_LT_COLOR);
				setTextView(group, R.id.textStatsPhaseProduction, prepareValueStr(phase.getProduction()), ChartsUtils.PRODUCED_COLOR);
				setTextView(group, R.id.textStatsPhaseConsumptionSelf, prepareValueStr(phase.getConsumptionSelf()), ChartsUtils.CONS_SELF_COLOR);
			}
			
			for(int i = 0; i < Model.OUTPUT_COUNT; i++) {
				setTextView(outputValueViews[i], prepareValueStr(day.getOutput(i)));
				
				String baseLabel = baseOutputLabels[i];
				// If the model has no device label, the base label is restored. Otherwise the text
				// becomes "base\n(device)", and the note style covers everything after the base
				// text, from baseLabel.length() to the end.
				String devLabel = WATTConfigApplication.getModel().getOutputLabel(i);
				if(TextUtils.isEmpty(devLabel)) {
					outputLabelViews[i].setText(baseLabel);
				} else {
					Context ctx = getActivity();
					// When the fragment has no activity, the label is left as it was.
					if(ctx != null) {
						SpannableString label = new SpannableString(baseLabel + "\n(" + devLabel + ")");
						label.setSpan(new TextAppearanceSpan(ctx, R.style.LabelDataItemNote), baseLabel.length(), label.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						outputLabelViews[i].setText(label);
					}
				}
			}
			
			for(int i = 0; i < Model.FB_INPUT_COUNT; i++) {
				setTextView(fbValueViews[i], prepareValueStr(day.getFbInput(i)));
			}
			
			//Update charts periodically (once every CHART_UPDATE_PERIOD)
			if(System.currentTimeMillis() > lastChartUpdateTime + CHART_UPDATE_PERIOD ||
			   !hadDataBefore) {
				// Example: if the charts were last drawn at t=10000, an update at 14000 skips the
				// redraw and one at 15001 redraws. After setCurrentDay, lastChartUpdateTime is 0,
				// so any current time passes. A first update with data after one without also
				// redraws at once.
				updateCharts();
				lastChartUpdateTime = System.currentTimeMillis();
			}
		} else {
			// Without data, every update invalidates the values and redraws the charts with
			// hadData false, with no throttling.
			setViewsInGroupsInvalid(phaseGroups, views);
			
			for(View v : outputValueViews) {
				setViewInvalid(v);
			}
			
			for(View v : fbValueViews) {
				setViewInvalid(v);
			}
			
			updateCharts();
		}
	}

	/**
	 * Sets the shared bar renderer's Y maximum to the combined phases' production, so all four bar
	 * charts use the same scale. It reads the day's stats from statsDaily even when the last
	 * update had no data.
	 */
	private void updateCharts() {
		StatsDaily.DayInfo day = statsDaily.getDayStats(currentDay);
		barRenderer.setYAxisMax(day.getPhase(StatsDaily.COMBINED_PHASES_INDEX).getProduction());
			
		ChartsUtils.updateDayCharts(day, datasets, hadData);
		
		for(int i = 0; i < StatsDaily.PHASE_INFO_COUNT; i++) {
			pieCharts[i].repaint();
			barCharts[i].repaint();
		}
	}
	
	private void setTextView(ViewGroup group, int id, String value, int colorToIndicate) {
		// The lookup relies on the group having been registered in the views map in defineView.
		TextView v = (TextView) views.get(group).get(id);
		setTextView(v, value, colorToIndicate);
	}
	
	private void setTextView(TextView v, String value) {
		v.setText(value);
		// Unlike the overload below, no explicit colour is passed; the indication is left to
		// Util's default.
		Util.checkValueColorIndication(v);
	}

	private void setTextView(TextView v, String value, int colorToIndicate) {
		v.setText(value);
		Util.checkValueColorIndication(v, colorToIndicate);
	}

	public String prepareValueStr(double value) {
		// Formats with the kWh unit string and 2 decimal places.
		return Util.formatValueAsString(value, Util.getAppString(R.string.unitkWh), 2);
	}
	
	/**
	 * Updates the days list to reflect actual calendar days.
	 */
	private void updateDaysList() {
		// Starts from the current date and steps back one day for each entry, so index 0 is today
		// and index 2 is two days ago. Each entry is the weekday name in the default locale
		// followed by the locale's short date.
		Calendar c = Calendar.getInstance();

		for(int i = 0; i < StatsDaily.DAY_STATS_COUNT; i++) {
			String dayOfWeek = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
			Date time = c.getTime();
			daysList[i] = String.format("%s %s", dayOfWeek, dateFormat.format(time));
			
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
	}
}
