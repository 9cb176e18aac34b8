// Stand-in for AChartEngine (org.achartengine), which no registry here serves: how one series is drawn.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {

	private int color = 0xff0000ff;
	private float lineWidth = 1;
	private boolean fillBelowLine;
	private int fillBelowLineColor;

	public int getColor() {
		return color;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public boolean isFillBelowLine() {
		return fillBelowLine;
	}

	public int getFillBelowLineColor() {
		return fillBelowLineColor;
	}

	/**
	 * The style is ignored here, while AChartEngine keeps it and returns it from getPointStyle.
	 */
	public void setPointStyle(PointStyle style) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setFillBelowLine(boolean fill) {
		this.fillBelowLine = fill;
	}

	public void setFillBelowLineColor(int color) {
		this.fillBelowLineColor = color;
	}
}
