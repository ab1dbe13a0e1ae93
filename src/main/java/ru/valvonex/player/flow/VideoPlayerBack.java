/*
 * Controls the player UI layer around the video: showing and hiding panels, view mode, blocking of
 * auto-hide and lifecycle, plus a read-only source of content settings data.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;
import ru.valvonex.player.view.IPlayerView;

public interface VideoPlayerBack {
    /**
     * Interface fields are implicitly public static final; this value is three seconds, held as a
     * long.
     */
    long AUTO_HIDE_DELAY_MILLIS = 3000L;

    void hideUi();
    void showUi();
    boolean canHideUi();

    void initialize();
    void destroy();

    /**
     * Reports the outcome of the mode change as a boolean; getViewMode reads the current mode
     * back.
     */
    boolean setViewMode(IPlayerView.ViewMode viewMode);

    IPlayerView.ViewMode getViewMode();
    boolean isVideoPanelsVisible();
    void setHideUiBlocked(boolean blocked);

    interface SettingsProvider {
        ShortContentInfo getContentInfo();
        VersionInfo getVersionInfo();

        Localization[] getLocalizations();
        SubtitlesFile[] getSubtitlesFiles();
        ContentQuality[] getQualities();
        ContentQuality[] getPaidQualities();
        GrootContentContext getContentContext();
        int getAppVersion();
    }
}
