/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.cache.SimpleCache): one file
 * per key in cacheDir; a read marks the file as used now for the evictor.
 */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class SimpleCache implements Cache {
    private final File cacheDir;
    private final CacheEvictor evictor;

    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        this.cacheDir = cacheDir;
        this.evictor = evictor;
        cacheDir.mkdirs();
    }

    private File file(String key, String suffix) {
        // ExoPlayer names span files by key, position and time and keeps an index; this stub uses
        // one UUID-named file per key.
        return new File(cacheDir, UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)) + suffix);
    }

    @Override
    public synchronized File getCachedFile(String key) {
        final File file = file(key, ".exo");
        if (!file.isFile()) {
            return null;
        }
        file.setLastModified(System.currentTimeMillis());
        return file;
    }

    @Override
    public synchronized File startFile(String key) throws IOException {
        if (!cacheDir.isDirectory() && !cacheDir.mkdirs()) {
            throw new IOException("cannot make " + cacheDir);
        }
        return file(key, ".part");
    }

    @Override
    public synchronized void commitFile(String key, File file) throws IOException {
        if (!file.renameTo(file(key, ".exo"))) {
            throw new IOException("cannot commit " + file);
        }
        evictor.onCacheChanged(cacheDir);
    }
}
