/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.source.MediaSource). The player opens
 * getUri() with a data source from getDataSourceFactory() and reads the media's duration and video
 * size from the Uri's query (see ExoPlayerImpl); a failed load is told to onLoadError first.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public interface MediaSource {
    Uri getUri();

    DataSource.Factory getDataSourceFactory();

    void onLoadError(DataSpec dataSpec, long loadDurationMs, long bytesLoaded, IOException error);
}
