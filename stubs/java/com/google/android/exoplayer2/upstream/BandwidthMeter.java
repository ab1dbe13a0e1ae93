/* Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.BandwidthMeter). */
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
    long NO_ESTIMATE = -1;

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }

    /** Bits per second, or NO_ESTIMATE. */
    long getBitrateEstimate();
}
