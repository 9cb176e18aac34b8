// Stand-in for AChartEngine (org.achartengine), which no registry here serves: a named series of
// (time, value) points.
package org.achartengine.model;

import java.util.ArrayList;

public class TimeSeries {

	/**
	 * The title is kept but cannot be read back here, unlike AChartEngine's getTitle.
	 */
	private final String title;
	private final ArrayList<double[]> points = new ArrayList<double[]>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
