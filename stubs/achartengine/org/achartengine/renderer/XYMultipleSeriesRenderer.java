/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.renderer;

import android.graphics.Paint.Align;

import java.util.Map;
import java.util.TreeMap;

/**
 * Settings of an XY chart. An axis limit that is not set is NaN, and the chart then takes it from
 * the data.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private double barSpacing;
	private float barWidth;
	private int xLabels = 5;
	private Align yLabelsAlign = Align.CENTER;
	private boolean showCustomTextGridX;
	private boolean zoomXEnabled = true;
	private boolean zoomYEnabled = true;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private double[] panLimits;
	private int marginsColor = NO_COLOR;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();

	@Override
	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return (XYSeriesRenderer) super.getSeriesRendererAt(index);
	}

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	/** Gap between bar groups, as a share of one bar's width. */
	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public float getBarWidth() {
		return barWidth;
	}

	/** Bar width in pixels; 0 fits the bars to the space. */
	public void setBarWidth(float width) {
		barWidth = width;
	}

	/** Number of numeric x labels; 0 shows only the text labels. */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabelsAlign(Align align) {
		yLabelsAlign = align;
	}

	public void setShowCustomTextGridX(boolean show) {
		showCustomTextGridX = show;
	}

	public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
		zoomXEnabled = xEnabled;
		zoomYEnabled = yEnabled;
	}

	public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
		panXEnabled = xEnabled;
		panYEnabled = yEnabled;
	}

	@Override
	public void setPanEnabled(boolean enabled) {
		super.setPanEnabled(enabled);
		setPanEnabled(enabled, enabled);
	}

	public boolean isPanXEnabled() {
		return isPanEnabled() && panXEnabled;
	}

	/** minX, maxX, minY, maxY that panning may reach, or null for no limit */
	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public synchronized void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public synchronized Map<Double, String> getXTextLabels() {
		return new TreeMap<Double, String>(xTextLabels);
	}
}
