/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.TrackGroupArray): a type only; no tracks are read from the media. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private TrackGroupArray() {
    }
}
