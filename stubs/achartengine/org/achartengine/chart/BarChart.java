/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Bars side by side: at each x, one bar per series, scaled to the renderer's axis range (a range
 * that is not set is taken from the data).
 */
public class BarChart extends XYChart {

	/**
	 * Only DEFAULT exists here, and the constructor ignores the type. AChartEngine also offers
	 * STACKED, which draws the series on top of each other instead of side by side.
	 */
	public enum Type {
		DEFAULT
	}

	public BarChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, Type type) {
		super(dataset, renderer);
	}

	/**
	 * Draws only the background, bars, optional values, x text labels, title and axis lines.
	 * Unlike AChartEngine, it draws no y labels, grid or legend.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		int[] margins = mRenderer.getMargins();
		int left = x + margins[1];
		int top = y + margins[0];
		int right = x + width - margins[3];
		int bottom = y + height - margins[2];
		drawBackground(mRenderer, canvas, x, y, width, height, paint, false, 0);
		if (right <= left || bottom <= top) {
			return;
		}

		double[] range = getRange();
		double xScale = (right - left) / (range[1] - range[0]);
		double yScale = (bottom - top) / (range[3] - range[2]);
		int seriesNr = mDataset.getSeriesCount();
		paint.setAntiAlias(mRenderer.isAntialiasing());

		for (int s = 0; s < seriesNr; s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = mRenderer.getSeriesRendererAt(s);
			List<Float> points = new ArrayList<Float>();
			for (int i = 0; i < series.getItemCount(); i++) {
				points.add((float) (left + (series.getX(i) - range[0]) * xScale));
				points.add((float) (bottom - (series.getY(i) - range[2]) * yScale));
			}
			float halfDiffX = getHalfDiffX(points, points.size(), seriesNr);
			paint.setColor(seriesRenderer.getColor());
			paint.setStyle(Style.FILL);
			for (int i = 0; i < points.size(); i += 2) {
				if (isNullValue(series.getY(i / 2))) {
					continue;
				}
				float startX = points.get(i) - seriesNr * halfDiffX + s * 2 * halfDiffX;
				float barTop = Math.max(top, Math.min(bottom, points.get(i + 1)));
				canvas.drawRect(startX, barTop, startX + 2 * halfDiffX, bottom, paint);
			}
			if (seriesRenderer.isDisplayChartValues()) {
				paint.setTextSize(seriesRenderer.getChartValuesTextSize());
				drawChartValuesText(canvas, series, seriesRenderer, paint, points, s, 0);
			}
		}

		if (mRenderer.isShowLabels()) {
			paint.setColor(mRenderer.getLabelsColor());
			paint.setTextSize(mRenderer.getLabelsTextSize());
			paint.setTextAlign(Paint.Align.CENTER);
			for (Map.Entry<Double, String> label : mRenderer.getXTextLabels().entrySet()) {
				float labelX = (float) (left + (label.getKey() - range[0]) * xScale);
				if (labelX >= left && labelX <= right) {
					canvas.drawText(label.getValue(), labelX, bottom + mRenderer.getLabelsTextSize(), paint);
				}
			}
			canvas.drawText(mRenderer.getChartTitle(), x + width / 2, y + mRenderer.getChartTitleTextSize(), paint);
		}
		if (mRenderer.isShowAxes()) {
			paint.setColor(mRenderer.getLabelsColor());
			canvas.drawLine(left, bottom, right, bottom, paint);
			canvas.drawLine(left, top, left, bottom, paint);
		}
	}

	/** Draws each value above its bar. points holds x, y pairs of the series' points. */
	protected void drawChartValuesText(Canvas canvas, XYSeries series, XYSeriesRenderer renderer,
			Paint paint, List<Float> points, int seriesIndex, int startIndex) {
		paint.setColor(renderer.getColor());
		paint.setTextAlign(renderer.getChartValuesTextAlign());
		for (int i = 0; i < points.size(); i += 2) {
			double value = series.getY(startIndex + i / 2);
			if (!isNullValue(value)) {
				canvas.drawText(getLabel(renderer.getChartValuesFormat(), value), points.get(i),
						points.get(i + 1) - renderer.getChartValuesSpacing(), paint);
			}
		}
	}

	/**
	 * Half the width of one bar: the renderer's bar width when set, otherwise the distance between
	 * two points shared by the series and the spacing.
	 */
	protected float getHalfDiffX(List<Float> points, int length, int seriesNr) {
		if (mRenderer.getBarWidth() > 0) {
			return mRenderer.getBarWidth() / 2;
		}
		float diffX = length > 2 ? points.get(2) - points.get(0) : 20;
		return (float) (diffX / (2 * seriesNr * (1 + mRenderer.getBarSpacing())));
	}

	/** minX, maxX, minY, maxY from the renderer, each unset one from the data. */
	private double[] getRange() {
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
		double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (XYSeries series : mDataset.getSeries()) {
			for (int i = 0; i < series.getItemCount(); i++) {
				minX = Math.min(minX, series.getX(i));
				maxX = Math.max(maxX, series.getX(i));
				minY = Math.min(minY, series.getY(i));
				maxY = Math.max(maxY, series.getY(i));
			}
		}
		double[] range = new double[] {
				Double.isNaN(mRenderer.getXAxisMin()) ? minX - 0.5 : mRenderer.getXAxisMin(),
				Double.isNaN(mRenderer.getXAxisMax()) ? maxX + 0.5 : mRenderer.getXAxisMax(),
				Double.isNaN(mRenderer.getYAxisMin()) ? Math.min(minY, 0) : mRenderer.getYAxisMin(),
				Double.isNaN(mRenderer.getYAxisMax()) ? maxY : mRenderer.getYAxisMax() };
		if (!(range[1] > range[0])) {
			range[0] = 0;
			range[1] = 1;
		}
		if (!(range[3] > range[2])) {
			range[3] = range[2] + 1;
		}
		return range;
	}
}
