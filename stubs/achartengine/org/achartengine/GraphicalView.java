/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.AbstractChart;
import org.achartengine.chart.XYChart;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws its chart. Dragging an XY chart sideways pans its x range, within the
 * renderer's pan limits, and tells the pan listeners.
 */
public class GraphicalView extends View {
	private final AbstractChart chart;
	private final Paint paint = new Paint();
	private final List<PanListener> panListeners = new ArrayList<PanListener>();
	private float lastX;

	public GraphicalView(Context context, AbstractChart chart) {
		super(context);
		this.chart = chart;
	}

	public AbstractChart getChart() {
		return chart;
	}

	public void repaint() {
		postInvalidate();
	}

	public void addPanListener(PanListener listener) {
		panListeners.add(listener);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		chart.draw(canvas, 0, 0, getWidth(), getHeight(), paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(chart instanceof XYChart)) {
			return super.onTouchEvent(event);
		}
		XYMultipleSeriesRenderer renderer = ((XYChart) chart).getRenderer();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && renderer.isPanXEnabled() && getWidth() > 0) {
			pan(renderer, (lastX - event.getX()) / getWidth());
			lastX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	/** Moves the x range by share times its width, kept inside the pan limits. */
	private void pan(XYMultipleSeriesRenderer renderer, float share) {
		double min = renderer.getXAxisMin();
		double max = renderer.getXAxisMax();
		double shift = (max - min) * share;
		double[] limits = renderer.getPanLimits();
		if (limits != null) {
			shift = Math.max(shift, limits[0] - min);
			shift = Math.min(shift, limits[1] - max);
		}
		if (shift != 0 && !Double.isNaN(shift)) {
			renderer.setXAxisMin(min + shift);
			renderer.setXAxisMax(max + shift);
			for (PanListener listener : panListeners) {
				listener.panApplied();
			}
			repaint();
		}
	}
}
