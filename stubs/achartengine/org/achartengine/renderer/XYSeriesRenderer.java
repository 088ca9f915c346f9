/* Stand-in for the AChartEngine charting library (not served by any reachable registry). */
package org.achartengine.renderer;

/** How one series of an XY chart is drawn. */
public class XYSeriesRenderer extends SimpleSeriesRenderer {
}
