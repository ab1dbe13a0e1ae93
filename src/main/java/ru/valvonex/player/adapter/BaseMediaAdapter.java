/*
 * Adapts a concrete media player to the MediaAdapter interface and runs the state-changing public
 * requests on a handler thread that each adapter owns. The public calls (init, start, seekTo,
 * pause, stop, destroy) only enqueue work. init stores the content, then runs initInner,
 * initPlayer, the optional DRM setup and prepare. Subclasses report player callbacks through the
 * process* methods, which become listener notifications posted to the same thread. Start and seek
 * requests made before preparation are kept as a pending flag and position, which
 * afterPrepareInner applies. mLock guards the prepared, starting and buffering state that done
 * resets.
 */
package ru.valvonex.player.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.util.HashMap;
import java.util.Map;

import ru.valvonex.logging.L;
import ru.valvonex.models.files.MediaFile;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.player.adapter.adaptermodel.PlayerContentData;
import ru.valvonex.player.adapter.drm.DrmInitializer;
import ru.valvonex.player.adapter.drm.DrmInitializerTask;
import ru.valvonex.player.error.ExceptionPlayerError;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.MediaUtils;

public abstract class BaseMediaAdapter implements MediaAdapter, Handler.Callback {
    private final Context mContext;

    /**
     * Monitor shared by state transitions and notifications. Java monitors are reentrant, so done
     * can be called while it is already held, as startPrepare does.
     */
    protected final Object mLock = new Object();

    /**
     * Set while a player is being initialized and prepared. It is cleared by processPrepared, by
     * done, or when initPlayer fails.
     */
    protected volatile boolean mIsStarting = false;
    protected volatile boolean mIsBuffering = false;
    /**
     * True only from processPrepared until the next done. The getters and playback commands touch
     * the player only while it is set.
     */
    protected volatile boolean mIsPrepared = false;

    protected volatile int mVideoWidth = 0;
    protected volatile int mVideoHeight = 0;
    /**
     * -1 means the duration is unknown; done restores this value.
     */
    protected volatile int mDuration = -1;

    /**
     * Listener references are volatile because setters may run on any thread while delivery
     * happens on the handler thread.
     */
    private volatile MediaPlayerProxy.OnStartPreparingListener mOnStartPreparingListener = null;
    private volatile MediaPlayerProxy.OnPreparedListener mOnPreparedListener = null;
    private volatile MediaPlayerProxy.OnBufferingUpdateListener mOnBufferingUpdateListener = null;
    private volatile MediaPlayerProxy.OnCompletionListener mOnCompletionListener = null;
    private volatile MediaPlayerProxy.OnErrorListener mOnErrorListener = null;
    private volatile MediaPlayerProxy.OnEventErrorListener mOnEventErrorListener = null;

    private volatile MediaPlayerProxy.BufferingListener mBufferingListener = null;
    private volatile MediaPlayerProxy.PlaybackListener mPlaybackListener = null;
    private volatile MediaPlayerProxy.SeekListener mSeekListener = null;

    /**
     * Token of the current content, copied on init and passed with every listener event so
     * receivers can tell which content an event belongs to. uninit sets it back to 0.
     */
    private volatile int mToken = 0;
    private volatile int mContentId = 0;
    private volatile MediaFile mMediaFile = null;
    private volatile VideoUrl mVideoUrl = null;
    /**
     * Set when start is requested before preparation; afterPrepareInner consumes it.
     */
    private volatile boolean mNeedToStartAfterPrepare = false;
    /**
     * Milliseconds to seek to once prepared, or -1 for none. getCurrentPosition also returns it
     * before preparation.
     */
    private volatile int mPositionToSeekAfterPrepare = -1;

    /**
     * Last buffering percent delivered. It is -1 after done, so the first update for new content
     * is always delivered.
     */
    private volatile int mBufferingPercent = -1;

    protected String mPosterUrl;
    protected String mPosterBigUrl;
    protected String mTitle;

    private HandlerThread mHandlerThread;
    private Looper mHtLooper;
    protected volatile Handler mMessageHandler;

    public BaseMediaAdapter(Context context) {
        super();

        L.l4();

        mContext = context;

        // Each adapter gets its own thread; toString in the name tells several adapters apart.
        mHandlerThread = new HandlerThread("player_" + toString());
        mHandlerThread.start();
        mHtLooper = mHandlerThread.getLooper();
        // Messages are dispatched on the new thread's looper, with this adapter as the callback.
        mMessageHandler = new Handler(mHtLooper, this);
    }

    /**
     * Runs the task inline when already on the handler thread, which keeps events raised there in
     * order with their caller; otherwise it posts the task. After destroyInner clears the handler
     * or thread, new tasks are dropped. Posted tasks recheck isDestroyed before running.
     */
    protected void enque(final Runnable runnable) {
        Handler handler = mMessageHandler;
        HandlerThread ht = mHandlerThread;
        if ((handler != null) && (ht != null)) {
            if (Thread.currentThread().getId() == ht.getThreadId()) {
                runnable.run();
            } else {
                handler.post(() -> {
                    if (!isDestroyed()) {
                        runnable.run();
                    }
                });
            }
        }
    }

    /**
     * Plain messages are not consumed here; posted Runnables bypass this callback entirely.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * A clean stop: a playing player is reported stopped and then stopped, before doneInner runs.
     */
    final void finish() {
        L.l5();
        done(false);
    }

    /**
     * Listener and token are read on the calling thread. The posted task delivers only if the same
     * listener is still registered, so an event queued before the listener was replaced or cleared
     * is dropped; the other notify methods follow this pattern.
     */
    private void notifyStartPreparing() {
        final MediaPlayerProxy.OnStartPreparingListener listener = mOnStartPreparingListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mOnStartPreparingListener) {
                    listener.onStartPreparing(BaseMediaAdapter.this, token);
                }
            });
        }
    }

    private void notifyPrepared() {
        final MediaPlayerProxy.OnPreparedListener listener = mOnPreparedListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mOnPreparedListener) {
                    listener.onPrepared(BaseMediaAdapter.this, token);
                }
            });
        }
    }

    private void notifyBufferingUpdate(final int percent) {
        final MediaPlayerProxy.OnBufferingUpdateListener listener = mOnBufferingUpdateListener;
        L.l8(listener, percent);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mOnBufferingUpdateListener) {
                    // isPlaying is read when the task runs on the handler thread, not when the
                    // percent was captured.
                    listener.onBufferingUpdate(token, percent, null, isPlaying());
                }
            });
        }
    }

    private void notifyCompletion() {
        final MediaPlayerProxy.OnCompletionListener listener = mOnCompletionListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mOnCompletionListener) {
                    listener.onCompletion(BaseMediaAdapter.this, token);
                }
            });
        }
    }

    /**
     * The event-error listener is told first, with a null url. Returns true when an error listener
     * was registered at call time, even if it is replaced before the posted task runs.
     */
    protected boolean notifyError(final PlayerError error, final Map<String, String> customParams) {
        boolean result = false;

        final MediaPlayerProxy.OnErrorListener listener = mOnErrorListener;

        eventError(error, customParams, null);

        L.l5(listener, error);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mOnErrorListener) {
                    listener.onError(BaseMediaAdapter.this, token, error);
                }
            });
            result = true;
        }

        return result;
    }

    protected void eventError(PlayerError error, Map<String, String> customParams, String url) {
        final MediaPlayerProxy.OnEventErrorListener listener = mOnEventErrorListener;
        if (listener != null) {
            enque(() -> {
                if (listener == mOnEventErrorListener) {
                    listener.onEventError(error, customParams, url);
                }
            });
        }
    }

    private void notifyBufferingStart() {
        final MediaPlayerProxy.BufferingListener listener = mBufferingListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mBufferingListener) {
                    listener.onBufferingStart(BaseMediaAdapter.this, token);
                }
            });
        }
    }

    private void notifyBufferingEnd() {
        final MediaPlayerProxy.BufferingListener listener = mBufferingListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mBufferingListener) {
                    listener.onBufferingEnd(BaseMediaAdapter.this, token);
                }
            });
        }
    }

    private void notifyPlay(int startPosition) {
        final MediaPlayerProxy.PlaybackListener listener = mPlaybackListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            // A negative startPosition means no explicit start, so the current position is
            // reported. Position and duration are read before posting.
            final int position = (startPosition >= 0) ? startPosition : getCurrentPosition();
            final int duration = getDuration();
            enque(() -> {
                if (listener == mPlaybackListener) {
                    listener.onPlay(BaseMediaAdapter.this, token, position, duration);
                }
            });
        }
    }

    private void notifyPause() {
        final MediaPlayerProxy.PlaybackListener listener = mPlaybackListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            final int position = getCurrentPosition();
            enque(() -> {
                if (listener == mPlaybackListener) {
                    listener.onPause(BaseMediaAdapter.this, token, position);
                }
            });
        }
    }

    private void notifyResume() {
        final MediaPlayerProxy.PlaybackListener listener = mPlaybackListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            final int position = getCurrentPosition();
            enque(() -> {
                if (listener == mPlaybackListener) {
                    listener.onResume(BaseMediaAdapter.this, token, position);
                }
            });
        }
    }

    /**
     * byCompletion tells the listener whether playback reached the end or was stopped on request.
     */
    private void notifyStop(final int position, final boolean byCompletion) {
        final MediaPlayerProxy.PlaybackListener listener = mPlaybackListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mPlaybackListener) {
                    listener.onStop(BaseMediaAdapter.this, token, position, byCompletion);
                }
            });
        }
    }

    private void notifySeekStart(int seekPosition) {
        final MediaPlayerProxy.SeekListener listener = mSeekListener;
        L.l5(listener, seekPosition);
        if (listener != null) {
            final int token = mToken;
            enque(() -> {
                if (listener == mSeekListener) {
                    listener.onSeekStart(BaseMediaAdapter.this, token, seekPosition);
                }
            });
        }
    }

    private void notifySeekComplete() {
        final MediaPlayerProxy.SeekListener listener = mSeekListener;
        L.l5(listener);
        if (listener != null) {
            final int token = mToken;
            final int position = getCurrentPosition();
            enque(() -> {
                if (listener == mSeekListener) {
                    listener.onSeekComplete(BaseMediaAdapter.this, token, position);
                }
            });
        }
    }

    /**
     * Setters only swap the reference; events already posted for the previous listener are dropped
     * by the identity check in the notify methods.
     */
    @Override
    public void setOnStartPreparingListener(MediaPlayerProxy.OnStartPreparingListener listener) {
        L.l4(listener);
        mOnStartPreparingListener = listener;
    }

    @Override
    public void setOnPreparedListener(MediaPlayerProxy.OnPreparedListener listener) {
        L.l4(listener);
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(MediaPlayerProxy.OnBufferingUpdateListener listener) {
        L.l4(listener);
        mOnBufferingUpdateListener = listener;
    }

    @Override
    public void setOnCompletionListener(MediaPlayerProxy.OnCompletionListener listener) {
        L.l4(listener);
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(MediaPlayerProxy.OnErrorListener listener) {
        L.l4(listener);
        mOnErrorListener = listener;
    }

    @Override
    public void setOnEventErrorListener(MediaPlayerProxy.OnEventErrorListener listener) {
        L.l4(listener);
        mOnEventErrorListener = listener;
    }

    @Override
    public void setBufferingListener(MediaPlayerProxy.BufferingListener listener) {
        L.l4(listener);
        mBufferingListener = listener;
    }

    @Override
    public void setPlaybackListener(MediaPlayerProxy.PlaybackListener listener) {
        L.l4(listener);
        mPlaybackListener = listener;
    }

    @Override
    public void setSeekListener(MediaPlayerProxy.SeekListener listener) {
        L.l4(listener);
        mSeekListener = listener;
    }

    /**
     * from becomes the pending seek position that prepare receives.
     */
    @Override
    public void init(final PlayerContentData contentData, final int from) {
        L.l4(contentData);
        enque(() -> onInitMessage(contentData, from));
    }

    private void onInitMessage(final PlayerContentData contentData, final int from) {
        L.l4(contentData);

        // The token is stored before any preparation, so events raised while preparing carry the
        // new content's token.
        mToken = contentData.Token;
        mContentId = contentData.ContentId;
        mMediaFile = contentData.MFile;
        mVideoUrl = contentData.VUrl;
        mPosterUrl = contentData.PosterUrl;
        mPosterBigUrl = contentData.PosterBigUrl;
        mTitle = contentData.Title;
        mPositionToSeekAfterPrepare = from;

        // A destroyed adapter, an empty url or a failed initInner clears the content and resets
        // state with done(true), so no stop is reported.
        if (isDestroyed() || !startInit()) {
            uninit();
        }
    }

    @Override
    public void stop() {
        L.l4();
        // The stop runs on the handler thread after any requests queued before it.
        enque(this::finish);
    }

    @Override
    public void destroy() {
        L.l4();
        enque(this::destroyInner);
    }

    /**
     * Destruction is detected only by the cleared handler reference.
     */
    protected boolean isDestroyed() {
        return mMessageHandler == null;
    }

    /**
     * Quitting the looper discards tasks still queued, so work posted before destruction does not
     * run. Clearing the listeners afterwards means late notify calls find none to deliver to.
     */
    protected void destroyInner() {
        L.l4();

        HandlerThread thread = mHandlerThread;
        mHandlerThread = null;
        if (thread != null) {
            thread.quit();
        }
        Looper looper = mHtLooper;
        mHtLooper = null;
        if (looper != null) {
            looper.quit();
        }

        mMessageHandler = null;

        mOnStartPreparingListener = null;
        mOnPreparedListener = null;
        mOnBufferingUpdateListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnEventErrorListener = null;
        mBufferingListener = null;
        mPlaybackListener = null;
        mSeekListener = null;
    }

    /**
     * Subclass hooks. The public methods here check the released and prepared state before calling
     * the *Inner ones.
     */
    protected abstract boolean isReleased();

    protected abstract void doneInner();

    protected abstract String getTag();

    protected abstract boolean initInner(Context context);

    protected abstract boolean initPlayer(Context context);

    protected abstract DrmInitializer getDrmInitializer(Context context);

    /**
     * Returns a PlayerError for reported failures. prepareInner handles both an error and a thrown
     * exception by notifying the error listeners and calling done(true).
     */
    protected abstract PlayerError prepare(Context context, int from) throws Exception;

    protected abstract boolean isPlayingInner();

    protected abstract int getCurrentPositionInner();

    protected abstract void startInner();

    protected abstract void startInner(int from);

    protected abstract void pauseInner();

    protected abstract void stopInner();

    protected abstract boolean seekToInner(int msec);

    protected final int getToken() {
        return mToken;
    }

    protected final int getContentId() {
        return mContentId;
    }

    protected final MediaFile getMediaFile() {
        return mMediaFile;
    }

    protected final VideoUrl getVideoUrl() {
        return mVideoUrl;
    }

    /**
     * Called from processPrepared while mLock is held.
     */
    protected abstract void afterPrepare();

    /**
     * dirtyStop true skips the stop notification and stopInner; it is used to reset before a new
     * prepare and after failures. doneInner runs in either case.
     */
    protected void done(boolean dirtyStop) {
        L.l4();

        synchronized (mLock) {
            mIsStarting = false;
            mIsPrepared = false;
            mIsBuffering = false;
            mBufferingPercent = -1;

            mVideoWidth = 0;
            mVideoHeight = 0;
            mDuration = -1;

            if (!dirtyStop && !isReleased()) {
                if (isPlayingInner()) {
                    // The position is read before stopInner so onStop reports where playback
                    // actually stopped.
                    final int position = getCurrentPositionInner();
                    processStop(position);
                    stopInner();
                }
            }

            doneInner();
        }
    }

    /**
     * Clears content identity, including the token, so any later event carries 0.
     */
    private void uninit() {
        L.l4();

        mToken = 0;
        mContentId = 0;
        mMediaFile = null;
        mVideoUrl = null;
        mPosterUrl = null;
        mPosterBigUrl = null;
        mTitle = null;

        uninitInner();

        done(true);
    }

    protected void uninitInner() {
    }

    /**
     * Returns false only for a missing or empty url or a failed initInner. A later failure in
     * initPlayer still counts as success here.
     */
    private boolean startInit() {
        boolean result = false;

        final VideoUrl videoUrl = mVideoUrl;
        L.l4(videoUrl);

        if ((videoUrl != null) && !TextUtils.isEmpty(videoUrl.url)) {
            Assert.assertNotNull(mMessageHandler);
            if (initInner(mContext)) {
                result = startPrepare(mContext);
            }
        }

        return result;
    }

    private boolean startPrepare(Context context) {
        boolean result = false;

        final VideoUrl videoUrl = mVideoUrl;
        L.l4(videoUrl);

        if ((videoUrl != null) && !TextUtils.isEmpty(videoUrl.url)) {
            result = true;

            // Drops a start requested earlier, so new content starts only on a start call made
            // after this init.
            resetNeedToStartAfterPrepare();

            MediaUtils.pauseExternalMusic(context);

            synchronized (mLock) {
                // Resets the prepared, buffering and size state of any previous content without
                // reporting a stop.
                done(true);
                mIsStarting = true;

                Assert.assertNotNull(mMessageHandler);

                if (initPlayer(context)) {
                    Assert.assertTrue(!isReleased());
                    afterInitPlayer(context);
                    prepareInner(context);
                } else {
                    mIsStarting = false;
                }
            }
        }

        return result;
    }

    protected void afterInitPlayer(Context context) {
    }

    /**
     * Every failing branch ends with done(true). isReleased is checked again inside mLock after
     * the DRM step, so a release between the checks is still caught.
     */
    private void prepareInner(Context context) {
        final VideoUrl videoUrl = mVideoUrl;
        L.l4(videoUrl);

        if ((videoUrl != null) && !TextUtils.isEmpty(videoUrl.url)) {
            if (!isReleased()) {
                final DrmInitializer drmInitializer = getDrmInitializer(context);
                PlayerError err = null;
                if (drmInitializer != null) {
                    // DRM is set up for the url before prepare; a returned error aborts
                    // preparation.
                    err = DrmInitializerTask.initDrm(videoUrl.url, drmInitializer);
                }
                if (err != null) {
                    processPlayerError(err, createErrorEventCustomParams());
                    done(true);
                } else if (!isReleased()) {
                    synchronized (mLock) {
                        if (!isReleased()) {
                            processStartPreparing();
                            try {
                                // Preparation only begins here; mIsPrepared becomes true only when
                                // processPrepared runs.
                                err = prepare(context, mPositionToSeekAfterPrepare);
                            } catch (Exception e) {
                                processPlayerException(e, createErrorEventCustomParams());
                                done(true);
                                return;
                            }
                            if (err != null) {
                                processPlayerError(err, createErrorEventCustomParams());
                                done(true);
                            }
                        } else {
                            done(true);
                        }
                    }
                } else {
                    done(true);
                }
            } else {
                done(true);
            }
        }
    }

    /**
     * Subclasses call the process* methods from player callbacks. Each notifies under mLock and
     * logs afterwards.
     */
    protected void processStartPreparing() {
        Log.v(getTag(), "onStartPreparing");

        synchronized (mLock) {
            notifyStartPreparing();
        }
    }

    /**
     * The notification is queued before the flags change. Off the handler thread it runs later,
     * after they are set. On the handler thread enque runs it inline, so the listener then still
     * sees mIsPrepared false.
     */
    protected void processPrepared() {
        synchronized (mLock) {
            notifyPrepared();
            mIsStarting = false;
            mIsPrepared = true;

            afterPrepare();
        }

        Log.v(getTag(), "onPrepared");
    }

    /**
     * Double-checked: the unlocked comparison skips repeats cheaply, and the locked one stops two
     * threads delivering the same percent. Example: updates 10, 10, 25 deliver 10 and 25 only.
     */
    protected void processBufferingUpdate(final int percent) {
        if (mBufferingPercent != percent) {
            boolean isOk = false;
            synchronized (mLock) {
                if (mBufferingPercent != percent) {
                    isOk = true;
                    mBufferingPercent = percent;

                    notifyBufferingUpdate(percent);
                }
            }

            if (isOk) {
                Log.v(getTag(), "onBufferingUpdate - buffer %: " + percent);
            }
        }
    }

    protected void processBufferingStart() {
        synchronized (mLock) {
            notifyBufferingStart();
        }

        Log.v(getTag(), "onBufferingStart");
    }

    protected void processBufferingEnd() {
        synchronized (mLock) {
            notifyBufferingEnd();
        }

        Log.v(getTag(), "onBufferingEnd");
    }

    protected void processPlay(int from) {
        synchronized (mLock) {
            notifyPlay(from);
        }

        Log.v(getTag(), "onPlay - startPosition msec: " + from);
    }

    protected void processResume() {
        synchronized (mLock) {
            notifyResume();
        }

        Log.v(getTag(), "onResume");
    }

    protected void processPause() {
        synchronized (mLock) {
            notifyPause();
        }

        Log.v(getTag(), "onPause");
    }

    protected void processSeekStart(int msec) {
        synchronized (mLock) {
            notifySeekStart(msec);
        }

        Log.v(getTag(), "onSeekStart - seekPosition msec: " + msec);
    }

    protected void processSeekComplete() {
        synchronized (mLock) {
            notifySeekComplete();
        }

        Log.v(getTag(), "onSeekComplete");
    }

    protected void processStop(int position) {
        synchronized (mLock) {
            notifyStop(position, false);
        }

        Log.v(getTag(), "onStop - position msec: " + position);
    }

    /**
     * A negative position falls back to the duration. For example, -1 with a duration of 120000
     * reports onStop at 120000 with byCompletion true, then onCompletion.
     */
    protected void processCompletion(int position) {
        synchronized (mLock) {
            notifyStop((position >= 0) ? position : getDurationInner(), true);
            notifyCompletion();
        }

        Log.v(getTag(), "onCompletion - position msec: " + position);
    }

    /**
     * Uses the player's raw position, not the corrected one from getCurrentPosition.
     */
    protected void processCompletion() {
        synchronized (mLock) {
            processCompletion(getCurrentPositionInner());
        }
    }

    protected boolean getNeedToStartAfterPrepare() {
        return mNeedToStartAfterPrepare;
    }

    protected void setNeedToStartAfterPrepare(boolean src) {
        L.l4(src);
        mNeedToStartAfterPrepare = src;
    }

    protected final void resetNeedToStartAfterPrepare() {
        L.l4();
        setNeedToStartAfterPrepare(false);
    }

    protected int getPositionToSeekAfterPrepare() {
        L.l4(mPositionToSeekAfterPrepare);
        return mPositionToSeekAfterPrepare;
    }

    protected void setPositionToSeekAfterPrepare(int src) {
        L.l4(src);
        mPositionToSeekAfterPrepare = src;
    }

    protected final void resetPositionToSeekAfterPrepare() {
        setPositionToSeekAfterPrepare(-1);
    }

    /**
     * started tells whether the player is already playing, so startInner is not called twice.
     * Pending values are read and cleared before acting, so each request is applied once.
     */
    protected void afterPrepareInner(boolean started) {
        L.l4(started);

        final int from = getPositionToSeekAfterPrepare();
        final boolean needToStart = getNeedToStartAfterPrepare();

        resetNeedToStartAfterPrepare();
        resetPositionToSeekAfterPrepare();

        // onSeekStart is sent only when playback will not start, because the play event that
        // follows carries the same position. Example: a pending seek of 30000 with a pending start
        // gives onPlay at 30000 and no onSeekStart.
        if (from >= 0) {
            if (seekToInner(from)) {
                if (!needToStart) {
                    processSeekStart(from);
                }
            }
        }

        if (needToStart) {
            if (!started) {
                startInner();
            }
            // With no pending seek, from is -1 and notifyPlay reports the current position
            // instead.
            processPlay(from);
        }
    }

    /**
     * Returns 0 until prepared or after release; getVideoHeight follows the same rule.
     */
    @Override
    public int getVideoWidth() {
        int result = 0;

        synchronized (mLock) {
            if (!isReleased()) {
                if (mIsPrepared) {
                    result = getVideoWidthInner();
                }
            }
        }

        return result;
    }

    protected int getVideoWidthInner() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        int result = 0;

        synchronized (mLock) {
            if (!isReleased()) {
                if (mIsPrepared) {
                    result = getVideoHeightInner();
                }
            }
        }

        return result;
    }

    protected int getVideoHeightInner() {
        return mVideoHeight;
    }

    /**
     * Returns -1 when not prepared or released; unlike the size getters it does not take mLock.
     */
    @Override
    public int getDuration() {
        int result = -1;

        if (!isReleased()) {
            if (mIsPrepared) {
                result = getDurationInner();
            }
        }

        return result;
    }

    protected int getDurationInner() {
        return mDuration;
    }

    protected void processPlayerError(PlayerError err, Map<String, String> customParams) {
        L.l4(err);

        final String errorMessage = "Unable to play content \"" + getVideoUrl() + "\" with error \"" + err + "\"";
        Log.e(getTag(), errorMessage);

        notifyError(err, customParams);
    }

    /**
     * A snapshot of adapter state for error reports; null fields become the string "null". The
     * result is a mutable HashMap, which processPlayerException relies on.
     */
    @NonNull
    protected Map<String, String> createErrorEventCustomParams() {
        final Map<String, String> result = new HashMap<>();
        result.put("mVideoWidth", String.valueOf(mVideoWidth));
        result.put("mVideoHeight", String.valueOf(mVideoHeight));
        result.put("mContentId", String.valueOf(mContentId));
        result.put("mMediaFile", String.valueOf(mMediaFile));
        result.put("mVideoUrl", String.valueOf(mVideoUrl));
        result.put("player", String.valueOf(this));
        return result;
    }

    protected void processPlayerException(Throwable exception, Map<String, String> customParams) {
        L.l4(exception);

        final String errorMessage = "Unable to play content \"" + getVideoUrl() + "\"";
        Log.e(getTag(), errorMessage, exception);

        // Writes into the caller's map, so the map passed in must accept puts.
        customParams.put("exception", String.valueOf(exception));
        try {
            // A failure in crash logging is swallowed so the error listener is still notified.
            Crashlytics.log(L.getStackTrace(exception));
        } catch (Throwable e) {
            // eat it
        }
        notifyError(ExceptionPlayerError.get(exception), customParams);
    }

    // Positions reported by the player that are known to be wrong; the pending seek position is used instead
    private static final int[] WORKAROUND_WRONG_POSITIONS = {
            3060,
            3140,
            3160,
            3180,
    };

    /**
     * Exact-match linear scan over the known bad values.
     */
    private static boolean isPositionWrong(final int position) {
        boolean result = false;

        for (int i = 0; i < WORKAROUND_WRONG_POSITIONS.length; i++) {
            if (WORKAROUND_WRONG_POSITIONS[i] == position) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Before preparation or after release, returns the pending seek position, which is -1 when
     * none is set. Example: if the player reports 3140 while a seek to 60000 is pending, 60000 is
     * returned; with nothing pending, -1.
     */
    @Override
    public int getCurrentPosition() {
        int result = 0;

        final boolean isOk = !isReleased() && mIsPrepared;
        if (isOk) {
            final int currentPositionInner = getCurrentPositionInner();
            L.l8(isOk, currentPositionInner);
            if (isPositionWrong(currentPositionInner)) {
                result = getPositionToSeekAfterPrepare();
                L.l4("wrong player position", currentPositionInner, result);
            } else {
                result = currentPositionInner;
            }
        } else {
            result = getPositionToSeekAfterPrepare();
            L.l4(isOk, result);
        }

        return result;
    }

    /**
     * Takes mLock so the prepared check and the player query see consistent state.
     */
    protected boolean isPlaying() {
        boolean result = false;

        synchronized (mLock) {
            if (!isReleased() && mIsPrepared) {
                result = isPlayingInner();
            }
        }

        return result;
    }

    /**
     * When not yet prepared, the request is remembered and later applied by afterPrepareInner. No
     * play event is sent from here.
     */
    @Override
    public void start() {
        L.l4();
        enque(() -> {
            synchronized (mLock) {
                if (!isReleased() && mIsPrepared) {
                    resetNeedToStartAfterPrepare();

                    if (!isPlayingInner()) {
                        startInner();
                    }
                } else {
                    setNeedToStartAfterPrepare(true);
                }
            }
        });
    }

    /**
     * Negative values fail the assertion and are clamped to 0 inside the task. When already
     * playing the request becomes a seek; otherwise playback starts at msec. Before preparation
     * both a start and the seek position are queued.
     */
    @Override
    public final void start(final int msec) {
        L.l4(msec);
        Assert.assertFalse("negative seek " + msec, msec < 0);
        enque(() -> {
            final int normalizedMsec = (msec < 0) ? 0 : msec;

            if (!isReleased() && mIsPrepared) {
                resetNeedToStartAfterPrepare();
                resetPositionToSeekAfterPrepare();

                if (!isPlayingInner()) {
                    startInner(normalizedMsec);
                } else {
                    seekToInner(normalizedMsec);
                }
            } else {
                setNeedToStartAfterPrepare(true);
                setPositionToSeekAfterPrepare(normalizedMsec);
            }
        });
    }

    /**
     * The pending start is cleared even before preparation, so pause cancels an earlier queued
     * start; a pending seek is kept.
     */
    @Override
    public final void pause() {
        L.l4();
        enque(() -> {
            resetNeedToStartAfterPrepare();

            if (!isReleased() && mIsPrepared) {
                if (isPlayingInner()) {
                    pauseInner();
                    processPause();
                }
            }
        });
    }

    /**
     * Negative positions are ignored. onSeekStart is sent only when seekToInner accepts the seek.
     * Before preparation the position replaces any pending one.
     */
    @Override
    public final void seekTo(final int msec) {
        L.l4(msec);
        enque(() -> {
            if (msec >= 0) {
                synchronized (mLock) {
                    if (!isReleased() && mIsPrepared) {
                        final boolean isSeeked = seekToInner(msec);
                        if (isSeeked) {
                            processSeekStart(msec);
                        }
                    } else {
                        setPositionToSeekAfterPrepare(msec);
                    }
                }
            }
        });
    }

    /**
     * Local playback unless a subclass overrides this.
     */
    @Override
    public boolean isRemote() {
        return false;
    }
}
