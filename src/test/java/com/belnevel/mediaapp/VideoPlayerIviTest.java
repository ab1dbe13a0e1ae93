/*
 * Runs VideoPlayerIvi the way the engine would. started builds a player from startup info with a
 * content id, sets pointer CPP, creates the video output and prepares; prepared then also waits
 * for OnPrepared. Player methods run on the engine thread, while the player's own threads report
 * back through the engine's call record. The helpers pass, until and await therefore advance the
 * main looper's clock and real time together and poll that record. The tests cover free playback,
 * quality switching, an episode's serial lookup, and two failures that each end in a single
 * OnError.
 */
package com.belnevel.mediaapp;

import static launcher.Launcher.onEngineThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import engine.Engine;
import launcher.Launcher;
import ru.valvonex.sdk.IviSdk;

/**
 * The engine plays the video service's content through VideoPlayerIvi; the service is the local
 * stand-in that the start points the program at (apiserver/catalogue.json: 11001 free, 11002 paid).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerIviTest {

    /**
     * The pointer set on every player; each callback the engine hears must carry it as its first
     * argument.
     */
    private static final int CPP = 0x1d2c;

    /**
     * Set before each test, and its video surface and layout are what the player changes.
     */
    private MainActivity main;

    /** The startup info the engine passes: the app's version and key pair, the user's session. */
    private static String startup(int contentId) {
        // The content id is spliced in unquoted, so it is read as a JSON number.
        return "{\"app_version\":870,\"key\":\"c9f334327f24e0cf411e28fd1f5b8752\",\"k1\":\"fc638e60f9952dd5\","
                + "\"k2\":\"90212c12cde57b42\",\"session\":\"271f746b9bc12eba3f88a17c\",\"content_id\":" + contentId + "}";
    }

    @Before
    public void startProgram() {
        main = (MainActivity) Launcher.start();
        // Cleared after the start, so the order checks see only the player's calls.
        Engine.clear();
    }

    @Test
    public void freeContentPlaysAndTheEngineHearsEachStep() throws Exception {
        VideoPlayerIvi player = prepared(11001);
        assertEquals(Arrays.asList(CPP, 640, 360), await("VideoPlayerIvi.OnVideoSizeChanged").get(0).args);
        // The MainActivity video surface is hidden while the player is prepared, and after stop it
        // is visible again.
        assertEquals(View.INVISIBLE, main.getVideoView().getVisibility());

        assertTrue(onEngineThread(() -> player.play(0)));
        // The duration of content 11001 is 95 s, reported in milliseconds.
        assertEquals(95000, (int) onEngineThread(player::getDuration));
        pass(1000);
        assertTrue(onEngineThread(player::pause));
        // The state read after pause is 3, and after unpause it is 2, as the checks below require.
        assertTrue(until(() -> onEngineThread(player::getPlayerState) == 3));
        pass(500);
        // The position is read once the pause has taken hold, and one second later it must not
        // have moved.
        int pausedAt = onEngineThread(player::getCurrentPosition);
        pass(1000);
        assertEquals(pausedAt, (int) onEngineThread(player::getCurrentPosition));

        assertTrue(onEngineThread(player::unpause));
        assertTrue(until(() -> onEngineThread(player::getPlayerState) == 2 && onEngineThread(player::getCurrentPosition) > pausedAt));

        onEngineThread(() -> {
            // 92000 ms is 3 s before the 95000 ms end, so completion follows shortly after the
            // seek.
            player.seekTo(92000);
            return null;
        });
        assertEquals(1, await("VideoPlayerIvi.OnSeekComplete").size());
        // the position reported after a seek follows a few ticks later
        assertTrue(until(() -> onEngineThread(player::getCurrentPosition) >= 92000));
        assertEquals(1, await("VideoPlayerIvi.OnCompletion").size());

        onEngineThread(() -> {
            player.stop();
            return null;
        });
        pass(100);
        // This is the full ordered record, with each step heard once. OnMediaPlayerReleased comes
        // last, after stop, and play, pause and unpause add no calls.
        assertEquals(Arrays.asList("VideoPlayerIvi.OnPrepared", "VideoPlayerIvi.OnVideoSizeChanged",
                "VideoPlayerIvi.OnSeekComplete", "VideoPlayerIvi.OnCompletion", "VideoPlayerIvi.OnMediaPlayerReleased"),
                names(Engine.calls()));
        assertEquals(View.VISIBLE, main.getVideoView().getVisibility());
        // Stopping removes every view the player added to the SDK's layout.
        assertEquals(0, ((ViewGroup) main.getMainLayout().findViewWithTag("iviLayout")).getChildCount());

        // the engine may stop a stopped player
        onEngineThread(() -> {
            player.stop();
            return null;
        });
    }

    @Test
    public void qualitiesComeFromTheContentFilesAndASwitchPlaysTheOther() throws Exception {
        VideoPlayerIvi player = prepared(11001);
        await("VideoPlayerIvi.OnVideoSizeChanged");

        // The last of the three variants, index 2, is current after prepare. Index 3 is out of
        // range, so the switch is refused.
        assertEquals("{\"qualities\":[\"HD 720p\",\"High\",\"Low\"]}", onEngineThread(player::getQualityVariants));
        assertEquals(2, (int) onEngineThread(player::getCurrentQualityIndex));
        assertFalse(onEngineThread(() -> player.switchToQuality(3)));

        assertTrue(onEngineThread(() -> player.switchToQuality(0)));
        // Switching to index 0 reports a second size change, 1280 by 720.
        assertTrue(until(() -> Engine.calls("VideoPlayerIvi.OnVideoSizeChanged").size() == 2));
        assertEquals(Arrays.asList(CPP, 1280, 720), Engine.calls("VideoPlayerIvi.OnVideoSizeChanged").get(1).args);
        assertEquals(0, (int) onEngineThread(player::getCurrentQualityIndex));
        onEngineThread(() -> {
            player.stop();
            return null;
        });
    }

    @Test
    public void anEpisodeAsksForItsSerialsInfo() throws Exception {
        VideoPlayerIvi player = prepared(12002);

        // The SDK's log records the requests it made, and this waits until one asks
        // compilationinfo.
        assertTrue(until(() -> IviSdk.getAppLog().contains("compilationinfo/v5/")));
        String log = IviSdk.getAppLog();
        String asked = log.substring(log.indexOf("compilationinfo/v5/"));
        // Only the text up to the end of that line is checked, so an id appearing later in the log
        // cannot match; the whole log is the failure message.
        assertTrue(log, asked.substring(0, asked.indexOf('\n')).contains("id=12000"));
        onEngineThread(() -> {
            player.stop();
            return null;
        });
    }

    @Test
    public void paidContentNotBoughtEndsInPurchaseNeeded() throws Exception {
        VideoPlayerIvi player = started(11002);

        // The error carries zeros for both codes. It is also the only call the engine hears, and
        // the player's state stays 0.
        assertEquals(Arrays.asList(CPP, 0, 0), await("VideoPlayerIvi.OnError").get(0).args);
        assertTrue(logged("Content must be purchased!"));
        assertEquals(Arrays.asList("VideoPlayerIvi.OnError"), names(Engine.calls()));
        assertEquals(0, (int) onEngineThread(player::getPlayerState));
    }

    @Test
    public void unknownContentEndsInOnError() throws Exception {
        started(99999);

        assertEquals(1, await("VideoPlayerIvi.OnError").size());
        assertEquals(Arrays.asList("VideoPlayerIvi.OnError"), names(Engine.calls()));
    }

    /* The engine's side */

    private VideoPlayerIvi started(int contentId) throws Exception {
        VideoPlayerIvi player = onEngineThread(() -> new VideoPlayerIvi(main, startup(contentId), true));
        // The constructor is expected to report error 0 for these inputs.
        assertEquals(0, player.getError());
        assertTrue(onEngineThread(() -> {
            player.setCppPointer(CPP);
            // The pointer is set before the output and prepare, so that callbacks triggered by
            // them already carry CPP; both calls must return true.
            return player.createVideoOutput(0) && player.prepare();
        }));
        return player;
    }

    private VideoPlayerIvi prepared(int contentId) throws Exception {
        VideoPlayerIvi player = started(contentId);
        assertEquals(Arrays.asList((Object) CPP), await("VideoPlayerIvi.OnPrepared").get(0).args);
        return player;
    }

    /** Lets ms pass, on the main looper's clock and on the player threads' clock alike. */
    private static void pass(long ms) throws InterruptedException {
        // Works in steps of 10 ms: the main looper's clock moves forward and the thread really
        // sleeps, so timers on both sides advance together. For example, pass(1000) runs 100
        // steps.
        for (long passed = 0; passed < ms; passed += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Lets time pass until the condition holds, for at most 10 s; whether it holds. */
    private static boolean until(Callable<Boolean> condition) throws Exception {
        // Checks before each 10 ms step, for at most 1000 steps, then checks once more so the
        // returned value reflects the final state.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            pass(10);
        }
        return condition.call();
    }

    /** Lets time pass until the engine has heard name, for at most 10 s. */
    private static List<Engine.Call> await(String name) throws Exception {
        // The result of until is ignored. On timeout the empty list is returned, and the caller's
        // get(0) or size check then fails.
        until(() -> !Engine.calls(name).isEmpty());
        return Engine.calls(name);
    }

    private static List<String> names(List<Engine.Call> calls) {
        // Keeps only the names, in recorded order, for comparisons that depend on order.
        String[] names = new String[calls.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = calls.get(i).name;
        }
        return Arrays.asList(names);
    }

    /** Whether VideoPlayerIvi logged text. */
    private static boolean logged(String text) {
        // Searches only entries under the SymphonyJava tag and matches by substring.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SymphonyJava")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
