/*
 * Validates the playback position reported on each timer tick and turns it into buffering
 * decisions for a loader UI and for tick listeners. A Ticker calls onTick, which queues tickInner
 * on the session controller. tickInner reads the position from the PlaybackInfoProvider, rejects
 * readings that fall short of a pending seek or jump by 3000 ms or more, and decides whether
 * playback has stalled. Listeners, including the session controller, then get the corrected
 * position and delta plus start/stop-buffering flags. Position history, seek target and skip
 * counter are shared by the tick path, handleSeek and stopInner under mPositionsLock. Ticks do
 * nothing until start or resume sets the started state.
 */
package ru.valvonex.player.session;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.valvonex.logging.L;
import ru.valvonex.player.PlayerConstants;
import ru.valvonex.tools.EventBus;
import ru.valvonex.tools.Ticker;

public class PlaybackWatcher implements Ticker.OnTickListener {
    /**
     * Copy-on-write list, so listeners can be added or removed while fireOnTick iterates over it.
     */
    private final Collection<Ticker.OnTickListener> mTickListeners = new CopyOnWriteArrayList<>();

    /**
     * True while the loader is shown for buffering; compareAndSet on it makes each start or stop
     * notification fire once per transition.
     */
    private final AtomicBoolean mLoading = new AtomicBoolean();
    /**
     * Guards the position history, seek target, skip counter updates and mWrongPosHistory as one
     * unit.
     */
    private final Object mPositionsLock = new Object();

    private volatile PlaybackSessionController mSessionController = null;
    private Ticker mTicker = null;

    /**
     * Position history: the last accepted position and the two before it. -1 means
     * none yet.
     */
    private volatile int mLastPosition = -1;
    private volatile int mPreviousPosition = -1;
    private volatile int mPositionBeforePrevious = -1;
    /**
     * Target of the last seek; while set, readings behind it are treated as wrong. Reset to -1
     * once reached, and on start, stop, pause and resume.
     */
    private volatile int mSeekToPosition = -1;
    /**
     * Consecutive rejected readings, trimmed to the last five by isPositionsGrowRight and cleared
     * after any accepted reading.
     */
    private final Deque<Integer> mWrongPosHistory = new LinkedList<>();

    @PlaybackWatcherState
    private int mState = STATE_PAUSED;

    /**
     * Number of upcoming ticks during which the loader state may not change; decremented once per
     * started tick.
     */
    private volatile int mCountSkipTick = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface PlaybackWatcherState {}

    private static final int STATE_STARTED = 0;
    private static final int STATE_PAUSED = 1;
    private static final int STATE_STOPED = 2;

    /**
     * A rise of less than this across two accepted ticks counts as buffering; it is also the
     * smallest step allowed in a growing run of rejected readings.
     */
    private static final int POSITIONS_GROW_MIN_INTERVAL_MS = 100;
    /**
     * Largest step allowed between rejected readings for them to count as steady growth.
     */
    private static final int POSITION_GROW_MAX_INTERVAL_MS = 1000;
    /**
     * Number of rejected readings needed before a steadily growing run is accepted.
     */
    private static final int WRONG_POSITIONS_GROW_RIGHT_LIMIT = 5;

    /**
     * Ticks with the loader state frozen after resume, after a seek and after buffering ends,
     * respectively.
     */
    private static final int COUNT_SKIP_TICK_AFTER_RESUME = 3;
    private static final int COUNT_SKIP_TICK_AFTER_SEEK = 2;
    private static final int COUNT_SKIP_AFTER_END_BUFFERING = 4;

    private static final boolean IS_DEBUG = false;

    private volatile PlaybackInfoProvider mPlaybackInfoProvider;
    private volatile LoaderHandler mLoaderHandler;

    public PlaybackWatcher(PlaybackInfoProvider playbackInfoProvider, LoaderHandler loaderHandler) {
        this.mPlaybackInfoProvider = playbackInfoProvider;
        this.mLoaderHandler = loaderHandler;
    }

    /**
     * Moves the tick subscription from the old controller to the new one; a null controller is not
     * added, and setting the same controller again does nothing.
     */
    public void setSessionController(PlaybackSessionController sessionController) {
        if (mSessionController != sessionController) {
            removeOnTickListener(mSessionController);
            mSessionController = sessionController;
            addOnTickListener(mSessionController);
        }
    }

    public void addOnTickListener(Ticker.OnTickListener listener) {
        if (null != listener) {
            mTickListeners.add(listener);
        }
    }

    private void removeOnTickListener(Ticker.OnTickListener listener) {
        mTickListeners.remove(listener);
    }

    /**
     * Null entries are skipped, though addOnTickListener never adds them.
     */
    private void fireOnTick(boolean isBuffering, int contentPositionDeltaMs, boolean needToStartBuffering, boolean needToStopBuffering, int positionMs) {
        for (Ticker.OnTickListener tickListener : mTickListeners) {
            if (tickListener != null) {
                tickListener.onTick(isBuffering, contentPositionDeltaMs, needToStartBuffering, needToStopBuffering, positionMs);
            }
        }
    }

    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    public void start() {
        startInner();
    }

    /**
     * Stopping first ensures only one Ticker runs and the position history starts from -1.
     */
    private void startInner() {
        stopInner();

        mTicker = new Ticker(this);
        mState = STATE_STARTED;
        mSeekToPosition = -1;
        mTicker.start();
    }

    public void stop() {
        stopInner();
    }

    /**
     * Leaves the state STOPED with empty history and no skip ticks even when no ticker existed.
     */
    private synchronized void stopInner() {
        if (null != mTicker) {
            mTicker.stop();
            mTicker.destroy();
            mTicker = null;

            mLoading.set(false);
        }

        mState = STATE_STOPED;
        mSeekToPosition = -1;
        setCountSkipTick(0);
        synchronized (mPositionsLock) {
            mLastPosition = -1;
            mPreviousPosition = -1;
            mPositionBeforePrevious = -1;
            mWrongPosHistory.clear();
        }
    }

    /**
     * Keeps the Ticker so resume can restart it; history stays intact and the loading flag is
     * cleared without hiding the loader.
     */
    public void pause() {
        mState = STATE_PAUSED;
        mSeekToPosition = -1;
        if (null != mTicker) {
            mTicker.stop();
            mLoading.set(false);
        }
    }

    /**
     * With a ticker left by pause, the next three ticks cannot change the loader; after stop the
     * ticker is gone, so a fresh one starts with history reset.
     */
    public void resume() {
        mState = STATE_STARTED;
        mSeekToPosition = -1;
        if (null == mTicker) {
            startInner();
        } else {
            setCountSkipTick(COUNT_SKIP_TICK_AFTER_RESUME);
            mTicker.start();
        }
    }

    private void setCountSkipTick(int value) {
        mCountSkipTick = value;
    }

    /**
     * If the loader was up for buffering, ends it right away and tells listeners, with
     * needToStopBuffering, at the seek position. The history reset is queued on the controller
     * like tickInner and is dropped if the controller has changed by then.
     */
    public void handleSeek(final int position) {
        if (mLoading.compareAndSet(true, false)) {
            final LoaderHandler loaderHandler = mLoaderHandler;
            if (null != loaderHandler) {
                loaderHandler.hideLoader();
            }
            fireUnblockOrientation();
            fireOnTick(false, 0, false, true, position);
        }

        final PlaybackSessionController sessionController = mSessionController;
        if (sessionController != null) {
            sessionController.enque(() -> {
                if (sessionController == mSessionController) {
                    // Filling all three slots with the target makes the next delta and buffering
                    // check measure from it: seek to 30000 and a reading of 30400 gives delta 400,
                    // not buffering.
                    synchronized (mPositionsLock) {
                        mLastPosition = position;
                        mPreviousPosition = position;
                        mPositionBeforePrevious = position;
                        setCountSkipTick(COUNT_SKIP_TICK_AFTER_SEEK);
                        mSeekToPosition = position;
                    }
                }
            });
        }
    }

    /**
     * Only queues the work; the Ticker's arguments are ignored and tickInner reads the position
     * itself.
     */
    @Override
    public void onTick(boolean isBuffering, int contentPositionDeltaMs, boolean needToStartBuffering, boolean needToStopBuffering, int positionMs) {
        final PlaybackSessionController sessionController = mSessionController;
        if (sessionController != null) {
            sessionController.enque(() -> {
                if (sessionController == mSessionController) {
                    tickInner();
                }
            });
        }
    }

    private void tickInner() {
        if (mState != STATE_STARTED) {
            return;
        }
        final PlaybackInfoProvider playbackInfoProvider = mPlaybackInfoProvider;
        final PlaybackSessionController sessionController = mSessionController;
        final LoaderHandler loaderHandler = mLoaderHandler;

        if (playbackInfoProvider != null && loaderHandler != null && sessionController != null) {
            // For an isMraid session, orientation is locked to landscape, the loader is hidden and
            // listeners get delta -1 at position 0 with no position checks.
            if (sessionController != null && sessionController.isMraid()) {
                fireBlockOrientation();
                fireOnTick(false, -1, false, false, 0);
                loaderHandler.hideLoader();
            } else {
                final PlaybackInfoProvider.PlaybackState playbackState = playbackInfoProvider.getPlaybackState();
                // While the player is IDLE the loader is shown but no tick reaches listeners.
                if (playbackState == PlaybackInfoProvider.PlaybackState.IDLE) {
                    loaderHandler.showLoader();
                } else {
                    int positionDelta = 0;

                    boolean isWrongPosition = false;
                    boolean canBeBuffering = true;

                    int position;
                    // position two ticks ago, used for the buffering check
                    int previousPosition;

                    synchronized (mPositionsLock) {
                        // Example: after a seek sets the counter to 2, the next two ticks leave
                        // the loader alone and the third may show or hide it.
                        canBeBuffering = mCountSkipTick <= 0;
                        if (mCountSkipTick > 0) {
                            setCountSkipTick(mCountSkipTick - 1);
                        }

                        position = playbackInfoProvider.getCurrentPosition();

                        final int lastPosition = mLastPosition;
                        previousPosition = mPreviousPosition;

                        // A reading below the target is wrong, and the target clears only once the
                        // reading is within 200 ms of it or past it. With target 10000: 9700 is
                        // wrong and keeps the target, 9900 is wrong but clears it, 10050 is
                        // accepted and clears it.
                        if (mSeekToPosition >= 0) {
                            L.l4("seek", position, mSeekToPosition);

                            if (position < mSeekToPosition) {
                                L.l4("wrong player position after seek, positionOnTick_0 < mSeekToPosition", position, mSeekToPosition);
                                isWrongPosition = true;
                            }

                            if (position + 200L > mSeekToPosition) {
                                mSeekToPosition = -1;
                            } else {

                                isWrongPosition = true;
                            }
                        }

                        // With no earlier reading lastPosition is -1, so the delta is position +
                        // 1; skipJumpCheck keeps that from being flagged.
                        positionDelta = position - lastPosition;

                        boolean skipJumpCheck = position == -1 || lastPosition == -1;
                        // A jump of 3000 ms or more either way is rejected, e.g. 12000 right after
                        // 8000.
                        if (Math.abs(positionDelta) >= 3000 && !skipJumpCheck) {
                            L.l4("wrong position delta ", positionDelta, position, lastPosition, isWrongPosition);
                            isWrongPosition = true;
                        } else if (!isWrongPosition) {
                            mLastPosition = position;
                            mPreviousPosition = lastPosition;
                            mPositionBeforePrevious = previousPosition;
                        }

                        // Rejected readings report the last good position with zero delta, unless
                        // five in a row grow steadily: 5000, 5250, 5500, 5750, 6000 are accepted,
                        // giving history 6000/5750/5500, position 6000 and delta 250.
                        if (isWrongPosition) {
                            L.l4("wrong position", position, positionDelta, lastPosition);
                            mWrongPosHistory.addLast(position);
                            if (isPositionsGrowRight(mWrongPosHistory)) {
                                isWrongPosition = false;
                                mLastPosition = mWrongPosHistory.removeLast();
                                mPreviousPosition = mWrongPosHistory.removeLast();
                                mPositionBeforePrevious = mWrongPosHistory.removeLast();
                                position = mLastPosition;
                                positionDelta = position - mPreviousPosition;
                                mWrongPosHistory.clear();
                                L.l4("detected position grow", mLastPosition, mPreviousPosition, mPositionBeforePrevious);
                            } else {
                                position = mLastPosition;
                                positionDelta = 0;
                            }
                        } else {
                            mWrongPosHistory.clear();
                        }
                    }

                    L.l8("(delta, pos, valid)", positionDelta, position, !isWrongPosition);

                    if (sessionController != null) {
                        boolean isLoading = isWrongPosition;

                        final boolean isPreparing = sessionController.isPreparing();

                        // Compares with the reading two accepted ticks back: history 20000 then
                        // 20050 and a new 20080 count as buffering, since 80 < 100.
                        final boolean isBuffering = position - previousPosition < POSITIONS_GROW_MIN_INTERVAL_MS && previousPosition != -1;

                        // Loading covers a rejected reading, a preparing controller, or stalled
                        // growth outside isMraid sessions.
                        isLoading = isLoading || isPreparing;
                        isLoading = isLoading || (!sessionController.isMraid() && isBuffering);

                        boolean needToStartBuffering = false;
                        boolean needToStopBuffering = false;
                        // While skip ticks remain, the loader and mLoading stay as they are, but
                        // listeners still get isLoading.
                        if (canBeBuffering) {
                            if (isLoading) {
                                if (mLoading.compareAndSet(false, true)) {
                                    needToStartBuffering = true;
                                    fireUnblockOrientation();
                                }
                                loaderHandler.showLoader();
                            } else {
                                // Ending buffering freezes the loader for four more ticks, so one
                                // slow reading right after cannot bring it straight back.
                                if (mLoading.compareAndSet(true, false)) {
                                    needToStopBuffering = true;
                                    fireUnblockOrientation();
                                    setCountSkipTick(COUNT_SKIP_AFTER_END_BUFFERING);
                                }
                                loaderHandler.hideLoader();
                            }
                        }

                        // Listeners get the validated position; after a rejection that is the last
                        // accepted one.
                        fireOnTick(isLoading, positionDelta, needToStartBuffering, needToStopBuffering, position);
                    }
                }
            }
        }
    }

    /**
     * Clearing the controller first makes already-queued tasks skip their work, since each
     * compares its controller with mSessionController.
     */
    public void destroy() {
        mSessionController = null;
        mTickListeners.clear();
        stopInner();
        mTicker = null;
        mLoaderHandler = null;
        mPlaybackInfoProvider = null;
    }

    /**
     * Mutates the deque by dropping the oldest entries beyond five; true only with exactly five
     * entries whose every step is between 100 and 1000 ms inclusive.
     */
    private static boolean isPositionsGrowRight(final Deque<Integer> positionsHistory) {
        int count = positionsHistory.size();
        while (count > WRONG_POSITIONS_GROW_RIGHT_LIMIT) {
            positionsHistory.removeFirst();
            count--;
        }
        if (count != WRONG_POSITIONS_GROW_RIGHT_LIMIT) {
            return false;
        }

        int position = -1;
        for (Integer item : positionsHistory) {
            final int positionItem = item;
            if (position != -1) {
                final int delta = positionItem - position;
                if (delta < POSITIONS_GROW_MIN_INTERVAL_MS || delta > POSITION_GROW_MAX_INTERVAL_MS) {
                    return false;
                }
            }
            position = positionItem;
        }
        return true;
    }

    /**
     * Only hides the loader; mLoading and listeners are untouched, so a later started tick may
     * show it again.
     */
    public void fireBufferingEnd() {
        final LoaderHandler loaderHandler = mLoaderHandler;
        if (loaderHandler != null) {
            loaderHandler.hideLoader();
        }
    }

    private static void fireBlockOrientation() {
        EventBus.getInst().sendViewMessage(PlayerConstants.MSG_LOCK_ORIENTATION_LANDSCAPE);
    }

    private static void fireUnblockOrientation() {
        EventBus.getInst().sendViewMessage(PlayerConstants.MSG_UNLOCK_ORIENTATION);
    }

    /**
     * Show and hide may be called on every started tick, not only on transitions.
     */
    public interface LoaderHandler {
        void showLoader();
        void hideLoader();
    }
}
