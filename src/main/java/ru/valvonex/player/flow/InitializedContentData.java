/*
 * Immutable snapshot of what is known once content playback has been initialized: output data,
 * origin, next content, watch-else videos, episodes provider, and the started, remote and offline
 * flags. It is handed to listeners through OnPlayListener.onInitialize, so they read one
 * consistent set of values. Every field is final and assigned exactly once in the constructor.
 */
package ru.valvonex.player.flow;

import ru.valvonex.constants.GrootConstants;
import ru.valvonex.models.content.GrootContentContext;
import ru.valvonex.models.content.ShortContentInfo;
import ru.valvonex.models.content.Video;
import ru.valvonex.player.model.PlaybackType;
import ru.valvonex.player.model.VideoOutputData;

public class InitializedContentData {
    private final VideoOutputData mOutputData;
    private final boolean mIsStarted;
    private final GrootConstants.From mGrootPlayerFrom;
    private final boolean mHasNext;
    private final ShortContentInfo mNextContent;

    /**
     * getWatchElseVideos returns this same array reference, so every caller shares its elements.
     */
    private final Video[] mWatchElseVideos;
    private final GrootContentContext mGrootContentContext;
    private final boolean mIsRemote;
    private final PlaybackType mPlaybackType;
    private final String mCollectionTitle;
    private final EpisodesProvider mEpisodesProvider;
    private final boolean mOffline;

    /**
     * Package-private, so only classes in ru.valvonex.player.flow can build this. There is no null
     * check on any argument.
     */
    InitializedContentData(VideoOutputData outputData, boolean isStarted, GrootConstants.From grootPlayerFrom,
                           boolean hasNext, ShortContentInfo nextContent, Video[] watchElseVideos,
                           GrootContentContext grootContentContext, boolean isRemote, String collectionTitle,
                           PlaybackType playbackType, EpisodesProvider provider, boolean offline) {
        mOutputData = outputData;
        mIsStarted = isStarted;
        mGrootPlayerFrom = grootPlayerFrom;
        mHasNext = hasNext;
        mNextContent = nextContent;
        mWatchElseVideos = watchElseVideos;
        mGrootContentContext = grootContentContext;
        mIsRemote = isRemote;
        mPlaybackType = playbackType;
        mCollectionTitle = collectionTitle;
        mEpisodesProvider = provider;
        mOffline = offline;
    }

    public VideoOutputData getOutputData() {
        return mOutputData;
    }

    public ShortContentInfo getContentInfo() {
        // Derived rather than stored: the content info is read from the output data's ContentInfo
        // field, and a null output data yields null instead of throwing.
        return mOutputData != null ? mOutputData.ContentInfo : null;
    }

    public boolean isStarted() {
        return mIsStarted;
    }

    public GrootConstants.From getGrootPlayerFrom() {
        return mGrootPlayerFrom;
    }

    /**
     * Taken as given by the constructor's caller and not derived from mNextContent.
     */
    public boolean hasNext() {
        return mHasNext;
    }

    public ShortContentInfo getNextContent() {
        return mNextContent;
    }

    public Video[] getWatchElseVideos() {
        return mWatchElseVideos;
    }

    public GrootContentContext getGrootContentContext() {
        return mGrootContentContext;
    }

    public boolean isRemote() {
        return mIsRemote;
    }

    public String getCollectionTitle() {
        return mCollectionTitle;
    }

    public PlaybackType getPlaybackType() {
        return mPlaybackType;
    }

    /**
     * The same provider object given to the constructor, shared with whoever built this snapshot.
     */
    public EpisodesProvider getEpisodesProvider() {
        return mEpisodesProvider;
    }

    /**
     * Set independently of isRemote; neither flag is checked against the other here.
     */
    public boolean isOffline() {
        return mOffline;
    }
}
