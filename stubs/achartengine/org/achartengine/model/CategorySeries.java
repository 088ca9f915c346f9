/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/** Named values, one per category, as a pie chart shows them. */
public class CategorySeries {
	private final List<String> categories = new ArrayList<String>();
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
	}

	public synchronized void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public synchronized void clear() {
		categories.clear();
		values.clear();
	}

	public synchronized int getItemCount() {
		return values.size();
	}

	public synchronized double getValue(int index) {
		return values.get(index);
	}

	public synchronized String getCategory(int index) {
		return categories.get(index);
	}
}
