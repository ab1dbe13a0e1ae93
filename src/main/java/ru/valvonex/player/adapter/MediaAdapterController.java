/*
 * Drives one media adapter at a time for the UI. play() stores the content, replaces the adapter
 * through the provider's factory, checks the URL and then initializes the adapter, while pause,
 * resume and seek act on it according to the mPlaybackState field. Every adapter callback is
 * re-posted to a private HandlerThread and runs only if the listener object that received it is
 * still the one held in the matching field, so events from a replaced or destroyed adapter are
 * dropped. The events that pass update the state, drive a video-wait timer that can raise a
 * timeout error, and are forwarded to the proxy listeners registered through the setters.
 * destroy() clears those listeners and the adapter, and quit() stops the handler thread, after
 * which queued work is skipped.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.SurfaceView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import ru.valvonex.framework.media.exoplayer.LimitedBandwidthMeter;
import ru.valvonex.logging.DeviceParametersLogger;
import ru.valvonex.logging.L;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.adapter.drm.DrmInitializerFactory;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.VideoWaitTimer;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.NetworkUtils;

/**
 * Контроллер, связывающий состояние плейра и отображаемое состояние UI.
 */
public class MediaAdapterController implements PlaybackInfoProvider {

    /**
     * Used for the network check in getDefaultTimeout, for the adapter factory and for the DRM
     * initializer in createMediaAdapter.
     */
    private final Context mContext;
    /**
     * destroy() sets this to null. Any later createMediaAdapter call then throws inside its try
     * block, is logged, and is reported as unsupported content.
     */
    private volatile MediaAdapterProvider mMediaAdapterProvider;
    /**
     * These are compared with the wait time that VideoWaitTimer reports. getDefaultTimeout picks
     * 20 on a wideband connection and 25 otherwise.
     */
    private static final int TIMEOUT_WIDEBAND = 20;
    private static final int TIMEOUT_MOBILE = 25;
    public static int countOfDecreases = 0;
    /**
     * Passed unchanged to every adapter factory call, so every adapter this controller creates
     * shares the same meter.
     */
    private final LimitedBandwidthMeter mBandwidthMeter;

    /**
     * The mHandlerThread field initializer runs before this body, so the thread already exists
     * when it is started. HandlerThread.getLooper blocks until the thread's looper is ready, so
     * mControllerHandler is usable and enque can post as soon as the constructor returns.
     */
    public MediaAdapterController(Context context, MediaAdapterProvider mediaAdapterProvider, LimitedBandwidthMeter bandwidthMeter) {
        L.l3(mediaAdapterProvider, bandwidthMeter);
        mContext = context;
        mMediaAdapterProvider = mediaAdapterProvider;
        mHandlerThread.start();
        mLooper = mHandlerThread.getLooper();
        mControllerHandler = new Handler(mLooper);
        mBandwidthMeter = bandwidthMeter;
    }

    /**
     * The connection type is read at call time. The wrapper play() uses this value, and the
     * video-wait listener calls it again when mTimeout is still 0.
     */
    final int getDefaultTimeout() {
        return NetworkUtils.isWidebandConnected(mContext) ? TIMEOUT_WIDEBAND : TIMEOUT_MOBILE;
    }

    /**
     * The listener is held in mOnLoadListenerRef. onLoadStarted can fire on each start of
     * preparing. onLoad fires at most once per play(), because both the prepared path and the
     * error path take the listener out with getAndSet(null).
     */
    public interface OnLoadListener {
        void onLoad();
        void onLoadStarted();
    }

    // Слушатели, установленные на текущий медиаадаптер
    volatile MediaPlayerProxy.OnStartPreparingListener mOnStartPreparingListener;
    volatile MediaPlayerProxy.OnPreparedListener mOnPreparedListener;
    volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener;
    volatile MediaPlayerProxy.OnCompletionListener mOnCompletionListener;
    volatile MediaPlayerProxy.OnErrorListener mErrorListener;
    volatile MediaPlayerProxy.BufferingListener mBufferingListener;
    volatile MediaPlayerProxy.PlaybackListener mPlaybackListener;
    volatile MediaPlayerProxy.SeekListener mSeekListener;
    /**
     * Replaced with a new instance by each startVideoWaitTimer and set to null by
     * stopVideoWaitTimer. A queued wait tick runs only while its listener is still this one.
     */
    VideoWaitTimer.OnVideoWaitListener mOnVideoWaitListener;
    /**
     * Holds the running timer. stopVideoWaitTimer stops it but leaves the reference; only
     * startVideoWaitTimer and destroy replace it.
     */
    private VideoWaitTimer mVideoWaitTimer;
    private volatile MediaPlayerProxy.OnEventErrorListener mEventListener;
    /**
     * Set by initialize and cleared by deInit. The event-error listener skips logging while it is
     * null.
     */
    private AppData mAppData;

    /**
     * Fired only for seeks with userChange true. It receives the position before the seek and the
     * target in milliseconds.
     */
    public interface OnStartSeekingListener {
        void onStartSeeking(int lastPostition, int newPosition);
    }

    public interface OnResumeCommandListener {
        void onResumeCommand();
    }

    public interface OnPauseCommandListener {
        void onPauseCommand();
    }

    /**
     * An atomic reference so that getAndSet hands the listener to exactly one of the prepared path
     * and the error path, even when both are queued.
     */
    final AtomicReference<OnLoadListener> mOnLoadListenerRef = new AtomicReference<>(null);

    /**
     * {@link HandlerThread}, в очереди которого обрабатываются события медиаадаптера.
     */
    private final HandlerThread mHandlerThread = new HandlerThread("MediaController");
    /**
     * Kept so that quit() can stop the looper; quit() sets it to null.
     */
    private Looper mLooper;
    /**
     * Set to null by quit(). enque checks it before posting and compares it again when the
     * runnable runs.
     */
    private volatile Handler mControllerHandler;

    /**  ViewSurface, на который ссылается текущий плейер, чтобы появилось изображение. */
    private SurfaceView mSurface = null;

    /**
     * Volatile because the public methods read it on the caller's thread while queued callbacks
     * write it on the controller thread.
     */
    volatile PlaybackState mPlaybackState = PlaybackState.IDLE;

    /**
     * A position in milliseconds, where -1 means none, so playAfterPrepared then calls start()
     * with no argument. play, pause, seek and resume update it. deInit sets it to 0.
     * getCurrentPosition falls back to it, and initializeInner passes it to the adapter.
     */
    int mPositionToSeekAfterPrepare = -1;

    /** время паузы, при возобновлении плеера, при паузе полученное от плейера */
    private int mTimePaused = 0;

    /** Токен текущего воспроизведения. */
    int mToken = 0;

    /**
     * These content fields are kept so that resume() can rebuild the adapter with the same
     * arguments through initialize. deInit clears them after completion.
     */
    private String mSession = null;
    private int mContentId = 0;
    private MediaFile mMediaFile = null;
    private VideoUrl mVideoUrl = null;
    private String mTitle;
    private String mPosterUrl;
    private String mPosterBigUrl;
    private boolean mIsAdv = false;
    /**
     * Stored in milliseconds, because play() multiplies its seconds argument by 1000. seekTo uses
     * it when the adapter reports no duration.
     */
    private int mDuration = 0;

    /**
     * setState notifies it with the new state and with isPlaying(), which is computed from that
     * new state.
     */
    private volatile OnPlaybackStateChangedListener mOnPlaybackStateChangedListener = null;

    /**
     * Receives every wait tick after the timeout check, including the tick that has just raised a
     * timeout error.
     */
    volatile VideoWaitTimer.OnVideoWaitListener mProxyOnVideoWaitListener = null;

    private volatile OnPauseCommandListener mOnPauseCommandListener = null;
    private volatile OnResumeCommandListener mOnResumeCommandListener = null;
    private volatile OnStartSeekingListener mOnStartSeekingListener = null;

    /**
     * initializeInner requires this to be set. Without it the adapter is created and the state
     * becomes PREPARING, but the adapter is never initialized with the URL.
     */
    private volatile ReloadVideoHandler mReloadVideoHandler = null;
    volatile MediaPlayerProxy.OnStartPreparingListener mProxyOnStartPreparingListener = null;
    volatile MediaPlayerProxy.OnPreparedListener mProxyOnPreparedListener = null;
    volatile MediaPlayerProxy.OnBufferingUpdateListener mProxyOnBufferingUpdateListener = null;
    /**
     * A second buffering-update receiver, called after mProxyOnBufferingUpdateListener with the
     * same values.
     */
    volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListenerForActivity = null;
    volatile MediaPlayerProxy.OnCompletionListener mProxyOnCompletionListener = null;
    private volatile MediaPlayerProxy.OnErrorListener mProxyOnErrorListener = null;
    volatile MediaPlayerProxy.BufferingListener mProxyBufferingListener = null;
    volatile MediaPlayerProxy.PlaybackListener mProxyPlaybackListener = null;
    volatile MediaPlayerProxy.SeekListener mProxySeekListener = null;

    /**
     * Assigned only in createMediaAdapter and set to null only in destroyMediaAdapter.
     * Asynchronous URL callbacks compare the adapter they captured with this field.
     */
    volatile MediaAdapter mMediaAdapter;

    /**
     * 0 means no timeout has been chosen yet. The video-wait listener then replaces it with
     * getDefaultTimeout() on its first tick.
     */
    int mTimeout = 0;

    /**
     * The handler is cleared first, so runnables already queued fail the identity check in enque
     * and do nothing. Both quit calls act on the same looper, so the second one has no further
     * effect.
     */
    public void quit() {
        L.l3();
        mControllerHandler = null;
        final Looper looper = mLooper;
        mLooper = null;
        if (looper != null) {
            looper.quit();
        }
        mHandlerThread.quit();
    }

    /**
     * Drops the runnable when the controller has quit. For example, a callback posted just before
     * quit() finds mControllerHandler null, or a different handler, when it comes up, and skips
     * its body.
     */
    final void enque(@NonNull Runnable runnable) {
        final Handler handler = mControllerHandler;
        if (handler != null) {
            handler.post(() -> {
                if (handler == mControllerHandler) {
                    runnable.run();
                }
            });
        }
    }

    /**
     * Runs on whichever thread calls it, so the state listener can be called from the caller's
     * thread or from the controller thread.
     */
    final void setState(PlaybackState playbackState) {
        L.l3(mPlaybackState, playbackState);
        mPlaybackState = playbackState;
        final OnPlaybackStateChangedListener listener = mOnPlaybackStateChangedListener;
        if (listener != null) {
            listener.onPlaybackStateChanged(playbackState, isPlaying());
        }
    }

    /**
     * This setter and the ones below only store a receiver in a volatile field. Events read the
     * field when they run on the controller thread, so a receiver set after an event was queued
     * still gets that event, and null stops forwarding.
     */
    public void setOnVideoWaitListener(VideoWaitTimer.OnVideoWaitListener listener) {
        L.l3(listener);
        mProxyOnVideoWaitListener = listener;
    }

    public void setOnPauseCommandListener(OnPauseCommandListener onPauseCommandListener) {
        L.l3(onPauseCommandListener);
        mOnPauseCommandListener = onPauseCommandListener;
    }

    public void setOnResumeCommandListener(OnResumeCommandListener onResumeCommandListener) {
        L.l3(onResumeCommandListener);
        mOnResumeCommandListener = onResumeCommandListener;
    }

    public void setOnStartSeekingListener(OnStartSeekingListener onStartSeekingListener) {
        L.l3(onStartSeekingListener);
        mOnStartSeekingListener = onStartSeekingListener;
    }

    public void setOnStateChangedListener(OnPlaybackStateChangedListener listener) {
        L.l3(listener);
        mOnPlaybackStateChangedListener = listener;
    }

    public void setOnStartPreparingListener(MediaPlayerProxy.OnStartPreparingListener listener) {
        L.l3(listener);
        mProxyOnStartPreparingListener = listener;
    }

    public void setOnPreparedListener(MediaPlayerProxy.OnPreparedListener listener) {
        L.l3(listener);
        mProxyOnPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayerProxy.OnBufferingUpdateListener listener) {
        L.l3(listener);
        mProxyOnBufferingUpdateListener = listener;
    }

    public void setOnBufferingUpdateListenerForActivity(MediaPlayerProxy.OnBufferingUpdateListener listener) {
        L.l3(listener);
        mOnBufferingUpdateListenerForActivity = listener;
    }

    public void setOnCompletionListener(MediaPlayerProxy.OnCompletionListener listener) {
        L.l3(listener);
        mProxyOnCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayerProxy.OnErrorListener listener) {
        L.l3(listener);
        mProxyOnErrorListener = listener;
    }

    public void setBufferingListener(MediaPlayerProxy.BufferingListener listener) {
        L.l3(listener);
        mProxyBufferingListener = listener;
    }

    public void setPlaybackListener(MediaPlayerProxy.PlaybackListener listener) {
        L.l3(listener);
        mProxyPlaybackListener = listener;
    }

    public void setSeekListener(MediaPlayerProxy.SeekListener listener) {
        L.l3(listener);
        mProxySeekListener = listener;
    }

    /**
     * The first two parameters are swapped compared with the other overload, which tells the two
     * apart. This one supplies the timeout from the current connection type.
     */
    public void play(int token, AppData appData, String session, int contentId, @Nullable MediaFile mediaFile, @NonNull VideoUrl videoUrl,
                     @Nullable String title, String poster_url, String poster_big_url, boolean isAdv, int duration, int seekTo,
                     OnLoadListener onLoadListener) {
        Assert.assertNotNull(appData);
        Assert.assertNotNull(appData.versionInfo);
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);

        play(appData, token, session, contentId, mediaFile, videoUrl, title, poster_url, poster_big_url, isAdv, duration, seekTo, getDefaultTimeout(), onLoadListener);
    }

    /**
     * duration is in seconds and seekTo in milliseconds. The load listener, the start position and
     * the timeout must be stored before initialize, because initialize and initializeInner read
     * them from the fields.
     */
    public void play(AppData appData, int token, String session, int contentId, @Nullable MediaFile mediaFile, @NonNull VideoUrl videoUrl,
                     @Nullable String title, String poster_url, String poster_big_url, boolean isAdv, int duration, int seekTo, int timeout,
                     OnLoadListener onLoadListener) {
        L.l3(appData, session, contentId, mediaFile, videoUrl, title, isAdv, duration, seekTo, timeout);
        Assert.assertFalse("seekTo must not be negative", seekTo < 0);
        Assert.assertNotNull(appData);
        Assert.assertNotNull(appData.versionInfo);
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);

        L.d("Url: ", videoUrl.url);
        // Replaces any earlier listener that has not been notified yet; that earlier listener then
        // never receives onLoad.
        mOnLoadListenerRef.set(onLoadListener);
        L.dTag("Back", "seekTo: ", seekTo);
        mPositionToSeekAfterPrepare = seekTo;
        mTimeout = timeout;
        // Converts seconds to milliseconds; for example, 5400 becomes 5,400,000. Values above
        // 2,147,483 seconds overflow int.
        initialize(appData, token, session, contentId, mediaFile, videoUrl, title, poster_url, poster_big_url, isAdv, duration * 1000);
    }

    /**
     * Acts only in PREPARED, PAUSED or COMPLETED; in any other state it does nothing. onPrepared
     * calls it right after moving from PREPARING to PREPARED.
     */
    final void playAfterPrepared() {
        L.l3(mPlaybackState);
        final MediaAdapter played;
        switch (mPlaybackState) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                played = mMediaAdapter;
                Assert.assertFalse("null adapter can't be in prepared,paused,completed state ", null == played);
                if (null != played) {
                    // With a stored position of 30000 the adapter starts at 30000 and mTimePaused
                    // becomes 30000. With -1 it starts with no position and mTimePaused becomes 0.
                    if (mPositionToSeekAfterPrepare >= 0) {
                        saveTimePaused(mPositionToSeekAfterPrepare);
                        played.start(mPositionToSeekAfterPrepare);
                    } else {
                        saveTimePaused(0);
                        played.start();
                    }
                    setState(PlaybackState.STARTED);
                }
                break;
        }

    }

    /**
     * A negative value fails the assertion and is then clamped to 0, so mTimePaused never goes
     * below 0.
     */
    final void saveTimePaused(int position) {
        Assert.assertFalse("negative time paused " + position, position < 0);
        this.mTimePaused = position >= 0 ? position : 0;
    }

    /**
     * Works only while STARTED with an adapter; otherwise nothing happens and no listener is
     * called. The position is read after pausing. A negative reading, for example -1, is stored as
     * 0. It is also copied into mPositionToSeekAfterPrepare so that a later re-initialization
     * starts from the same point.
     */
    public void pause() {
        L.l3(mPlaybackState);
        final MediaAdapter played = mMediaAdapter;
        if (mPlaybackState == PlaybackState.STARTED && null != played) {
            played.pause();
            int position = played.getCurrentPosition();

            if (position < 0) {
                L.l4("cant provide correct position", mPositionToSeekAfterPrepare, position);
                position = 0;
            }
            saveTimePaused(position);

            mPositionToSeekAfterPrepare = mTimePaused;
            L.dTag("Back", "Time paused: ", mTimePaused);
            setState(PlaybackState.PAUSED);
            final OnPauseCommandListener listener = mOnPauseCommandListener;
            if (listener != null) {
                listener.onPauseCommand();
            }
        }
    }

    /**
     * IDLE, PREPARING, PREPARED and STARTED fall through to STOPPED, so in any of them the adapter
     * is rebuilt from the stored content if a URL is still stored. COMPLETED and ERROR do nothing.
     */
    public void resume() {
        L.l3(mPlaybackState, mVideoUrl, mMediaAdapter);
        final MediaAdapter played = mMediaAdapter;
        L.dTag("Back", "State: ", mPlaybackState, " Time paused: ", mTimePaused, " Video view: ", played);

        switch (mPlaybackState) {
            case IDLE:
            case PREPARING:
            case PREPARED:
            case STARTED:

            case STOPPED:
                // initialize then stops the current adapter and creates a new one, which receives
                // mPositionToSeekAfterPrepare as its start position, as last set by pause, seek or
                // play.
                if (mVideoUrl != null) {
                    initialize(mAppData, mToken, mSession, mContentId, mMediaFile, mVideoUrl, mTitle, mPosterUrl, mPosterBigUrl, mIsAdv, mDuration);
                }
                break;
            // The paused adapter is reused and restarted at mTimePaused; no new adapter is
            // created.
            case PAUSED:
                Assert.assertFalse("null adapter can't be in paused state ", null == played);
                if (null != played) {
                    mPositionToSeekAfterPrepare = mTimePaused;
                    Assert.assertFalse("negative time paused " + mTimePaused, !(mTimePaused >= 0));
                    played.start(mTimePaused >= 0 ? mTimePaused : 0);
                    setState(PlaybackState.STARTED);
                    final OnResumeCommandListener listener = mOnResumeCommandListener;
                    if (listener != null) {
                        listener.onResumeCommand();
                    }
                }
                break;

        }

    }

    /**
     * Ignored in IDLE, PREPARING, STOPPED and ERROR. The seeking listener is called before the new
     * position is saved, so getCurrentPosition still returns the pre-seek position. Both stored
     * positions are updated so that a later re-initialization starts at the target.
     */
    public void seekToMsec(int msec, boolean userChange) {
        L.l3(msec, userChange);
        final MediaAdapter seeked;

        switch (mPlaybackState) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
            case STARTED:
                seeked = mMediaAdapter;
                Assert.assertFalse("null media adapter can't be in prepared, started, paused, completed state", null == seeked);
                if (null != seeked) {
                    final OnStartSeekingListener listener = mOnStartSeekingListener;
                    if ((null != listener) && (userChange)) {
                        listener.onStartSeeking(getCurrentPosition(), msec);
                    }
                    saveTimePaused(msec);
                    mPositionToSeekAfterPrepare = mTimePaused;
                    seeked.seekTo(msec);
                }
                break;
        }
    }

    /**
     * progress is a percentage of the duration. For example, a duration of 120000 ms and a
     * progress of 25 give 1200 × 25 = 30000 ms, which is then passed through
     * DateUtils.trimMillisToSeconds before seekToMsec.
     */
    public void seekTo(float progress, boolean userChange) {
        L.l3(progress, userChange);
        final MediaAdapter seeked;

        switch (mPlaybackState) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
            case STARTED:
                seeked = mMediaAdapter;
                if (seeked != null) {
                    int duration = seeked.getDuration();
                    // Falls back to the milliseconds stored by play() when the adapter does not
                    // yet know its duration.
                    if (duration <= 0) {
                        duration = mDuration;
                    }
                    int msec = (int) (((float) duration / 100) * progress);
                    msec = DateUtils.trimMillisToSeconds(msec);
                    seekToMsec(msec, userChange);
                }
                break;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaybackState == PlaybackState.STARTED;
    }

    /**
     * In STARTED, PAUSED, COMPLETED and STOPPED the adapter's own position is used if it is not
     * negative. Otherwise, including when the adapter throws, the stored start position is
     * returned, with -1 returned as 0.
     */
    @Override
    public int getCurrentPosition() {
        int position;

        switch (mPlaybackState) {
            case STARTED:
            case PAUSED:
            case COMPLETED:
            case STOPPED:
                try {
                    final MediaAdapter mediaAdapter = mMediaAdapter;
                    if (null != mediaAdapter) {
                        position = mediaAdapter.getCurrentPosition();
                        if (position >= 0) {
                            return position;
                        }
                        L.l4("player position", mPositionToSeekAfterPrepare);
                    }
                } catch (Exception ex) {
                    L.e(ex);
                }
                break;
        }
        L.l4("cant provide correct position", mPositionToSeekAfterPrepare, mPlaybackState);
        position = mPositionToSeekAfterPrepare < 0 ? 0 : mPositionToSeekAfterPrepare;
        return position;
    }

    /**
     * Returns 0 in IDLE, PREPARING, PREPARED and ERROR, and also when the adapter is missing in
     * one of the other states.
     */
    @Override
    public int getDuration() {
        int duration = 0;

        switch (mPlaybackState) {
            case STARTED:
            case PAUSED:
            case COMPLETED:
            case STOPPED:
                final MediaAdapter mediaAdapter = mMediaAdapter;
                Assert.assertFalse("null media adapter in wrong state", null == mediaAdapter);
                if (null != mediaAdapter) {
                    duration = mediaAdapter.getDuration();
                }
                break;

        }
        return duration;
    }

    /**
     * All content is stored before createMediaAdapter, because that method reads mSession,
     * mContentId and mMediaFile from the fields to build the request headers. Any exception is
     * logged, and the state is left as it was at that point.
     */
    private void initialize(AppData appData, int token, String session, int contentId, @Nullable MediaFile mediaFile, @NonNull VideoUrl videoUrl, @Nullable String title,
                            String poster_url, String poster_big_url, boolean isAdv, int duration) {
        L.l3();
        Assert.assertNotNull(appData);
        Assert.assertNotNull(appData.versionInfo);
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        try {
            mAppData = appData;
            mToken = token;
            mSession = session;
            mContentId = contentId;
            mMediaFile = mediaFile;
            mVideoUrl = videoUrl;
            mTitle = title;
            mPosterUrl = poster_url;
            mPosterBigUrl = poster_big_url;
            mIsAdv = isAdv;
            mDuration = duration;

            L.dTag("Back", "creating player");
            resetMediaAdapter();
            createMediaAdapter(token, contentId, videoUrl, appData);
            // Creation failed and onErrorInner has already run, so the state stays as that path
            // left it.
            if (mMediaAdapter == null) {
                return;
            }

            // With an empty URL the adapter exists and the state becomes PREPARING, but no
            // initialization is started.
            if (!TextUtils.isEmpty(videoUrl.url)) {
                initializeInner(videoUrl, token, contentId, mediaFile, title, poster_url, poster_big_url);
            }

            setState(PlaybackState.PREPARING);
        } catch (Exception throwable) {
            L.e(throwable);
        }
    }

    /**
     * The adapter, the reload handler and the start position are captured now. Each asynchronous
     * callback acts only if the adapter, and for a reload also the handler, is still current.
     */
    private void initializeInner(@NonNull final VideoUrl videoUrl, final int token, final int contentId, @Nullable final MediaFile mediaFile,
                                 @Nullable final String title, final String poster_url, final String poster_big_url) {
        L.l3(videoUrl, mediaFile);
        final MediaAdapter mediaAdapter = mMediaAdapter;
        final ReloadVideoHandler reloadVideoHandler = mReloadVideoHandler;
        final int seekTo = mPositionToSeekAfterPrepare;
        if ((mediaAdapter == null) || (reloadVideoHandler == null)) {
            return;
        }

        // The check runs asynchronously with mTimeout. The listener that receives the result
        // decides whether to report an error, reload, or initialize the adapter.
        videoUrl.checkIsUrlExpired(mTimeout, new VideoUrl.VideoUrlExpiredCheckListener() {
            @Override
            public void onHttpErrorCode(int code) {
                if (mediaAdapter == mMediaAdapter) {
                    // The HTTP status is turned into a PlayerError and sent through the same error
                    // path as adapter errors, with token 0.
                    onErrorInner(mediaAdapter, 0, PlayerError.getHttpResponsePlayerError(code));
                }
            }

            @Override
            public void onVideoUrlExpired() {
                // Requires both the handler and the adapter to be the ones captured, so that a
                // reload is not started for content that has already been replaced.
                if ((reloadVideoHandler == mReloadVideoHandler) && (mediaAdapter == mMediaAdapter)) {
                    reloadVideoHandler.handleReleadVideo();
                }
            }

            @Override
            public void onVideoUrlValid(String url) {
                L.dTag("Back", "Setting video url");
                if (mediaAdapter == mMediaAdapter) {
                    // Uses the start position captured when the check started, not the current
                    // value of mPositionToSeekAfterPrepare.
                    mediaAdapter.init(new PlayerContentData(mediaFile, videoUrl, token, contentId, title, poster_url, poster_big_url), seekTo);
                }
            }
        });
    }

    @Override
    public PlaybackState getPlaybackState() {
        return mPlaybackState;
    }

    /**
     * Stops the wait timer and the adapter but does not destroy it, so the adapter and its
     * listeners stay attached until createMediaAdapter or destroy replaces them. The state
     * listener sees IDLE.
     */
    public void resetMediaAdapter() {
        L.l3();
        stopVideoWaitTimer();
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (mediaAdapter != null) {
            try {
                mediaAdapter.stop();
            } catch (Exception ex) {
                L.e("Error while player reseting", ex);
            }
        }
        setState(PlaybackState.IDLE);
    }

    /**
     * The outward listeners are cleared first, so the IDLE change and the adapter teardown below
     * reach no UI callback.
     */
    public void destroy() {
        L.l3();
        mReloadVideoHandler = null;

        mProxyBufferingListener = null;

        mProxyPlaybackListener = null;

        mProxyOnCompletionListener = null;

        mProxySeekListener = null;

        mProxyOnErrorListener = null;

        mOnLoadListenerRef.set(null);

        mOnPauseCommandListener = null;
        mOnResumeCommandListener = null;

        mProxyOnStartPreparingListener = null;

        mProxyOnBufferingUpdateListener = null;

        mProxyOnPreparedListener = null;

        mOnStartSeekingListener = null;

        mProxyOnVideoWaitListener = null;

        mOnBufferingUpdateListenerForActivity = null;

        mOnPlaybackStateChangedListener = null;

        // The state listener is already null, so this change is not reported.
        setState(PlaybackState.IDLE);
        destroyMediaAdapter();
        stopVideoWaitTimer();
        VideoWaitTimer videoWaitTimer = mVideoWaitTimer;
        mVideoWaitTimer = null;
        if (videoWaitTimer != null) {
            videoWaitTimer.destroy();
        }
        // After this point a new play() call cannot create an adapter and ends in the
        // unsupported-content error path.
        mMediaAdapterProvider = null;
    }

    /**
     * The field is cleared before teardown, so queued URL callbacks that compare against
     * mMediaAdapter stop matching. The internal listener fields are cleared as well, so queued
     * adapter events fail their identity checks.
     */
    private void destroyMediaAdapter() {
        final MediaAdapter mediaAdapter = mMediaAdapter;
        mMediaAdapter = null;
        L.l3(mediaAdapter);
        if (null != mediaAdapter) {
            mediaAdapter.setOnBufferingUpdateListener(null);
            mediaAdapter.setOnStartPreparingListener(null);
            mediaAdapter.setOnPreparedListener(null);
            mediaAdapter.setOnCompletionListener(null);
            mediaAdapter.setOnErrorListener(null);

            mediaAdapter.setBufferingListener(null);
            mediaAdapter.setPlaybackListener(null);
            mediaAdapter.setSeekListener(null);

            mediaAdapter.setSurfaceView(null);
            mediaAdapter.destroy();
        }
        mSeekListener = null;
        mPlaybackListener = null;
        mBufferingListener = null;

        mEventListener = null;
        mErrorListener = null;
        mOnCompletionListener = null;
        mOnPreparedListener = null;
        mOnStartPreparingListener = null;
        mOnBufferingUpdateListener = null;
    }

    /**
     * The new adapter is stored in mMediaAdapter only after the factory succeeds. The listeners
     * are attached only if the field still holds that adapter. If the adapter is null, for example
     * because the provider was cleared or the factory threw, the unsupported-content error is
     * raised.
     */
    private void createMediaAdapter(int token, int contentId, VideoUrl videoUrl, AppData appData) {
        L.l3(videoUrl);
        Assert.assertNotNull(appData);
        Assert.assertNotNull(appData.versionInfo);
        Assert.assertNotNull(appData.versionInfo.PlayerSettings);
        MediaAdapter mediaAdapter;
        mediaAdapter = null;
        try {
            setState(PlaybackState.IDLE);

            // These headers are passed to the factory together with the adapter. A null session is
            // stored as a null value, which HashMap allows.
            final Map<String, String> customHeaderParams = new HashMap<>();
            customHeaderParams.put("app_version", Integer.toString(appData.appVersion));
            customHeaderParams.put("session", mSession);
            customHeaderParams.put("content_id", Integer.toString(mContentId));
            if (mMediaFile != null) {
                customHeaderParams.put("asset", mMediaFile.mdrm_asset_id);
            }

            // The old adapter is destroyed before the factory call, so a failing factory leaves no
            // adapter behind.
            destroyMediaAdapter();
            mediaAdapter = mMediaAdapterProvider.getFactory(appData.versionInfo.PlayerSettings).getAdapter(mContext, videoUrl, DrmInitializerFactory.getInitializerByType(mContext, appData.appVersion, contentId, videoUrl, mSession, appData.deviceId), customHeaderParams, mBandwidthMeter);
            mMediaAdapter = mediaAdapter;

            L.l4(mMediaAdapter);

            L.d("Created player ", mMediaAdapter, " for url ", videoUrl.url);

        } catch (Exception ex) {
            L.e(ex);
        }
        // Each listener is a new instance stored in its field and then set on the adapter. This
        // makes every callback from earlier adapters fail its identity check.
        if ((mediaAdapter == mMediaAdapter) && (null != mediaAdapter)) {
            final MediaPlayerProxy.OnBufferingUpdateListener bufferingListener = createOnBufferingUpdateListener();
            mOnBufferingUpdateListener = bufferingListener;
            mediaAdapter.setOnBufferingUpdateListener(bufferingListener);

            final MediaPlayerProxy.OnStartPreparingListener startListener = createOnStartPreparingListener();
            mOnStartPreparingListener = startListener;
            mediaAdapter.setOnStartPreparingListener(startListener);

            final MediaPlayerProxy.OnPreparedListener preparedListener = createOnPreparedListener();
            mOnPreparedListener = preparedListener;
            mediaAdapter.setOnPreparedListener(preparedListener);

            final MediaPlayerProxy.OnCompletionListener completionListener = createOnCompletionListener();
            mOnCompletionListener = completionListener;
            mediaAdapter.setOnCompletionListener(completionListener);

            final MediaPlayerProxy.OnErrorListener errorListener = createOnErrorListener();
            mErrorListener = errorListener;
            mediaAdapter.setOnErrorListener(errorListener);

            final MediaPlayerProxy.OnEventErrorListener eventErrorListener = createOnEventErrorListener();
            mEventListener = eventErrorListener;
            mediaAdapter.setOnEventErrorListener(eventErrorListener);

            final MediaPlayerProxy.BufferingListener bufferingListener1 = createBufferingListener();
            mBufferingListener = bufferingListener1;
            mediaAdapter.setBufferingListener(bufferingListener1);

            final MediaPlayerProxy.PlaybackListener playbackListener = createPlaybackListener();
            mPlaybackListener = playbackListener;
            mediaAdapter.setPlaybackListener(playbackListener);

            final MediaPlayerProxy.SeekListener seekListener = createSeekListener();
            mSeekListener = seekListener;
            mediaAdapter.setSeekListener(seekListener);
            // Applies the last surface given to setSurface, so a surface set before play() is
            // still used.
            mediaAdapter.setSurfaceView(mSurface);
        } else if (mediaAdapter == null) {
            onErrorInner(null, 0, new PlayerError(PlayerError.TYPE_UNSUPPORTED_CONTENT));
        }
    }

    /** Слушатель начала подготовки текущего медиаадаптера. Событие обрабатывается в очереди контроллера. */
    @NonNull
    private MediaPlayerProxy.OnStartPreparingListener createOnStartPreparingListener() {
        // Runs on the controller thread. It restarts the video-wait timer for this adapter,
        // forwards the event and calls onLoadStarted. The load listener stays stored so that
        // onLoad can follow later.
        return new MediaPlayerProxy.OnStartPreparingListener() {
            @Override
            public void onStartPreparing(@NonNull final MediaPlayerProxy mp, final int token) {
                L.l3();
                enque(() -> {
                    if (this == mOnStartPreparingListener) {
                        startVideoWaitTimer();

                        final MediaPlayerProxy.OnStartPreparingListener listener = mProxyOnStartPreparingListener;
                        if (listener != null) {
                            listener.onStartPreparing(mp, token);
                        }

                        final OnLoadListener loadListener = mOnLoadListenerRef.get();
                        if (loadListener != null) {
                            loadListener.onLoadStarted();
                        }

                    }
                });
            }
        };
    }

    /** Слушатель окончания подготовки текущего медиаадаптера. */
    @NonNull
    private MediaPlayerProxy.OnPreparedListener createOnPreparedListener() {
        return new MediaPlayerProxy.OnPreparedListener() {
            @Override
            public void onPrepared(@NonNull final MediaPlayerProxy mp, final int token) {
                L.l3();
                // The timer stops once preparing ends. The stored start position becomes the
                // paused time, and the load listener is taken out and told that loading finished.
                enque(() -> {
                    if (this == mOnPreparedListener) {
                        stopVideoWaitTimer();

                        saveTimePaused(mPositionToSeekAfterPrepare);

                        final OnLoadListener loadListener = mOnLoadListenerRef.getAndSet(null);
                        if (loadListener != null) {
                            loadListener.onLoad();
                        }
                        // In PAUSED the adapter is left as it is. In PREPARING the state moves to
                        // PREPARED and playAfterPrepared starts playback. Any other state, such as
                        // PREPARED set earlier by onBufferingEnd, takes the default branch.
                        switch (mPlaybackState) {
                            case PAUSED:
                                break;
                            case PREPARING:
                                setState(PlaybackState.PREPARED);
                                playAfterPrepared();
                                break;
                            // Starts the adapter at the stored position, or from the beginning
                            // when that position is -1, without changing the state. If the adapter
                            // is gone, nothing starts.
                            default:
                                L.dTag("Back", "Start in IviMediaPlayer onPrepared seekTo: ", mPositionToSeekAfterPrepare);
                                final MediaAdapter prepared = mMediaAdapter;
                                if (prepared != null) {
                                    if (mPositionToSeekAfterPrepare >= 0) {
                                        prepared.start(mPositionToSeekAfterPrepare);
                                    } else {
                                        prepared.start();
                                    }
                                }
                                break;
                        }

                        final MediaPlayerProxy.OnPreparedListener listener = mProxyOnPreparedListener;
                        if (listener != null) {
                            listener.onPrepared(mp, token);
                        }
                    }
                });
            }
        };
    }

    /** Слушатель прогресса буферизации текущего медиаадаптера. */
    @NonNull
    private MediaPlayerProxy.OnBufferingUpdateListener createOnBufferingUpdateListener() {
        return new MediaPlayerProxy.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final int token, final int buffered, final PlaybackSessionController.SessionStage sessionStage, final boolean isPlaying) {
                L.l8(buffered, sessionStage, isPlaying);
                // Both receivers get the controller's own isPlaying(), not the isPlaying flag that
                // the adapter passed in.
                enque(() -> {
                    if (this == mOnBufferingUpdateListener) {
                        final MediaPlayerProxy.OnBufferingUpdateListener listener = mProxyOnBufferingUpdateListener;
                        if (listener != null) {
                            listener.onBufferingUpdate(token, buffered, sessionStage, isPlaying());
                        }
                        final MediaPlayerProxy.OnBufferingUpdateListener listenerForActivity = mOnBufferingUpdateListenerForActivity;
                        if (listenerForActivity != null) {
                            listenerForActivity.onBufferingUpdate(token, buffered, sessionStage, isPlaying());
                        }

                    }
                });
            }
        };
    }

    /** Слушатель завершения воспроизведения текущего медиаадаптера. */
    @NonNull
    private MediaPlayerProxy.OnCompletionListener createOnCompletionListener() {
        return new MediaPlayerProxy.OnCompletionListener() {
            @Override
            public void onCompletion(@NonNull final MediaPlayerProxy mp, final int token) {
                L.l3();
                // The state is assigned directly, so the state listener is not told about STOPPED
                // here. deInit then clears the stored URL, so a later resume() does not rebuild
                // the adapter. The token is saved after the proxy has been notified.
                enque(() -> {
                    if (this == mOnCompletionListener) {
                        mPlaybackState = PlaybackState.STOPPED;
                        deInit();
                        final MediaPlayerProxy.OnCompletionListener listener = mProxyOnCompletionListener;
                        if (listener != null) {
                            listener.onCompletion(mp, token);
                        }
                        mToken = token;
                    }
                });
            }
        };
    }

    /**
     * Returns false at once. The actual handling is queued and runs only if this listener still
     * belongs to the current adapter.
     */
    @NonNull
    private MediaPlayerProxy.OnErrorListener createOnErrorListener() {
        return new MediaPlayerProxy.OnErrorListener() {
            @Override
            public boolean onError(@Nullable final MediaPlayerProxy mp, final int token, @NonNull final PlayerError playerError) {
                L.l3(playerError);
                enque(() -> {
                    if (this == mErrorListener) {
                        onErrorInner(mp, token, playerError);
                    }
                });
                return false;
            }
        };
    }

    /**
     * The load listener is released first so that a waiting UI stops loading. The state then goes
     * to ERROR and, through resetMediaAdapter, to IDLE, so the state listener sees both changes
     * before the error proxy is called.
     */
    final void onErrorInner(@Nullable final MediaPlayerProxy mp, final int token, @NonNull final PlayerError playerError) {
        stopVideoWaitTimer();

        final OnLoadListener listener = mOnLoadListenerRef.getAndSet(null);
        if (listener != null) {
            listener.onLoad();
        }

        L.e("error ", playerError);
        setState(PlaybackState.ERROR);
        resetMediaAdapter();
        final MediaPlayerProxy.OnErrorListener proxyOnErrorListener = mProxyOnErrorListener;
        if (proxyOnErrorListener != null) {
            proxyOnErrorListener.onError(mp, token, playerError);
        }
    }

    /**
     * Not queued: it logs on the thread that raised the event, as long as this listener is current
     * and content data is stored.
     */
    @NonNull
    private MediaPlayerProxy.OnEventErrorListener createOnEventErrorListener() {
        return new MediaPlayerProxy.OnEventErrorListener() {
            @Override
            public void onEventError(@NonNull final PlayerError playerError, @Nullable Map<String, String> customParams, @Nullable String message) {
                if (this == mEventListener && mAppData != null) {
                    DeviceParametersLogger.logPlayerErrorToFabric(playerError, customParams, mAppData.appVersion,
                            mAppData.versionInfo.subsite_id, message);
                }
            }
        };
    }

    /** Слушатель начала и конца буферизации текущего медиаадаптера. */
    @NonNull
    private MediaPlayerProxy.BufferingListener createBufferingListener() {
        return new MediaPlayerProxy.BufferingListener() {
            @Override
            public void onBufferingStart(@NonNull final MediaPlayerProxy mp, final int token) {
                L.l3();
                enque(() -> {
                    if (this == mBufferingListener) {
                        final MediaPlayerProxy.BufferingListener listener = mProxyBufferingListener;
                        if (listener != null) {
                            listener.onBufferingStart(mp, token);
                        }
                    }
                });
            }

            @Override
            public void onBufferingEnd(@NonNull final MediaPlayerProxy mp, final int token) {
                // The end of buffering while PREPARING counts as prepared. A later onPrepared then
                // finds PREPARED and starts the adapter through its default branch rather than
                // through playAfterPrepared.
                L.l3();
                enque(() -> {
                    if (this == mBufferingListener) {
                        if (mPlaybackState == PlaybackState.PREPARING) {
                            setState(PlaybackState.PREPARED);
                        }

                        final MediaPlayerProxy.BufferingListener listener = mProxyBufferingListener;
                        if (listener != null) {
                            listener.onBufferingEnd(mp, token);
                        }

                    }
                });
            }
        };
    }

    /** Слушатель событий воспроизведения текущего медиаадаптера. */
    @NonNull
    private MediaPlayerProxy.PlaybackListener createPlaybackListener() {
        return new MediaPlayerProxy.PlaybackListener() {
            @Override
            public void onPlay(@NonNull final MediaPlayerProxy mp, final int token, final int id, final int duration) {
                L.l3(id);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        setState(PlaybackState.STARTED);
                        final MediaPlayerProxy.PlaybackListener listener = mProxyPlaybackListener;
                        if (listener != null) {
                            listener.onPlay(mp, token, id, duration);
                        }
                    }
                });
            }

            // Only a remote adapter changes the state here. A local pause already set PAUSED in
            // pause(), before the adapter reported it.
            @Override
            public void onPause(@NonNull final MediaPlayerProxy mp, final int token, final int position) {
                L.l3(position);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        if (isRemote()) {
                            setState(PlaybackState.PAUSED);
                        }
                        final MediaPlayerProxy.PlaybackListener listener = mProxyPlaybackListener;
                        if (listener != null) {
                            listener.onPause(mp, token, position);
                        }
                    }
                });
            }

            @Override
            public void onResume(@NonNull final MediaPlayerProxy mp, final int token, final int position) {
                L.l3(position);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        setState(PlaybackState.STARTED);
                        final MediaPlayerProxy.PlaybackListener proxy = mProxyPlaybackListener;
                        if (proxy != null) {
                            proxy.onResume(mp, token, position);
                        }
                    }
                });
            }

            // Sets STOPPED and reports it, unlike completion. The proxy is checked twice so that
            // it is skipped if it was replaced between the read and the call.
            @Override
            public void onStop(@NonNull final MediaPlayerProxy mp, final int token, final int position, final boolean isCompletion) {
                L.l3(position, isCompletion);
                enque(() -> {
                    if (this == mPlaybackListener) {
                        setState(PlaybackState.STOPPED);
                        final MediaPlayerProxy.PlaybackListener proxy = mProxyPlaybackListener;
                        if (proxy != null) {
                            if (proxy == mProxyPlaybackListener) {
                                proxy.onStop(mp, token, position, isCompletion);
                            }
                        }
                    }
                });
            }

        };
    }

    /** Слушатель перемотки текущего медиаадаптера. */
    @NonNull
    private MediaPlayerProxy.SeekListener createSeekListener() {
        // Seek events are only forwarded. The stored positions were already updated in seekToMsec.
        return new MediaPlayerProxy.SeekListener() {
            @Override
            public void onSeekStart(@NonNull final MediaPlayerProxy mp, final int token, final int id) {
                L.l3(id);
                enque(() -> {
                    if (this == mSeekListener) {
                        final MediaPlayerProxy.SeekListener proxy = mProxySeekListener;
                        if (proxy != null) {
                            if (proxy == mProxySeekListener) {
                                proxy.onSeekStart(mp, token, id);
                            }
                        }
                    }

                });
            }

            @Override
            public void onSeekComplete(@NonNull final MediaPlayerProxy mp, final int token, final int id) {
                L.l3(id);
                enque(() -> {
                    if (this == mSeekListener) {
                        final MediaPlayerProxy.SeekListener proxy = mProxySeekListener;
                        if (proxy != null) {
                            if (proxy == mProxySeekListener) {
                                proxy.onSeekComplete(mp, token, id);
                            }
                        }
                    }

                });
            }
        };
    }

    /** Запускает таймер ожидания видео для текущего медиаадаптера. */
    final void startVideoWaitTimer() {
        // A new listener instance is created for each timer, so ticks from an earlier timer fail
        // the identity check. No timer is started when there is no adapter.
        L.l3();
        stopVideoWaitTimer();
        mVideoWaitTimer = null;
        final MediaAdapter mediaAdapter = mMediaAdapter;
        if (null != mediaAdapter) {
            mOnVideoWaitListener = createOnVideoWaitListener();
            final VideoWaitTimer videoWaitTimer = new VideoWaitTimer(mediaAdapter, mOnVideoWaitListener);
            videoWaitTimer.startVideoWaitTimer();
            mVideoWaitTimer = videoWaitTimer;
        }
    }

    @NonNull
    private VideoWaitTimer.OnVideoWaitListener createOnVideoWaitListener() {
        // A tick while mTimeout is 0 first sets it to the default. On wideband, for example, the
        // value becomes 20, and the timeout error fires only on the tick that reports exactly 20.
        return new VideoWaitTimer.OnVideoWaitListener() {
            @Override
            public void onVideoWait(final int timeWating, final MediaPlayerProxy mp) {
                L.l3(timeWating);
                enque(() -> {
                    if (this == mOnVideoWaitListener) {
                        mTimeout = mTimeout == 0 ? getDefaultTimeout() : mTimeout;
                        // The comparison is exact, so only a tick equal to the timeout raises the
                        // error. The tick is still forwarded to the proxy afterwards.
                        if (timeWating == mTimeout) {
                            L.d("Waiting for video ", timeWating, " seconds");
                            onErrorInner(mp, 0, PlayerError.TIMEOUT);
                        }
                        final VideoWaitTimer.OnVideoWaitListener listener = mProxyOnVideoWaitListener;
                        if (listener != null) {
                            listener.onVideoWait(timeWating, mp);
                        }

                    }
                });
            }
        };
    }

    /**
     * Clearing the listener makes any wait tick that is already queued fail its identity check,
     * even if the timer had fired just before being stopped.
     */
    final void stopVideoWaitTimer() {
        L.l3();
        final VideoWaitTimer videoWaitTimer = mVideoWaitTimer;
        if (null != videoWaitTimer) {
            videoWaitTimer.stopVideoWaitTimer();
        }
        mOnVideoWaitListener = null;
    }

    /**
     * The surface is stored so that adapters created later receive it in createMediaAdapter, and
     * it is applied at once to the current adapter.
     */
    public void setSurface(final SurfaceView surface) {
        L.l3(surface);
        mSurface = surface;
        final MediaAdapter adapter = mMediaAdapter;
        if (null != adapter) {
            adapter.setSurfaceView(surface);
        }
    }

    /**
     * Clears the stored content and sets both stored positions to 0. Called on completion, so a
     * later play() must supply everything again.
     */
    public void deInit() {
        L.l3();
        mSession = null;
        mContentId = 0;
        mMediaFile = null;
        mVideoUrl = null;

        mTitle = null;
        mIsAdv = false;
        mDuration = 0;

        mPositionToSeekAfterPrepare = 0;
        saveTimePaused(0);

        mAppData = null;

        mPosterUrl = null;
        mPosterBigUrl = null;
    }

    /**
     * Asks the current adapter when there is one. Without an adapter it reports whether the cast
     * controller has a connected device.
     */
    @Override
    public boolean isRemote() {
        final MediaAdapter mediaAdapter = mMediaAdapter;
        return mediaAdapter != null ? mediaAdapter.isRemote() : RemoteDeviceController.INSTANCE.hasConnectedDevice();
    }

    public void setReloadVideoHandler(ReloadVideoHandler reloadVideoHandler) {
        L.l3(reloadVideoHandler);
        mReloadVideoHandler = reloadVideoHandler;
    }

    public interface ReloadVideoHandler {
        void handleReleadVideo();
    }

    /**
     * Returns false when there is no adapter, because instanceof is false for null.
     */
    public boolean isNativeMediaPlayer() {
        return mMediaAdapter instanceof MediaPlayerAdapter;
    }
}
