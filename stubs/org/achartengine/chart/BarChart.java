/*
 * Stand-in for the chart library, a renderer that is not rebuilt here: only the bar chart type.
 */
package org.achartengine.chart;

public class BarChart {

    public enum Type {
        DEFAULT
    }
}
