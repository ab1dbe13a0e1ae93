/*
 * Holds everything gathered about one content item: cast, comments, episodes, product options,
 * recommendations and load flags. A static cache hands out one shared instance per item. Both
 * create overloads build a key from the id and kind, then look it up and insert under the cache's
 * lock, so every caller for the same item shares and mutates one object. The load flags and
 * skipOnRead tell readers which parts are already filled in.
 */
package ru.valvonex.models.content;

import android.util.SparseArray;

import ru.valvonex.mapping.value.UniqueObject;
import ru.valvonex.models.BaseValue;
import ru.valvonex.models.billing.ProductOptions;
import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;
import ru.valvonex.utils.Assert;

public final class FullContentInfo extends BaseValue implements UniqueObject, RecommendationInfoOwner {

    /**
     * Multiplying the kind by this value gives each kind its own range of cache keys; keys stay
     * distinct only while ids stay below it.
     */
    private static final int KIND_THRESHOLD_VALUE = 1000000;
    public static final SparseArray<FullContentInfo> UNIQUE_OBJECTS_CACHE = new SparseArray<FullContentInfo>();

    @Value(uniqueField = true)
    public int id;
    @Value
    public int countNominations = 0;
    @Value
    public int countAwards = 0;
    @Value
    public int loadedEpisodesPage = 0;
    @Value
    public Video[] episodes;

    @Value
    public boolean mainLoaded = false;
    @Value
    public boolean additionalLoaded = false;
    @Value
    public boolean productOptionsLoaded = false;
    @Value
    public boolean isVideo = true;
    @Value
    public boolean canLoadElse = true;
    @Value
    public boolean inQueue = false;

    @Value
    public Person[] actors = null;
    @Value
    public Person[] directors = null;
    @Value
    public Comment[] comments = null;
    @Value
    public ShortContentInfo contentInfo = null;
    @Value
    public BaseRecommendationInfo recommendationInfo;
    @Value
    public ProductOptions productOptions = null;
    public ShortContentInfo mCompilationVideoForPlay;
    public CompilationWatchtime[] mCompilationWatchtimes;

    public FullContentInfo() {
    }

    /**
     * Copies identity and product options from the short info; the remaining fields are filled in
     * later.
     */
    private FullContentInfo(ShortContentInfo contentInfo) {
        Assert.assertNotNull(contentInfo);
        this.id = contentInfo.id;
        this.isVideo = contentInfo.isVideo;
        this.contentInfo = contentInfo;
        productOptions = contentInfo.productOptions;
    }

    /**
     * Wraps the video in a new ShortContentInfo, so contentInfo is set whichever constructor is
     * used.
     */
    private FullContentInfo(Video video) {
        Assert.assertNotNull(video);
        this.id = video.id;
        this.isVideo = video.isVideo;
        this.contentInfo = new ShortContentInfo(video);
        this.productOptions = video.productOptions;
    }

    public static FullContentInfo create(ShortContentInfo contentInfo) {
        // kind 2 takes the id of the video for player when there is one
        final boolean isVideoForPlayer = contentInfo.kind == 2
                && contentInfo.videoForPlayer != null;
        final int videoId = isVideoForPlayer ? contentInfo.videoForPlayer.id
                : contentInfo.id;
        // For example, kind 1 with id 4321 gives key 1004321. For kind 2 with a videoForPlayer,
        // the key uses that video's id while the instance's id stays contentInfo.id.
        final int key = videoId + KIND_THRESHOLD_VALUE * contentInfo.kind;
        FullContentInfo result;
        //noinspection SynchronizationOnStaticField
        synchronized (UNIQUE_OBJECTS_CACHE) {
            // Checked under the lock so two threads asking for the same key end up
            // sharing one instance.
            result = UNIQUE_OBJECTS_CACHE.get(key);
            if (result == null) {
                result = new FullContentInfo(contentInfo);
                UNIQUE_OBJECTS_CACHE.put(key, result);
            }
        }
        return result;
    }

    public static FullContentInfo create(Video video) {
        // Shares the cache with the other overload, so a Video and a ShortContentInfo with the
        // same id and kind get the same instance, whichever call built it first.
        final int key = video.id + KIND_THRESHOLD_VALUE * video.kind;
        FullContentInfo result;
        synchronized (UNIQUE_OBJECTS_CACHE) {
            result = UNIQUE_OBJECTS_CACHE.get(key);
            if (result == null) {
                result = new FullContentInfo(video);
                UNIQUE_OBJECTS_CACHE.put(key, result);
            }
        }
        return result;
    }

    /**
     * For non-video content with short info, returns the playable video's id, preferring
     * videoForPlayer over video and giving 0 when neither exists; otherwise returns the item's own
     * id.
     */
    public int getVideoId() {
        final int result;
        if (contentInfo != null && !isVideo) {
            Video v = contentInfo.videoForPlayer != null ? contentInfo.videoForPlayer : contentInfo.video;
            result = v != null ? v.id : 0;
        } else {
            result = id;
        }
        return result;
    }

    /**
     * Purchased requires that the options report a purchase and are not expired; missing options
     * count as expired.
     */
    public boolean isPurchased() {
        return (productOptions != null && productOptions.isPurchased() && !isExpired());
    }

    public boolean isExpired() {
        return productOptions == null || productOptions.isExpired();
    }

    public boolean hasCreators() {
        return !ArrayUtils.isEmpty(directors) || !ArrayUtils.isEmpty(actors);
    }

    /**
     * Checks only the first watchtime entry, which needs a nonzero id and a positive time.
     */
    public boolean hasCompilationWatchtimes() {
        return !ArrayUtils.isEmpty(mCompilationWatchtimes) && mCompilationWatchtimes[0].id != 0 && mCompilationWatchtimes[0].time > 0;
    }

    public boolean hasCompilationVideoForPlay() {
        return mCompilationVideoForPlay != null;
    }

    public boolean hasRecommendations() {
        return recommendationInfo != null && !ArrayUtils.isEmpty(recommendationInfo.getContent());
    }

    @Override
    public boolean skipOnRead() {
        return contentInfo != null && !contentInfo.needReload;
    }

    @Override
    public void setRecommendationInfo(BaseRecommendationInfo recommendationInfo) {
        this.recommendationInfo = recommendationInfo;
    }

}
