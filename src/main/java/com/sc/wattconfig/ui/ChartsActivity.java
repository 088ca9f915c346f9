/*
 * Shows energy statistics as full-screen landscape charts, choosing the layout from the "mode"
 * intent extra. onCreate reads the daily and history data views from the application model, builds
 * a colour legend, then hands off to one of four builders. Week mode draws one combined bar chart,
 * month and year modes draw a production and a consumption bar chart whose panning is kept in
 * step, and day mode draws a pie and a narrow bar chart per phase in two rows. Every chart view
 * comes from LocalChartFactory, which wraps achartengine bar and pie charts in subclasses that
 * draw a grey title when labels are hidden.
 */
package com.sc.wattconfig.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sc.wattconfig.R;
import com.sc.wattconfig.WATTConfigApplication;
import com.sc.wattconfig.model.views.StatsDaily;
import com.sc.wattconfig.model.views.StatsDaily.DayInfo;
import com.sc.wattconfig.model.views.StatsHistory;
import com.sc.wattconfig.model.views.StatsHistory.HistoryRecord;
import com.sc.wattconfig.ui.ChartsUtils.PhaseDataPoint;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import junit.framework.Assert;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.chart.XYChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.achartengine.tools.PanListener;

public class ChartsActivity extends Activity {

	/**
	 * Passed by the caller as the serializable "mode" extra; selects which builder onCreate runs.
	 */
	public static enum Mode {
		DAY, WEEK, MONTH, YEAR;
	}

	/**
	 * Applied to renderers before their views are created, so one x range, pan limit and label set
	 * can be shared by every chart it is given.
	 */
	private interface ChartRendererSetup {
		void setup(XYMultipleSeriesRenderer... renderers);
	}

	/**
	 * Vertical host for the chart views or rows added by the builders.
	 */
	private LinearLayout container;
	private LinearLayout bar;
	private Mode mode;
	/**
	 * Index handed to statsDaily.getDayStats; only day mode reads it.
	 */
	private int currentDay;
	private StatsDaily statsDaily;
	private StatsHistory statsHistory;
	private DateFormat dateFormat;
	/**
	 * First element of Util.getDisplaySize, used by getViewMaxX to estimate how many bar columns
	 * fit on screen.
	 */
	private int displayWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which Android enforces by
		// throwing if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup mainLayout = (ViewGroup) inflater.inflate(
				R.layout.activity_charts, null);
		setContentView(mainLayout);
		container = (LinearLayout) mainLayout.findViewById(R.id.chartContainer);
		bar = (LinearLayout) mainLayout.findViewById(R.id.barLegend);
		// The caller must supply this extra, because the switch below dereferences mode.
		mode = (Mode) getIntent().getSerializableExtra("mode");
		// Defaults to 0 when the intent carries no "day" extra.
		currentDay = getIntent().getIntExtra("day", 0);
		statsDaily = (StatsDaily) WATTConfigApplication.getModel().getDataView(
				StatsDaily.class);
		statsHistory = (StatsHistory) WATTConfigApplication.getModel()
				.getDataView(StatsHistory.class);
		// Short date format following the user's locale and settings; used for day labels.
		dateFormat = android.text.format.DateFormat.getDateFormat(this);
		displayWidth = Util.getDisplaySize(this)[0];

		buildLegendBar();

		switch (mode) {
		case DAY:
			buildDayCharts();
			break;
		case WEEK:
			buildWeekCharts();
			break;
		case MONTH:
			buildMonthCharts();
			break;
		case YEAR:
			buildYearCharts();
			break;
		// Not reached for the four current constants; Assert.fail throws if a new mode is added
		// without a builder.
		default:
			Assert.fail();
		}
	}

	/**
	 * Adds one coloured TextView per series to the legend bar; titles and colors are paired by
	 * index and both hold five entries, matching the loop bound.
	 */
	private void buildLegendBar() {
		int[] titles = new int[] { R.string.diStatsProduction,
				R.string.diStatsSurplus, R.string.diStatsConsumptionSelf,
				R.string.diStatsConsumptionNT, R.string.diStatsConsumptionLT };
		int[] colors = new int[] { ChartsUtils.PRODUCED_COLOR,
				ChartsUtils.SURPLUS_COLOR, ChartsUtils.CONS_SELF_COLOR,
				ChartsUtils.CONS_NT_COLOR, ChartsUtils.CONS_LT_COLOR };

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(10, 1, 10, 1);
		for (int i = 0; i < 5; i++) {
			int col = colors[i];
			String title = getString(titles[i]);

			// The shared string resources may end with a colon, which a legend item drops, so
			// "Production:" becomes "Production".
			if (title.endsWith(":")) {
				title = title.substring(0, title.length() - 1);
			}
			TextView item = new TextView(this);
			item.setText(title);
			item.setTextColor(col);
			ColorDrawable colorIcon = new ColorDrawable(col);
			// setCompoundDrawables draws a drawable only if its bounds are set, so the swatch gets
			// a square two pixels smaller than the text size.
			colorIcon
					.setBounds(0, 0, (int) item.getTextSize() - 2,
							(int) (item.getTextSize() - 2));
			item.setCompoundDrawables(colorIcon, null, null, null);
			item.setCompoundDrawablePadding(8);
			// Every item shares weight 1, so the five items split the bar width equally.
			bar.addView(item, params);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Builds both datasets from the same records, sizes each renderer's y axis from its own
	 * dataset maximum, then lets rendererSetup apply the shared x configuration before the views
	 * are created, so the first draw already uses it.
	 */
	private void buildSharedProdConsCharts(HistoryRecord[] records,
			final ChartRendererSetup rendererSetup) {
		final XYMultipleSeriesDataset prodDataset = ChartsUtils
				.createProductionDataset(records);
		final XYMultipleSeriesDataset consDataset = ChartsUtils
				.createConsumptionDataset(records);

		final XYMultipleSeriesRenderer prodRenderer = ChartsUtils
				.createProductionRenderer(
						getString(R.string.diStatsProduction),
						ChartsUtils.getMaxDatasetValue(prodDataset));
		final XYMultipleSeriesRenderer consRenderer = ChartsUtils
				.createConsumptionRenderer(
						getString(R.string.diStatsConsumption),
						ChartsUtils.getMaxDatasetValue(consDataset));

		rendererSetup.setup(prodRenderer, consRenderer);

		final GraphicalView prodChart = LocalChartFactory.getBarChartView(this,
				prodDataset, prodRenderer, BarChart.Type.DEFAULT);
		final GraphicalView consChart = LocalChartFactory.getBarChartView(this,
				consDataset, consRenderer, BarChart.Type.DEFAULT);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		container.addView(prodChart, barParams);
		container.addView(consChart, barParams);

		// Panning either chart copies its visible x range onto the other, so both always show the
		// same records.
		prodChart.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				syncPanning(prodChart, consChart);
			}
		});
		consChart.addPanListener(new PanListener() {
			@Override
			public void panApplied() {
				syncPanning(consChart, prodChart);
			}
		});

		prodChart.repaint();
		consChart.repaint();
	}

	/**
	 * Copies only the x-axis min and max, leaving the destination's y scale alone; the casts hold
	 * because both views wrap LocalBarChart instances.
	 */
	protected void syncPanning(GraphicalView srcChart, GraphicalView dstChart) {
		XYMultipleSeriesRenderer srcRenderer = ((XYChart) srcChart.getChart())
				.getRenderer();
		XYMultipleSeriesRenderer dstRenderer = ((XYChart) dstChart.getChart())
				.getRenderer();

		dstRenderer.setXAxisMin(srcRenderer.getXAxisMin());
		dstRenderer.setXAxisMax(srcRenderer.getXAxisMax());

		dstChart.repaint();
	}

	/**
	 * Label i is the date i+1 days before now, so for dayCount 3 the labels are yesterday, the day
	 * before and three days ago; x indexes therefore run backwards in time.
	 */
	private String[] generateDayLabels(int dayCount) {
		String[] labels = new String[dayCount];
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);

		for (int i = 0; i < dayCount; i++) {
			Date date = cal.getTime();
			labels[i] = dateFormat.format(date);
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return labels;
	}

	/**
	 * Starts at the month containing yesterday and steps back one month per label; Calendar.MONTH
	 * is zero-based, hence the +1, so month index 2 of year Y prints as "3/Y".
	 */
	private String[] generateMonthLabels(int dayCount) {
		String[] labels = new String[dayCount];
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_MONTH, -1);

		for (int i = 0; i < dayCount; i++) {
			labels[i] = String.format("%d/%d", cal.get(Calendar.MONTH) + 1,
					cal.get(Calendar.YEAR));
			cal.add(Calendar.MONTH, -1);
		}
		return labels;
	}

	/**
	 * Converts screen width into a visible x range: width over label width gives columns, divided
	 * by the bars drawn per x unit (5 combined, 3 otherwise). Example: width 1200 with short
	 * labels gives 20 columns, 20 / 5 = 4.0, and min(4.0, 6.5) shows about four days, the rest
	 * reached by panning.
	 */
	private double getViewMaxX(double chartMaxX, boolean combined,
			boolean longerLabels) {
		int colCount = combined ? 5 : 3;
		double maxLabelWidth = longerLabels ? 75 : 60;
		double colsInView = displayWidth / maxLabelWidth;
		double maxX = colsInView / colCount;
		return Math.min(maxX, chartMaxX);
	}

	private void buildWeekCharts() {
		XYMultipleSeriesDataset dataset = ChartsUtils
				.createCombinedDataset(statsDaily);
		XYMultipleSeriesRenderer renderer = ChartsUtils
				.createCombinedRenderer(getString(R.string.diStatsWeekChart),
						ChartsUtils.getMaxDatasetValue(dataset));
		// Label count follows the first series, so each x index gets one date label.
		String[] labels = generateDayLabels(dataset.getSeries()[0]
				.getItemCount());
		// Seven days occupy indexes 0 to 6; the extra half unit lets the range end half a unit
		// past the last index.
		double maxX = 6.5;
		ChartRendererSetup rs = new ChartRendererSetupImpl(maxX, getViewMaxX(
				maxX, true, false), labels);
		rs.setup(renderer);
		GraphicalView chart = LocalChartFactory.getBarChartView(this, dataset,
				renderer, BarChart.Type.DEFAULT);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		container.addView(chart, barParams);
		chart.repaint();
	}

	private void buildYearCharts() {
		HistoryRecord[] records = statsHistory.getYearRecords();
		String[] labels = generateMonthLabels(records.length);
		// Range ends half a unit past the last index, for example 11.5 for twelve records; the
		// wider label estimate is used for "M/YYYY" labels.
		double maxX = records.length - 0.5;
		ChartRendererSetup rs = new ChartRendererSetupImpl(maxX, getViewMaxX(
				maxX, false, true), labels);
		buildSharedProdConsCharts(records, rs);
	}

	private void buildMonthCharts() {
		HistoryRecord[] records = statsHistory.getMonthRecords();
		String[] labels = generateDayLabels(records.length);
		double maxX = records.length - 0.5;
		ChartRendererSetup rs = new ChartRendererSetupImpl(maxX, getViewMaxX(
				maxX, false, false), labels);
		buildSharedProdConsCharts(records, rs);
	}

	/**
	 * Expects four phases: titles has four entries, and the hard-coded layout puts index 3 (titled
	 * as the sum) and index 0 in the first row and indexes 1 and 2 in the second.
	 */
	private void buildDayCharts() {
		int[] titles = new int[] { R.string.diStatsConsumptionL1,
				R.string.diStatsConsumptionL2, R.string.diStatsConsumptionL3,
				R.string.diStatsConsumptionSum };

		// One renderer is shared by all four bar charts, so the y maximum set after the data is
		// loaded applies to each of them.
		XYMultipleSeriesRenderer barRenderer = ChartsUtils
				.createDailyBarChartRenderer(true,
						getString(R.string.diStatsProduction), 25);

		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);
		rowParams.setMargins(0, 2, 0, 4);
		// Zero widths with weights 1 and 0.25 make each pie 40 percent and each bar 10 percent of
		// a row holding two pairs.
		LinearLayout.LayoutParams pieParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, 0.25f);
		barParams.setMargins(0, 0, 0, 8);
		LinearLayout row1 = new LinearLayout(this);
		LinearLayout row2 = new LinearLayout(this);
		container.addView(row1, rowParams);
		container.addView(row2, rowParams);

		PhaseDataPoint[] datasets = new PhaseDataPoint[StatsDaily.PHASE_INFO_COUNT];
		GraphicalView[] pieCharts = new GraphicalView[StatsDaily.PHASE_INFO_COUNT];
		GraphicalView[] barCharts = new GraphicalView[StatsDaily.PHASE_INFO_COUNT];
		for (int i = 0; i < StatsDaily.PHASE_INFO_COUNT; i++) {
			// Each view is bound to its PhaseDataPoint's datasets while they are still empty;
			// updateDayCharts fills them later and the repaint loop then shows the data.
			datasets[i] = new PhaseDataPoint();
			pieCharts[i] = LocalChartFactory.getPieChartView(this,
					datasets[i].getConsumptionDataset(),
					ChartsUtils.createPieRenderer(getString(titles[i])));
			barCharts[i] = LocalChartFactory.getBarChartView(this,
					datasets[i].getProductionDataset(), barRenderer,
					BarChart.Type.DEFAULT);
		}
		row1.addView(pieCharts[3], pieParams);
		row1.addView(barCharts[3], barParams);
		row1.addView(pieCharts[0], pieParams);
		row1.addView(barCharts[0], barParams);
		row2.addView(pieCharts[1], pieParams);
		row2.addView(barCharts[1], barParams);
		row2.addView(pieCharts[2], pieParams);
		row2.addView(barCharts[2], barParams);

		DayInfo day = statsDaily.getDayStats(currentDay);
		ChartsUtils.updateDayCharts(day, datasets, true);
		// Sets the shared y maximum to 1.33 times the combined-phase production, leaving headroom
		// above the bars; production 3.0 gives 3.99.
		barRenderer.setYAxisMax(day.getPhase(StatsDaily.COMBINED_PHASES_INDEX).getProduction() * 1.33);
		for (int i = 0; i < StatsDaily.PHASE_INFO_COUNT; i++) {
			pieCharts[i].repaint();
			barCharts[i].repaint();
		}
	}

	/**
	 * Holds the pan limit maxX, the initial right edge maxViewX and the labels placed at x = 0, 1,
	 * 2 and onward.
	 */
	private class ChartRendererSetupImpl implements ChartRendererSetup {

		private double maxX;
		private double maxViewX;
		private String[] labels;

		public ChartRendererSetupImpl(double maxX, double maxViewX,
				String[] labels) {
			this.maxX = maxX;
			this.maxViewX = maxViewX;
			this.labels = labels;
		}

		@Override
		public void setup(XYMultipleSeriesRenderer... renderers) {
			for (XYMultipleSeriesRenderer ren : renderers) {
				ren.setXAxisMax(maxViewX);
				// achartengine reads pan limits as min x, max x, min y, max y; x may pan from the
				// renderer's current minimum up to maxX.
				ren.setPanLimits(new double[] { ren.getXAxisMin(), maxX, 0, 0 });
				for (int i = 0; i < labels.length; i++) {
					// Label i sits at x = i, matching the order produced by generateDayLabels and
					// generateMonthLabels.
					ren.addXTextLabel(i, labels[i]);
				}
			}
		}
	}

	/**
	 * Overrides the base bar chart to add the possibility to draw the chart
	 * title in place of chart labels (otherwise disabled).
	 */
	private static class LocalBarChart extends BarChart {

		public LocalBarChart(XYMultipleSeriesDataset dataset,
				XYMultipleSeriesRenderer renderer, Type type) {
			super(dataset, renderer, type);
		}

		/**
		 * points holds x,y pairs, hence the step of 2 and the index startIndex + i/2.
		 */
		@Override
		protected void drawChartValuesText(Canvas canvas, XYSeries series,
				XYSeriesRenderer renderer, Paint paint, List<Float> points,
				int seriesIndex, int startIndex) {
			// draw chart values centered above each bar
			int seriesNr = mDataset.getSeriesCount();
			int length = points.size();
			float halfDiffX = getHalfDiffX(points, length, seriesNr);
			paint.setTextAlign(Align.LEFT);
			for (int i = 0; i < length; i += 2) {
				int index = startIndex + i / 2;
				double value = series.getY(index);
				if (!isNullValue(value)) {
					float x = points.get(i);
					float y = points.get(i + 1) - renderer.getChartValuesSpacing();
					// Left edge of this series' bar within its group of seriesNr bars, each
					// 2*halfDiffX wide. With seriesNr 3, halfDiffX 10 and seriesIndex 1, startX is
					// x - 30 + 20 = x - 10, bw is 20 and the label centres on x.
					float startX = x - seriesNr * halfDiffX + seriesIndex * 2
							* halfDiffX;
					float bw = 2 * halfDiffX;
					String label = getLabel(renderer.getChartValuesFormat(),
							value);
					float tw = paint.measureText(label);
					// Text is left-aligned, so subtracting half its measured width centres it over
					// the bar.
					canvas.drawText(label, Math.round(bw / 2 + startX - tw / 2),
							Math.round(y), paint);
				}
			}
		}

		@Override
		public void draw(Canvas canvas, int x, int y, int width, int height,
				Paint paint) {
			// The title is drawn after the base chart so it sits on top of the plot; its baseline
			// lies one title text size below the top edge.
			super.draw(canvas, x, y, width, height, paint);

			String title = mRenderer.getChartTitle();

			if (!mRenderer.isShowLabels() && !TextUtils.isEmpty(title)) {
				paint.setColor(Color.LTGRAY);
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(mRenderer.getChartTitleTextSize());
				canvas.drawText(title, x + width / 2, y
						+ mRenderer.getChartTitleTextSize(), paint);
			}
		}
	}

	/** Creates chart views backed by the local chart subclasses. */
	private static class LocalChartFactory {
		/**
		 * Mirrors ChartFactory's bar chart helper, validating the inputs the same way, but creates
		 * a LocalBarChart so the title override applies.
		 */
		public static final GraphicalView getBarChartView(Context context,
				XYMultipleSeriesDataset dataset,
				XYMultipleSeriesRenderer renderer, BarChart.Type type) {
			ChartFactory.checkParameters(dataset, renderer);
			XYChart chart = new LocalBarChart(dataset, renderer, type);
			return new GraphicalView(context, chart);
		}

		public static final GraphicalView getPieChartView(Context context,
				CategorySeries dataset, DefaultRenderer renderer) {
			ChartFactory.checkParameters(dataset, renderer);
			PieChart chart = new LocalPieChart(dataset, renderer);
			return new GraphicalView(context, chart);
		}
	}

	/**
	 * Pie chart that draws its title after the pie, and only when labels are
	 * hidden.
	 */
	private static class LocalPieChart extends PieChart {

		public LocalPieChart(CategorySeries dataset, DefaultRenderer renderer) {
			super(dataset, renderer);
		}

		/**
		 * Reimplements the pie drawing: the top edge is lowered by the title text size, the bottom
		 * is reduced by the legend size computed from a fifth of the height, and the radius is
		 * 0.35 of the smaller side times the renderer scale.
		 */
		@Override
		public void draw(Canvas canvas, int x, int y, int width, int height,
				Paint paint) {
			paint.setAntiAlias(mRenderer.isAntialiasing());
			paint.setStyle(Style.FILL);
			paint.setTextSize(mRenderer.getLabelsTextSize());
			int legendSize = getLegendSize(mRenderer, height / 5, 0.0F);
			int left = x;
			int top = (int) (y + mRenderer.getChartTitleTextSize());
			int right = x + width;
			int bottom = y + height - legendSize;

			int sLength = mDataset.getItemCount();
			double total = 0;
			String[] titles = new String[sLength];
			for (int i = 0; i < sLength; i++) {
				total += mDataset.getValue(i);
				titles[i] = mDataset.getCategory(i);
			}

			drawBackground(mRenderer, canvas, x, y, width, height, paint, false,
					DefaultRenderer.NO_COLOR);

			float currentAngle = mRenderer.getStartAngle();
			int mRadius = Math.min(Math.abs(right - left),
					Math.abs(bottom - top));
			int radius = (int) (mRadius * 0.35 * mRenderer.getScale());
			// Integer.MAX_VALUE marks an unset centre, so the centre is computed on the first draw
			// and reused on later ones.
			if (mCenterX == Integer.MAX_VALUE) {
				mCenterX = (right + left) / 2;
			}
			if (mCenterY == Integer.MAX_VALUE) {
				mCenterY = (bottom + top) / 2;
			}
			mPieMapper.setDimensions(radius, mCenterX, mCenterY);
			// Pie mapper segments are rebuilt only when their count no longer matches the item
			// count.
			boolean loadPieCfg = !mPieMapper.areAllSegmentPresent(sLength);
			if (loadPieCfg) {
				mPieMapper.clearPieSegments();
			}
			float shortRadius = radius * 0.9f;
			float longRadius = radius * 1.1f;
			RectF oval = new RectF(mCenterX - radius, mCenterY - radius,
					mCenterX + radius, mCenterY + radius);
			for (int i = 0; i < sLength; i++) {
				SimpleSeriesRenderer seriesRenderer = mRenderer
						.getSeriesRendererAt(i);
				if (seriesRenderer.isGradientEnabled()) {
					RadialGradient grad = new RadialGradient(
							mCenterX,
							mCenterY,
							longRadius,
							seriesRenderer.getGradientStartColor(),
							seriesRenderer.getGradientStopColor(),
							TileMode.MIRROR);
					paint.setShader(grad);
				} else {
					paint.setColor(seriesRenderer.getColor());
				}
				float value = (float) mDataset.getValue(i);
				// Each slice's share of 360 degrees; values 30 and 10 give a total of 40 and
				// angles of 270 and 90.
				float angle = (float) (value / total * 360);
				canvas.drawArc(oval, currentAngle, angle, true, paint);

				paint.setColor(seriesRenderer.getColor());
				// Clears any gradient shader and restores the plain series colour so the label and
				// the next slice start clean.
				paint.setShader(null);

				if (mRenderer.isDisplayValues()) {
					String label = getLabel(mRenderer.getSeriesRendererAt(i)
							.getChartValuesFormat(), mDataset.getValue(i));
					// Values formatted as "0" get no label, so empty slices stay unlabelled.
					if (!label.equals("0")) {
						drawLabel(canvas, label, mRenderer, mCenterX, mCenterY,
								shortRadius, longRadius, currentAngle, angle,
								left, right, seriesRenderer.getColor(), paint);
					}
				}
				if (loadPieCfg) {
					mPieMapper.addPieSegment(i, value, currentAngle, angle);
				}
				currentAngle += angle;
			}
			drawTitle(canvas, x, y, width, paint);
		}

		@Override
		public void drawTitle(Canvas canvas, int x, int y, int width,
				Paint paint) {
			String title = mRenderer.getChartTitle();

			if (!mRenderer.isShowLabels() && !TextUtils.isEmpty(title)) {
				paint.setColor(Color.LTGRAY);
				paint.setTextAlign(Align.CENTER);
				paint.setTextSize(mRenderer.getChartTitleTextSize());
				canvas.drawText(title, x + width / 2, y
						+ mRenderer.getChartTitleTextSize(), paint);
			}
		}

		/** Draws a slice label beside the pie, fitted to the available width. */
		protected void drawLabel(Canvas canvas, String labelText,
				DefaultRenderer renderer, int centerX, int centerY,
				float shortRadius, float longRadius, float currentAngle,
				float angle, int left, int right, int color, Paint paint) {
			paint.setColor(color);
			// Converts the slice's middle angle so that sin gives the horizontal and cos the
			// vertical offset; a middle angle of 0 yields sin 1 and cos 0, placing the label right
			// of centre at longRadius.
			double rAngle = Math.toRadians(90 - (angle / 2 + currentAngle));
			double sinValue = Math.sin(rAngle);
			double cosValue = Math.cos(rAngle);
			float x11 = centerX + (float) (shortRadius * sinValue);
			float x12 = centerX + (float) (longRadius * sinValue);
			int y1 = Math.round(centerY + (float) (longRadius * cosValue));
			int x1 = Math.round(x11);
			int x2 = Math.round(x12);
			float size = renderer.getLabelsTextSize();
			float extra = Math.max(size / 2, 8);
			paint.setTextAlign(Align.LEFT);

			// When the inner point lies right of the outer one the slice faces left, so the text
			// is right-aligned and the gap is applied leftwards.
			if (x1 > x2) {
				extra = -extra;
				paint.setTextAlign(Align.RIGHT);
			}
			float xLabel = x2 + extra;
			float yLabel = y1;
			// Available width runs from the label to the chart edge on the side it faces;
			// getFitText shortens the text to it.
			float width = right - xLabel;
			if (x1 > x2) {
				width = xLabel - left;
			}
			String fitText = getFitText(labelText, width, paint);
			// Labels below the centre move down by a third of the text size.
			if (yLabel > centerY) {
				yLabel += size / 3;
			}
			canvas.drawText(fitText, xLabel, yLabel, paint);
		}
	}
}
