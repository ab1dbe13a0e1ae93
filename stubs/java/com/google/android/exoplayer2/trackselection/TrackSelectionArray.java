/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.trackselection.TrackSelectionArray). */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    private final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
    }

    /** The selection for the renderer at index, null if it has none. */
    public TrackSelection get(int index) {
        return trackSelections[index];
    }
}
