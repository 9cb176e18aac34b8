// Stand-in for AChartEngine (org.achartengine), which no registry here serves: how a chart is drawn.
// The view uses the background, the margins, the Y range and the series renderers; the settings of
// labels, grid, legend, zoom and panning are taken and not drawn.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.ArrayList;

public class XYMultipleSeriesRenderer {

	private boolean applyBackgroundColor;
	private int backgroundColor;
	private int[] margins = { 0, 0, 0, 0 };
	private double yAxisMin;
	private double yAxisMax = 100;
	private final ArrayList<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	/** Top, left, bottom and right, in pixels. */
	public int[] getMargins() {
		return margins;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	/**
	 * This setter and every one below it ignore their arguments and keep nothing, whereas
	 * AChartEngine's renderer stores these settings and draws with them.
	 */
	public void setMarginsColor(int color) {
	}

	public void setGridColor(int color) {
	}

	public void setShowGrid(boolean show) {
	}

	public void setShowLegend(boolean show) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setYLabels(int count) {
	}

	public void setXLabels(int count) {
	}

	public void setYTitle(String title) {
	}

	public void setAntialiasing(boolean antialiasing) {
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setInScroll(boolean inScroll) {
	}

	public void setPanLimits(double[] limits) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}
}
