package com.belnevel.mediaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import engine.Engine;
import launcher.Launcher;

/**
 * The ExoPlayer player as the engine drives it from its own thread over the started program's
 * video view. The stand-in ExoPlayer reads the media's file and takes its duration and size from
 * the URI's query.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerWithExoPlayerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private MainActivity main;

    @Before
    public void startProgram() {
        main = (MainActivity) Launcher.start();
        Engine.clear();
    }

    @Test
    public void playsLocalFileInTheVideoView() throws Exception {
        File film = folder.newFile("film.mp4");
        Files.write(film.toPath(), new byte[64 * 1024]);
        String uri = film.toURI() + "?duration=10000&width=1280&height=720";

        VideoPlayerWithExoPlayer player = engine(() -> new VideoPlayerWithExoPlayer(main, uri, false));
        engine(() -> player.setCppPointer(91));
        assertTrue(engine(() -> player.createVideoOutput(-1) && player.isValidVideoOutput()));
        // unknown until the media is opened
        assertEquals(-1, (int) engine(player::getDuration));
        assertTrue(engine(() -> player.setVideoRect(0, 0, 640, 360)));
        assertTrue(engine(player::prepare));
        awaitHeard("OnPrepared[91]");
        assertEquals(10000, (int) engine(player::getDuration));

        assertTrue(engine(() -> player.play(0)));
        idle(3000);
        // played again from the start
        assertTrue(engine(() -> player.play(0)));
        idle(0);
        assertTrue(engine(player::getCurrentPosition) < 1000);
        idle(1000);
        engine(() -> player.seekTo(6000));
        idle(0);
        assertEquals(6000, (int) engine(player::getCurrentPosition));
        assertTrue(engine(player::pause));
        idle(5000);
        assertEquals(6000, (int) engine(player::getCurrentPosition));
        assertTrue(engine(player::unpause));
        idle(4000);
        engine(player::stop);

        // The player is both the video listener and the video debug listener, so it hears the size twice.
        assertEquals(Arrays.asList("OnVideoSizeChanged[91, 1280, 720]", "OnVideoSizeChanged[91, 1280, 720]",
                "OnPrepared[91]", "OnCompletion[91]", "OnMediaPlayerReleased[91]"), heard());
        assertEquals(640, main.getVideoView().getLayoutParams().width);
    }

    @Test
    public void fileThatCannotBeOpenedEndsInOnError() throws Exception {
        String missing = new File(folder.getRoot(), "missing.mp4").toURI().toString();

        VideoPlayerWithExoPlayer player = engine(() -> new VideoPlayerWithExoPlayer(main, missing, false));
        engine(() -> player.setCppPointer(92));
        assertTrue(engine(() -> player.createVideoOutput(-1) && player.prepare()));
        awaitHeard("OnError[92, -1, -1]");

        assertEquals(Arrays.asList("OnError[92, -1, -1]"), heard());
    }

    /** Idles the main looper until the engine hears that (the media is read on a loading thread). */
    private static void awaitHeard(String call) throws InterruptedException {
        for (int i = 0; i < 500 && !heard().contains(call); i++) {
            idle(0);
            Thread.sleep(10);
        }
    }

    private <T> T engine(Callable<T> call) throws Exception {
        return engineThread.submit(call).get();
    }

    private void engine(Runnable call) throws Exception {
        engineThread.submit(call).get();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the engine heard from the player, without the class name. */
    private static List<String> heard() {
        String prefix = "VideoPlayerWithExoPlayer.";
        List<String> heard = new ArrayList<>();
        for (Engine.Call call : Engine.calls()) {
            if (call.name.startsWith(prefix)) {
                heard.add(call.toString().substring(prefix.length()));
            }
        }
        return heard;
    }
}
