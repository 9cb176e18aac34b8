/*
 * Builds achartengine time charts from parallel x and y lists, either placing a live chart view
 * into a given layout or drawing it into an off-screen bitmap. Both generateTimePlot forms follow
 * one path: getDataSet pairs the values into a single series, a renderer factory sets colours,
 * grid, axes and dpi-scaled text, and ChartFactory joins the two into a GraphicalView. getRenderer
 * takes the Y range, X label count and Y title from the caller, while getRendererWidget fixes the
 * Y range and label count. No state is kept between calls.
 */
package org.dorrivio.ploting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.dorrivio.layout.AndroidResolution;

public class AndroidPlot 
{
	/**
	 * Builds the chart with a caller-chosen Y range, X label count and date pattern, then empties
	 * the layout before adding the new view, so repeated calls show one chart rather than stacking
	 * them. The view gets content width and parent-filling height.
	 */
	public static void generateTimePlot(Context 			appContext,
										LinearLayout 		graphLayout, 
										ArrayList<Double> 	yValues, 
										ArrayList<Double> 	xValues, 
										String 				chartName,
										String 				lblAxisY,
										String  			XDatetimeFormat,
										int 				YAxisMin,
										int 				YAxisMax,
										int					xLabelsNum)
	{
		// Building the dataset from the x/y values
		XYMultipleSeriesDataset dataset = getDataSet(xValues, yValues, chartName);

		// Creating a renderer to customize the chart
		XYMultipleSeriesRenderer renderer = getRenderer(appContext,lblAxisY,YAxisMin,YAxisMax,xLabelsNum);
				
		GraphicalView graph = ChartFactory.getTimeChartView(appContext, dataset, renderer,XDatetimeFormat);
		graphLayout.removeAllViews();
    	graphLayout.addView(graph, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.FILL_PARENT));
	}
	
	/**
	 * Renders the chart off-screen and returns it as a bitmap instead of a view, using the
	 * fixed-range renderer and an hours:minutes X axis.
	 */
	public static Bitmap generateTimePlot(Context 				appContext,
										  ArrayList<Double> 	yValues, 
										  ArrayList<Double> 	xValues, 
										  String 				chartName,
										  String 				lblAxisY)
	{
		float dpi = AndroidResolution.getScreenDpi(appContext);
		
		// Building the dataset from the x/y values
		XYMultipleSeriesDataset dataset = getDataSet(xValues, yValues, chartName);

		// Creating a renderer to customize the chart
		XYMultipleSeriesRenderer renderer = getRendererWidget(appContext,lblAxisY);
		
		String  XDatetimeFormat = "HH:mm";
		GraphicalView graph = ChartFactory.getTimeChartView(appContext, dataset, renderer,XDatetimeFormat);
		graph.setDrawingCacheEnabled(true);
        graph.setDrawingCacheQuality(GraphicalView.DRAWING_CACHE_QUALITY_HIGH);
        graph.buildDrawingCache();
        graph.getDrawingCache();

        // The size scales with dpi before the cast: at dpi 0.75 this gives a 232 x 105 bitmap, at
        // dpi 1.5 a 465 x 210 one.
        Bitmap bmp = Bitmap.createBitmap( (int)(dpi * 310), (int)(dpi * 140), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        
        // The chart draws itself onto a canvas backed by bmp, so its pixels end up in the returned
        // bitmap without the view ever being added to a layout.
        graph.draw(canvas);
                
        return bmp;
	}
	 
	/**
	 * Pairs x and y values by index into one series. The loop follows xValues and stops once
	 * yValues runs out, so the series has as many points as the shorter list: 3 x values and 2 y
	 * values give 2 points, and surplus y values are dropped. Empty input still yields a dataset
	 * holding one empty series.
	 */
	public static XYMultipleSeriesDataset getDataSet(	  ArrayList<Double> xValues,
													  ArrayList<Double> yValues,
													  String 			seriesTitle)
	{
		XYMultipleSeriesDataset returningDataSet = new XYMultipleSeriesDataset();
		
		TimeSeries series = new TimeSeries(seriesTitle);
		int i = 0;
		for(Double value : xValues)
		{
			if(i >= yValues.size())
				break;
			
			series.add(value, yValues.get(i));
			i++;
		}
		returningDataSet.addSeries(series);
		
		return returningDataSet;
	}
	
	/**
	 * Renderer for the bitmap chart: the Y axis is fixed to 0 to 100 and three X labels are shown,
	 * with text sizes scaled by screen dpi.
	 */
	public static XYMultipleSeriesRenderer getRendererWidget(Context appContext,String lblAxisY)
	{
		float dpi = AndroidResolution.getScreenDpi(appContext);
		
		// Creating a XYMultipleSeriesRenderer to customize the whole chart
		XYMultipleSeriesRenderer returningRenderer = new XYMultipleSeriesRenderer();			
		returningRenderer.setApplyBackgroundColor(true);
		// Alpha 0 makes the background and margins fully transparent, so whatever lies behind the
		// chart shows through and only grid, labels and the filled series are drawn.
		returningRenderer.setBackgroundColor(Color.argb(0, 0, 255,
				0));
		returningRenderer.setMarginsColor(Color.argb(0, 0, 255,
				0));
		returningRenderer.setGridColor(Color.argb(119, 128,128, 128));
		returningRenderer.setShowGrid(true);
		returningRenderer.setShowLegend(false);
		returningRenderer.setAxisTitleTextSize(3.0f * dpi);
		returningRenderer.setChartTitleTextSize(3.0f * dpi);
		returningRenderer.setYLabels(5);
		returningRenderer.setXLabels(3);
		returningRenderer.setAntialiasing(true);
		returningRenderer.setYAxisMax(100);
		returningRenderer.setYAxisMin(0);
		returningRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		returningRenderer.setYLabelsColor(0, Color.WHITE);
		returningRenderer.setXLabelsColor(Color.WHITE);
		returningRenderer.setAxisTitleTextSize(12.0f * dpi);
		returningRenderer.setChartTitleTextSize(13.0f * dpi);
		returningRenderer.setLabelsTextSize(13.0f * dpi);
		returningRenderer.setLegendTextSize(10.0f * dpi);
		returningRenderer.setZoomEnabled(false);
		returningRenderer.setInScroll(false);
		// Panning is allowed on the X axis only, and the X range it can reach is limited to 0 to
		// 1000.
		returningRenderer.setPanLimits(new double[] { 0, 1000, 0, 0 });
		returningRenderer.setPanEnabled(true,false);
		
		// Creating an XYSeriesRenderer to customize the series
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setColor(Color.WHITE);
		// The area under the line is filled with an opaque blue, while the line itself is white.
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(255, 23, 123, 189));
		returningRenderer.addSeriesRenderer(renderer);
		
		return returningRenderer;
	}
	
	/**
	 * Renderer for the in-layout chart with the same colours as the widget one, but with
	 * caller-supplied Y bounds, X label count and Y title, plus dpi-scaled margins, point size and
	 * line width, and in-scroll mode turned on.
	 */
	public static XYMultipleSeriesRenderer getRenderer(Context appContext,String lblAxisY,int YAxisMin,int YAxisMax,int xLabelsNum)
	{
		float dpi = AndroidResolution.getScreenDpi(appContext);
		
		// Creating a XYMultipleSeriesRenderer to customize the whole chart
		XYMultipleSeriesRenderer returningRenderer = new XYMultipleSeriesRenderer();			
		returningRenderer.setApplyBackgroundColor(true);
		returningRenderer.setBackgroundColor(Color.argb(0, 0, 255,
				0));
		returningRenderer.setMarginsColor(Color.argb(0, 0, 255,
				0));
		returningRenderer.setGridColor(Color.argb(119, 128,128, 128));
		returningRenderer.setShowGrid(true);
		returningRenderer.setShowLegend(false);
		returningRenderer.setAxisTitleTextSize(12.0f * dpi);
		returningRenderer.setChartTitleTextSize(13.0f * dpi);
		returningRenderer.setLabelsTextSize(11.0f * dpi);
		returningRenderer.setLegendTextSize(10.0f * dpi);
		// Margins run top, left, bottom, right; at dpi 1.5 they become 19, 49, 15 and 9 pixels,
		// because each product is truncated by the int cast.
		returningRenderer.setMargins(new int[] {(int)(13.0f * dpi),(int)(33.0f * dpi),(int)(10.0f * dpi),(int)(6.0f * dpi)});
		returningRenderer.setPointSize(3.0f * dpi);
		returningRenderer.setYLabels(5);
		returningRenderer.setXLabels(xLabelsNum);
		returningRenderer.setYTitle(lblAxisY);
		returningRenderer.setAntialiasing(true);
		returningRenderer.setYAxisMax(YAxisMax);
		returningRenderer.setYAxisMin(YAxisMin);
		returningRenderer.setYLabelsAlign(Paint.Align.RIGHT, 0);
		returningRenderer.setYLabelsColor(0, Color.WHITE);
		returningRenderer.setXLabelsColor(Color.WHITE);
		returningRenderer.setZoomEnabled(false);
		returningRenderer.setInScroll(true);
		returningRenderer.setPanLimits(new double[] { 0, 1000, 0, 0 });
		returningRenderer.setPanEnabled(true,false);
		
		// Creating an XYSeriesRenderer to customize the series
		XYSeriesRenderer renderer = new XYSeriesRenderer();
		renderer.setPointStyle(PointStyle.POINT);
		renderer.setColor(Color.WHITE);
		renderer.setLineWidth(2.0f*dpi);
		renderer.setFillBelowLine(true);
		renderer.setFillBelowLineColor(Color.argb(255, 23, 123, 189));
		returningRenderer.addSeriesRenderer(renderer);
		
		return returningRenderer;
	} 
	
}
