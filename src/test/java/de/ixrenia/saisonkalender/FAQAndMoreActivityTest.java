/*
 * Tests the FAQ and Mehr tabs, both of which show a list that a ViewSwitcher swaps for a page with
 * a WebView. What is loaded into the WebView is read back from Robolectric's ShadowWebView: FAQ
 * answers as base64 data, Mehr pages as asset URLs or as data with a base URL, and the
 * crash-reporting switch through the JavaScript bridge registered as Android. Rows that leave the
 * app are checked through the intents recorded on MainActivity's shadow.
 */
package de.ixrenia.saisonkalender;

import static de.ixrenia.saisonkalender.AppTestSupport.idle;
import static de.ixrenia.saisonkalender.AppTestSupport.pressBack;
import static de.ixrenia.saisonkalender.AppTestSupport.startMain;
import static de.ixrenia.saisonkalender.AppTestSupport.tapTab;
import static de.ixrenia.saisonkalender.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.ixrenia.saisonkalender.helpers.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class FAQAndMoreActivityTest {

    private MainActivity main;

    /**
     * Clicks a row with a real row view, so the item click listener gets a view, then idles.
     */
    private static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(android.R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /**
     * 0 is the list, 1 the detail page.
     */
    private static int shownPage(Activity activity) {
        return ((ViewSwitcher) activity.findViewById(R.id.viewSwitcher)).getDisplayedChild();
    }

    /**
     * Both tabs show their detail page in a WebView with id text2.
     */
    private static ShadowWebView web(Activity activity) {
        return shadowOf((WebView) activity.findViewById(android.R.id.text2));
    }

    private Intent nextStarted() {
        return shadowOf((Activity) main).getNextStartedActivity();
    }

    @Test
    public void faqShowsTheTappedAnswerAsHtmlAndBackReturns() throws Exception {
        main = startMain();
        FAQActivity faq = tapTab(main, "faq");
        ListView list = faq.findViewById(android.R.id.list);
        // Row 1's toString is its FAQ question.
        assertEquals("Was heißt „heimischer Anbau“?", list.getAdapter().getItem(1).toString());

        tapRow(faq, 1);
        assertEquals(1, shownPage(faq));
        assertEquals("Was heißt „heimischer Anbau“?",
                ((TextView) faq.findViewById(android.R.id.icon1).findViewById(android.R.id.text1)).getText().toString());
        // On the answer page the icon view is hidden and the question sits in the icon1 header's
        // text1.
        assertEquals(View.GONE, faq.findViewById(android.R.id.icon).getVisibility());
        // The answer HTML is loaded base64-encoded; decoding it as UTF-8 must give back the stored
        // answer, umlauts included.
        ShadowWebView.LoadData answer = web(faq).getLastLoadData();
        assertEquals("base64", answer.encoding);
        assertEquals(App.get().getFAQs().get(1).getAnswer(),
                new String(Base64.decode(answer.data, Base64.DEFAULT), StandardCharsets.UTF_8));

        // The first Back clears the web view with empty data and shows the list; the second
        // returns to Mehr, the tab a first run opens.
        pressBack(main);
        assertEquals(0, shownPage(faq));
        assertEquals("", web(faq).getLastLoadData().data);
        pressBack(main);
        assertEquals("more", main.getTabHost().getCurrentTabTag());
    }

    @Test
    public void moreOpensItsSevenEntries() throws Exception {
        main = startMain();
        MoreActivity more = tapTab(main, "more");
        assertEquals("Mehr", text(more, R.id.heading));
        ListView list = more.findViewById(android.R.id.list);
        // Seven rows; row 6 shows the barrierefreiheit string.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals(more.getString(R.string.barrierefreiheit), list.getAdapter().getItem(6));

        tapRow(more, 0);
        assertEquals(1, shownPage(more));
        // Row 0 loads the about page from the assets.
        assertEquals("file:///android_asset/about.html", web(more).getLastLoadedUrl());
        pressBack(main);
        assertEquals(0, shownPage(more));

        tapRow(more, 1);
        // Recommend and feedback start wrapping intents, so their inner intent is read from
        // EXTRA_INTENT; the store row starts a market URI directly.
        Intent recommend = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", recommend.getType());
        assertTrue(recommend.getStringExtra(Intent.EXTRA_TEXT).contains("Saisonkalender"));
        tapRow(more, 2);
        assertEquals(Uri.parse("market://details?id=de.ixrenia.saisonkalender"), nextStarted().getData());
        tapRow(more, 3);
        Intent feedback = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", feedback.getType());
        assertEquals("feedback@musterzentrum.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Rows 4 and 6 load templated HTML in which every {{ placeholder is filled in, the version
        // and the current year among them.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        for (int position : new int[]{4, 6}) {
            tapRow(more, position);
            String page = web(more).getLastLoadDataWithBaseURL().data;
            assertTrue(page, page.contains("Version 1.9") && page.contains(year) && !page.contains("{{"));
            // Tapping the Mehr tab again returns to the list.
            tapTab(main, "more");
            assertEquals(0, shownPage(more));
        }
    }

    @Test
    public void privacyPolicyPageSwitchesCrashReportingThroughTheBridge() throws Exception {
        main = startMain();
        MoreActivity more = tapTab(main, "more");
        tapRow(more, 5);
        // The privacy page calls setCrashlytics; when the page finishes, the activity passes it
        // the stored choice, false before any answer.
        assertTrue(web(more).getLastLoadDataWithBaseURL().data.contains("setCrashlytics"));
        WebView webView = more.findViewById(android.R.id.text2);
        // The client's onPageFinished is called directly to trigger that call.
        web(more).getWebViewClient().onPageFinished(webView, "about:blank");
        idle();
        assertEquals("javascript:setCrashlytics(false)", web(more).getLastLoadedUrl());

        ((MoreActivity.WebAppInterface) web(more).getJavascriptInterface("Android")).onCrashlyticsButtonPressed(true);
        idle();
        assertTrue(new PreferencesHelper(more).isCrashlyticsEnabled());
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertEquals("javascript:setCrashlytics(true)", web(more).getLastLoadedUrl());

        ((MoreActivity.WebAppInterface) web(more).getJavascriptInterface("Android")).onCrashlyticsButtonPressed(false);
        idle();
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertEquals("javascript:setCrashlytics(false)", web(more).getLastLoadedUrl());
    }

    @Test
    public void onlyReportAndPrivacyLinksStayInThePage() throws Exception {
        main = startMain();
        MoreActivity more = tapTab(main, "more");
        WebView webView = more.findViewById(android.R.id.text2);
        WebViewClient client = web(more).getWebViewClient();
        // Report and privacy links stay in the web view, returning false; any other link returns
        // true and goes out as an ACTION_VIEW intent.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.musterzentrum.example/barriere_melden"));
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://www.musterzentrum.example/datenschutzerklaerung"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://www.musterzentrum.example/"));
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://www.musterzentrum.example/"), view.getData());
    }
}
