package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void hitsCarryWhatTheEngineGivesOnceAnalyticsIsStarted() throws Exception {
        final MediaAppApplication app = (MediaAppApplication) Launcher.start().getApplication();
        final Map<Integer, String> dimensions = new HashMap<>();
        dimensions.put(1, "kids");
        final Map<Integer, String> metrics = new HashMap<>();
        metrics.put(2, "3.5");
        metrics.put(3, "n/a");

        onEngineThread(() -> { app.analyticsSendEvent(dimensions, metrics, "early", "tap", "", 0); return null; });
        assertNull(MediaAppApplication.getAnalyticsTracker());

        onEngineThread(() -> {
            app.analyticsInit("UA-000000-1", 50);
            app.analyticsInit("UA-999999-9", 1);
            app.analyticsSetParameter("&uid", "user-7");
            app.analyticsRestartSession(dimensions, metrics, "/catalog");
            app.analyticsSendScreenHit(null, null, "/catalog/films");
            app.analyticsSendEvent(dimensions, metrics, "player", "play", "Film", 12);
            return null;
        });
        List<Map<String, String>> hits = MediaAppApplication.getAnalyticsTracker().getHits();
        assertEquals(3, hits.size());

        Map<String, String> restart = hits.get(0);
        assertEquals("UA-000000-1", restart.get("&tid"));
        assertEquals("50.0", restart.get("&sf"));
        assertEquals("user-7", restart.get("&uid"));
        assertEquals("screenview", restart.get("&t"));
        assertEquals("start", restart.get("&sc"));
        assertEquals("/catalog", restart.get("&cd"));
        assertEquals("kids", restart.get("&cd1"));
        assertEquals("3.5", restart.get("&cm2"));
        assertFalse(restart.containsKey("&cm3"));

        Map<String, String> screen = hits.get(1);
        assertEquals("screenview", screen.get("&t"));
        assertEquals("/catalog/films", screen.get("&cd"));
        assertFalse(screen.containsKey("&sc"));

        Map<String, String> event = hits.get(2);
        assertEquals("event", event.get("&t"));
        assertEquals("player", event.get("&ec"));
        assertEquals("play", event.get("&ea"));
        assertEquals("Film", event.get("&el"));
        assertEquals("12", event.get("&ev"));
        assertEquals("kids", event.get("&cd1"));
        assertEquals("3.5", event.get("&cm2"));
        assertFalse(event.containsKey("&cm3"));
    }

    /** The engine calls from its own thread; the main looper then runs what was posted. */
    private static <T> T onEngineThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task, "engine").start();
        T result = task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
