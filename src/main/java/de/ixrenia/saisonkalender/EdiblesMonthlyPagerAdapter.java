/*
 * Builds one swipeable page per calendar month for a single edible, showing how much home-grown
 * and imported supply it has in each half of that month. For each page, instantiateItem reads the
 * two half-month values of both kinds from the edible's arrays, which hold two slots per month,
 * and hands them to createChart for a four-bar chart. It then composes a German sentence from the
 * app's month texts, keyed by those values. Each page's view is itself the page key that
 * isViewFromObject and destroyItem match, and lastPosition is only stored and returned for the
 * ProvidesTitle contract.
 */
package de.ixrenia.saisonkalender;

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

import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class EdiblesMonthlyPagerAdapter extends PagerAdapter implements ProvidesTitle {

	private Edible edible;
	/**
	 * Page count and titles come from this list, so its indices 0 to 11 are also the month index
	 * used to pick the half-month values.
	 */
	private List<String> monthNames = Arrays.asList("Januar", "Februar", "März", "April", "Mai", "Juni", "Juli", "August", "September", "Oktober", "November", "Dezember");
	private Context ctx;
	private LayoutInflater inflater;
	private int lastPosition = 0;
	
	public EdiblesMonthlyPagerAdapter(Context ctx,  Edible edible) {
		this.edible = edible;
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		return monthNames.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Inflated without attaching and then added at index 0 by hand, because instantiateItem
		// must put the page into the container itself.
		View v = inflater.inflate(R.layout.edibles_monthly, container, false);
		container.addView(v, 0);
		ImageView iv = (ImageView) v.findViewById(android.R.id.icon);
		// The drawable is looked up by the name the edible stores, so a name absent from the
		// resources yields id 0.
		int id = ctx.getResources().getIdentifier(edible.getIcon(), "drawable", ctx.getPackageName());
		Picasso.with(ctx).load(id).fit().into(iv);  
		
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		
	
		// Each month owns two slots: for position 3 (April) the first half is index 6 and the
		// second is index 7, so the arrays need 24 entries to serve position 11.
		int homeGrownFirstHalf = edible.getAmountOfHomeGrownPerMonthHalfs()[position*2];
		int homeGrownSecondHalf = edible.getAmountOfHomeGrownPerMonthHalfs()[position*2+1];
		int importFirstHalf = edible.getAmountOfImportsPerMonthHalfs()[position*2];
		int importSecondHalf = edible.getAmountOfImportsPerMonthHalfs()[position*2+1];
		
		View graph = createChart(homeGrownFirstHalf, homeGrownSecondHalf, importFirstHalf, importSecondHalf);
		LinearLayout graphContainer = (LinearLayout) v.findViewById(R.id.graphHolder1);
		graphContainer.addView(graph);

		// Text key "home-import", each taken from the first month half unless that one is zero
		String key = (homeGrownFirstHalf == 0 ? homeGrownSecondHalf : homeGrownFirstHalf)+"-"+(importFirstHalf == 0 ? importSecondHalf : importFirstHalf);
		// The key falls back to the second half only when the first half is zero: home halves 0
		// and 2 with import halves 3 and 3 give key "2-3". Every "%@" in the looked-up text
		// becomes the edible's title.
		String text = App.get().getMonthTexts().get(key).replace("%@", edible.getTitle());
		System.err.println(String.format("%d %d %d %d", homeGrownFirstHalf, homeGrownSecondHalf, importFirstHalf, importSecondHalf));
		// Supply in only one half narrows the sentence: home halves 0 and 2 turn every "Es gibt"
		// into "Es gibt ab Monatsmitte", and halves 2 and 0 turn it into "bis Monatsmitte". When
		// both halves are nonzero, or both are zero, the sentence stays as it is.
		if (homeGrownFirstHalf == 0 && homeGrownSecondHalf != 0) {
			text = text.replace("Es gibt", "Es gibt ab Monatsmitte");
		} else if (homeGrownSecondHalf == 0 && homeGrownFirstHalf != 0) {
			text = text.replace("Es gibt", "Es gibt bis Monatsmitte");
		}
		
		// The same narrowing for imports acts on the lowercase "gibt es", so the two rules touch
		// different phrases.
		if (importFirstHalf == 0 && importSecondHalf != 0) {
			text = text.replace("gibt es", "gibt es ab Monatsmitte");
		} else if (importSecondHalf == 0 && importFirstHalf != 0) {
			text = text.replace("gibt es", "gibt es bis Monatsmitte");
		}
		
		// Import-only articles replace the whole sentence, graded by the first import half alone;
		// any value outside 1 to 4 keeps the text built above.
		if (edible.isImportArticle()) {
			switch (importFirstHalf) { 
			case 4: text = "Diese Frucht ist ausschließlich als Importware verfügbar. Es gibt ein sehr großes Angebot an Importware."; break;
			case 3: text = "Diese Frucht ist ausschließlich als Importware verfügbar. Es gibt ein großes Angebot an Importware."; break;
			case 2: text = "Diese Frucht ist ausschließlich als Importware verfügbar. Es gibt ein mittleres Angebot an Importware."; break;
			case 1: text = "Diese Frucht ist ausschließlich als Importware verfügbar. Es gibt ein kleines Angebot an Importware."; break;
			}
		}
		// The fixed sentences speak of a fruit, so for vegetables "Dieses Gemüse" is swapped in
		// here, covering both the map texts and the import-only ones.
		tv.setText(edible.getType() == Edible.EdibleType.VEGETABLE ? text.replace("Diese Frucht", "Dieses Gemüse") : text);
		
		return v;
	}
	
	/**
	 * Draws two categories, home-grown and imported, each with its two month halves as adjacent
	 * bars. Renderer i styles dataset series i, so the four renderers added here must stay in the
	 * order of the four series added below.
	 */
	private View createChart(int homeGrownFirstHalf, int homeGrownSecondHalf, int importFirstHalf, int importSecondHalf) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();  
        SimpleSeriesRenderer homeRenderer1 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(homeRenderer1);
        renderer.getSeriesRendererAt(0).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(0).setColor(ctx.getResources().getColor(R.color.chart_home));
        // For fruit this overrides the home colour set just above; the import renderers keep one
        // colour for every type.
        if (edible.getType().equals(Edible.EdibleType.FRUIT)) {
        	renderer.getSeriesRendererAt(0).setColor(ctx.getResources().getColor(R.color.chart_home_fruit));
        }
        SimpleSeriesRenderer homeRenderer2 = new SimpleSeriesRenderer();
        renderer.addSeriesRenderer(homeRenderer2);
        renderer.getSeriesRendererAt(1).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(1).setColor(ctx.getResources().getColor(R.color.chart_home));
        if (edible.getType().equals(Edible.EdibleType.FRUIT)) {
        	renderer.getSeriesRendererAt(1).setColor(ctx.getResources().getColor(R.color.chart_home_fruit));
        }
        SimpleSeriesRenderer importRenderer1 = new SimpleSeriesRenderer();
        renderer.addSeriesRenderer(importRenderer1); 
        renderer.getSeriesRendererAt(2).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(2).setColor(ctx.getResources().getColor(R.color.chart_import));
        SimpleSeriesRenderer importRenderer2 = new SimpleSeriesRenderer();  
        renderer.addSeriesRenderer(importRenderer2);
        renderer.getSeriesRendererAt(3).setDisplayChartValues(false);
        renderer.getSeriesRendererAt(3).setColor(ctx.getResources().getColor(R.color.chart_import));
        renderer.setAxisTitleTextSize(16f);  
        renderer.setChartTitleTextSize(20f);
        
         
        DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
        // The label size is given in dp and converted to pixels with rounding: on a 240 dpi screen
        // the density is 1.5, so 12 dp gives (int)(18 + 0.5) = 18 px.
        float size = 10f;
        if (metrics.densityDpi==240) {
        	size = 12;
        }
        int pixel = (int) ((size * metrics.density) + 0.5f);
        
        renderer.setLabelsTextSize(pixel);
        renderer.setLegendTextSize(15f);  
        renderer.setBarSpacing(0.1f);  
        renderer.setShowAxes(true);  
        renderer.setShowGrid(true);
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
        // The y axis spans 0 to 4 for the supply levels. The x axis spans 0 to 3, leaving room
        // around the two category slots at 1 and 2 that carry the text labels.
        renderer.setYAxisMax(4);
        renderer.setXAxisMin(0);
        renderer.setXAxisMax(3);
        renderer.setYLabels(4);
        renderer.setXLabels(0);
        renderer.setPanEnabled(false, false);
        renderer.addXTextLabel(1, "Heimischer Anbau");
        renderer.addXTextLabel(2, "Importware");
        renderer.addYTextLabel(0, "  ");
        renderer.addYTextLabel(1, "  ");
        renderer.addYTextLabel(2, "  ");
        renderer.addYTextLabel(3, "  ");
        
        XYMultipleSeriesDataset series = new XYMultipleSeriesDataset();  
        CategorySeries barSeries = new CategorySeries("");
        // Each series holds one value per category. Home series put their value first and zero
        // second, and import series do the reverse, so each category shows only its own two bars.
        barSeries.add(homeGrownFirstHalf);
        barSeries.add(0);
        series.addSeries(barSeries.toXYSeries());
        CategorySeries barSeries2 = new CategorySeries("");
        barSeries2.add(homeGrownSecondHalf);
        barSeries2.add(0);
        series.addSeries(barSeries2.toXYSeries());
        CategorySeries importSeries = new CategorySeries("");
        importSeries.add(0);
        importSeries.add(importFirstHalf);
        series.addSeries(importSeries.toXYSeries());
        CategorySeries importSeries2 = new CategorySeries("");
        importSeries2.add(0);
        importSeries2.add(importSecondHalf);
        series.addSeries(importSeries2.toXYSeries());
        BarChart.Type type = BarChart.Type.DEFAULT;  
		return ChartFactory.getBarChartView(ctx, series, renderer, type);  
	}

	public Edible getEdible() {
		return edible;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The object returned by instantiateItem is the view itself, so identity is the whole
		// match.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object view) {
		container.removeView((View) view);
	}
	
	@Override
	public String getTitle(int position) {
		return monthNames.get(position);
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
