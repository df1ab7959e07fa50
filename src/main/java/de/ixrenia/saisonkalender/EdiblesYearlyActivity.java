/*
 * Shows one full-year chart for the edible passed in the launching Intent under "edible", with the
 * edible's title above it. createChart draws four series of twelve bars each: home-grown and
 * imported amounts for the first and second half of every month. The activity closes itself when a
 * configuration change it receives leaves the screen in portrait.
 */
package de.ixrenia.saisonkalender;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.ixrenia.saisonkalender.domain.Edible;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class EdiblesYearlyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edibles_lscape);
		
		// The extra must be present and hold an Edible, since both the title and the chart read
		// it.
		Edible edible = (Edible) getIntent().getSerializableExtra("edible");
		
		View graph1;
		
		((TextView) findViewById(android.R.id.text1)).setText(edible.getTitle());
		graph1 = createChart(edible);
		
		LinearLayout graphContainer = (LinearLayout) findViewById(android.R.id.icon);
		graphContainer.addView(graph1);
		
	}
	
	/**
	 * Renderer i styles dataset series i, so the four renderers (home first half, home second
	 * half, import first half, import second half) must keep the order in which the series are
	 * added below.
	 */
	private View createChart(Edible edible) {  
		final String[] months = new String[] { "Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" };  
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();  
        SimpleSeriesRenderer homeRenderer1 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(homeRenderer1);
        
        
        
        renderer.getSeriesRendererAt(0).setDisplayChartValues(false);

        
        renderer.getSeriesRendererAt(0).setColor(getResources().getColor(R.color.chart_home));
        // For fruit this overrides the home colour set on the line above; the import colour is the
        // same for every type.
        if (edible.getType().equals(Edible.EdibleType.FRUIT)) {
        	renderer.getSeriesRendererAt(0).setColor(getResources().getColor(R.color.chart_home_fruit));
        }
        SimpleSeriesRenderer homeRenderer2 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(homeRenderer2); 
        renderer.getSeriesRendererAt(1).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(1).setColor(getResources().getColor(R.color.chart_home));
        if (edible.getType().equals(Edible.EdibleType.FRUIT)) {
        	renderer.getSeriesRendererAt(1).setColor(getResources().getColor(R.color.chart_home_fruit));
        }
        SimpleSeriesRenderer importRenderer1 = new SimpleSeriesRenderer();
        renderer.addSeriesRenderer(importRenderer1); 
        renderer.getSeriesRendererAt(2).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(2).setColor(getResources().getColor(R.color.chart_import));
        SimpleSeriesRenderer importRenderer2 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(importRenderer2);
        renderer.getSeriesRendererAt(3).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(3).setColor(getResources().getColor(R.color.chart_import));
        
        
        renderer.setAxisTitleTextSize(16f);  
        renderer.setChartTitleTextSize(20f);
        // Unlike the pager charts, the label size here is a fixed value that is not scaled from
        // dp.
        renderer.setLabelsTextSize(15f);
        renderer.setLegendTextSize(15f);  
        renderer.setBarSpacing(0.1f);  
        renderer.setShowAxes(true);  
        renderer.setShowGrid(true);
        renderer.setShowLabels(true);
        // Only the two first-half series carry names, "Heimischer Anbau" and "Importware", so only
        // they have legend text; the second-half series have empty titles.
        renderer.setShowLegend(true);  
        renderer.setMargins(new int[] { 0, 0, 0, 0 });  
        renderer.setApplyBackgroundColor(true);  
        renderer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        renderer.setMarginsColor(getResources().getColor(android.R.color.white));
        renderer.setLabelsColor(getResources().getColor(android.R.color.black));  
        renderer.setPanEnabled(false);  
        renderer.setZoomEnabled(false);  
        renderer.setAntialiasing(true);  
        renderer.setClickEnabled(true);  
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(4);
        renderer.setXAxisMin(0);
        // The x axis spans 0 to 13 so the month labels at 1 to 12 sit inside it. The y axis spans
        // 0 to 4 for the supply levels, and its numbers at 0 to 3 are replaced by blanks.
        renderer.setXAxisMax(13);
        renderer.setYLabels(4);
        renderer.setXLabels(0);
        renderer.addYTextLabel(0, "  ");
        renderer.addYTextLabel(1, "  ");
        renderer.addYTextLabel(2, "  ");
        renderer.addYTextLabel(3, "  ");

        renderer.setPanEnabled(false, false);

        for (int i=0;i<months.length;i++) {
        	renderer.addXTextLabel(i+1, months[i]);
        }
        
        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();  
        CategorySeries barSeries = new CategorySeries("Heimischer Anbau");
        CategorySeries nullSeries = new CategorySeries("");
        // Each month i reads entries i*2 and i*2+1 of both arrays: for i = 11 (December) those are
        // 22 and 23, so both arrays need 24 entries.
        for (int i=0; i<months.length; i++) {
        	barSeries.add(edible.getAmountOfHomeGrownPerMonthHalfs()[i*2]);
        	nullSeries.add(edible.getAmountOfHomeGrownPerMonthHalfs()[i*2+1]);
        }
        series.addSeries(barSeries.toXYSeries());
        series.addSeries(nullSeries.toXYSeries());
        CategorySeries importSeries = new CategorySeries("Importware");
        CategorySeries importNullSeries = new CategorySeries("");
        for (int i=0; i<months.length; i++) {
        	importSeries.add(edible.getAmountOfImportsPerMonthHalfs()[i*2]);
        	importNullSeries.add(edible.getAmountOfImportsPerMonthHalfs()[i*2+1]);
        }
        series.addSeries(importSeries.toXYSeries());
        series.addSeries(importNullSeries.toXYSeries());
        BarChart.Type type = BarChart.Type.DEFAULT;  
		return ChartFactory.getBarChartView(this, series, renderer, type);  
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reads the resources' configuration after super has applied the change; whenever it is
		// portrait, the activity finishes.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
		}
	}
}
