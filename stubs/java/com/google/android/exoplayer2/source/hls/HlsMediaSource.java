/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.hls.HlsMediaSource): the player opens the playlist's Uri. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class HlsMediaSource implements MediaSource {
    private final Uri manifestUri;
    private final DataSource.Factory dataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.dataSourceFactory = dataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return dataSourceFactory;
    }

    @Override
    public void onLoadError(final DataSpec dataSpec, final long loadDurationMs, final long bytesLoaded, final IOException error) {
        if (eventHandler != null && eventListener != null) {
            final long nowMs = SystemClock.elapsedRealtime();
            eventHandler.post(() -> eventListener.onLoadError(dataSpec, C.DATA_TYPE_MANIFEST, C.TRACK_TYPE_UNKNOWN, null,
                    C.SELECTION_REASON_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, nowMs, loadDurationMs, bytesLoaded, error, false));
        }
    }
}
