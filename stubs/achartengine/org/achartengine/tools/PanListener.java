/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.tools;

/** Told when the user has panned a chart. */
public interface PanListener {
	void panApplied();
}
