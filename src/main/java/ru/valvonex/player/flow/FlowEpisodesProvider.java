/*
 * Minimal episode contract a playback flow needs: the current content info, the next episode, and
 * asynchronous loading of later or earlier episodes, reported back through a listener.
 */
package ru.valvonex.player.flow;

import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;

public interface FlowEpisodesProvider {
    ShortContentInfo getContentInfo();
    Video getNextEpisode(boolean test);
    void loadNextEpisodes(OnEpisodesLoadListener callback);
    void loadPrevEpisodes(OnEpisodesLoadListener callback);
    void updateContentInfo(ShortContentInfo shortContentInfo);

    boolean isLoading();

    interface OnEpisodesLoadListener {
        /**
         * hasNext tells the caller whether more episodes follow after this load.
         */
        void onEpisodesLoadFinished(boolean hasNext);
    }
}
