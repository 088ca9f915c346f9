/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.chart;

import java.util.ArrayList;
import java.util.List;

/** Where the slices of a drawn pie lie, so that a point can be mapped back to its slice. */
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

	/** The data index of the slice under the point, or -1. */
	public int getSegmentAt(float x, float y) {
		double dx = x - centerX;
		double dy = y - centerY;
		if (dx * dx + dy * dy > (double) radius * radius) {
			return -1;
		}
		double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
		for (float[] s : segments) {
			double offset = ((angle - s[2]) % 360 + 360) % 360;
			if (offset < s[3]) {
				return (int) s[0];
			}
		}
		return -1;
	}
}
