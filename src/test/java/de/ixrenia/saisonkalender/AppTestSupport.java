package de.ixrenia.saisonkalender;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

/**
 * Waits for App's four load tasks: their background work runs on real threads, their
 * onPostExecute on the paused main looper.
 */
final class AppTestSupport {

    static void awaitLoaded() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!App.get().isLoaded()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("App did not load its assets");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
