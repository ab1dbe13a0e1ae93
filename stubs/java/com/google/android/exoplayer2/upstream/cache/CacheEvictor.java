/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.cache.CacheEvictor): told after each file a cache commits. */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public interface CacheEvictor {
    void onCacheChanged(File cacheDir);
}
