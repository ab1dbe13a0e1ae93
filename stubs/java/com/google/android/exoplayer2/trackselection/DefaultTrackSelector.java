/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.trackselection.DefaultTrackSelector): the stand-in media has a single track, so nothing is chosen between. */
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
