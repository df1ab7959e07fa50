/*
 * Builds the app's tab screen, with five tabs that each host their own activity, and gives Back a
 * short history of visited tabs. The tab-change listener pushes each non-hidden tab tag onto
 * history and drops the oldest entry beyond five. onBackPressed pops the current tab, then pops
 * the previous one and shows it, which makes the listener push it again. Each tab indicator has
 * its own click handler: tapping a tab switches to it and, if its activity implements Resettable,
 * resets its views, even when that tab was already current. On the very first launch the "more"
 * tab opens first.
 */
package de.ixrenia.saisonkalender;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import de.ixrenia.saisonkalender.helpers.CrashlyticsHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Stack;

public class MainActivity extends TabActivity {

    @Retention(RetentionPolicy.SOURCE)
    public @interface TABS_IDS {}

    private static final String TAB_FRUITS = "fruits";
    private static final String TAB_VEGETABLES = "vegetables";
    private static final String TAB_CURRENT = "current";
    private static final String TAB_FAQ = "faq";
    private static final String TAB_MORE = "more";
    
    private TabHost tabHost = null;
    /**
     * Tags of visited tabs, with the current tab on top; onBackPressed reads it.
     */
    private Stack<String> history = new Stack<>();
    /**
     * Tags of tabs whose indicator is GONE; the listener never records these in history.
     */
    private ArrayList<String> hiddenTabs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tabs);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.tabHost = this.getTabHost();

        // The order of adding sets the tab indices, and the first tab added becomes the initial
        // one. Fruits and vegetables share EdiblesActivity and differ only by the extra that
        // addTab sets.
        this.addTab(TAB_CURRENT, "Aktuell", R.drawable.tab_kalender, CalendarActivity.class);
        this.addTab(TAB_FRUITS, "Obst", R.drawable.tab_obst, EdiblesActivity.class);
        this.addTab(TAB_VEGETABLES, "Gemüse", R.drawable.tab_gemuese, EdiblesActivity.class);
        this.addTab(TAB_FAQ, "FAQ", R.drawable.tab_faq, FAQActivity.class);
        this.addTab(TAB_MORE, "Mehr", R.drawable.tab_mehr, MoreActivity.class);

        this.tabHost.setOnTabChangedListener(tabId -> {
            if (!hiddenTabs.contains(tabId)) {
                history.push(tabId);
            }
            // Back walks through the last five visited tabs at most.
            if (history.size() > 5) {
                // Index 0 is the bottom of the Stack, so the oldest visit is dropped, e.g. a sixth
                // push removes the first entry.
                history.remove(0);
            }
        });
        // The first tab became current during addTab, before the listener existed, so it is
        // recorded here by hand.
        history.push(tabHost.getCurrentTabTag());
        
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // isFirstRun clears its flag as it reads it, so this branch runs only once per set of app
        // data.
        if (isFirstRun()) {
            showTab(TAB_MORE);
        }

        CrashlyticsHelper crashlyticsHelper = new CrashlyticsHelper(this);
        crashlyticsHelper.askCrashlytics();
    }

    /**
     * Reads the flag with a default of true and at once stores false, so only the first call ever
     * returns true; apply() writes asynchronously.
     */
    private boolean isFirstRun() {
        SharedPreferences prefs = getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean isFirstRun = prefs.getBoolean("isFirstRun", true);
        if (isFirstRun) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("isFirstRun", false);
            edit.apply();
        }
        return isFirstRun;

    }

    private void addTab(String id, String title, int icon, Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        // Only the fruits intent carries showVegetables=false; the vegetables intent carries no
        // extra.
        if (id.equals(TAB_FRUITS)) {
            intent.putExtra("showVegetables", false);
        }
        TabHost.TabSpec spec = tabHost.newTabSpec(id)
                .setIndicator(this.createTabView(title, icon, id))
                .setContent(intent);

        tabHost.addTab(spec);
        
        // Set the On-Click-Listener
        tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1).setOnClickListener(view -> {
            // The tag is the tab id that createTabView stored on the indicator.
            String tag = view.getTag().toString();
            if (!tabHost.getCurrentTabTag().equals(tag)) {
                tabHost.setCurrentTabByTag(tag);
            }
            Activity currentActivity = getLocalActivityManager().getActivity(tag);
            if (currentActivity instanceof Resettable) {
                ((Resettable) currentActivity).resetViews();
            }
        });
    }

    private boolean isCurrentTabFruitOrVegetables() {
        String currentTab = tabHost.getCurrentTabTag();
        return currentTab.equalsIgnoreCase(TAB_FRUITS) || currentTab.equalsIgnoreCase(TAB_VEGETABLES);
    }
    
    private void addTab(String id, String title, int icon, Class<? extends Activity> clazz, boolean hidden) {
        this.addTab(id, title, icon, clazz);
        if (hidden) {
            // The tab stays in the host but cannot be tapped, so it can only be reached through
            // showTab.
            tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1).setVisibility(View.GONE);
            hiddenTabs.add(id);
        }
    }
    
    private View createTabView(String title, int icon, String tag) {
        // Inflated without a parent, because TabHost attaches the indicator itself.
        View view = LayoutInflater.from(this.getApplicationContext()).inflate(R.layout.tabs_bg, null);
        TextView tv = (TextView) view.findViewById(R.id.tabsText);
        ImageView im = (ImageView) view.findViewById(R.id.tabsImage);
        tv.setText(title);
        im.setImageResource(icon);
        view.setTag(tag);
        return view;
    }

    /**
     * The listener does not record a hidden tab, so the current tag is pushed a second time.
     * Example: history [current, faq]; showTab of a hidden tab gives [current, faq, faq]; Back
     * pops one faq and shows the other, returning to faq.
     */
    public void showTab(String id) {
        if (hiddenTabs.contains(id)) {
            this.history.push(tabHost.getCurrentTabTag());
        }
        this.tabHost.setCurrentTabByTag(id);
    }
    
    @Override
    public void onBackPressed() {
        if (!this.history.isEmpty()) {
            // Discards the entry for the tab now on screen.
            this.history.pop();
        }
        if (!this.history.isEmpty()) {
            // Showing this tab fires the listener, which pushes it back as the new top; with no
            // earlier entry, the default Back handling runs instead.
            this.showTab(this.history.pop());
        } else {
            super.onBackPressed();
        }
    }
}
