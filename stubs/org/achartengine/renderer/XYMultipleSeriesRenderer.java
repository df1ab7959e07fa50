/*
 * Stand-in for the chart library, a renderer that is not rebuilt here. It keeps what the plain
 * GraphicalView draws: colours, axis ranges, bar spacing and text labels. Titles, legend, margins,
 * pan, zoom and antialiasing settings are taken and not drawn.
 */
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {

    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();
    private final Map<Double, String> xTextLabels = new TreeMap<>();
    private final Map<Double, String> yTextLabels = new TreeMap<>();
    /**
     * The axis bounds start at 0 and are never worked out from the data in this stub, unlike
     * AChartEngine, which fits an unset range to the series. GraphicalView divides by max minus
     * min, so both bounds of an axis must be set apart.
     */
    private double xAxisMin;
    private double xAxisMax;
    private double yAxisMin;
    private double yAxisMax;
    private double barSpacing;
    private float labelsTextSize = 10;
    private int labelsColor;
    private int backgroundColor;
    private int marginsColor;
    private boolean applyBackgroundColor;
    private boolean showAxes = true;
    private boolean showGrid;
    private boolean showLabels = true;
    private boolean clickEnabled;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public Map<Double, String> getXTextLabels() {
        return xTextLabels;
    }

    public void addYTextLabel(double y, String text) {
        yTextLabels.put(y, text);
    }

    public Map<Double, String> getYTextLabels() {
        return yTextLabels;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        this.xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        this.xAxisMax = max;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        this.yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        this.yAxisMax = max;
    }

    public double getBarSpacing() {
        return barSpacing;
    }

    public void setBarSpacing(double spacing) {
        this.barSpacing = spacing;
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        this.labelsTextSize = textSize;
    }

    public int getLabelsColor() {
        return labelsColor;
    }

    public void setLabelsColor(int color) {
        this.labelsColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        this.marginsColor = color;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public boolean isShowAxes() {
        return showAxes;
    }

    public void setShowAxes(boolean showAxes) {
        this.showAxes = showAxes;
    }

    public boolean isShowGrid() {
        return showGrid;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    /**
     * The label count is ignored here. In AChartEngine it sets about how many numeric labels the
     * axis draws, while this stub draws only the text labels.
     */
    public void setXLabels(int xLabels) {}

    public void setYLabels(int yLabels) {}

    public void setAxisTitleTextSize(float textSize) {}

    public void setChartTitleTextSize(float textSize) {}

    public void setLegendTextSize(float textSize) {}

    public void setShowLegend(boolean showLegend) {}

    public void setMargins(int[] margins) {}

    public void setPanEnabled(boolean enabled) {}

    public void setPanEnabled(boolean enabledX, boolean enabledY) {}

    public void setZoomEnabled(boolean enabled) {}

    public void setAntialiasing(boolean antialiasing) {}

    public void setInScroll(boolean inScroll) {}
}
