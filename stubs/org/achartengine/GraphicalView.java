// Stand-in for AChartEngine (org.achartengine), which no registry here serves: a plain chart view
// that draws each series as a line, its time on X from the first to the last point and its value
// on Y within the renderer's range, filled below where the series renderer asks for it.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getBackgroundColor());
		}
		int[] margins = renderer.getMargins();
		float left = margins[1];
		float top = margins[0];
		float width = getWidth() - margins[1] - margins[3];
		float height = getHeight() - margins[0] - margins[2];
		double yRange = renderer.getYAxisMax() - renderer.getYAxisMin();
		// Unlike AChartEngine, which draws axes, labels, grid and legend as the renderer asks,
		// this stub draws only the series lines and fills.
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			TimeSeries series = dataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(s);
			int count = series.getItemCount();
			if (count < 2 || yRange == 0) {
				continue;
			}
			double minX = Math.min(series.getX(0), series.getX(count - 1));
			double xRange = Math.max(series.getX(0), series.getX(count - 1)) - minX;
			Path line = new Path();
			float[] xs = new float[count];
			for (int i = 0; i < count; i++) {
				xs[i] = left + (float) (xRange == 0 ? 0 : (series.getX(i) - minX) / xRange * width);
				double value = Math.max(renderer.getYAxisMin(), Math.min(renderer.getYAxisMax(), series.getY(i)));
				float y = top + height - (float) ((value - renderer.getYAxisMin()) / yRange * height);
				if (i == 0) {
					line.moveTo(xs[i], y);
				} else {
					line.lineTo(xs[i], y);
				}
			}
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (seriesRenderer.isFillBelowLine()) {
				Path fill = new Path(line);
				fill.lineTo(xs[count - 1], top + height);
				fill.lineTo(xs[0], top + height);
				fill.close();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(seriesRenderer.getFillBelowLineColor());
				canvas.drawPath(fill, paint);
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(seriesRenderer.getColor());
			paint.setStrokeWidth(seriesRenderer.getLineWidth());
			canvas.drawPath(line, paint);
		}
	}
}
