// Stand-in for Google Play services (Cast): what a Cast device's player is doing, as last reported.
package com.google.android.gms.cast;

/**
 * Carries only player state, idle reason and position, unlike the library's status, which also
 * gives media info, volume and queue.
 */
public final class MediaStatus {
    public static final int PLAYER_STATE_UNKNOWN = 0;
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;

    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_FINISHED = 1;
    public static final int IDLE_REASON_CANCELED = 2;
    public static final int IDLE_REASON_INTERRUPTED = 3;
    public static final int IDLE_REASON_ERROR = 4;

    private final int mPlayerState;
    private final int mIdleReason;
    private final long mStreamPosition;

    MediaStatus(int playerState, int idleReason, long streamPosition) {
        mPlayerState = playerState;
        mIdleReason = idleReason;
        mStreamPosition = streamPosition;
    }

    public int getPlayerState() {
        return mPlayerState;
    }

    public int getIdleReason() {
        return mIdleReason;
    }

    public long getStreamPosition() {
        return mStreamPosition;
    }

    @Override
    public String toString() {
        return "MediaStatus{playerState=" + mPlayerState + ", idleReason=" + mIdleReason + ", position=" + mStreamPosition + "}";
    }
}
