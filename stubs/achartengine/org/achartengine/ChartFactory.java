/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine;

import android.content.Context;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PieChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** Builds chart views after checking that dataset and renderer belong together. */
public class ChartFactory {

	public static final GraphicalView getPieChartView(Context context, CategorySeries dataset,
			DefaultRenderer renderer) {
		checkParameters(dataset, renderer);
		return new GraphicalView(context, new PieChart(dataset, renderer));
	}

	public static final GraphicalView getBarChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, BarChart.Type type) {
		checkParameters(dataset, renderer);
		return new GraphicalView(context, new BarChart(dataset, renderer, type));
	}

	/** Every series needs its own series renderer. */
	public static void checkParameters(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getSeriesCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and should have the same number of series");
		}
	}

	/** Every slice needs its own series renderer. */
	public static void checkParameters(CategorySeries dataset, DefaultRenderer renderer) {
		if (dataset == null || renderer == null
				|| dataset.getItemCount() != renderer.getSeriesRendererCount()) {
			throw new IllegalArgumentException(
					"Dataset and renderer should be not null and the dataset number of items should be equal to the number of series renderers");
		}
	}
}
