/*
 * Stand-in for ExoPlayer r2.4 (com.google.android.exoplayer2.ExoPlayerImpl), the player that
 * ExoPlayerFactory builds. Nothing is decoded. prepare opens the MediaSource's Uri through the
 * source's DataSource on a loading thread and reads it to its end (that is the buffered position);
 * an IOException (missing file, HTTP error status) ends in onPlayerError and STATE_IDLE. The media's
 * duration and video size come from the Uri's query: duration (ms), width, height; without them
 * 60000 ms and 1280x720. Once opened: STATE_READY, renderers enabled with that format; while ready
 * and playWhenReady the position runs with SystemClock.elapsedRealtime(); at the duration
 * STATE_ENDED. Listeners hear every change on the looper that built the player (main if none).
 */
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

class ExoPlayerImpl implements ExoPlayer {
    static final long DEFAULT_DURATION_MS = 60000;
    static final int DEFAULT_WIDTH = 1280;
    static final int DEFAULT_HEIGHT = 720;

    final Renderer[] renderers;
    private final LoadControl loadControl;
    private final Handler handler = new Handler(eventLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endCheck = this::checkEnded;

    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private boolean renderersEnabled;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long positionTakenAtMs;
    private long bytesLength = C.LENGTH_UNSET;
    private long bytesLoaded;
    private boolean loadedAll;
    /** Bumped by prepare, stop, release and errors: a loading thread with an older id is stale. */
    private int loadId;

    ExoPlayerImpl(Renderer[] renderers, TrackSelector trackSelector, LoadControl loadControl) {
        // Tracks are not selected: the media is not parsed.
        this.renderers = renderers;
        this.loadControl = loadControl;
    }

    static Looper eventLooper() {
        final Looper looper = Looper.myLooper();
        return looper != null ? looper : Looper.getMainLooper();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized void prepare(final MediaSource mediaSource) {
        final int id = ++loadId;
        disableRenderers();
        durationMs = C.TIME_UNSET;
        bytesLength = C.LENGTH_UNSET;
        bytesLoaded = 0;
        loadedAll = false;
        // A seek made before prepare is where playback starts.
        loadControl.onPrepared();
        setState(STATE_BUFFERING);
        final Thread loader = new Thread(() -> load(mediaSource, id), "ExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    private void load(MediaSource source, int id) {
        final DataSpec dataSpec = new DataSpec(source.getUri());
        final DataSource dataSource = source.getDataSourceFactory().createDataSource();
        final long startMs = SystemClock.elapsedRealtime();
        long bytes = 0;
        post(() -> {
            for (EventListener l : listeners) l.onLoadingChanged(true);
        });
        try {
            opened(id, source.getUri(), dataSource.open(dataSpec));
            final byte[] buffer = new byte[C.DEFAULT_BUFFER_SEGMENT_SIZE];
            int read;
            while (isCurrent(id) && (read = dataSource.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
                bytes += read;
                loaded(id, bytes, false);
            }
            loaded(id, bytes, true);
        } catch (IOException e) {
            source.onLoadError(dataSpec, SystemClock.elapsedRealtime() - startMs, bytes, e);
            failed(id, e);
        } finally {
            try {
                dataSource.close();
            } catch (IOException ignored) {
            }
            post(() -> {
                for (EventListener l : listeners) l.onLoadingChanged(false);
            });
        }
    }

    private synchronized boolean isCurrent(int id) {
        return id == loadId;
    }

    private synchronized void opened(int id, Uri uri, long length) {
        if (id != loadId) return;
        bytesLength = length;
        durationMs = queryValue(uri, "duration", DEFAULT_DURATION_MS);
        positionMs = Math.min(positionMs, durationMs);
        final int width = (int) queryValue(uri, "width", DEFAULT_WIDTH);
        final int height = (int) queryValue(uri, "height", DEFAULT_HEIGHT);
        for (Renderer renderer : renderers) {
            renderer.enable(renderer.getTrackType() == C.TRACK_TYPE_VIDEO
                    ? new Format(null, Format.NO_VALUE, width, height)
                    : new Format(null, Format.NO_VALUE, Format.NO_VALUE, Format.NO_VALUE));
        }
        renderersEnabled = true;
        setState(STATE_READY);
    }

    private synchronized void loaded(int id, long bytes, boolean all) {
        if (id != loadId) return;
        bytesLoaded = bytes;
        loadedAll = all;
    }

    private synchronized void failed(int id, IOException e) {
        if (id != loadId) return;
        loadId++;
        disableRenderers();
        final ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        post(() -> {
            for (EventListener l : listeners) l.onPlayerError(error);
        });
        setState(STATE_IDLE);
    }

    /** A positive number from the Uri's query, else fallback. */
    private static long queryValue(Uri uri, String name, long fallback) {
        try {
            final long value = Long.parseLong(uri.getQueryParameter(name));
            return value > 0 ? value : fallback;
        } catch (RuntimeException e) {
            // absent, not a number, or an opaque Uri
            return fallback;
        }
    }

    @Override
    public synchronized void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            takePosition();
            this.playWhenReady = playWhenReady;
            notifyState();
        }
    }

    @Override
    public synchronized boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public synchronized int getPlaybackState() {
        return state;
    }

    @Override
    public synchronized void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        positionTakenAtMs = SystemClock.elapsedRealtime();
        post(() -> {
            for (EventListener l : listeners) l.onPositionDiscontinuity();
        });
        if (state == STATE_READY || state == STATE_ENDED) {
            // ExoPlayer rebuffers from the new position, but nothing is loaded again here, so
            // listeners hear buffering and then ready at once.
            setState(STATE_BUFFERING);
            setState(STATE_READY);
        }
    }

    @Override
    public synchronized void stop() {
        loadId++;
        disableRenderers();
        loadControl.onStopped();
        setState(STATE_IDLE);
    }

    @Override
    public synchronized void release() {
        loadId++;
        disableRenderers();
        loadControl.onReleased();
        takePosition();
        state = STATE_IDLE;
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendMessages(ExoPlayerMessage... messages) {
        for (ExoPlayerMessage message : messages) {
            try {
                // ExoPlayer hands messages to its playback thread and stops with an error when a
                // target throws; here each target runs on the calling thread, and a thrown
                // ExoPlaybackException only reaches onPlayerError, so the state stays as it was
                // and the remaining messages are still sent.
                message.target.handleMessage(message.messageType, message.message);
            } catch (final ExoPlaybackException e) {
                post(() -> {
                    for (EventListener l : listeners) l.onPlayerError(e);
                });
            }
        }
    }

    @Override
    public void blockingSendMessages(ExoPlayerMessage... messages) {
        // Messages are handled on the caller's thread, so they are done when this returns.
        sendMessages(messages);
    }

    @Override
    public synchronized long getDuration() {
        return durationMs;
    }

    @Override
    public synchronized long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            final long position = positionMs + SystemClock.elapsedRealtime() - positionTakenAtMs;
            return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
        }
        return positionMs;
    }

    @Override
    public synchronized long getBufferedPosition() {
        final long position = getCurrentPosition();
        if (durationMs == C.TIME_UNSET) return position;
        // Buffered time here is the loaded share of the bytes, not of parsed media: with a 60000
        // ms duration and 262144 of 1048576 bytes read it is 60000 * 262144 / 1048576 = 15000 ms,
        // and an unknown length gives 0 until the end is read.
        final long buffered = loadedAll ? durationMs : bytesLength > 0 ? durationMs * bytesLoaded / bytesLength : 0;
        return Math.max(position, buffered);
    }

    @Override
    public synchronized int getBufferedPercentage() {
        return durationMs == C.TIME_UNSET || durationMs == 0 ? 0 : (int) Math.min(100, getBufferedPosition() * 100 / durationMs);
    }

    private void takePosition() {
        positionMs = getCurrentPosition();
        positionTakenAtMs = SystemClock.elapsedRealtime();
    }

    private void setState(int newState) {
        if (state != newState) {
            takePosition();
            state = newState;
            notifyState();
        }
    }

    private void notifyState() {
        final boolean pwr = playWhenReady;
        final int s = state;
        post(() -> {
            for (EventListener l : listeners) l.onPlayerStateChanged(pwr, s);
        });
        scheduleEndCheck();
    }

    /** Plans checkEnded for when the position reaches the duration. */
    private void scheduleEndCheck() {
        handler.removeCallbacks(endCheck);
        if (state == STATE_READY && durationMs != C.TIME_UNSET && !released) {
            final long left = durationMs - getCurrentPosition();
            if (playWhenReady || left <= 0) {
                handler.postDelayed(endCheck, Math.max(0, left));
            }
        }
    }

    private synchronized void checkEnded() {
        if (state == STATE_READY && getCurrentPosition() >= durationMs) {
            positionMs = durationMs;
            setState(STATE_ENDED);
        } else {
            scheduleEndCheck();
        }
    }

    private void disableRenderers() {
        if (renderersEnabled) {
            renderersEnabled = false;
            for (Renderer renderer : renderers) {
                renderer.disable();
            }
        }
    }

    private void post(Runnable runnable) {
        if (!released) {
            handler.post(runnable);
        }
    }
}
