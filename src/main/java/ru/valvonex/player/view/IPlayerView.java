/*
 * Declares what a player screen must offer to the code that drives it: a loader, duration and
 * progress texts, titles and subtitles, splash and watermark, ad panel, dialogs, the end screen,
 * and the SurfaceView for video. The nested ViewMode enum derives the screen's display mode from a
 * playback session stage and a playback type, and an ad stage takes priority over the playback
 * type. Several calls take a ViewMode or a PlaybackType together with ad and offline flags, so one
 * screen can switch between content, trailer, serial, collection, ad and offline layouts.
 */
package ru.valvonex.player.view;

import android.support.annotation.StringRes;
import android.view.SurfaceView;

import org.json.JSONObject;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Watermark;
import ru.valvonex.player.error.PlayerError;
import ru.valvonex.player.flow.EpisodesProvider;
import ru.valvonex.player.model.HolderSettingsProvider;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.session.PlaybackSessionController;
import ru.valvonex.player.settings.ContentSettingsController;
import ru.valvonex.player.settings.SettingsHandler;

public interface IPlayerView {

    void showLoader();

    void hideLoader();

    void applyDurationText(String durationText, int duration);

    void applyTimeLeftText(String timeLeftText);

    void applyWarningTextVisibility(boolean isVisible);

    void applyCollectionTitle(String seriesNumberText);

    void hideQualitySelect();

    void applyContentSettings(HolderSettingsProvider holder, ContentSettingsController settingsController, SettingsHandler activity);

    void applySubtitle(String text);

    void applyTitle(String title);

    /**
     * Takes both the playback type and the derived ViewMode, plus separate ad and offline flags.
     */
    void applyPlaybackType(PlaybackType playbackType, ViewMode viewMode, boolean adv, boolean offline);

    void showSeekView(String seekToTime);

    void applyPlaybackStarted(boolean playbackStarted);

    void setViewMode(ViewMode viewMode, boolean animate);

    void applySeekProgress(int position, int progress);

    void applySecondaryProgress(int progress);

    void applyEndScreenContent(ShortContentInfo content, PlaybackType playbackType, ShortContentInfo nextEpisode);

    void applySeeAlso(PlaybackType playbackType, boolean adv, boolean offline);

    void applySplash(boolean hidden, boolean showExtra, @StringRes int extraMessageId);

    void setPlayPauseState(boolean isPlay);

    void updateAdvPanel(String advertiserText, boolean contentButtonVisible, boolean skipButtonEnabled);

    void showConnectionProblemDialog();

    void dismissConnectionProblemDialog();

    void shareContent(int watermarkPosition, VersionInfo currentVersionInfo, ShortContentInfo content);

    void showErrorLocationDialog();

    void showCheckContentForCastFailedDialog();

    void showCastAnavailableDialog();

    void showPlayerErrorDialog(PlayerError error, boolean checkRegion);

    void showErrorUnknownDialog(boolean checkRegion);

    void close();

    void initAdapters(PlaybackType playbackType, ShortContentInfo content, EpisodesProvider episodes, boolean adv, boolean offline);

    void clearDialogs();

    SurfaceView getSurfaceView();

    void mraidSubmitClick(boolean autoclick);

    /**
     * Accepts a CharSequence, so styled text such as the Spanned cues built by the SRT parser can
     * be passed unchanged; null is a possible value from the subtitle controller's listener.
     */
    void setTimedText(CharSequence timedText);

    void showEndScreenOrClose(boolean isOfflineContent);

    void showEndScreenOrSystemUi(boolean isOfflineContent);

    void showWatermark(Watermark watermark);

    void showVideoLoadingErrorDialog(JSONObject errorData, String message);

    void showSplash(boolean animated);

    void hideSplash();

    void hideWatermark();

    void showIviPlusButton(int watermarkPosition, VersionInfo versionInfo);

    void hideIviPlusButton();

    void showOfflineFileBadFormatErrorDialog(OfflineFile offlineFile, boolean isOfflineContent);

    /**
     * getViewMode can return any mode except NONE.
     */
    enum ViewMode {
        NONE, ADV, CONTENT, TRAILER, SERIAL, COLLECTION, OFFLINE, OFFLINE_SERIAL;

        /**
         * An ad stage wins over every playback type. Otherwise five playback types map to the mode
         * of the same name and any other type falls back to CONTENT: a non-ad stage with OFFLINE
         * gives OFFLINE, and an ad stage with SERIAL gives ADV. sessionStage must be non-null
         * because it is dereferenced, and playbackType must be non-null because a switch on a null
         * enum throws NullPointerException.
         */
        public static ViewMode getViewMode(final PlaybackSessionController.SessionStage sessionStage, final PlaybackType playbackType) {
            final ViewMode viewMode;
            if (sessionStage.isAdvStage()) {
                viewMode = ViewMode.ADV;
            } else {
                switch (playbackType) {
                    case OFFLINE_SERIAL:
                        viewMode = ViewMode.OFFLINE_SERIAL;
                        break;
                    case OFFLINE:
                        viewMode = ViewMode.OFFLINE;
                        break;
                    case TRAILER:
                        viewMode = ViewMode.TRAILER;
                        break;
                    case COLLECTION:
                        viewMode = ViewMode.COLLECTION;
                        break;
                    case SERIAL:
                        viewMode = ViewMode.SERIAL;
                        break;
                    default:
                        viewMode = ViewMode.CONTENT;
                        break;
                }
            }
            return viewMode;
        }

        /**
         * True for both offline modes, so offline serials also count as offline.
         */
        public boolean isOffline() {
            return this == ViewMode.OFFLINE || this == ViewMode.OFFLINE_SERIAL;
        }
    }
}
