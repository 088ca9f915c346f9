/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.chart;

import java.util.ArrayList;
import java.util.List;

/** Where the slices of a drawn pie lie. */
public class PieMapper {
	private final List<float[]> segments = new ArrayList<float[]>();
	private int radius;
	private int centerX;
	private int centerY;

	public void setDimensions(int radius, int centerX, int centerY) {
		this.radius = radius;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public boolean areAllSegmentPresent(int count) {
		return segments.size() == count;
	}

	public void clearPieSegments() {
		segments.clear();
	}

	public void addPieSegment(int dataIndex, float value, float startAngle, float angle) {
		segments.add(new float[] { dataIndex, value, startAngle, angle });
	}

}
