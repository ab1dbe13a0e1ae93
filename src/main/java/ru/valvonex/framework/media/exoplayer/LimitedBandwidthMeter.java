package ru.valvonex.framework.media.exoplayer;

import android.os.SystemClock;

import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayDeque;

/**
 * Bandwidth meter for the adaptive track selection, fed by the upstream data sources. A sample is
 * a span in which transfers were open; the estimate is made from a limited number of the latest
 * samples, so an old fast or slow spell stops counting after a while.
 */
public class LimitedBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    /** How many of the latest samples make the estimate. */
    private static final int MAX_SAMPLES = 10;

    /** {bytes, elapsed ms} of each kept sample, oldest first. */
    private final ArrayDeque<long[]> mSamples = new ArrayDeque<>();
    private int mOpenTransfers;
    private long mSampleStartMs;
    private long mSampleBytes;
    private long mBitrateEstimate = NO_ESTIMATE;

    @Override
    public synchronized long getBitrateEstimate() {
        return mBitrateEstimate;
    }

    @Override
    public synchronized void onTransferStart(Object source, DataSpec dataSpec) {
        if (mOpenTransfers++ == 0) {
            mSampleStartMs = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public synchronized void onBytesTransferred(Object source, int bytesTransferred) {
        mSampleBytes += bytesTransferred;
    }

    @Override
    public synchronized void onTransferEnd(Object source) {
        if (mOpenTransfers == 0) {
            return;
        }
        mOpenTransfers--;
        final long nowMs = SystemClock.elapsedRealtime();
        if (nowMs > mSampleStartMs) {
            mSamples.addLast(new long[]{mSampleBytes, nowMs - mSampleStartMs});
            if (mSamples.size() > MAX_SAMPLES) {
                mSamples.removeFirst();
            }
            long bytes = 0;
            long elapsedMs = 0;
            for (long[] sample : mSamples) {
                bytes += sample[0];
                elapsedMs += sample[1];
            }
            mBitrateEstimate = bytes * 8000 / elapsedMs;
            mSampleStartMs = nowMs;
            mSampleBytes = 0;
        }
    }
}
