/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.cache.Cache): a cache of
 * whole files by key (no spans).
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;

public interface Cache {
    /** The complete cached data for key, or null. */
    File getCachedFile(String key);

    /** A new file to write the data for key into. */
    File startFile(String key) throws IOException;

    /** file, written completely, becomes the cached data for key. */
    void commitFile(String key, File file) throws IOException;
}
