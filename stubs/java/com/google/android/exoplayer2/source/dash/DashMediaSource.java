/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.dash.DashMediaSource): the player opens the manifest's Uri. */
package com.google.android.exoplayer2.source.dash;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.ManifestMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public final class DashMediaSource extends ManifestMediaSource {

    public DashMediaSource(Uri manifestUri, DataSource.Factory manifestDataSourceFactory,
                           ParsingLoadable.Parser<? extends DashManifest> manifestParser,
                           DashChunkSource.Factory chunkSourceFactory, int minLoadableRetryCount,
                           long livePresentationDelayMs, Handler eventHandler,
                           AdaptiveMediaSourceEventListener eventListener) {
        // Unlike ExoPlayer, this stub ignores the parser, chunk source factory, retry count and
        // live presentation delay.
        super(manifestUri, manifestDataSourceFactory, eventHandler, eventListener);
    }
}
