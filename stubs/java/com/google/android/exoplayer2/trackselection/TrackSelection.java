/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.trackselection.TrackSelection): types only; no tracks are read from the media. */
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
