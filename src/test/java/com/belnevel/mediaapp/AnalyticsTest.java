/*
 * Checks, under Robolectric, the analytics calls the engine makes on MediaAppApplication. An event
 * sent before analyticsInit leaves no tracker at all. After init, the tracker records one map per
 * hit, which the test reads back in order (session restart, screen view, event) to check the keys
 * each hit carries.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

        // Sent before any analyticsInit, so getAnalyticsTracker is still null afterwards.
        onEngineThread(() -> { app.analyticsSendEvent(dimensions, metrics, "early", "tap", "", 0); return null; });
        assertNull(MediaAppApplication.getAnalyticsTracker());

        onEngineThread(() -> {
            app.analyticsInit("UA-000000-1", 50);
            // A second init with other values. The assertions on hit 0 expect the first id and
            // "50.0", so this call does not replace them.
            app.analyticsInit("UA-999999-9", 1);
            app.analyticsSetParameter("&uid", "user-7");
            app.analyticsRestartSession(dimensions, metrics, "/catalog");
            app.analyticsSendScreenHit(null, null, "/catalog/films");
            app.analyticsSendEvent(dimensions, metrics, "player", "play", "Film", 12);
            return null;
        });
        List<Map<String, String>> hits = MediaAppApplication.getAnalyticsTracker().getHits();
        // Three hits, for the restart, the screen and the event; the early event is not among
        // them.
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
        // Metric 3 was "n/a" and is left out, while the numeric "3.5" under metric 2 is kept.
        assertFalse(restart.containsKey("&cm3"));

        Map<String, String> screen = hits.get(1);
        assertEquals("screenview", screen.get("&t"));
        assertEquals("/catalog/films", screen.get("&cd"));
        // The screen hit was sent with null maps and has no "&sc" key; only the restart hit
        // carries "start".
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
}
