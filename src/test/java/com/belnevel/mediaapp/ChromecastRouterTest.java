/*
 * Drives ChromecastRouter under Robolectric. Routes for Cast devices are added to and removed from
 * the MediaRouter, the engine's calls go through onEngineThread, and each callback the router
 * makes into the engine is read back from Engine's record by name. Every test calls startRouter
 * first; the fields set by it and by addDevice are then used by stopListening after the test.
 * Playback calls are checked through the callbacks and through the media status that
 * ReceiverDevice.of reports for the device.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v7.media.MediaControlIntent;
import android.support.v7.media.MediaRouter;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.ReceiverDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import engine.Engine;
import launcher.Launcher;

@RunWith(RobolectricTestRunner.class)
public class ChromecastRouterTest {

    private MainActivity main;
    private MediaRouter mediaRouter;
    private ChromecastRouter router;
    /**
     * The route added last by addDevice. A second addDevice overwrites it, and stopListening
     * removes whatever it holds.
     */
    private MediaRouter.RouteInfo route;

    @Test
    public void routesOfCastDevicesReachTheEngineWhileItListens() throws Exception {
        startRouter();
        addDevice("tv-1", "Living room");
        // The expected values are pointer 77 from startRouter, then the id, name, model and
        // version given to CastDevice, then the route name addDevice builds ("Living room" + "
        // TV"), then three values as the router sends them.
        assertEquals(Arrays.<Object>asList(77L, "tv-1", "Living room", "Chromecast", "1.0", "Living room TV", 0, false, true),
                last("ChromecastRouter.OnRouteAdded").args);
        route.setDescription("Casting");
        assertEquals(Arrays.<Object>asList(77L, "tv-1", "Casting", 0), last("ChromecastRouter.OnRouteChanged").args);
        // GetAllActiveDevices reports the known route again through OnRouteAdded, now with
        // "Casting" as its sixth argument, which makes two such calls.
        onEngineThread(() -> { router.GetAllActiveDevices(); return null; });
        assertEquals(2, Engine.calls("ChromecastRouter.OnRouteAdded").size());
        assertEquals("Casting", last("ChromecastRouter.OnRouteAdded").args.get(5));
        // A removal is reported with only the pointer and the device id.
        mediaRouter.removeRoute(route);
        assertEquals(Arrays.<Object>asList(77L, "tv-1"), last("ChromecastRouter.OnRouteRemoved").args);

        // After DeactivateCallback, adding and removing tv-2 reach the engine no more, so the
        // counts stay at two added and one removed.
        onEngineThread(() -> { router.DeactivateCallback(); return null; });
        addDevice("tv-2", "Kitchen");
        mediaRouter.removeRoute(route);
        assertEquals(2, Engine.calls("ChromecastRouter.OnRouteAdded").size());
        assertEquals(1, Engine.calls("ChromecastRouter.OnRouteRemoved").size());
    }

    @Test
    public void aVideoPlaysOnADeviceAndTheEngineDrivesIt() throws Exception {
        startRouter();
        CastDevice tv = addDevice("tv-3", "Bedroom");

        // The last argument, 5000, is the stream position the device reports once playback starts.
        assertTrue(onEngineThread(() -> router.PlayVideo("tv-3", "", "http://127.0.0.1/film.ts", "Film", "", "", 0, 0, 5000)));
        // The arguments are pointer, device id, session id and a duration. The duration is 0 here
        // because the URL carries none; the next test expects 5400000 from a URL that does.
        List<Object> started = last("ChromecastRouter.OnStartVideoSuccessed").args;
        assertEquals(Arrays.<Object>asList(77L, "tv-3"), started.subList(0, 2));
        assertEquals(0L, started.get(3));
        assertEquals(Arrays.<Object>asList(77L, "tv-3", MediaStatus.PLAYER_STATE_PLAYING),
                last("ChromecastRouter.OnVideoPlayerStateUpdated").args);
        assertEquals(5000, ReceiverDevice.of(tv).getMediaStatus().getStreamPosition());

        // PauseVideo, ResumeVideo and StopVideo take no device id. The status checks on tv show
        // that these calls reach the device PlayVideo used.
        assertTrue(onEngineThread(router::PauseVideo));
        assertEquals(MediaStatus.PLAYER_STATE_PAUSED, last("ChromecastRouter.OnVideoPlayerStateUpdated").args.get(2));
        assertTrue(onEngineThread(router::ResumeVideo));
        onEngineThread(() -> { router.SetVideoPosition(60000); return null; });
        assertEquals(60000, ReceiverDevice.of(tv).getMediaStatus().getStreamPosition());
        assertTrue(onEngineThread(() -> router.SetVolume(0.25)));
        // A delta of 0.0 requires the volume to come back exactly as it was set.
        assertEquals(0.25, onEngineThread(router::GetVolume), 0.0);
        // Counting before and after shows that UpdateStatus sends exactly one more state update.
        int updates = Engine.calls("ChromecastRouter.OnVideoPlayerStateUpdated").size();
        onEngineThread(() -> { router.UpdateStatus(); return null; });
        assertEquals(updates + 1, Engine.calls("ChromecastRouter.OnVideoPlayerStateUpdated").size());
        assertTrue(onEngineThread(router::StopVideo));
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, last("ChromecastRouter.OnVideoPlayerStateUpdated").args.get(2));
    }

    @Test
    public void theEngineHearsTheDurationOfTheMediaTheDeviceLoaded() throws Exception {
        startRouter();
        addDevice("tv-5", "Study");
        assertTrue(onEngineThread(() -> router.PlayVideo("tv-5", "", "http://127.0.0.1/film.ts?duration=5400000", "Film", "", "", 0, 0, 0)));
        assertEquals(5400000L, last("ChromecastRouter.OnStartVideoSuccessed").args.get(3));
    }

    @Test
    public void sessionsAreResumedAndStopped() throws Exception {
        startRouter();
        CastDevice tv = addDevice("tv-4", "Hall");
        onEngineThread(() -> router.PlayVideo("tv-4", "", "http://127.0.0.1/film.ts", "Film", "Part 1", "", 0, 0, 0));
        // The third start argument is the session id. It is kept so the test can resume that
        // session and later check that it is gone.
        final String session = (String) last("ChromecastRouter.OnStartVideoSuccessed").args.get(2);

        // ResumeSession returns true even for an unknown session; the outcome arrives as the last
        // argument of OnResumeSessionCompleted, false here and true for the real session.
        assertTrue(onEngineThread(() -> router.ResumeSession("tv-4", "session-of-yesterday", "")));
        assertEquals(Arrays.<Object>asList(77L, "tv-4", "session-of-yesterday", false),
                last("ChromecastRouter.OnResumeSessionCompleted").args);
        assertTrue(onEngineThread(() -> router.ResumeSession("tv-4", session, "")));
        assertEquals(Arrays.<Object>asList(77L, "tv-4", session, true), last("ChromecastRouter.OnResumeSessionCompleted").args);

        assertTrue(onEngineThread(router::StopActiveSession));
        // Joining the stopped session on the device fails, so it no longer exists there.
        assertFalse(ReceiverDevice.of(tv).join("CC1AD845", session));

        // A session the engine remembers from before is stopped on the device; the player that
        // runs it hears of it, and the engine learns that its session is gone.
        onEngineThread(() -> router.PlayVideo("tv-4", "", "http://127.0.0.1/film.ts", "Film", "Part 1", "", 0, 0, 0));
        final String outdated = (String) last("ChromecastRouter.OnStartVideoSuccessed").args.get(2);
        onEngineThread(() -> { router.StopOutdatedSession("tv-4", outdated, ""); return null; });
        assertFalse(ReceiverDevice.of(tv).join("CC1AD845", outdated));
        assertEquals(Arrays.<Object>asList(77L, "tv-4"), last("ChromecastRouter.OnActiveSessionInvalidated").args);
    }

    /** The engine stops listening and the device goes, so that the next test meets only its own. */
    @After
    public void stopListening() throws Exception {
        // Deactivating first means removing the route during teardown is not reported to the
        // engine, as the first test shows for tv-2.
        onEngineThread(() -> { router.DeactivateCallback(); return null; });
        mediaRouter.removeRoute(route);
    }

    /** The program as started, and a router the engine makes from its own thread and listens with. */
    private void startRouter() throws Exception {
        // Engine.clear comes after Launcher.start, so only the calls made by this test's router
        // are counted.
        main = (MainActivity) Launcher.start();
        mediaRouter = MediaRouter.getInstance(main);
        Engine.clear();
        router = onEngineThread(() -> new ChromecastRouter(main));
        // Pointer 77 is set before ActivateCallback, which is why every expected callback starts
        // with 77.
        onEngineThread(() -> { router.SetCppPointer(77); router.ActivateCallback(); return null; });
    }

    /** The host finds a Cast device: its route appears in the media router. */
    private CastDevice addDevice(String id, String name) {
        // The route carries the CastDevice in its extras, and the id, model and version seen in
        // OnRouteAdded match what is stored there.
        Bundle extras = new Bundle();
        CastDevice device = new CastDevice(id, name, "Chromecast", "1.0");
        device.putInBundle(extras);
        route = new MediaRouter.RouteInfo(name + " TV", MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE,
                extras, MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        mediaRouter.addRoute(route);
        return device;
    }

    /**
     * Returns the newest recorded call with that name. When there is none, it fails with a
     * readable message instead of an index error.
     */
    private static Engine.Call last(String name) {
        List<Engine.Call> calls = Engine.calls(name);
        assertFalse("the engine heard " + name, calls.isEmpty());
        return calls.get(calls.size() - 1);
    }
}
