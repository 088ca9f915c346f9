/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Points (x, y) in the order they were added. */
public class XYSeries {
	private final List<double[]> points = new ArrayList<double[]>();

	public XYSeries(String title) {
	}

	public synchronized void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public synchronized void clear() {
		points.clear();
	}

	public synchronized int getItemCount() {
		return points.size();
	}

	public synchronized double getX(int index) {
		return points.get(index)[0];
	}

	public synchronized double getY(int index) {
		return points.get(index)[1];
	}

	/** The largest y, or -Double.MAX_VALUE for an empty series. */
	public synchronized double getMaxY() {
		double max = -Double.MAX_VALUE;
		for (double[] p : points) {
			max = Math.max(max, p[1]);
		}
		return max;
	}
}
