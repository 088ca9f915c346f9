/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint.Align;

import java.text.NumberFormat;

/** How one series (or one pie slice) is drawn. */
public class SimpleSeriesRenderer {
	private int color = Color.BLUE;
	private NumberFormat chartValuesFormat;
	private boolean displayBoundingPoints = true;
	/**
	 * The stub has no setter for these, so the gradient stays off and both colors stay 0, unlike
	 * AChartEngine, where setGradientEnabled, setGradientStart and setGradientStop change them.
	 */
	private boolean gradientEnabled;
	private int gradientStartColor;
	private int gradientStopColor;
	private boolean displayChartValues;
	private Align chartValuesTextAlign = Align.CENTER;
	private float chartValuesSpacing = 5;
	private float chartValuesTextSize = 10;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public NumberFormat getChartValuesFormat() {
		return chartValuesFormat;
	}

	public void setChartValuesFormat(NumberFormat format) {
		chartValuesFormat = format;
	}

	public void setDisplayBoundingPoints(boolean display) {
		displayBoundingPoints = display;
	}

	public boolean isGradientEnabled() {
		return gradientEnabled;
	}

	public int getGradientStartColor() {
		return gradientStartColor;
	}

	public int getGradientStopColor() {
		return gradientStopColor;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	public Align getChartValuesTextAlign() {
		return chartValuesTextAlign;
	}

	public void setChartValuesTextAlign(Align align) {
		chartValuesTextAlign = align;
	}

	public float getChartValuesSpacing() {
		return chartValuesSpacing;
	}

	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}
}
