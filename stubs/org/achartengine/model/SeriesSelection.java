/*
 * Stand-in for the chart library: the bar a touch hit.
 */
package org.achartengine.model;

public class SeriesSelection {

    private final int pointIndex;

    public SeriesSelection(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int getPointIndex() {
        return pointIndex;
    }
}
