package de.ixrenia.saisonkalender;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import de.ixrenia.saisonkalender.domain.Edible;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a user meets it and reads what it shows.
 */
final class AppTestSupport {

    /**
     * Waits for App's four load tasks: their background work runs on real threads, their
     * onPostExecute on the paused main looper.
     */
    static void awaitLoaded() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!App.get().isLoaded()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("App did not load its assets");
            }
            Thread.sleep(10);
            idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * MainActivity as SplashActivity opens it, once the data is loaded.
     */
    static MainActivity startMain() throws InterruptedException {
        awaitLoaded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * Taps the tab's indicator and returns the activity that it hosts.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tapTab(MainActivity main, String tag) {
        List<String> tags = List.of("current", "fruits", "vegetables", "faq", "more");
        main.getTabHost().getTabWidget().getChildAt(tags.indexOf(tag)).performClick();
        idle();
        return (T) main.getLocalActivityManager().getActivity(tag);
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The page on screen: ProxyPagerAdapter's pager rests on its middle page.
     */
    static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    static List<String> titles(List<Edible> edibles) {
        List<String> titles = new ArrayList<>();
        for (Edible edible : edibles) {
            titles.add(edible.getTitle());
        }
        return titles;
    }

    static List<String> shownTitles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((Edible) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }
}
