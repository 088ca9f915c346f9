package com.sc.wattconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sc.wattconfig.ui.ChartsActivity;

import org.achartengine.GraphicalView;
import org.achartengine.chart.PieChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
	private final AppRunner app = new AppRunner();
	private Activity a;

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Packs each value as a little-endian 16-bit number, two bytes per value: le16(100, 500) gives
	 * the bytes 64 00 F4 01. The cast keeps only the low 16 bits, so values above 65535 wrap.
	 */
	private static byte[] le16(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putShort((short) v);
		}
		return b.array();
	}

	/** Today: sum phase 1 kWh surplus, 2.5 normal, 0.5 low tariff, 4 produced; triac 1 2 kWh; FB 1 1.5 kWh. */
	private void launch() throws Exception {
		app.startUnit();
		// The first three of today's values are multiples of k, so 100 * k shows as 1.00 kWh and
		// 250 * k as 2.50 kWh. The fourth, 400, has no factor k and is still expected as 4.00 kWh.
		int k = 3600;
		app.unit.write(2128 + 12 * 4, AppRunner.le(100 * k, 250 * k, 50 * k, 400, 200 * k));
		// Entry 25 of the same table of 4-byte entries: 150 gives FB 1 its 1.50 kWh.
		app.unit.write(2128 + 25 * 4, AppRunner.le(150));
		// the day before: 1 kWh surplus, 5 produced; two days before: 2 produced
		app.unit.write(2240 + 12 * 2, le16(100, 0, 0, 500));
		// These day records hold 16-bit values without the factor k, so 200 is expected as 2.00
		// kWh and 500 as 5.00 kWh.
		app.unit.write(2290 + 12 * 2, le16(0, 0, 0, 200));
		// month history, day 1: 8 kWh produced; year history, month 1: 30 kWh produced, 25 surplus, 10 normal tariff
		app.unit.write(0x0A20, le16(100, 200, 0, 800));
		app.unit.write(0x0B18, AppRunner.le(2500, 1000, 0, 3000));
		// The name that the triac 1 label shows in brackets.
		app.unit.write(0x200 + 0x58, "Boiler".getBytes());
		AppRunner.setAddress(0, "127.0.0.1", app.unit.getPort());
		a = app.launch();
		// Waiting until the written production appears means the first read has finished before
		// any test checks the other fields; the test fails after 5 seconds.
		assertTrue(AppRunner.waitFor(() -> value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseProduction).equals("4.00 kWh"), 5000));
	}

	/**
	 * Ids such as textStatsPhaseProduction repeat in every phase group, so the TextView is
	 * searched inside the given group.
	 */
	private String value(int group, int id) {
		return ((TextView) AppRunner.find(a, group).findViewById(id)).getText().toString();
	}

	/**
	 * Depth first in child order, so index 0 is the first chart in the layout; children of a
	 * GraphicalView are not searched.
	 */
	private static List<GraphicalView> charts(View root) {
		List<GraphicalView> found = new ArrayList<>();
		if (root instanceof GraphicalView) {
			found.add((GraphicalView) root);
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(charts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return found;
	}

	/**
	 * PieChart keeps its dataset in the protected field mDataset and has no getter for it, so it
	 * is read by reflection. A view that holds no PieChart makes f.get throw
	 * IllegalArgumentException.
	 */
	private static CategorySeries pieData(GraphicalView view) throws Exception {
		Field f = PieChart.class.getDeclaredField("mDataset");
		f.setAccessible(true);
		return (CategorySeries) f.get(view.getChart());
	}

	/**
	 * Only for bar charts: a pie chart fails the cast.
	 */
	private static XYMultipleSeriesRenderer renderer(GraphicalView view) {
		return ((XYChart) view.getChart()).getRenderer();
	}

	/**
	 * 0 taps the sum group's first chart; any other value is the id of a button to tap.
	 * Robolectric only records the intent the click starts, so the ChartsActivity is built from
	 * that intent and taken through setup by hand.
	 */
	private ChartsActivity openCharts(int buttonOrChart) {
		View v = buttonOrChart == 0 ? charts(AppRunner.find(a, R.id.groupStatsPhaseSum)).get(0)
				: AppRunner.find(a, buttonOrChart);
		v.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(ChartsActivity.class, started).setup().get();
	}

	@Test
	public void statisticsShowTheChosenDaysValuesAndCharts() throws Exception {
		launch();
		assertEquals("1.00 kWh", value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseSurplus));
		assertEquals("2.50 kWh", value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseConsumptionNT));
		assertEquals("0.50 kWh", value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseConsumptionLT));
		// Self consumption is production minus surplus: 4.00 - 1.00 = 3.00.
		assertEquals("3.00 kWh", value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseConsumptionSelf));
		// Only the sum phase was written, so L1 shows zero.
		assertEquals("0.00 kWh", value(R.id.groupStatsPhaseL1, R.id.textStatsPhaseProduction));
		View outputs = AppRunner.find(a, R.id.groupStatsOutputs);
		assertEquals("2.00 kWh", ((TextView) outputs.findViewWithTag("valueOutput1")).getText().toString());
		// The label can lag behind the values, so it is polled for up to 3 seconds until it
		// carries the name written at 0x200 + 0x58.
		assertTrue(AppRunner.waitFor(() -> ((TextView) outputs.findViewWithTag("labelOutput1")).getText().toString()
				.equals("Triac 1\n(Boiler)"), 3000));
		assertEquals("1.50 kWh", ((TextView) AppRunner.find(a, R.id.groupStatsFB).findViewWithTag("valueFb1")).getText().toString());

		List<GraphicalView> sumCharts = charts(AppRunner.find(a, R.id.groupStatsPhaseSum));
		assertEquals(2, sumCharts.size());
		CategorySeries pie = pieData(sumCharts.get(0));
		// The slices in order are low tariff 0.5, normal tariff 2.5 and self consumption 3.0. The
		// bar chart's axis ends at the 4 kWh production.
		assertEquals(0.5, pie.getValue(0), 1e-9);
		assertEquals(2.5, pie.getValue(1), 1e-9);
		assertEquals(3.0, pie.getValue(2), 1e-9);
		assertEquals(4.0, renderer(sumCharts.get(1)).getYAxisMax(), 1e-9);

		AppRunner.find(a, R.id.textStatsCurrentDay).performClick();
		AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
		// The picker lists 8 days; item 1 is the day before, whose record was written at 2240.
		assertEquals(8, days.getListView().getAdapter().getCount());
		shadowOf(days).clickOnItem(1);
		assertEquals(days.getListView().getAdapter().getItem(1).toString(),
				((TextView) AppRunner.find(a, R.id.textStatsCurrentDay)).getText().toString());
		// 5.00 kWh and 1.00 kWh come from le16(100, 0, 0, 500). sumCharts was collected before the
		// switch, so the new maximum of 5.0 shows that the same chart was updated rather than
		// replaced.
		assertTrue(AppRunner.waitFor(() -> value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseProduction).equals("5.00 kWh"), 5000));
		assertEquals("1.00 kWh", value(R.id.groupStatsPhaseSum, R.id.textStatsPhaseSurplus));
		assertEquals(5.0, renderer(sumCharts.get(1)).getYAxisMax(), 1e-9);
	}

	@Test
	public void aTapOnAChartOpensTheDayCharts() throws Exception {
		launch();
		ChartsActivity day = openCharts(0);
		List<GraphicalView> views = charts(day.findViewById(R.id.chartContainer));
		assertEquals(8, views.size());
		// row 1 starts with the sum's pie and bar chart
		CategorySeries pie = pieData(views.get(0));
		// The third slice is again self consumption. The day chart's bar axis leaves headroom
		// above the 4 kWh production: 4.0 * 1.33 = 5.32.
		assertEquals(3.0, pie.getValue(2), 1e-9);
		assertEquals(4.0 * 1.33, renderer(views.get(1)).getYAxisMax(), 1e-9);
		assertEquals(5, ((ViewGroup) day.findViewById(R.id.barLegend)).getChildCount());
	}

	@Test
	public void weekMonthAndYearOpenTheirBarChartsAndPanTogether() throws Exception {
		launch();
		ChartsActivity week = openCharts(R.id.btnStatsWeek);
		List<GraphicalView> weekCharts = charts(week.findViewById(R.id.chartContainer));
		assertEquals(1, weekCharts.size());
		assertEquals(7, renderer(weekCharts.get(0)).getXTextLabels().size());
		// The week's largest day is the day before, with 5 kWh, and the axis ends at 1.2 times it:
		// 6.0.
		assertEquals(5.0 * 1.2, renderer(weekCharts.get(0)).getYAxisMax(), 1e-9);

		ChartsActivity year = openCharts(R.id.btnStatsYear);
		List<GraphicalView> yearCharts = charts(year.findViewById(R.id.chartContainer));
		assertEquals(12, renderer(yearCharts.get(0)).getXTextLabels().size());
		// Month 1 from 0x0B18: 30 kWh produced gives 36.0. The second chart tops out at 12.0, from
		// the 10 kWh normal tariff and not from the 25 kWh surplus.
		assertEquals(30.0 * 1.2, renderer(yearCharts.get(0)).getYAxisMax(), 1e-9);
		assertEquals(10.0 * 1.2, renderer(yearCharts.get(1)).getYAxisMax(), 1e-9);

		ChartsActivity month = openCharts(R.id.btnStatsMonth);
		List<GraphicalView> monthCharts = charts(month.findViewById(R.id.chartContainer));
		assertEquals(2, monthCharts.size());
		GraphicalView production = monthCharts.get(0);
		GraphicalView consumption = monthCharts.get(1);
		assertEquals(31, renderer(production).getXTextLabels().size());
		// 8 kWh on day 1 from 0x0A20 gives 9.6.
		assertEquals(8.0 * 1.2, renderer(production).getYAxisMax(), 1e-9);
		// Robolectric gives views no size, and a GraphicalView pans only when its width is above
		// zero, so the chart is laid out by hand.
		production.layout(0, 0, 800, 400);
		double min = renderer(production).getXAxisMin();
		long t = SystemClock.uptimeMillis();
		// Dragging from x 400 to x 200 on the 800-pixel width moves the x range right by (400 -
		// 200) / 800, a quarter of its width, as far as the pan limits allow.
		production.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 200, 0));
		production.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 200, 0));
		assertTrue(renderer(production).getXAxisMin() > min);
		// The consumption chart follows the drag, so panning one month chart moves the other to
		// the same range.
		assertEquals(renderer(production).getXAxisMin(), renderer(consumption).getXAxisMin(), 1e-9);
		assertEquals(renderer(production).getXAxisMax(), renderer(consumption).getXAxisMax(), 1e-9);
	}
}
