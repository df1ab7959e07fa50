/*
 * Shows a month-by-month pager of seasonal vegetables and fruits and lets the user drill into
 * single items. CalendarPagerAdapter builds each month page on demand from App's loaded lists.
 * filterVegetables or filterFruits first drop out-of-season entries, the App filter value (0 both,
 * 1 home-grown, 2 imported) narrows them further, and the result is sorted by German title. Every
 * adapter given to the ViewPager is a ProxyPagerAdapter. Tapping a list entry swaps in a detail
 * pager, setMonthlyViewPagerAdapter swaps in a monthly one, and onBackPressed walks back through
 * these states in reverse. After every page change the pager snaps to item 1, and the title and
 * content are read from there.
 */
package de.ixrenia.saisonkalender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import de.ixrenia.saisonkalender.domain.Edible;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarActivity extends Activity implements MonthlySupported, Resettable, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private TextView currentTitle;
    /**
     * Localised month names indexed by zero-based month, filled in onCreate and used as page
     * titles.
     */
    private String[] months = new String[12];
    /**
     * The most recent item-detail pager, kept so that Back from a monthly view can return to it.
     */
    private ProxyPagerAdapter ediblesAdapter = null;
    /**
     * Wraps the month calendar adapter and is reused each time the calendar is shown again.
     */
    private ProxyPagerAdapter proxyAdapter;
    private ContentContainer container;
    private TextView descriptionText;
    private Button switchBtn;

    /**
     * Static and shared by all instances. onCreate sets PRIMARY strength before any sort, so
     * sorting ignores case and accents; for example "Äpfel" and "apfel" compare equal.
     */
    private static Collator collator = Collator.getInstance(Locale.GERMAN);

    /**
     * Hands the selected position to the wrapped adapter, jumps back to item 1 without animation
     * and takes the title and content from item 1. In the detail pager, the edible at the proxy's
     * current center is shown with no title. In the monthly pager, the edible from getEdible is
     * shown with the month title. In the calendar, only the title changes.
     */
    @Override
    public void onPageSelected(int position) {
        ((ProvidesTitle)viewPager.getAdapter()).setLastPosition(position);
        viewPager.setCurrentItem(1, false);
        String title = ((ProvidesTitle)viewPager.getAdapter()).getTitle(1);
        currentTitle.setText(title);
        ProxyPagerAdapter adapter = (ProxyPagerAdapter) viewPager.getAdapter();
        if (adapter.getAdapter() instanceof EdiblesPagerAdapter) {
            container.setEdible(
                    ((EdiblesPagerAdapter) adapter.getAdapter()).getEdibles().get(adapter.getCurrentCenter()),
                    null);
        } else if (adapter.getAdapter() instanceof EdiblesMonthlyPagerAdapter) {
            container.setEdible(
                    ((EdiblesMonthlyPagerAdapter) adapter.getAdapter()).getEdible(),
                    title);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    /**
     * Supplies one page per month, and each page holds a vegetable list and a fruit list for that
     * month.
     */
    private class CalendarPagerAdapter extends PagerAdapter implements ProvidesTitle {

        /**
         * Point at the lists of the most recently instantiated page, since every instantiateItem
         * overwrites them.
         */
        private ListView lstVegetables = null;
        private ListView lstFruits = null;

        private int lastPosition = 0;

        public ListView getLstFruits() {
            return lstFruits;
        }

        public void setLstFruits(ListView lstFruits) {
            this.lstFruits = lstFruits;
        }

        public ListView getLstVegetables() {
            return lstVegetables;
        }

        public void setLstVegetables(ListView lstVegetables) {
            this.lstVegetables = lstVegetables;
        }

        @Override
        public int getLastPosition() {
            return lastPosition;
        }

        @Override
        public void setLastPosition(int position) {
            this.lastPosition = position;
        }

        /**
         * Always 12, taken from the months array.
         */
        @Override
        public int getCount() {
            return CalendarActivity.this.months.length;
        }

        /**
         * Builds the page for a zero-based month position. The season filter runs first, then the
         * App filter: 1 keeps home-grown entries, 2 keeps imported ones and 0 applies no further
         * filter. Both lists share listItemClickHandler, which reads the entries from whichever
         * list was tapped.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(CalendarActivity.this).inflate(R.layout.calendar_month, container, false);
            // Added at index 0 of the container; destroyItem later removes this same view object,
            // matching the identity check in isViewFromObject.
            container.addView(view, 0);
            lstVegetables = ((ListView) view.findViewById(R.id.lstVegetables));
            lstFruits = ((ListView) view.findViewById(R.id.lstFruits));

            List<Edible> vegetables = filterVegetables(App.get().getVegetables(), position);
            List<Edible> fruits = filterFruits(App.get().getFruits(), position);

            if (App.get().getCurrentFilter() == 1) {
                vegetables = CalendarAdapter.filterHomeGrown(vegetables, position);
                fruits = CalendarAdapter.filterHomeGrown(fruits, position);
            } else if (App.get().getCurrentFilter() == 2) {
                vegetables = CalendarAdapter.filterImported(vegetables, position);
                fruits = CalendarAdapter.filterImported(fruits, position);
            }

            lstVegetables.setAdapter(new CalendarAdapter(CalendarActivity.this, vegetables));
            lstFruits.setAdapter(new CalendarAdapter(CalendarActivity.this, fruits));

            lstVegetables.setOnItemClickListener(listItemClickHandler);
            lstFruits.setOnItemClickListener(listItemClickHandler);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public String getTitle(int position) {
            return CalendarActivity.this.months[position];
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
    }

    /**
     * The layout is set first. If App has not finished loading vegetables or fruits, the splash
     * screen opens instead and this activity finishes, skipping all the setup below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar);

        if (App.get().getVegetables() == null || App.get().getFruits() == null) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {

            // Set here, before the first page is built, so every title sort uses primary strength.
            collator.setStrength(Collator.PRIMARY);

            SimpleDateFormat fmt = new SimpleDateFormat("MMMM");
            Calendar calendar = Calendar.getInstance();
            // Starts at January and formats each month in the default locale until adding a month
            // wraps back to January, which gives 12 entries. Calendar.add clamps the day of month,
            // so January 31 becomes February 28 and no month is skipped.
            calendar.set(Calendar.MONTH, 0);
            do {
                months[calendar.get(Calendar.MONTH)] = fmt.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 1);
            } while (calendar.get(Calendar.MONTH) != 0);
            currentTitle = (TextView) findViewById(android.R.id.title);
            currentTitle.setText(months[0]);
            descriptionText = ((TextView) findViewById(android.R.id.text1));
            descriptionText.setText(Html.fromHtml(getResources().getString(R.string.calendar_heading)));
            switchBtn = (Button) findViewById(R.id.switchBtn);
            paintSwitchButton();
            container = ((ContentContainer) findViewById(R.id.contentContainer));
            container.setScreenCapture(findViewById(R.id.screenCapture));

            viewPager = (ViewPager) findViewById(R.id.viewPager);
            PagerAdapter adapter = new CalendarPagerAdapter();
            proxyAdapter = new ProxyPagerAdapter(this, adapter);
            viewPager.setOnPageChangeListener(this);

            // Steps one page back with animation, and onPageSelected then re-centres on item 1.
            findViewById(R.id.ivBack).setOnClickListener((View v) -> {
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                }
            });

            findViewById(R.id.ivForward).setOnClickListener((View v) -> {
                // Bounded by the current adapter's count, whichever pager is shown.
                if (viewPager.getCurrentItem() < viewPager.getAdapter().getCount() - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                }
            });

            // Opens the filter dialog. Each choice stores 0, 1 or 2 in App and rebuilds the pages
            // for the same month.
            switchBtn.setOnClickListener((View v) -> {
                final Dialog dialog = new Dialog(CalendarActivity.this);
                dialog.setTitle("Filter");
                dialog.setContentView(R.layout.filter_dialog);
                final Button btnBothArticles = (Button) dialog.findViewById(R.id.btnBothArticles);
                final Button btnHomeGrownArticles = (Button) dialog.findViewById(R.id.btnHomeGrownArticles);
                final Button btnImportArticles = (Button) dialog.findViewById(R.id.btnImportArticles);
                btnBothArticles.setOnClickListener((View view) -> {
                    App.get().setCurrentFilter(0);
                    dialog.dismiss();
                    resetViewsWithoutResettingCurrentCenter();
                });
                btnHomeGrownArticles.setOnClickListener((View view) -> {
                    App.get().setCurrentFilter(1);
                    dialog.dismiss();
                    resetViewsWithoutResettingCurrentCenter();
                });
                btnImportArticles.setOnClickListener((View view) -> {
                    App.get().setCurrentFilter(2);
                    dialog.dismiss();
                    resetViewsWithoutResettingCurrentCenter();
                });
                // The button for the active filter is disabled so it cannot be chosen again.
                switch (App.get().getCurrentFilter()) {
                    case 0:
                        btnBothArticles.setEnabled(false);
                        break;
                    case 1:
                        btnHomeGrownArticles.setEnabled(false);
                        break;
                    case 2:
                        btnImportArticles.setEnabled(false);
                        break;
                }
                dialog.show();
            });

            // Shows the calendar centred on the current month.
            resetViews();
        }
    }

    /**
     * Picks the button background for the current filter; a value other than 0, 1 or 2 leaves the
     * background unchanged.
     */
    private void paintSwitchButton() {
        switch (App.get().getCurrentFilter()) {
            case 0:
                switchBtn.setBackground(AppCompatResources.getDrawable(CalendarActivity.this, R.drawable.btn_filtern_v04_2x));
                break;
            case 1:
                switchBtn.setBackground(AppCompatResources.getDrawable(CalendarActivity.this, R.drawable.btn_filtern_heimisch_2x));
                break;
            case 2:
                switchBtn.setBackground(AppCompatResources.getDrawable(CalendarActivity.this, R.drawable.btn_filtern_import_2x));
                break;
        }
    }

    /**
     * Opens the detail pager over the tapped list's filtered entries, centred on the tapped
     * position. It sets the adapter on the pager directly, so the title text does not change here.
     * The heading and filter button stay hidden until the calendar is shown again.
     */
    final AdapterView.OnItemClickListener listItemClickHandler = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> list, View view, int position, long id) {
            List<Edible> edibles = ((CalendarAdapter) list.getAdapter()).getEdibles();
            ediblesAdapter = new ProxyPagerAdapter(CalendarActivity.this,
                    new EdiblesPagerAdapter(CalendarActivity.this, edibles, (ContentContainer) findViewById(R.id.contentContainer)),
                    position);
            viewPager.setAdapter(ediblesAdapter);
            viewPager.setCurrentItem(1, false);
            descriptionText.setVisibility(View.GONE);
            switchBtn.setVisibility(View.GONE);
        }
    };

    /**
     * An entry is dropped when all four values for the month are at most 1, home-grown and import
     * in both halves. Month m reads half-month indices 2m and 2m+1, so April (3) reads 6 and 7.
     * Artischocke is kept only for months 4 to 6, May to July.
     */
    public List<Edible> filterVegetables(List<Edible> vegetables, int selectedMonth) {
        List<Edible> filteredVegetables = new ArrayList<Edible>();
        for (Edible edible : vegetables) {
            if (edible.getIconRaw().equals("Artischocke")) {
                if (selectedMonth < 4 || selectedMonth > 6) {
                    continue;
                }
            }
            if (edible.getAmountOfHomeGrownPerMonthHalfs()[selectedMonth * 2] <= 1
                    && edible.getAmountOfHomeGrownPerMonthHalfs()[selectedMonth * 2 + 1] <= 1
                    && edible.getAmountOfImportsPerMonthHalfs()[selectedMonth * 2] <= 1
                    && edible.getAmountOfImportsPerMonthHalfs()[selectedMonth * 2 + 1] <= 1) {
                continue;
            } else {
                filteredVegetables.add(edible);
            }
        }
        // Aubergine and Paprika are then added from App's full vegetable list in every month,
        // whatever the amounts say, unless they are already present.
        for (Edible edible : App.get().getVegetables()) {
            if (edible.getIconRaw().equals("Aubergine")) {
                if (!filteredVegetables.contains(edible)) {
                    filteredVegetables.add(edible);
                }
            } else if (edible.getIconRaw().equals("Paprika")) {
                if (!filteredVegetables.contains(edible)) {
                    filteredVegetables.add(edible);
                }
            }
        }
        // Titles are compared with the German collator, so the order follows German alphabetical
        // rules.
        Collections.sort(filteredVegetables, (e1, e2) -> collator.compare(e1.getTitle(), e2.getTitle()));
        return filteredVegetables;
    }

    /**
     * Applies a fixed month window to the named fruits before the same amount test as
     * filterVegetables. For example, Stachelbeere is kept only for months 5 and 6 (June and July),
     * and Esskastanien, Haselnuesse and Walnuesse only for January and October to December. Fruits
     * not named here pass on the amount test alone.
     */
    public List<Edible> filterFruits(List<Edible> fruits, int selectedMonth) {
        List<Edible> filteredFruits = new ArrayList<Edible>();
        for (Edible edible : fruits) {
            if (edible.getIconRaw().equals("Aprikose")) {
                if (selectedMonth < 5 || selectedMonth > 8) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Esskastanien")) {
                if (selectedMonth < 9 && selectedMonth != 0) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Haselnuesse")) {
                if (selectedMonth < 9 && selectedMonth != 0) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Heidelbeere")) {
                if (selectedMonth < 6 || selectedMonth > 8) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Himbeere")) {
                if (selectedMonth < 5 || selectedMonth > 7) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Johannisbeere_Schwarz")) {
                if (selectedMonth < 5 || selectedMonth > 7) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Johannisbeere")) {
                if (selectedMonth < 5 || selectedMonth > 8) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Melone")) {
                if (selectedMonth < 4 || selectedMonth > 9) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Mirabelle")) {
                if (selectedMonth < 6 || selectedMonth > 8) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Pfirsisch")) {
                if (selectedMonth < 6 || selectedMonth > 9) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Plaume")) {
                if (selectedMonth < 6 || selectedMonth > 9) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Stachelbeere")) {
                if (selectedMonth != 5 && selectedMonth != 6) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Weintrauben")) {
                if (selectedMonth < 7 || selectedMonth > 10) {
                    continue;
                }
            } else if (edible.getIconRaw().equals("Walnuesse")) {
                if (selectedMonth < 9 && selectedMonth != 0) {
                    continue;
                }
            }
            // Same rule as for vegetables: when all four half-month values for the month are at
            // most 1, the entry counts as out of season.
            if (edible.getAmountOfHomeGrownPerMonthHalfs()[selectedMonth * 2] <= 1
                    && edible.getAmountOfHomeGrownPerMonthHalfs()[selectedMonth * 2 + 1] <= 1
                    && edible.getAmountOfImportsPerMonthHalfs()[selectedMonth * 2] <= 1
                    && edible.getAmountOfImportsPerMonthHalfs()[selectedMonth * 2 + 1] <= 1) {
                continue;
            } else {
                filteredFruits.add(edible);
            }
        }
        Collections.sort(filteredFruits, (e1, e2) -> collator.compare(e1.getTitle(), e2.getTitle()));
        return filteredFruits;
    }

    /**
     * Routes through the two-argument form, then registers this activity again as the page change
     * listener.
     */
    private void setAdapter(PagerAdapter adapter) {
        setAdapter(adapter, -1);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Only adapters implementing ProvidesTitle are shown. The title is taken from item 1 before
     * the adapter is set, and then item 1 is selected.
     */
    private void setAdapter(PagerAdapter adapter, int position) {
        if (adapter instanceof ProvidesTitle) {
            currentTitle.setText(((ProvidesTitle) adapter).getTitle(1));
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(1, false);
        }
    }

    /**
     * Date.getMonth is zero-based like the page positions, so the calendar opens on the current
     * month.
     */
    @Override
    public void resetViews() {
        proxyAdapter.setCurrentCenter(new Date().getMonth());
        setAdapter(proxyAdapter);
        descriptionText.setVisibility(View.VISIBLE);
        switchBtn.setVisibility(View.VISIBLE);
        container.hideHeader();
    }

    /**
     * Keeps the shown month, repaints the filter button and sets the same adapter again, so its
     * pages are rebuilt with the new filter.
     */
    public void resetViewsWithoutResettingCurrentCenter() {
        paintSwitchButton();
        setAdapter(proxyAdapter);
        descriptionText.setVisibility(View.VISIBLE);
        switchBtn.setVisibility(View.VISIBLE);
        container.hideHeader();
    }

    /**
     * Back walks the views in reverse: from the detail pager to the calendar, from the monthly
     * pager to the last detail pager, and from the calendar on to the hosting parent activity. The
     * casts rely on every adapter given to the pager being a ProxyPagerAdapter.
     */
    @Override
    public void onBackPressed() {
        if (((ProxyPagerAdapter) viewPager.getAdapter()).getAdapter() instanceof EdiblesPagerAdapter) {
            descriptionText.setVisibility(View.VISIBLE);
            switchBtn.setVisibility(View.VISIBLE);
            setAdapter(proxyAdapter);
            ((ContentContainer) findViewById(R.id.contentContainer)).hideHeader();
        } else if (((ProxyPagerAdapter) viewPager.getAdapter()).getAdapter() instanceof EdiblesMonthlyPagerAdapter) {
            setAdapter(ediblesAdapter);
        } else {
            getParent().onBackPressed();
        }
    }

    /**
     * Called with a pager for the monthly view; passing it through setAdapter sets its title.
     */
    @Override
    public void setMonthlyViewPagerAdapter(ProxyPagerAdapter adapter) {
        setAdapter(adapter);
    }
}
