/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.mediacodec.MediaCodecSelector): no codec is chosen, nothing is decoded. */
package com.google.android.exoplayer2.mediacodec;

public interface MediaCodecSelector {
    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
