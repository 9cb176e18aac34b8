// Stand-in for AChartEngine (org.achartengine), which no registry here serves: makes the chart view.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {

	public static GraphicalView getTimeChartView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer, String format) {
		// Ignores format, AChartEngine's date label pattern.
		return new GraphicalView(context, dataset, renderer);
	}
}
