/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.dash.DefaultDashChunkSource): types only; no chunks are loaded. */
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

public final class DefaultDashChunkSource implements DashChunkSource {

    private DefaultDashChunkSource() {
    }

    public static final class Factory implements DashChunkSource.Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
