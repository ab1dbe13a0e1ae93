/*
 * Callbacks a player controller sends to its view: content initialization and load stages, play
 * state, periodic video and ad refreshes, buffering, errors and failures, splash and loader
 * visibility, end screen, timed text, sharing, settings and subscription purchase. An
 * implementation is registered through IPlayerController.attach and removed with detach. Every
 * method returns void, so the controller gets no answer here; anything the view reports back goes
 * through IPlayerController calls.
 */
package ru.valvonex.player.controller;

import org.json.JSONObject;

import ru.valvonex.constants.GrootConstants;
import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.adv.Adv;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.InitializedContentData;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.VideoOutputData;
import ru.valvonex.player.session.PlaybackInfoProvider;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.settings.SettingsHandler;

public interface PlayerControllerDelegate {
    void showEndScreen(boolean showIviPlus);

    <O extends VideoOutputData> void onInitialize(InitializedContentData data, boolean isControllerReady);

    void beforePlayNext(PlaybackType type);

    void hideSplash();

    void onVideoInitializingFailed(JSONObject uiParameters, String error);

    void onFilesForCastUnavailable();

    void onOfflineFileBadFormatError(OfflineFile offlineFile, boolean forCast);

    void onCheckContentForCastFailed();

    <O extends VideoOutputData> void onLoad(PlaybackSessionController.SessionStage stage, InitializedContentData data);

    void onPlayStateChanged(boolean playing);

    void onPlaybackStarted(boolean isFirstStart);

    /**
     * Carries the whole refresh in one call: playback state, network availability, buffer progress
     * and the remaining values, so the view can redraw from a single snapshot.
     */
    void onVideoRefresh(PlaybackInfoProvider.PlaybackState playbackState, boolean isNetAvailable, int isTurboNeeded, int bitmapMillis, int bufferProgress, boolean canFly);

    void onAdvRefresh(boolean isReference, String duration, boolean isNetAvailable, boolean canFly);

    void onTitleRefresh(ShortContentInfo shortContentInfo, PlaybackType playbackType);

    void onNetworkConnected();

    void onVideoFinish(boolean showEndScreen);

    void onBufferingUpdate(boolean showFiledTurboMessage, int percents);

    void onPlayFailed(PlayerError error, boolean fatal);

    void onError(boolean showEndScreen);

    void onConnectionProblem();

    void onAdvEnded();

    void onTimedText(long timeMs, CharSequence text);

    void hideLoader();

    void showLoader();

    void goToCurrentAdvOwner(String type, Adv dueAdv);

    /**
     * The three stage handlers split by stage: the ad one gets only the ad type, the content one
     * gets playback type and play flags, and the none one gets nothing.
     */
    void handleAdvStage(Adv.AdvType type);

    void handleContentStage(PlaybackType playbackType, boolean isPlaying, boolean hasPlayedBefore, boolean isFirstStart);

    void handleNoneStage();

    void onSplashHid(Watermark watermark);

    void showSeekView(String timeString);

    void onErrorLocation();

    void shareContent(int contentId, VersionInfo versionInfo, ShortContentInfo shortContentInfo);

    void showSplash(ShortContentInfo shortContentInfo, boolean isPreview, boolean isPlaying, boolean readyToPlay);

    /**
     * Hands over the settings provider, controller and handler together, so the view works with
     * one consistent set.
     */
    void onContentSettings(HolderSettingsProvider holderSettingsProvider, ContentSettingsController contentSettingsController, SettingsHandler settingsHandler);

    void purchaseSubscription(int minAvailableSubscriptionId, VersionInfo versionInfo, ContentQuality contentQuality, GrootConstants.From from, ShortContentInfo shortContentInfo, GrootContentContext grootContentContext);

    void onNothingToPlay();
}
