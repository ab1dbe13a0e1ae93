/*
 * Plays one block of advertisements, each either a video or an MRAID ad, and reports progress to
 * an AdvBlockListener. start(listener, time) plays at once if the ad list is present; otherwise it
 * asks for the list over the event bus, and handleMessage resumes play when the reply for this
 * block arrives. play takes the ad at mCurrentAdvIndex and hands it to the media adapter or the
 * MRAID player. Completion, errors and a user close all lead to playNext, which moves the index on
 * and shrinks the timeout until no ad or no time remains. fireOnFinishBlock then detaches the
 * player and tells the listener. Callers and player callbacks share the lock object passed to the
 * constructor.
 */
package ru.valvonex.player.adv;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.logging.L;
import ru.valvonex.models.IAdvDatabase;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.adv.AdvBlockType;
import ru.valvonex.models.adv.AdvList;
import ru.valvonex.models.adv.AdvProblemContext;
import ru.valvonex.models.adv.AdvTimeoutParams;
import ru.valvonex.models.content.VideoFull;
import ru.valvonex.models.files.VideoUrl;
import ru.valvonex.models.rpc.RpcContext;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.adapter.MediaAdapterController;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.event.adv.EventAdvLoad;
import ru.valvonex.player.model.AppData;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.statistics.IVideoStatistics;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.UrlDataSizeGetter;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.NetworkUtils;

/**
 * Acts as the media player's buffering, completion and error listener once start(listener, time)
 * registers it. As a Handler.Callback it receives the ad-list load result and load error messages.
 */
public class AdvBlock implements MediaPlayerProxy.OnBufferingUpdateListener,
        MediaPlayerProxy.OnCompletionListener,
        MediaPlayerProxy.OnErrorListener,
        Handler.Callback {

    private final RpcContext mRpcContext;

    private final AppData mAppData;
    /**
     * Lock supplied by the owner. play, tick, start, finishAdv and onCompletionUser hold it, so
     * index changes and listener calls do not interleave.
     */
    private final Object mLock;
    private final ContentSettingsController mContentSettingsController;

    private final int mVideoId;

    private Context mContext;

    private MediaAdapterController mMediaPlayer;

    private final IAdvDatabase.Factory mDatabaseFactory;
    private AdvProblemContext.AdvErrorListener mAdvErrorListener;

    //Базовое время проигрывания рекламы
    private int mCurrentSec = 0;

    private AdvBlockType mType;
    /**
     * Index into mAdvList.advs of the ad being shown. Only playNext changes it, always by one.
     * Once it reaches the array length, getCurrentAdv returns null and the next play ends the
     * block.
     */
    private volatile int mCurrentAdvIndex = 0;

    private IVideoStatistics mStatistics;

    private final RpcAdvContextFactory mRpcAdvContextFactory;
    private final VideoFull mVideoFull;

    /**
     * True while the block is active, and play does nothing while it is false. start() and stop()
     * change it with compareAndSet, so each subscribe or unsubscribe happens only on a real
     * transition.
     */
    private final AtomicBoolean mIsWork = new AtomicBoolean(false);
    private volatile boolean mIsStarted = false;

    /**
     * Set while a load request is in flight, so loadAdv does not post a second request before
     * handleMessage clears it.
     */
    private volatile boolean mIsLoading = false;
    /**
     * Sticky: loadAdv ORs it in, so once any caller asks to play after loading, the load result
     * starts playback even if a later call passed false.
     */
    private volatile boolean mPlayAfterLoad = false;
    private String mCurrentVideoAdvUrl;

    private volatile AdvList mAdvList;

    private PlaybackWatcher mPlaybackWatcher;
    private AdvBlockListener mListener = null;
    private volatile PlaybackSessionController.MediaPlayerErrorListener mMediaPlayerErrorListener = null;
    private volatile MraidPlayer mMraidPlayer;

    /**
     * Size reported for the chosen video file, used with the buffering times to compute a speed.
     * It stays 0 if no size arrives, and then no speed is sent.
     */
    private int mCurrentSize = 0;
    /**
     * Start position in seconds, saved by start so that playback deferred until the list loads
     * begins at the same point.
     */
    private int mTime = 0;

    /**
     * Start is stamped when the first ad finishes loading, end when buffering first reaches 100. A
     * nonzero end time keeps the speed from being sent again.
     */
    private long mBufferingStartTime = 0,
            mBufferingEndTime = 0;

    /**
     * Whole seconds spent loading ads so far. playNext subtracts it from the block's total wait
     * time.
     */
    private int mTotalPrepareTime = 0;

    private static final String ERROR_MESSAGE_FAILED_TO_CHECK_MRAID_URL = "failed_to_check_mraid_url";
    private static final String ERROR_MESSAGE_SERVER_RETURN_ERROR = "server return error: ";

    /**
     * Callbacks for the block's owner. onStartAdv fires before each ad is handed to its player,
     * onEndAdv when an ad ends through finishAdv, and onFinishBlock when the block stops.
     */
    public interface AdvBlockListener {
        void onStartAdv(AdvBlockType advBlockType, Adv adv);

        void onEndAdv(Adv adv, AdvBlock block);

        void onFinishBlock(AdvBlockType advBlockType, AdvBlock block);
    }

    public AdvBlock(Context context,
                    AppData appData,
                    Object lock,
                    ContentSettingsController contentSettingsController,
                    MediaAdapterController player,
                    VideoFull vf,
                    int videoId,
                    AdvBlockType type,
                    RpcContext rpcContext,
                    IVideoStatistics statistics,
                    RpcAdvContextFactory rpcAdvContextFactory,
                    IAdvDatabase.Factory databaseFactory,
                    AdvProblemContext.AdvErrorListener advErrorListener) {
        mContext = context;
        mAppData = appData;
        mLock = lock;
        mContentSettingsController = contentSettingsController;
        mMediaPlayer = player;
        mVideoFull = vf;
        mVideoId = videoId;
        mType = type;
        mRpcContext = rpcContext;
        mStatistics = statistics;
        mRpcAdvContextFactory = rpcAdvContextFactory;
        mDatabaseFactory = databaseFactory;
        mAdvErrorListener = advErrorListener;
    }

    public AdvBlockType getType() {
        return mType;
    }

    public void setType(AdvBlockType type) {
        mType = type;
    }

    public int getCurrentTime() {
        return mCurrentSec;
    }

    public boolean isLoading() {
        return mIsLoading;
    }

    public AdvList getAdvList() {
        return mAdvList;
    }

    public int getCurrentAdvIndex() {
        return mCurrentAdvIndex;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    /**
     * Returns null when no list is loaded or the index has passed the last ad; play treats null as
     * the end of the block.
     */
    public Adv getCurrentAdv() {
        return mAdvList != null && mCurrentAdvIndex < mAdvList.advs.length
                ? mAdvList.advs[mCurrentAdvIndex]
                : null;
    }

    /**
     * A time of 0 leaves mCurrentSec unchanged. For an MRAID ad mCurrentSec then also goes up by
     * one per tick. Example: starting from 0, three tick(0) calls give 3, and tick(5) gives 6.
     */
    public void tick(int time) {
        L.l8(time);
        if (0 != time) {
            mCurrentSec = time;
        }

        synchronized (mLock) {
            final Adv adv = getCurrentAdv();
            // Statistics are forwarded only for an ad that has a statistics object and a type
            // other than NONE.
            if ((adv != null) && (adv.advStatistics != null) && (adv.getType() != Adv.AdvType.NONE)) {
                adv.advStatistics.tick(mRpcContext, mVideoFull, mVideoId, mType, adv, time);

                if (adv.getType() == Adv.AdvType.MRAID) {
                    mCurrentSec++;
                }
            }
        }
    }

    public void setOnFinishListener(AdvBlockListener listener) {
        mListener = listener;
    }

    /**
     * Marks the block started and working and makes it the media player's buffering, completion
     * and error listener. It clears the player's other listeners so they get no events during the
     * ad. Loading is requested with play-after-load if no list exists yet; otherwise playback
     * starts at time with the per-ad timeout.
     */
    public void start(final AdvBlockListener listener, final int time) {
        L.l4(time, listener);
        synchronized (mLock) {
            mListener = listener;
            mTime = time;

            mIsStarted = true;
            mIsWork.set(true);
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnBufferingUpdateListener(this);
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setOnErrorListener(this);

                mMediaPlayer.setOnStartPreparingListener(null);
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setBufferingListener(null);
                mMediaPlayer.setPlaybackListener(null);
                mMediaPlayer.setSeekListener(null);
            }

            //проверяем, было ли уже создано AdvList
            if (mAdvList == null) {
                L.dTag("ADV", "Will be loading adv");
                loadAdv(true);//начнем воспроизведение после
            } else {
                //сразу начинаем воспроизводить поллекцию треков
                L.dTag("ADV", "Adv already loaded. Will be playing");
                // startFirstAdv is true here, so the file size and the prepare-time counters are
                // reset for the first video ad.
                play(getAdvTimeout(), time, true);
            }
        }
    }

    /**
     * Picks the file with the same select call that playVideoAdv uses, and asks UrlDataSizeGetter
     * for its size. The listener writes mCurrentSize whenever the size comes in. If it is still 0
     * when buffering completes, no speed is sent.
     */
    private void calculateSize(final Adv adv) {
        L.l5(adv);
        //находим размер рекламного файла, чтобы потом передать в статистики
        final ContentSettingsController.ContentSource advSource = mContentSettingsController.select(mAppData.versionInfo.PlayerSettings,
                adv.files,
                null,
                null, false);

        // Cleared so a size from an earlier ad is never used when no file matches.
        mCurrentSize = 0;
        if (advSource != null) {
            Assert.assertNotNull(advSource.MediaFile);
            UrlDataSizeGetter.getSize(advSource.MediaFile.url, new UrlDataSizeGetter.OnSizeListener() {
                @Override
                public void onSize(int size) {
                    mCurrentSize = size;
                }
            });
        }
    }

    /**
     * Does nothing after stop or destroy, because mIsWork is false. A timeout of zero or less ends
     * the block, and so does a missing ad or a position at or past the ad's duration. Example:
     * adv_show_wait_time 5000 gives a timeout of 5, and position 30 on a 30-second ad ends the
     * block.
     */
    private void play(final int advTimeout, final int position, final boolean startFirstAdv) {
        L.l5(advTimeout, position, startFirstAdv);
        synchronized (mLock) {
            if (mIsWork.get()) {
                if (advTimeout <= 0) {
                    fireOnFinishBlock();
                } else {

                    final Adv adv = getCurrentAdv();

                    if ((adv != null) && (position < adv.getDuration())) {
                        final Adv.AdvType type = adv.getType();

                        //стартуем показ рекламы
                        if (mListener != null) mListener.onStartAdv(mType, adv);
                        switch (type) {
                            case VIDEO:
                                if (startFirstAdv) {
                                    calculateSize(adv);
                                    mBufferingStartTime = 0;
                                    mTotalPrepareTime = 0;
                                }
                                // The position arrives in seconds; the adapter is given
                                // milliseconds, e.g. 12 becomes 12000.
                                playVideoAdv(adv, position * 1000, advTimeout);
                                break;
                            case MRAID:
                                // Reads the volatile field once, so a concurrent setMraidPlayer
                                // cannot change the player between the null check and its use.
                                // Without an MRAID player the ad is skipped through playNext.
                                final MraidPlayer mraidPlayer = mMraidPlayer;
                                if (mraidPlayer != null) {
                                    mMediaPlayer.resetMediaAdapter();
                                    playMraidAdv(mraidPlayer, adv);
                                } else {
                                    playNext();
                                }
                                break;
                        }
                    } else {
                        fireOnFinishBlock();
                    }
                }
            }
        }
    }

    /**
     * Moves to the next ad and caps its wait at whatever remains of the block's total wait after
     * preparation time. Example: adv_wait_time 20000 and adv_show_wait_time 8000 give 20 and 8.
     * After 15 s of loading the cap is min(5, 8) = 5, and after 20 s it is 0, so play ends the
     * block. The next ad always starts at position 0.
     */
    private void playNext() {
        L.l5();
        mCurrentAdvIndex++;
        final int advTimeout = Math.min(getTotalTimeout() - mTotalPrepareTime, getAdvTimeout());
        play(advTimeout, 0, false);
    }

    /**
     * position is in milliseconds and timeout in seconds; both go straight to the adapter. If no
     * file matches, the error is reported and finishAdv moves on to the next ad.
     */
    private void playVideoAdv(final Adv adv, final int position, final int timeout) {
        L.l5(position, timeout, adv);

        //находим файл из массива, который подходит по качеству
        final ContentSettingsController.ContentSource advSource = mContentSettingsController.select(mAppData.versionInfo.PlayerSettings,
                adv.files, null, null, false);

        if (advSource == null) {
            if (mAdvErrorListener != null) {
                mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR, "no files loaded", adv.third_party_adv_xml_link,
                        adv.order_id, adv.id, adv.adId);
            }
            finishAdv();
            return;
        }

        Assert.assertNotNull(advSource.MediaFile);
        final VideoUrl advUrl = advSource.MediaFile.makeVideoUrl(true, null);
        // Copied before play so the handleSeek call below works on one consistent watcher.
        final PlaybackWatcher playbackWatcher = mPlaybackWatcher;
        if (mMediaPlayer != null) {
            mMediaPlayer.play(mAppData,
                    0,
                    mRpcContext.session,
                    0,
                    advSource.MediaFile,
                    advUrl,
                    "",
                    null,
                    null,
                    true,
                    adv.duration,
                    position,
                    timeout,
                    new MediaAdapterController.OnLoadListener() {
                        // Set when the listener is created and set again when loading actually
                        // starts, so the measured time covers only the load.
                        private long mPrepareStartTime = System.currentTimeMillis();

                        @Override
                        public void onLoadStarted() {
                            mPrepareStartTime = System.currentTimeMillis();
                        }

                        @Override
                        public void onLoad() {
                            final long now = System.currentTimeMillis();
                            // Only the first ad's load starts the speed measurement that
                            // onBufferingUpdate completes.
                            if (mCurrentAdvIndex == 0) {
                                mBufferingStartTime = System.currentTimeMillis();
                            }
                            // Integer division drops the remainder, e.g. a 1900 ms load adds 1
                            // second.
                            mTotalPrepareTime += (now - mPrepareStartTime) / 1000;
                        }
                    });
            // Kept so onError can report which URL failed.
            mCurrentVideoAdvUrl = advUrl.url;
            if (playbackWatcher != null)
                playbackWatcher.handleSeek(position);
        }
    }

    /**
     * Opens the ad's MRAID URL, passing order and campaign ids as strings. A successful load
     * records the prepare time, sends the start statistic and marks the ad loaded. Finish, a
     * failed URL check and a failure to receive the ad all call finishAdv. Player and response
     * errors are only reported and leave the ad open.
     */
    private void playMraidAdv(final @NonNull MraidPlayer mraidPlayer, final @NonNull Adv adv) {
        L.l5(mraidPlayer, adv);
        L.dTag("MRAID", "Opening mraid adv");
        final String advUrl = adv.mraidUrl;
        final long prepareStartTime = System.currentTimeMillis();
        mraidPlayer.openMraid(advUrl, new MraidPlayer.MraidListener() {
                    @Override
                    public void onLoaded() {
                        L.l6();
                        // As with video, only the first ad's load stamps the buffering start.
                        if (mCurrentAdvIndex == 0) mBufferingStartTime = System.currentTimeMillis();
                        mTotalPrepareTime += (System.currentTimeMillis() - prepareStartTime) / 1000;

                        if (adv.advStatistics != null) {
                            adv.advStatistics.sendAdvStart(mType, adv);
                        }
                        adv.mraidLoaded = true;
                    }

                    @Override
                    public void onFinish() {
                        L.l6();
                        finishAdv();
                    }

                    @Override
                    public void onFailedToCheckAdvUrl() {
                        L.l6();
                        if (mAdvErrorListener != null) {
                            mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR,
                                    ERROR_MESSAGE_FAILED_TO_CHECK_MRAID_URL,
                                    advUrl,
                                    0,
                                    0,
                                    null);
                        }
                        finishAdv();
                    }

                    @Override
                    public void onPlayerError(String errorMessage) {
                        L.l6(errorMessage);
                        if (mAdvErrorListener != null) {
                            mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR,
                                    errorMessage,
                                    advUrl,
                                    0,
                                    0,
                                    null);
                        }
                    }

                    @Override
                    public void onFailedToRecieveAd(String errorMessage) {
                        L.l6(errorMessage);
                        if (mAdvErrorListener != null) {
                            mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR,
                                    errorMessage,
                                    advUrl,
                                    0,
                                    0,
                                    null);
                        }
                        finishAdv();
                    }

                    @Override
                    public void onResponseError(String responseMessage) {
                        L.l6(responseMessage);
                        if (mAdvErrorListener != null) {
                            mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.MRAID_PLAY_ERROR,
                                    ERROR_MESSAGE_SERVER_RETURN_ERROR + responseMessage,
                                    advUrl,
                                    0,
                                    0,
                                    null);
                        }
                    }
                },
                String.valueOf(adv.order_id),
                String.valueOf(adv.campaign_id));
    }

    /**
     * Activates the block and subscribes it to the event bus only when it was inactive, so
     * repeated calls never subscribe twice.
     */
    public void start() {
        L.l4(mIsWork.get());
        if (mIsWork.compareAndSet(false, true)) {
            EventBus.getInst().subscribe(this);
        }
    }

    /**
     * Deactivates and unsubscribes only when the block was active, so it is safe to reach from
     * several finishing paths.
     */
    public void stop() {
        L.l4(mIsWork.get());
        if (mIsWork.compareAndSet(true, false)) {
            EventBus.getInst().unsubscribe(this);
        }
    }

    /**
     * Drops the watcher and media player so later player callbacks cannot drive them through this
     * block. It stops the block, then notifies the listener read into a local.
     */
    private void fireOnFinishBlock() {
        mPlaybackWatcher = null;
        mMediaPlayer = null;
        stop();
        final AdvBlockListener listener = mListener;
        L.l5(listener);
        if (listener != null) {
            listener.onFinishBlock(mType, this);
        }
    }

    //возвращает true, если реклама загружается и в списке пока нет рекламы
    public boolean isEmpty() {
        // Once a load finishes, mIsLoading is false, so this returns false even when the list is
        // empty.
        return mIsLoading && ((mAdvList == null) || ArrayUtils.isEmpty(mAdvList.advs));
    }

    public void loadAdv() {
        L.l4();
        loadAdv(false);
    }

    public void setMraidPlayer(MraidPlayer mraidPlayer) {
        L.l4(mraidPlayer);
        mMraidPlayer = mraidPlayer;
    }

    /**
     * Posts MSG_ADV_LOAD with everything needed to fetch this block's list; the reply is matched
     * in handleMessage by sender. A call made while a load is in flight only adds to
     * mPlayAfterLoad.
     */
    private void loadAdv(boolean playAfterLoad) {
        L.l5(playAfterLoad, mIsLoading);
        mPlayAfterLoad |= playAfterLoad;
        if (!mIsLoading) {
            mIsLoading = true;
            EventAdvLoad eventAdvLoad = new EventAdvLoad();
            eventAdvLoad.sender = this;
            eventAdvLoad.rpcContext = mRpcContext;
            eventAdvLoad.videoId = mVideoId;
            eventAdvLoad.type = mType;
            eventAdvLoad.pixelAudits = mVideoFull.pixelAudits;
            eventAdvLoad.rpcAdvContextFactory = mRpcAdvContextFactory;
            eventAdvLoad.databaseFactory = mDatabaseFactory;
            eventAdvLoad.advErrorListener = mAdvErrorListener;
            // MRAID is requested only when it is flagged as supported, no remote device is
            // connected, and the version info enables it.
            eventAdvLoad.isMraidEnabled = MraidUtils.needMraid(mAppData.versionInfo);
            eventAdvLoad.advTimeoutParams = getAdvTimeoutParams();
            eventAdvLoad.isRemote = RemoteDeviceController.INSTANCE.hasConnectedDevice();
            EventBus.getInst().sendModelMessage(PlayerConstants.MSG_ADV_LOAD, eventAdvLoad);
        }
    }

    /**
     * Computes a download speed when buffering first reaches 100 after the first ad has loaded:
     * the file size divided by elapsed milliseconds. Example: size 2,000,000 over 4000 ms gives
     * 500. A result of 0 (size smaller than the elapsed time) is not sent.
     */
    @Override
    public void onBufferingUpdate(final int modId, final int progress, final PlaybackSessionController.SessionStage stage,
                                  final boolean fromHistory) {
        L.l5(progress, stage, fromHistory);
        //Calculate kbs
        if (progress == 100 && mBufferingStartTime > 0 && mBufferingEndTime == 0) {
            mBufferingEndTime = System.currentTimeMillis();
            if (mCurrentSize > 0) {
                final int time = (int) (mBufferingEndTime - mBufferingStartTime);
                if (time > 0) {
                    final int kbs = mCurrentSize / time;
                    if (kbs > 0 && mStatistics != null) {
                        mStatistics.sendKbs(mRpcContext, kbs);
                    }
                }
            }
        }
    }

    @Override
    public void onCompletion(@NonNull MediaPlayerProxy mp, final int holder) {
        L.l4();
        finishAdv();
    }

    /**
     * Reports the failure with the current ad's order id, id and ad id, and the last video URL.
     * Without a network connection the error goes to the media-player error listener and the index
     * stays put; with a connection the next ad is tried. It always returns true.
     */
    @Override
    public boolean onError(@Nullable MediaPlayerProxy mp, final int modId, @NonNull PlayerError playerError) {
        L.l4(playerError);
        L.ee("Error occurred while playing adv, play next add or finish block");
        L.ee("Error: ", playerError);

        int orderId = 0, id = 0;
        String addId = null;
        final Adv curAdv = getCurrentAdv();
        if (curAdv != null) {
            orderId = curAdv.order_id;
            id = curAdv.id;
            addId = curAdv.adId;
        }
        if (mAdvErrorListener != null) {
            mAdvErrorListener.onAdvError(AdvProblemContext.AdvErrorType.PLAYER_ERROR,
                    playerError.toString(),
                    mCurrentVideoAdvUrl,
                    orderId,
                    id,
                    addId);
        }

        if (!NetworkUtils.isNetworkConnected(mContext)) {
            final PlaybackSessionController.MediaPlayerErrorListener mediaPlayerErrorListener = mMediaPlayerErrorListener;
            if (null != mediaPlayerErrorListener) {
                mediaPlayerErrorListener.onMediaPlayerError(playerError);
            }
        } else {

            //если есть еще текущие рекламы - запускаем
            playNext();
        }
        return true;
    }

    /**
     * The listener gets onEndAdv for any current ad. Completion statistics and the ad's show time
     * in the database are recorded only when an RPC context exists. The block then moves on.
     */
    private void finishAdv() {
        L.l5();
        synchronized (mLock) {
            final Adv adv = getCurrentAdv();
            if ((adv != null)) {
                if (mListener != null) {
                    mListener.onEndAdv(adv, this);
                }
                if (mRpcContext != null) {
                    if (adv.advStatistics != null) adv.advStatistics.onVideoCompletion(mType, adv);
                    // The factory creates a database object on every call; none is kept.
                    mDatabaseFactory.create().updateAdvTime(adv, System.currentTimeMillis());
                }
            }
            //завершаем рекламу
            playNext();
        }
    }

    /**
     * For an ad the user closes, an open MRAID view is closed and a close statistic is sent. The
     * block then advances without onEndAdv and without a database update.
     */
    public void onCompletionUser() {
        L.l4();

        synchronized (mLock) {
            if (mRpcContext != null) {
                final Adv adv = getCurrentAdv();

                if (adv != null) {
                    final MraidPlayer mraidPlayer = mMraidPlayer;
                    if (adv.getType() == Adv.AdvType.MRAID && mraidPlayer != null) {
                        mraidPlayer.close();
                    }
                    if (adv.advStatistics != null) adv.advStatistics.onVideoClose(adv);
                }
            }

            //завершаем рекламу
            playNext();
        }
    }

    //handle adv load result (18401) and adv load error (18402)
    @Override
    public boolean handleMessage(Message msg) {
        // Events carry their sender, and only those from this block are handled. On success the
        // list is stored and, if play was requested, started from the saved time. On error the
        // block ends only if play was waiting. It returns false for every message.
        switch (msg.what) {
            case PlayerConstants.MSG_ADV_PUT: {
                final EventAdvLoad event = (EventAdvLoad) msg.obj;
                if (event.sender == this) {
                    L.l4("adv get put msg", mPlayAfterLoad);
                    mAdvList = event.advList;
                    mIsLoading = false;
                    if (mPlayAfterLoad) {
                        play(getAdvTimeout(), mTime, true);
                    }
                }
                break;
            }
            case PlayerConstants.MSG_ADV_ERROR: {
                final EventAdvLoad event = (EventAdvLoad) msg.obj;
                if (event.sender == this) {
                    L.l4("adv get error msg");
                    mIsLoading = false;
                    if (mPlayAfterLoad) {
                        fireOnFinishBlock();
                    }
                }
                break;
            }
        }
        return false;
    }

    private @NonNull
    AdvTimeoutParams getAdvTimeoutParams() {
        return VersionInfo.getAdvTimeoutParams(mAppData.versionInfo);
    }

    //Общее время ожидания рекламы в секундах (adv_wait_time)
    private int getTotalTimeout() {
        final AdvTimeoutParams timeouts = getAdvTimeoutParams();
        // Milliseconds become whole seconds by integer division, e.g. 15500 becomes 15.
        return timeouts.adv_wait_time / 1000;
    }

    //Время ожидания показа одной рекламы в секундах (adv_show_wait_time)
    private int getAdvTimeout() {
        final AdvTimeoutParams timeouts = getAdvTimeoutParams();
        // Uses the same conversion, applied to the wait time for a single ad.
        return timeouts.adv_show_wait_time / 1000;
    }

    public void setMediaPlayerErrorListener(PlaybackSessionController.MediaPlayerErrorListener listener) {
        L.l4(listener);
        mMediaPlayerErrorListener = listener;
    }

    public void setPlaybackWatcher(PlaybackWatcher newWatcher) {
        mPlaybackWatcher = newWatcher;
    }

    /**
     * Clears every reference, the subscription and all flags. After this, play returns at once
     * because mIsWork is false.
     */
    public void destroy() {
        mPlaybackWatcher = null;
        mMediaPlayer = null;
        mMediaPlayerErrorListener = null;
        mAdvList = null;
        mMraidPlayer = null;
        mStatistics = null;

        mIsWork.set(false);
        EventBus.getInst().unsubscribe(this);
        mIsStarted = false;
        mIsLoading = false;
        mPlayAfterLoad = false;

        mListener = null;
        mAdvErrorListener = null;
        mContext = null;
    }
}
