/*
 * Reports one playback session as a numbered stream of events (play, pause, resume, seek,
 * buffering, heartbeat, stop) through VigoRequester. Each public call only queues a task on the
 * session's own single-thread command executor, so commands run one at a time. Each task takes
 * mLock, updates the state fields and builds an event whose sequence, position, duration and
 * buffer fields are read at that moment. Sending happens on a second single-thread executor, so
 * events leave in sequence order and send failures are dropped. A separate thread sends a
 * heartbeat every 30 seconds while playing and is woken through mHeartbeatEvent; stop ends that
 * thread and shuts both executors down.
 */
package ru.valvonex.player.vigo;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import ru.valvonex.models.vigo.VigoEventType;
import ru.valvonex.models.vigo.VigoQuality;
import ru.valvonex.player.adapter.MediaPositionProvider;
import ru.valvonex.tools.NamedThreadFactory;
import ru.valvonex.utils.Assert;

public class RealVigoPlaybackSession implements VigoPlaybackSession {
    /**
     * Milliseconds between heartbeats, used as the timed wait on mHeartbeatEvent: 30000 ms is 30
     * s.
     */
    private static final int HEARTBEAT_INTERVAL = 30000;

    /**
     * Instance field despite the constant-style name, so each session owns its own sending thread,
     * which stop shuts down. Having a single thread keeps notifications in the order they were
     * queued.
     */
    private final Executor NOTIFY_EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory("vigo session notify executor"));
    /**
     * Runs queued commands one after another; once stop has shut it down, enque gets a
     * RejectedExecutionException and only logs.
     */
    private final Executor COMMAND_EXECUTOR = Executors.newSingleThreadExecutor(new NamedThreadFactory("vigo session command executor"));

    /**
     * Guards the session and playback state. Every command task and the heartbeat thread hold it
     * while they change state or build an event, which also keeps ++mSequence from racing between
     * those two threads.
     */
    private final Object mLock = new Object();
    /**
     * Monitor the heartbeat thread waits on; play, pause, resume and stop call notifyAll on it
     * after changing mPlaybackState, so the thread re-reads that state.
     */
    private final Object mHeartbeatEvent = new Object();
    private final int mId;
    private final MediaPositionProvider mPositionProvider;
    /**
     * Exactly one of mQuality and mBitrate is non-null, depending on which constructor built the
     * session; both are sent with every event.
     */
    private final VigoQuality mQuality;
    private final Integer mBitrate;

    /**
     * Only moves forward: start() takes it from NOT_STARTED to STARTED, and stop takes it from
     * STARTED to STOPPED.
     */
    private volatile State mState = State.NOT_STARTED;

    /**
     * Incremented for each event, so the first event of a session carries 1.
     */
    private volatile int mSequence = 0;
    /**
     * Written by setBufferPercentage from any thread without queuing; each event copies the latest
     * value.
     */
    private volatile int mBufferPercentage = 0;

    private volatile PlaybackState mPlaybackState = PlaybackState.STOPPED;
    private volatile boolean mIsBuffering = false;
    /**
     * Counts buffering periods; the START_BUFFERING and END_BUFFERING of one period report the
     * same count.
     */
    private volatile int mBufferingCount = 0;
    /**
     * Wall-clock start of the open buffering period in ms, or -1 when no period is open.
     */
    private volatile long mLastBufferingStartTime = -1;

    /**
     * Started by a play whose previous playback state was not PAUSED.
     */
    private final Thread mHeartbeatThread = new Thread("vigo_heart") {
        @Override
        public void run() {
            Assert.assertFalse((mState == RealVigoPlaybackSession.State.NOT_STARTED));
            // Loops until the thread is interrupted or the session leaves STARTED; stop does both.
            while (!isInterrupted() && (mState == RealVigoPlaybackSession.State.STARTED)) {
                try {
                    if (mPlaybackState == PlaybackState.PLAYING) {
                        synchronized (mHeartbeatEvent) {
                            // Returns after 30 s, or earlier when pause or stop call notifyAll.
                            // The state is checked again under mLock before sending, so an early
                            // wake from pause sends nothing.
                            mHeartbeatEvent.wait(HEARTBEAT_INTERVAL);
                        }

                        synchronized (mLock) {
                            if (mState == RealVigoPlaybackSession.State.STARTED) {
                                if (mPlaybackState == PlaybackState.PLAYING) {
                                    heartbeat();
                                }
                            } else {
                                // Leaving STARTED here can only mean STOPPED, since this thread is
                                // started only after start().
                                Assert.assertTrue(mState == RealVigoPlaybackSession.State.STOPPED);
                                break;
                            }
                        }
                    } else {
                        // Not playing: sleep until play, pause, resume or stop wakes us up
                        synchronized (mHeartbeatEvent) {
                            // Checking again inside the monitor avoids a lost wake-up: writers
                            // change mPlaybackState before taking mHeartbeatEvent to notify, so
                            // either the new state is seen here or the notifyAll arrives after the
                            // wait has begun.
                            if (mPlaybackState != PlaybackState.PLAYING && mState == RealVigoPlaybackSession.State.STARTED) {
                                mHeartbeatEvent.wait();
                            }
                        }
                    }
                } catch (InterruptedException ignored) {
                    // stop interrupts this thread, which ends a wait with InterruptedException and
                    // leaves the loop.
                    break;
                }
            }
        }
    };

    /**
     * Session reported by bitrate; mQuality stays null.
     */
    RealVigoPlaybackSession(int id, MediaPositionProvider positionProvider, Integer bitrate) {
        Assert.assertTrue(id >= 1);
        Assert.assertNotNull(positionProvider);
        Assert.assertNotNull(bitrate);

        mId = id;
        mPositionProvider = positionProvider;

        mQuality = null;
        mBitrate = bitrate;
    }

    /**
     * Session reported by quality; mBitrate stays null.
     */
    RealVigoPlaybackSession(int id, MediaPositionProvider positionProvider, VigoQuality quality) {
        Assert.assertTrue(id >= 1);
        Assert.assertNotNull(positionProvider);
        Assert.assertNotNull(quality);

        mId = id;
        mPositionProvider = positionProvider;

        mQuality = quality;
        mBitrate = null;
    }

    /**
     * Callers hold mLock. A negative position means the provider's current position is used.
     * Position and duration are converted from ms to seconds, so 90500 becomes 90.5. Buffer fields
     * are copied now, so the event reports the state when it was queued, not when it is sent.
     */
    private void notifyInner(final VigoEventType eventType, int position, final Integer bufferingCount, final Long lastBufferingTime) {
        final int sequence = ++mSequence;
        final float duration = mPositionProvider.getDuration() / 1000.0f;
        final float position_ = (position >= 0 ? position : mPositionProvider.getCurrentPosition()) / 1000.0f;
        final int bufferPercentage = mBufferPercentage;
        final boolean isBuffering = mIsBuffering;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // A failed send is dropped; later events still go out with their own sequence
                    // numbers.
                    VigoRequester.requestNotify(mId, sequence, mQuality, mBitrate, duration, position_, eventType, bufferPercentage, isBuffering, bufferingCount, lastBufferingTime);
                } catch (Exception ignored) {
                }
                return null;
            }
        }.executeOnExecutor(NOTIFY_EXECUTOR);
    }

    private void notify(VigoEventType eventType) {
        notifyInner(eventType, -1, null, null);
    }

    private void notify(VigoEventType eventType, int position) {
        notifyInner(eventType, position, null, null);
    }

    /**
     * Buffering events use the provider's position and add the period count and its duration in
     * ms.
     */
    private void notify(VigoEventType eventType, Integer bufferingCount, Long lastBufferingTime) {
        notifyInner(eventType, -1, bufferingCount, lastBufferingTime);
    }

    /**
     * Callers hold mLock, which this re-enters. A STARTED session is left unchanged, and a STOPPED
     * one only logs, so a session never restarts.
     */
    private void start() {
        synchronized (mLock) {
            if (mState == State.STOPPED) {
                Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
            } else if (mState == State.NOT_STARTED) {
                mState = State.STARTED;
                mPlaybackState = PlaybackState.STOPPED;
            }
        }
    }

    private void enque(final Runnable runnable) {
        try {
            COMMAND_EXECUTOR.execute(runnable);
        } catch (RejectedExecutionException e) {
            Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
        }
    }

    @Override
    public void play(final int position) {
        enque(() -> {
            synchronized (mLock) {
                start();
                // A play while already playing does nothing. From PAUSED it only wakes the
                // heartbeat thread and reports RESUME. From STOPPED it starts the heartbeat thread
                // and reports PLAY.
                if (mPlaybackState != PlaybackState.PLAYING) {
                    final boolean wasPaused = (mPlaybackState == PlaybackState.PAUSED);
                    mPlaybackState = PlaybackState.PLAYING;
                    if (wasPaused) {
                        synchronized (mHeartbeatEvent) {
                            mHeartbeatEvent.notifyAll();
                        }
                    } else {
                        mHeartbeatThread.start();
                    }
                    notify(wasPaused ? VigoEventType.RESUME : VigoEventType.PLAY, position);
                }
            }
        });
    }

    @Override
    public void play() {
        // Queues a task that in turn queues play(0), so the event reports position 0 rather than
        // the provider's position.
        enque(() -> play(0));
    }

    @Override
    public void stop(final int position) {
        enque(() -> {
            synchronized (mLock) {
                // A session that was never started is only logged here.
                if (mState == State.NOT_STARTED) {
                    Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
                } else if (mState == State.STARTED) {
                    mState = State.STOPPED;
                    mPlaybackState = PlaybackState.STOPPED;
                    // Interrupting and notifying together end the heartbeat thread whether it is
                    // in a timed or an untimed wait.
                    mHeartbeatThread.interrupt();
                    synchronized (mHeartbeatEvent) {
                        mHeartbeatEvent.notifyAll();
                    }
                    // STOP is queued before the shutdowns below. Shutdown still runs tasks that
                    // are already queued, so this last event is sent while later commands are
                    // rejected.
                    notify(VigoEventType.STOP, position);
                    ((ExecutorService) NOTIFY_EXECUTOR).shutdown();
                    ((ExecutorService) COMMAND_EXECUTOR).shutdown();
                }
            }
        });
    }

    @Override
    public void stop() {
        // stop(-1) makes STOP report the provider's current position.
        enque(() -> stop(-1));
    }

    @Override
    public void pause(final int position) {
        enque(() -> {
            synchronized (mLock) {
                if (mState == State.STOPPED) {
                    Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
                } else {
                    start();
                    // Pause can come before any play: it starts the session and sets PAUSED, so a
                    // later play reports RESUME instead of PLAY.
                    if (mPlaybackState != PlaybackState.PAUSED) {
                        mPlaybackState = PlaybackState.PAUSED;
                        synchronized (mHeartbeatEvent) {
                            mHeartbeatEvent.notifyAll();
                        }
                        notify(VigoEventType.PAUSE, position);
                    }
                }
            }
        });
    }

    @Override
    public void resume() {
        enque(() -> {
            synchronized (mLock) {
                if (mState == State.STOPPED) {
                    Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
                } else {
                    start();
                    // Only a paused session resumes; the event carries the provider's position.
                    if (mPlaybackState == PlaybackState.PAUSED) {
                        mPlaybackState = PlaybackState.PLAYING;
                        synchronized (mHeartbeatEvent) {
                            mHeartbeatEvent.notifyAll();
                        }
                        notify(VigoEventType.RESUME);
                    }
                }
            }
        });
    }

    @Override
    public void seekTo(final int position) {
        enque(() -> {
            synchronized (mLock) {
                if (mState == State.STOPPED) {
                    Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
                } else {
                    start();
                    // Seeks are reported in any playback state and do not change it.
                    notify(VigoEventType.SEEK_TO, position);
                }
            }
        });
    }

    @Override
    public void startBuffering() {
        enque(() -> {
            synchronized (mLock) {
                if (mState == State.STOPPED) {
                    Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
                } else {
                    start();
                    // A start while already buffering first closes the open period. For example,
                    // with count 2 started at 1000 ms and a new start at 1600 ms, this sends
                    // END_BUFFERING(2, 600) and then START_BUFFERING(3, 0).
                    if (mIsBuffering) {
                        mIsBuffering = false;
                        notify(VigoEventType.END_BUFFERING, mBufferingCount, System.currentTimeMillis() - mLastBufferingStartTime);
                    }
                    // mIsBuffering is set before each notify because the event copies it, so END
                    // reports false and START reports true.
                    mIsBuffering = true;
                    ++mBufferingCount;
                    mLastBufferingStartTime = System.currentTimeMillis();
                    notify(VigoEventType.START_BUFFERING, mBufferingCount, 0L);
                }
            }
        });
    }

    @Override
    public void endBuffering() {
        enque(() -> {
            synchronized (mLock) {
                if (mState == State.STOPPED) {
                    Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
                } else {
                    start();
                    // An end with no open period first reports a START for a new period, so each
                    // END pairs with a START of the same count; its duration then comes out near 0
                    // ms.
                    if (!mIsBuffering) {
                        mIsBuffering = true;
                        ++mBufferingCount;
                        mLastBufferingStartTime = System.currentTimeMillis();
                        notify(VigoEventType.START_BUFFERING, mBufferingCount, 0L);
                    }
                    // Elapsed ms since the period began; for example, a start at 5000 and an end
                    // at 6200 give 1200.
                    final long lastBufferingTime = (System.currentTimeMillis() - mLastBufferingStartTime);
                    mIsBuffering = false;
                    mLastBufferingStartTime = -1;
                    notify(VigoEventType.END_BUFFERING, mBufferingCount, lastBufferingTime);
                }
            }
        });
    }

    /**
     * Runs on the heartbeat thread, which already holds mLock.
     */
    private void heartbeat() {
        synchronized (mLock) {
            if (mState == State.STOPPED) {
                Log.w(VigoManager.TAG_VIGO, "Session is already stopped!");
            } else {
                start();
                notify(VigoEventType.HEARTBEAT);
            }
        }
    }

    /**
     * Not queued; the value appears in the next event that is built.
     */
    @Override
    public void setBufferPercentage(int percent) {
        mBufferPercentage = percent;
    }

    /**
     * Session lifecycle, kept apart from PlaybackState, which tracks the player inside a started
     * session.
     */
    private enum State {
        NOT_STARTED,
        STARTED,
        STOPPED
    }

    private enum PlaybackState {
        STOPPED,
        PLAYING,
        PAUSED
    }
}
