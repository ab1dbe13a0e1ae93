/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor): deletes the files used longest ago while the cache is over its size. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.Arrays;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    private final long maxBytes;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void onCacheChanged(File cacheDir) {
        final File[] files = cacheDir.listFiles();
        if (files == null) {
            return;
        }
        // ExoPlayer orders spans by last access kept in memory; this stub uses file modification
        // times.
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        for (int i = 0; i < files.length && total > maxBytes; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }
}
