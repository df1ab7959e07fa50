/*
 * Drives the Aktuell tab's CalendarActivity through a started MainActivity under the German
 * locale. It checks the month pages, the filter dialog, the detail pages and the adapter filter
 * against the app's loaded vegetables and fruits. Most expected lists are recomputed by calling
 * the activity's own filterVegetables and filterFruits and the CalendarAdapter's static home-grown
 * and imported filters, so only a few assertions name concrete titles. The list on screen is
 * always looked up through AppTestSupport.currentPage, because the pager keeps its neighbouring
 * pages laid out too.
 */
package de.ixrenia.saisonkalender;

import static de.ixrenia.saisonkalender.AppTestSupport.click;
import static de.ixrenia.saisonkalender.AppTestSupport.currentPage;
import static de.ixrenia.saisonkalender.AppTestSupport.pressBack;
import static de.ixrenia.saisonkalender.AppTestSupport.shownTitles;
import static de.ixrenia.saisonkalender.AppTestSupport.startMain;
import static de.ixrenia.saisonkalender.AppTestSupport.tapTab;
import static de.ixrenia.saisonkalender.AppTestSupport.text;
import static de.ixrenia.saisonkalender.AppTestSupport.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import de.ixrenia.saisonkalender.domain.Edible;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The de qualifier loads the German resources, so the title bar's month names match MONTHS and the
 * item names are the German ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de")
public class CalendarActivityTest {

    /**
     * Java's German month names, indexed 0 to 11 like Calendar.MONTH, so MONTHS[month] is the
     * title the calendar must show; index 11 is Dezember.
     */
    private static final String[] MONTHS = DateFormatSymbols.getInstance(Locale.GERMAN).getMonths();

    private MainActivity main;
    private CalendarActivity calendar;
    /**
     * Calendar.MONTH at setup time, 0 for January; the tests expect the calendar to open on this
     * month.
     */
    private int month;

    /**
     * JUnit runs this before every test, so each test starts from a newly built MainActivity with
     * the Aktuell tab tapped.
     */
    @Before
    public void openTheCalendarTab() throws Exception {
        main = startMain();
        calendar = tapTab(main, "current");
        month = Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Looks the id up inside the page the ViewPager shows, since searching the whole activity
     * could find the same id on a neighbouring page.
     */
    private ListView shownList(int id) {
        return currentPage((ViewPager) calendar.findViewById(R.id.viewPager)).findViewById(id);
    }

    @Test
    public void opensOnTheCurrentMonthAndMovesThroughTheYearWrappingAround() {
        // The calendar opens on the current month with the home-grown filter active, so each shown
        // list equals the month's items passed through filterHomeGrown.
        assertEquals(MONTHS[month], text(calendar, android.R.id.title));
        List<Edible> vegetables = calendar.filterVegetables(App.get().getVegetables(), month);
        assertEquals(titles(CalendarAdapter.filterHomeGrown(vegetables, month)), shownTitles(shownList(R.id.lstVegetables)));
        List<Edible> fruits = calendar.filterFruits(App.get().getFruits(), month);
        assertEquals(titles(CalendarAdapter.filterHomeGrown(fruits, month)), shownTitles(shownList(R.id.lstFruits)));

        // Steps forward until Dezember, at most eleven clicks whatever the start month, so the
        // next click tests the wrap into Januar.
        while (!text(calendar, android.R.id.title).equals("Dezember")) {
            click(calendar, R.id.ivForward);
        }
        click(calendar, R.id.ivForward);
        assertEquals("Januar", text(calendar, android.R.id.title));
        // Back from Januar wraps the other way, to Dezember.
        click(calendar, R.id.ivBack);
        assertEquals("Dezember", text(calendar, android.R.id.title));
        // A swipe back selects the pager's first page.
        ((ViewPager) calendar.findViewById(R.id.viewPager)).setCurrentItem(0, true);
        // Idling lets the page change reach the activity, which moves the title one month back,
        // from Dezember to November.
        AppTestSupport.idle();
        assertEquals("November", text(calendar, android.R.id.title));
        // Under the home-grown filter November shows only these two fruits of the loaded data.
        assertEquals(List.of("Apfel", "Walnüsse"), shownTitles(shownList(R.id.lstFruits)));
    }

    @Test
    public void filterRefillsTheShownMonthAndRepaintsTheButton() {
        // Moves one month on so the test proves the filter refills the shown month, not the
        // current one; the modulo wraps month 11 to 0.
        click(calendar, R.id.ivForward);
        int shown = (month + 1) % 12;
        // The switch button opens a dialog in which the active filter's button is disabled;
        // home-grown is active at start.
        click(calendar, R.id.switchBtn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(dialog.findViewById(R.id.btnHomeGrownArticles).isEnabled());
        assertTrue(dialog.findViewById(R.id.btnImportArticles).isEnabled());

        // Choosing imports closes the dialog, stores filter 2 in App and rebuilds the shown
        // month's lists through filterImported.
        dialog.findViewById(R.id.btnImportArticles).performClick();
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(2, App.get().getCurrentFilter());
        assertEquals(MONTHS[shown], text(calendar, android.R.id.title));
        List<Edible> vegetables = calendar.filterVegetables(App.get().getVegetables(), shown);
        assertEquals(titles(CalendarAdapter.filterImported(vegetables, shown)), shownTitles(shownList(R.id.lstVegetables)));
        // getCreatedFromResId reads which drawable resource the button's new background was loaded
        // from.
        assertEquals(R.drawable.btn_filtern_import_2x,
                shadowOf(calendar.findViewById(R.id.switchBtn).getBackground()).getCreatedFromResId());

        // Reopening the dialog now disables the import button, as it is the active filter.
        click(calendar, R.id.switchBtn);
        assertFalse(ShadowDialog.getLatestDialog().findViewById(R.id.btnImportArticles).isEnabled());
    }

    @Test
    public void adapterFilterStartsFromTheFullListForEveryKey() throws Exception {
        // A copy, so the last assertion can show that filtering through the adapter leaves App's
        // list unchanged.
        List<Edible> vegetables = new ArrayList<>(App.get().getVegetables());
        CalendarAdapter adapter = new CalendarAdapter(calendar, vegetables);
        // Each key filters from the full list, not from the previous result: onlyNoImport after
        // onlyImport still finds five items, and the empty key restores all of them.
        filter(adapter, "onlyImport");
        assertEquals(List.of("Süßkartoffel"), titles(adapter.getEdibles()));
        filter(adapter, "onlyNoImport");
        assertEquals(List.of("Artischocke", "Aubergine", "Paprika", "Rote Bete", "Spargel"), titles(adapter.getEdibles()));
        filter(adapter, "");
        assertEquals(titles(vegetables), titles(adapter.getEdibles()));
        assertEquals(App.get().getVegetables(), vegetables);
    }

    /**
     * Filter.filter works off the main thread; this polls up to 500 times every 10 ms, idling the
     * main looper so the results are published and the listener runs. The one-element array lets
     * the lambda set a flag.
     */
    private static void filter(CalendarAdapter adapter, String key) throws InterruptedException {
        boolean[] done = {false};
        adapter.getFilter().filter(key, count -> done[0] = true);
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            AppTestSupport.idle();
        }
        // Fails when the listener was not called within about five seconds.
        assertTrue(done[0]);
    }

    @Test
    public void tappingARowOpensTheDetailPagesOfThatListAndBackReturns() {
        // Takes the last row so the forward click below must wrap round to the first.
        ListView fruits = shownList(R.id.lstFruits);
        Edible last = (Edible) fruits.getAdapter().getItem(fruits.getAdapter().getCount() - 1);
        fruits.performItemClick(null, fruits.getAdapter().getCount() - 1, 0);
        AppTestSupport.idle();
        assertEquals(last.getTitle(), text(calendar, android.R.id.title));
        // On a detail page the month subtitle and the filter button hide and the share button
        // shows.
        assertEquals(View.GONE, calendar.findViewById(android.R.id.text1).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.switchBtn).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.share).getVisibility());
        // The detail pages go round the tapped list: forward from its last item is its first.
        click(calendar, R.id.ivForward);
        assertEquals(fruits.getAdapter().getItem(0).toString(), text(calendar, android.R.id.title));

        // Back goes to MainActivity; the calendar leaves the detail pages for the current month's
        // view, with the header hidden again.
        pressBack(main);
        assertEquals(MONTHS[month], text(calendar, android.R.id.title));
        assertEquals(View.VISIBLE, calendar.findViewById(android.R.id.text1).getVisibility());
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.switchBtn).getVisibility());
        assertEquals(View.GONE, calendar.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void monthWindowsAndAmountsDecideTheMonthLists() {
        // Months are 0-based here: 2 is March and 4 is May.
        List<Edible> vegetables = App.get().getVegetables();
        // Artischocke has imports in March but is shown only from May to July; Aubergine and
        // Paprika are shown every month, Aubergine even in May, when it has no supply.
        assertEquals(List.of("Aubergine", "Paprika", "Rote Bete", "Spargel", "Süßkartoffel"),
                titles(calendar.filterVegetables(vegetables, 2)));
        assertEquals(List.of("Artischocke", "Aubergine", "Paprika", "Rote Bete", "Spargel", "Süßkartoffel"),
                titles(calendar.filterVegetables(vegetables, 4)));
        List<Edible> fruits = App.get().getFruits();
        // Aprikose has imports in May, Walnüsse in February; both are outside their windows.
        assertEquals(List.of("Apfel", "Banane", "Erdbeere"), titles(calendar.filterFruits(fruits, 4)));
        // Month 1 is February, when Walnüsse has imports yet stays out; in January, month 0, it is
        // listed.
        assertEquals(List.of("Apfel", "Banane", "Erdbeere"), titles(calendar.filterFruits(fruits, 1)));
        assertEquals(List.of("Apfel", "Banane", "Erdbeere", "Walnüsse"), titles(calendar.filterFruits(fruits, 0)));
    }
}
