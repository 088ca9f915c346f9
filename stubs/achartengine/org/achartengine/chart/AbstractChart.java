/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import org.achartengine.renderer.DefaultRenderer;

import java.text.NumberFormat;

/** A chart that draws itself into a rectangle of a canvas. */
public abstract class AbstractChart {

	public abstract void draw(Canvas canvas, int x, int y, int width, int height, Paint paint);

	/**
	 * Fills the rectangle with the given color when newColor is set, otherwise with the renderer's
	 * background color when the renderer applies one. NO_COLOR paints nothing.
	 */
	protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width,
			int height, Paint paint, boolean newColor, int color) {
		if (newColor || renderer.isApplyBackgroundColor()) {
			int fill = newColor ? color : renderer.getBackgroundColor();
			if (fill != DefaultRenderer.NO_COLOR) {
				paint.setColor(fill);
				paint.setStyle(Style.FILL);
				canvas.drawRect(x, y, x + width, y + height, paint);
			}
		}
	}

	/** Height kept for the legend: none when the renderer hides it. */
	protected int getLegendSize(DefaultRenderer renderer, int defaultHeight, float extraHeight) {
		return renderer.isShowLegend() ? (int) (defaultHeight + extraHeight) : 0;
	}

	/** The value through the format, or as a plain number without a needless ".0". */
	protected String getLabel(NumberFormat format, double value) {
		if (format != null) {
			return format.format(value);
		}
		return value == Math.rint(value) ? Long.toString((long) value) : Double.toString(value);
	}

	/** Missing points are NaN or Double.MAX_VALUE. */
	protected boolean isNullValue(double value) {
		return Double.isNaN(value) || value == Double.MAX_VALUE;
	}

	/** The text, shortened with "..." until it fits the width. */
	protected String getFitText(String text, float width, Paint paint) {
		String fit = text;
		int length = text.length();
		while (paint.measureText(fit) > width && length > 0) {
			length--;
			fit = text.substring(0, length) + "...";
		}
		return length == 0 ? "..." : fit;
	}
}
