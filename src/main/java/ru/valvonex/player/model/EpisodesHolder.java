/*
 * Keeps a growing array of episode videos for one piece of content and extends it in either
 * direction through background loads. Requests go through dispatchLoadTask: one load runs at a
 * time, guarded by mIsLoading, and requests made meanwhile wait in mLoadTasks until the running
 * task's onPostExecute starts the next. load fetches a whole season when the content has seasons,
 * otherwise a page of PACKAGE_SIZE episodes anchored on the first or last held episode. Each
 * finished task merges new videos by id, recomputes the has-next and has-prev flags and tells the
 * listener whether anything changed.
 */
package ru.valvonex.player.model;

import android.os.AsyncTask;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import ru.valvonex.logging.L;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.player.flow.EpisodesProvider;
import ru.valvonex.player.flow.FlowEpisodesProvider;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public class EpisodesHolder implements EpisodesProvider {

    /**
     * Fixed at construction; updateContentInfo does not recompute it, so the season or page mode
     * stays the same for the holder's life.
     */
    private final boolean mHasSeasons;
    private final EpisodesLoader mEpisodesLoader;

    /**
     * Null until the first load returns videos; forward results are appended and backward results
     * prepended.
     */
    private Video[] mEpisodeVideos;
    private ShortContentInfo mContentInfo;

    private boolean mHasNext = true;
    private boolean mHasPrev = true;
    private boolean mIsLoading = false;
    /**
     * Deferred load requests; each completed task polls one and runs it, so queued requests run in
     * order, one after another.
     */
    private final Queue<Runnable> mLoadTasks = new LinkedList<>();

    public EpisodesHolder(ShortContentInfo contentInfo, EpisodesLoader episodesLoader) {
        Assert.assertNotNull("contentInfo == null : 4028818A52A1BBC40152A1BBC4BB0000", contentInfo);
        Assert.assertNotNull("episodesLoader == null : 4028818A52F94D370152F94D475A0001", episodesLoader);

        mContentInfo = contentInfo;
        mHasSeasons = contentInfo.seasons_count > 0 && !ArrayUtils.isEmpty(contentInfo.seasons);
        mEpisodesLoader = episodesLoader;
    }

    @Override
    public void updateContentInfo(@NonNull ShortContentInfo contentInfo) {
        Assert.assertNotNull(contentInfo);
        mContentInfo = contentInfo;
    }

    @Override
    public boolean isEmpty() {
        return ArrayUtils.isEmpty(mEpisodeVideos);
    }

    @Override
    public int getCount() {
        return mEpisodeVideos != null ? mEpisodeVideos.length : 0;
    }

    @Override
    public Video getEpisodeVideo(int position) {
        // Out-of-range positions and an empty holder give null rather than throwing.
        return mEpisodeVideos != null && position >= 0 && position < mEpisodeVideos.length
                ? mEpisodeVideos[position]
                : null;
    }

    @Override
    public int indexOf(Video video) {
        return indexOf(video, mEpisodeVideos);
    }

    /**
     * Matches by id, not by reference; returns the first position with the same id, or -1 for a
     * null video or an empty array.
     */
    public static int indexOf(Video video, Video[] videos) {
        if (video != null && !ArrayUtils.isEmpty(videos)) {
            for (int i = 0; i < videos.length; i++) {
                if (videos[i].id == video.id)
                    return i;
            }
        }
        return -1;
    }

    public static int indexOf(Video video, List<Video> videos) {
        if (video != null && videos != null && !videos.isEmpty()) {
            for (int i = 0; i < videos.size(); i++) {
                if (videos.get(i).id == video.id)
                    return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public ShortContentInfo getContentInfo() {
        return mContentInfo;
    }

    @Override
    public boolean hasNextEpisodes() {
        return mHasNext;
    }

    @Override
    public boolean hasPrevEpisodes() {
        return mHasPrev;
    }

    @Override
    public void loadNextEpisodes(FlowEpisodesProvider.OnEpisodesLoadListener listener) {
        dispatchLoadTask(true, listener);
    }

    @Override
    public void loadPrevEpisodes(FlowEpisodesProvider.OnEpisodesLoadListener listener) {
        dispatchLoadTask(false, listener);
    }

    @Override
    public Video getNextEpisode(boolean onlyFree) {
        // Single-video content gives null. With no current video the first qualifying episode is
        // returned; otherwise the scan passes the episode whose id matches videoForPlayer and
        // returns the first later one. Example: held ids 5, 6, 7, current 5, 6 paid, onlyFree true
        // gives 7.
        if (!mContentInfo.isVideo) {
            boolean currentVideoFound = mContentInfo.videoForPlayer == null;
            if (!ArrayUtils.isEmpty(mEpisodeVideos)) {
                for (Video video : mEpisodeVideos) {
                    if (!currentVideoFound) {
                        currentVideoFound = mContentInfo.videoForPlayer.id == video.id;
                    } else if (!onlyFree || video.isFree()) {
                        return video;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Queued requests are wrapped in a Runnable so the anchor episode is chosen only when they
     * actually run, after the earlier load has changed mEpisodeVideos.
     */
    private void dispatchLoadTask(final boolean forward, final FlowEpisodesProvider.OnEpisodesLoadListener listener) {
        if (!mIsLoading) {
            load(forward, listener);
        } else {
            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    load(forward, listener);
                }
            };
            mLoadTasks.add(task);
        }
    }

    /**
     * Backward loads anchor on the first held episode. With nothing held, the starting point comes
     * from the content info instead.
     */
    private void load(boolean forward, FlowEpisodesProvider.OnEpisodesLoadListener listener) {
        // Forward page loads start from the second-to-last episode. Loaded episodes 1..20 give
        // getFrom(19) + 20 = 20, the next page. Using episode 20 would give getFrom(20) + 20 = 40
        // and skip a page. Forward season loads start from the last episode.
        Video currentVideo = mEpisodeVideos == null ? null
                : mEpisodeVideos.length == 0 ? null
                : forward ? mEpisodeVideos.length > 1 && !mHasSeasons
                ? mEpisodeVideos[mEpisodeVideos.length - 2]
                : mEpisodeVideos[mEpisodeVideos.length - 1]
                : mEpisodeVideos[0];

        if (mHasSeasons) {
            // With no episodes held, the season of videoForPlayer is loaded; otherwise the
            // anchor's neighbour, e.g. anchor season 3 gives 4 forward and 2 backward.
            final int nextSeason = currentVideo == null
                    ? mContentInfo.videoForPlayer.season
                    : currentVideo.season + (forward ? 1 : -1);

            // Season 0 or below starts no task, so the listener is not called and mIsLoading stays
            // false.
            if (nextSeason > 0) {
                loadSeason(nextSeason, forward, listener);
            }
        } else {
            final int nextEpisode;
            if (currentVideo != null) {
                // Backward example: first held episode 21 gives getFrom(21) - 20 = 0, the page
                // 0..19. First held episode 1 gives 0 - 20 = -20, whose range ends at -1, so the
                // task loads nothing.
                nextEpisode = getFrom(currentVideo.episode) + (forward ? 1 : -1) * EpisodesLoadTask.PACKAGE_SIZE;
                loadEpisodes(nextEpisode, forward, listener);
            } else {
                if (mContentInfo.compilationInfo != null) {
                    // The compilation index plus one is used as an episode number, so the entry at
                    // index 25 starts the page at getFrom(26) = 20.
                    nextEpisode = getFrom(ArrayUtils.indexOf(mContentInfo.compilationInfo.episodes, mContentInfo.videoForPlayer.episode) + 1);
                    loadEpisodes(nextEpisode, forward, listener);
                } else {
                    nextEpisode = getFrom(mContentInfo.episode);
                    loadEpisodes(nextEpisode, forward, listener);
                }
            }
        }
    }

    /**
     * Rounds down to a multiple of PACKAGE_SIZE: 45 gives 40, 20 gives 20, 19 gives 0.
     */
    private static int getFrom(int episode) {
        // Вычислим сколько раз укладывается pacage_size. Следующий pacage_size будет с (количество_pacage_size + 1) * package_size
        return episode - episode % EpisodesLoadTask.PACKAGE_SIZE;
    }

    /**
     * AsyncTask.execute runs onPreExecute on the calling thread before returning, so mIsLoading is
     * already set when this returns.
     */
    private void loadEpisodes(int from, boolean forward, FlowEpisodesProvider.OnEpisodesLoadListener listener) {
        EpisodesLoadTask episodesLoadTask = new EpisodesLoadTask(from, forward, listener);
        episodesLoadTask.execute();
    }

    private void loadSeason(int season, boolean forward, FlowEpisodesProvider.OnEpisodesLoadListener listener) {
        final SeasonLoadTask seasonLoadTask = new SeasonLoadTask(season, forward, listener);
        seasonLoadTask.execute();
    }

    @Override
    @NonNull
    public Iterator<Video> iterator() {
        return ArrayUtils.isEmpty(mEpisodeVideos) ? new EmptyIterator() : ArrayUtils.asModifiableList(mEpisodeVideos).iterator();
    }

    /**
     * Called off the main thread from doInBackground. Page loads pass season -1; season loads pass
     * from 0 and to -1 when the whole season is wanted.
     */
    public interface EpisodesLoader {
        Video[] loadEpisodes(int contentId, int season, int from, int to);
    }

    private class SeasonLoadTask extends EpisodesLoadTask {
        private static final int LOAD_ALL_TO = -1;
        private final int mSeason;

        public SeasonLoadTask(int season, boolean forward, FlowEpisodesProvider.OnEpisodesLoadListener listener) {
            // The from value of 0 only satisfies the parent constructor; this task's
            // doInBackground ignores the page range and asks for the season's episode total
            // instead.
            super(0, forward, listener);
            mSeason = season;
        }

        @Override
        protected Video[] doInBackground(Void... voids) {
            final int seasonContentTotal = mContentInfo.seasonsContentTotal != null
                    ? mContentInfo.seasonsContentTotal.getSeasonContentTotal(mSeason)
                    : LOAD_ALL_TO;
            // A total of 0 or below, or a missing seasonsContentTotal, means the whole season is
            // requested. Exceptions are logged and treated as an empty result.
            try {
                return mEpisodesLoader.loadEpisodes(mContentInfo.getContentId(), mSeason, 0, seasonContentTotal > 0 ? seasonContentTotal : LOAD_ALL_TO);
            } catch (Exception e) {
                L.e(e);
                return null;
            }
        }

        @Override
        protected boolean getHasNext(Video[] result) {
            // More seasons follow while this season is below the last entry of the seasons array;
            // the loaded result is not consulted.
            return !ArrayUtils.isEmpty(mContentInfo.seasons)
                    && mSeason < mContentInfo.seasons[mContentInfo.seasons.length - 1];
        }

        @Override
        protected boolean getHasPrev(Video[] result) {
            // Evaluated after the result is merged, so it compares the first held video's season
            // with the first listed season; an empty holder gives false.
            return !ArrayUtils.isEmpty(mEpisodeVideos)
                    && !ArrayUtils.isEmpty(mContentInfo.seasons)
                    && mEpisodeVideos[0].season != mContentInfo.seasons[0];
        }

    }

    /**
     * Таск на загрузку пачки эпизодов. <br/>
     * Параметр from — задает с какого эпизода начинается загрузка. <br/>
     */
    private class EpisodesLoadTask extends AsyncTask<Void, Void, Video[]> {
        private static final int PACKAGE_SIZE = 20;

        private final int mFromEpisode;
        private final int mToEpisode;
        private final boolean mForward;
        private final FlowEpisodesProvider.OnEpisodesLoadListener mListener;

        public EpisodesLoadTask(int from, boolean forward, FlowEpisodesProvider.OnEpisodesLoadListener listener) {
            mFromEpisode = from;
            mToEpisode = mFromEpisode + PACKAGE_SIZE - 1;
            mForward = forward;
            mListener = listener;
        }

        @Override
        protected void onPreExecute() {
            // Only one task may run at a time; dispatchLoadTask queues requests made while this
            // flag is set.
            Assert.assertFalse("mIsLoading == true : 4028818A52A1BBC40152A21500850001", mIsLoading);
            mIsLoading = true;
        }

        @Override
        protected Video[] doInBackground(Void... voids) {
            Video[] result = null;
            try {
                // An end of 0 or below means the whole page lies before the first episode, so the
                // loader is not called and null is returned; loader exceptions are logged and also
                // give null.
                result = mToEpisode > 0
                        ? mEpisodesLoader.loadEpisodes(mContentInfo.getContentId(), -1, Math.max(0, mFromEpisode), mToEpisode)
                        : null;
            } catch (Exception e) {
                L.e(e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(Video[] result) {
            boolean result_aquired = false;
            if (!ArrayUtils.isEmpty(result)) {
                // Set before duplicates are filtered, so a result made only of already held videos
                // still reports a change.
                result_aquired = true;
                addVideos(result);
            }

            final boolean hasNext = getHasNext(result);
            final boolean hasPrev = getHasPrev(result);

            // Изменение признаков наличия следующих/предыдущих эпизодов тоже
            // считается изменением, о котором нужно сообщить listener'у.
            if (mHasNext != hasNext || mHasPrev != hasPrev) {
                mHasNext = hasNext;
                mHasPrev = hasPrev;
                result_aquired = true;
            }

            // The listener runs while mIsLoading is still true, so a load it requests is queued
            // and started below instead of at once.
            if (mListener != null) {
                mListener.onEpisodesLoadFinished(result_aquired);
            }
            // Must be cleared before running the queued task, because that task's onPreExecute
            // asserts the flag is false.
            mIsLoading = false;

            final Runnable task = mLoadTasks.poll();
            // Only one queued request runs here; the task it starts polls the next one when it
            // finishes.
            if (task != null) {
                task.run();
            }
        }

        private void addVideos(Video[] result) {
            result = filterNewVideos(result);
            mEpisodeVideos = mForward
                    ? ArrayUtils.concat(mEpisodeVideos, result)
                    : ArrayUtils.concat(result, mEpisodeVideos);
        }

        /**
         * Drops videos whose id is already held. Repeats within result itself are kept, and when
         * nothing overlaps the same array is returned.
         */
        private Video[] filterNewVideos(Video[] result) {
            List<Video> needToSkip = null;

            if (!ArrayUtils.isEmpty(result)) {
                for (Video video : result) {
                    final int position = indexOf(video);
                    if (position != -1) {
                        if (needToSkip == null) {
                            needToSkip = new ArrayList<>();
                        }
                        needToSkip.add(video);
                    }
                }
            }
            return needToSkip != null ? filter(result, needToSkip) : result;
        }

        private Video[] filter(Video[] result, List<Video> needToSkip) {
            List<Video> filtered = new ArrayList<>(result.length);
            for (Video video : result) {
                if (indexOf(video, needToSkip) == -1) {
                    filtered.add(video);
                }
            }
            return filtered.toArray(new Video[filtered.size()]);
        }

        protected boolean getHasNext(Video[] result) {
            // A backward page says nothing about the forward end. A forward page that fills its
            // range (episodes start at 1, so a range from 0 holds one fewer) suggests more
            // episodes follow. A shorter or empty page ends forward loading.
            if (!mForward) {
                return mHasNext;
            }
            // Threshold examples: from 0 to 19 needs 19 videos; from 20 to 39 needs 20.
            return !ArrayUtils.isEmpty(result) && result.length >= mToEpisode - Math.max(1, mFromEpisode) + 1;
        }

        protected boolean getHasPrev(Video[] result) {
            // True while the first held episode number is above 1; checked after merging, so a
            // page starting at episode 1 ends backward loading.
            return !ArrayUtils.isEmpty(mEpisodeVideos)
                    && mEpisodeVideos[0].episode > 1;
        }
    }
}
