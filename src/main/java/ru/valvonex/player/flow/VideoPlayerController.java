/*
 * Starts playback of the current content or of content chosen by video, season and episode ids,
 * and through its parent can also play the next item.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.content.ShortContentInfo;

public interface VideoPlayerController extends IPlayerEndScreenController {
    void playContent();
    void playContent(final int videoId, final int seasonId, final int episodeId, ShortContentInfo shortContentInfo, boolean needSaveHistory);
    void playContent(final int videoId, final int seasonId, final int episodeId, ShortContentInfo shortContentInfo);
}
