/*
 * Contract for the object that runs a whole playback session: it is configured through setters for
 * listeners, the surface, subtitles, localization, ad player and provider factories, then
 * initialized or given content, and afterwards driven with play, pause, seek, quality and ad
 * commands. It also receives remote device events and, through VideoPlayerController, can start
 * content by ids or play the next item. Every method declared here returns void, so results reach
 * callers through the registered listeners such as OnPlayListener, OnErrorListener and
 * OnRefreshListener. The type parameter O fixes which VideoOutputData subtype OnPlayListener is
 * declared for.
 */
package ru.valvonex.player.flow;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;

import org.json.JSONObject;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.player.adapter.MediaPlayerProxy;
import ru.valvonex.player.adv.MraidPlayer;
import ru.valvonex.player.cast.RemoteDeviceController;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.InitData;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.session.PlaybackWatcher;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.timedtext.TimedTextController;

public interface PlaybackFlowController<O extends VideoOutputData> extends VideoPlayerController, RemoteDeviceController.OnDeviceEventsListener {

    void initialize();
    void initializeIfNeeded();

    void reInitializeFromCurrentPosition();

    void onConfigurationChanged();


    void setOnBufferingUpdateListener(final MediaPlayerProxy.OnBufferingUpdateListener l);

    void setPlaybackListener(final MediaPlayerProxy.PlaybackListener playbackListener);

    void setOnTimedTextListener(final TimedTextController.OnTimedTextListener listener);

    void setOnErrorListener(OnErrorListener onVideoErrorListener);

    void setLoaderHandlerListener(PlaybackWatcher.LoaderHandler l);

    void setPlaybackStateChangedListener(PlaybackInfoProvider.OnPlaybackStateChangedListener l);

    void setOnRefreshListener(OnRefreshListener onRefreshListener);

    void setSplashController(PlayerSplashController splashController);

    void setPlayAfterInitialized(final boolean play);

    void setNeedToStartPaused(final boolean paused);

    void setContentSettingsListener(ContentSettingsListener contentSettingsListener);

    void rewind();

    void fastForward();

    void pauseAndSuspend();

    void resumeAndProceed();

    void setSubtitlesFile(SubtitlesFile subtitlesFile);

    void setLocalization(Localization localization);

    void setMraidPlayer(MraidPlayer mraidPlayer);

    void setSurfaceView(SurfaceView srvVideo);

    /**
     * The flow obtains episode providers from this factory, with one lookup keyed by content and
     * episode id and a separate offline lookup.
     */
    void setEpisodesProviderFactory(FlowEpisodesProviderFactory factory);

    void setWatchElseProviderFactory(FlowWatchElseProviderFactory factory);

    /**
     * Takes its starting data as an InitData object, unlike initialize and initializeIfNeeded,
     * which take no arguments.
     */
    void initContent(InitData initData);


    void restartPlayback();

    void setControllerListener(PlaybackSessionController.ControllerListener listener);

    void setOnAdvEndedListener(PlaybackSessionController.OnAdvEndedListener listener);

    void setOnPlaybackStartedListener(PlaybackSessionController.OnPlaybackStartedListener listener);

    void setSuspendedState(final boolean suspend);


    void playOrPause();

    void handleAdvClick();

    void saveInstanceState(Bundle outState);

    void restoreInstanceState(Bundle inState);

    void handleDestroy();

    void setOnSplashListener(PlayerSplashController.OnSplashListener onSplashListener);

    void cancelAdvs();

    void skipAdv();

    void goToCurrentAdvOwner();

    void stopPlayback();
    void saveOfflineContentWatched();

    void setQualitySilent(ContentQuality quality);

    /**
     * Binds the listener to the same output data type O as this controller.
     */
    void setOnPlayListener(OnPlayListener<O> onPlayListener);

    void resetNeedToReload();

    void reset();
    void destroy();

    /****** Playback section *****/
    void seekToMs(int msec);

    void setQuality(ContentQuality newQuality);

    void pause();

    void resume();

    void seekTo(int msec);


    /**
     * Each lookup has an online form taking an episode id and an offline form taking only the
     * content info.
     */
    interface FlowEpisodesProviderFactory {
        EpisodesProvider getEpisodesProvider(ShortContentInfo contentInfo, int episodeId);
        EpisodesProvider getOfflineEpisodesProvider(ShortContentInfo contentInfo);
    }

    /**
     * Mirrors FlowEpisodesProviderFactory, but returns the provider of watch-else videos and
     * recommendations.
     */
    interface FlowWatchElseProviderFactory {
        WatchElseProvider getWatchElseProvider(ShortContentInfo contentInfo, int episodeId);
        WatchElseProvider getOfflineWatchElseProvider(ShortContentInfo contentInfo);
    }

    /**
     * Receives every failure kind the flow reports, from initialization JSON errors to offline
     * file format and casting problems.
     */
    interface OnErrorListener {
        void onVideoInitializingFailed(JSONObject errorJSON, String errClass);

        /**
         * error is annotated non-null while contentInfo is not; several handlers here also take a
         * rent flag.
         */
        void onMediaPlayerError(ShortContentInfo contentInfo, @NonNull final PlayerError error, final boolean rent);

        /**
         * Only downloadVersions is marked nullable; errorMessage is an int, not text.
         */
        void onReloadVideoError(final int errorMessage, @Nullable final VersionInfo downloadVersions, final ShortContentInfo contentInfo, @NonNull final PlayerError error, final boolean rent);

        void onError(final boolean rent);

        void onOfflineFileBadFormatError(OfflineFile file);

        void onVideoTrailersUnavailable();

        void onVideoFilesForCastUnavailable();
        void onCheckContentForCastFailed();
        void onShowErrorLocation();
    }

    interface OnRefreshListener {

        /**
         * Called when video reloads
         *
         * @param isAdv       player shows adv
         */
        void onVideoRefresh(ShortContentInfo videoInfo, PlaybackSessionController provider, boolean isAdv, int duration, int secondaryProgress, int mainProgress, PlaybackInfoProvider.PlaybackState state);

        /**
         * Unlike onVideoRefresh, carries no duration, progress or playback state, only the content
         * and the session controller.
         */
        void onAdvRefresh(ShortContentInfo videoInfo, PlaybackSessionController provider);

        void onTitleRefresh(ShortContentInfo contentInfo);
    }

    /**
     * Lifecycle callbacks for one playback: initialization with its full snapshot, start, remote
     * start, nothing to play, and the moment before moving to the next item.
     */
    interface OnPlayListener<D extends VideoOutputData> {

        /** Fires when EpisodesProvider and initialization started */
        void onInitialize(InitializedContentData initializedContentData);

        /** Fires on starting player */
        void onPlay(ShortContentInfo videoInfo);

        void onNothingToPlay();
        void onPlayRemote();
        void beforePlayNext(ShortContentInfo videoInfo);
    }

    /**
     * Delivers the settings controller and the holder settings provider together in one call.
     */
    interface ContentSettingsListener {
        void onContentSettings(ContentSettingsController csController, HolderSettingsProvider settingsProvider);
    }
}
