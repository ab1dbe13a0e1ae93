/*
 * Bridges the public player API to an internal playback flow controller and turns the controller's
 * callbacks into IviPlayerListener events. Each start call tears down the previous controller,
 * builds a new one wired to this object for every callback role, and fetches content info off the
 * caller's thread. When that fetch returns, content is handed to the controller only if the player
 * is still PREPARING. A small state machine (STOPPED, PREPARING, PLAYING, PAUSED) and the
 * mIsRestarting flag are changed under mLock, and together they decide which callbacks reach the
 * listener. Activity lifecycle calls suspend or unsuspend the controller, and release drops every
 * reference.
 */
package ru.valvonex.sdk;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.json.JSONObject;

import ru.valvonex.mapi.IpValidator;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.WhoAmI;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.InitializedContentData;
import ru.valvonex.player.flow.PlaybackFlowController;
import ru.valvonex.player.flow.PlayerSplashController;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.player.view.SplashController;
import ru.valvonex.tools.PreferencesManager;
import ru.valvonex.tools.RequestSignatureKeysHolder;
import ru.valvonex.tools.retrier.RequestRetrier;
import ru.valvonex.tools.retrier.Retrier;
import ru.valvonex.utils.DeviceUtils;

/**
 * One object fills every listener role the flow controller takes, plus the splash controller role,
 * so all playback, error, splash and timed-text callbacks arrive here and are filtered through
 * mState before being passed on to mPlayerListener.
 */
class IviPlayerImpl implements IviPlayer,
        PlaybackWatcher.LoaderHandler,
        TimedTextController.OnTimedTextListener,
        PlaybackSessionController.OnPlaybackStartedListener,
        PlaybackSessionController.ControllerListener,
        MediaPlayerProxy.PlaybackListener,
        MediaPlayerProxy.OnBufferingUpdateListener,
        PlaybackFlowController.OnRefreshListener,
        PlaybackFlowController.OnPlayListener<VideoOutputData>,
        PlaybackFlowController.OnErrorListener,
        PlayerSplashController.OnSplashListener,
        PlaybackFlowController.ContentSettingsListener,
        PlaybackInfoProvider.OnPlaybackStateChangedListener,
        PlaybackSessionController.OnAdvEndedListener,
        PlayerSplashController {

    /**
     * The three activity states are ordered so that a comparison such as greater than STARTED
     * means resumed; onActivityPause drops back to STARTED and onActivityStop to STOPPED.
     */
    private static final int ACTIVITY_STATE_STOPPED = 0;
    private static final int ACTIVITY_STATE_STARTED = 1;
    private static final int ACTIVITY_STATE_RESUMED = 2;

    /**
     * Passed as both timing arguments of every SplashController created in start.
     */
    private static final long SPLASH_SHOWING_TIME = 2000;

    /**
     * Guards mState and mIsRestarting together with the swapping of mPlaybackFlowController;
     * listener calls are made after the lock is released, except on the error path inside
     * onPostExecute.
     */
    private final Object mLock = new Object();
    private Activity mActivity;
    private ViewGroup mPlayerLayout;
    private Integer mSplashBackgroundColor;
    private IviPlayerListener mPlayerListener;
    private int mActivityState = ACTIVITY_STATE_STOPPED;

    /**
     * Volatile because callbacks such as onTick, onSeek and showLoader read the state without
     * taking mLock.
     */
    private volatile State mState = State.STOPPED;
    /**
     * Set to true when a localization, quality or timed-text change is accepted. While it is set,
     * onPlay may move STOPPED or PAUSED back to PLAYING and fire onStart, and loader and buffering
     * events still reach the listener even though the state is STOPPED.
     */
    private volatile boolean mIsRestarting = false;

    /**
     * Set by onInitialize; read by isTrailer, onSessionStageChanged and the purchase check. It
     * stays null until the controller first reports initialized content.
     */
    protected InitializedContentData mInitializedContentData;

    /**
     * Replaced on every start and nulled by stopInner and release; readers copy it into a local
     * before use, so a concurrent reset cannot null it halfway through a call.
     */
    private volatile IviPlayerPlaybackFlowController mPlaybackFlowController = null;

    private SurfaceView mSurfaceView;
    private ContentSettingsController mContentSettingsController;
    /**
     * Written inside doTrying from VersionInfo.subsite_id and read under mLock in onPostExecute;
     * if version info comes back null, the earlier value is kept, which is 0 on the first start.
     */
    private int mActualSubsite;
    private SplashController mSplashController;
    private View mSplashView;
    /**
     * mDuration and mPosition come from onTick, and mDuration also from onPlay; release sets both
     * to -1.
     */
    private int mDuration;
    private int mPosition;
    private HolderSettingsProvider mSettingsProvider;

    IviPlayerImpl(Activity activity,
                  ViewGroup playerLayout,
                  Integer splashBackgroundColor,
                  IviPlayerListener playerListener) {
        mActivity = activity;
        mPlayerLayout = playerLayout;
        mSplashBackgroundColor = splashBackgroundColor;
        mPlayerListener = playerListener;
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void onActivityStart() {
        mActivityState = ACTIVITY_STATE_STARTED;
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        if (pbc != null) {
            pbc.setSuspendedState(false);
        }
    }

    @Override
    public void onActivityResume() {
        mActivityState = ACTIVITY_STATE_RESUMED;
    }

    @Override
    public void onActivityPause() {
        mActivityState = ACTIVITY_STATE_STARTED;
    }

    @Override
    public void onActivityStop() {
        mActivityState = ACTIVITY_STATE_STOPPED;
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        if (pbc != null) {
            pbc.setSuspendedState(true);
        }
    }

    @Override
    public void start(int appVersion,
                      String key,
                      String key1,
                      String key2,
                      String sessionId,
                      int contentId) {
        // Without a trailer id, 0 is passed through to InitData.
        start(appVersion, key, key1, key2, sessionId, contentId, 0);
    }

    /**
     * Runs in two phases. Under mLock it destroys the old controller, enters PREPARING, rebuilds
     * the splash and creates a new controller wired to this object. A background request then
     * loads content info, and its result either initializes the new controller or reports an
     * error.
     */
    @Override
    public void start(final int appVersion,
                      final String key,
                      final String key1,
                      final String key2,
                      final String sessionId,
                      final int contentId,
                      final int trailerId) {
        synchronized (mLock) {
            IviPlayerPlaybackFlowController pbcCurrent = mPlaybackFlowController;

            // The field is cleared before the old controller is stopped and destroyed, so code
            // that copies the field during teardown sees null rather than the controller being
            // destroyed.
            mPlaybackFlowController = null;
            if (pbcCurrent != null) {
                pbcCurrent.stopPlayback();
                pbcCurrent.handleDestroy();
            }

            // PREPARING is the only state in which onPostExecute initializes content and in which
            // onPlay fires onStart without a restart; a fresh start also clears any pending
            // restart flag.
            mState = State.PREPARING;
            mIsRestarting = false;

            // The splash is inflated without a parent; its image is replaced only when IviSdk
            // supplies a positive resource id, otherwise the layout's own image stays.
            View splashImageView = View.inflate(mActivity, R.layout.splash, null);

            if (IviSdk.getSplashResId() > 0) {
                ImageView ivSplash = ((ImageView) splashImageView.findViewById(R.id.splash_image));
                ivSplash.setImageResource(IviSdk.getSplashResId());
            }

            if (mSplashBackgroundColor != null) {
                splashImageView.setBackgroundColor(mSplashBackgroundColor);
            }

            // Starts hidden; SplashController shows it later when the controller calls showSplash.
            splashImageView.setVisibility(View.GONE);
            // The SurfaceView is reused across starts and added to mPlayerLayout only when it is
            // not already its child, so repeated starts do not add it twice.
            if (mSurfaceView == null) {
                mSurfaceView = new SurfaceView(mPlayerLayout.getContext());
            }

            if (mPlayerLayout != mSurfaceView.getParent()) {
                mPlayerLayout.addView(mSurfaceView);
            }

            mSplashController = new SplashController(splashImageView, SPLASH_SHOWING_TIME, SPLASH_SHOWING_TIME);
            // Any previous splash is removed so the layout holds a single splash. It is added
            // after the surface, so it is drawn above the video.
            if (mSplashView != null) {
                mPlayerLayout.removeView(mSplashView);
            }
            mSplashView = splashImageView;
            mPlayerLayout.addView(splashImageView);

            // A new controller is created for each start, bound to the caller's session id.
            mPlaybackFlowController = new IviPlayerPlaybackFlowController(sessionId, mActivity);

            IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;

            if (pbc != null) {
                // Every callback role points back to this object; the surface is passed last,
                // after all listeners are set.
                pbc.setControllerListener(IviPlayerImpl.this);
                pbc.setPlaybackListener(IviPlayerImpl.this);
                pbc.setContentSettingsListener(IviPlayerImpl.this);
                pbc.setLoaderHandlerListener(this);
                pbc.setOnErrorListener(IviPlayerImpl.this);
                pbc.setOnPlayListener(IviPlayerImpl.this);
                pbc.setOnRefreshListener(this);
                pbc.setOnSplashListener(IviPlayerImpl.this);
                pbc.setOnAdvEndedListener(this);
                pbc.setOnBufferingUpdateListener(this);
                pbc.setOnTimedTextListener(this);
                pbc.setOnPlaybackStartedListener(this);
                pbc.setPlaybackStateChangedListener(this);
                pbc.setSplashController(this);
                pbc.setSurfaceView(mSurfaceView);
            }
        }
        // Greater than STARTED means RESUMED. In that case the activity will not call
        // onActivityStart again, so the new controller is unsuspended here.
        if (mActivityState > ACTIVITY_STATE_STARTED) {
            IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
            if (pbc != null) {
                pbc.setSuspendedState(false);
            }
        }

        // doTrying runs through startAsync, away from the caller's thread. It returns null when IP
        // validation gives no WhoAmI or the content request gives nothing, and onPostExecute then
        // reports an error built from errorObj.
        new RequestRetrier<ShortContentInfo>() {
            @Override
            protected ShortContentInfo doTrying(@NonNull RequestRetrier.MapiErrorContainer errorObj) throws Exception {
                ShortContentInfo shortContentInfo = null;
                Pair<WhoAmI, RequestRetrier.MapiErrorContainer> whoAmIPair =
                        IpValidator.validateSync(appVersion, IviSdk.getVendorId());
                // The session, the app version and the signature keys are set globally only after
                // validation returns a WhoAmI; the content requests below depend on them.
                if (whoAmIPair.first != null) {
                    IviSdk.setCurrentSession(sessionId);
                    IviSdk.setAppVersion(whoAmIPair.first.actual_app_version);
                    // Keys provided by the client are registered for the actual app version
                    RequestSignatureKeysHolder.registerKeys(whoAmIPair.first.actual_app_version,
                            key, key1, key2);

                    // The version-info request uses the caller's appVersion, while the content and
                    // compilation requests use actual_app_version from the WhoAmI.
                    VersionInfo versionInfo = IviPlayerRequester.getIviVersionInfo(
                            appVersion,
                            DeviceUtils.getDeviceModel(),
                            PreferencesManager.getUid()
                    );
                    if (versionInfo != null) {
                        mActualSubsite = versionInfo.subsite_id;
                    }
                    shortContentInfo = IviPlayerRequester.getVideoInfo(
                            whoAmIPair.first.actual_app_version,
                            sessionId,
                            contentId
                    );
                    // A videoCompilationId of -1 skips the compilation request; otherwise the
                    // compilation's additional data and info are copied onto the content.
                    if (shortContentInfo != null && shortContentInfo.videoCompilationId != -1) {
                        ShortContentInfo compilationInfo = IviPlayerRequester.getCompilationInfo(
                                whoAmIPair.first.actual_app_version,
                                sessionId,
                                shortContentInfo.videoCompilationId
                        );
                        if (compilationInfo != null) {
                            shortContentInfo.additional_data = compilationInfo.additional_data;
                            shortContentInfo.compilationInfo = compilationInfo.compilationInfo;
                        }
                    }
                }

                return shortContentInfo;
            }
        }
                .startAsync(new Retrier.OnPostExecuteResultListener<ShortContentInfo, RequestRetrier.MapiErrorContainer>() {
                    @Override
                    public void onPostExecute(ShortContentInfo result, RequestRetrier.MapiErrorContainer errorObj) {
                        if (result != null) {
                            synchronized (mLock) {
                                // Content is initialized only while the state is still PREPARING,
                                // so a stop or error that arrived during the request leaves the
                                // controller untouched.
                                if (mState == State.PREPARING) {
                                    final IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
                                    final int subsiteId = mActualSubsite;
                                    if (pbc != null) {
                                        // Combines the caller's appVersion, the two Cast
                                        // constants, the app version set in doTrying, the subsite
                                        // from version info, the content and the trailer id;
                                        // initContent is called before initialize.
                                        InitData initData =
                                                new InitData(appVersion, Cast.APP_VERSION, Cast.SUBSITE_ID, IviSdk.getAppVersion(), subsiteId,
                                                        result, 0, false, null, trailerId, null, null, null);
                                        pbc.initContent(initData);
                                        pbc.initialize();
                                    }
                                }
                            }
                        } else {
                            // A null result resets the state to STOPPED. The listener receives an
                            // error translated from errorObj, with no check of the current state.
                            synchronized (mLock) {
                                mState = State.STOPPED;
                                mIsRestarting = false;
                            }
                            IviPlayerListener playerListener = mPlayerListener;
                            if (playerListener != null) {
                                IviPlayerError error = IviPlayerErrorProvider.from(errorObj);
                                playerListener.onError(IviPlayerImpl.this, error);
                            }
                        }
                    }
                });
    }

    @Override
    public void onSplashHid(Watermark watermark) {
    }

    @Override
    public void onBufferingUpdate(int playbackTypeCode, int percent, PlaybackSessionController.SessionStage sessionStage, boolean isPlaying) {
        if (mState != State.STOPPED || mIsRestarting) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onBuffering(this, percent);
            }
        }
    }

    @Override
    public void onContentSettings(ContentSettingsController contentSettingsController, HolderSettingsProvider holderSettingsProvider) {
        mContentSettingsController = contentSettingsController;
        mSettingsProvider = holderSettingsProvider;
    }

    @Override
    public void onPlaybackStateChanged(PlaybackInfoProvider.PlaybackState playbackState, boolean isPlaying) {
    }

    @Override
    public void onSessionStageChanged(PlaybackSessionController.SessionStage stage, Adv adv) {
        InitializedContentData initializedContentData = mInitializedContentData;
        if (initializedContentData != null) {
            VideoOutputData vod = initializedContentData.getOutputData();
            onSessionStageChanged(vod.RpcContext.getAppVersion(), vod.VersionInfo, stage, (adv == null) ? Adv.AdvType.NONE : adv.getType());
        }
    }

    @Override
    public void onAdvEnded(@NonNull Adv adv) {
    }

    @Override
    public void showSplash(ShortContentInfo contentInfo, boolean isTrailer) {
        SplashController splashController = mSplashController;
        if (splashController != null) {
            splashController.showSplash();
            onSplashShowed();
        }
    }

    @Override
    public void showSplashOnStartContent() {
    }

    @Override
    public void hideSplash() {
        SplashController splashController = mSplashController;
        if (splashController != null) {
            splashController.hideSplash();
            onSplashHid();
        }
    }

    @Override
    public void pause() {
        synchronized (mLock) {
            if (mState == State.PLAYING) {
                IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
                if (pbc != null) {
                    pbc.pause();
                }
            }
        }
    }

    @Override
    public void resume() {
        synchronized (mLock) {
            if (mState == State.PAUSED) {
                IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
                if (pbc != null) {
                    pbc.resume();
                }
            }
        }
    }

    @Override
    public void seekTo(int msec) {
        synchronized (mLock) {
            if (mState == State.PLAYING || mState == State.PAUSED) {
                IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
                if (pbc != null) {
                    pbc.seekToMs(msec);
                }
            }
        }
    }

    @Override
    public void fastForward() {
        synchronized (mLock) {
            if (mState == State.PLAYING || mState == State.PAUSED) {
                IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
                if (pbc != null) {
                    pbc.fastForward();
                }
            }
        }
    }

    @Override
    public void rewind() {
        synchronized (mLock) {
            if (mState == State.PLAYING || mState == State.PAUSED) {
                IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
                if (pbc != null) {
                    pbc.rewind();
                }
            }
        }
    }

    @Override
    public void stop() {
        if (stopInner()) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onStop(this, false);
            }
        }
    }

    @Override
    public void release() {
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        if (pbc != null) {
            pbc.stopPlayback();
            pbc.handleDestroy();
            mPlaybackFlowController = null;
        }

        mState = State.STOPPED;
        mActivity = null;
        mPlayerLayout = null;
        mSplashBackgroundColor = null;
        mPlayerListener = null;
        mInitializedContentData = null;
        // -1 marks duration and position as unknown after release.
        mDuration = -1;
        mPosition = -1;
        mPlaybackFlowController = null;
        mSurfaceView = null;
        mSplashController = null;
        mSplashView = null;
        mContentSettingsController = null;
        mSettingsProvider = null;
    }

    @Override
    public boolean isTrailer() {
        InitializedContentData initializedContentData = mInitializedContentData;
        return initializedContentData != null && initializedContentData.getPlaybackType() == PlaybackType.TRAILER;
    }

    public void onStartPlayback() {
    }

    public void onSessionStageChanged(int appVersion, VersionInfo versionInfo, PlaybackSessionController.SessionStage stage, Adv.AdvType advType) {
    }

    @Override
    public void onTick(int currentPosMs, int duration, PlaybackSessionController.SessionStage sessionStage, boolean needShowEndScreen) {
        mPosition = currentPosMs;
        mDuration = duration;
        onTick(currentPosMs, sessionStage);
    }

    public void onTick(int curPos, PlaybackSessionController.SessionStage sessionStage) {
        // Ticks reach the listener only in PLAYING, so for example no ticks are reported while
        // PAUSED, even though mPosition keeps updating.
        if (mState == State.PLAYING) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onTick(this, curPos);
            }
        }
    }

    @Override
    public void onLoad(PlaybackSessionController.SessionStage stage) {
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onSeek(int fromPosition, int toPosition) {
        if (mState != State.STOPPED) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onSeek(this, toPosition);
            }
        }
    }

    @Override
    public int getDuration() {
        return mDuration;
    }

    @Override
    public int getCurrentPosition() {
        return mPosition;
    }

    @Override
    public void showLoader() {
        if (mState != State.STOPPED || mIsRestarting) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onStartBuffering(this);
            }
        }
    }

    @Override
    public void hideLoader() {
        if (mState != State.STOPPED || mIsRestarting) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onEndBuffering(this);
            }
        }
    }

    /**
     * Stops playback if anything is still active and then always reports the error, even when the
     * player had already stopped. stopInner locks mLock again, which is allowed because Java
     * monitors are reentrant.
     */
    private void processError(IviPlayerError error) {
        synchronized (mLock) {
            if (mState != State.STOPPED || mIsRestarting) {
                stopInner();
            }
        }
        IviPlayerListener playerListener = mPlayerListener;
        if (playerListener != null) {
            playerListener.onError(this, error);
        }
    }

    @Override
    public void onError(boolean purchaseScreen) {
        processError(IviPlayerError.UNKNOWN_ERROR);
    }

    @Override
    public void onVideoInitializingFailed(JSONObject errorEntity, String message) {
        processError(IviPlayerErrorProvider.from(errorEntity, message));
    }

    @Override
    public void onVideoTrailersUnavailable() {
        processError(IviPlayerError.TRAILERS_FOR_CONTENT_IS_UNAVAILABLE);
    }

    @Override
    public void onVideoFilesForCastUnavailable() {
        processError(IviPlayerError.CONTENT_FOR_CAST_IS_UNAVAILABLE);
    }

    @Override
    public void onOfflineFileBadFormatError(OfflineFile file) {

    }

    @Override
    public void onCheckContentForCastFailed() {
        processError(IviPlayerError.CONTENT_FOR_CAST_CHECKING_FAILED);
    }

    @Override
    public void onShowErrorLocation() {
        processError(IviPlayerError.INVALID_LOCATION);
    }

    @Override
    public void onReloadVideoError(int appVersion, @Nullable VersionInfo versionInfo, ShortContentInfo contentInfo,
                                   @NonNull PlayerError playerError, boolean offline) {
        onReloadVideoError(appVersion, versionInfo, contentInfo, playerError);
    }

    @Override
    public void onMediaPlayerError(ShortContentInfo contentInfo, @NonNull PlayerError playerError,
                                   boolean offline) {
        onMediaPlayerError(contentInfo, playerError);
    }

    /**
     * All reload failures map to the same VIDEO_RELOADING_FAILED error, whatever playerError
     * holds.
     */
    public void onReloadVideoError(int appVersion, VersionInfo versionInfo, ShortContentInfo videoInfo, PlayerError playerError) {
        processError(IviPlayerError.VIDEO_RELOADING_FAILED);
    }

    public void onMediaPlayerError(ShortContentInfo contentInfo, PlayerError playerError) {
        processError(IviPlayerErrorProvider.from(playerError));
    }

    /**
     * Needs both a controller and stored content data, otherwise it returns false. A trailer,
     * purchased content, or content with a free video gets play-after-initialized and returns
     * true. For example, non-trailer content that is not purchased and has no free video raises
     * PURCHASE_NEEDED, which stops playback.
     */
    public boolean onInitialize(VideoOutputData videoOutputData) {
        boolean result = false;
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        InitializedContentData initializedContentData = mInitializedContentData;
        if (pbc != null && initializedContentData != null) {
            if (   initializedContentData.getPlaybackType() != PlaybackType.TRAILER
                    && !videoOutputData.ContentInfo.isPurchased()
                    && !videoOutputData.ContentInfo.videoForPlayer.hasFree()
                    ) {
                processError(IviPlayerError.PURCHASE_NEEDED);
            } else {
                pbc.setPlayAfterInitialized(true);
                result = true;
            }
        }

        return result;
    }

    @Override
    public void onInitialize(InitializedContentData initializedContentData) {
        // The data is stored before delegating because the overload reads mInitializedContentData
        // and returns false while it is null.
        mInitializedContentData = initializedContentData;
        onInitialize(initializedContentData.getOutputData());
    }

    @Override
    public void beforePlayNext(ShortContentInfo shortContentInfo) {
    }

    @Override
    public void onNothingToPlay() {
    }

    @Override
    public void onPlay(ShortContentInfo shortContentInfo) {
    }

    @Override
    public void onPlayRemote() {
    }

    @Override
    public void onPlaybackStarted(boolean isRemote) {
        onStartPlayback();
    }

    @Override
    public void onTitleRefresh(ShortContentInfo contentInfo) {
    }

    @Override
    public void onAdvRefresh(ShortContentInfo contentInfo, PlaybackSessionController playbackSessionController) {
    }

    public void onVideoRefresh(ShortContentInfo contentInfo, PlaybackSessionController playbackSessionController, boolean needToReset, int duration, int currentPosition, int progress) {
    }

    @Override
    public void onVideoRefresh(ShortContentInfo contentInfo, PlaybackSessionController playbackSessionController, boolean needToReset, int duration, int currentPosition, int progress, PlaybackInfoProvider.PlaybackState playbackState) {
        onVideoRefresh(contentInfo, playbackSessionController, needToReset, duration, currentPosition, progress);
    }

    @Override
    public void onTimedText(long time, CharSequence text) {
        if (mState != State.STOPPED) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onTimedText(this, (int) time, text);
            }
        }
    }

    /**
     * Returns true only when it changed something: from any active state, or from STOPPED while a
     * restart is pending. The controller is stopped, destroyed and nulled under mLock, so later
     * callbacks that check it find nothing.
     */
    private boolean stopInner() {
        boolean result = false;
        synchronized (mLock) {
            if (mState != State.STOPPED || mIsRestarting) {
                mState = State.STOPPED;
                mIsRestarting = false;
                result = true;
                IviPlayerPlaybackFlowController pbcCurrent = mPlaybackFlowController;
                if (pbcCurrent != null) {
                    pbcCurrent.stopPlayback();
                    pbcCurrent.handleDestroy();
                    mPlaybackFlowController = null;
                }
            }
        }
        return result;
    }

    @Override
    public void onPlay(@NonNull MediaPlayerProxy mp, int playbackTypeCode, int startPosition, int duration) {
        mDuration = duration;
        boolean firePlayEvent = false;
        synchronized (mLock) {
            // onStart fires on the first play after PREPARING, or after an accepted settings
            // change. For example, setting a quality while paused sets mIsRestarting; when the
            // controller plays again, PAUSED with the flag set becomes PLAYING, the flag clears
            // and onStart fires once.
            if (mState == State.PREPARING
                    || ((mState == State.STOPPED || mState == State.PAUSED) && mIsRestarting)) {
                mState = State.PLAYING;
                mIsRestarting = false;
                firePlayEvent = true;
            }
        }
        if (firePlayEvent) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onStart(IviPlayerImpl.this);
            }
        }
    }

    @Override
    public void onPause(@NonNull MediaPlayerProxy mp, int playbackTypeCode, int position) {
        boolean firePauseEvent = false;
        synchronized (mLock) {
            if (mState != State.PAUSED) {
                mState = State.PAUSED;
                firePauseEvent = true;
            }
        }
        if (firePauseEvent) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onPause(IviPlayerImpl.this);
            }
        }
    }

    @Override
    public void onResume(@NonNull MediaPlayerProxy mp, int playbackTypeCode, int position) {
        boolean fireResumeEvent = false;
        synchronized (mLock) {
            if (mState == State.PAUSED) {
                mState = State.PLAYING;
                fireResumeEvent = true;
            }
        }
        if (fireResumeEvent) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onResume(IviPlayerImpl.this);
            }
        }
    }

    @Override
    public void onStop(@NonNull MediaPlayerProxy mp, int playbackTypeCode, int position, boolean isCompleted) {
        boolean fireStopEvent = false;
        synchronized (mLock) {
            if (mState != State.STOPPED) {
                mState = State.STOPPED;
                fireStopEvent = true;
            }
        }
        if (fireStopEvent) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onStop(IviPlayerImpl.this, isCompleted);
            }
        }
    }

    public void onSplashShowed() {
        // Splash events are reported only while a controller exists, so none are reported after
        // stop, an error or release.
        if (mPlaybackFlowController != null) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onSplashShowed(IviPlayerImpl.this);
            }
        }
    }

    public void onSplashHid() {
        if (mPlaybackFlowController != null) {
            IviPlayerListener playerListener = mPlayerListener;
            if (playerListener != null) {
                playerListener.onSplashHid(IviPlayerImpl.this);
            }
        }
    }

    @Nullable
    @Override
    public IviPlayerLocalization[] getLocalizations() {
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        if (pbc != null) {
            return pbc.getSdkLocalizations();
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public IviPlayerTimedText[] getTimedTexts() {
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        if (pbc != null) {
            return pbc.getSdkTimedTexts();
        } else {
            return null;
        }
    }

    @Nullable
    @Override
    public IviPlayerLocalization getCurrentLocalization() {
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        return pbc == null ? null : pbc.getCurrentSdkLocalization();
    }

    @Override
    public boolean setCurrentLocalization(IviPlayerLocalization localization) {
        synchronized (mLock) {
            IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
            boolean result = pbc != null && pbc.setCurrentSdkLocalization(localization);
            mIsRestarting = result;
            return result;
        }
    }

    @Override
    public IviPlayerQuality getCurrentQuality() {
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        return pbc == null ? null : pbc.getCurrentSdkQuality();
    }

    @Override
    public boolean setCurrentQuality(IviPlayerQuality quality) {
        synchronized (mLock) {
            IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
            boolean result = pbc != null && pbc.setCurrentSdkQuality(quality);
            mIsRestarting = result;
            return result;
        }
    }

    @Override
    public IviPlayerTimedText getCurrentTimedText() {
        IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
        return pbc == null ? null : pbc.getCurrentSdkTimedText();
    }

    @Override
    public boolean setCurrentTimedText(IviPlayerTimedText timedText) {
        synchronized (mLock) {
            IviPlayerPlaybackFlowController pbc = mPlaybackFlowController;
            boolean result = pbc != null && pbc.setCurrentSdkTimedText(timedText);
            mIsRestarting = result;
            return result;
        }
    }

    /**
     * Fixed values passed as the second and third InitData arguments in onPostExecute.
     */
    private static class Cast {
        public static final int APP_VERSION = 2182;
        public static final int SUBSITE_ID = 923;
    }
}
