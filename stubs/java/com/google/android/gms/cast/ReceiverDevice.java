// Stand-in part for Google Play services (Cast), no class of the real library: the Cast device itself,
// as the Cast v2 API and the cast framework stand-ins reach it. It runs one receiver application
// (one session) at a time with one media player, which load/play/pause/seek/stop drive; the
// position runs on while playing. The loaded media's duration (ms) comes from its URI's query
// (duration), as the ExoPlayer stand-in reads it; without it the duration stays unknown. Every
// change is told to the observers (the senders' connections and sessions); requests are answered
// on the main thread, after the sender's call returns.
package com.google.android.gms.cast;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReceiverDevice {
    public interface Observer {
        void onMediaStatusChanged();

        void onVolumeChanged();

        /** The receiver application was stopped by another sender. */
        void onApplicationStopped();
    }

    public interface Request<R extends Result> {
        R run(ReceiverDevice device);
    }

    private static final Map<String, ReceiverDevice> sDevices = new HashMap<>();
    private static int sSessionCount;

    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();
    private String mApplicationId;
    private String mSessionId;
    private double mVolume = 1.0;
    private MediaInfo mMediaInfo;
    private int mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
    private int mIdleReason = MediaStatus.IDLE_REASON_NONE;
    private long mPosition;
    private long mPositionTime;

    private ReceiverDevice() {
    }

    public static synchronized ReceiverDevice of(CastDevice castDevice) {
        ReceiverDevice device = sDevices.get(castDevice.getDeviceId());
        if (device == null) {
            device = new ReceiverDevice();
            sDevices.put(castDevice.getDeviceId(), device);
        }
        return device;
    }

    public static Status status(boolean success) {
        return new Status(success ? 0 : 13);
    }

    public void addObserver(Observer observer) {
        mObservers.add(observer);
    }

    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public <R extends Result> PendingResult<R> request(final Request<R> request) {
        final PendingResult<R> result = new PendingResult<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                result.setResult(request.run(ReceiverDevice.this));
            }
        });
        return result;
    }

    /** Returns the session id; a running application of that id is kept unless relaunched. */
    public String launch(String applicationId, boolean relaunchIfRunning, Observer launcher) {
        if (mSessionId != null && applicationId.equals(mApplicationId) && !relaunchIfRunning) {
            return mSessionId;
        }
        stop(mSessionId, launcher);
        mApplicationId = applicationId;
        synchronized (ReceiverDevice.class) {
            mSessionId = "session-" + (++sSessionCount);
        }
        return mSessionId;
    }

    public boolean join(String applicationId, String sessionId) {
        return mSessionId != null && mSessionId.equals(sessionId) && mApplicationId.equals(applicationId);
    }

    public boolean stop(String sessionId, Observer stopper) {
        if (mSessionId == null || !mSessionId.equals(sessionId)) {
            return false;
        }
        mApplicationId = null;
        mSessionId = null;
        mMediaInfo = null;
        mPlayerState = MediaStatus.PLAYER_STATE_IDLE;
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
        mPosition = 0;
        for (Observer observer : mObservers) {
            if (observer != stopper) {
                observer.onApplicationStopped();
            }
        }
        return true;
    }

    public boolean load(MediaInfo mediaInfo, boolean autoplay, long position) {
        if (mSessionId == null || mediaInfo == null) {
            return false;
        }
        mMediaInfo = new MediaInfo(mediaInfo.getContentId(), streamDuration(mediaInfo.getContentId()));
        mIdleReason = MediaStatus.IDLE_REASON_NONE;
        setState(autoplay ? MediaStatus.PLAYER_STATE_PLAYING : MediaStatus.PLAYER_STATE_PAUSED, position);
        return true;
    }

    public boolean play() {
        return hasMedia() && setState(MediaStatus.PLAYER_STATE_PLAYING, getStreamPosition());
    }

    public boolean pause() {
        return hasMedia() && setState(MediaStatus.PLAYER_STATE_PAUSED, getStreamPosition());
    }

    public boolean seek(long position) {
        return hasMedia() && setState(mPlayerState, position);
    }

    public boolean stopMedia() {
        if (!hasMedia()) {
            return false;
        }
        mIdleReason = MediaStatus.IDLE_REASON_CANCELED;
        return setState(MediaStatus.PLAYER_STATE_IDLE, getStreamPosition());
    }

    public boolean requestStatus() {
        if (mSessionId == null) {
            return false;
        }
        notifyMediaStatus();
        return true;
    }

    /** Null until media is loaded in the running application. */
    public MediaStatus getMediaStatus() {
        return mMediaInfo != null ? new MediaStatus(mPlayerState, mIdleReason, getStreamPosition()) : null;
    }

    public MediaInfo getMediaInfo() {
        return mMediaInfo;
    }

    public double getVolume() {
        return mVolume;
    }

    public void setVolume(double volume) {
        mVolume = Math.max(0.0, Math.min(1.0, volume));
        for (Observer observer : mObservers) {
            observer.onVolumeChanged();
        }
    }

    /** A positive duration from the content URI's query, else unknown. */
    private static long streamDuration(String contentId) {
        try {
            final long duration = Long.parseLong(Uri.parse(contentId).getQueryParameter("duration"));
            return duration > 0 ? duration : MediaInfo.UNKNOWN_DURATION;
        } catch (RuntimeException e) {
            // absent, not a number, or an opaque Uri
            return MediaInfo.UNKNOWN_DURATION;
        }
    }

    private boolean hasMedia() {
        return mMediaInfo != null && mPlayerState != MediaStatus.PLAYER_STATE_IDLE;
    }

    private long getStreamPosition() {
        long position = mPosition;
        if (mPlayerState == MediaStatus.PLAYER_STATE_PLAYING) {
            position += SystemClock.elapsedRealtime() - mPositionTime;
        }
        return position;
    }

    private boolean setState(int playerState, long position) {
        mPlayerState = playerState;
        mPosition = Math.max(0, position);
        mPositionTime = SystemClock.elapsedRealtime();
        notifyMediaStatus();
        return true;
    }

    private void notifyMediaStatus() {
        for (Observer observer : mObservers) {
            observer.onMediaStatusChanged();
        }
    }
}
