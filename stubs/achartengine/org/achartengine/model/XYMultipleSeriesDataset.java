/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** The series of one XY chart; series i is drawn with series renderer i. */
public class XYMultipleSeriesDataset {
	private final List<XYSeries> series = new ArrayList<XYSeries>();

	public synchronized void addSeries(XYSeries s) {
		series.add(s);
	}

	public synchronized XYSeries[] getSeries() {
		return series.toArray(new XYSeries[series.size()]);
	}

	public synchronized XYSeries getSeriesAt(int index) {
		return series.get(index);
	}

	public synchronized int getSeriesCount() {
		return series.size();
	}
}
