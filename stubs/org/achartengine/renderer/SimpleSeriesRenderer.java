/*
 * Stand-in for the chart library: how one series is drawn: its colour.
 */
package org.achartengine.renderer;

public class SimpleSeriesRenderer {

    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Values are not written on the bars here.
     */
    public void setDisplayChartValues(boolean displayChartValues) {}
}
