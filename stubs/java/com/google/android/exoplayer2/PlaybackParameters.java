/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.PlaybackParameters). */
package com.google.android.exoplayer2;

/**
 * Lacks the equals and hashCode that ExoPlayer's class defines.
 */
public final class PlaybackParameters {
    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        this.speed = speed;
        this.pitch = pitch;
    }
}
