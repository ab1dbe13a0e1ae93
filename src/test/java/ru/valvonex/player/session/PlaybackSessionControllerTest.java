/*
 * Builds one playback session per test and checks its rules by recording everything the session
 * tells its listeners: states, plays, seeks, pauses, resumes, starts, loads, finishes, errors,
 * reload requests and statistics codes. The start helper wires a media controller, timed text, a
 * watcher and the session together, hooks each listener to a list or counter, then starts the
 * file, so the tests only read those records afterwards. Progress comes only from the helpers at
 * the end, which step or idle the main looper between short sleeps, so every wait is counted in
 * steps. tearDown undoes start in reverse order.
 */
package ru.valvonex.player.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.mapi.light.RpcContextFactory;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.format.Subtitles;
import ru.valvonex.models.format.Mp4;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaAdapterRegistry;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.statistics.DelayedFilterStatistics;
import ru.valvonex.player.statistics.VideoStatistics;
import ru.valvonex.player.timedtext.TimedText;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.player.timedtext.TimedTextParserFactory;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.secure.CryptTools;

/**
 * The session's playback rules on a MediaAdapterController whose adapter is the ExoPlayerAdapter
 * over the ExoPlayer stand-in, built and driven as BasePlaybackFlowController does (its SDK
 * flow shows no ads). The media is a small local file; the stand-in takes the media's duration
 * from the path's query. Player threads run on their own; the test moves the clock of the main
 * looper (which the stand-in's position follows) at twice the speed of the ticker's real time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackSessionControllerTest {

    /**
     * Each test gets a fresh folder, so media can be called at most once in a test: newFile throws
     * when film.mp4 already exists.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * The error and reload listeners post onto this handler, so their lists fill only when the
     * test idles or steps the main looper.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** What the statistics told the model layer (message codes). */
    private final List<Integer> statistics = new CopyOnWriteArrayList<>();
    /**
     * Filled in the order the session saw the states, because the listener set in start calls the
     * session first and records the state afterwards.
     */
    private final List<PlaybackInfoProvider.PlaybackState> states = new CopyOnWriteArrayList<>();
    /**
     * Each entry holds two ints as the callback gave them: onPlay's start position and duration,
     * or onSeek's two values.
     */
    private final List<int[]> plays = new CopyOnWriteArrayList<>();
    private final List<int[]> seeks = new CopyOnWriteArrayList<>();
    private final List<PlayerError> errors = new CopyOnWriteArrayList<>();
    private final List<MediaFormat> reloads = new CopyOnWriteArrayList<>();
    /**
     * Callbacks may run off the test thread, so copy-on-write lists and atomic counters let them
     * write while the test reads, without locks.
     */
    private final AtomicInteger pauses = new AtomicInteger();
    private final AtomicInteger resumes = new AtomicInteger();
    private final AtomicInteger starts = new AtomicInteger();
    private final AtomicInteger loads = new AtomicInteger();
    private final AtomicInteger finishes = new AtomicInteger();

    /**
     * Set by start and read by tearDown; they stay null in a test that never calls start, such as
     * the subtitle test, and tearDown then skips cleanup.
     */
    private Context context;
    private MediaAdapterController mediaPlayer;
    private TimedTextController timedText;
    private PlaybackWatcher watcher;
    private PlaybackSessionController session;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // What IviSdk.init sets up for the player, with a model layer that only keeps what it hears.
        EventBus.initInstance(context, new EventBus.ModelLayerInterface[]{new EventBus.ModelLayerInterface() {
            @Override
            public void init(Context c) {
            }

            // Runs for each message the statistics send; count later tallies codes such as
            // SEND_VIDEO_FINISH from what is kept here.
            @Override
            public boolean handleMessage(Message msg) {
                statistics.add(msg.what);
                return true;
            }
        }});
        // Must run before start, which reads the device id through PreferencesManager.getUid.
        PreferencesManager.initInstance(context, new HashSet<>());
    }

    @After
    public void tearDown() throws InterruptedException {
        // as BasePlaybackFlowController.releasePlayback, once the session has stopped
        if (session != null) {
            // Stopping first and waiting for it keeps the destroys below from running while the
            // stop is still being handled.
            session.stop();
            CountDownLatch stopped = new CountDownLatch(1);
            // The countDown is queued behind the stop, so the latch opens once the session has got
            // through it; await gives up after 5 seconds and its result is ignored, so a slow stop
            // does not fail the test.
            session.enque(stopped::countDown);
            stopped.await(5, TimeUnit.SECONDS);
            // Parts are destroyed in reverse of the order start built them: session first, media
            // controller last, with quit after its destroy.
            session.destroy();
            watcher.destroy();
            timedText.destroy();
            mediaPlayer.destroy();
            mediaPlayer.quit();
        }
    }

    @Test
    public void preparedThenPlaysFromTheStartPosition() throws Exception {
        // The start time 3 is given in seconds: the first onPlay checked below reports 3000 ms as
        // its start position and 60000 as the duration.
        start(media(60000), 3);
        // Position 5000 is 2000 clock ms past the start, about 40 steps.
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 5000, 10000);

        assertEquals(PlaybackInfoProvider.PlaybackState.STARTED, mediaPlayer.getPlaybackState());
        assertEquals(1, loads.get());
        // the player is prepared before it is started, and started once
        int prepared = states.indexOf(PlaybackInfoProvider.PlaybackState.PREPARED);
        assertTrue(states.toString(), states.indexOf(PlaybackInfoProvider.PlaybackState.PREPARING) < prepared);
        assertTrue(states.toString(), prepared < states.indexOf(PlaybackInfoProvider.PlaybackState.STARTED));
        assertEquals(1, plays.size());
        assertEquals(3000, plays.get(0)[0]);
        assertEquals(60000, plays.get(0)[1]);
        assertFalse(session.isPaused());
    }

    @Test
    public void pauseHoldsThePositionAndResumeGoesOnFromIt() throws Exception {
        start(media(60000), 0);
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 2000, 10000);

        session.pause();
        // The clock stands still here, so the position cannot move while the pause is being
        // handled.
        waitFor(() -> pauses.get() > 0, 5000);
        assertEquals(PlaybackInfoProvider.PlaybackState.PAUSED, mediaPlayer.getPlaybackState());
        int paused = mediaPlayer.getCurrentPosition();
        // 2000 clock ms pass while paused; the position read just before must not have changed.
        runFor(2000);
        assertTrue(session.isPaused());
        assertEquals(paused, mediaPlayer.getCurrentPosition());
        assertTrue(statistics.contains(VideoStatistics.SEND_VIDEO_PAUSE));

        session.resume();
        waitFor(() -> resumes.get() > 0, 5000);
        assertTrue(mediaPlayer.isPlaying());
        // Playback may already have moved on since resume was heard, hence at least the paused
        // position rather than equal to it.
        assertTrue("goes on from " + paused, mediaPlayer.getCurrentPosition() >= paused);
        runUntil(() -> mediaPlayer.getCurrentPosition() >= paused + 1000, 10000);
        assertFalse(session.isPaused());
        // Resuming does not fire the started listener again; only the first start counts.
        assertEquals("not played again", 1, starts.get());
    }

    @Test
    public void seekMovesPlaybackAndASeekIntoTheLastFiveSecondsEndsTheWatch() throws Exception {
        start(media(60000), 0);
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 1000, 10000);

        // BasePlaybackFlowController.seekToMs
        mediaPlayer.seekToMsec(30000, true);
        // Waiting until 1000 ms past the target shows the seek took effect and playback went on
        // from there.
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 31000, 10000);
        assertEquals(1, seeks.size());
        // The one recorded seek has a first value below the target and 30000 as its second value.
        assertTrue(seeks.get(0)[0] < 30000);
        assertEquals(30000, seeks.get(0)[1]);
        assertEquals(PlaybackInfoProvider.PlaybackState.STARTED, mediaPlayer.getPlaybackState());
        assertEquals(0, finishes.get());

        // 56000 leaves 4000 ms of the 60000 ms film, inside the last five seconds.
        mediaPlayer.seekToMsec(56000, true);
        runUntil(() -> finishes.get() > 0, 5000);
        // Another 1000 clock ms give a second finish time to appear; both counts must stay at one.
        runFor(1000);
        assertEquals(1, finishes.get());
        assertEquals(1, count(VideoStatistics.SEND_VIDEO_FINISH));
    }

    @Test
    public void completionFinishesTheWatchOnce() throws Exception {
        start(media(11000), 0);
        // 20000 ms of waiting is 800 steps, or 40000 clock ms, far past the 11000 ms film.
        runUntil(() -> finishes.get() > 0, 20000);
        runFor(1000);

        assertEquals(1, finishes.get());
        assertEquals(1, count(VideoStatistics.SEND_VIDEO_FINISH));
        assertEquals("played once, not restarted", 1, starts.get());
        // After completion the controller is left stopped, with no restart.
        assertEquals(PlaybackInfoProvider.PlaybackState.STOPPED, mediaPlayer.getPlaybackState());
    }

    @Test
    public void failingFileIsReplayedFiveTimesThenAReloadIsAsked() throws Exception {
        // The file does not exist, but the path keeps the duration query, so every open fails.
        start(new File(folder.getRoot(), "missing.mp4").getPath() + "?duration=60000", 0);
        // the first play and four replays at once; the fifth replay waits 2 s of the main looper
        waitFor(() -> starts.get() >= 5, 10000);
        // waitFor kept the clock still, so the delayed fifth replay has not run; idling another
        // second without moving the clock must leave five starts.
        idleFor(1000);
        assertEquals(5, starts.get());
        assertTrue(reloads.isEmpty());
        // then the sixth error asks for a reload
        runUntil(() -> !reloads.isEmpty() || starts.get() > 6, 20000);
        // Another 3000 clock ms give any further replay or reload time to show up.
        runFor(3000);
        // Six starts are the first play plus five replays.
        assertEquals(6, starts.get());
        assertEquals(1, reloads.size());
        // The reload names the format the file was started with, set from Mp4.HIGH in start.
        assertEquals(Mp4.HIGH, reloads.get(0));
        // the first error is reported, to the flow and to the statistics; the replays are not
        assertEquals(1, errors.size());
        assertEquals(1, count(VideoStatistics.SEND_LOGGER_PROBLEM_PLAY));
        // onPlay is never heard, because the file never plays.
        assertEquals(0, plays.size());
        assertEquals(0, finishes.get());
    }

    @Test
    public void aLocalFileWithAKeyKeptForItPlaysWithoutDrm() throws Exception {
        // The key is kept under "7", the same number start gives video.id; the test expects the
        // file to play with no errors all the same.
        CryptTools.writePrefBytes(CryptTools.getSharedPreferences(context, "drmkeys"), "7", new byte[]{1, 2, 3, 4});
        start(media(60000), 0);
        runUntil(() -> mediaPlayer.getCurrentPosition() >= 2000, 10000);

        assertEquals(PlaybackInfoProvider.PlaybackState.STARTED, mediaPlayer.getPlaybackState());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void theLastSubtitleOfAFileIsShown() {
        String srt = "1\n00:00:01,000 --> 00:00:02,000\nFirst\n\n2\n00:00:03,000 --> 00:00:04,000\nLast\n";
        TimedText text = TimedTextParserFactory.getParser(Subtitles.SRT)
                .parse(new ByteArrayInputStream(srt.getBytes(StandardCharsets.UTF_8)));
        // 1500 ms falls in the first cue's 1000 to 2000 ms window, and 3500 in the last cue's 3000
        // to 4000 ms window.
        assertEquals("First", text.getAt(1500).toString().trim());
        // String.valueOf turns a null result into "null", so a missing last cue fails the
        // assertion instead of throwing.
        assertEquals("Last", String.valueOf(text.getAt(3500)).trim());
    }

    /** A media file of the given duration (ms) for the ExoPlayer stand-in. */
    private String media(int durationMs) throws IOException {
        File file = folder.newFile("film.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file holds only zero bytes; duration, width and height are carried by the query
            // added to the path.
            out.write(new byte[4096]);
        }
        return file.getPath() + "?duration=" + durationMs + "&width=1280&height=720";
    }

    /** Builds and starts the playback as BasePlaybackFlowController.startPlaybackIfReady does. */
    private void start(String path, int startTime) {
        RpcContext rpcContext = RpcContextFactory.create(1, 0, 0, 0, "session", 7);
        rpcContext.watchid = "watch-7";
        VersionInfo versionInfo = new VersionInfo();
        AppData appData = new AppData();
        appData.appVersion = rpcContext.getAppVersion();
        appData.baseAppVersion = 1;
        // Reads the uid from the PreferencesManager that setUp initialized.
        appData.deviceId = PreferencesManager.getUid();
        appData.versionInfo = versionInfo;
        Video video = new Video();
        video.id = 7;
        VideoFull videoFull = new VideoFull();
        videoFull.title = "Film";

        ContentSettingsController contentSettings = new ContentSettingsController(MediaAdapterRegistry.getInstance());
        mediaPlayer = new MediaAdapterController(context, MediaAdapterRegistry.getInstance(), new LimitedBandwidthMeter());
        mediaPlayer.setSurface(new SurfaceView(context));
        mediaPlayer.setReloadVideoHandler(() -> {
        });
        timedText = new TimedTextController(mediaPlayer, null);
        watcher = new PlaybackWatcher(mediaPlayer, new PlaybackWatcher.LoaderHandler() {
            @Override
            public void showLoader() {
            }

            @Override
            public void hideLoader() {
            }
        });
        // startTime goes both to the constructor here and to session.start at the end.
        session = new PlaybackSessionController(context, appData, contentSettings, mediaPlayer, timedText, videoFull, video,
                rpcContext, new DelayedFilterStatistics(null), startTime, false, false, null, null, 0, videoFull.title, null, null);
        // A final local pins this session for the lambda below; reading the field there would see
        // whatever session holds at the time of the call.
        final PlaybackSessionController started = session;
        mediaPlayer.setOnStateChangedListener((state, isPlaying) -> {
            started.onPlaybackStateChanged(state, isPlaying);
            states.add(state);
        });
        session.setControllerListener(new PlaybackSessionController.ControllerListener() {
            @Override
            public void showSplashOnStartContent() {
            }

            @Override
            public void onSessionStageChanged(PlaybackSessionController.SessionStage stage, Adv adv) {
            }

            @Override
            public void onFinish() {
                finishes.incrementAndGet();
            }

            @Override
            public void onTick(int pos, int duration, PlaybackSessionController.SessionStage sessionStage, boolean needShowEndScreen) {
            }

            @Override
            public void onSeek(int positionMs, int durationMs) {
                seeks.add(new int[]{positionMs, durationMs});
            }

            @Override
            public void onLoad(PlaybackSessionController.SessionStage sessionStage) {
                loads.incrementAndGet();
            }
        });
        session.setPlaybackListener(new MediaPlayerProxy.PlaybackListener() {
            @Override
            public void onPlay(MediaPlayerProxy mp, int token, int startPosition, int duration) {
                plays.add(new int[]{startPosition, duration});
            }

            @Override
            public void onPause(MediaPlayerProxy mp, int token, int position) {
                pauses.incrementAndGet();
            }

            @Override
            public void onResume(MediaPlayerProxy mp, int token, int position) {
                resumes.incrementAndGet();
            }

            @Override
            public void onStop(MediaPlayerProxy mp, int token, int position, boolean isComplete) {
            }
        });
        session.setOnPlaybackStartedListener(isRemote -> starts.incrementAndGet());
        session.setMediaPlayerErrorListener(error -> mainHandler.post(() -> errors.add(error)));
        session.setReloadErrorListener(new PlaybackSessionController.ReloadErrorListener() {
            @Override
            public <E extends MediaFormat> void onVideoReloadFailed(int appVersion, VersionInfo info, PlayerError playerError, MediaFormat fileFormat) {
                mainHandler.post(() -> reloads.add(fileFormat));
            }
        });
        // The watcher and the session are linked both ways before session.start below.
        watcher.setSessionController(session);
        session.setPlaybackWatcher(watcher);

        // The file carries Mp4.HIGH's name, which is why a reload request names Mp4.HIGH.
        MediaFile file = new MediaFile(path, Mp4.HIGH.Name, null, true);
        // The URL is built for the current localization language from the content settings.
        session.start(file, file.makeVideoUrl(contentSettings.getCurrentLocalizationLang()), null, startTime);
    }

    private int count(int what) {
        // Counts how many kept statistics messages had the given code; repeated codes count each
        // time.
        int n = 0;
        for (int heard : statistics) {
            if (heard == what) {
                n++;
            }
        }
        return n;
    }

    /**
     * Each step sleeps 25 real ms and moves the main looper's clock 50 ms.
     */
    private static final int STEP_MS = 25;

    /** Lets the player threads run while the main looper's clock moves 2 ms for each real ms. */
    private void runUntil(BooleanSupplier done, long maxRealMs) throws InterruptedException {
        // waited counts steps times STEP_MS, not wall time, so 10000 allows 400 steps, or 20000
        // clock ms; the condition is checked before each step, so one already true takes no step.
        for (long waited = 0; !done.getAsBoolean(); waited += STEP_MS) {
            assertTrue("not reached in " + maxRealMs + " ms", waited < maxRealMs);
            step();
        }
    }

    /** As runUntil, with the clock standing still. */
    private void waitFor(BooleanSupplier done, long maxRealMs) throws InterruptedException {
        // Same step count as runUntil, but idle only runs tasks already due and leaves the clock
        // where it is.
        for (long waited = 0; !done.getAsBoolean(); waited += STEP_MS) {
            assertTrue("not reached in " + maxRealMs + " ms", waited < maxRealMs);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(STEP_MS);
        }
    }

    private void idleFor(long realMs) throws InterruptedException {
        // No condition here: 1000 gives 40 rounds of idling and sleeping with the clock still.
        for (long waited = 0; waited < realMs; waited += STEP_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(STEP_MS);
        }
    }

    private void runFor(long clockMs) throws InterruptedException {
        // clockMs is clock time and each step adds 50 ms, so 2000 gives 40 steps and about 1000 ms
        // of sleep.
        for (long ran = 0; ran < clockMs; ran += 2 * STEP_MS) {
            step();
        }
    }

    private void step() throws InterruptedException {
        // Runs every main-looper task due within the next 50 clock ms; the sleep after it gives
        // the player threads real time to catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * STEP_MS));
        Thread.sleep(STEP_MS);
    }
}
