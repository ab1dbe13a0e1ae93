/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.trackselection.TrackSelector): a type only. */
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
