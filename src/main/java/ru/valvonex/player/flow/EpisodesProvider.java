/*
 * Extends the flow-level episode contract with indexed, iterable access to a list of Video
 * episodes: counting, lookup by position, reverse lookup by indexOf, and an iterator with no
 * elements.
 */
package ru.valvonex.player.flow;

import java.util.Iterator;

import ru.valvonex.models.content.Video;

public interface EpisodesProvider extends FlowEpisodesProvider, Iterable<Video> {

    int getCount();
    Video getEpisodeVideo(int position);
    boolean hasNextEpisodes();
    boolean hasPrevEpisodes();
    boolean isEmpty();
    int indexOf(Video video);

    @Override
    void loadPrevEpisodes(OnEpisodesLoadListener callback);

    /**
     * Yields nothing: hasNext is always false, so a for-each loop over it runs zero times, and
     * next returns null rather than a Video.
     */
    class EmptyIterator implements Iterator<Video> {
        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Video next() {
            return null;
        }
    }
}
