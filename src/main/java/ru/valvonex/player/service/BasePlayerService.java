/*
 * Android bound service that owns one PlaybackFlowController and relays its playback, ad, error
 * and splash callbacks to every attached PlayerControllerDelegate, while forwarding the delegates'
 * commands back to the controller. A client binds and calls initialize on the binder; that posts
 * MSG_INITIALIZE to a background HandlerThread, which builds the controller once, registers this
 * service as each of its listeners, and announces the connection on the EventBus. Attaching the
 * first delegate takes a partial wake lock, checks the network and resumes the controller;
 * detaching the last one suspends it and releases the lock. Per-content state (initialized data,
 * current ad, position, duration, compilation id, loaded flag) is filled in by controller
 * callbacks and cleared together by finishPlayback. Network loss is reported once per outage
 * through an atomic flag, and most error callbacks are swallowed while that outage lasts.
 */
package ru.valvonex.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import ru.valvonex.constants.GrootConstants;
import ru.valvonex.logging.L;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.player.IPlayerService;
import ru.valvonex.player.IviPlayerListenerService;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.controller.IPlayerController;
import ru.valvonex.player.controller.PlayerControllerDelegate;
import ru.valvonex.player.error.DrmError;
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
import ru.valvonex.player.settings.SettingsHandler;
import ru.valvonex.player.timedtext.TimedTextController;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.SystemVolumeChangedObserver;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;
import ru.valvonex.utils.DateUtils;
import ru.valvonex.utils.NetworkUtils;

/**
 * Base for player services parameterized by the video output data type O; subclasses supply the
 * flow controller and the episode and watch-else provider factories, and handle DRM errors.
 */
public abstract class BasePlayerService<O extends VideoOutputData> extends Service
        implements IPlayerController, Handler.Callback, MediaPlayerProxy.OnBufferingUpdateListener,
        PlaybackFlowController.ContentSettingsListener, MediaPlayerProxy.PlaybackListener, PlaybackSessionController.ControllerListener,
        PlaybackSessionController.OnPlaybackStartedListener, PlaybackFlowController.OnPlayListener<O>, PlaybackFlowController.OnRefreshListener,
        PlaybackFlowController.OnErrorListener, TimedTextController.OnTimedTextListener, PlaybackWatcher.LoaderHandler,
        PlayerSplashController.OnSplashListener, PlaybackSessionController.OnAdvEndedListener, PlayerSplashController,
        PlaybackInfoProvider.OnPlaybackStateChangedListener, SettingsHandler {

    /**
     * Used only as the wake lock tag in onCreate.
     */
    private static final String SESSION_NAME = "IviPlayerSession";

    /**
     * Null until the handler thread processes MSG_INITIALIZE, and again after onDestroy; every
     * forwarder copies it into a local before the null check so a concurrent replacement cannot
     * null it between check and use.
     */
    protected PlaybackFlowController<O> mPlaybackFlowController;
    private SystemVolumeChangedObserver mSystemVolumeChangedObserver;
    /**
     * Registered with the volume observer in onCreate and unregistered in onDestroy; its callback
     * is empty, so volume changes currently cause no action.
     */
    private final SystemVolumeChangedObserver.OnSystemVolumeChangedListener mVolumeListener = new SystemVolumeChangedObserver.OnSystemVolumeChangedListener() {

        @Override
        public void onSystemVolumeChanged(float percent) {
        }
    };

    /**
     * Created in onCreate and set to null in onDestroy; acquire and release go through the helpers
     * at the end of the class.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Volatile because it is written from controller callbacks and read when the content stage is
     * reported; set by onLoad and cleared by finishPlayback.
     */
    private volatile boolean mIsContentLoaded;
    /**
     * Compilation id of the last splash shown, or -1 when the last content was a trailer, had no
     * positive compilation, or playback was finished.
     */
    private int mCurrentCompilationId = -1;

    /**
     * Handled only by mMessageHandlerCallback on the background thread, not by this service's own
     * handleMessage.
     */
    private static final int MSG_INITIALIZE = 1;
    private HandlerThread mHandlerThread;
    protected ContentQuality mWantedQuality;
    private Handler mMessageHandler;
    /**
     * True from the moment a connection problem is reported until onNetworkConnected clears it;
     * compareAndSet on both sides makes each transition notify delegates exactly once.
     */
    private final AtomicBoolean mIsWaitingForConnection = new AtomicBoolean();
    protected InitializedContentData mInitializedContentData;
    /**
     * Content position in whole seconds, updated only by ticks in the CONTENT stage so ads do not
     * overwrite it.
     */
    protected int mCurrentContentPosSec;
    /**
     * Content duration in milliseconds from the last content tick; 0 until the first one, which
     * makes onSeekProgress report 0.
     */
    private int mDuration;
    /**
     * Non-null only while the session is in an ad stage; onSessionStageChanged resets it on every
     * stage change.
     */
    protected Adv mCurrentAdv;

    /**
     * A concurrent set so delegates can attach or detach while another thread iterates it, with no
     * ConcurrentModificationException; set semantics make duplicates detectable in attach.
     */
    protected final Set<PlayerControllerDelegate> mDelegates = Collections.newSetFromMap(new ConcurrentHashMap<PlayerControllerDelegate, Boolean>());

    @Override
    public void attach(@NonNull PlayerControllerDelegate playerDelegate) {
        // Emptiness is captured before adding so only the first delegate of an empty set triggers
        // the resume path; attaching A then B runs onDelegatesNotEmpty for A only.
        L.l2(playerDelegate, mDelegates.size());
        final boolean wasEmpty = mDelegates.isEmpty();
        // add returns false when this delegate is already attached, so attaching the same delegate
        // twice fails instead of being ignored.
        if (!mDelegates.add(playerDelegate)) {
            throw new IllegalStateException("only one call to attach() allowed");
        }
        onDelegateAttached(playerDelegate);
        if (wasEmpty) {
            onDelegatesNotEmpty(playerDelegate);
        }
    }

    /**
     * Returns true when no network is available, letting callers skip their own error report. Only
     * the first detection of an outage (flag false to true) notifies the delegates; later calls
     * during the same outage return true silently.
     */
    private boolean checkAndHandleConnectionProblem() {
        final boolean isErrorConnection = !NetworkUtils.isNetworkAvailable(this);
        if (isErrorConnection) {
            L.l3(mIsWaitingForConnection.get());
            if (mIsWaitingForConnection.compareAndSet(false, true)
                    && !mDelegates.isEmpty()) {
                for (PlayerControllerDelegate delegate : mDelegates) {
                    delegate.onConnectionProblem();
                }
            }
        }
        return isErrorConnection;
    }

    private void onNetworkConnected() {
        L.l3(mIsWaitingForConnection.get());
        // Acts only when an outage was recorded, so a connect event without a prior problem does
        // nothing.
        if (mIsWaitingForConnection.compareAndSet(true, false)
                && !mDelegates.isEmpty()) {
            PlayerControllerDelegate oneOfTheDelegates = null;
            // The last delegate visited is kept only to have a non-null argument for the resume
            // call below.
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onNetworkConnected();
                oneOfTheDelegates = delegate;
            }
            final InitializedContentData initializedContentData = mInitializedContentData;
            // For online content the resume path is re-run so the controller is unsuspended and
            // initialized after the outage; this does not loop, because the flag is already false
            // when onDelegatesNotEmpty calls back into this method.
            if (initializedContentData != null && !initializedContentData.isOffline() && oneOfTheDelegates != null) {
                onDelegatesNotEmpty(oneOfTheDelegates);
            }
        }
    }

    /**
     * Resume path run when the delegate set goes from empty to non-empty, or when the network
     * returns for online content. Takes the wake lock, reconciles the connection state, then
     * unsuspends the controller and lets it initialize if it has not yet.
     */
    private void onDelegatesNotEmpty(@NonNull PlayerControllerDelegate playerDelegate) {
        L.l2(playerDelegate, mDelegates.size());
        acquireWakeLock();
        if (NetworkUtils.isNetworkConnected(this)) {
            onNetworkConnected();
        } else if (mIsWaitingForConnection.get() && checkAndHandleConnectionProblem()) {
            playerDelegate.onConnectionProblem();
        }

        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.setSuspendedState(false);
            playbackFlowController.initializeIfNeeded();
        }
    }

    private void onDelegateAttached(@NonNull PlayerControllerDelegate playerDelegate) {
    }

    private void onDelegateDetached(@NonNull PlayerControllerDelegate playerDelegate) {
    }

    @Override
    public void initContent(@NonNull Bundle params, @NonNull InitData initData) {
        // The Bundle parameter is not used; before the controller exists the call is dropped.
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.initContent(initData);
        }
    }

    @Override
    public void onLoad(final PlaybackSessionController.SessionStage sessionStage) {
        // Set before notifying so any later content-stage report passes loaded as true.
        mIsContentLoaded = true;
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onLoad(sessionStage, mInitializedContentData);
        }
    }

    @Override
    public void onPlaybackStarted(final boolean isRemote) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlaybackStarted(isRemote);
        }
    }

    @Override
    public void showSplashOnStartContent() {
    }

    @Override
    public void showSplash(@NonNull ShortContentInfo contentInfo, boolean isTrailer) {
        // Compared against the previous splash's id before it is overwritten. Example: previous id
        // 42 and new non-trailer content with compilation 42 gives true; a trailer or compilation
        // 0 gives false.
        final boolean contentIsTheSame =  !isTrailer
                && contentInfo.videoForPlayer.compilation > 0
                && mCurrentCompilationId == contentInfo.videoForPlayer.compilation;
        final boolean isOffline = mInitializedContentData != null && mInitializedContentData.isOffline();
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showSplash(contentInfo, isTrailer, contentIsTheSame, isOffline);
        }
        // Stores the id for the next comparison; trailers and non-positive compilations store -1,
        // so content shown after them never counts as the same.
        mCurrentCompilationId = (!isTrailer && contentInfo.videoForPlayer.compilation > 0)
                ? contentInfo.videoForPlayer.compilation
                : -1;
    }

    @Override
    public void hideSplash() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.hideSplash();
        }
    }

    @Override
    public void restoreInstanceState(final @Nullable Bundle savedInstanceState) {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.restoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(final @Nullable Bundle outState) {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.saveInstanceState(outState);
        }
    }

    @Override
    public void onConfigurationChanged() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            // The title is re-sent after the controller handles the change, and only when
            // initialized content with content info exists.
            playbackFlowController.onConfigurationChanged();

            final InitializedContentData initializedContentData = mInitializedContentData;
            if (initializedContentData != null) {
                final ShortContentInfo shortContentInfo = initializedContentData.getContentInfo();
                if (shortContentInfo != null) {
                    onTitleRefresh(shortContentInfo);
                }
            }
        }
    }

    @Override
    public void detach(@NonNull PlayerControllerDelegate playerDelegate) {
        L.l2(playerDelegate, mDelegates.size(), mDelegates.contains(playerDelegate));
        // Detaching an unknown delegate is a no-op for the set, but the empty check below still
        // runs, so a detach on an already empty set suspends and releases again.
        if (mDelegates.remove(playerDelegate)) {
            onDelegateDetached(playerDelegate);
        }
        if (mDelegates.isEmpty()) {
            onDelegatesEmpty();
        }
    }

    /**
     * Pause path for the last detach: suspends the controller and saves offline watch progress
     * before the wake lock is dropped.
     */
    private void onDelegatesEmpty() {
        L.l2();

        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.setSuspendedState(true);
            playbackFlowController.saveOfflineContentWatched();
        }

        // Safe to call when the lock is not held, because releaseWakeLock checks isHeld first.
        releaseWakeLock();
    }

    @Override
    public void finishPlayback() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.stopPlayback();
            playbackFlowController.reset();
        }
        mInitializedContentData = null;
        mCurrentAdv = null;
        mWantedQuality = null;
        mCurrentContentPosSec = 0;
        // Clearing the flag lets the next outage notify delegates again, and zeroing the
        // compilation id keeps the next splash from matching finished content.
        mIsWaitingForConnection.set(false);
        mCurrentCompilationId = -1;
        mIsContentLoaded = false;
    }

    @Override
    public void setMraidPlayer(MraidPlayer player) {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.setMraidPlayer(player);
        }
    }

    @Override
    public void playNext() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.playNext();
        }
    }

    @Override
    public void buyIviPlus(int appVersion, @Nullable VersionInfo versionInfo, final GrootConstants.From from) {
        final InitializedContentData initializedContentData = mInitializedContentData;
        if (initializedContentData != null) {
            final ShortContentInfo contentInfo = initializedContentData.getContentInfo();
            final GrootContentContext contentContext = initializedContentData.getGrootContentContext();
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.purchaseSubscription(appVersion, versionInfo, null, from, contentInfo, contentContext);
            }
        }
    }

    @Override
    public void playOrPause() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.playOrPause();
        }
    }

    @Override
    public void rewind() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.rewind();
        }
    }

    @Override
    public void fastForward() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.fastForward();
        }
    }

    @Override
    public void seekTo(final int progress) {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.seekTo(progress);
        }
    }

    @Override
    public void onSeekProgress(final int progress) {
        final long second = 1000;
        final long seconds = mDuration / second;
        final String timeString = DateUtils.formatTime((int) (seconds * progress / 100.0));
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showSeekView(timeString);
        }
    }

    @Override
    public void processPurchased(boolean isIviPlus, boolean needToReloadData) {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            final ContentQuality wantedQuality = mWantedQuality;
            // The pending quality is cleared before use so it is applied once and not reused by a
            // later purchase.
            mWantedQuality = null;
            if (wantedQuality != null) {
                playbackFlowController.setQualitySilent(wantedQuality);
            }
            // Playback resumes and then reloads from the current position so the purchased rights
            // take effect; for the subscription case pending ads are cancelled afterwards.
            playbackFlowController.resumeAndProceed();
            playbackFlowController.reInitializeFromCurrentPosition();

            if (isIviPlus) {
                playbackFlowController.cancelAdvs();
            }
        }
    }

    @Override
    public void setLocalization(
            final int appVersion,
            @NonNull final VersionInfo versionInfo,
            final Localization localization) {

    }

    @Override
    public void processPurchaseFailed() {
        // The pending quality is dropped even when no controller exists, so a failed purchase
        // never applies it later.
        mWantedQuality = null;
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.resumeAndProceed();
        }
    }

    @Override
    public void processPurchaseBegin() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.pauseAndSuspend();
        }
    }

    @Override
    public void processPurchaseEnd() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.resumeAndProceed();
        }
    }

    @Override
    public void goToCurrentAdvOwner() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.goToCurrentAdvOwner();
        }
    }

    @Override
    public void onCurrentAdvClicked(String url) {
        final Set<PlayerControllerDelegate> delegates = mDelegates;
        if (delegates != null) {
            final Adv currentAdv = mCurrentAdv;
            if (currentAdv != null) {
                for (PlayerControllerDelegate delegate : delegates) {
                    delegate.goToCurrentAdvOwner(url, currentAdv);
                }
            }
        }
    }

    @Override
    public void showLoader() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.showLoader();
        }
    }

    @Override
    public void hideLoader() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.hideLoader();
        }
    }

    @Override
    public void setSubtitles(
            final int appVersion,
            @NonNull final VersionInfo versionInfo,
            final SubtitlesFile subtitlesFile) {

    }

    @Override
    public void setQuality(
            final int baseAppVersion,
            @NonNull final VersionInfo versionInfo,
            final ContentQuality wantedQuality,
            final boolean isPaid) {

    }

    @Override
    public void shareCurrentContent(int appVersion, @Nullable VersionInfo versionInfo) {

    }

    @Override
    public void playContent(
            final int baseAppVersion,
            final int castAppVersion,
            final int castSubsiteId,
            @NonNull final ShortContentInfo contentInfo,
            final boolean removeFromPlayed) {

        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.playContent(baseAppVersion, castAppVersion, castSubsiteId, contentInfo, removeFromPlayed);
        }
    }

    @Override
    public void onTitleRefresh(@NonNull ShortContentInfo contentInfo) {
        final InitializedContentData initializedContentData = mInitializedContentData;
        if (initializedContentData != null) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onTitleRefresh(contentInfo, initializedContentData.getPlaybackType());
            }
        }
    }

    @Override
    public void onAdvDialogCancel() {
    }

    @Override
    public void onAdvRefresh(ShortContentInfo contentInfo, PlaybackSessionController sessionController) {
    }

    @Override
    public void skipAdv() {
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.skipAdv();
        }
    }

    @Override
    public void onInitialize(@NonNull InitializedContentData initializedData) {
        mInitializedContentData = initializedData;

        boolean showPurchaseDialog = false;

        // Content that is not started is either played next when a cast device is connected, or
        // reported to the delegates with the purchase dialog flag set.
        if (!initializedData.isStarted()) {
            if (RemoteDeviceController.INSTANCE.hasConnectedDevice()) {
                playNext();
            } else {
                showPurchaseDialog = true;
            }
        }
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onInitialize(initializedData, showPurchaseDialog);
        }

        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            // Play-after-initialized is enabled only after the delegates are told, since
            // initializeController starts the controller with it off.
            playbackFlowController.setPlayAfterInitialized(true);
        }
    }

    @Override
    public void onSplashHid(Watermark watermark) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onSplashHid(watermark);
        }
    }

    @Override
    public void onSessionStageChanged(final PlaybackSessionController.SessionStage stage, final Adv currentAdv) {
        final Adv.AdvType advType;
        // Reset on every change so the current ad is only kept for ad stages.
        mCurrentAdv = null;
        if (stage.isContentStage()) {
            final InitializedContentData initializedData = mInitializedContentData;
            if (initializedData != null) {
                for (PlayerControllerDelegate delegate : mDelegates) {
                    // The content stage is reported only once initialized data exists, together
                    // with the loaded flag and whether episodes or watch-else videos are
                    // available.
                    delegate.handleContentStage(initializedData.getPlaybackType(), mIsContentLoaded, hasEpisodes(), hasWatchElse());
                }
            }
        } else if (stage.isAdvStage()) {
            mCurrentAdv = currentAdv;
            // A missing ad is reported as type NONE so delegates still receive the ad stage.
            advType = currentAdv == null ? Adv.AdvType.NONE : currentAdv.getType();
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.handleAdvStage(advType);
            }
        } else {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.handleNoneStage();
            }
        }
    }

    /**
     * True only when content is initialized and its watch-else list is not empty.
     */
    protected boolean hasWatchElse() {
        final InitializedContentData initializedContentData = mInitializedContentData;
        return initializedContentData != null && !ArrayUtils.isEmpty(initializedContentData.getWatchElseVideos());
    }

    /**
     * True only when content is initialized and its episodes provider is not empty.
     */
    protected boolean hasEpisodes() {
        final InitializedContentData initializedContentData = mInitializedContentData;
        return initializedContentData != null && !initializedContentData.getEpisodesProvider().isEmpty();
    }

    @Override
    public void onVideoInitializingFailed(JSONObject jsonObject, String errorText) {
        if (!checkAndHandleConnectionProblem()) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onVideoInitializingFailed(jsonObject, errorText);
            }
        }
    }

    /**
     * Called from onReloadVideoError for DrmError instances, before the delegates receive
     * onPlayFailed.
     */
    protected abstract void onDrmError(int appVersion, VersionInfo versionInfo, ShortContentInfo contentInfo, PlayerError error);

    @Override
    public void onReloadVideoError(final int appVersion,
                                   @Nullable final VersionInfo versionInfo,
                                   final ShortContentInfo contentInfo,
                                   @NonNull final PlayerError error,
                                   final boolean isOffline) {
        // Offline content skips the network check so its errors are always reported; online errors
        // are dropped while the network is missing.
        if (isOffline || !checkAndHandleConnectionProblem()) {
            if (error instanceof DrmError) {
                onDrmError(appVersion, versionInfo, contentInfo, error);
            }
            final InitializedContentData initializedContentData = mInitializedContentData;
            if (initializedContentData != null) {
                for (PlayerControllerDelegate delegate : mDelegates) {
                    // Delegates also learn whether a next item exists; without initialized content
                    // they are not notified at all.
                    delegate.onPlayFailed(error, initializedContentData.hasNext());
                }
            }
        }
    }

    @Override
    public void onMediaPlayerError(
            final ShortContentInfo contentInfo,
            @NonNull final PlayerError error,
            final boolean isOffline) {

        // Only online content triggers the connection check; delegates receive no error callback
        // from this method.
        if (!isOffline) {
            checkAndHandleConnectionProblem();
        }
    }

    @Override
    public void onOfflineFileBadFormatError(@NonNull OfflineFile offlineFile) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onOfflineFileBadFormatError(offlineFile, mInitializedContentData.getPlaybackType().isSerial());
        }
    }

    @Override
    public void onTimedText(final long time, CharSequence timedText) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onTimedText(time, timedText);
        }
    }

    @Override
    public void onSeek(int oldProgress, int newProgress) {
    }

    @Override
    public void onVideoRefresh(ShortContentInfo contentInfo,
                               PlaybackSessionController sessionController,
                               boolean needToReset,
                               int duration,
                               int currentPosition,
                               int progress,
                               PlaybackInfoProvider.PlaybackState playbackState) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onVideoRefresh(playbackState, needToReset, duration, progress, currentPosition, sessionController.isPaused());
        }
    }

    @Override
    public void onTick(int currentPosMs, int duration, PlaybackSessionController.SessionStage stage, boolean needShowEndScreen) {
        if (stage == PlaybackSessionController.SessionStage.CONTENT) {
            mCurrentContentPosSec = currentPosMs / 1000;
            mDuration = duration;
        }
        if (needShowEndScreen) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                // The end screen flag is passed through regardless of stage.
                delegate.showEndScreen(isQuickTurnover());
            }
        }
    }

    @Override
    public void onPlaybackStateChanged(final PlaybackInfoProvider.PlaybackState state, final boolean isPlaying) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlayStateChanged(isPlaying);
        }
    }

    @Override
    public void onBufferingUpdate(int token, int percent, PlaybackSessionController.SessionStage stageLife, boolean playWhenReady) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onBufferingUpdate(playWhenReady, percent);
        }
    }

    @Override
    public void onPlay(@NonNull MediaPlayerProxy mediaPlayer, int token, int startPosition, int duration) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlayStateChanged(true);
        }
    }

    @Override
    public void onPause(@NonNull MediaPlayerProxy mediaPlayer, int token, int position) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlayStateChanged(false);
        }
    }

    @Override
    public void onResume(@NonNull MediaPlayerProxy mediaPlayer, int token, int position) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlayStateChanged(true);
        }
    }

    @Override
    public void onStop(@NonNull MediaPlayerProxy mediaPlayer, int token, int position, boolean isComplete) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onPlayStateChanged(false);
        }
    }

    @Override
    public void onAdvEnded(Adv adv) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onAdvEnded();
        }
    }

    @Override
    public void onFinish() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onVideoFinish(isQuickTurnover());
        }
    }

    /**
     * True only when the initialized output data has a full video whose credits begin time is
     * undefined; false when any of these is missing.
     */
    private boolean isQuickTurnover() {
        final InitializedContentData initializedContentData = mInitializedContentData;
        final VideoOutputData outputData = initializedContentData == null ? null : initializedContentData.getOutputData();
        return outputData != null && outputData.VideoFull != null && outputData.VideoFull.isCreditsBeginTimeUndefined();
    }

    @Override
    public void onContentSettings(final ContentSettingsController contentSettingsController, final HolderSettingsProvider holderSettingsProvider) {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onContentSettings(holderSettingsProvider, contentSettingsController, this);
        }
    }

    @Override
    public void onPlay(final ShortContentInfo contentInfo) {
    }

    @Override
    public void onPlayRemote() {
    }

    @Override
    public void onError(final boolean isPaid) {
        if (!checkAndHandleConnectionProblem()) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onError(isPaid);
            }
        }
    }

    @Override
    public void onVideoTrailersUnavailable() {
        if (!checkAndHandleConnectionProblem()) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onError(false);
            }
        }
    }

    @Override
    public void onVideoFilesForCastUnavailable() {
        if (!checkAndHandleConnectionProblem()) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onFilesForCastUnavailable();
            }
        }
    }

    @Override
    public void onCheckContentForCastFailed() {
        if (!checkAndHandleConnectionProblem()) {
            for (PlayerControllerDelegate delegate : mDelegates) {
                delegate.onCheckContentForCastFailed();
            }
        }
    }

    @Override
    public void onShowErrorLocation() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onErrorLocation();
        }
    }

    @Override
    public void beforePlayNext(final ShortContentInfo shortContentInfo) {
        final InitializedContentData initializedContentData = mInitializedContentData;
        final PlaybackType playbackType = initializedContentData != null
                ? initializedContentData.getPlaybackType()
                : PlaybackType.VIDEO;
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.beforePlayNext(playbackType);
        }
    }

    @Override
    public void onNothingToPlay() {
        for (PlayerControllerDelegate delegate : mDelegates) {
            delegate.onNothingToPlay();
        }
    }

    /**
     * Runs on the handler thread. The old controller is unpublished and suspended before the new
     * one is built, so forwarders stop reaching it.
     */
    private void initializeController() {
        L.l2();
        final PlaybackFlowController<O> oldPlaybackFlowController = mPlaybackFlowController;
        mPlaybackFlowController = null;
        if (oldPlaybackFlowController != null) {
            oldPlaybackFlowController.setSuspendedState(true);
        }

        final PlaybackFlowController<O> controller = createPlaybackFlowController();
        // Both start flags are off; onInitialize later turns play-after-initialized on.
        controller.setPlayAfterInitialized(false);
        controller.setNeedToStartPaused(false);
        controller.setOnBufferingUpdateListener(this);
        controller.setContentSettingsListener(this);
        controller.setSplashController(this);
        controller.setPlaybackListener(this);
        controller.setControllerListener(this);
        controller.setOnPlaybackStartedListener(this);
        controller.setOnPlayListener(this);
        controller.setOnRefreshListener(this);
        controller.setOnErrorListener(this);
        controller.setOnTimedTextListener(this);
        controller.setLoaderHandlerListener(this);
        controller.setEpisodesProviderFactory(createEpisodesProviderFactory());
        controller.setWatchElseProviderFactory(createWatchElseProviderFactory());
        controller.setOnSplashListener(this);
        controller.setOnAdvEndedListener(this);
        controller.setPlaybackStateChangedListener(this);
        // Published only after all listeners and factories are set, so forwarders reading the
        // field never see a half-configured controller.
        mPlaybackFlowController = controller;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        L.l2(surfaceView);
        final PlaybackFlowController<O> playbackFlowController = mPlaybackFlowController;
        if (playbackFlowController != null) {
            playbackFlowController.setSurfaceView(surfaceView);
        }
    }

    /**
     * Called once per initializeController; the result must not be null because it is configured
     * immediately.
     */
    protected abstract PlaybackFlowController<O> createPlaybackFlowController();

    protected abstract PlaybackFlowController.FlowEpisodesProviderFactory createEpisodesProviderFactory();

    protected abstract PlaybackFlowController.FlowWatchElseProviderFactory createWatchElseProviderFactory();

    /**
     * Binder given to clients. initialize ignores its listener and class name and only posts
     * MSG_INITIALIZE, so controller setup runs on the background thread rather than the binder
     * thread; release does nothing.
     */
    private final IBinder mPlayerService = new IPlayerService.Stub() {
        @Override
        public void initialize(IviPlayerListenerService listener, String activityClassName) throws RemoteException {
            mMessageHandler.sendMessage(mMessageHandler.obtainMessage(MSG_INITIALIZE));
        }

        @Override
        public void release() throws RemoteException {
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mPlayerService;
    }

    @Override
    public void onCreate() {
        // The wake lock is created and acquired here, before any delegate attaches, so the service
        // keeps the CPU awake from its start.
        super.onCreate();
        L.l2();
        final Context context = getApplicationContext();
        /* Create a WakeLock for media service */
        final String wakeLockTag = SESSION_NAME;
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off. It is not
        // reference-counted, so one release() undoes any number of acquire() calls.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        mWakeLock.setReferenceCounted(false);

        // WakeLock необходим для того, чтобы сервис продолжал работу и при потухшем экране
        acquireWakeLock();
        mSystemVolumeChangedObserver = new SystemVolumeChangedObserver(context);
        mSystemVolumeChangedObserver.registerListener(mVolumeListener);
        mSystemVolumeChangedObserver.start();

        // The background thread must exist before the binder can post MSG_INITIALIZE to it.
        mHandlerThread = new HandlerThread("player service handler");
        mHandlerThread.start();
        mMessageHandler = new Handler(mHandlerThread.getLooper(), mMessageHandlerCallback);
        // The service subscribes itself; onDestroy undoes this first.
        EventBus.getInst().subscribe(this);
    }

    @Override
    public void onDestroy() {
        L.l2();

        // Teardown mirrors onCreate: stop receiving events, stop the volume observer, drop the
        // lock, stop the thread, destroy the controller, then announce the disconnect.
        EventBus.getInst().unsubscribe(this);

        mSystemVolumeChangedObserver.unregisterListener(mVolumeListener);
        mSystemVolumeChangedObserver.stop();
        mSystemVolumeChangedObserver = null;
        releaseWakeLock();
        mWakeLock = null;
        // Set to null before the thread quits, so a later binder initialize call would find no
        // handler.
        mMessageHandler = null;
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        mHandlerThread = null;

        if (mPlaybackFlowController != null) {
            // The controller is destroyed only if it was ever created by MSG_INITIALIZE.
            mPlaybackFlowController.handleDestroy();
            mPlaybackFlowController = null;
        }
        // player service destroyed event
        EventBus.getInst().sendViewMessage(PlayerConstants.MSG_SERVICE_CONTROLLER_DISCONNECTED, this);
        super.onDestroy();
    }

    /**
     * Because the lock is not reference-counted, repeated acquires from onCreate and each resume
     * need only one release.
     */
    private void acquireWakeLock() {
        final PowerManager.WakeLock wakeLock = mWakeLock;
        Assert.assertNotNull(wakeLock);
        if (wakeLock != null) {
            wakeLock.acquire();
        }
    }

    private void releaseWakeLock() {
        L.l3();
        final PowerManager.WakeLock wakeLock = mWakeLock;
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Handles MSG_INITIALIZE on the background thread. The controller is created only on the first
     * message, but the connected event is sent for every one, so each binder initialize call
     * re-announces the service.
     */
    private final Handler.Callback mMessageHandlerCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MSG_INITIALIZE: {
                    if (mPlaybackFlowController == null) {
                        initializeController();
                    }
                    // player service initialized event
                    EventBus.getInst().sendViewMessage(PlayerConstants.MSG_SERVICE_CONTROLLER_CONNECTED, BasePlayerService.this);
                    break;
                }
            }
            // Returning false leaves the message unconsumed by this callback.
            return false;
        }
    };

    /**
     * Message callback of the service itself, which is also the object subscribed to the EventBus
     * in onCreate; unmatched codes are ignored.
     */
    @Override
    public boolean handleMessage(final Message msg) {
        switch (msg.what) {
            // network connected event
            case 1152:
                // Has effect only when a connection problem was recorded before.
                onNetworkConnected();
                break;

            // surface view changed event
            case PlayerConstants.MSG_SET_SURFACE_VIEW:
                // The message object must be a SurfaceView; it reaches the controller only when
                // one exists.
                setSurfaceView((SurfaceView) msg.obj);
                break;
        }
        return false;
    }

}
