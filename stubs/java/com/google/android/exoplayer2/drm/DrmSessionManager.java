/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.drm.DrmSessionManager): a renderer
 * acquires a session while it is enabled and releases it when disabled.
 */
package com.google.android.exoplayer2.drm;

public interface DrmSessionManager<T extends ExoMediaCrypto> {
    void acquireSession();

    void releaseSession();
}
