/*
 * Runs one viewing session of a video: optional ad blocks (preroll, midrolls, pauserolls,
 * postroll) around the content, all driven on a private HandlerThread. Public calls and player,
 * ticker, splash and ad-block callbacks are re-posted through enque, so session state changes one
 * task at a time on that thread. A start call goes through startInner to the preroll or to
 * playContentInner, play and mMediaPlayer.play. Ticks then drive contentStageTick, which suspends
 * content for midrolls or the postroll through pauseContentAndStartAdvBlock, and finishBlockInner
 * returns to content or ends the watch. A StopWatch measures real watch time and is corrected
 * against reported player positions. Playback errors replay the file up to
 * PlayerConstants.VIDEO_PLAY_ATTEMPTS times before a reload failure is reported.
 */
package ru.valvonex.player.session;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.URLUtil;

import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;

import java.util.HashMap;
import java.util.Map;

import ru.valvonex.logging.DeviceParametersLogger;
import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.groot.GrootPlayerData;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.AdvBlock;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.adv.RpcAdvContextFactory;
import ru.valvonex.player.error.ExceptionPlayerError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.error.UrlBindError;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.player.vigo.VigoManager;
import ru.valvonex.player.vigo.VigoPlaybackSession;
import ru.valvonex.statistics.IVideoStatistics;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.StopWatch;
import ru.valvonex.tools.Ticker;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;

/**
 * Implements the callback interfaces of the ad blocks, the playback state provider, the ticker,
 * the media adapter and the splash controller, so each of them reports straight into this session.
 * Each callback hands its work to enque so it runs on the session thread. A controller listener
 * must be set before any posted work runs, because isDestroyed treats a null ControllerListener as
 * a destroyed session and posted tasks are then dropped.
 */
public class PlaybackSessionController implements AdvBlock.AdvBlockListener, AdvProblemContext.AdvErrorListener, PlaybackInfoProvider.OnPlaybackStateChangedListener, Ticker.OnTickListener, MediaAdapterController.OnLoadListener, PlayerSplashController.OnSplashListener {
    /**
     * Parameters attached to the preroll-started model message sent by sendGrootPrerollStarted;
     * the same map instance goes with every such message, carrying the single entry page=player.
     */
    public static final Map<String, Object> GROOT_PLAYER_EVENT_PARAMS = new HashMap<String, Object>() {{
        put("page", "player");
    }};

    /**
     * Sixty seconds in milliseconds. contentStageTick clears the retry count once content has kept
     * playing for longer than this since the last error, so an error long after an earlier failure
     * gets the full set of replays again. For example, an error at 10:00:00 followed by smooth
     * playback resets the count on the first tick after 10:01:00.
     */
    private static final long TIME_TO_FORGET_ERROR = 60_000;

    /**
     * Keyed by SessionStage ordinal. Used only by cancelAdvs to choose which block-finish handling
     * to run for the stage being cancelled. The POSTROLL stage maps to POSTROLL_PAUSE, so
     * cancelling a postroll goes through the resume-content branch of finishBlockInner rather than
     * ending the watch.
     */
    private static final SparseArray<AdvBlockType> STAGE_TO_BLOCK_TYPE_MAP = new SparseArray<AdvBlockType>() {{
        put(SessionStage.PREROLL.ordinal(), AdvBlockType.PREROLL);
        put(SessionStage.MIDROLL.ordinal(), AdvBlockType.MIDROLL);
        put(SessionStage.PAUSEROLL.ordinal(), AdvBlockType.PAUSEROLL);
        put(SessionStage.POSTROLL.ordinal(), AdvBlockType.POSTROLL_PAUSE);
    }};

    /**
     * Keyed by AdvBlockType ordinal and read by onStartAdv to turn a starting block into a session
     * stage. Both postroll kinds map to the POSTROLL stage. A type absent from the map yields
     * null, and the stage then stays as it is.
     */
    private static final SparseArray<SessionStage> BLOCK_TYPE_TO_STAGE_MAP = new SparseArray<SessionStage>() {{
        put(AdvBlockType.PREROLL.ordinal(), SessionStage.PREROLL);
        put(AdvBlockType.MIDROLL.ordinal(), SessionStage.MIDROLL);
        put(AdvBlockType.PAUSEROLL.ordinal(), SessionStage.PAUSEROLL);
        put(AdvBlockType.POSTROLL_PAUSE.ordinal(), SessionStage.POSTROLL);
        put(AdvBlockType.POSTROLL.ordinal(), SessionStage.POSTROLL);
    }};

    /**
     * Each of these fields holds the listener instance currently registered on mMediaPlayer. The
     * callbacks compare themselves with the field (this == field) and drop events once
     * initListeners has replaced them or deInitListeners has cleared the field. This keeps late
     * events from an earlier play from acting on the current one.
     */
    volatile     MediaPlayerProxy.OnPreparedListener      mOnPreparedListener;
    private volatile VideoWaitTimer.OnVideoWaitListener   mOnVideoWaitListener;
    volatile     MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener;
    volatile     MediaPlayerProxy.OnCompletionListener      mOnCompletionListener;
    volatile     MediaPlayerProxy.OnErrorListener           mOnErrorListener;
    volatile     MediaPlayerProxy.SeekListener              mSeekListener;
    volatile     MediaPlayerProxy.BufferingListener         mBufferingListener;
    volatile     MediaAdapterController.OnPauseCommandListener mOnPauseCommandListener;
    volatile     MediaAdapterController.OnStartSeekingListener mOnStartSeekingListener;
    volatile     MediaAdapterController.OnResumeCommandListener mOnResumeCommandListener;
    volatile     MediaPlayerProxy.OnStartPreparingListener  mOnStartPreparingListener;
    volatile     MediaPlayerProxy.PlaybackListener          mProxyPlaybackListener;

    /**
     * Receiver for stage changes, ticks, seeks, loads, the start splash and the end of the watch.
     * Its presence doubles as the liveness flag: setting it makes the session accept posted work,
     * and destroy clears it.
     */
    public interface ControllerListener {
        void showSplashOnStartContent();
        void onSessionStageChanged(SessionStage stage, Adv adv);
        void onFinish();
        void onTick(int pos, int duration, SessionStage sessionStage, boolean needShowEndScreen);
        void onSeek(int positionMs, int durationMs);
        void onLoad(SessionStage sessionStage);
    }
    /**
     * Request context passed to every statistics call; it also supplies the watch id and content
     * id used for ad-error reports and the session token used by playInner.
     */
    final RpcContext         mRpcContext;
    final IVideoStatistics mStatistics;
    /**
     * Receives onAdvEnded for each finished ad; onEndAdv calls it on the session thread.
     */
    private volatile OnAdvEndedListener    mOnAdvEndedListener;
    public       interface OnAdvEndedListener {
        void onAdvEnded(Adv adv);
    }

    public interface OnPlaybackStartedListener {
        void onPlaybackStarted(boolean isRemote);
    }

    public interface MediaPlayerErrorListener {
        void onMediaPlayerError(PlayerError playerError);
    }

    /**
     * Called from the error listener when replays of the same file have run out, or at once for
     * adaptive formats, where the session does no local replay.
     */
    public interface ReloadErrorListener {
        <E extends MediaFormat>  void onVideoReloadFailed(int appVersion, VersionInfo versionInfo, PlayerError playerError, MediaFormat fileFormat);
    }

    public interface OfflineFileBadFormatErrorListener {
        void onOfflineFileBadFormatError(PlayerError error);
    }

    /**
     * Written only through setStage, which does nothing once destroyed. It is volatile because
     * UI-side getters read it from other threads.
     */
    volatile SessionStage mSessionStage = SessionStage.NONE;
    /**
     * Type of the ad shown in the current ad stage: null before the first setStage, and NONE
     * whenever setStage is given no ad. isPreparing and isMraid read it.
     */
    private volatile Adv.AdvType mAdvType = null;
    /**
     * The content file, URL and subtitles of the current play. They change only when a start call
     * carries new file data, or when setSubtitlesFile replaces the subtitles. Replays after errors
     * and returns from ad blocks reuse them.
     */
    MediaFile mMediaFile;
    VideoUrl mVideoUrl;
    SubtitlesFile mSubtitlesFile;
    volatile   boolean mIsPaused = false;
    /**
     * Play generation. It is incremented for each fresh content play (direct start, end of
     * preroll, error replay) and passed to mMediaPlayer.play. isVigoAvailable compares callback
     * tokens with it, so events from an earlier play close the Vigo session instead of feeding it.
     */
    volatile   int     mToken    = 0;
    boolean mIsSuspended;
    /**
     * Last accepted content position in whole seconds. It is where content restarts after an ad
     * block or an error, and it is set by setContentPosition and directly by playInner.
     */
    volatile   int     mCurrentPlayingSec;
    /**
     * Updated only when the position moves forward by exactly one second, so it keeps the last
     * second reached by normal playback rather than a seek target.
     */
    volatile   int     mContentPositionBeforeSeek;
    /**
     * Ad block now running, or being handed content after it. The getters expose it only while the
     * stage is an ad stage.
     */
    private AdvBlock mCurrentAdvBlock;
    /**
     * Last block type seen by onStartAdv while a preroll starts; cleared in finishBlockInner so a
     * later preroll sends its started event again.
     */
    private AdvBlockType mCurrentAdvBlockType;
    /**
     * Ad blocks of this session. All stay null when ads are disabled, and cancelAdvs sets them all
     * back to null. mMidrolls has one entry per configured midroll time, with the same index as
     * videoFull.midroll.
     */
    volatile AdvBlock mPostroll;
    private volatile AdvBlock mPreroll;
    private volatile AdvBlock[] mMidrolls;
    volatile AdvBlock[] mPauserolls;
    /**
     * Index into mPauserolls; the only write shown is the constructor setting it to 0.
     */
    volatile int mCurrentPauseroll;
    /**
     * System time in ms when the current buffering or start wait began, or -1 once
     * consumeBufferingTime has taken it.
     */
    private volatile long mStartBufferingTime;
    /**
     * True from playInner until the first end of buffering reports start-loading time; it makes
     * that buffering count as start time rather than a stall.
     */
    private volatile boolean mWaitingForStart;
    /**
     * Set when the content reaches PREPARED while still waiting for start; after that onSplashHid
     * no longer restarts the buffering timer.
     */
    private volatile boolean mStarted;
    /**
     * True while a seek is pending, so the next end of buffering is reported as seek buffering.
     */
    private volatile boolean mWaitingForSeek;
    /**
     * Set by onWatchEnd; onWatchEnd then sends the finish statistic only once, and
     * resumeInner(boolean) only re-fires onFinish.
     */
    private volatile boolean mIsFinished;
    /**
     * Consecutive failed plays of the current file. It is compared with
     * PlayerConstants.VIDEO_PLAY_ATTEMPTS by the error listener and reset by a new file, by a
     * completion, or after TIME_TO_FORGET_ERROR of playback.
     */
    volatile int mPlayAttemptCount;
    /**
     * Result of the last isComplete call: true when playback stopped short of the end. Logged by
     * the error listener and cleared by each play.
     */
    private volatile boolean mIsPlaybackCompletedBeforeEnd;
    /**
     * Pause state captured when suspension starts; on unsuspend it decides whether content stays
     * paused.
     */
    private boolean mWasPausedBeforeSuspend;

    /**
     * Measures real content watch time for statistics. It runs only while content actually plays:
     * it is paused for buffering, pauses, errors, stops and ad blocks, and many methods assert it
     * is stopped in ad stages.
     */
    final StopWatch mStopWatch = new StopWatch();
    /**
     * Vigo session for the current play; created lazily by getVigoPlaybackSession and cleared by
     * stopVigoPlaybackSession.
     */
    volatile     VigoPlaybackSession mVigoPlaybackSession = null;
    volatile     MediaPlayerProxy.PlaybackListener mPlaybackListener = null;
    volatile     ControllerListener mControllerListener = null;
    private volatile OnPlaybackStartedListener mOnPlaybackStartedListener;
    volatile     ReloadErrorListener mReloadErrorListener = null;
    volatile     MediaPlayerErrorListener mMediaPlayerErrorListener = null;
    volatile     OfflineFileBadFormatErrorListener mOfflineFileBadFormatListener = null;
    /**
     * Without a watcher, startInner and resumeInner do nothing, so it must be set before start or
     * resume.
     */
    volatile     PlaybackWatcher mPlaybackWatcher = null;
    /**
     * System time of the last counted playback error, or -1 when there is none to forget.
     */
    long mLastErrorTime;

    /**
     * Content position in ms where playback last stopped, or -1. playContentInner consumes it to
     * keep the stopwatch continuous, and startFromStoppedPosition restarts from it.
     */
    private int mPositionStopped = -1; // position of content stopped
    /**
     * Millisecond offset between the player position and the stopwatch elapsed time, set from the
     * start position of each play; correctStopWatch subtracts it from the reported position.
     */
    int mStartPositionDelta;
    /**
     * Start position in seconds of the last play; isComplete and onCompletion use it to recognise
     * a start placed in the last 10 seconds of the file.
     */
    int mStartSeekToTime;
    /**
     * A positive id marks the session as a trailer: the id is passed to the player instead of the
     * video id, ad-stage ticks and content statistics are skipped, and Vigo is disabled.
     */
    private volatile int mTrailerId;

    /**
     * Player position in ms when stopwatch-pausing buffering began, or -1. onTick uses the advance
     * since then as the stopwatch correction when buffering ends.
     */
    private long mPositionOnStartBuffering = -1;
    /**
     * Accumulated drift the stopwatch could not absorb; correctStopWatch adds each larger mismatch
     * to it so later comparisons start from the new offset.
     */
    int mSeekPositionDelta;

    final Context                mContext;
    final AppData                mAppData;
    final VideoFull              mVideoFull;
    final Video mVideo;

    final MediaAdapterController mMediaPlayer;
    private final ContentSettingsController           mContentSettingsController;
    private final TimedTextController                 mTimedTextController;

    private final String mTitle;
    private final String mPosterUrl;
    private final String mPosterBigUrl;
    /**
     * Session thread and its handler. Both are created in the constructor and nulled by the
     * destroy teardown, after which enque drops all work.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;

    /**
     * NONE is also used between pausing content and the first ad of a block starting.
     */
    public enum SessionStage {
        NONE, PREROLL, PAUSEROLL, MIDROLL, POSTROLL, CONTENT;

        /**
         * True for every stage that shows an ad block; NONE and CONTENT are neither ad nor content
         * stages.
         */
        public boolean isAdvStage() {
            switch (this) {
                case PREROLL:
                case PAUSEROLL:
                case MIDROLL:
                case POSTROLL:
                    return true;
            }
            return false;
        }

        public boolean isContentStage() {
            return this == CONTENT;
        }
    }

    /**
     * True while a resumed watch is pending. It lets startInner run the preroll before a non-zero
     * start position, and it makes playContentInner show the start splash. It is cleared once
     * content starts or an ad block interrupts it.
     */
    private volatile boolean mContinueWatch;

    /**
     * Asserts the app data carries player settings, records the content and watch ids for device
     * logging, creates the ad blocks when ads are wanted, and starts the session thread. All ad
     * blocks share one new lock object. The initial position goes through setContentPosition: with
     * startTime 1 and mCurrentPlayingSec still 0, it counts as a one-second step and also sets
     * mContentPositionBeforeSeek to 1.
     */
    public PlaybackSessionController(Context context, AppData appData, ContentSettingsController contentSettingsController, MediaAdapterController mediaPlayer, TimedTextController timedTextController, VideoFull videoFull, Video video, RpcContext rpcContext, IVideoStatistics statistics, int startTime, boolean needToContinue, boolean needToShowAdvs, RpcAdvContextFactory rpcAdvContextFactory, IAdvDatabase.Factory dbFactory, int trailerId, String title, String posterUrl, String posterBigUrl) {
        L.l2(appData, videoFull, video, startTime, needToContinue, Boolean.valueOf(needToShowAdvs));
        Assert.assertNotNull(appData);
        Assert.assertNotNull(appData.versionInfo);
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        this.mLastErrorTime = -1;
        this.mPositionStopped = -1;
        this.mStartPositionDelta = 0;
        this.mPositionOnStartBuffering = -1;
        this.mSeekPositionDelta = 0;
        this.mSessionStage = SessionStage.NONE;
        this.mAdvType = null;
        this.mIsPaused = false;
        this.mToken = 0;
        this.mContentPositionBeforeSeek = 0;
        this.mCurrentAdvBlock = null;
        this.mCurrentAdvBlockType = null;
        this.mStartBufferingTime = -1;
        this.mWaitingForStart = false;
        this.mStarted = false;
        this.mWaitingForSeek = false;
        this.mIsFinished = false;
        this.mPlayAttemptCount = 0;
        this.mIsPlaybackCompletedBeforeEnd = false;
        this.mVigoPlaybackSession = null;
        this.mPlaybackListener = null;
        this.mControllerListener = null;
        this.mOnPlaybackStartedListener = null;
        this.mReloadErrorListener = null;
        this.mMediaPlayerErrorListener = null;
        this.mOfflineFileBadFormatListener = null;
        this.mPlaybackWatcher = null;
        this.mContext = context;
        this.mAppData = appData;
        this.mContentSettingsController = contentSettingsController;
        this.mMediaPlayer = mediaPlayer;
        this.mTimedTextController = timedTextController;
        this.mVideoFull = videoFull;
        this.mVideo = video;
        this.mRpcContext = rpcContext;
        this.mStatistics = statistics;
        if (this.mVideo != null) {
            DeviceParametersLogger.INSTANCE.setLastContentId(String.valueOf(this.mVideo.id));
        }
        DeviceParametersLogger.INSTANCE.setWatchId(String.valueOf(this.mRpcContext.watchid));
        // One midroll block is built per entry in videoFull.midroll, and max_pauserolls pauseroll
        // blocks; the preroll and postroll blocks exist whenever ads are shown.
        if (needToShowAdvs) {
            Object mutex = new Object();
            this.mPreroll = new AdvBlock(this.mContext, appData, mutex, contentSettingsController, mediaPlayer, videoFull, video.id, AdvBlockType.PREROLL, rpcContext, statistics, rpcAdvContextFactory, dbFactory, this);
            if (videoFull.midroll != null) {
                this.mMidrolls = new AdvBlock[videoFull.midroll.length];
                for (int i = 0; i < videoFull.midroll.length; i++) {
                    this.mMidrolls[i] = new AdvBlock(this.mContext, appData, mutex, contentSettingsController, mediaPlayer, videoFull, video.id, AdvBlockType.MIDROLL, rpcContext, statistics, rpcAdvContextFactory, dbFactory, this);
                }
            }
            if (videoFull.max_pauserolls > 0) {
                this.mPauserolls = new AdvBlock[videoFull.max_pauserolls];
                for (int i = 0; i < videoFull.max_pauserolls; i++) {
                    this.mPauserolls[i] = new AdvBlock(this.mContext, appData, mutex, contentSettingsController, mediaPlayer, videoFull, video.id, AdvBlockType.PAUSEROLL, rpcContext, statistics, rpcAdvContextFactory, dbFactory, this);
                }
            }
            this.mPostroll = new AdvBlock(this.mContext, appData, mutex, contentSettingsController, mediaPlayer, videoFull, video.id, AdvBlockType.POSTROLL, rpcContext, statistics, rpcAdvContextFactory, dbFactory, this);
        }
        L.dTag("Back", "Start time: ", Integer.valueOf(startTime));
        // Runs before the handler thread exists; setContentPosition uses no handler, so the call
        // is fine here.
        setContentPosition(startTime);
        this.mCurrentPauseroll = 0;
        this.mContinueWatch = needToContinue;
        this.mTrailerId = trailerId;
        // Every task passed to enque runs on this thread, named after the class.
        this.mHandlerThread = new HandlerThread(getClass().getName());
        this.mHandlerThread.start();
        this.mHandler = new Handler(this.mHandlerThread.getLooper());
        this.mTitle = title;
        this.mPosterUrl = posterUrl;
        this.mPosterBigUrl = posterBigUrl;
    }

    /**
     * Teardown runs on the session thread: directly when destroy is called there, otherwise posted
     * behind queued work. Handler fields are nulled first, so enque calls made during teardown are
     * dropped. Clearing the controller listener makes isDestroyed true for tasks already in the
     * queue. Ad blocks are stopped before being destroyed, and queued statistics are flushed. A
     * second destroy finds the handler null and does nothing.
     */
    public void destroy() {
        L.l2(new Object[0]);
        Runnable teardown = () -> {
            HandlerThread ht = this.mHandlerThread;
            this.mHandlerThread = null;
            this.mHandler = null;
            if (ht != null) {
                ht.quit();
            }
            setMraidPlayer(null);
            this.mControllerListener = null;
            this.mOnAdvEndedListener = null;
            this.mReloadErrorListener = null;
            this.mPlaybackListener = null;
            this.mMediaPlayerErrorListener = null;
            this.mOnPlaybackStartedListener = null;
            PlaybackWatcher watcher = this.mPlaybackWatcher;
            this.mPlaybackWatcher = null;
            if (watcher != null) {
                watcher.stop();
            }
            deInitListeners();
            stopAdvs();
            if (this.mPreroll != null) {
                this.mPreroll.setMediaPlayerErrorListener(null);
            }
            if (this.mPostroll != null) {
                this.mPostroll.setMediaPlayerErrorListener(null);
            }
            if (this.mMidrolls != null && this.mMidrolls.length > 0) {
                for (int i = 0; i < this.mMidrolls.length; i++) {
                    this.mMidrolls[i].setMediaPlayerErrorListener(null);
                }
            }
            destroyAdvs();
            this.mStatistics.sendEnquedEvents();
            stopVigoPlaybackSession();
        };
        Handler handler = this.mHandler;
        HandlerThread thread = this.mHandlerThread;
        if (handler != null && thread != null) {
            if (Thread.currentThread().getId() == thread.getThreadId()) {
                teardown.run();
            } else {
                handler.post(teardown);
            }
        }
    }

    /**
     * Clears the session's references to the player listeners so their identity checks fail and
     * any late callbacks from the adapter do nothing.
     */
    private void deInitListeners() {
        this.mOnVideoWaitListener = null;
        this.mOnPauseCommandListener = null;
        this.mOnResumeCommandListener = null;
        this.mOnStartSeekingListener = null;
        this.mOnStartPreparingListener = null;
        this.mOnPreparedListener = null;
        this.mOnBufferingUpdateListener = null;
        this.mOnCompletionListener = null;
        this.mOnErrorListener = null;
        this.mBufferingListener = null;
        this.mSeekListener = null;
    }

    /**
     * Runs the task inline when already on the session thread; there it is not checked against
     * isDestroyed. From other threads it posts a wrapper that skips the task once destroyed and
     * flags tasks running over one second, naming the stack frame taken as enque's caller. When
     * the handler or thread is already null the task is silently dropped.
     */
    public void enque(Runnable runnable) {
        Handler h = this.mHandler;
        HandlerThread ht = this.mHandlerThread;
        if (h != null && ht != null) {
            Thread current = Thread.currentThread();
            if (current.getId() == ht.getThreadId()) {
                runnable.run();
                return;
            }
            StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
            h.post(() -> {
                if (!isDestroyed()) {
                    long start = System.currentTimeMillis();
                    runnable.run();
                    long elapsed = System.currentTimeMillis() - start;
                    if (elapsed > 1000) {
                        String msg = caller.getMethodName() + "(" + L.getClassName(caller) + ".java:" + caller.getLineNumber() + ") very slow! " + elapsed;
                        Log.d("iviplayer", msg);
                        Assert.nonFatal("very slow, consider optimization, " + msg);
                    }
                }
            });
        }
    }

    /**
     * Stores the content second. It also moves mContentPositionBeforeSeek only when the value
     * advances by exactly one. For example, ticks 10→11 save 11, while a seek 11→45 leaves it at
     * 11, so it keeps the last normally reached second.
     */
    private void setContentPosition(int i) {
        if (this.mCurrentPlayingSec != i) {
            L.l8("save curr", Integer.valueOf(i));
            if (i == this.mCurrentPlayingSec + 1) {
                L.l8("save content position before seek: ", Integer.valueOf(i));
                this.mContentPositionBeforeSeek = i;
            } else {
                L.l5("dont save position: ", Integer.valueOf(i), Integer.valueOf(this.mCurrentPlayingSec), Integer.valueOf(this.mContentPositionBeforeSeek));
            }
            this.mCurrentPlayingSec = i;
        }
    }

    private boolean isTrailer() {
        return this.mTrailerId > 0;
    }

    /**
     * Hands the MRAID player to every existing ad block; destroy passes null to detach it.
     */
    public void setMraidPlayer(MraidPlayer mraidPlayer) {
        L.l2(mraidPlayer);
        if (this.mPreroll != null) {
            this.mPreroll.setMraidPlayer(mraidPlayer);
        }
        if (this.mMidrolls != null) {
            setMraidPlayer(mraidPlayer, this.mMidrolls);
        }
        if (this.mPauserolls != null) {
            setMraidPlayer(mraidPlayer, this.mPauserolls);
        }
        if (this.mPostroll != null) {
            this.mPostroll.setMraidPlayer(mraidPlayer);
        }
    }

    /**
     * A null controller listener is the destroyed marker, so a session whose listener was never
     * set also counts as destroyed.
     */
    final boolean isDestroyed() {
        return this.mControllerListener == null;
    }

    public void setControllerListener(ControllerListener controllerListener) {
        L.l2(controllerListener);
        this.mControllerListener = controllerListener;
    }

    public void setPlaybackListener(MediaPlayerProxy.PlaybackListener playbackListener) {
        L.l2(playbackListener);
        this.mPlaybackListener = playbackListener;
    }

    public void setOnPlaybackStartedListener(OnPlaybackStartedListener onPlaybackStartedListener) {
        L.l2(onPlaybackStartedListener);
        this.mOnPlaybackStartedListener = onPlaybackStartedListener;
    }

    /**
     * Also pushes the listener to the preroll, the postroll and each midroll so their own playback
     * errors reach the same receiver.
     */
    public void setMediaPlayerErrorListener(MediaPlayerErrorListener mediaPlayerErrorListener) {
        L.l2(mediaPlayerErrorListener);
        this.mMediaPlayerErrorListener = mediaPlayerErrorListener;
        if (this.mPreroll != null) {
            this.mPreroll.setMediaPlayerErrorListener(mediaPlayerErrorListener);
        }
        if (this.mPostroll != null) {
            this.mPostroll.setMediaPlayerErrorListener(mediaPlayerErrorListener);
        }
        if (this.mMidrolls != null && this.mMidrolls.length > 0) {
            for (AdvBlock midroll : this.mMidrolls) {
                midroll.setMediaPlayerErrorListener(mediaPlayerErrorListener);
            }
        }
    }

    public void setOfflineFileBadFormatListener(OfflineFileBadFormatErrorListener offlineFileBadFormatListener) {
        L.l2(offlineFileBadFormatListener);
        this.mOfflineFileBadFormatListener = offlineFileBadFormatListener;
    }

    public void setReloadErrorListener(ReloadErrorListener reloadErrorListener) {
        L.l2(reloadErrorListener);
        this.mReloadErrorListener = reloadErrorListener;
    }

    /**
     * Shares the watcher with every ad block, so ads and content report to the same watcher.
     */
    public void setPlaybackWatcher(PlaybackWatcher playbackWatcher) {
        L.l2(playbackWatcher);
        this.mPlaybackWatcher = playbackWatcher;
        setAdvPlaybackWatcher(playbackWatcher, this.mPauserolls);
        setAdvPlaybackWatcher(playbackWatcher, this.mMidrolls);
        setAdvPlaybackWatcher(playbackWatcher, this.mPostroll);
        setAdvPlaybackWatcher(playbackWatcher, this.mPreroll);
    }

    private static void setAdvPlaybackWatcher(PlaybackWatcher playbackWatcher, AdvBlock[] advBlocks) {
        if (advBlocks != null) {
            for (int i = 0; i < advBlocks.length; i++) {
                setAdvPlaybackWatcher(playbackWatcher, advBlocks[i]);
            }
        }
    }

    private static void setAdvPlaybackWatcher(PlaybackWatcher watcher, AdvBlock advBlock) {
        if (advBlock != null) {
            advBlock.setPlaybackWatcher(watcher);
        }
    }

    private static void setMraidPlayer(MraidPlayer mraidPlayer, AdvBlock[] advBlocks) {
        if (advBlocks != null) {
            for (int i = 0; i < advBlocks.length; i++) {
                if (advBlocks[i] != null) {
                    advBlocks[i].setMraidPlayer(mraidPlayer);
                }
            }
        }
    }

    public void setOnAdvEndedListener(OnAdvEndedListener onAdvEndedListener) {
        L.l2(onAdvEndedListener);
        this.mOnAdvEndedListener = onAdvEndedListener;
    }

    /**
     * Called by ad blocks; the listener is called on the session thread.
     */
    @Override
    public void onEndAdv(Adv adv, AdvBlock advBlock) {
        L.l2(adv);
        enque(() -> {
            if (this.mOnAdvEndedListener != null) {
                this.mOnAdvEndedListener.onAdvEnded(adv);
            }
        });
    }

    /**
     * Requires the session to have been built with a non-null video.
     */
    public int getContentId() {
        return this.mVideo.id;
    }

    public VideoUrl getVideoUrl() {
        return this.mVideoUrl;
    }

    public SubtitlesFile getSubtitlesFile() {
        return this.mSubtitlesFile;
    }

    public int getContentPosition() {
        return this.mCurrentPlayingSec;
    }

    /**
     * Starts the timer measured by consumeBufferingTime.
     */
    final void setStartBufferingTime() {
        this.mStartBufferingTime = System.currentTimeMillis();
        L.l3("set start buffering time", Long.valueOf(this.mStartBufferingTime));
    }

    /**
     * Reports one finished wait in whole seconds, rounded up: for example, 1200 ms becomes 2 s. A
     * start wait is sent as start-loading time and a seek wait as seek buffering, and both flags
     * are cleared. Any other wait is sent as a stall only when it lasted more than zero seconds
     * after rounding, because onTick may have subtracted a correction. Without statistics or a URL
     * nothing is sent.
     */
    private void endBufferingInner(int sec, int watchTimeSec, long systemBufferingTimeMs) {
        L.l2(new Object[0]);
        int durationSec = (int) Math.ceil(((double) systemBufferingTimeMs) / 1000.0d);
        L.dTag("Buffering", new Object[]{"Duration: " + durationSec});
        L.dTag("Buffering", new Object[]{"Waiting for ", this.mWaitingForSeek ? "seek" : "buffering stopWatch: " + this.mStopWatch});
        if (this.mWaitingForStart) {
            setWaitingForSeek(false);
            setWaitingForStart(false);
            if (this.mStatistics != null && this.mVideoUrl != null) {
                this.mStatistics.sendStartLoadingTime(this.mRpcContext, this.mVideoUrl.contentFormat, sec, durationSec, watchTimeSec);
                return;
            }
            return;
        } else if (this.mWaitingForSeek) {
            setWaitingForSeek(false);
            setWaitingForStart(false);
            if (this.mStatistics != null && this.mVideoUrl != null) {
                this.mStatistics.sendSeekBufferingTime(this.mRpcContext, this.mVideoUrl.contentFormat, sec, durationSec, watchTimeSec);
                return;
            }
            return;
        } else if (durationSec > 0 && this.mStatistics != null && this.mVideoUrl != null) {
            this.mStatistics.sendBufferedEvent(this.mRpcContext, this.mVideoUrl.contentFormat, sec, durationSec, watchTimeSec);
            return;
        } else {
            return;
        }
    }

    final void setWaitingForSeek(boolean waitingForSeek) {
        L.l3(Boolean.valueOf(waitingForSeek));
        this.mWaitingForSeek = waitingForSeek;
    }

    /**
     * Vigo gets events only for the current play token, and not for trailers or remote playback.
     */
    final boolean isVigoAvailable(int token) {
        return !isTrailer() && token == this.mToken && !isRemotePlaybackStarted();
    }

    /**
     * Restarts the start timer when the splash hides before the content is prepared, so the splash
     * time is not counted in the start-loading time.
     */
    @Override
    public void onSplashHid(Watermark watermark) {
        L.l2(watermark);
        enque(() -> {
            if (this.mWaitingForStart && !this.mStarted) {
                setStartBufferingTime();
            }
        });
    }

    /**
     * Intentionally does nothing beyond logging.
     */
    @Override
    public void onLoadStarted() {
        L.l2();
    }

    /**
     * Forwards load completion with the stage current when the task runs.
     */
    @Override
    public void onLoad() {
        L.l2(new Object[0]);
        enque(() -> {
            if (this.mControllerListener != null) {
                this.mControllerListener.onLoad(getSessionStage());
            }
        });
    }

    /**
     * Publishes the stage and ad type to the controller listener; ignored after destroy so a
     * stopped session sends no more stage changes.
     */
    private void setStage(SessionStage stage, Adv adv) {
        L.l2(stage, adv);
        if (!isDestroyed()) {
            this.mSessionStage = stage;
            this.mAdvType = adv == null ? Adv.AdvType.NONE : adv.getType();
            if (this.mControllerListener != null) {
                this.mControllerListener.onSessionStageChanged(this.mSessionStage, adv);
            }
        }
    }

    public SessionStage getSessionStage() {
        return this.mSessionStage;
    }

    /**
     * The ad getters return a block, list, index or ad only during an ad stage, so callers get
     * null or 0 while content plays even if a block reference remains.
     */
    public AdvBlock getAdvBlock() {
        return this.mSessionStage.isAdvStage() ? this.mCurrentAdvBlock : null;
    }

    private AdvList getAdvList() {
        AdvBlock advBlock = this.mCurrentAdvBlock;
        return (!this.mSessionStage.isAdvStage() || advBlock == null) ? null : advBlock.getAdvList();
    }

    public int getAdvCount() {
        AdvList advList = getAdvList();
        if (advList != null) {
            return advList.advs.length;
        }
        return 0;
    }

    public int getCurrentAdvIndex() {
        AdvBlock advBlock = this.mCurrentAdvBlock;
        if (!this.mSessionStage.isAdvStage() || advBlock == null) {
            return 0;
        }
        return advBlock.getCurrentAdvIndex();
    }

    public Adv getCurrentAdv() {
        AdvBlock advBlock = this.mCurrentAdvBlock;
        if (this.mSessionStage.isAdvStage() && advBlock != null) {
            return advBlock.getCurrentAdv();
        }
        return null;
    }

    /**
     * Ends the current ad as a user action and sends the skip statistic through the first ad of
     * the list, tagged with the list's block type. When called from the session thread, as
     * cancelAdvs does, it runs inline.
     */
    public void skipCurrentAdv() {
        enque(() -> {
            if (this.mCurrentAdvBlock != null) {
                this.mCurrentAdvBlock.onCompletionUser();
            }
            AdvList advList = getAdvList();
            if (advList != null && advList.advs.length > 0 && advList.advs[0].advStatistics != null) {
                advList.advs[0].advStatistics.sendAdvSkip(advList.blockType);
            }
        });
    }

    /**
     * Compares whole seconds of the player position with the ad's skip time: with skipTime 5, a
     * position of 5900 ms gives 5 and no skip, while 6000 ms gives 6 and allows the skip.
     */
    public boolean canSkipCurrentAdv() {
        Adv adv = getCurrentAdv();
        return adv != null && adv.can_skip && adv.skipTime < this.mMediaPlayer.getCurrentPosition() / 1000;
    }

    /**
     * A start time of -1 or less hides the button; otherwise it shows once the player second
     * exceeds the ad's start time.
     */
    public boolean needShowGoToAdvButton() {
        int counterSec = this.mMediaPlayer.getCurrentPosition() / 1000;
        Adv adv = getCurrentAdv();
        return (adv == null || adv.startTime <= -1) ? false : counterSec > adv.startTime;
    }

    public int getCurrentPosition() {
        return this.mMediaPlayer.getCurrentPosition() / 1000;
    }

    public int getSumDuration() {
        return getSumDuration(0);
    }

    /**
     * Sums ad durations from the given index to the end of the list; a negative index counts from
     * 0. With durations 15, 20 and 30 and startFromNumber 1, the result is 50. Outside ad stages
     * it is 0.
     */
    public int getSumDuration(int startFromNumber) {
        AdvList advList = getAdvList();
        int ret = 0;
        if (advList != null) {
            int i = Math.max(startFromNumber, 0);
            while (i < advList.advs.length) {
                ret += advList.advs[i].duration;
                i++;
            }
        }
        return ret;
    }

    /**
     * After onWatchEnd it only re-fires onFinish. Otherwise it republishes the stage, and a
     * current MRAID ad in an ad stage is left alone. With resumeAfterPause, the player resumes and
     * the stopwatch restarts only for content. Without it, which is the return from a mid-content
     * ad block, content in the CONTENT stage is played again from mCurrentPlayingSec with fresh
     * listeners, because pauseContentAndStartAdvBlock de-initialised the adapter. A non-pause
     * resume in an ad stage does nothing more.
     */
    private void resumeInner(boolean resumeAfterPause) {
        L.l2(Boolean.valueOf(resumeAfterPause), this.mSessionStage, Boolean.valueOf(this.mIsFinished));
        if (this.mIsFinished) {
            fireOnFinished();
            return;
        }
        Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
        setStage(this.mSessionStage, getCurrentAdv());
        if (!this.mSessionStage.isAdvStage() || !resumeMraidAdv()) {
            if (resumeAfterPause) {
                if (this.mSessionStage.isContentStage()) {
                    this.mStopWatch.start();
                    L.l3("start stopwatch", this.mStopWatch);
                }
                this.mMediaPlayer.resume();
            } else if (this.mSessionStage.isContentStage()) {
                initListeners();
                L.dTag("Back", new Object[]{"Current second: ", Integer.valueOf(this.mCurrentPlayingSec)});
                playContentInner(false, this.mMediaFile, this.mVideoUrl, this.mSubtitlesFile, this.mCurrentPlayingSec);
            }
        }
    }

    /**
     * Toggles on the session thread from the current pause flag, so two quick calls toggle twice
     * in order.
     */
    public void playOrPause() {
        L.l2(new Object[0]);
        enque(() -> {
            if (isPaused()) {
                Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
                resumeInner();
                return;
            }
            pauseInner();
        });
    }

    public void resume() {
        L.l2(new Object[0]);
        Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
        enque(() -> {
            resumeInner();
        });
    }

    /**
     * Does nothing until a playback watcher is set; otherwise it resumes the watcher and the
     * player, then clears the pause and suspend flags.
     */
    private void resumeInner() {
        L.l2(this.mSessionStage);
        Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
        if (this.mPlaybackWatcher != null) {
            this.mPlaybackWatcher.resume();
            resumeInner(true);
            setIsPaused(false);
            this.mIsSuspended = false;
        }
    }

    /**
     * The order matters. The stopwatch stops first, and the stopped position is saved while the
     * stage is still CONTENT, because saveContentStoppedPosition only records it in that stage.
     * Clearing mContinueWatch keeps the later return to content from showing the start splash
     * unless it starts at 0. The adapter is reset and de-initialised so the block can use the
     * player, and the stage stays NONE until onStartAdv sets the ad stage.
     */
    final void pauseContentAndStartAdvBlock(int sec, AdvBlock advBlock) {
        L.l2(Integer.valueOf(sec), advBlock);
        this.mStopWatch.pause();
        L.l3("pause stopwatch", this.mStopWatch);
        saveContentStoppedPosition(sec * 1000);
        if (this.mSessionStage.isContentStage()) {
            setContentPosition(sec);
        }
        this.mContinueWatch = false;
        this.mMediaPlayer.resetMediaAdapter();
        this.mMediaPlayer.deInit();
        setStage(SessionStage.NONE, null);
        setCurrentAdvBlock(advBlock);
        if (this.mCurrentAdvBlock != null) {
            this.mCurrentAdvBlock.start(this, 0);
        }
    }

    private void setCurrentAdvBlock(AdvBlock advBlock) {
        L.l2(advBlock);
        this.mCurrentAdvBlock = advBlock;
    }

    /**
     * Repeated calls with the same value are ignored. On suspend it remembers whether playback was
     * paused and then pauses. On unsuspend, content that was paused before stays paused; anything
     * else, including every ad stage, is resumed. For example, an ad playing when the app went to
     * background resumes on return.
     */
    public void setSuspended(boolean suspended) {
        L.l2(Boolean.valueOf(this.mIsSuspended), Boolean.valueOf(suspended), Boolean.valueOf(this.mWasPausedBeforeSuspend));
        enque(() -> {
            L.l2(Boolean.valueOf(this.mIsSuspended), Boolean.valueOf(suspended), Boolean.valueOf(this.mWasPausedBeforeSuspend));
            if (this.mIsSuspended != suspended) {
                this.mIsSuspended = suspended;
                if (suspended) {
                    this.mWasPausedBeforeSuspend = isPaused();
                    L.l2(Boolean.valueOf(this.mWasPausedBeforeSuspend));
                    pauseInner();
                } else if (this.mWasPausedBeforeSuspend && !getSessionStage().isAdvStage()) {
                    if (this.mWasPausedBeforeSuspend) {
                        pauseInner();
                    }
                } else {
                    resumeInner();
                }
            }
        });
    }

    /**
     * Returns true when the current ad is MRAID; pauseInner then returns before pausing the player
     * or setting mIsPaused.
     */
    private boolean pauseMraidAdv() {
        AdvBlock advBlock;
        Adv adv;
        L.l2();
        return (this.mCurrentAdvBlock == null || (adv = (advBlock = this.mCurrentAdvBlock).getCurrentAdv()) == null || adv.getType() != Adv.AdvType.MRAID) ? false : true;
    }

    /**
     * Returns true when the current ad is MRAID, so resumeInner(boolean) leaves the player
     * untouched for it.
     */
    private boolean resumeMraidAdv() {
        Adv adv;
        L.l2(this.mCurrentAdvBlock);
        return (this.mCurrentAdvBlock == null || (adv = this.mCurrentAdvBlock.getCurrentAdv()) == null || adv.getType() != Adv.AdvType.MRAID) ? false : true;
    }

    /**
     * Builds fresh listener instances each time, so callbacks still queued from earlier instances
     * fail their identity check.
     */
    private void initListeners() {
        L.l3(new Object[0]);
        this.mOnVideoWaitListener = createOnVideoWaitListener();
        this.mMediaPlayer.setOnVideoWaitListener(this.mOnVideoWaitListener);
        this.mOnPauseCommandListener = createOnPauseCommandListener();
        this.mMediaPlayer.setOnPauseCommandListener(this.mOnPauseCommandListener);
        this.mOnResumeCommandListener = createOnResumeCommandListener();
        this.mMediaPlayer.setOnResumeCommandListener(this.mOnResumeCommandListener);
        this.mOnStartSeekingListener = createOnStartSeekingListener();
        this.mMediaPlayer.setOnStartSeekingListener(this.mOnStartSeekingListener);
        this.mOnStartPreparingListener = createOnStartPreparingListener();
        this.mMediaPlayer.setOnStartPreparingListener(this.mOnStartPreparingListener);
        this.mOnPreparedListener = createOnPreparedListener();
        this.mMediaPlayer.setOnPreparedListener(this.mOnPreparedListener);
        this.mOnBufferingUpdateListener = createOnBufferingUpdateListener();
        this.mMediaPlayer.setOnBufferingUpdateListener(this.mOnBufferingUpdateListener);
        this.mOnCompletionListener = createOnCompletionListener();
        this.mMediaPlayer.setOnCompletionListener(this.mOnCompletionListener);
        this.mOnErrorListener = createOnErrorListener();
        this.mMediaPlayer.setOnErrorListener(this.mOnErrorListener);
        this.mBufferingListener = createBufferingListener();
        this.mMediaPlayer.setBufferingListener(this.mBufferingListener);
        this.mProxyPlaybackListener = createProxyPlaybackListener();
        this.mMediaPlayer.setPlaybackListener(this.mProxyPlaybackListener);
        this.mSeekListener = createSeekListener();
        this.mMediaPlayer.setSeekListener(this.mSeekListener);
    }

    /**
     * The wait listener ignores every event.
     */
    @NonNull
    private VideoWaitTimer.OnVideoWaitListener createOnVideoWaitListener() {
        return (time, p) -> {
        };
    }

    @NonNull
    private MediaAdapterController.OnPauseCommandListener createOnPauseCommandListener() {
        return new PauseCommandHandler(this);
    }

    @NonNull
    private MediaAdapterController.OnResumeCommandListener createOnResumeCommandListener() {
        return new ResumeCommandHandler(this);
    }

    @NonNull
    private MediaAdapterController.OnStartSeekingListener createOnStartSeekingListener() {
        return new StartSeekingHandler(this);
    }

    @NonNull
    private MediaPlayerProxy.OnStartPreparingListener createOnStartPreparingListener() {
        return new StartPreparingHandler(this);
    }

    @NonNull
    private MediaPlayerProxy.OnPreparedListener createOnPreparedListener() {
        return new PreparedHandler(this);
    }

    @NonNull
    private MediaPlayerProxy.OnBufferingUpdateListener createOnBufferingUpdateListener() {
        return new BufferingUpdateHandler(this);
    }

    /**
     * Content completion ends in one of three ways. If a postroll exists and has not run, it
     * starts as a full postroll and the watch ends afterwards. If isComplete accepts the position,
     * the watch ends. Otherwise the stop counts as premature and the same file plays again,
     * reported as a redirect error. A completion during the POSTROLL stage ends the watch, and
     * other stages ignore it.
     */
    @NonNull
    private MediaPlayerProxy.OnCompletionListener createOnCompletionListener() {
        final PlaybackSessionController controller = this;
        return new MediaPlayerProxy.OnCompletionListener() {
            @Override
            public void onCompletion(@NonNull MediaPlayerProxy mediaPlayer, int token) {
                L.l2();
                controller.enque(() -> {
                    // ignore completions that belong to a replaced listener
                    if (this == controller.mOnCompletionListener) {
                        // A completion resets the retry budget, since the file played through.
                        controller.mStopWatch.pause();
                        L.l3("pause stopwatch", controller.mStopWatch);
                        controller.mPlayAttemptCount = 0;
                        controller.mLastErrorTime = -1L;
                        L.d(new Object[]{"current thread = ", Thread.currentThread().getName()});
                        switch (controller.mSessionStage) {
                            case CONTENT:
                                AdvBlock postroll = controller.mPostroll;
                                boolean postrollNeedToShow = postroll != null && !postroll.isStarted();
                                int fileDurationSec;
                                if (postrollNeedToShow) {
                                    postroll.setType(AdvBlockType.POSTROLL);
                                    controller.pauseContentAndStartAdvBlock(controller.mMediaPlayer.getCurrentPosition() / 1000, postroll);
                                    return;
                                } else if (controller.isComplete()) {
                                    controller.onWatchEnd();
                                    return;
                                } else {
                                    fileDurationSec = controller.mMediaPlayer.getDuration() / 1000;
                                    // When the last start was inside the final 10 seconds, the
                                    // replay starts exactly 10 seconds before the end to avoid
                                    // another instant completion. For example, with a 3600 s file
                                    // and a start at 3595, it replays from 3590, which isComplete
                                    // no longer treats as such a start.
                                    int positionMs = controller.mStartSeekToTime > fileDurationSec - 10 ? (fileDurationSec - 10) * 1000 : controller.mCurrentPlayingSec * 1000;
                                    L.l4("onCompletion fired when not complete", positionMs, controller.mStartSeekToTime, fileDurationSec);
                                    controller.saveContentStoppedPosition(controller.mMediaPlayer.getCurrentPosition());
                                    controller.playContentInner(false, controller.mMediaFile, controller.mVideoUrl, controller.mSubtitlesFile, positionMs / 1000);
                                    controller.sendErrorForStatistic(controller.mRpcContext, controller.mVideoUrl, PlayerError.TYPE_REDIRECT.Text, 0);
                                    return;
                                }
                            case POSTROLL:
                                controller.onWatchEnd();
                                return;
                            default:
                                return;
                        }
                    }
                });
            }
        };
    }

    @NonNull
    private MediaPlayerProxy.OnErrorListener createOnErrorListener() {
        final PlaybackSessionController controller = this;
        return new MediaPlayerProxy.OnErrorListener() {
            @Override
            public boolean onError(@Nullable final MediaPlayerProxy mediaPlayerProxy, final int token, @NonNull final PlayerError playerError) {
                controller.enque(() -> {
                    if (this == controller.mOnErrorListener) {
                        if (controller.mPlaybackWatcher != null) {
                            controller.mPlaybackWatcher.pause();
                        }

                        if (controller.mIsSuspended) {
                            L.l3("catch error while suspended");
                        } else if (controller.mIsPaused) {
                            L.l3("catch error while is paused");
                        } else {
                            controller.mStopWatch.pause();
                            L.l3("pause stopwatch", controller.mStopWatch);
                            L.l2(playerError);
                            final PlaybackSessionController.MediaPlayerErrorListener playerErrorListener = controller.mMediaPlayerErrorListener;
                            if (!controller.isOffline() && !NetworkUtils.isNetworkConnected(controller.mContext)) {
                                L.l2("pass error and return", playerError);
                                if (playerErrorListener != null) {
                                    playerErrorListener.onMediaPlayerError(playerError);
                                }
                            } else {
                                PlaybackSessionController.OfflineFileBadFormatErrorListener offlineFileBadFormatErrorListener =
                                            controller.mOfflineFileBadFormatListener;
                                if (controller.isOffline() && PlaybackSessionController.isOfflineFileBadFormatError(playerError)) {
                                    L.l2("pass error and return", playerError);
                                    if (offlineFileBadFormatErrorListener != null) {
                                        offlineFileBadFormatErrorListener.onOfflineFileBadFormatError(playerError);
                                    }

                                } else {
                                    if (controller.isPlaybackCompleteWithError(playerError)) {
                                        L.l2("playback complete?", playerError);
                                    }

                                    boolean isAdaptive = controller.mVideoUrl != null && MediaFormat.isAdaptive(controller.mVideoUrl.contentFormat);
                                    if (controller.mPlayAttemptCount == 0) {
                                        controller.sendErrorForStatistic(controller.mRpcContext, controller.mVideoUrl,
                                                    playerError.Type.Text, playerError.Id);
                                        if (!isAdaptive && playerErrorListener != null) {
                                            playerErrorListener.onMediaPlayerError(playerError);
                                        }
                                    }

                                    if (controller.getSessionStage().isAdvStage()) {
                                        L.l2("is adv stage, do nothing");
                                        Assert.assertFalse("catch content playing error while adv stage", true);
                                    } else if (playerError.Type instanceof UrlBindError.UrlBindErrorType) {
                                        L.l2("url binder error, return", playerError);
                                    } else {
                                        controller.mPlayAttemptCount++;
                                        controller.mLastErrorTime = System.currentTimeMillis();
                                        boolean needToPlay = false;
                                        boolean needToReloadVideo = false;
                                        // Non-adaptive files are replayed until the count exceeds
                                        // VIDEO_PLAY_ATTEMPTS; adaptive formats skip replays and
                                        // go straight to the reload report. For example, with 3
                                        // attempts allowed, errors one to three replay and the
                                        // fourth reports a reload failure.
                                        if (controller.mPlayAttemptCount <= PlayerConstants.VIDEO_PLAY_ATTEMPTS && !isAdaptive) {
                                            needToPlay = true;
                                        } else if (controller.mPlayAttemptCount > PlayerConstants.VIDEO_PLAY_ATTEMPTS || isAdaptive) {
                                            needToReloadVideo = true;
                                        }

                                        L.l2("process error (error, needToPlay, needToReloadVideo, attempts)", playerError, needToPlay,
                                                    needToReloadVideo, controller.mPlayAttemptCount);
                                        if (needToPlay) {
                                            // A new token makes callbacks from the failed play
                                            // stop feeding the Vigo session.
                                            controller.mToken++;
                                            // The last allowed replay waits
                                            // LAST_PLAY_TRY_DELAY_MILLIS on the main looper and
                                            // then goes back through enque. The isDestroyed check
                                            // covers a session destroyed during the wait.
                                            if (controller.mPlayAttemptCount == PlayerConstants.VIDEO_PLAY_ATTEMPTS) {
                                                L.l2("schedule play after delay (error, attempt, currentPlayingSec)", playerError,
                                                            controller.mPlayAttemptCount, controller.mCurrentPlayingSec);
                                                (new Handler(Looper.getMainLooper())).

                                                            postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    controller.enque(() -> {
                                                                        controller.mStopWatch.pause();
                                                                        L.l3("pause stopwatch", controller.mStopWatch);
                                                                        if (!controller.isDestroyed()) {
                                                                            controller.saveContentStoppedPosition(controller.mCurrentPlayingSec * 1000);
                                                                            controller.playContentInner(false, controller.mMediaFile,
                                                                                        controller.mVideoUrl,
                                                                                        controller.mSubtitlesFile, controller.mCurrentPlayingSec);
                                                                        }
                                                                    });
                                                                }
                                                            }, PlayerConstants.LAST_PLAY_TRY_DELAY_MILLIS);
                                            } else {
                                                controller.saveContentStoppedPosition(controller.mCurrentPlayingSec * 1000);
                                                L.l2("play (error, currentPlayingSec, attempt)", playerError, controller.mCurrentPlayingSec,
                                                            controller.mPlayAttemptCount);
                                                controller.playContentInner(false, controller.mMediaFile, controller.mVideoUrl,
                                                            controller.mSubtitlesFile, controller.mCurrentPlayingSec);
                                            }
                                        } else if (needToReloadVideo) {
                                            MediaFormat mediaFormat;
                                            if (controller.mVideoUrl != null) {
                                                mediaFormat = MediaFormat.fromName(controller.mVideoUrl.contentFormat);
                                            } else {
                                                mediaFormat = null;
                                            }

                                            L.l2("reload failed (error, currentPlayingSec, attempt, mediaformat)", playerError,
                                                        controller.mCurrentPlayingSec, controller.mPlayAttemptCount, mediaFormat);
                                            PlaybackSessionController.ReloadErrorListener reloadListener = controller.mReloadErrorListener;
                                            if (reloadListener != null) {
                                                reloadListener.onVideoReloadFailed(controller.mRpcContext.getAppVersion(),
                                                            controller.mAppData.versionInfo,
                                                            playerError, mediaFormat);
                                            }
                                        }

                                        L.l2("done error handle (error, currentPlayingSec, attempt)", playerError,
                                                    controller.mCurrentPlayingSec, controller.mPlayAttemptCount);
                                    }
                                }

                            }
                        }
                    }
                });
                // The adapter is told the error was not consumed; the real handling runs later on
                // the session thread.
                return false;
            }
        };
    }

    /**
     * Forwards buffering start and end to the Vigo session of the current token, or closes the
     * session for stale or ineligible plays. The end is also passed to the watcher while content
     * is actually playing.
     */
    @NonNull
    private MediaPlayerProxy.BufferingListener createBufferingListener() {
        final PlaybackSessionController controller = this;
        return new MediaPlayerProxy.BufferingListener() {
            @Override
            public void onBufferingStart(@NonNull final MediaPlayerProxy mediaPlayer, int token) {
                L.l2();
                controller.enque(() -> {
                    if (this == controller.mBufferingListener) {
                        if (controller.isVigoAvailable(token)) {
                            controller.getVigoPlaybackSession(mediaPlayer).startBuffering();
                        } else {
                            controller.stopVigoPlaybackSession();
                        }
                    }

                });
            }

            @Override
            public void onBufferingEnd(@NonNull final MediaPlayerProxy mediaPlayer, int token) {
                L.l2();
                controller.enque(() -> {
                    if (this == controller.mBufferingListener) {
                        if (controller.mPlaybackWatcher != null && controller.isPlayingContent()) {
                            controller.mPlaybackWatcher.fireBufferingEnd();
                        }

                        if (controller.isVigoAvailable(token)) {
                            controller.getVigoPlaybackSession(mediaPlayer).endBuffering();
                        } else {
                            controller.stopVigoPlaybackSession();
                        }
                    }

                });
            }
        };
    }

    /**
     * Relays play, pause, resume and stop to the Vigo session and then to mPlaybackListener.
     * onPlay clears the pause flag. onPause sets it only for remote playback, because local pauses
     * are flagged by pauseInner. onStop with a current token closes the Vigo session at the
     * reported position.
     */
    @NonNull
    private MediaPlayerProxy.PlaybackListener createProxyPlaybackListener() {
        final PlaybackSessionController controller = this;
        return new MediaPlayerProxy.PlaybackListener() {
            @Override
            public void onPlay(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int startPosition, final int duration) {
                L.l2(startPosition);
                controller.enque(() -> {
                    if (this == controller.mProxyPlaybackListener) {
                        controller.setIsPaused(false);
                        if (controller.isVigoAvailable(token)) {
                            controller.getVigoPlaybackSession(mediaPlayer).play(startPosition);
                        } else {
                            controller.stopVigoPlaybackSession();
                        }

                        if (controller.mPlaybackListener != null) {
                            controller.mPlaybackListener.onPlay(mediaPlayer, token, startPosition, duration);
                        }
                    }

                });
            }

            @Override
            public void onPause(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int position) {
                L.l2(position);
                controller.enque(() -> {
                    if (this == controller.mProxyPlaybackListener) {
                        if (controller.isRemotePlaybackStarted()) {
                            controller.setIsPaused(true);
                        }

                        if (controller.isVigoAvailable(token)) {
                            controller.getVigoPlaybackSession(mediaPlayer).pause(position);
                        } else {
                            controller.stopVigoPlaybackSession();
                        }

                        if (controller.mPlaybackListener != null) {
                            controller.mPlaybackListener.onPause(mediaPlayer, token, position);
                        }
                    }

                });
            }

            @Override
            public void onResume(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int position) {
                L.l2(position);
                controller.enque(() -> {
                    if (this == controller.mProxyPlaybackListener) {
                        if (controller.isVigoAvailable(token)) {
                            controller.getVigoPlaybackSession(mediaPlayer).resume();
                        } else {
                            controller.stopVigoPlaybackSession();
                        }

                        if (controller.mPlaybackListener != null) {
                            controller.mPlaybackListener.onResume(mediaPlayer, token, position);
                        }
                    }

                });
            }

            @Override
            public void onStop(@NonNull final MediaPlayerProxy mediaPlayer, int token, final int position, final boolean isComplete) {
                L.l2(position, isComplete);
                controller.enque(() -> {
                    if (this == controller.mProxyPlaybackListener) {
                        if (controller.isVigoAvailable(token)) {
                            controller.stopVigoPlaybackSession(position);
                        } else {
                            controller.stopVigoPlaybackSession();
                        }

                        if (controller.mPlaybackListener != null) {
                            controller.mPlaybackListener.onStop(mediaPlayer, token, position, isComplete);
                        }
                    }

                });
            }
        };
    }

    @NonNull
    private MediaPlayerProxy.SeekListener createSeekListener() {
        return new SeekHandler(this);
    }

    /**
     * In an ad stage with a current block, the block resumes from its own current time; otherwise
     * the session starts from the saved content position.
     */
    public void start() {
        L.l2(new Object[0]);
        enque(() -> {
            Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
            AdvBlock advBlock = this.mCurrentAdvBlock;
            if (!this.mSessionStage.isAdvStage() || advBlock == null) {
                startInner(false, null, null, null, getContentPosition());
                return;
            }
            advBlock.start(this, advBlock.getCurrentTime());
        });
    }

    /**
     * An unset stopped position of -1 ms becomes -1 / 1000 = 0 in integer division, so this then
     * starts from the beginning.
     */
    public void startFromStoppedPosition() {
        L.l2(Integer.valueOf(this.mPositionStopped / 1000));
        enque(() -> {
            Assert.assertFalse(this.mStopWatch.isRunning());
            startInner(false, null, null, null, this.mPositionStopped / 1000);
        });
    }

    public void start(int startTime) {
        L.l2(Integer.valueOf(startTime));
        enque(() -> {
            Assert.assertFalse(this.mStopWatch.isRunning());
            startInner(false, null, null, null, startTime);
        });
    }

    /**
     * Starts with a new file, URL and subtitles; videoUrl must be non-null because startInner
     * records its format.
     */
    public void start(MediaFile file, VideoUrl videoUrl, SubtitlesFile subtitlesFile, int startTime) {
        L.l2(file, videoUrl, subtitlesFile, Integer.valueOf(startTime));
        enque(() -> {
            Assert.assertFalse(this.mStopWatch.isRunning());
            startInner(true, file, videoUrl, subtitlesFile, startTime);
        });
    }

    public void startFromStoppedPosition(MediaFile file, VideoUrl videoUrl, SubtitlesFile subtitlesFile) {
        L.l2(file, videoUrl, subtitlesFile, Integer.valueOf(this.mPositionStopped / 1000));
        enque(() -> {
            Assert.assertFalse(this.mStopWatch.isRunning());
            startInner(true, file, videoUrl, subtitlesFile, this.mPositionStopped / 1000);
        });
    }

    /**
     * Does nothing without a playback watcher. It starts every ad block so they can preload and
     * report back. Content starts directly, with a new token, when there is no preroll, the
     * preroll already ran, or the start is non-zero without a pending continue-watch. For example,
     * start 120 s with no continue-watch plays content, while start 0 or a continued watch runs
     * the preroll first. In that case file data and position are stored for finishBlockInner to
     * use when the preroll ends.
     */
    private void startInner(boolean applyNewFileData, MediaFile file, VideoUrl videoUrl, SubtitlesFile subtitlesFile, int sec) {
        L.l2(Boolean.valueOf(applyNewFileData), file, videoUrl, subtitlesFile, Integer.valueOf(sec));
        if (this.mPlaybackWatcher != null) {
            this.mPlaybackWatcher.start();
            AdvBlock preroll = this.mPreroll;
            startAdvBlocks(preroll);
            startAdvBlocks(this.mMidrolls);
            startAdvBlocks(this.mPauserolls);
            startAdvBlocks(this.mPostroll);
            startAdvBlocks(this.mCurrentAdvBlock);
            if (applyNewFileData) {
                DeviceParametersLogger.INSTANCE.setLastContentFormat(videoUrl.contentFormat);
            }
            initListeners();
            if (preroll == null || preroll.isStarted() || (sec != 0 && !this.mContinueWatch)) {
                this.mToken++;
                playContentInner(applyNewFileData, file, videoUrl, subtitlesFile, sec);
                return;
            }
            if (applyNewFileData) {
                this.mMediaFile = file;
                this.mVideoUrl = videoUrl;
                this.mSubtitlesFile = subtitlesFile;
            }
            setContentPosition(sec);
            setCurrentAdvBlock(preroll);
            preroll.start(this, 0);
        }
    }

    /**
     * Takes the array itself for mMidrolls and mPauserolls and wraps single blocks, so a null
     * array or a null block is skipped.
     */
    private void startAdvBlocks(AdvBlock... advBlock) {
        L.l3(new Object[0]);
        if (advBlock != null) {
            for (int i = 0; i < advBlock.length; i++) {
                if (advBlock[i] != null) {
                    advBlock[i].setOnFinishListener(this);
                    advBlock[i].start();
                }
            }
        }
    }

    /**
     * Detaches the session as finish listener before stopping, so a stopped block cannot report a
     * finish back.
     */
    private static void stopAdvBlocks(AdvBlock... advBlock) {
        L.l3(new Object[0]);
        if (advBlock != null) {
            for (int i = 0; i < advBlock.length; i++) {
                if (advBlock[i] != null) {
                    advBlock[i].setOnFinishListener(null);
                    advBlock[i].stop();
                }
            }
        }
    }

    private void stopAdvs() {
        L.l3(new Object[0]);
        stopAdvBlocks(this.mPreroll);
        stopAdvBlocks(this.mMidrolls);
        stopAdvBlocks(this.mPauserolls);
        stopAdvBlocks(this.mPostroll);
    }

    /**
     * Destroys every existing block; the arrays themselves are left in place.
     */
    private void destroyAdvs() {
        L.l3(new Object[0]);
        if (this.mPreroll != null) {
            this.mPreroll.destroy();
        }
        destroyAdvBlocks(this.mMidrolls);
        destroyAdvBlocks(this.mPauserolls);
        if (this.mPostroll != null) {
            this.mPostroll.destroy();
        }
    }

    private static void destroyAdvBlocks(AdvBlock[] advs) {
        if (advs != null) {
            for (AdvBlock block : advs) {
                if (block != null) {
                    block.destroy();
                }
            }
        }
    }

    /**
     * Stops all blocks. During an ad stage it skips the current ad and runs the finish handling
     * for the stage's block type, so content resumes or the watch ends as if the block had
     * finished. All block references are then dropped, so later ticks and starts see no ads.
     */
    public void cancelAdvs() {
        L.l2(new Object[0]);
        enque(() -> {
            stopAdvs();
            if (this.mSessionStage.isAdvStage()) {
                skipCurrentAdv();
                AdvBlockType type = STAGE_TO_BLOCK_TYPE_MAP.get(this.mSessionStage.ordinal(), null);
                if (type != null) {
                    finishBlockInner(type);
                }
            }
            this.mPreroll = null;
            this.mMidrolls = null;
            this.mPauserolls = null;
            this.mPostroll = null;
        });
    }

    /**
     * Saves the content position while the stopwatch state is still intact, then stops timing. The
     * content second is updated only when no ad block is current. Listeners are detached before
     * the adapter reset so its resulting callbacks are ignored, and the waiting flags are cleared
     * so an old wait is not reported later.
     */
    public void stop() {
        L.l2(new Object[0]);
        enque(() -> {
            if (this.mPlaybackWatcher != null) {
                this.mPlaybackWatcher.stop();
            }
            int pos = this.mMediaPlayer.getCurrentPosition();
            saveContentStoppedPosition(pos);
            this.mStopWatch.pause();
            L.l3("pause stopwatch", this.mStopWatch);
            if (this.mCurrentAdvBlock == null) {
                setContentPosition(pos / 1000);
            }
            deInitListeners();
            this.mMediaPlayer.resetMediaAdapter();
            this.mMediaPlayer.deInit();
            stopAdvs();
            setWaitingForSeek(false);
            setWaitingForStart(false);
        });
    }

    /**
     * Records only during content; in other stages it just checks that the stopwatch is stopped.
     */
    final void saveContentStoppedPosition(int positionMillis) {
        if (this.mSessionStage.isContentStage()) {
            this.mPositionStopped = positionMillis;
        } else {
            Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
        }
    }

    /**
     * Starts content at startTime seconds. It clears the current block, shows the splash for a
     * continued watch or a start at 0, and installs fresh listeners in the CONTENT stage. Offsets
     * are then adjusted so the stopwatch stays continuous, the URL is checked, the watcher is told
     * of the seek target, and play runs. Callers that replay the same file pass isNewFile false so
     * the retry count survives.
     */
    final void playContentInner(boolean isNewFile, MediaFile newMediaFile, VideoUrl newVideoUrl, SubtitlesFile newSubtitlesFile, int startTime) {
        long time;
        L.l2(Boolean.valueOf(isNewFile), newMediaFile, newVideoUrl, newSubtitlesFile, Integer.valueOf(startTime));
        setCurrentAdvBlock(null);
        if (this.mContinueWatch || startTime == 0) {
            this.mContinueWatch = false;
            if (this.mControllerListener != null) {
                this.mControllerListener.showSplashOnStartContent();
            }
        }
        initListeners();
        setStage(SessionStage.CONTENT, null);
        if (isNewFile) {
            this.mMediaFile = newMediaFile;
            this.mVideoUrl = newVideoUrl;
            this.mSubtitlesFile = newSubtitlesFile;
        }
        L.l2("positions before", Integer.valueOf(startTime), Integer.valueOf(this.mStartPositionDelta), Integer.valueOf(this.mPositionStopped));
        // The start offset becomes the new start time. When a stopped position exists, a gap under
        // 3 s goes into the stopwatch, and the offset drops by the stopped position, rounded down
        // to whole seconds, minus the previous offset. Example: previous offset 0, stopped at
        // 125400 ms, restart at 125 s. Diff is -400 and becomes the correction, and the offset is
        // 125000 - (125000 - 0) = 0, matching a stopwatch that kept counting from 0.
        int prevPositionMillis = this.mStartPositionDelta;
        this.mStartPositionDelta = startTime * 1000;
        int startPositionMillis = this.mPositionStopped;
        this.mPositionStopped = -1;
        if (startPositionMillis != -1) {
            int diff = (startTime * 1000) - startPositionMillis;
            if (Math.abs(diff) < 3000) {
                time = System.currentTimeMillis();
                L.l3("correct stopwatch1", Integer.valueOf(diff), Long.valueOf(this.mStopWatch.getElapsedTime(time)), Integer.valueOf(startTime * 1000));
                this.mStopWatch.addCorrection(diff, time);
                L.l3("correct stopwatch2", Integer.valueOf(diff), Long.valueOf(this.mStopWatch.getElapsedTime(time)), Integer.valueOf(startTime * 1000));
            }
            this.mStartPositionDelta -= ((startPositionMillis / 1000) * 1000) - prevPositionMillis;
        }
        L.l2("positions after", Integer.valueOf(startTime), Integer.valueOf(this.mStartPositionDelta), Integer.valueOf(this.mPositionStopped));
        setContentPosition(startTime);
        L.dTag("Back", new Object[]{"Time: ", Integer.valueOf(this.mCurrentPlayingSec)});
        L.d("Play film url: ", this.mVideoUrl != null ? "\"" + this.mVideoUrl.url + "\"" : "(null)", newSubtitlesFile != null ? " with subtitles: \"" + newSubtitlesFile.url + "\"" : " without subtitles");
        // A URL that is neither a network URL nor a local file is reported as invalid, but
        // playback is still attempted.
        if (!(this.mVideoUrl == null || URLUtil.isNetworkUrl(this.mVideoUrl.url) || this.mVideoUrl.isLocal())) {
            this.mStatistics.sendVideoLinkNotValid(this.mVideoFull);
        }
        // A new file starts the error count afresh. Replays of the same file keep it, so the
        // error listener's replays end in a reload.
        if (isNewFile) {
            this.mPlayAttemptCount = 0;
            this.mLastErrorTime = -1;
        }
        // The buffering start point is set to the target position, so onTick skips its small
        // per-tick correction until the first buffering ends.
        int seekTo = startTime * 1000;
        this.mPositionOnStartBuffering = seekTo;
        PlaybackWatcher watcher = this.mPlaybackWatcher;
        if (watcher != null) {
            if (watcher.isPaused()) {
                watcher.resume();
            }
            watcher.handleSeek(seekTo);
        }
        play(seekTo, this);
    }

    public void setSubtitlesFile(SubtitlesFile newSubtitlesFile) {
        L.l2(newSubtitlesFile);
        enque(() -> {
            L.d(new Object[]{(newSubtitlesFile != null ? "Set subtitles: \"" + newSubtitlesFile.url + "\" " : "Reset subtitles ") + " for film url: ", mVideoUrl != null ? "\"" + mVideoUrl.url + "\"" : "(null)"});
            mSubtitlesFile = newSubtitlesFile;
            if (mTimedTextController != null) {
                mTimedTextController.start(newSubtitlesFile);
            }
        });
    }

    /**
     * The completed-before-end flag is cleared for the new play. Listeners learn whether the play
     * went to a remote device.
     */
    protected void play(int startTime, MediaAdapterController.OnLoadListener onLoadListener) {
        L.l2(Integer.valueOf(startTime), onLoadListener);
        playInner(startTime, onLoadListener);
        this.mIsPlaybackCompletedBeforeEnd = false;
        if (this.mOnPlaybackStartedListener != null) {
            this.mOnPlaybackStartedListener.onPlaybackStarted(isRemotePlaybackStarted());
        }
    }

    /**
     * Converts the ms start to seconds for the seek and current-position fields, then starts the
     * start-wait timer. The first end of buffering is then reported as start-loading time.
     * Subtitles restart with each play.
     */
    private void playInner(int startTime, MediaAdapterController.OnLoadListener onLoadListener) {
        L.l2(Integer.valueOf(startTime), onLoadListener);
        this.mStartSeekToTime = startTime / 1000;
        this.mCurrentPlayingSec = startTime / 1000;
        setStartBufferingTime();
        setWaitingForStart(true);
        this.mMediaPlayer.play(this.mToken, this.mAppData, this.mRpcContext.session, isTrailer() ? this.mTrailerId : this.mVideo.id, this.mMediaFile, this.mVideoUrl, this.mTitle, this.mPosterUrl, this.mPosterBigUrl, false, this.mVideoFull.duration, startTime, onLoadListener);
        if (this.mTimedTextController != null) {
            this.mTimedTextController.start(this.mSubtitlesFile);
        }
        if (this.mSessionStage.isContentStage() && this.mStopWatch.isRunning()) {
            L.e("StopWatch running in 'playInner()' ", this.mStopWatch.toString());
        }
    }

    private void setWaitingForStart(boolean waitingForStart) {
        L.l3(Boolean.valueOf(waitingForStart));
        this.mWaitingForStart = waitingForStart;
    }

    /**
     * Marks content as started when it reaches PREPARED during the start wait; onSplashHid checks
     * this flag.
     */
    @Override
    public void onPlaybackStateChanged(PlaybackInfoProvider.PlaybackState newState, boolean isPlaying) {
        L.l3(newState, Boolean.valueOf(isPlaying));
        enque(() -> {
            if (this.mWaitingForStart && newState == PlaybackInfoProvider.PlaybackState.PREPARED && this.mSessionStage.isContentStage()) {
                this.mStarted = true;
            }
        });
    }

    /**
     * Returns the time since the buffering start and marks it consumed (-1), so each wait is
     * reported once.
     */
    private long consumeBufferingTime() {
        long bufferingTime = System.currentTimeMillis() - this.mStartBufferingTime;
        this.mStartBufferingTime = -1;
        L.l3(Long.valueOf(bufferingTime));
        return bufferingTime;
    }

    private boolean isBufferingTimeConsumed() {
        return this.mStartBufferingTime == -1;
    }

    /**
     * Only while content is playing, with a known duration and before its end. Without credits
     * time, the last second triggers it: with a 3600 s duration, from second 3599. Otherwise it
     * shows after credits start, provided the postroll is absent or not empty.
     */
    private boolean needShowEndScreen(int positionMs, SessionStage stage) {
        boolean res = false;
        if (stage.isContentStage() && this.mMediaPlayer.isPlaying()) {
            int pos = positionMs / 1000;
            int dur = this.mMediaPlayer.getDuration() / 1000;
            if (!(this.mVideoFull == null || dur <= 0 || pos >= dur)) {
                if (this.mVideoFull.isCreditsBeginTimeUndefined()) {
                    if (pos >= dur - 1) {
                        res = true;
                    }
                } else if (pos > this.mVideoFull.credits_begin_time && (this.mPostroll == null || !this.mPostroll.isEmpty())) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Expected elapsed time is the position minus the seek and start offsets. Example: position
     * 130000, seek offset 0, start offset 100000 and elapsed 29200 give a delta of 800, which is
     * added. A gap of 3 s or more is treated as an in-flight seek when the player's live position
     * is over 3 s away from the tick position. Otherwise the gap goes into mSeekPositionDelta;
     * that succeeds for the native player and fails with an assertion for others. A stopped
     * stopwatch counts as success.
     */
    final boolean correctStopWatch(int positionMs, long systemTimeMs) {
        int currentPos;
        if (this.mStopWatch.isRunning()) {
            long elapsedTimeMs = this.mStopWatch.getElapsedTime(systemTimeMs);
            long deltaMs = positionMs - this.mSeekPositionDelta - this.mStartPositionDelta - elapsedTimeMs;
            if (Math.abs(deltaMs) < 3000) {
                this.mStopWatch.addCorrection(deltaMs, systemTimeMs);
                long realN = this.mStopWatch.getElapsedTime(systemTimeMs);
                L.l8("correct stopwatch", Long.valueOf(((long) positionMs) - realN), Long.valueOf(realN), Integer.valueOf(positionMs), Integer.valueOf(this.mSeekPositionDelta), Integer.valueOf(this.mStartPositionDelta), Long.valueOf(deltaMs));
                return true;
            }
            currentPos = this.mMediaPlayer.getCurrentPosition();
            if (Math.abs(currentPos - positionMs) > 3000) {
                L.l3("miss position due to seeking (currentPosition, position)", Integer.valueOf(currentPos), Integer.valueOf(positionMs));
                return true;
            }
            L.l3("stopwatch (delta, elapsed, position)", Long.valueOf(deltaMs), Long.valueOf(this.mStopWatch.getElapsedTime(systemTimeMs)), Integer.valueOf(positionMs), Integer.valueOf(this.mSeekPositionDelta), Integer.valueOf(this.mStartPositionDelta));
            L.l7("precise correction failed ", Long.valueOf(deltaMs), Integer.valueOf(this.mSeekPositionDelta));
            this.mSeekPositionDelta = (int) (((long) this.mSeekPositionDelta) + deltaMs);
            if (this.mMediaPlayer.isNativeMediaPlayer()) {
                return true;
            }
            Assert.assertFalse("failed to precisely adjust statistics elapsed time: position=" + positionMs + " delta=" + deltaMs + " seekDelta=" + this.mSeekPositionDelta + " startDelta=" + this.mStartPositionDelta, true);
            return false;
        }
        L.l7("stopwatch is not running");
        return true;
    }

    /**
     * Content positions are accepted only outside buffering and start or seek waits, when the
     * delta is at least 200 ms. With a delta under 3 s, the stopwatch is kept in line, stall
     * buffering starts or ends, and the stall is reported. The controller is then always told the
     * position, and the stage-specific tick runs.
     */
    @Override
    public void onTick(boolean isBuffering, int contentPositionDeltaMs, boolean needToStartBuffering, boolean needToStopBuffering, int positionMs) {
        L.l8(Boolean.valueOf(isBuffering));
        enque(() -> {
            int posSec = positionMs / 1000;
            long startTimeMs = System.currentTimeMillis();
            L.l8(this.mSessionStage, Boolean.valueOf(this.mStopWatch.isRunning()), Boolean.valueOf(isBuffering), Integer.valueOf(contentPositionDeltaMs), Boolean.valueOf(needToStartBuffering), Boolean.valueOf(needToStopBuffering), Integer.valueOf(positionMs));
            if (this.mSessionStage.isContentStage() && positionMs != -1) {
                long correctionMs;
                if (isBuffering || this.mWaitingForSeek || this.mWaitingForStart || contentPositionDeltaMs < 200) {
                    L.l5("buffering content", Boolean.valueOf(needToStartBuffering), Boolean.valueOf(needToStopBuffering), Integer.valueOf(contentPositionDeltaMs), Integer.valueOf(positionMs), Boolean.valueOf(this.mWaitingForSeek), Boolean.valueOf(this.mWaitingForStart));
                } else {
                    setContentPosition(positionMs / 1000);
                }
                if (Math.abs(contentPositionDeltaMs) < 3000) {
                    // When the precise correction fails outside buffering and the delta is under
                    // 200 ms, the stopwatch takes delta minus 250 ms: a delta of 100 gives -150.
                    if (!correctStopWatch(positionMs, startTimeMs) && this.mPositionOnStartBuffering == -1 && this.mStopWatch.isRunning()) {
                        if (Math.abs(contentPositionDeltaMs) < 200) {
                            correctionMs = (long) (contentPositionDeltaMs - 250);
                            L.l3("correct stopwatch1", Long.valueOf(correctionMs), Long.valueOf(this.mStopWatch.getElapsedTime(startTimeMs)), Integer.valueOf(positionMs));
                            this.mStopWatch.addCorrection(correctionMs, startTimeMs);
                            L.l3("correct stopwatch2", Long.valueOf(correctionMs), Long.valueOf(this.mStopWatch.getElapsedTime(startTimeMs)), Integer.valueOf(positionMs));
                        }
                    }
                    // A stall starts only outside start and seek waits: the stopwatch pauses and
                    // the position and time are recorded.
                    if (needToStartBuffering && !this.mWaitingForSeek && !this.mWaitingForStart && contentPositionDeltaMs < 200) {
                        this.mStopWatch.pause();
                        L.l3("pause stopwatch", this.mStopWatch);
                        L.l2("start buffering (posDelta, bufOrPrep, startBuf, stopBuf)", Integer.valueOf(contentPositionDeltaMs), Boolean.valueOf(isBuffering), Boolean.valueOf(needToStartBuffering), Boolean.valueOf(needToStopBuffering));
                        this.mPositionOnStartBuffering = (long) positionMs;
                        setStartBufferingTime();
                    }
                    // Buffering ends on an explicit stop, or during a start or seek wait once the
                    // position moves over 200 ms without buffering. The stopwatch restarts and is
                    // corrected by the position advance since the stall began, or 250 ms when none
                    // was recorded. For a stall the advance is also subtracted from the buffering
                    // time. Example: from 50000 to 50600 ms over 2000 ms gives 1400 ms, reported
                    // as 2 s.
                    if ((needToStopBuffering || (!isBuffering && (this.mWaitingForSeek || this.mWaitingForStart) && contentPositionDeltaMs > 200)) && ((!isBufferingTimeConsumed() && isPlayingContent()) || this.mWaitingForSeek || this.mWaitingForStart)) {
                        L.l2("stop buffering (posDelta, bufOrPrep, startBuf, stopBuf)", Integer.valueOf(contentPositionDeltaMs), Boolean.valueOf(isBuffering), Boolean.valueOf(needToStartBuffering), Boolean.valueOf(needToStopBuffering));
                        if (!this.mStopWatch.isRunning()) {
                            this.mStopWatch.start();
                            L.l3("start stopwatch", this.mStopWatch);
                        }
                        long savedPositionOnStartBuffering = this.mPositionOnStartBuffering;
                        this.mPositionOnStartBuffering = -1;
                        correctionMs = savedPositionOnStartBuffering == -1 ? 250 : ((long) positionMs) - savedPositionOnStartBuffering;
                        if (!correctStopWatch(positionMs, startTimeMs)) {
                            L.l3("correct stopwatch1", Long.valueOf(correctionMs), Long.valueOf(this.mStopWatch.getElapsedTime(startTimeMs)), Integer.valueOf(positionMs));
                            this.mStopWatch.addCorrection(correctionMs, startTimeMs);
                            L.l3("correct stopwatch2", Long.valueOf(correctionMs), Long.valueOf(this.mStopWatch.getElapsedTime(startTimeMs)), Integer.valueOf(positionMs));
                        }
                        long bufferingMs = consumeBufferingTime();
                        if (!(this.mWaitingForSeek || this.mWaitingForStart)) {
                            bufferingMs -= correctionMs;
                        }
                        endBufferingInner(posSec, this.mStopWatch.getElapsedTimeSecs(startTimeMs), bufferingMs);
                    }
                }
            }
            if (this.mControllerListener != null) {
                this.mControllerListener.onTick(positionMs, this.mMediaPlayer.getDuration(), this.mSessionStage, needShowEndScreen(positionMs, this.mSessionStage));
            }
            if (this.mSessionStage.isAdvStage()) {
                advStageTick(posSec);
            } else if (isPlayingContent() && !isBuffering) {
                contentStageTick(positionMs, this.mStopWatch.getElapsedTimeSecs(startTimeMs), posSec);
            }
        });
    }

    /**
     * Runs once per content tick with the current second. Old errors are forgotten after
     * TIME_TO_FORGET_ERROR. The postroll is preloaded 10 s before credits and started at the
     * credits second as a postroll pause, unless its list is known to be empty. For example, with
     * credits at 3500 it loads at 3490 and starts at 3500. Midrolls follow the same pattern at
     * their configured seconds, with 0 disabling an entry. Matching uses exact seconds, so a
     * second skipped by seeking triggers nothing.
     */
    private void contentStageTick(int positionMs, int watchTimeSec, int sec) {
        L.l8(Integer.valueOf(positionMs), Integer.valueOf(sec));
        if (sec > 0) {
            if (this.mLastErrorTime != -1 && System.currentTimeMillis() - this.mLastErrorTime > TIME_TO_FORGET_ERROR) {
                this.mPlayAttemptCount = 0;
                this.mLastErrorTime = -1;
            }
        }
        AdvBlock postroll = this.mPostroll;
        if (this.mVideoFull.credits_begin_time != 0 && sec == this.mVideoFull.credits_begin_time - 10 && postroll != null && !postroll.isStarted() && postroll.getAdvList() == null) {
            postroll.loadAdv();
        }
        if (this.mVideoFull.credits_begin_time != 0 && sec == this.mVideoFull.credits_begin_time) {
            if (postroll != null && !postroll.isStarted() && (postroll.getAdvList() == null || postroll.getAdvList().advs.length > 0)) {
                postroll.setType(AdvBlockType.POSTROLL_PAUSE);
                pauseContentAndStartAdvBlock(sec, postroll);
            }
        } else if (this.mVideoFull.midroll != null) {
            int i = 0;
            while (i < this.mVideoFull.midroll.length) {
                int timeToMidroll = this.mVideoFull.midroll[i];
                if (timeToMidroll != 0 && sec == timeToMidroll) {
                    if (this.mMidrolls != null && !this.mMidrolls[i].isStarted()) {
                        AdvList advList = this.mMidrolls[i].getAdvList();
                        if (advList == null || advList.advs.length > 0) {
                            pauseContentAndStartAdvBlock(sec, this.mMidrolls[i]);
                        }
                    }
                } else if (!(timeToMidroll == 0 || sec != timeToMidroll - 10 || this.mMidrolls == null || this.mMidrolls[i].getAdvList() != null)) {
                    this.mMidrolls[i].loadAdv();
                }
                i++;
            }
        }
        if (!isTrailer()) {
            if (this.mTimedTextController != null) {
                this.mTimedTextController.onTick(false, -1, false, false, positionMs);
            }
            // Statistics use the catalogue duration, or the player's duration when the catalogue
            // gives 0.
            this.mStatistics.tick(this.mRpcContext, this.mVideoFull, this.mVideo, isRemotePlaybackStarted(), sec, this.mVideoFull.duration == 0 ? this.mMediaPlayer.getDuration() / 1000 : this.mVideoFull.duration, this.mMediaPlayer.getPlaybackState() == PlaybackInfoProvider.PlaybackState.STARTED, this.mVideoUrl.contentFormat, isOffline(), watchTimeSec);
        }
    }

    /**
     * Ad stages must not be timing content; the tick goes to the current block except for
     * trailers.
     */
    private void advStageTick(int sec) {
        L.l8(Integer.valueOf(sec));
        Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
        if (!isTrailer() && this.mCurrentAdvBlock != null) {
            this.mCurrentAdvBlock.tick(sec);
        }
    }

    /**
     * Builds a Vigo session using the default quality and whether the user overrode the
     * recommended quality.
     */
    final VigoPlaybackSession newVigoPlaybackSession(MediaPlayerProxy mp) {
        Assert.assertNotNull("mp == null : 4028818A54528A4B0154528E38B6000F", mp);
        return VigoManager.newSession(this.mAppData.versionInfo, mp, VigoQuality.fromQuality(ContentSettingsController.getDefaultQuality()), !this.mContentSettingsController.isQualityRecommended());
    }

    /**
     * Lazily creates one session per play; stopVigoPlaybackSession clears it so the next event
     * starts a new one.
     */
    final VigoPlaybackSession getVigoPlaybackSession(MediaPlayerProxy mp) {
        Assert.assertNotNull("mp == null : 4028818A54528A4B0154528E63230010", mp);
        if (this.mVigoPlaybackSession == null) {
            this.mVigoPlaybackSession = newVigoPlaybackSession(mp);
        }
        return this.mVigoPlaybackSession;
    }

    /**
     * The field is cleared before stopping, so events during the stop open a new session. A
     * position of 0 or more is passed to the stop; a negative position stops without one.
     */
    final void stopVigoPlaybackSession(int position) {
        VigoPlaybackSession session = this.mVigoPlaybackSession;
        this.mVigoPlaybackSession = null;
        VigoManager.clearLastSession();
        if (session != null) {
            if (position >= 0) {
                session.stop(position);
            } else {
                session.stop();
            }
        }
    }

    final void stopVigoPlaybackSession() {
        stopVigoPlaybackSession(-1);
    }

    /**
     * Remaining is the duration minus the current second. Playback counts as stopped early when
     * more than 10 s remain, or any time remains after a start in the last 10 s. Example with a
     * 3600 s file at second 3595: a start at 100 gives complete, while a start at 3595 gives
     * early, which is how onCompletion avoids looping at the end.
     */
    final boolean isComplete() {
        boolean completedBeforeEnd = true;
        int dur = this.mMediaPlayer.getDuration() / 1000;
        int remainingSec = dur - this.mCurrentPlayingSec;
        if (!(remainingSec > 10 || (remainingSec > 0 && this.mStartSeekToTime > dur + -10))) {
            completedBeforeEnd = false;
        }
        this.mIsPlaybackCompletedBeforeEnd = completedBeforeEnd;
        if (!this.mIsPlaybackCompletedBeforeEnd) {
            return true;
        }
        return false;
    }

    /**
     * The current ad is read on the calling thread, before the task is queued. It fills an order
     * id or video id given as 0, and a null creative id, in the error report.
     */
    @Override
    public void onAdvError(AdvProblemContext.AdvErrorType type, String message, String advUrl, int orderId, int advVideoId, String creativeId) {
        L.l2(type, message, advUrl, Integer.valueOf(orderId), Integer.valueOf(advVideoId), creativeId);
        Adv adv = getCurrentAdv();
        enque(() -> {
            AdvProblemContext context = new AdvProblemContext(this.mRpcContext.getAppVersion(), advUrl, type, message).setOrderId(orderId).setAdvVideoId(advVideoId).setCreativeId(creativeId).setWatchId(this.mRpcContext.watchid).setContentId(this.mRpcContext.contentid).setSubsiteId(this.mRpcContext.actualSubsiteId);
            if (adv != null) {
                if (orderId == 0) {
                    context.setOrderId(adv.order_id);
                }
                if (advVideoId == 0) {
                    context.setAdvVideoId(adv.id);
                }
                if (creativeId == null) {
                    context.setCreativeId(adv.adId);
                }
            }
            this.mStatistics.sendAdvError(context);
        });
    }

    /**
     * Requires a URL to be set; a local URL marks offline playback.
     */
    final boolean isOffline() {
        return this.mVideoUrl.isLocal();
    }

    /**
     * Returns the flag set by the last isComplete call; the error itself is not examined.
     */
    final boolean isPlaybackCompleteWithError(PlayerError playerError) {
        return this.mIsPlaybackCompletedBeforeEnd;
    }

    final void sendErrorForStatistic(RpcContext rpcContext, VideoUrl videoUrl, String error, int methodId) {
        this.mStatistics.sendError(rpcContext, this.mVideo, videoUrl.url, error, methodId);
    }

    /**
     * Runs once per session. It corrects the stopwatch to the last content second, reports
     * position and watch time, and notifies the controller before setting the finished flag.
     */
    final void onWatchEnd() {
        if (!this.mIsFinished) {
            int pos = getContentPosition();
            int posMilli = pos * 1000;
            long systemTime = System.currentTimeMillis();
            correctStopWatch(posMilli, systemTime);
            this.mStatistics.sendVideoFinish(this.mRpcContext, this.mVideoFull, pos, this.mStopWatch.getElapsedTimeSecs(systemTime));
            fireOnFinished();
            this.mIsFinished = true;
        }
    }

    private void fireOnFinished() {
        if (this.mControllerListener != null) {
            this.mControllerListener.onFinish();
        }
    }

    /**
     * Only the block that is current may finish the stage; finish events from other blocks are
     * ignored.
     */
    @Override
    public void onFinishBlock(AdvBlockType type, AdvBlock advBlock) {
        L.l2(type);
        enque(() -> {
            if (advBlock == this.mCurrentAdvBlock) {
                finishBlockInner(type);
            }
        });
    }

    /**
     * Ignored once content is playing. After a preroll, content starts with a new token from the
     * file and position stored by startInner. After a pauseroll, midroll or postroll pause,
     * content replays from the second saved when the block interrupted it. After a full postroll
     * the watch ends.
     */
    private void finishBlockInner(AdvBlockType type) {
        L.l2(this.mSessionStage);
        Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
        if (!this.mSessionStage.isContentStage()) {
            this.mCurrentAdvBlockType = null;
            switch (type) {
                case PREROLL:
                    this.mToken++;
                    playContentInner(false, this.mMediaFile, this.mVideoUrl, this.mSubtitlesFile, this.mCurrentPlayingSec);
                    return;
                case PAUSEROLL:
                case MIDROLL:
                case POSTROLL_PAUSE:
                    setStage(SessionStage.CONTENT, null);
                    resumeInner(false);
                    return;
                case POSTROLL:
                    onWatchEnd();
                    return;
                default:
                    return;
            }
        }
    }

    public void pause() {
        L.l2(new Object[0]);
        enque(() -> {
            pauseInner();
        });
    }

    /**
     * Pauses the watcher first. A current MRAID ad in an ad stage stops here, leaving the player
     * and pause flag unchanged. Otherwise timing and the player pause, and in content the stopped
     * position in ms and the content second are saved for the next resume.
     */
    private void pauseInner() {
        L.l2(new Object[0]);
        if (this.mPlaybackWatcher != null) {
            this.mPlaybackWatcher.pause();
        }
        if (this.mSessionStage.isAdvStage()) {
            Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
            if (pauseMraidAdv()) {
                return;
            }
        }
        this.mStopWatch.pause();
        L.l3("pause stopwatch", this.mStopWatch);
        this.mMediaPlayer.pause();
        if (this.mSessionStage.isContentStage()) {
            saveContentStoppedPosition(this.mMediaPlayer.getCurrentPosition());
            setContentPosition(this.mMediaPlayer.getCurrentPosition() / 1000);
        }
        setIsPaused(true);
        Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
    }

    final void setIsPaused(boolean paused) {
        L.l3(Boolean.valueOf(this.mIsPaused), Boolean.valueOf(paused));
        this.mIsPaused = paused;
    }

    /**
     * False after destroy, outside content, or while paused or suspended; buffering statistics and
     * watcher events depend on it.
     */
    final boolean isPlayingContent() {
        return (isDestroyed() || !this.mSessionStage.isContentStage() || isPaused() || this.mIsSuspended) ? false : true;
    }

    public boolean isPaused() {
        return this.mIsPaused;
    }

    /**
     * For content and video ads, preparing means the player is IDLE or PREPARING. For MRAID ads it
     * means the creative has not finished loading, and other ad types never count as preparing.
     */
    public boolean isPreparing() {
        SessionStage stage = getSessionStage();
        if (stage.isContentStage()) {
            PlaybackInfoProvider.PlaybackState contentState = this.mMediaPlayer.getPlaybackState();
            return contentState == PlaybackInfoProvider.PlaybackState.IDLE || contentState == PlaybackInfoProvider.PlaybackState.PREPARING;
        }
        if (!stage.isAdvStage() || this.mAdvType == null) {
            return false;
        }
        switch (this.mAdvType) {
            case VIDEO:
                PlaybackInfoProvider.PlaybackState advState = this.mMediaPlayer.getPlaybackState();
                return advState == PlaybackInfoProvider.PlaybackState.IDLE || advState == PlaybackInfoProvider.PlaybackState.PREPARING;
            case MRAID:
                Adv adv = getCurrentAdv();
                return adv != null && !adv.mraidLoaded;
            default:
                return false;
        }
    }

    /**
     * The stage changes on the session thread, while the preroll-started message is sent at once
     * on the calling thread. It is sent only when the block type changes to PREROLL, so a preroll
     * with several ads sends it once.
     */
    @Override
    public void onStartAdv(AdvBlockType blockType, Adv adv) {
        L.l2(blockType, adv);
        enque(() -> {
            Assert.assertFalse(this.mStopWatch.toString(), this.mStopWatch.isRunning());
            if (this.mStopWatch.isRunning()) {
                this.mStopWatch.pause();
                L.l3("pause stopwatch", this.mStopWatch);
            }
            if (!isDestroyed()) {
                SessionStage stage = BLOCK_TYPE_TO_STAGE_MAP.get(blockType.ordinal());
                if (stage != null) {
                    setStage(stage, adv);
                } else {
                    setStage(this.mSessionStage, adv);
                }
            }
        });
        if (this.mCurrentAdvBlockType != blockType && blockType == AdvBlockType.PREROLL) {
            sendGrootPrerollStarted();
            this.mCurrentAdvBlockType = blockType;
        }
    }

    private void sendGrootPrerollStarted() {
        EventBus.getInst().sendModelMessage(PlayerConstants.MSG_PLAYER_GROOT_EVENT, new GrootPlayerData("player_adv_preroll_started", GROOT_PLAYER_EVENT_PARAMS));
    }

    public boolean isMraid() {
        return this.mSessionStage.isAdvStage() && this.mAdvType == Adv.AdvType.MRAID;
    }

    final boolean isRemotePlaybackStarted() {
        return this.mMediaPlayer.isRemote();
    }

    /**
     * Only for offline content: corrects the stopwatch to the player position, then reports
     * watched time and position as offline.
     */
    public void saveOfflineContentWatched() {
        enque(() -> {
            if (isOffline()) {
                int currentPositionMs = this.mMediaPlayer.getCurrentPosition();
                int contentPositionSec = currentPositionMs / 1000;
                long systemTime = System.currentTimeMillis();
                correctStopWatch(currentPositionMs, systemTime);
                this.mStatistics.sendVideoWatched(this.mRpcContext, this.mVideo.id, isRemotePlaybackStarted(), this.mStopWatch.getElapsedTimeSecs(systemTime), contentPositionSec, this.mVideoUrl.contentFormat, true);
            }
        });
    }

    /**
     * Detects a local file ExoPlayer could not recognise; such errors go to the offline bad-format
     * listener instead of being replayed.
     */
    static boolean isOfflineFileBadFormatError(PlayerError playerError) {
        return (playerError instanceof ExceptionPlayerError) && (((ExceptionPlayerError) playerError).Exception.getCause() instanceof UnrecognizedInputFormatException);
    }
}
