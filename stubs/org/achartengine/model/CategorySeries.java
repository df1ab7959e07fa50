/*
 * Stand-in for the chart library: values in categories; value i lies at x = i + 1.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

    private final List<Double> values = new ArrayList<>();

    /**
     * The title names the series in a legend, which this stand-in does not draw.
     */
    public CategorySeries(String title) {}

    public void add(double value) {
        values.add(value);
    }

    public XYSeries toXYSeries() {
        XYSeries series = new XYSeries();
        for (int i = 0; i < values.size(); i++) {
            series.add(i + 1, values.get(i));
        }
        return series;
    }
}
