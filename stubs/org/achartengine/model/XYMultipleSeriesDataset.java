// Stand-in for AChartEngine (org.achartengine), which no registry here serves: the series of a chart.
package org.achartengine.model;

import java.util.ArrayList;

public class XYMultipleSeriesDataset {

	/**
	 * Only TimeSeries are held here, while AChartEngine's dataset takes any XYSeries.
	 */
	private final ArrayList<TimeSeries> series = new ArrayList<TimeSeries>();

	public void addSeries(TimeSeries timeSeries) {
		series.add(timeSeries);
	}

	public int getSeriesCount() {
		return series.size();
	}

	public TimeSeries getSeriesAt(int index) {
		return series.get(index);
	}
}
