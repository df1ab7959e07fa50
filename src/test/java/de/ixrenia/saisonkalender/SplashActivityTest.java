/*
 * Starts SplashActivity under Robolectric and waits until AppTestSupport reports the assets
 * loaded. It then moves the main looper's clock forward to check when MainActivity is started, and
 * what App holds afterwards.
 */
package de.ixrenia.saisonkalender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void loadsTheAssetsAndOpensMainActivityAfterTheSplash() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppTestSupport.awaitLoaded();

        // idleFor runs the main-looper tasks that fall due within that span of simulated time. The
        // two steps of 2900 and 100 ms therefore place the start of MainActivity after 2900 ms and
        // no later than 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Back from MainActivity leaves the app instead of returning to a stuck splash.
        assertTrue(splash.isFinishing());

        App app = App.get();
        assertEquals(3, app.getFAQs().size());
        assertEquals("Was zeigt der Saisonkalender?", app.getFAQs().get(0).getQuestion());
        assertEquals(25, app.getMonthTexts().size());
        assertEquals(6, app.getVegetables().size());
        assertEquals(5, app.getFruits().size());
        assertEquals("Walnüsse", app.getFruits().get(4).getTitle());
    }
}
