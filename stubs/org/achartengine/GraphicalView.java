/*
 * Stand-in for the chart library, a renderer that is not rebuilt here. It draws the series' bars
 * plainly, side by side in each x slot, in their renderer colours over the set axis ranges, with
 * the text labels, and tells which bar the last touch hit.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint();
    private float lastTouchX = -1;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    private float toPixelX(double x) {
        return (float) ((x - renderer.getXAxisMin()) / (renderer.getXAxisMax() - renderer.getXAxisMin()) * getWidth());
    }

    private float toPixelY(double y) {
        return (float) (getHeight() - (y - renderer.getYAxisMin()) / (renderer.getYAxisMax() - renderer.getYAxisMin()) * getHeight());
    }

    /**
     * Width of one bar: a slot is one x unit, less the bar spacing, shared by all series.
     */
    private double barWidth() {
        return (1 - renderer.getBarSpacing()) / Math.max(1, dataset.getSeriesCount());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(renderer.getMarginsColor());
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        paint.setColor(renderer.getLabelsColor());
        paint.setTextSize(renderer.getLabelsTextSize());
        if (renderer.isShowGrid()) {
            for (double y = Math.ceil(renderer.getYAxisMin()); y <= renderer.getYAxisMax(); y++) {
                canvas.drawLine(0, toPixelY(y), getWidth(), toPixelY(y), paint);
            }
        }
        if (renderer.isShowAxes()) {
            canvas.drawLine(toPixelX(0), 0, toPixelX(0), getHeight(), paint);
            canvas.drawLine(0, toPixelY(0), getWidth(), toPixelY(0), paint);
        }
        double width = barWidth();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                double left = series.getX(i) - (1 - renderer.getBarSpacing()) / 2 + s * width;
                canvas.drawRect(toPixelX(left), toPixelY(series.getY(i)), toPixelX(left + width), toPixelY(0), paint);
            }
        }
        if (renderer.isShowLabels()) {
            paint.setColor(renderer.getLabelsColor());
            paint.setTextAlign(Paint.Align.CENTER);
            for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
                canvas.drawText(label.getValue(), toPixelX(label.getKey()), getHeight() - 2, paint);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
                canvas.drawText(label.getValue(), 2, toPixelY(label.getKey()), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastTouchX = event.getX();
        return super.onTouchEvent(event);
    }

    /**
     * The bar under the last touch: the series whose bar covers the touched point of its x slot,
     * with the point's index. Null without a touch, off the bars, or with clicks disabled.
     */
    public SeriesSelection getCurrentSeriesAndPoint() {
        if (!renderer.isClickEnabled() || lastTouchX < 0 || getWidth() == 0) {
            return null;
        }
        double x = renderer.getXAxisMin() + lastTouchX / getWidth() * (renderer.getXAxisMax() - renderer.getXAxisMin());
        double width = barWidth();
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                double left = series.getX(i) - (1 - renderer.getBarSpacing()) / 2 + s * width;
                if (x >= left && x < left + width) {
                    return new SeriesSelection(i);
                }
            }
        }
        return null;
    }
}
