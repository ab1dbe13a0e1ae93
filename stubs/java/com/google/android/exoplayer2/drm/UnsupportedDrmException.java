/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.drm.UnsupportedDrmException). */
package com.google.android.exoplayer2.drm;

/**
 * Lacks ExoPlayer's REASON_ constants for the reason codes.
 */
public final class UnsupportedDrmException extends Exception {
    public final int reason;

    public UnsupportedDrmException(int reason) {
        this.reason = reason;
    }

    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
