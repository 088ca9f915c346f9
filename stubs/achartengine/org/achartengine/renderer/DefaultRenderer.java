/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** Settings of a whole chart, with one series renderer per series or slice. */
public class DefaultRenderer {
	/** A color argument meaning "no color": nothing is painted with it. */
	public static final int NO_COLOR = 0;

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private float labelsTextSize = 10;
	private int labelsColor = Color.LTGRAY;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private boolean showLabels = true;
	private boolean showLegend = true;
	private boolean showAxes = true;
	private boolean showGrid;
	private boolean showTickMarks = true;
	private boolean displayValues;
	private boolean antialiasing = true;
	private boolean clickEnabled;
	private boolean panEnabled = true;
	private float scale = 1;
	private float startAngle;
	private int[] margins = new int[] { 20, 30, 10, 20 };

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitle(String title) {
		chartTitle = title;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowLabels(boolean show) {
		showLabels = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public void setShowAxes(boolean show) {
		showAxes = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setShowTickMarks(boolean show) {
		showTickMarks = show;
	}

	public boolean isDisplayValues() {
		return displayValues;
	}

	public void setDisplayValues(boolean display) {
		displayValues = display;
	}

	public boolean isAntialiasing() {
		return antialiasing;
	}

	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	/**
	 * Stored without a getter, so nothing in these charts reacts to it; AChartEngine's renderer
	 * also returns it through isClickEnabled.
	 */
	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public boolean isPanEnabled() {
		return panEnabled;
	}

	public void setPanEnabled(boolean enabled) {
		panEnabled = enabled;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float angle) {
		startAngle = angle;
	}

	/** top, left, bottom, right, in pixels */
	public int[] getMargins() {
		return margins;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}
}
