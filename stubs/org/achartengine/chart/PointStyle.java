// Stand-in for AChartEngine (org.achartengine), which no registry here serves: how points are marked.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only POINT exists here, while AChartEngine's PointStyle also has CIRCLE, SQUARE and others.
	 */
	POINT
}
