/*
 * Stand-in for ExoPlayer r2.4: what HlsMediaSource and DashMediaSource share here (not an ExoPlayer
 * class). The player opens the manifest's Uri; a failed load is told to the adaptive listener.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public abstract class ManifestMediaSource implements MediaSource {
    private final Uri manifestUri;
    private final DataSource.Factory manifestDataSourceFactory;
    private final Handler eventHandler;
    private final AdaptiveMediaSourceEventListener eventListener;

    protected ManifestMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory, Handler eventHandler,
                                  AdaptiveMediaSourceEventListener eventListener) {
        this.manifestUri = manifestUri;
        this.manifestDataSourceFactory = manifestDataSourceFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public Uri getUri() {
        return manifestUri;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        return manifestDataSourceFactory;
    }

    @Override
    public void onLoadError(final DataSpec dataSpec, final long loadDurationMs, final long bytesLoaded, final IOException error) {
        if (eventHandler != null && eventListener != null) {
            final long nowMs = SystemClock.elapsedRealtime();
            // Reports every failure as a manifest load with unknown track type, format and times,
            // never the chunk details that ExoPlayer's HLS and DASH sources give for media loads.
            eventHandler.post(() -> eventListener.onLoadError(dataSpec, C.DATA_TYPE_MANIFEST, C.TRACK_TYPE_UNKNOWN, null,
                    C.SELECTION_REASON_UNKNOWN, null, C.TIME_UNSET, C.TIME_UNSET, nowMs, loadDurationMs, bytesLoaded, error, false));
        }
    }
}
