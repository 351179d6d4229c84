/*
 * Checks that the splash screen opens the menu after at least a second and hands the promo list to
 * the application. The list is fetched when online, and otherwise the cached JSON in preferences
 * is used. runSplash clears the list, runs the splash until it starts the menu and returns the
 * promo names joined with semicolons, so an empty string means no promos.
 */
package com.BelreFen.VideoShow.VideoSlide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * A one-promo list shaped like the server's JSON, stored under the cache key to test the
     * fallback.
     */
    private static final String CACHED = "{\"data\":[{\"id\":9,\"name\":\"Cached\",\"url_image\":\"c.png\","
            + "\"icon\":\"c.png\",\"packagename\":\"org.cached\",\"isapp\":1}]}";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /** Runs the splash until the menu opens, at least a second on, and gives the promo names handed over. */
    private String runSplash() throws Exception {
        // Clearing first keeps each run's result its own.
        app.setItems(new ArrayList<>());
        long start = SystemClock.uptimeMillis();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = null;
        // Sleeps 5 ms and advances the main looper by 10 ms each round, for up to 10 seconds of
        // wall time, until an activity is started.
        for (long end = System.currentTimeMillis() + 10000; next == null; ) {
            assertTrue("the menu opens", System.currentTimeMillis() < end);
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            next = shadowOf(splash).getNextStartedActivity();
        }
        // Looper time advanced by idleFor counts on this clock, so the splash must wait a full
        // second of it.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        StringBuilder names = new StringBuilder();
        app.getItems().forEach(item -> names.append(item.getName()).append(';'));
        return names.toString();
    }

    @Test
    public void onlineTheListIsFetchedCachedAndHandedOver() throws Exception {
        try (PromoServer server = PromoServer.start()) {
            assertEquals("Video Slide;Photo Frames;", runSplash());
            // The fetched JSON is cached under data_AdsApp.
            assertTrue(new PrefsStore(app).getString("data_AdsApp", "").contains("org.example.photoframes"));
            // Only the list is requested during the splash, no promo image.
            assertEquals("[data.json]", server.requests.toString());
        }
    }

    @Test
    public void withoutAUsableAnswerTheCachedListIsUsed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network and nothing cached yet, no promos are handed over.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("", runSplash());
        new PrefsStore(app).putString("data_AdsApp", CACHED);
        assertEquals("Cached;", runSplash());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        try (PromoServer server = PromoServer.start()) {
            // Unparseable JSON from the server leaves the cached list in use.
            server.answer("data.json", "{not json");
            assertEquals("Cached;", runSplash());
        }
        // With the server stopped, its port refuses the fetch and the cache is still used.
        assertEquals("Cached;", runSplash());
    }
}
