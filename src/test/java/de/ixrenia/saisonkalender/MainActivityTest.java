/*
 * Tests MainActivity's tab host, its Back history and the crash-report consent dialog shown at
 * start. Each test starts the app through AppTestSupport.startMain, which waits for App's load
 * before building the activity. A second startMain in one test acts as a later run, sharing the
 * stored preferences and the Crashlytics instance with the first. The consent choice is checked
 * both in PreferencesHelper and in FirebaseCrashlytics' collection flag.
 */
package de.ixrenia.saisonkalender;

import static de.ixrenia.saisonkalender.AppTestSupport.currentPage;
import static de.ixrenia.saisonkalender.AppTestSupport.pressBack;
import static de.ixrenia.saisonkalender.AppTestSupport.startMain;
import static de.ixrenia.saisonkalender.AppTestSupport.tapTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.ixrenia.saisonkalender.helpers.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fiveTabsHostTheirActivitiesAndBackWalksTheVisitedTabs() throws Exception {
        MainActivity main = startMain();
        TabWidget tabs = main.getTabWidget();
        // Five indicators, ordered as in AppTestSupport.tapTab; index 2 is the Gemüse tab.
        assertEquals(5, tabs.getChildCount());
        assertEquals("Gemüse", ((TextView) tabs.getChildAt(2).findViewById(R.id.tabsText)).getText().toString());
        // The very first run opens Mehr.
        assertEquals("more", main.getTabHost().getCurrentTabTag());

        // Each tab hosts its own activity, which tapTab fetches from the local activity manager.
        assertTrue(tapTab(main, "current") instanceof CalendarActivity);
        assertTrue(tapTab(main, "vegetables") instanceof EdiblesActivity);
        tapTab(main, "fruits");
        assertTrue(tapTab(main, "faq") instanceof FAQActivity);
        // Six tabs were visited; Back walks through the last five, then leaves the app.
        for (String tab : List.of("fruits", "vegetables", "current", "more")) {
            pressBack(main);
            assertEquals(tab, main.getTabHost().getCurrentTabTag());
        }
        assertFalse(main.isFinishing());
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void tappingTheShownTabResetsItAndLaterRunsOpenAktuell() throws Exception {
        MainActivity main = startMain();
        CalendarActivity calendar = tapTab(main, "current");
        // Opening a detail page hides the filter button; tapping the already shown Aktuell tab
        // returns to the month view and shows it again.
        ListView vegetables = currentPage((ViewPager) calendar.findViewById(R.id.viewPager)).findViewById(R.id.lstVegetables);
        vegetables.performItemClick(null, 0, 0);
        assertEquals(View.GONE, calendar.findViewById(R.id.switchBtn).getVisibility());
        tapTab(main, "current");
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.switchBtn).getVisibility());

        // A second start in the same test is a later run, which opens Aktuell instead of Mehr.
        assertEquals("current", startMain().getTabHost().getCurrentTabTag());
    }

    @Test
    public void crashReportConsentIsAskedOnceAndTheStoredChoiceApplied() throws Exception {
        // Collection is off before the first run, so the check after Yes shows that the choice
        // turned it on.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        MainActivity main = startMain();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.dialog_crashlytics_title),
                ((TextView) dialog.findViewById(com.afollestad.materialdialogs.R.id.md_text_title)).getText().toString());
        TextView yes = dialog.findViewById(com.afollestad.materialdialogs.R.id.md_button_positive);
        assertEquals(main.getString(R.string.yes), yes.getText().toString());
        // The Yes button's text must not be fully transparent.
        assertNotEquals(0, Color.alpha(yes.getCurrentTextColor()));

        yes.performClick();
        assertFalse(dialog.isShowing());
        PreferencesHelper preferences = new PreferencesHelper(main);
        assertTrue(preferences.isCrashlyticsAsked() && preferences.isCrashlyticsEnabled());
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        // With collection off again, a later start shows no new dialog, one in total, and
        // reapplies the stored yes.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
        startMain();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }

    @Test
    public void noIsStoredAsAnsweredAndTurnsCollectionOff() throws Exception {
        // Collection starts on, so choosing No visibly turns it off.
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        MainActivity main = startMain();
        ShadowDialog.getLatestDialog().findViewById(com.afollestad.materialdialogs.R.id.md_button_negative).performClick();
        PreferencesHelper preferences = new PreferencesHelper(main);
        assertTrue(preferences.isCrashlyticsAsked());
        assertFalse(preferences.isCrashlyticsEnabled());
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }
}
