/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.TextUtils;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/** Slices in proportion to the values, drawn clockwise from the renderer's start angle. */
public class PieChart extends AbstractChart {
	protected CategorySeries mDataset;
	protected DefaultRenderer mRenderer;
	/** Integer.MAX_VALUE until the first draw sets the center */
	protected int mCenterX = Integer.MAX_VALUE;
	protected int mCenterY = Integer.MAX_VALUE;
	protected PieMapper mPieMapper = new PieMapper();

	public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
		mDataset = dataset;
		mRenderer = renderer;
	}

	/**
	 * Draws only the background, slices and title. Unlike AChartEngine, it draws no slice labels,
	 * values or legend, though it still keeps space for a legend at the bottom.
	 */
	@Override
	public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
		paint.setAntiAlias(mRenderer.isAntialiasing());
		paint.setStyle(Style.FILL);
		drawBackground(mRenderer, canvas, x, y, width, height, paint, false, DefaultRenderer.NO_COLOR);
		int[] margins = mRenderer.getMargins();
		int left = x + margins[1];
		int top = y + margins[0];
		int right = x + width - margins[3];
		int bottom = y + height - margins[2] - getLegendSize(mRenderer, height / 5, 0);

		int count = mDataset.getItemCount();
		double total = 0;
		for (int i = 0; i < count; i++) {
			total += mDataset.getValue(i);
		}
		int radius = (int) (Math.min(right - left, bottom - top) * 0.35 * mRenderer.getScale());
		mCenterX = (left + right) / 2;
		mCenterY = (top + bottom) / 2;
		mPieMapper.setDimensions(radius, mCenterX, mCenterY);
		mPieMapper.clearPieSegments();
		if (total > 0 && radius > 0) {
			RectF oval = new RectF(mCenterX - radius, mCenterY - radius, mCenterX + radius, mCenterY + radius);
			float angle = mRenderer.getStartAngle();
			for (int i = 0; i < count; i++) {
				float sweep = (float) (mDataset.getValue(i) / total * 360);
				paint.setColor(mRenderer.getSeriesRendererAt(i).getColor());
				canvas.drawArc(oval, angle, sweep, true, paint);
				mPieMapper.addPieSegment(i, (float) mDataset.getValue(i), angle, sweep);
				angle += sweep;
			}
		}
		drawTitle(canvas, x, y, width, paint);
	}

	public void drawTitle(Canvas canvas, int x, int y, int width, Paint paint) {
		if (mRenderer.isShowLabels() && !TextUtils.isEmpty(mRenderer.getChartTitle())) {
			paint.setColor(mRenderer.getLabelsColor());
			paint.setTextAlign(Align.CENTER);
			paint.setTextSize(mRenderer.getChartTitleTextSize());
			canvas.drawText(mRenderer.getChartTitle(), x + width / 2, y + mRenderer.getChartTitleTextSize(), paint);
		}
	}
}
