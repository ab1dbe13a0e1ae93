/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.dash.DashChunkSource): types only; no chunks are loaded. */
package com.google.android.exoplayer2.source.dash;

public interface DashChunkSource {
    interface Factory {
    }
}
