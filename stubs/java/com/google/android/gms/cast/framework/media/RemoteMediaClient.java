// Stand-in for Google Play services (cast framework): the media client of a CastSession. Commands
// go to the session's device and are answered through PendingResult; status changes reach the
// listeners, and while the media plays the progress listeners hear the position at their interval.
package com.google.android.gms.cast.framework.media;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.ReceiverDevice;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    public interface MediaChannelResult extends Result {
    }

    private final ReceiverDevice mDevice;
    private final List<Listener> mListeners = new CopyOnWriteArrayList<>();
    private final Map<ProgressListener, Long> mProgressListeners = new ConcurrentHashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    public RemoteMediaClient(ReceiverDevice device) {
        mDevice = device;
    }

    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    public void removeListener(Listener listener) {
        mListeners.remove(listener);
    }

    /**
     * Returns nothing in this stub, while the Cast framework's version returns whether the
     * listener was added.
     */
    public void addProgressListener(ProgressListener listener, long periodMs) {
        if (listener != null) {
            mProgressListeners.put(listener, periodMs);
            mHandler.removeCallbacks(mProgressTick);
            mHandler.postDelayed(mProgressTick, periodMs);
        }
    }

    public void removeProgressListener(ProgressListener listener) {
        if (listener != null) {
            mProgressListeners.remove(listener);
        }
    }

    public MediaStatus getMediaStatus() {
        return mDevice.getMediaStatus();
    }

    public PendingResult<MediaChannelResult> load(final MediaInfo mediaInfo, final boolean autoplay, final long playPosition) {
        return send(device -> device.load(mediaInfo, autoplay, playPosition));
    }

    public PendingResult<MediaChannelResult> play() {
        return send(ReceiverDevice::play);
    }

    public PendingResult<MediaChannelResult> pause() {
        return send(ReceiverDevice::pause);
    }

    public PendingResult<MediaChannelResult> seek(final long position) {
        return send(device -> device.seek(position));
    }

    /** Stand-in: the session's device reported a new media status. */
    public void statusReceived() {
        // Only onStatusUpdated is called in this stub; the Cast framework also reports metadata,
        // queue, preload and ad break changes through the other Listener methods.
        for (Listener listener : mListeners) {
            listener.onStatusUpdated();
        }
        reportProgress();
    }

    private PendingResult<MediaChannelResult> send(final Predicate<ReceiverDevice> command) {
        for (Listener listener : mListeners) {
            listener.onSendingRemoteMediaRequest();
        }
        return mDevice.request(device -> {
            final Status status = ReceiverDevice.status(command.test(device));
            return (MediaChannelResult) () -> status;
        });
    }

    private void reportProgress() {
        mHandler.removeCallbacks(mProgressTick);
        MediaStatus status = getMediaStatus();
        if (status == null || mProgressListeners.isEmpty()) {
            return;
        }
        long period = Long.MAX_VALUE;
        for (Map.Entry<ProgressListener, Long> entry : mProgressListeners.entrySet()) {
            entry.getKey().onProgressUpdated(status.getStreamPosition(), mDevice.getMediaInfo().getStreamDuration());
            period = Math.min(period, entry.getValue());
        }
        if (status.getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING) {
            mHandler.postDelayed(mProgressTick, period);
        }
    }
}
