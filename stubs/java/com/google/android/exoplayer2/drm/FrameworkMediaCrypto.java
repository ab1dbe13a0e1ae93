/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.drm.FrameworkMediaCrypto): a type only; the device's MediaCrypto is not rebuilt. */
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto implements ExoMediaCrypto {
    private FrameworkMediaCrypto() {
    }
}
