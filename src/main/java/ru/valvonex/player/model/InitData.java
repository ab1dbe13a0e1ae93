/*
 * Bundles the values needed to start playback into final fields: app version and subsite numbers
 * for the base, cast and actual setups, the content with its start time and continue flag, the
 * content context, trailer id, collection videos and title, and an offline file. The constructor
 * stores each argument as given and each getter returns it; no field is checked or derived from
 * another.
 */
package ru.valvonex.player.model;

import ru.valvonex.models.OfflineFile;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;

public class InitData {

    /**
     * Five version and subsite numbers are stored independently; nothing here chooses between the
     * cast and actual values.
     */
    private final int mBaseAppVersion;
    private final int mCastAppVersion;
    private final int mCastSubsiteId;
    private final int mActualAppVersion;
    private final int mActualSubsite;

    private final ShortContentInfo mContentInfo;
    private final int mStartTime;
    private final boolean mContinueWatch;

    private final GrootContentContext mGrootContentContext;
    private final int mTrailerId;
    /**
     * Kept by reference and may be null; getCollectionVideos returns this same array.
     */
    private final Video[] mCollectionVideos;
    private final String mCollectionTitle;

    private final OfflineFile mOfflineFile;

    public InitData(int baseAppVersion, int castAppVersion, int castSubsiteId,
                    int actualAppVersion, int actualSubsite,
                    ShortContentInfo contentInfo, int startTime, boolean continueWatch,
                    GrootContentContext grootContentContext, int trailerId,
                    Video[] collectionVideos, String collectionTitle, OfflineFile offlineFile) {
        mBaseAppVersion = baseAppVersion;
        mCastAppVersion = castAppVersion;
        mCastSubsiteId = castSubsiteId;
        mActualAppVersion = actualAppVersion;
        mActualSubsite = actualSubsite;
        mContentInfo = contentInfo;
        mStartTime = startTime;
        mContinueWatch = continueWatch;
        mGrootContentContext = grootContentContext;
        mTrailerId = trailerId;
        mCollectionVideos = collectionVideos;
        mCollectionTitle = collectionTitle;
        mOfflineFile = offlineFile;
    }

    public int getBaseAppVersion() {
        return mBaseAppVersion;
    }

    public int getActualAppVersion() {
        return mActualAppVersion;
    }

    public int getActualSubsite() {
        return mActualSubsite;
    }

    public int getCastAppVersion() {
        return mCastAppVersion;
    }

    public int getCastSubsiteId() {
        return mCastSubsiteId;
    }

    public ShortContentInfo getContentInfo() {
        return mContentInfo;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public boolean isContinueWatch() {
        return mContinueWatch;
    }

    public int getTrailerId() {
        return mTrailerId;
    }

    public Video[] getCollectionVideos() {
        return mCollectionVideos;
    }

    public String getCollectionTitle() {
        return mCollectionTitle;
    }

    public GrootContentContext getGrootContentContext() {
        return mGrootContentContext;
    }

    public OfflineFile getOfflineFile() {
        return mOfflineFile;
    }
}
