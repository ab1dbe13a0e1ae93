/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.upstream.DefaultBandwidthMeter): the
 * estimate is the bitrate of the last span in which transfers were open.
 */
package com.google.android.exoplayer2.upstream;

import android.os.SystemClock;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {
    private int streamCount;
    private long sampleStartMs;
    private long sampleBytes;
    private long bitrateEstimate = NO_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        return bitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        if (streamCount++ == 0) {
            sampleStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        sampleBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (streamCount == 0) return;
        final long nowMs = SystemClock.elapsedRealtime();
        if (nowMs > sampleStartMs) {
            // ExoPlayer reports a weighted median over many samples; this stub overwrites the
            // estimate with each span's rate.
            bitrateEstimate = sampleBytes * 8000 / (nowMs - sampleStartMs);
        }
        sampleStartMs = nowMs;
        sampleBytes = 0;
        streamCount--;
    }
}
