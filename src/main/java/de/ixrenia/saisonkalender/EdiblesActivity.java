/*
 * Lists vegetables or fruits, narrows them by a search field, and on a tap switches to a pager of
 * detail pages. A proxy adapter wraps either a day pager or a monthly pager. After each page
 * change the pager snaps back to page 1, and the title and the detail container are refreshed from
 * that page. The back key unwinds these states one at a time: monthly pager, then detail view,
 * then search text, then the parent activity.
 */
package de.ixrenia.saisonkalender;

import android.app.ListActivity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import de.ixrenia.saisonkalender.domain.Edible;

import java.util.List;

/**
 * The main activity for showing a list of products which can be filtered.
 * A selected product is shown in a view pager, backed by an {@link EdiblesPagerAdapter} or an
 * {@link EdiblesMonthlyPagerAdapter} wrapped in a {@link ProxyPagerAdapter}; the {@link ContentContainer}
 * is kept up to date with the currently shown edible.
 */
public class EdiblesActivity extends ListActivity implements MonthlySupported, Resettable {

    private final String KEY_PREFERENCES_LAST_ORIENTATION = getClass().getSimpleName() + "_orientation";

    private EdiblesAdapter ediblesAdapter;
    /**
     * Day pager adapter kept from the last tap, so the back key can restore it after the monthly
     * pager has replaced it.
     */
    private ProxyPagerAdapter proxyPagerAdapter;
    private ViewSwitcher viewSwitcher;
    private ViewPager viewPager;
    private TextView currentTitle;
    private EditText inputField;
    private ContentContainer container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.edibles);

        // Without the extra, vegetables are shown.
        boolean showVegetables = getIntent().getBooleanExtra("showVegetables", true);
        ediblesAdapter = new EdiblesAdapter(this, showVegetables ? App.get().getVegetables() : App.get().getFruits(), showVegetables);
        setListAdapter(ediblesAdapter);

        inputField = findViewById(android.R.id.input);
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each keystroke refilters the list by title; clearing the field restores the full
                // list.
                ediblesAdapter.filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        currentTitle = findViewById(android.R.id.title);
        viewPager = findViewById(R.id.viewPager);
        viewSwitcher = findViewById(R.id.viewSwitcher);
        container = findViewById(R.id.contentContainer);
        container.setScreenCapture(findViewById(R.id.screenCapture));

        findViewById(R.id.ivBack).setOnClickListener(view -> {
            // Moves one page back only if the pager is not already on the first page.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1,true);
            }
        });

        findViewById(R.id.ivForward).setOnClickListener(view -> {
            // Stops on the last page, so the pager never moves past the adapter's count.
            if (viewPager.getAdapter().getCount() - 1 == viewPager.getCurrentItem()) {
               return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem()  + 1,true);
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                ((ProvidesTitle) viewPager.getAdapter()).setLastPosition(position);
                viewPager.setCurrentItem(1, false);
                String title = ((ProvidesTitle) viewPager.getAdapter()).getTitle(1);
                currentTitle.setText(title);
                ProxyPagerAdapter adapter = (ProxyPagerAdapter) viewPager.getAdapter();

                // Day pager: the container gets the item at the proxy's current center and no
                // month. Monthly pager: it gets the single edible of that adapter, and the page
                // title is passed as the month.
                if (adapter.getAdapter() instanceof EdiblesPagerAdapter) {
                    container.setEdible(
                            ((EdiblesPagerAdapter) adapter.getAdapter()).getEdibles().get(adapter.getCurrentCenter()),
                            null);
                } else if (adapter.getAdapter() instanceof EdiblesMonthlyPagerAdapter) {
                    container.setEdible(((EdiblesMonthlyPagerAdapter) adapter.getAdapter())
                            .getEdible(), title);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        // Runs after every view above is looked up, since resetViews uses the switcher and the
        // container.
        resetViews();
    }

    /**
     * Show the actual edible, i.e. the one that was touched. We do this by showing the next view of the view
     * switcher and initializing the view pager with an EdiblesPagerAdapter positioned at the selected item.
     *
     * @param selectedItemPosition
     */
    public void showEdible(int selectedItemPosition) {

        // Switches from the list to the detail view.
        viewSwitcher.showNext();

        // The filtered list is used, so the tapped position matches the rows the user sees.
        List<Edible> edibles = ediblesAdapter.getEdibles();
        proxyPagerAdapter = new ProxyPagerAdapter(this, new EdiblesPagerAdapter(this, edibles, container), selectedItemPosition);
        viewPager.setAdapter(proxyPagerAdapter);
        // The pager starts on page 1, which the proxy centers on the selected position.
        viewPager.setCurrentItem(1, false);
        currentTitle.setText(edibles.get(selectedItemPosition).getTitle());
        viewPager.forceLayout();
        // Rotation follows the sensor only while a detail view has been opened.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {

        showEdible(position);
    }

    @Override
    public void onBackPressed() {

        // Order matters: the monthly pager is left first, then the detail view, then the search
        // text; only with nothing left to undo does the parent handle the key.
        if ((viewPager.getAdapter() != null) && (((ProxyPagerAdapter)viewPager.getAdapter()).getAdapter() instanceof EdiblesMonthlyPagerAdapter)) {
            // Restores the day pager saved in showEdible, on page 1.
            viewPager.setAdapter(proxyPagerAdapter);
            viewPager.setCurrentItem(1, false);
            currentTitle.setText(proxyPagerAdapter.getTitle(1));
        } else if (viewSwitcher.getDisplayedChild() > 0) {
            viewSwitcher.showPrevious();
            container.hideHeader();
        } else if (inputField.getText().length() != 0) {
            // Clearing the field fires the text watcher, which resets the filter.
            inputField.setText("");
        } else {
            getParent().onBackPressed();
        }
    }

    @Override
    public void setMonthlyViewPagerAdapter(ProxyPagerAdapter adapter) {

        // The field proxyPagerAdapter is not changed here, so the back key can still return to the
        // day pager.
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1, false);
        currentTitle.setText(adapter.getTitle(1));
    }

    @Override
    public void resetViews() {

        // Returns to the list and hides the detail header only when the detail view is shown;
        // otherwise nothing happens.
        if (viewSwitcher.getDisplayedChild() > 0) {
            viewSwitcher.showPrevious();
            container.hideHeader();
        }
    }

}
