/*
 * Carries three content arrays (queue, queue-related items and last watched), each with a limit
 * fixed at construction. The arrays are set and read through plain accessors, and the has checks
 * treat null and empty alike. The limits are only stored and returned; this class never trims an
 * array to them.
 */
package ru.valvonex.models.content;

import ru.valvonex.processor.Value;
import ru.valvonex.utils.ArrayUtils;

public final class PagerContainerContent {
    private static final int DEFAULT_QUEUE_LIMIT = 10;
    private static final int DEFAULT_QUEUE_RELATED_LIMIT = 20;
    private static final int DEFAULT_LAST_WATCHED_LIMIT = -1;

    @Value
    public ShortContentInfo[] mQueue;

    @Value
    public ShortContentInfo[] mQueueRelated;

    @Value
    public ShortContentInfo[] mLastWatched;

    private final int mQueueLimit;
    private final int mQueueRelatedLimit;
    private final int mLastWatchedLimit;

    /**
     * Uses defaults of 10 for the queue, 20 for related items and -1 for last watched.
     */
    public PagerContainerContent() {
        this(DEFAULT_QUEUE_LIMIT, DEFAULT_QUEUE_RELATED_LIMIT, DEFAULT_LAST_WATCHED_LIMIT);
    }

    public PagerContainerContent(int queueLimit, int queueRelatedLimit, int lastWatchedLimit) {
        mQueueLimit = queueLimit;
        mQueueRelatedLimit = queueRelatedLimit;
        mLastWatchedLimit = lastWatchedLimit;
    }

    public boolean hasLastWatched() {
        return !ArrayUtils.isEmpty(mLastWatched);
    }

    /**
     * Returns the array itself rather than a copy, so callers see and share the same elements.
     */
    public ShortContentInfo[] getLastWatched() {
        return mLastWatched;
    }

    public void setLastWatched(ShortContentInfo[] lastWatched) {
        mLastWatched = lastWatched;
    }

    public boolean hasQueue() {
        return !ArrayUtils.isEmpty(mQueue);
    }

    public ShortContentInfo[] getQueue() {
        return mQueue;
    }

    public void setQueue(ShortContentInfo[] queue) {
        mQueue = queue;
    }

    public void setQueueRelated(ShortContentInfo[] queueRelated) {
        mQueueRelated = queueRelated;
    }

    public ShortContentInfo[] getQueueRelated() {
        return mQueueRelated;
    }

    public int getQueueRelatedLimit() {
        return mQueueRelatedLimit;
    }

    public int getQueueLimit() {
        return mQueueLimit;
    }

    public int getLastWatchedLimit() {
        return mLastWatchedLimit;
    }
}
