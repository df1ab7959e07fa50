/*
 * Tests the Obst and Gemüse tabs' EdiblesActivity and the screens it opens from MainActivity. A
 * row tap swaps the list for a detail pager whose item pages carry AChartEngine charts as
 * GraphicalView children of the graph holders. From an item page the tests tap year bars to open
 * month pages, search the list, rotate into the yearly activity, share a screen capture and open
 * the big icon dialog. Results are read from the views, from Robolectric's dialog shadows and from
 * the intents recorded on MainActivity's shadow, always after idling the main looper.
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

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.ViewPager;

import de.ixrenia.saisonkalender.domain.Edible;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EdiblesActivityTest {

    /**
     * Set by startMain, directly or through openItem; intents the tab activities start are read
     * from its shadow.
     */
    private MainActivity main;

    /**
     * Opens the tab, finds the title's position in the shown list and clicks that row with a real
     * row view, so the activity opens its detail pages at that item.
     */
    private EdiblesActivity openItem(String tab, String title) throws Exception {
        main = startMain();
        EdiblesActivity edibles = tapTab(main, tab);
        ListView list = edibles.getListView();
        int position = shownTitles(list).indexOf(title);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AppTestSupport.idle();
        return edibles;
    }

    /**
     * The detail pager's page on screen.
     */
    private static View page(EdiblesActivity edibles) {
        return currentPage((ViewPager) edibles.findViewById(R.id.viewPager));
    }

    /**
     * Taps a year chart's bar of the given month (0 to 11); its first-half bar lies left of the
     * month's x slot.
     */
    private static void tapMonth(View chart, int month) {
        // The chart's width is split into 13 slots and month + 0.8 falls just left of slot month +
        // 1; for April, 3, on a 1300 px chart x is 3.8 / 13 × 1300 = 380.
        float x = (month + 0.8f) / 13 * chart.getWidth();
        long now = SystemClock.uptimeMillis();
        // A down and an up at one point, 50 ms apart, make the tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 10, 0));
        AppTestSupport.idle();
    }

    @Test
    public void listsTheTabsKindInAlternatingColoursAndSearchesByTitle() throws Exception {
        main = startMain();
        EdiblesActivity vegetables = tapTab(main, "vegetables");
        // The vegetables tab lists App's vegetables in their loaded order.
        assertEquals(titles(App.get().getVegetables()), shownTitles(vegetables.getListView()));
        EdiblesActivity fruits = tapTab(main, "fruits");
        ListView list = fruits.getListView();
        assertEquals(titles(App.get().getFruits()), shownTitles(list));
        // Rows 0 and 1 get the fruits palette's even and odd colours as backgrounds.
        int even = ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor();
        int odd = ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor();
        assertEquals(fruits.getColor(R.color.fruits_even), even);
        assertEquals(fruits.getColor(R.color.fruits_odd), odd);

        EditText input = fruits.findViewById(android.R.id.input);
        // Search ignores case and matches inside the title: NÜ finds Walnüsse.
        input.setText("NÜ");
        assertEquals(List.of("Walnüsse"), shownTitles(list));
        // Back clears the search field, and the full list returns.
        pressBack(main);
        assertEquals("", input.getText().toString());
        assertEquals(titles(App.get().getFruits()), shownTitles(list));
    }

    @Test
    public void detailPagesShowChartsAndMoveRoundTheList() throws Exception {
        EdiblesActivity edibles = openItem("vegetables", "Süßkartoffel");
        // Child 1 of the view switcher is the detail pager, child 0 the list.
        assertEquals(1, ((ViewSwitcher) edibles.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertEquals("Süßkartoffel", text(edibles, android.R.id.title));
        // Both graph holders of the item page contain a chart view.
        assertTrue(((ViewGroup) page(edibles).findViewById(R.id.graphHolder1)).getChildAt(0) instanceof GraphicalView);
        assertTrue(((ViewGroup) page(edibles).findViewById(R.id.graphHolder2)).getChildAt(0) instanceof GraphicalView);
        // text2 says the item is only sold as an import; for Artischocke, which has home-grown
        // supply, it is empty.
        assertEquals("Dieses Gemüse ist ausschließlich als Importware verfügbar.",
                ((TextView) page(edibles).findViewById(android.R.id.text2)).getText().toString());

        // Süßkartoffel is the last vegetable, so forward wraps to Artischocke, the first; two
        // steps back then give Süßkartoffel and Spargel.
        click(edibles, R.id.ivForward);
        assertEquals("Artischocke", text(edibles, android.R.id.title));
        assertEquals("", ((TextView) page(edibles).findViewById(android.R.id.text2)).getText().toString());
        click(edibles, R.id.ivBack);
        click(edibles, R.id.ivBack);
        assertEquals("Spargel", text(edibles, android.R.id.title));

        pressBack(main);
        // Back shows the list again with the header hidden.
        assertEquals(0, ((ViewSwitcher) edibles.findViewById(R.id.viewSwitcher)).getDisplayedChild());
        assertEquals(View.GONE, edibles.findViewById(R.id.header).getVisibility());
    }

    @Test
    public void searchedDetailPagesMoveThroughTheFoundItemsOnly() throws Exception {
        main = startMain();
        EdiblesActivity edibles = tapTab(main, "fruits");
        ((EditText) edibles.findViewById(android.R.id.input)).setText("ap");
        ListView list = edibles.getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        AppTestSupport.idle();
        assertEquals("Aprikose", text(edibles, android.R.id.title));
        click(edibles, R.id.ivForward);
        assertEquals("Apfel", text(edibles, android.R.id.title));
    }

    @Test
    public void tappingTheIconShowsTheBigIconUntilItIsTapped() throws Exception {
        EdiblesActivity edibles = openItem("fruits", "Apfel");
        // The icon opens a dialog titled with the item; tapping the dialog's image closes it.
        page(edibles).findViewById(android.R.id.icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Apfel", shadowOf(dialog).getTitle().toString());
        dialog.findViewById(R.id.image).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tappingAYearBarOpensThatMonthsPageAndBackReturns() throws Exception {
        EdiblesActivity edibles = openItem("vegetables", "Spargel");
        // Tapping April's bar on the year chart opens the month pages on April, each with its own
        // chart and text.
        tapMonth(((ViewGroup) page(edibles).findViewById(R.id.graphHolder1)).getChildAt(0), 3);
        assertEquals("April", text(edibles, android.R.id.title));
        assertTrue(((ViewGroup) page(edibles).findViewById(R.id.graphHolder1)).getChildAt(0) instanceof GraphicalView);
        // The month text names the half of the month and the amount, for home-grown and imported
        // supply in turn.
        assertEquals("Es gibt ab Monatsmitte ein großes Angebot an Spargel aus heimischem Anbau. "
                        + "Als Importware gibt es bis Monatsmitte ein mittleres Angebot.",
                ((TextView) page(edibles).findViewById(android.R.id.text1)).getText().toString());
        ((ViewPager) edibles.findViewById(R.id.viewPager)).setCurrentItem(2, true);
        AppTestSupport.idle();
        assertEquals("Mai", text(edibles, android.R.id.title));

        pressBack(main);
        // Back leaves the month pages for Spargel's item page, whose second graph holder is there
        // again.
        assertEquals("Spargel", text(edibles, android.R.id.title));
        assertTrue(page(edibles).findViewById(R.id.graphHolder2) != null);
    }

    @Test
    public void monthTextsFollowTheHalvesAndTheKind() throws Exception {
        main = startMain();
        List<Edible> fruits = App.get().getFruits();
        // Index 3 of the loaded fruits is Erdbeere; months are 0-based, so 4, 6 and 11 are May,
        // July and December.
        Edible strawberry = fruits.get(3);
        assertEquals("Es gibt ab Monatsmitte ein großes Angebot an Erdbeere aus heimischem Anbau. Importware ist nicht erhältlich.",
                monthText(strawberry, 4));
        assertEquals("Es gibt bis Monatsmitte ein großes Angebot an Erdbeere aus heimischem Anbau. Importware ist nicht erhältlich.",
                monthText(strawberry, 6));
        assertEquals("Aus heimischem Anbau ist Erdbeere nicht erhältlich. Als Importware gibt es ab Monatsmitte ein mittleres Angebot.",
                monthText(strawberry, 11));
        // Fruit 2 and vegetable 5 are import-only, so their text opens with a sentence naming the
        // kind, Frucht or Gemüse.
        assertEquals("Diese Frucht ist ausschließlich als Importware verfügbar. Es gibt ein sehr großes Angebot an Importware.",
                monthText(fruits.get(2), 0));
        assertEquals("Dieses Gemüse ist ausschließlich als Importware verfügbar. Es gibt ein mittleres Angebot an Importware.",
                monthText(App.get().getVegetables().get(5), 4));
    }

    /**
     * Builds one month page directly through the adapter, with a throwaway FrameLayout as
     * container and the month as page position, and reads its text.
     */
    private String monthText(Edible edible, int month) {
        View page = (View) new EdiblesMonthlyPagerAdapter(main, edible).instantiateItem(new FrameLayout(main), month);
        return ((TextView) page.findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void rotateOpensTheYearlyViewWhichTurningToPortraitCloses() throws Exception {
        EdiblesActivity edibles = openItem("fruits", "Aprikose");
        // Rotate starts the yearly activity for a result through MainActivity, with request code
        // 1243.
        click(edibles, R.id.rotate);
        ShadowActivity.IntentForResult started = shadowOf((Activity) main).getNextStartedActivityForResult();
        assertEquals(1243, started.requestCode);
        assertEquals(EdiblesYearlyActivity.class.getName(), started.intent.getComponent().getClassName());

        // Builds the yearly activity from the captured intent and applies a landscape
        // configuration change; it stays open in landscape and finishes itself once turned to
        // portrait.
        Configuration landscape = new Configuration(main.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        ActivityController<EdiblesYearlyActivity> yearly =
                Robolectric.buildActivity(EdiblesYearlyActivity.class, started.intent).setup().configurationChange(landscape);
        // In landscape it shows the item's title and a year chart inside the icon container.
        assertEquals("Aprikose", text(yearly.get(), android.R.id.text1));
        assertTrue(((ViewGroup) yearly.get().findViewById(android.R.id.icon)).getChildAt(0) instanceof GraphicalView);
        assertFalse(yearly.get().isFinishing());
        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        yearly.configurationChange(portrait);
        assertTrue(yearly.get().isFinishing());
    }

    @Test
    public void shareSendsTheScreenCaptureWithATextNamingTheItemAndMonth() throws Exception {
        EdiblesActivity edibles = openItem("fruits", "Apfel");
        // Share starts an intent wrapping, in EXTRA_INTENT, an ACTION_SEND with the JPEG from the
        // cache dir's shared folder as a content URI and read permission granted.
        click(edibles, R.id.share);
        Intent send = shadowOf((Activity) main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.parse("content://de.ixrenia.saisonkalender.provider/shared/saisonkalender.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ich habe mir die aktuelle Verfügbarkeit von Apfel angesehen."));
        // The capture was written to that cache file and is not empty.
        assertTrue(new File(edibles.getCacheDir(), "shared/saisonkalender.jpg").length() > 0);

        // After tapping May on the item page's second chart, the share text names the month rather
        // than the current availability.
        tapMonth(((ViewGroup) page(edibles).findViewById(R.id.graphHolder2)).getChildAt(0), 4);
        click(edibles, R.id.share);
        send = shadowOf((Activity) main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Ich habe mir die Verfügbarkeit von Apfel im Mai angesehen."));
    }
}
