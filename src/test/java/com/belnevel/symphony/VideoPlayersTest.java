/*
 * Runs the three MediaPlayer-based players, which show video in a plain view, in a TextureView and
 * in a surface texture, through one fixed script and compares the callbacks the engine recorded.
 * Every player call is sent to a single-thread executor that serves as the engine's thread.
 * Robolectric's main looper is advanced by hand in idle(), so the shadow media player's prepare
 * delay, scheduled events, seeking and playback happen only when the test lets time pass.
 * setCppPointer gives each player an id that appears as the first argument of every callback, and
 * heard() strips the class prefix so the expected lists read as callback[args].
 */
package com.belnevel.symphony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import com.belnevel.mediaapp.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.IntConsumer;
import java.util.function.IntPredicate;

import engine.Engine;
import launcher.Launcher;

/**
 * The MediaPlayer players as the engine drives them from its own thread over the started
 * program's MainActivity. Robolectric's ShadowMediaPlayer is the host's media player: the test
 * tells it what the URL's media is (10 s, 1280x720, reported at its first millisecond).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayersTest {

    /**
     * setUp registers this URL with ShadowMediaPlayer, so it is served by the shadow and not
     * fetched from the network.
     */
    private static final String URL = "http://127.0.0.1/film.mp4";

    /**
     * One thread keeps every engine-side call in submission order and off the main looper.
     */
    private final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private MainActivity main;

    @Before
    public void startProgramWithMedia() {
        main = (MainActivity) Launcher.start();
        // Robolectric's MediaInfo takes the duration and then the preparation delay: 10000 ms of
        // media, prepared 100 ms after prepare is called.
        ShadowMediaPlayer.MediaInfo film = new ShadowMediaPlayer.MediaInfo(10000, 100);
        // At the first millisecond of playback, the size-changed listener the player set on its
        // MediaPlayer is read from the private field and called with 1280x720.
        film.scheduleEventAtOffset(1, (mp, shadow) -> ReflectionHelpers.<MediaPlayer.OnVideoSizeChangedListener>getField(
                mp, "mOnVideoSizeChangedListener").onVideoSizeChanged(mp, 1280, 720));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), film);
        // Drops the calls recorded while the program started, so heard() sees only this test's
        // calls.
        Engine.clear();
    }

    @Test
    public void playerWithViewPlaysInTheVideoView() throws Exception {
        VideoPlayerWithView player = engine(() -> new VideoPlayerWithView(main, URL, false));
        // 77 becomes the first argument of every callback this player reports.
        engine(() -> player.setCppPointer(77));
        assertTrue(engine(() -> player.createVideoOutput(1) && player.isValidVideoOutput()));
        assertTrue(engine(() -> player.setVideoRect(0, 0, 640, 360)));

        playThrough(player::prepare, player::play, player::seekTo, player::pause, player::unpause,
                player::getCurrentPosition, player::getDuration);
        engine(player::stop);

        assertEquals(Arrays.asList("OnPrepared[77]", "OnVideoSizeChanged[77, 1280, 720]", "OnSeekComplete[77]",
                "OnCompletion[77]", "OnMediaPlayerReleased[77]"), heard("VideoPlayerWithView."));
        // setVideoRect's 640 width must reach the activity's video view.
        assertEquals(640, main.getVideoView().getLayoutParams().width);
    }

    @Test
    public void playerWithTextureViewPlaysInTheTextureVideoView() throws Exception {
        // Must come before the player is created, so the video view is a TextureView (cast below).
        engine(() -> main.setVideoOutputType("textureView"));
        VideoPlayerWithTextureView player = engine(() -> new VideoPlayerWithTextureView(main, URL, false));
        engine(() -> player.setCppPointer(78));
        assertTrue(engine(() -> player.createVideoOutput(1)));
        // The output only becomes valid once the view has a SurfaceTexture.
        assertFalse("no texture yet", engine(player::isValidVideoOutput));
        // The window gives the video view its texture.
        ((TextureView) main.getVideoView()).setSurfaceTexture(new SurfaceTexture(1));
        assertTrue(engine(player::isValidVideoOutput));
        assertTrue(engine(() -> player.setVideoRect(0, 0, 640, 360)));

        playThrough(player::prepare, player::play, player::seekTo, player::pause, player::unpause,
                player::getCurrentPosition, player::getDuration);
        engine(player::stop);
        // Runs the main-thread work already due after stop, before the view's size and visibility
        // are checked.
        idle(0);

        assertEquals(Arrays.asList("OnPrepared[78]", "OnVideoSizeChanged[78, 1280, 720]", "OnSeekComplete[78]",
                "OnCompletion[78]", "OnMediaPlayerReleased[78]"), heard("VideoPlayerWithTextureView."));
        assertEquals(640, main.getVideoView().getLayoutParams().width);
        assertEquals(View.VISIBLE, main.getVideoView().getVisibility());
    }

    @Test
    public void playerWithSurfacePlaysIntoTheEnginesTexture() throws Exception {
        VideoPlayerWithSurface player = engine(() -> new VideoPlayerWithSurface(main, URL, false));
        engine(() -> player.setCppPointer(79));
        assertTrue(engine(() -> player.createVideoOutput(5) && player.isValidVideoOutput()));

        // play is wrapped so that a frame-available event is posted right after playback starts.
        playThrough(player::prepare, position -> {
            boolean playing = player.play(position);
            // A decoded frame reaches the player's texture (the host's producer; Robolectric has none).
            ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative", ClassParameter.from(
                    WeakReference.class, new WeakReference<>(ReflectionHelpers.getField(player, "mSurfaceTexture"))));
            return playing;
        }, player::seekTo, player::pause, player::unpause, player::getCurrentPosition, player::getDuration);
        engine(player::stop);

        // Only this player reports OnBufferChanged, and it comes between OnPrepared and the size
        // change.
        assertEquals(Arrays.asList("OnPrepared[79]", "OnBufferChanged[79]", "OnVideoSizeChanged[79, 1280, 720]",
                "OnSeekComplete[79]", "OnCompletion[79]", "OnMediaPlayerReleased[79]"), heard("VideoPlayerWithSurface."));
    }

    @Test
    public void urlThatCannotBeOpenedEndsInOnError() throws Exception {
        String bad = "http://127.0.0.1/missing.mp4";
        // A negative preparation delay keeps the shadow from ever finishing prepare on its own, so
        // the injected error is the only outcome.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bad), new ShadowMediaPlayer.MediaInfo(0, -1));
        ShadowMediaPlayer[] host = new ShadowMediaPlayer[1];
        // Captures the shadow of the MediaPlayer the player creates, so the test can fire its
        // error listener.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> host[0] = shadow);

        VideoPlayerWithView player = engine(() -> new VideoPlayerWithView(main, bad, false));
        engine(() -> player.setCppPointer(80));
        // prepare returns true because preparing is asynchronous; the failure arrives later.
        assertTrue(engine(() -> player.createVideoOutput(1) && player.prepare()));
        // The host's player can't open the URL: it reports an I/O error instead of preparing.
        host[0].invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        idle(1000);

        // MEDIA_ERROR_UNKNOWN is 1 and MEDIA_ERROR_IO is -1004, after the player id 80.
        assertEquals(Arrays.asList("OnError[80, 1, -1004]"), heard("VideoPlayerWithView."));
    }

    /** Prepare, play from the start, seek to 6 s, pause for 5 s, unpause and play to the end. */
    private void playThrough(Callable<Boolean> prepare, IntPredicate play, IntConsumer seekTo,
                             Callable<Boolean> pause, Callable<Boolean> unpause,
                             Callable<Integer> position, Callable<Integer> duration) throws Exception {
        // Timeline: the 100 ms idle covers the prepare delay, play at 0 runs 1000 ms (the size
        // event fires at 1 ms), the seek completes at once, and position stays at 6000 across the
        // 5 s pause.
        assertTrue(engine(prepare));
        idle(100);
        assertEquals(10000, (int) engine(duration));
        assertTrue(engine(() -> play.test(0)));
        idle(1000);
        engine(() -> seekTo.accept(6000));
        idle(0);
        assertEquals(6000, (int) engine(position));
        assertTrue(engine(pause));
        idle(5000);
        assertEquals(6000, (int) engine(position));
        assertTrue(engine(unpause));
        // 6000 ms plus 4000 ms reaches the 10000 ms end, which produces OnCompletion.
        idle(4000);
    }

    private <T> T engine(Callable<T> call) throws Exception {
        // Blocks until the engine thread finishes; an exception from the call comes back wrapped
        // in ExecutionException.
        return engineThread.submit(call).get();
    }

    /**
     * Overload for calls that return nothing, such as stop.
     */
    private void engine(Runnable call) throws Exception {
        engineThread.submit(call).get();
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock and runs the tasks that become due; 0 runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the engine heard from one player class, without the class name. */
    private static List<String> heard(String prefix) {
        List<String> heard = new ArrayList<>();
        for (Engine.Call call : Engine.calls()) {
            if (call.name.startsWith(prefix)) {
                // A recorded call prints as name[args], so removing the prefix leaves, for
                // example, "OnPrepared[77]".
                heard.add(call.toString().substring(prefix.length()));
            }
        }
        return heard;
    }
}
