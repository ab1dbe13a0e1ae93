/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.drm.ExoMediaCrypto): a type only. */
package com.google.android.exoplayer2.drm;

public interface ExoMediaCrypto {
}
