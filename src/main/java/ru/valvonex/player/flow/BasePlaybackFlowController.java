/*
 * Keeps one content's playback in step with the screen. initContent stores the start data,
 * initialize sends a numbered request to the model over the EventBus, and handleMessage accepts
 * only the answer that carries the number of the last request. That answer fills the content
 * fields and feeds the content settings listener and the play listener. startPlaybackIfReady then
 * wires a MediaAdapterController, TimedTextController, PlaybackWatcher and
 * PlaybackSessionController together and starts the selected file. Error and reload callbacks from
 * the session are posted to the main handler and dropped if that session was released. A format
 * that fails to reload is excluded and the content is requested again from the current position.
 */
package ru.valvonex.player.flow;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.models.format.MediaFormat;
import ru.valvonex.models.player.settings.PlayerSettings;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaAdapterRegistry;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.adv.RpcAdvContextFactory;
import ru.valvonex.player.cast.RemoteDevice;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.VideoInputData;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.statistics.DelayedFilterStatistics;
import ru.valvonex.player.statistics.VideoStatistics;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.statistics.IVideoStatistics;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.utils.ArrayUtils;

/**
 * Drives one content from its start data to playback. initialize() asks the model for the content
 * (model message INITIALIZE_VIDEO) and the answer comes back as a view message with the same
 * request id. On VIDEO_INITIALIZED the content settings are made ready and OnPlayListener is told;
 * once play is allowed (setPlayAfterInitialized) and the controller is not suspended, the media
 * adapter controller, subtitles, watcher and playback session are built and the selected file
 * starts. State is changed on the main thread; events from player threads are posted there.
 */
public abstract class BasePlaybackFlowController<O extends VideoOutputData> implements PlaybackFlowController<O>, Handler.Callback {

    /**
     * Step of rewind and fast forward, in ms.
     */
    private static final int SEEK_STEP_MS = 10000;
    /**
     * Bundle key for the content position that saveInstanceState writes and restoreInstanceState
     * reads back into the start time.
     */
    private static final String KEY_CONTENT_POSITION = "content_position";

    /**
     * Static, so request ids are unique across all controllers. The answer carries the id back in
     * arg1, where handleMessage compares it with mRequestId.
     */
    private static final AtomicInteger REQUEST_IDS = new AtomicInteger();

    private final Context mContext;
    /**
     * Bound to the main looper. Callbacks arriving from player threads are posted here, so
     * controller state is changed on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /* Content */
    protected int mBaseAppVersion;
    /**
     * The cast version and subsite id are copied into AppData when a session is built.
     */
    protected int mCastAppVersion;
    protected int mCastSubsiteId;
    /**
     * A positive id makes isTrailer true, which turns off ads, sets the TRAILER playback type and
     * counts the playback as started.
     */
    protected int mTrailerId;
    protected ShortContentInfo mContentInfo;
    protected VersionInfo mVersionInfo;
    protected PlayerSettings mPlayerSettings;
    protected ContentSettingsController mContentSettingsController;
    /**
     * Position in ms where the next session starts. A value of 0 lets the splash show.
     * Reinitialization replaces it with the current content position, and a restored state
     * replaces it too.
     */
    private int mStartTime;
    private boolean mContinueWatch;
    /**
     * Non-null means offline playback: the request context is built offline, the offline episodes
     * provider is used and the playback type is OFFLINE or OFFLINE_SERIAL.
     */
    private OfflineFile mOfflineFile;
    private GrootContentContext mGrootContentContext;
    private Video[] mCollectionVideos;
    private String mCollectionTitle;
    /**
     * Formats that failed after all retries; selection leaves them out until resetNeedToReload.
     */
    private final List<Class<? extends MediaFormat>> mExcludedMediaTypes = new ArrayList<>();

    /* Request and answer */
    private int mRequestId = 0;
    /**
     * True from sending a request until an answer to that request is handled. While it is true,
     * initializeIfNeeded sends nothing.
     */
    private boolean mIsInitializing = false;
    /**
     * Answer to the last request. It is null until that answer arrives, and initialize and reset
     * set it back to null; initializeIfNeeded takes null as a sign that a request is needed.
     */
    private O mOutputData;
    private RpcContext mRpcContext;
    /**
     * Built anew from the episodes provider factory for each answer, and read by playNext.
     */
    private EpisodesProvider mEpisodesProvider;

    /* Playback */
    protected MediaAdapterController mMediaPlayer;
    private TimedTextController mTimedTextController;
    private PlaybackWatcher mPlaybackWatcher;
    /**
     * Non-null while the playback objects exist. startPlaybackIfReady does nothing while it is
     * set, and posted callbacks compare their session with it to drop events from a released
     * session.
     */
    private PlaybackSessionController mSessionController;
    /**
     * Set by setPlayAfterInitialized; playback starts only while this is true.
     */
    private boolean mPlayAfterInitialized = false;
    /**
     * Read right after session.start, so when it is set a new session is paused at once.
     */
    private boolean mNeedToStartPaused = false;
    /**
     * Starts true, so nothing plays until setSuspendedState(false) or resumeAndProceed is called.
     */
    private boolean mIsSuspended = true;
    /**
     * Set when the splash is shown and cleared when it is hidden, so hideSplash acts once per
     * splash.
     */
    private volatile boolean mIsSplashShown = false;

    /* Listeners */
    private MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private MediaPlayerProxy.PlaybackListener mPlaybackListener;
    private TimedTextController.OnTimedTextListener mOnTimedTextListener;
    private OnErrorListener mOnErrorListener;
    private PlaybackWatcher.LoaderHandler mLoaderHandler;
    private volatile PlaybackInfoProvider.OnPlaybackStateChangedListener mPlaybackStateChangedListener;
    private OnRefreshListener mOnRefreshListener;
    private volatile PlayerSplashController mSplashController;
    private ContentSettingsListener mContentSettingsListener;
    private FlowEpisodesProviderFactory mEpisodesProviderFactory;
    private FlowWatchElseProviderFactory mWatchElseProviderFactory;
    private PlaybackSessionController.ControllerListener mControllerListener;
    private PlaybackSessionController.OnAdvEndedListener mOnAdvEndedListener;
    private PlaybackSessionController.OnPlaybackStartedListener mOnPlaybackStartedListener;
    private volatile PlayerSplashController.OnSplashListener mOnSplashListener;
    private OnPlayListener<O> mOnPlayListener;
    private MraidPlayer mMraidPlayer;
    private SurfaceView mSurfaceView;

    /**
     * Subscribes to the EventBus when constructed; destroy is the matching unsubscribe.
     */
    protected BasePlaybackFlowController(final Context context) {
        mContext = context;
        EventBus.getInst().subscribe(this);
    }

    protected abstract IAdvDatabase.Factory getDatabaseFactory();

    protected abstract RpcAdvContextFactory getRpcAdvContextFactory();

    protected abstract RpcContext createRpcContext(boolean offline);

    protected abstract void updateUser(RpcContext rpcContext);

    /**
     * Ads are shown for all content except a trailer; subclasses may override this.
     */
    protected boolean isNeedToShowAdvs() {
        return !isTrailer();
    }

    /**
     * Called with the model's answer, before OnPlayListener is told; the content settings are
     * ready by then.
     */
    protected void processVideoFull(final VideoFull videoFull) {
        // When the answer has no watchid, the previous one stays in the context.
        if (videoFull != null && videoFull.watchid != null) {
            mRpcContext.watchid = videoFull.watchid;
        }
        final ContentSettingsListener listener = mContentSettingsListener;
        if (listener != null && videoFull != null) {
            // Null when nothing is excluded, and passed as it is to every settings query below.
            final Class<? extends MediaFormat>[] excluded = getExcludedMediaTypes();
            // Hands over qualities for the playable files and, separately, for the formats that
            // need a subscription, both with the excluded formats left out.
            listener.onContentSettings(mContentSettingsController, new HolderSettingsProvider(mRpcContext.getAppVersion(), mVersionInfo,
                    mContentSettingsController.getLocalizations(mPlayerSettings, videoFull.localizations, excluded),
                    videoFull.subtitles,
                    mContentSettingsController.getQualities(mPlayerSettings, videoFull.files, videoFull.localizations, excluded),
                    mContentSettingsController.getQualities(mPlayerSettings, videoFull.content_formats_require_subscription, excluded),
                    mContentInfo, mGrootContentContext));
        }
    }

    private boolean isTrailer() {
        // An id of 0 or below means no trailer.
        return mTrailerId > 0;
    }

    private boolean isOffline() {
        return mOfflineFile != null;
    }

    @SuppressWarnings("unchecked")
    private Class<? extends MediaFormat>[] getExcludedMediaTypes() {
        // The list is copied into a new array, so exclusions added later do not change an array
        // already handed out.
        return mExcludedMediaTypes.isEmpty() ? null : mExcludedMediaTypes.toArray(new Class[mExcludedMediaTypes.size()]);
    }

    /* Initialization */

    @Override
    public void initContent(final InitData initData) {
        L.l2(initData);
        // Only stores the data; nothing is requested until initialize or playContent is called.
        mBaseAppVersion = initData.getBaseAppVersion();
        mCastAppVersion = initData.getCastAppVersion();
        mCastSubsiteId = initData.getCastSubsiteId();
        mContentInfo = initData.getContentInfo();
        mStartTime = initData.getStartTime();
        mContinueWatch = initData.isContinueWatch();
        mGrootContentContext = initData.getGrootContentContext();
        mTrailerId = initData.getTrailerId();
        mCollectionVideos = initData.getCollectionVideos();
        mCollectionTitle = initData.getCollectionTitle();
        mOfflineFile = initData.getOfflineFile();
    }

    /**
     * Drops what is playing and asks the model for the content again. Answers to earlier requests
     * are ignored from now on.
     */
    @Override
    public void initialize() {
        L.l2(mContentInfo, mTrailerId);
        // Released before the new request, so the old session stops while the new answer is on its
        // way.
        releasePlayback();
        mOutputData = null;
        // With no content there is nothing to ask for, and the controller stays released with no
        // output.
        if (mContentInfo == null) {
            return;
        }
        mIsInitializing = true;
        // A new id makes any answer still on its way for an older request fail the check in
        // handleMessage. For example, after requests 5 and 6, an answer with arg1 = 5 is ignored.
        mRequestId = REQUEST_IDS.incrementAndGet();
        final RpcContext rpcContext = createRpcContext(isOffline());
        updateUser(rpcContext);
        // The formats already excluded after failures go with the request.
        final VideoInputData inputData = new VideoInputData(rpcContext, mContentInfo, mOfflineFile, mTrailerId,
                mEpisodesProviderFactory, mWatchElseProviderFactory, null, getExcludedMediaTypes(),
                false, RemoteDeviceController.INSTANCE.hasConnectedDevice(), false);
        // The request id sent here is the one the answer must carry back in arg1.
        EventBus.getInst().sendModelMessage(PlayerConstants.INITIALIZE_VIDEO, mRequestId, mStartTime, inputData);
    }

    @Override
    public void initializeIfNeeded() {
        // Sends a request only when no answer is held and none is pending.
        if (mOutputData == null && !mIsInitializing) {
            initialize();
        }
    }

    @Override
    public void reInitializeFromCurrentPosition() {
        // Without a session the stored start time stays as it is.
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            // The position is read from the session before initialize releases it. Continue-watch
            // is turned off so that this position is the one used.
            mStartTime = session.getContentPosition();
            mContinueWatch = false;
        }
        initialize();
    }

    @Override
    public boolean handleMessage(final Message msg) {
        // Both the id and the pending flag must match, so an answer that repeats the same id after
        // the flag was cleared is ignored.
        if (msg.arg1 == mRequestId && mIsInitializing) {
            final OnErrorListener errorListener = mOnErrorListener;
            switch (msg.what) {
                case PlayerConstants.VIDEO_INITIALIZED:
                    // The flag is cleared before handling, so a listener that calls
                    // initializeIfNeeded from inside is not blocked.
                    mIsInitializing = false;
                    //noinspection unchecked
                    onVideoInitialized((O) msg.obj);
                    break;
                case PlayerConstants.VIDEO_INITIALIZING_FAILED:
                    mIsInitializing = false;
                    if (errorListener != null) {
                        // The failure payload is passed on as JSON or as text according to its
                        // class; a payload of any other kind arrives as two nulls.
                        errorListener.onVideoInitializingFailed(msg.obj instanceof JSONObject ? (JSONObject) msg.obj : null,
                                msg.obj instanceof String ? (String) msg.obj : null);
                    }
                    break;
                case PlayerConstants.SHOW_ERROR_LOCATION:
                    mIsInitializing = false;
                    if (errorListener != null) {
                        errorListener.onShowErrorLocation();
                    }
                    break;
                case PlayerConstants.VIDEO_TRAILERS_UNAVAILABLE:
                    mIsInitializing = false;
                    if (errorListener != null) {
                        errorListener.onVideoTrailersUnavailable();
                    }
                    break;
                case PlayerConstants.VIDEO_FILES_FOR_CAST_UNAVAILABLE:
                    mIsInitializing = false;
                    if (errorListener != null) {
                        errorListener.onVideoFilesForCastUnavailable();
                    }
                    break;
                case PlayerConstants.CHECK_CONTENT_FOR_CAST_FAILED:
                    mIsInitializing = false;
                    if (errorListener != null) {
                        errorListener.onCheckContentForCastFailed();
                    }
                    break;
            }
        }
        // Returning false leaves the message unmarked as handled.
        return false;
    }

    private void onVideoInitialized(final O outputData) {
        L.l2(outputData);
        // The content info, version info and player settings are all replaced by the values in the
        // answer.
        mOutputData = outputData;
        mRpcContext = outputData.RpcContext;
        mContentInfo = outputData.ContentInfo;
        mVersionInfo = outputData.VersionInfo;
        mPlayerSettings = mVersionInfo.PlayerSettings;
        // Created once and kept for later answers, so the selections stored in it carry over when
        // the content is initialized again.
        if (mContentSettingsController == null) {
            mContentSettingsController = new ContentSettingsController(MediaAdapterRegistry.getInstance());
        }
        // Runs before the refresh and play listeners are told, so the content settings are ready
        // when they are.
        processVideoFull(outputData.VideoFull);

        final FlowEpisodesProviderFactory episodesFactory = mEpisodesProviderFactory;
        // Offline content gets the offline provider; online content gets a provider for the
        // current episode.
        mEpisodesProvider = episodesFactory == null ? null
                : isOffline() ? episodesFactory.getOfflineEpisodesProvider(mContentInfo)
                : episodesFactory.getEpisodesProvider(mContentInfo, mContentInfo.episode);
        final Video video = mContentInfo.videoForPlayer;
        // Counts as started for a trailer, for purchased content or for a video with a free part.
        // For example, unpurchased content whose video has no free part is not started.
        final boolean isStarted = isTrailer() || mContentInfo.isPurchased() || (video != null && video.hasFree());
        // The checks run in order: trailer, then offline (video or serial), then a non-empty
        // collection, then serial, and otherwise a plain video. So an offline trailer is still
        // TRAILER.
        final PlaybackType playbackType = isTrailer() ? PlaybackType.TRAILER
                : isOffline() ? (mContentInfo.isVideo ? PlaybackType.OFFLINE : PlaybackType.OFFLINE_SERIAL)
                : !ArrayUtils.isEmpty(mCollectionVideos) ? PlaybackType.COLLECTION
                : !mContentInfo.isVideo ? PlaybackType.SERIAL : PlaybackType.VIDEO;

        final OnRefreshListener refreshListener = mOnRefreshListener;
        if (refreshListener != null) {
            refreshListener.onTitleRefresh(mContentInfo);
        }
        final OnPlayListener<O> playListener = mOnPlayListener;
        if (playListener != null) {
            playListener.onInitialize(new InitializedContentData(outputData, isStarted, null,
                    mEpisodesProvider != null && mEpisodesProvider.hasNextEpisodes(), null, outputData.WatchElseVideos,
                    mGrootContentContext, RemoteDeviceController.INSTANCE.hasConnectedDevice(), mCollectionTitle, playbackType,
                    mEpisodesProvider, isOffline()));
        }
        // Plays at once if play is already allowed and the controller is resumed; otherwise a
        // later call to setPlayAfterInitialized or setSuspendedState starts it.
        startPlaybackIfReady();
    }

    /* Playback */

    /**
     * Builds the playback objects for the initialized content and starts the selected file, once
     * play is allowed and the controller is not suspended.
     */
    private void startPlaybackIfReady() {
        final O outputData = mOutputData;
        // Each missing condition leaves it to a later call to start playback, and an existing
        // session means playback already runs.
        if (outputData == null || !mPlayAfterInitialized || mIsSuspended || mSessionController != null) {
            return;
        }
        final VideoFull videoFull = outputData.VideoFull;
        // When the current settings and exclusions leave no playable file, this is reported as
        // unsupported content and nothing is built.
        final ContentSettingsController.ContentSource source = select(videoFull);
        if (source == null) {
            final OnErrorListener errorListener = mOnErrorListener;
            if (errorListener != null) {
                errorListener.onMediaPlayerError(mContentInfo, new PlayerError(PlayerError.TYPE_UNSUPPORTED_CONTENT), isOffline());
            }
            return;
        }
        L.l2(source.MediaFile, source.SubtitlesFile);

        final AppData appData = new AppData();
        appData.appVersion = mRpcContext.getAppVersion();
        appData.baseAppVersion = mBaseAppVersion;
        appData.castAppVersion = mCastAppVersion;
        appData.castSubsite = mCastSubsiteId;
        appData.deviceId = PreferencesManager.getUid();
        appData.versionInfo = mVersionInfo;

        // Each session gets a fresh adapter controller and bandwidth meter, and releasePlayback
        // destroys them.
        mMediaPlayer = new MediaAdapterController(mContext, MediaAdapterRegistry.getInstance(), new LimitedBandwidthMeter());
        mMediaPlayer.setSurface(mSurfaceView);
        mMediaPlayer.setOnBufferingUpdateListenerForActivity(mOnBufferingUpdateListener);
        // The reload request may come from a player thread, so reinitialization is posted to the
        // main thread.
        mMediaPlayer.setReloadVideoHandler(() -> mMainHandler.post(this::reInitializeFromCurrentPosition));
        mTimedTextController = new TimedTextController(mMediaPlayer, mOnTimedTextListener);
        mPlaybackWatcher = new PlaybackWatcher(mMediaPlayer, mLoaderHandler);

        final Video video = mContentInfo.videoForPlayer;
        // With DisableFakeBufsFilter set, plain VideoStatistics is used; otherwise
        // DelayedFilterStatistics is used.
        final IVideoStatistics statistics = mPlayerSettings.DisableFakeBufsFilter
                ? new VideoStatistics(getDatabaseFactory()) : new DelayedFilterStatistics(getDatabaseFactory());
        // The title falls back to the content info title when the answer has none.
        final PlaybackSessionController session = new PlaybackSessionController(mContext, appData, mContentSettingsController,
                mMediaPlayer, mTimedTextController, videoFull, video, mRpcContext, statistics, mStartTime, mContinueWatch,
                isNeedToShowAdvs(), getRpcAdvContextFactory(), getDatabaseFactory(), mTrailerId,
                videoFull.title != null ? videoFull.title : mContentInfo.title,
                video != null ? video.getPosterOriginal() : null, mContentInfo.getPosterOriginal());
        mSessionController = session;
        // Runs on the thread that reports the state. Only the splash hiding is posted; the session
        // and the state listener are called directly.
        mMediaPlayer.setOnStateChangedListener((state, isPlaying) -> {
            session.onPlaybackStateChanged(state, isPlaying);
            if (state == PlaybackInfoProvider.PlaybackState.STARTED) {
                mMainHandler.post(() -> {
                    // A STARTED state from a session released before the post ran does not hide
                    // the splash of the next session.
                    if (session == mSessionController) {
                        hideSplash();
                    }
                });
            }
            final PlaybackInfoProvider.OnPlaybackStateChangedListener listener = mPlaybackStateChangedListener;
            if (listener != null) {
                listener.onPlaybackStateChanged(state, isPlaying);
            }
        });
        session.setControllerListener(mControllerListener);
        session.setPlaybackListener(mPlaybackListener);
        session.setOnPlaybackStartedListener(mOnPlaybackStartedListener);
        session.setOnAdvEndedListener(mOnAdvEndedListener);
        session.setMraidPlayer(mMraidPlayer);
        // Posted to the main thread, and dropped if this session has been released by then.
        session.setMediaPlayerErrorListener(error -> mMainHandler.post(() -> {
            final OnErrorListener errorListener = mOnErrorListener;
            if (errorListener != null && session == mSessionController) {
                errorListener.onMediaPlayerError(mContentInfo, error, isOffline());
            }
        }));
        session.setReloadErrorListener(new PlaybackSessionController.ReloadErrorListener() {
            @Override
            public <E extends MediaFormat> void onVideoReloadFailed(final int appVersion, final VersionInfo versionInfo, final PlayerError playerError, final MediaFormat fileFormat) {
                // Posted to the main thread, where onReloadFailed checks the session again.
                mMainHandler.post(() -> onReloadFailed(session, appVersion, versionInfo, playerError, fileFormat));
            }
        });
        session.setOfflineFileBadFormatListener(error -> mMainHandler.post(() -> {
            final OnErrorListener errorListener = mOnErrorListener;
            if (errorListener != null && session == mSessionController) {
                errorListener.onOfflineFileBadFormatError(mOfflineFile);
            }
        }));
        // The watcher and the session refer to each other, and both links are set before start.
        mPlaybackWatcher.setSessionController(session);
        session.setPlaybackWatcher(mPlaybackWatcher);

        // The splash goes with a start from the beginning or a continued watch, as in the session.
        final PlayerSplashController splashController = mSplashController;
        // The splash is shown before start. For example, a start time of 0, or a continued watch,
        // shows it; a start from 12000 ms without continue-watch does not.
        if (splashController != null && (mStartTime == 0 || mContinueWatch)) {
            mIsSplashShown = true;
            splashController.showSplash(mContentInfo, isTrailer());
        }
        final OnPlayListener<O> playListener = mOnPlayListener;
        if (playListener != null) {
            // A remote player gets onPlayRemote before onPlay.
            if (mMediaPlayer.isRemote()) {
                playListener.onPlayRemote();
            }
            playListener.onPlay(mContentInfo);
        }
        // The URL is built for the current localization language, and playback starts from
        // mStartTime.
        session.start(source.MediaFile, source.MediaFile.makeVideoUrl(mContentSettingsController.getCurrentLocalizationLang()),
                source.SubtitlesFile, mStartTime);
        // Paused right after start, so the file is loaded but not played.
        if (mNeedToStartPaused) {
            session.pause();
        }
    }

    private ContentSettingsController.ContentSource select(final VideoFull videoFull) {
        final ContentSettingsController csc = mContentSettingsController;
        // Null when there is no answer body; otherwise the current localization, subtitles and
        // quality choose the file, with excluded formats left out.
        return videoFull == null ? null : csc.select(mPlayerSettings, videoFull.files, videoFull.localizations, videoFull.subtitles,
                csc.getCurrentLocalizationLang(), csc.getCurrentSubtitlesLang(), csc.getCurrentQuality(), true, getExcludedMediaTypes());
    }

    /**
     * A format that keeps failing is left out and the content is loaded again from the current
     * position; when it was already left out, or is unknown, the error is reported.
     */
    private void onReloadFailed(final PlaybackSessionController session, final int appVersion, final VersionInfo versionInfo,
                                final PlayerError playerError, final MediaFormat fileFormat) {
        // A late event from a released session is ignored.
        if (session != mSessionController) {
            return;
        }
        // Each format class is excluded once. For example, format A fails, is excluded and the
        // content is requested again; if format B then fails it is excluded too. A failure with no
        // format, or with a format already excluded, goes to the error listener.
        if (fileFormat != null && !mExcludedMediaTypes.contains(fileFormat.getClass())) {
            mExcludedMediaTypes.add(fileFormat.getClass());
            // The new request carries the longer exclusion list, so the answer and the file
            // selection both leave this format out.
            reInitializeFromCurrentPosition();
        } else {
            final OnErrorListener errorListener = mOnErrorListener;
            if (errorListener != null) {
                errorListener.onReloadVideoError(appVersion, versionInfo, mContentInfo, playerError, isOffline());
            }
        }
    }

    private void hideSplash() {
        final PlayerSplashController splashController = mSplashController;
        // Does nothing when no splash is showing, so several paths can call it safely in turn.
        if (mIsSplashShown && splashController != null) {
            mIsSplashShown = false;
            splashController.hideSplash();
            final VideoFull videoFull = mOutputData != null ? mOutputData.VideoFull : null;
            // Only the first watermark is handed on, and none when the list is empty.
            final Watermark watermark = videoFull != null && !ArrayUtils.isEmpty(videoFull.watermark) ? videoFull.watermark[0] : null;
            final PlaybackSessionController session = mSessionController;
            if (session != null) {
                session.onSplashHid(watermark);
            }
            final PlayerSplashController.OnSplashListener listener = mOnSplashListener;
            if (listener != null) {
                listener.onSplashHid(watermark);
            }
        }
    }

    /**
     * Stops and frees the playback objects; the content and its settings stay.
     */
    private void releasePlayback() {
        // The splash is hidden while the session still exists, so the session gets onSplashHid.
        hideSplash();
        final PlaybackSessionController session = mSessionController;
        // Cleared before stopping, so callbacks the old session has posted fail their session
        // check.
        mSessionController = null;
        if (session != null) {
            session.stop();
            session.destroy();
        }
        if (mPlaybackWatcher != null) {
            mPlaybackWatcher.destroy();
            mPlaybackWatcher = null;
        }
        if (mTimedTextController != null) {
            mTimedTextController.destroy();
            mTimedTextController = null;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.destroy();
            mMediaPlayer.quit();
            mMediaPlayer = null;
        }
    }

    /**
     * Selects the file again with the current settings and continues from the stopped position.
     */
    @Override
    public void restartPlayback() {
        final PlaybackSessionController session = mSessionController;
        // Does nothing without a session, or when the new settings select no file.
        if (session != null && mOutputData != null) {
            final ContentSettingsController.ContentSource source = select(mOutputData.VideoFull);
            if (source != null) {
                // Stopped first, so startFromStoppedPosition continues from the position at this
                // stop.
                session.stop();
                session.startFromStoppedPosition(source.MediaFile,
                        source.MediaFile.makeVideoUrl(mContentSettingsController.getCurrentLocalizationLang()), source.SubtitlesFile);
            }
        }
    }

    @Override
    public void setPlayAfterInitialized(final boolean play) {
        mPlayAfterInitialized = play;
        // Allowing play starts playback at once if the answer is in and the controller is resumed.
        startPlaybackIfReady();
    }

    @Override
    public void setNeedToStartPaused(final boolean paused) {
        mNeedToStartPaused = paused;
    }

    @Override
    public void setSuspendedState(final boolean suspend) {
        L.l2(mIsSuspended, suspend);
        // With a session, the suspension goes to that session; without one, resuming may start
        // playback.
        mIsSuspended = suspend;
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.setSuspended(suspend);
        } else {
            startPlaybackIfReady();
        }
    }

    @Override
    public void pauseAndSuspend() {
        setSuspendedState(true);
    }

    @Override
    public void resumeAndProceed() {
        setSuspendedState(false);
    }

    @Override
    public void stopPlayback() {
        // Stops the session but keeps it and the adapter; only initialize, reset or destroy frees
        // them.
        hideSplash();
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.stop();
        }
    }

    @Override
    public void saveOfflineContentWatched() {
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.saveOfflineContentWatched();
        }
    }

    @Override
    public void playOrPause() {
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.playOrPause();
        }
    }

    @Override
    public void pause() {
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.pause();
        }
    }

    @Override
    public void resume() {
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.resume();
        }
    }

    @Override
    public void seekToMs(final int msec) {
        final MediaAdapterController mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null) {
            // A negative position is raised to 0.
            mediaPlayer.seekToMsec(Math.max(msec, 0), true);
        }
    }

    /**
     * progress is a percentage of the duration.
     */
    @Override
    public void seekTo(final int progress) {
        final MediaAdapterController mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(progress, true);
        }
    }

    @Override
    public void rewind() {
        final MediaAdapterController mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null) {
            // For example, at 4000 ms a rewind asks for -6000, which seekToMs raises to 0.
            seekToMs(mediaPlayer.getCurrentPosition() - SEEK_STEP_MS);
        }
    }

    @Override
    public void fastForward() {
        final MediaAdapterController mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null) {
            // Capped at the duration: at 95000 ms of 100000 ms the target is 100000, not 105000.
            seekToMs(Math.min(mediaPlayer.getCurrentPosition() + SEEK_STEP_MS, mediaPlayer.getDuration()));
        }
    }

    /* Content settings */

    @Override
    public void setQuality(final ContentQuality newQuality) {
        // The quality is stored first, so the restart selects a file with it.
        setQualitySilent(newQuality);
        restartPlayback();
    }

    @Override
    public void setQualitySilent(final ContentQuality quality) {
        // A null quality is ignored, and so is any quality before the first answer, when there is
        // no settings controller yet.
        if (mContentSettingsController != null && quality != null) {
            mContentSettingsController.setCurrentQuality(quality, true);
        }
    }

    @Override
    public void setLocalization(final Localization localization) {
        // Before the first answer there is no settings controller, so the call does nothing.
        if (mContentSettingsController != null) {
            mContentSettingsController.setCurrentLocalization(localization, true);
            restartPlayback();
        }
    }

    @Override
    public void setSubtitlesFile(final SubtitlesFile subtitlesFile) {
        // Subtitles change inside the running session without a restart.
        if (mContentSettingsController != null) {
            mContentSettingsController.setCurrentSubtitlesFile(subtitlesFile, true);
        }
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.setSubtitlesFile(subtitlesFile);
        }
    }

    @Override
    public void resetNeedToReload() {
        // Excluded formats are cleared only here; later requests consider all formats again.
        mExcludedMediaTypes.clear();
    }

    /* Other contents */

    @Override
    public void playContent() {
        // Play is allowed first, so an answer already held starts playback; otherwise a request
        // goes out unless one is pending.
        setPlayAfterInitialized(true);
        initializeIfNeeded();
    }

    @Override
    public void playContent(final int videoId, final int seasonId, final int episodeId, final ShortContentInfo shortContentInfo) {
        L.l2(videoId, seasonId, episodeId);
        // The passed info object is changed in place and becomes the current content.
        shortContentInfo.season = seasonId;
        shortContentInfo.episode = episodeId;
        // The model picks the episode's video again.
        shortContentInfo.videoForPlayer = null;
        mContentInfo = shortContentInfo;
        // A new episode starts from 0 without continue-watch, so the splash is shown for it.
        mStartTime = 0;
        mContinueWatch = false;
        initialize();
    }

    @Override
    public void playContent(final int videoId, final int seasonId, final int episodeId, final ShortContentInfo shortContentInfo, final boolean needSaveHistory) {
        playContent(videoId, seasonId, episodeId, shortContentInfo);
    }

    @Override
    public void playNext() {
        final EpisodesProvider episodesProvider = mEpisodesProvider;
        // With no episodes provider there is no next episode, and the listener is told that
        // nothing is left to play.
        final Video next = episodesProvider != null ? episodesProvider.getNextEpisode(false) : null;
        final OnPlayListener<O> playListener = mOnPlayListener;
        if (next == null) {
            if (playListener != null) {
                playListener.onNothingToPlay();
            }
        } else {
            if (playListener != null) {
                playListener.beforePlayNext(mContentInfo);
            }
            // The current info is reused with the next episode's season and episode set on it.
            playContent(next.id, next.season, next.episode, mContentInfo);
        }
    }

    @Override
    public void onDeviceConnected(final RemoteDevice prevConnectedDevice, final RemoteDevice connectedDevice) {
        // Playing moves between the local and the remote player.
        if (prevConnectedDevice != connectedDevice && mOutputData != null) {
            // Only when a different device is connected and content is loaded; the current
            // position is kept.
            reInitializeFromCurrentPosition();
        }
    }

    /* Ads */

    @Override
    public void cancelAdvs() {
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.cancelAdvs();
        }
    }

    @Override
    public void skipAdv() {
        final PlaybackSessionController session = mSessionController;
        if (session != null) {
            session.skipCurrentAdv();
        }
    }

    @Override
    public void handleAdvClick() {
        // Paused before going to the ad owner's link.
        pause();
        goToCurrentAdvOwner();
    }

    @Override
    public void goToCurrentAdvOwner() {
        final PlaybackSessionController session = mSessionController;
        final Adv adv = session != null ? session.getCurrentAdv() : null;
        // Sends the link only when the session has a current ad that has a link.
        if (adv != null && adv.link != null) {
            EventBus.getInst().sendViewMessage(PlayerConstants.MSG_PLAYER_GO_TO_CURRENT_ADV_OWNER_LINK, adv.link);
        }
    }

    /* State */

    @Override
    public void saveInstanceState(final Bundle outState) {
        final PlaybackSessionController session = mSessionController;
        if (outState != null && session != null) {
            // Saved only while a session exists; otherwise the bundle is left unchanged.
            outState.putInt(KEY_CONTENT_POSITION, session.getContentPosition());
        }
    }

    @Override
    public void restoreInstanceState(final Bundle inState) {
        if (inState != null && inState.containsKey(KEY_CONTENT_POSITION)) {
            // The restored position becomes the start time of the next session.
            mStartTime = inState.getInt(KEY_CONTENT_POSITION);
        }
    }

    @Override
    public void onConfigurationChanged() {
        // The surface may be rebuilt with the new configuration.
        final MediaAdapterController mediaPlayer = mMediaPlayer;
        if (mediaPlayer != null) {
            // Reattaches the stored surface view to the current adapter.
            mediaPlayer.setSurface(mSurfaceView);
        }
    }

    /**
     * Drops the playback objects and the loaded content; listeners stay.
     */
    @Override
    public void reset() {
        releasePlayback();
        // Cleared so that an answer still on its way is ignored and initializeIfNeeded can request
        // again.
        mIsInitializing = false;
        mOutputData = null;
        mEpisodesProvider = null;
    }

    @Override
    public void destroy() {
        reset();
        // Unsubscribes from the EventBus only after playback has been released.
        EventBus.getInst().unsubscribe(this);
    }

    @Override
    public void handleDestroy() {
        destroy();
    }

    /* Listeners */

    @Override
    public void setOnBufferingUpdateListener(final MediaPlayerProxy.OnBufferingUpdateListener l) {
        mOnBufferingUpdateListener = l;
        // Stored for sessions built later and, when an adapter exists, applied to it now.
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnBufferingUpdateListenerForActivity(l);
        }
    }

    @Override
    public void setPlaybackListener(final MediaPlayerProxy.PlaybackListener playbackListener) {
        mPlaybackListener = playbackListener;
        if (mSessionController != null) {
            mSessionController.setPlaybackListener(playbackListener);
        }
    }

    @Override
    public void setOnTimedTextListener(final TimedTextController.OnTimedTextListener listener) {
        // Read only when a session is built, so a change reaches the next session.
        mOnTimedTextListener = listener;
    }

    @Override
    public void setOnErrorListener(final OnErrorListener onVideoErrorListener) {
        mOnErrorListener = onVideoErrorListener;
    }

    @Override
    public void setLoaderHandlerListener(final PlaybackWatcher.LoaderHandler l) {
        // Read only when the watcher is built, so a change takes effect with the next session.
        mLoaderHandler = l;
    }

    @Override
    public void setPlaybackStateChangedListener(final PlaybackInfoProvider.OnPlaybackStateChangedListener l) {
        // Read on each state change from the reporting thread, so a new listener takes effect at
        // once.
        mPlaybackStateChangedListener = l;
    }

    @Override
    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    @Override
    public void setSplashController(final PlayerSplashController splashController) {
        // Read when a session starts and when the splash is hidden.
        mSplashController = splashController;
    }

    @Override
    public void setContentSettingsListener(final ContentSettingsListener contentSettingsListener) {
        // Called from processVideoFull with each answer.
        mContentSettingsListener = contentSettingsListener;
    }

    @Override
    public void setMraidPlayer(final MraidPlayer mraidPlayer) {
        mMraidPlayer = mraidPlayer;
        // Stored for later sessions and passed to the running one.
        if (mSessionController != null) {
            mSessionController.setMraidPlayer(mraidPlayer);
        }
    }

    @Override
    public void setSurfaceView(final SurfaceView srvVideo) {
        mSurfaceView = srvVideo;
        if (mMediaPlayer != null) {
            // Kept for later adapters and for onConfigurationChanged, and set on the current
            // adapter now.
            mMediaPlayer.setSurface(srvVideo);
        }
    }

    @Override
    public void setEpisodesProviderFactory(final FlowEpisodesProviderFactory factory) {
        // Read when an answer arrives and sent with each request.
        mEpisodesProviderFactory = factory;
    }

    @Override
    public void setWatchElseProviderFactory(final FlowWatchElseProviderFactory factory) {
        // Sent with each request to the model.
        mWatchElseProviderFactory = factory;
    }

    @Override
    public void setControllerListener(final PlaybackSessionController.ControllerListener listener) {
        mControllerListener = listener;
        // Stored for later sessions and passed to the running one.
        if (mSessionController != null) {
            mSessionController.setControllerListener(listener);
        }
    }

    @Override
    public void setOnAdvEndedListener(final PlaybackSessionController.OnAdvEndedListener listener) {
        mOnAdvEndedListener = listener;
        if (mSessionController != null) {
            mSessionController.setOnAdvEndedListener(listener);
        }
    }

    @Override
    public void setOnPlaybackStartedListener(final PlaybackSessionController.OnPlaybackStartedListener listener) {
        mOnPlaybackStartedListener = listener;
        if (mSessionController != null) {
            mSessionController.setOnPlaybackStartedListener(listener);
        }
    }

    @Override
    public void setOnSplashListener(final PlayerSplashController.OnSplashListener onSplashListener) {
        // Told after the splash is hidden, with the same watermark the session gets.
        mOnSplashListener = onSplashListener;
    }

    @Override
    public void setOnPlayListener(final OnPlayListener<O> onPlayListener) {
        // Told of initialization, of play, of the next episode and of having nothing to play.
        mOnPlayListener = onPlayListener;
    }
}
