/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.cache.CacheDataSink): writes
 * the data of a DataSpec of known length into the cache; close commits it only if all of it came.
 */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSink;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class CacheDataSink implements DataSink {
    private final Cache cache;
    private final long maxCacheFileSize;
    private DataSpec dataSpec;
    private File file;
    private FileOutputStream out;
    private long written;

    public CacheDataSink(Cache cache, long maxCacheFileSize) {
        this.cache = cache;
        this.maxCacheFileSize = maxCacheFileSize;
    }

    @Override
    public void open(DataSpec dataSpec) throws IOException {
        // ExoPlayer splits longer data across several cache files; this stub refuses it.
        if (dataSpec.length > maxCacheFileSize) {
            throw new IOException("too large for the cache: " + dataSpec);
        }
        this.dataSpec = dataSpec;
        file = cache.startFile(dataSpec.key);
        out = new FileOutputStream(file);
        written = 0;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) throws IOException {
        out.write(buffer, offset, length);
        written += length;
    }

    @Override
    public void close() throws IOException {
        if (out == null) {
            return;
        }
        try {
            out.close();
            // ExoPlayer commits partly written data too; here only a complete write is committed.
            if (written == dataSpec.length) {
                cache.commitFile(dataSpec.key, file);
            }
        } finally {
            out = null;
            file.delete();
        }
    }
}
