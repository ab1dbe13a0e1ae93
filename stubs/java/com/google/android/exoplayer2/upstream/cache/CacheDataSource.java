/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.cache.CacheDataSource): data
 * whose key (DataSpec.key, else the Uri) is in the cache is read from the cached file; otherwise it
 * comes from upstream and, when read whole from the start with a known length, is written into the
 * cache through the sink. A failing cache write only stops the caching.
 */
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.IOException;

public final class CacheDataSource implements DataSource {

    /** No cache events are reported by this stand-in. */
    public interface EventListener {
    }

    private final Cache cache;
    private final DataSource upstream;
    private final DataSource cacheReadDataSource;
    private final DataSink cacheWriteDataSink;
    private DataSource current;
    private boolean sinkOpen;

    public CacheDataSource(Cache cache, DataSource upstream, DataSource cacheReadDataSource, DataSink cacheWriteDataSink,
                           int flags, EventListener eventListener) {
        this.cache = cache;
        this.upstream = upstream;
        this.cacheReadDataSource = cacheReadDataSource;
        this.cacheWriteDataSink = cacheWriteDataSink;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        final String key = dataSpec.key != null ? dataSpec.key : dataSpec.uri.toString();
        final File cached = cache.getCachedFile(key);
        if (cached != null) {
            current = cacheReadDataSource;
            return current.open(new DataSpec(Uri.fromFile(cached), dataSpec.position, dataSpec.length, key));
        }
        current = upstream;
        final long length = current.open(dataSpec);
        if (cacheWriteDataSink != null && dataSpec.position == 0 && length != C.LENGTH_UNSET) {
            try {
                cacheWriteDataSink.open(new DataSpec(dataSpec.uri, 0, length, key));
                sinkOpen = true;
            } catch (IOException e) {
                sinkOpen = false;
            }
        }
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        final int read = current.read(buffer, offset, readLength);
        if (read > 0 && sinkOpen) {
            try {
                cacheWriteDataSink.write(buffer, offset, read);
            } catch (IOException e) {
                closeSink();
            }
        }
        return read;
    }

    @Override
    public void close() throws IOException {
        try {
            if (current != null) {
                current.close();
            }
        } finally {
            current = null;
            closeSink();
        }
    }

    private void closeSink() {
        if (sinkOpen) {
            sinkOpen = false;
            try {
                cacheWriteDataSink.close();
            } catch (IOException ignored) {
                // the data is just not cached
            }
        }
    }
}
