/*
 * Pages through a list of edibles, one page each, showing the edible's icon plus a yearly
 * home-grown chart and a yearly import chart, each with two bars per month for the month halves.
 * Tapping the icon opens a dialog with the larger image. Tapping a bar in either chart builds an
 * EdiblesMonthlyPagerAdapter opened at the tapped month, wraps it in a ProxyPagerAdapter and hands
 * it to the Context, which must implement MonthlySupported. That hand-off picks the edible through
 * lastPosition, so the host must keep setLastPosition in step with the visible page.
 */
package de.ixrenia.saisonkalender;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import de.ixrenia.saisonkalender.domain.Edible;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class EdiblesPagerAdapter extends PagerAdapter implements ProvidesTitle {

	private final List<Edible> edibles;
	private Context ctx;
	private LayoutInflater inflater;
	private int lastPosition = 0;
	
	public EdiblesPagerAdapter(Context ctx, List<Edible> edibles, ContentContainer container) {
		this.edibles = edibles;
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		
		// The container's rotate and share handlers are set once, when the adapter is built, not
		// once per page.
		container.setOnRotateClick();
		container.setOnShareClick();
	}
	
	
	public List<Edible> getEdibles() {
		return edibles;
	}
	
	@Override
	public int getCount() {
		return edibles.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = inflater.inflate(R.layout.edibles_form, container, false);
		container.addView(v, 0);
		// position indexes the list directly, matching getCount and getTitle.
		final Edible edible = edibles.get(position);
		ImageView iv = (ImageView) v.findViewById(android.R.id.icon);
		int id = ctx.getResources().getIdentifier(edible.getIcon(), "drawable", ctx.getPackageName());
		Picasso.with(ctx).load(id).centerInside().fit().into(iv);
		
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new dialog is built on every icon tap, and tapping the image inside it closes
				// it.
				final Dialog dialog = new Dialog(ctx, R.style.cust_dialog);

				dialog.setContentView(R.layout.image_dialog);
				dialog.setTitle(edible.getTitle());

				ImageView iv = (ImageView) dialog.findViewById(R.id.image);
				
				int id = ctx.getResources().getIdentifier(edible.getBigIcon(), "drawable", ctx.getPackageName());
				Picasso.with(ctx).load(id).centerInside().fit().into(iv);

				iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				dialog.show();
			}
		});
		
		final View graph1;
		
		// Only the home chart's colour depends on the type; the import chart always uses
		// chart_import.
		if (edible.getType().equals(Edible.EdibleType.FRUIT)) {
			graph1 = createChart(edible.getAmountOfHomeGrownPerMonthHalfs(), R.color.chart_home_fruit);
		} else {
			graph1 = createChart(edible.getAmountOfHomeGrownPerMonthHalfs(), R.color.chart_home);
		}
		View graph2 = createChart(edible.getAmountOfImportsPerMonthHalfs(), R.color.chart_import);
		LinearLayout graphContainer = (LinearLayout) v.findViewById(R.id.graphHolder1);
		graphContainer.addView(graph1);
		
		LinearLayout graphContainer2 = (LinearLayout) v.findViewById(R.id.graphHolder2);
		graphContainer2.addView(graph2);
		
		// Only import-only articles write text2; other pages keep what the layout gives it.
		if (edible.isImportArticle()) {
			if (edible.getType() == Edible.EdibleType.FRUIT) {
				((TextView) v.findViewById(android.R.id.text2)).setText("Diese Frucht ist ausschließlich als Importware verfügbar.");
			} else {
				((TextView) v.findViewById(android.R.id.text2)).setText("Dieses Gemüse ist ausschließlich als Importware verfügbar.");
			}
		}
		return v;
	}
	
	/**
	 * values holds the first half of each month at even indices and the second half at odd ones,
	 * so it needs 24 entries. The first series takes the even entries and the second takes the odd
	 * ones, which puts each month's two halves side by side.
	 */
	private View createChart(int[] values, int color) {  
		final String[] months = new String[] { "Jan", "Feb", "Mär", "Apr", "Mai", "Jun", "Jul", "Aug", "Sep", "Okt", "Nov", "Dez" };  
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();  
        SimpleSeriesRenderer homeRenderer1 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(homeRenderer1);
        renderer.getSeriesRendererAt(0).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(0).setColor(ctx.getResources().getColor(color));

        SimpleSeriesRenderer homeRenderer2 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(homeRenderer2); 
        renderer.getSeriesRendererAt(1).setDisplayChartValues(false);

        renderer.getSeriesRendererAt(1).setColor(ctx.getResources().getColor(color));
        renderer.setAxisTitleTextSize(16f);  
        renderer.setChartTitleTextSize(20f);
        
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // Sized in dp and rounded to pixels, slightly smaller than the monthly chart: at 240 dpi,
        // 11.5 × 1.5 + 0.5 = 17.75, cast to 17 px.
        float size = 9.5f;
        if (metrics.densityDpi==240) {
        	size = 11.5f;
        }
        int pixel = (int) ((size * metrics.density) + 0.5f);
        renderer.setLabelsTextSize(pixel);
        
        renderer.setLegendTextSize(15f);  
        renderer.setBarSpacing(0.1f);  
        renderer.setShowAxes(true);  
        renderer.setShowGrid(false);
        renderer.setShowLabels(true);
        renderer.setShowLegend(false);  
        renderer.setMargins(new int[] { 0, 0, 0, 0 });  
        renderer.setApplyBackgroundColor(true);  
        renderer.setBackgroundColor(ctx.getResources().getColor(R.color.chart_bg));

        renderer.setMarginsColor(ctx.getResources().getColor(android.R.color.white));
        renderer.setLabelsColor(ctx.getResources().getColor(android.R.color.black));  
        renderer.setPanEnabled(false);  
        renderer.setZoomEnabled(false);  
        renderer.setAntialiasing(true);  
        renderer.setClickEnabled(true);
        
        renderer.setYAxisMin(0);
        renderer.setYAxisMax(4);
        renderer.setXAxisMin(0);
        // The x axis spans 0 to 13 so the month labels at 1 to 12 have room at both ends. No y
        // labels are drawn, so the bar heights alone show the level.
        renderer.setXAxisMax(13);
        renderer.setYLabels(0);
        renderer.setXLabels(0);
        renderer.setInScroll(true);
        renderer.setPanEnabled(false, false);
        for (int i=0;i<months.length;i++) {
        	renderer.addXTextLabel(i+1, months[i]);
        }
        
        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();  
        CategorySeries barSeries = new CategorySeries("");
 
        for (int i=0; i<months.length; i++) {
        	barSeries.add(values[i*2]);
        }
        series.addSeries(barSeries.toXYSeries());
        CategorySeries barSeries2 = new CategorySeries("");
        for (int i=0; i<months.length; i++) {
        	barSeries2.add(values[i*2+1]);
        }
        series.addSeries(barSeries2.toXYSeries());
        BarChart.Type type = BarChart.Type.DEFAULT;  
		final GraphicalView chartView = ChartFactory.getBarChartView(ctx, series, renderer, type);  
		chartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SeriesSelection currentSeriesAndPoint = chartView.getCurrentSeriesAndPoint();
				// A tap that hits no bar gives null and is ignored.
				if (currentSeriesAndPoint == null) {
					return;
				}
				
				// The point index counts months from 0, which is also the monthly adapter's page
				// index: a tap on a March bar opens page 2.
				showMonthlyView(currentSeriesAndPoint.getPointIndex());
			}
		});
		
		return chartView;
	}

	private void showMonthlyView(int position) {
		// The edible comes from lastPosition, not from the page whose chart was tapped, so the two
		// must agree. The cast below fails unless the Context implements MonthlySupported.
		EdiblesMonthlyPagerAdapter monthlyAdapter = new EdiblesMonthlyPagerAdapter(this.ctx, this.edibles.get(getLastPosition()));
		ProxyPagerAdapter pagerAdapter = new ProxyPagerAdapter(this.ctx, monthlyAdapter, position);
		((MonthlySupported) this.ctx).setMonthlyViewPagerAdapter(pagerAdapter);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}
	
	@Override
	public String getTitle(int position) {
		return edibles.get(position).getTitle();
	}
	
	@Override
	public int getLastPosition() {
		return lastPosition;
	}
	
	@Override
	public void setLastPosition(int position) {
		this.lastPosition = position;
	}
}
