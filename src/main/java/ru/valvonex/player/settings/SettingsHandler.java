package ru.valvonex.player.settings;

import ru.valvonex.models.VersionInfo;
import ru.valvonex.models.files.Localization;
import ru.valvonex.models.files.SubtitlesFile;
import ru.valvonex.models.format.ContentQuality;

/**
 * Receives the user's choice of audio, subtitles and quality from the settings view.
 */
public interface SettingsHandler {

    void setLocalization(int appVersion, VersionInfo versionInfo, Localization localization);

    void setSubtitles(int appVersion, VersionInfo versionInfo, SubtitlesFile subtitlesFile);

    void setQuality(int appVersion, VersionInfo versionInfo, ContentQuality quality, boolean isPaid);
}
