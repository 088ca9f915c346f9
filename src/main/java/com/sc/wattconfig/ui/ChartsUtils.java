/*
 * Builds AChartEngine datasets and renderers for the consumption pie charts and the production,
 * surplus and consumption bar charts, with colors read from app resources when the class loads.
 * Each renderer's series order must match its dataset's series order, because series are paired by
 * index. Pies use low tariff, normal tariff, self consumption and remainder. Bars use produced and
 * surplus, followed by the consumption series in combined charts. PhaseDataPoint keeps datasets
 * that updateDayCharts refreshes in place, while the history and weekly builders create new
 * datasets on each call. getMaxDatasetValue yields a y-axis maximum suited to the scaleYAxis
 * parameter of the bar renderer factories.
 */
package com.sc.wattconfig.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint.Align;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.model.views.StatsDaily;
import com.sc.wattconfig.model.views.StatsDaily.DayInfo;
import com.sc.wattconfig.model.views.StatsDaily.PhaseInfo;
import com.sc.wattconfig.model.views.StatsHistory.HistoryRecord;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartsUtils {
	/**
	 * Pie category keys; PhaseDataPoint adds them as LT, NT, self, remainder, the same order as
	 * the pie renderers' colors.
	 */
	public static final String CAT_CONS_SELF = "ConsSelf";
	public static final String CAT_CONS_NT = "ConsNT";
	public static final String CAT_CONS_LT = "ConsLT";
	public static final String CAT_PIE_REMAINDER = "PieRemainder";
	public static final String CAT_PRODUCED = "Produced";
	public static final String CAT_SURPLUS = "Surplus";

	/**
	 * The color constants below are read through this context when the class first loads, so the
	 * application instance must exist by then.
	 */
	private static Context ctx = WATTConfigApplication.getInstance();
	public static final int CONS_SELF_COLOR = ctx.getResources().getColor(R.color.chartSelfCons);
	public static final int CONS_NT_COLOR = ctx.getResources().getColor(R.color.chartNtCons);
	public static final int CONS_LT_COLOR = ctx.getResources().getColor(R.color.chartLtCons);
	public static final int EMPTY_COLOR = ctx.getResources().getColor(R.color.chartEmpty);
	public static final int PRODUCED_COLOR = ctx.getResources().getColor(R.color.chartProduced);
	public static final int SURPLUS_COLOR = ctx.getResources().getColor(R.color.chartSurplus);

	private static final int CHART_TITLE_TEXT_SIZE = 20;
	private static final int CHART_AXIS_TEXT_SIZE = 17;
	private static final int CHART_VALUES_TEXT_SIZE = 17;

	/**
	 * At most two decimals and no trailing zeros: 2.0 shows as "2", 3.5 as "3.5", 1.234 as "1.23".
	 */
	private static NumberFormat chartValueFormat = new DecimalFormat("0.##");

	/**
	 * Holds one phase's pie dataset and its two-series bar dataset; the same objects are reused
	 * and overwritten by update.
	 */
	public static class PhaseDataPoint {
		private CategorySeries consumptionDataset;
		private XYMultipleSeriesDataset productionDataset;

		private XYSeries productionSeries;
		private XYSeries surplusSeries;

		public PhaseDataPoint() {
			// Starts as an all-zero pie with a remainder of 1, so the whole circle is the
			// empty-color slice. The production bar is at x=0 and the surplus bar at x=1.
			consumptionDataset = new CategorySeries("");
			consumptionDataset.add(ChartsUtils.CAT_CONS_LT, 0);
			consumptionDataset.add(ChartsUtils.CAT_CONS_NT, 0);
			consumptionDataset.add(ChartsUtils.CAT_CONS_SELF, 0);
			consumptionDataset.add(ChartsUtils.CAT_PIE_REMAINDER, 1);
			productionDataset = new XYMultipleSeriesDataset();
			productionSeries = new XYSeries("");
			surplusSeries = new XYSeries("");
			productionSeries.add(0, 0);
			surplusSeries.add(1, 0);
			productionDataset.addSeries(productionSeries);
			productionDataset.addSeries(surplusSeries);
		}

		/**
		 * Fills the NT, LT and self slices from ntc, ltc and sc, the production bar from p and the
		 * surplus bar from s, and returns ntc+ltc+sc. The remainder slice is totalCons minus that
		 * sum, so a phase pie shows its share of the combined total; e.g. totalCons 10 and slices
		 * 2+1+1 give remainder 6, i.e. 40% filled. A NaN totalCons gives remainder 0, so the
		 * slices fill the circle.
		 */
		public double update(double s, double ntc, double ltc, double p, double sc, double totalCons) {
			double dayCons = ntc + ltc + sc;
			double pieRemainder = Double.isNaN(totalCons) ? 0 : totalCons - dayCons;
			// A NaN totalCons fails this comparison, so then only dayCons is tested. With
			// totalCons 10 but dayCons 0, the remainder becomes 1 and the circle shows only the
			// empty color.
			if (totalCons < 0.001 || dayCons < 0.001) pieRemainder = 1;
			// Re-adding after clear keeps the LT, NT, self, remainder order aligned with the pie
			// renderer indices.
			consumptionDataset.clear();
			consumptionDataset.add(ChartsUtils.CAT_CONS_LT, ltc);
			consumptionDataset.add(ChartsUtils.CAT_CONS_NT, ntc);
			consumptionDataset.add(ChartsUtils.CAT_CONS_SELF, sc);
			consumptionDataset.add(ChartsUtils.CAT_PIE_REMAINDER, pieRemainder);
			productionSeries.clear();
			productionSeries.add(0, p);
			surplusSeries.clear();
			surplusSeries.add(1, s);
			return dayCons;
		}

		public void clear() {
			// All zeros: the remainder becomes 1 (empty circle) and both bars are zero.
			update(0, 0, 0, 0, 0, 0);
		}

		public CategorySeries getConsumptionDataset() {
			return consumptionDataset;
		}

		public XYMultipleSeriesDataset getProductionDataset() {
			return productionDataset;
		}

	}

	/**
	 * Four slice renderers in the same order as PhaseDataPoint's categories; a start angle of 270
	 * puts the first slice at the top.
	 */
	public static DefaultRenderer createOverviewPieChartRenderer(float chartScale) {
		SimpleSeriesRenderer r;
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setClickEnabled(true);
		renderer.setShowLabels(false);
		renderer.setShowLegend(false);
		renderer.setScale(chartScale);
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		renderer.setStartAngle(270);
		renderer.setPanEnabled(false);
		r = createPieRenderer(CONS_LT_COLOR);
		renderer.addSeriesRenderer(r);
		r = createPieRenderer(CONS_NT_COLOR);
		renderer.addSeriesRenderer(r);
		r = createPieRenderer(CONS_SELF_COLOR);
		renderer.addSeriesRenderer(r);
		r = createPieRenderer(EMPTY_COLOR);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	/**
	 * The x axis spans -barWidth to barWidth in data units, so the bars at x=0 and x=1 stay in
	 * range for any barWidth of 1 or more; e.g. barWidth 30 gives -30..30.
	 */
	public static XYMultipleSeriesRenderer createDailyBarChartRenderer(boolean displayValues, String chartTitle, int barWidth) {
		XYSeriesRenderer r;
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setClickEnabled(true);
		renderer.setShowAxes(false);
		renderer.setShowLegend(false);
		renderer.setShowLabels(false);
		renderer.setPanEnabled(false);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(false);
		renderer.setBarSpacing(1);
		renderer.setBarWidth(barWidth);
		renderer.setXAxisMin(-barWidth);
		renderer.setXAxisMax(barWidth);
		renderer.setYAxisMin(0);
		renderer.setMargins(new int[] { 0, 0, 0, 0 });
		r = createBarRenderer(PRODUCED_COLOR, displayValues);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(SURPLUS_COLOR, displayValues);
		renderer.addSeriesRenderer(r);
		// The title appears only when values are shown.
		if (displayValues) {
			renderer.setChartTitle(chartTitle);
			renderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);
		}
		return renderer;
	}

	/**
	 * Visits the combined entry first, while totalCons is still NaN. Its sum then becomes
	 * totalCons, so each single-phase pie is scaled against the combined consumption. phases is
	 * indexed by phaseNum, so it must hold the combined index and indexes 0 to PHASE_INFO_COUNT-2.
	 * Without data, every entry is cleared by its loop index.
	 */
	public static void updateDayCharts(DayInfo di, PhaseDataPoint[] phases, boolean dataExists) {
		PhaseInfo pi;
		double totalCons = Double.NaN;
		for (int p = 0; p < StatsDaily.PHASE_INFO_COUNT; p++) {
			if (!dataExists) {
				phases[p].clear();
			} else {
				int phaseNum = (p == 0) ? StatsDaily.COMBINED_PHASES_INDEX : p - 1; // Offsets phases by 1, because phase 4 (0-total) is displayed first.
				pi = di.getPhase(phaseNum);
				double dayCons = phases[phaseNum].update(pi.getSurplusEnergy(), pi.getConsumptionNormalTariff(), pi.getConsumptionLowTariff(),
						pi.getProduction(), pi.getConsumptionSelf(), totalCons);
				// Only the combined result feeds totalCons; if that entry were not handled first,
				// earlier phases would get NaN.
				if (phaseNum == StatsDaily.COMBINED_PHASES_INDEX) totalCons = dayCons;
			}
		}
	}

	/**
	 * Uses one x position per record, taken from its array index. The series order self, NT, LT
	 * matches createConsumptionRenderer, and an empty array yields three empty series.
	 */
	public static XYMultipleSeriesDataset createConsumptionDataset(HistoryRecord[] historyRecords) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries consNT = new XYSeries("");
		XYSeries consLT = new XYSeries("");
		XYSeries consSelf = new XYSeries("");
		for (int xCoord = 0; xCoord < historyRecords.length; xCoord++) {
			HistoryRecord hr = historyRecords[xCoord];
			consSelf.add(xCoord, hr.getConsumptionSelf());
			consNT.add(xCoord, hr.getConsumptionNormalTariff());
			consLT.add(xCoord, hr.getConsumptionLowTariff());
		}
		dataset.addSeries(consSelf);
		dataset.addSeries(consNT);
		dataset.addSeries(consLT);
		return dataset;
	}

	/**
	 * The series order produced, surplus matches createProductionRenderer.
	 */
	public static XYMultipleSeriesDataset createProductionDataset(HistoryRecord[] historyRecords) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries produced = new XYSeries("");
		XYSeries surplus = new XYSeries("");
		for (int xCoord = 0; xCoord < historyRecords.length; xCoord++) {
			HistoryRecord hr = historyRecords[xCoord];
			produced.add(xCoord, hr.getProduction());
			surplus.add(xCoord, hr.getSurplusEnergy());
		}
		dataset.addSeries(produced);
		dataset.addSeries(surplus);
		return dataset;
	}

	/**
	 * Maps days 1 to 7 of the combined phase to x positions 0 to 6. The series order produced,
	 * surplus, self, NT, LT matches createCombinedRenderer.
	 */
	public static XYMultipleSeriesDataset createCombinedDataset(StatsDaily stats) {
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		XYSeries produced = new XYSeries("");
		XYSeries surplus = new XYSeries("");
		XYSeries consNT = new XYSeries("");
		XYSeries consLT = new XYSeries("");
		XYSeries consSelf = new XYSeries("");
		PhaseInfo pi;
		for (int i = 0; i < 7; i++) {
			pi = stats.getDayStats(i + 1).getPhase(StatsDaily.COMBINED_PHASES_INDEX);
			produced.add(i, pi.getProduction());
			surplus.add(i, pi.getSurplusEnergy());
			consSelf.add(i, pi.getConsumptionSelf());
			consNT.add(i, pi.getConsumptionNormalTariff());
			consLT.add(i, pi.getConsumptionLowTariff());
		}
		dataset.addSeries(produced);
		dataset.addSeries(surplus);
		dataset.addSeries(consSelf);
		dataset.addSeries(consNT);
		dataset.addSeries(consLT);
		return dataset;
	}

	/**
	 * Titled variant of the overview pie with values and tick marks shown; it uses the same
	 * four-color order, so it fits PhaseDataPoint's consumption dataset.
	 */
	public static DefaultRenderer createPieRenderer(String chartTitle) {
		SimpleSeriesRenderer r;
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setChartTitle(chartTitle);
		renderer.setClickEnabled(true);
		renderer.setShowLabels(false);
		renderer.setShowLegend(false);
		renderer.setStartAngle(270);
		renderer.setPanEnabled(false);
		renderer.setDisplayValues(true);
		renderer.setShowTickMarks(true);

		renderer.setLabelsTextSize(CHART_VALUES_TEXT_SIZE);
		renderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);
		renderer.setLabelsColor(Color.BLACK);
		renderer.setAntialiasing(true);
		r = createPieRenderer(CONS_LT_COLOR);
		renderer.addSeriesRenderer(r);
		r = createPieRenderer(CONS_NT_COLOR);
		renderer.addSeriesRenderer(r);
		r = createPieRenderer(CONS_SELF_COLOR);
		renderer.addSeriesRenderer(r);
		r = createPieRenderer(EMPTY_COLOR);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	/**
	 * scaleYAxis becomes the fixed y-axis maximum, e.g. the result of getMaxDatasetValue for the
	 * matching dataset.
	 */
	public static XYMultipleSeriesRenderer createProductionRenderer(String chartTitle, double scaleYAxis) {
		XYMultipleSeriesRenderer renderer = createCommonBarRenderer(chartTitle, scaleYAxis);
		XYSeriesRenderer r;
		r = createBarRenderer(PRODUCED_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(SURPLUS_COLOR, true);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	/**
	 * Colors in self, NT, LT order, matching createConsumptionDataset.
	 */
	public static XYMultipleSeriesRenderer createConsumptionRenderer(String chartTitle, double scaleYAxis) {
		XYMultipleSeriesRenderer renderer = createCommonBarRenderer(chartTitle, scaleYAxis);
		XYSeriesRenderer r;
		r = createBarRenderer(CONS_SELF_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(CONS_NT_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(CONS_LT_COLOR, true);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	public static XYMultipleSeriesRenderer createCombinedRenderer(String chartTitle, double scaleYAxis) {
		XYMultipleSeriesRenderer renderer = createCommonBarRenderer(chartTitle, scaleYAxis);
		XYSeriesRenderer r;
		r = createBarRenderer(PRODUCED_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(SURPLUS_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(CONS_SELF_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(CONS_NT_COLOR, true);
		renderer.addSeriesRenderer(r);
		r = createBarRenderer(CONS_LT_COLOR, true);
		renderer.addSeriesRenderer(r);
		return renderer;
	}

	/**
	 * Takes the largest maximum Y over all series and adds 20% headroom, e.g. a peak of 5 gives
	 * 6.0. If no series reports a maximum above zero, it returns 1 so the axis keeps a nonzero
	 * height.
	 */
	public static double getMaxDatasetValue(XYMultipleSeriesDataset dataset) {
		XYSeries[] series = dataset.getSeries();
		double max = -1;
		double tmp;
		for (XYSeries s : series) {
			tmp = s.getMaxY();
			if (tmp > max) {
				max = tmp;
			}
		}
		if (max > 0) {
			max *= 1.2;
		} else {
			max = 1;
		}
		return max;
	}

	/**
	 * Shared bar-chart setup: the y axis is fixed from 0 to scaleYAxis, zoom and clicks are off,
	 * and panning is horizontal only.
	 */
	private static XYMultipleSeriesRenderer createCommonBarRenderer(String chartTitle, double scaleYAxis) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setChartTitle(chartTitle);
		renderer.setClickEnabled(false);
		renderer.setShowAxes(true);
		renderer.setShowLegend(false);
		renderer.setShowLabels(true);
		renderer.setBackgroundColor(Color.TRANSPARENT);
		renderer.setMarginsColor(Color.TRANSPARENT);
		renderer.setApplyBackgroundColor(false);
		renderer.setBarSpacing(0.25);
		renderer.setYAxisMin(0);
		renderer.setYAxisMax(scaleYAxis);
		// Turns off numeric x labels, so only custom text labels added to the renderer appear on
		// the x axis.
		renderer.setXLabels(0);
		// Leaves half a unit before the first bar at x=0 so it is not cut off at the left edge.
		renderer.setXAxisMin(-0.5);
		renderer.setYLabelsAlign(Align.RIGHT);
		renderer.setShowGrid(true);
		renderer.setShowCustomTextGridX(true);
		renderer.setShowTickMarks(true);
		renderer.setZoomEnabled(false, false);
		renderer.setChartTitleTextSize(CHART_TITLE_TEXT_SIZE);
		renderer.setLabelsTextSize(CHART_AXIS_TEXT_SIZE);
		renderer.setPanEnabled(true, false);
		return renderer;
	}

	/**
	 * Slice renderer that shares the two-decimal value format.
	 */
	private static SimpleSeriesRenderer createPieRenderer(int color) {
		SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		r.setColor(color);
		r.setChartValuesFormat(chartValueFormat);
		r.setDisplayBoundingPoints(true);
		return r;
	}

	/**
	 * Bar renderer whose values, when displayed, are centered with a spacing of 5 and use the
	 * shared format and text size.
	 */
	private static XYSeriesRenderer createBarRenderer(int color, boolean displayValues) {
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(color);
		r.setDisplayChartValues(displayValues);
		r.setChartValuesTextAlign(Align.CENTER);
		r.setChartValuesSpacing(5);
		r.setChartValuesFormat(chartValueFormat);
		r.setChartValuesTextSize(CHART_VALUES_TEXT_SIZE);
		return r;
	}
}
